/*
 * A single method that maps a ProviderRequest to a result of any type.
 */
package app.provider;

/**
 * Gives the value to use for a request, e.g. the colour filter of a view.
 */
public interface ValueProvider {
    Object transform(ProviderRequest request);
}
