/*
 * Holds the pay status codes as int constants: 1 for not paid and 2 for not logged in.
 */
package novel.sdk.reader.api;

/**
 * The pay status written into a chapter's ReadPosition for the host's pay view.
 */
public final class ReadStatus {
    public static final int STATUS_NOT_PAY = 1;
    public static final int STATUS_NOT_LOGIN = 2;

    private ReadStatus() {
    }
}
