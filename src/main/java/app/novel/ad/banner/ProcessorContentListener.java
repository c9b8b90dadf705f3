/*
 * Content listener that rebinds the processor's current ad content through
 * AdViewProcessor.bindAdContent on each change.
 */
package app.novel.ad.banner;

/**
 * Binds the processor's ad content again when it changes.
 */
public class ProcessorContentListener implements AdContentListener {
    public final AdViewProcessor processor;

    public ProcessorContentListener(AdViewProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void onAdContentChanged() {
        AdViewProcessor.bindAdContent(processor);
    }
}
