/*
 * Describes a check-in POST for NetworkRequest to send: the caller's body goes out unchanged.
 */
package app.novel.ad.checkin;

import app.novel.ad.util.net.request.NetworkRequest;

/**
 * The check-in request; an immersive check-in is sent to its own path.
 */
public class CheckInRequest extends NetworkRequest {
    public final String body;
    public final boolean isImmerse;

    public CheckInRequest(String body, boolean isImmerse) {
        this.body = body;
        this.isImmerse = isImmerse;
    }

    @Override
    public String getPath() {
        // The immersive flag only adds a query parameter to the path; the body is the same either
        // way.
        return isImmerse ? "/checkin?immerse=1" : "/checkin";
    }

    @Override
    public String getBody() {
        return body;
    }
}
