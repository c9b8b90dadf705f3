package app.provider;

/**
 * A request to a ValueProvider.
 */
public class ProviderRequest {
}
