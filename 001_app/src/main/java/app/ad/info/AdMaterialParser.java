package app.ad.info;

import ads.sdk.core.lib.proto.BaseContext;
import ads.sdk.core.lib.proto.BaseInput;
import ads.sdk.core.lib.proto.BookmarkSerializer;

public class AdMaterialParser extends BookmarkSerializer {

     @Override
    public Object parse(BaseInput input, BaseContext context) {
        // Builds an AdMaterial straight from the input and context; the third argument is always
        // null.
        return new AdMaterial(input, context, null);
    }
}
