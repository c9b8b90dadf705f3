/*
 * A ValueProvider whose transform returns null for every request, ignoring its argument.
 */
package app.colorfilter;

import app.provider.ProviderRequest;
import app.provider.ValueProvider;

public class NullProvider implements ValueProvider {
    public NullProvider() {
    }

    @Override
    public Object transform(ProviderRequest request) {
        return null;
    }
}
