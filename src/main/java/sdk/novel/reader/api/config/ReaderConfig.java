/*
 * Eagerly built singleton with a public, mutable field. appType starts at 1, so the full reader is
 * chosen unless the host sets it to 0.
 */
package sdk.novel.reader.api.config;

/**
 * Which reader the program runs: appType 0 is the lite reader, any other value the full reader
 * (FBReader), whose colour profiles are kept apart from the lite ones.
 */
public final class ReaderConfig {

    private static final ReaderConfig INSTANCE = new ReaderConfig();

    public int appType = 1;

    public static ReaderConfig getInstance() {
        return INSTANCE;
    }
}
