/*
 * Parser that builds an AdMaterial message by passing the coded input stream and the extension
 * registry to the AdMaterial constructor.
 */
package app.ad.info;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;

import ads.sdk.core.lib.proto.BookmarkSerializer;

public class AdMaterialParser extends BookmarkSerializer {

     @Override
    public Object parse(CodedInputStream input, ExtensionRegistryLite context) {
        return new AdMaterial(input, context, null);
    }
}
