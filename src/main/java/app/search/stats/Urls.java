package app.search.stats;

/**
 * Addresses of the search gateway. The gateway itself is named by the system property
 * aggregatesearch.gateway (scheme, host and port, e.g. http://127.0.0.1:8080); load() reads it
 * each time a search screen opens.
 */
public class Urls {

    public static final String GATEWAY_PROPERTY = "aggregatesearch.gateway";

    /** The gateway read by the last load(). */
    public static String GATEWAY;

    /** The keyword page that a search starts on. */
    public static String SEARCH_PAGE;
    /** The feedback page; the url of the page fed back on follows in its "url" parameter. */
    public static String FEEDBACK_PAGE;
    public static String SETTING;
    public static String REPORT_LOG;
    /** The URL safety check; %s is the encoded url. It answers {"result":"ok"} for a safe one. */
    public static String SECURITY_CHECK_FORMAT;

    public static void load() {
        String gateway = System.getProperty(GATEWAY_PROPERTY, "");
        GATEWAY = gateway;
        SEARCH_PAGE = gateway + "/page/keyword";
        FEEDBACK_PAGE = gateway + "/page/feedback";
        SETTING = gateway + "/api/setting";
        REPORT_LOG = gateway + "/api/log";
        SECURITY_CHECK_FORMAT = gateway + "/api/security?url=%s";
        StatsConstants.keywordsUrl = gateway + "/page/hotwords";
    }

    /** Whether url is a page of the gateway (its scheme, host and port). */
    public static boolean isGatewayPage(String url) {
        return url != null && !GATEWAY.isEmpty() && url.startsWith(GATEWAY + "/");
    }
}
