/*
 * An immutable snapshot of one answer: the status code wrapped in Response, the headers in
 * ResponseInfo, and the raw body bytes.
 */
package app.novel.sdk.net.http;

import com.baidu.searchbox.novel.okhttp3.Headers;

import java.nio.charset.StandardCharsets;

/**
 * The status, headers and body of one answered request.
 */
public class HttpResponse {
    public final Response response;
    public final ResponseInfo responseInfo;
    /**
     * Stored as passed in; the constructor makes no copy.
     */
    public final byte[] body;

    public HttpResponse(int code, Headers headers, byte[] body) {
        this.response = new Response(code);
        this.responseInfo = new ResponseInfo(headers);
        this.body = body;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public String getBodyString() {
        // Always decodes as UTF-8, whatever charset the headers name.
        return new String(body, StandardCharsets.UTF_8);
    }

    public static class Response {
        public final int code;

        public Response(int code) {
            this.code = code;
        }

        /** A 2xx status. */
        public boolean isSuccessful() {
            // Example: 200 and 204 pass; 199, 304 and 404 do not.
            return code >= 200 && code < 300;
        }
    }

    public static class ResponseInfo {
        public final Headers headers;

        public ResponseInfo(Headers headers) {
            this.headers = headers;
        }
    }
}
