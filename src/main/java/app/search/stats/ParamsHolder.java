/*
 * Keeps the running search task's parameters in static fields shared by every caller, so each
 * setter overwrites what all earlier readers saw. The string setters turn null into an empty
 * string, so the string getters never return null. The finished flag and the deep-reading counter
 * keep whatever value was last set.
 */
package app.search.stats;

/**
 * The parameters of the running search: the task's pid, uid and extra from the
 * aggregatesearch://keyword intent, the keyword, and the task state from the gateway's last reply.
 */
public class ParamsHolder {

    /**
     * The strings start empty, the same state a null passed to a setter leaves.
     */
    private static String pid = "";
    private static String uid = "";
    private static String extra = "";
    private static String keyword = "";
    /**
     * These two start as false and 0 until a caller sets them.
     */
    private static boolean finished;
    private static int deepReadingCount;

    public static String getPid() {
        return pid;
    }

    public static void setPid(String value) {
        pid = value == null ? "" : value;
    }

    public static String getUid() {
        return uid;
    }

    public static void setUid(String value) {
        uid = value == null ? "" : value;
    }

    public static String getExtra() {
        return extra;
    }

    public static void setExtra(String value) {
        extra = value == null ? "" : value;
    }

    public static String getKeyword() {
        return keyword;
    }

    public static void setKeyword(String value) {
        keyword = value == null ? "" : value;
    }

    public static boolean isFinished() {
        return finished;
    }

    public static void setFinished(boolean value) {
        finished = value;
    }

    public static int getDeepReadingCount() {
        return deepReadingCount;
    }

    public static void setDeepReadingCount(int value) {
        deepReadingCount = value;
    }
}
