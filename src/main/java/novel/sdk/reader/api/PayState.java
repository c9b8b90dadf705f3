/*
 * A plain enum of three constants with no fields or behaviour.
 */
package novel.sdk.reader.api;

/**
 * Why a chapter's page is held back, as the host's buy listener is told: not at all, the user is
 * not logged in, or the chapter is not paid for.
 */
public enum PayState {
    DEFAULT,
    NOT_LOGIN,
    NOT_PAY
}
