/*
 * Only fixes the generic shape and makes clone public; subclasses supply the copying.
 */
package ads.sdk.core.lib.proto;

/**
 * Base of the protobuf-lite message builders: M is the message, B the builder itself. clone
 * returns a new builder holding the same values.
 */
public abstract class BaseBuilder<M, B extends BaseBuilder<M, B>> implements Cloneable {

    @Override
    public abstract Object clone();
}
