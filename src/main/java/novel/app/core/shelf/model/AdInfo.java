/*
 * A plain mutable result of parsing one shelf ad; every field starts as 0, null or false until it
 * is set.
 */
package novel.app.core.shelf.model;

import app.ad.info.AdBlock;
import novel.app.core.business.data.local.ad.AbConfig;

/**
 * A parsed shelf ad: type 2 for a successful response, else 1, its block, the A/B switches and
 * whether parsing succeeded.
 */
public class AdInfo {
    public int type;
    public AdBlock block;
    public AbConfig abConfig;
    public boolean valid;
}
