/*
 * Checks a loaded page URL against a remote check service and asks SearchWebViewActivity to show a
 * warning when the answer is not "ok". checkUrlSecurity runs the query as an AsyncTask.Task.
 * encodeAndQuery puts the encoded address into the check URL, and requestWithRetry fetches it up
 * to three times through downloadContent. The result callback then parses the JSON and passes its
 * result field to handleSecurityResult.
 */
package app.search.stats;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import util.AsyncTask;
import util.Logger;
import util.ResultCallback;

import com.aggregate.searchlibrary.search.SearchWebViewActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityChecker {

    /**
     * Encodes the whole URL so it fits as one parameter in Urls.SECURITY_CHECK_FORMAT. An encoding
     * or formatting failure returns an empty string and a failed request returns null; callers
     * treat both as no answer.
     */
    public static String encodeAndQuery(String urlStr) {

        try {
            urlStr = URLEncoder.encode(urlStr, "UTF-8");
            return buildQueryUrl(urlStr, Urls.SECURITY_CHECK_FORMAT);

        } catch (Exception e) {
            Logger.e("AGS.SecurityUtil", e.toString());
            return "";
        }
    }

    private static String buildQueryUrl(String url, String format) {

        String formattedUrl = String.format(format, url);
        return requestWithRetry(formattedUrl);
    }

    private static String downloadContent(URL url) {

        InputStream responseStream = null;
        try {

            // setFollowRedirects is static, so this changes the default for every
            // HttpURLConnection created afterwards, not only this one.
            HttpURLConnection.setFollowRedirects(true);
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setConnectTimeout(15 * 1000);
            urlConn.setReadTimeout(15 * 1000);
            int res_code = urlConn.getResponseCode();

            // Only 400 and 200 bodies are read. For any other status the stream stays null,
            // building the reader throws, and the catch returns null, which requestWithRetry
            // counts as a failed attempt.
            if (urlConn.getResponseCode() == 400) {
                responseStream = urlConn.getErrorStream();
            } else if (res_code == 200) {
                responseStream = urlConn.getInputStream();
            }

            StringBuilder result = new StringBuilder(1024);
            String line;
            BufferedReader in = new BufferedReader(new InputStreamReader(responseStream, "utf-8"));
            while ((line = in.readLine()) != null) {
                result.append(line);
                // Every line gets a CRLF appended, so the body ends with a line break; JSON
                // parsing skips that whitespace.
                result.append("\r\n");
            }

            return result.toString();
        } catch (Exception e) {
            Logger.e("AGS.SecurityUtil", "downloadXml catch a IOException " + e.toString());
        } finally {
            if (responseStream != null) {
                try {
                    responseStream.close();
                } catch (IOException e) {
                    Logger.e("AGS.SecurityUtil", "Failed to close responseStream" + e.toString());
                }
            }
        }
        return null;
    }

    public static void checkUrlSecurity(final String url, final Activity activity) {
        if (Logger.isLoggable()) {
            Logger.i("AGS.SecurityUtil", "get security flag for url: " + url);
        }

        // The warning page itself is skipped, so loading it never triggers another check.
        if (TextUtils.equals(url, "https://cdn.warnpage.example/frontend/static/warning.html")) {
            return;
        }

        if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {

            AsyncTask.execute(new AsyncTask.Task<String>() {

                @Override
                public String run() {
                    return encodeAndQuery(url);
                }
            }).then(new ResultCallback<String>() {
                @Override
                public boolean onResult(String res) {
                    // A null or empty answer, or a missing activity, returns false and shows
                    // nothing. If the JSON has no result string, flag stays null, which
                    // handleSecurityResult treats as not ok and warns.
                    if (!TextUtils.isEmpty(res) && activity != null) {
                        if (Logger.isLoggable()) {
                            Logger.i("AGS.SecurityUtil", "secure result: " + res);
                        }

                        String flag = null;
                        try {
                            JSONObject json = new JSONObject(res);
                            flag = json.getString("result");
                        } catch (JSONException e) {
                            Logger.e("AGS.SecurityUtil", "Security receive result and get phish, exception happened:" + e.toString());
                        }

                        handleSecurityResult(flag, url, activity);
                        return true;
                    }

                    return false;
                }
            });
        }
    }

    /**
     * Makes at most three attempts. retryTimes drops to 2 before the first try, so the first
     * failure sleeps (3-2)*5000 = 5000 ms and the second sleeps (3-1)*5000 = 10000 ms. The third
     * failure leaves without sleeping and returns null. These sleeps block the thread that calls
     * this method.
     */
    private static String requestWithRetry(String url) {
        int retryTimes = 3;
        String result = null;
        while (retryTimes-- > 0) {
            try {
                if (Logger.isLoggable()) {
                    Logger.d("AGS.SecurityUtil", "send time: " + retryTimes);
                }
                result = downloadContent(new URL(url));
                if (Logger.isLoggable()) {
                    Logger.d("AGS.SecurityUtil", "url:" + url + "; ret:" + result);
                }

                if (result == null) {
                    throw new IOException("no answer from the security check");
                }
                break;
            } catch (Exception e) {
                Logger.e("AGS.SecurityUtil", "Security send " + e.toString());
                if (retryTimes > 0) {
                    int sleepTime = (3 - retryTimes) * 5000;
                    SystemClock.sleep(sleepTime);
                }
            }
        }

        return result;
    }

    private static void handleSecurityResult(String flag, String url, Activity activity) {
        // Only an exact "ok" passes. Anything else, null included, shows a warning, but only when
        // the activity is a SearchWebViewActivity.
        if (!TextUtils.equals(flag, "ok")) {
            if (activity instanceof SearchWebViewActivity) {
                ((SearchWebViewActivity)activity).showSecurityWarning(url);
            }
        }
    }
}
