/*
 * Groups a slot's block id with two ad entries and a video group; all four are final and stored as
 * passed.
 */
package novel.app.core.business.data.local.ad;

/**
 * The ads of one shelf slot: block id, primary and second entry, video group.
 */
public class AdSlot {
    public final String blockId;
    public final AdEntry entry;
    public final AdEntry secondEntry;
    public final AdGroup group;

    public AdSlot(String blockId, AdEntry entry, AdEntry secondEntry, AdGroup group) {
        this.blockId = blockId;
        this.entry = entry;
        this.secondEntry = secondEntry;
        this.group = group;
    }
}
