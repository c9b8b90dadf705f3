package app.ad.info;

/**
 * Marks the AdInfo message and its builder, which hold the same fields.
 */
public interface AdInfoOrBuilder {
}
