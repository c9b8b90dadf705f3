/*
 * Supplies one fixed ColorFilter as a ValueProvider's result.
 */
package app.colorfilter;

import android.graphics.ColorFilter;

import app.provider.ProviderRequest;
import app.provider.ValueProvider;

public class ColorFilterProvider implements ValueProvider {
    public final ColorFilter colorFilter;

    public ColorFilterProvider(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
    }

    @Override
    public Object transform(ProviderRequest request) {
        // The request is ignored, so every call yields the same instance given at construction.
        return this.colorFilter;
    }
}
