/*
 * Parser that builds an AdInfo message by passing the coded input stream and the extension
 * registry to the AdInfo constructor.
 */
package app.ad.info;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;

import ads.sdk.core.lib.proto.BookmarkSerializer;

public class AdInfoParser extends BookmarkSerializer {

    @Override
    public Object parse(CodedInputStream input, ExtensionRegistryLite context) {
        return new AdInfo(input, context, null);
    }
}
