/*
 * Builds a static table from Intent flag bits to their constant names once, when the class loads,
 * and reports which of those names are set in a given flags value. printFlags walks the table and
 * passes each matching name to a caller-supplied Action callback, so the caller decides whether to
 * log or collect the names. Flags newer than the running API level are left out of the table, so
 * those bits are never named on older devices.
 */
package utils;

import android.content.Intent;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public final class ActivityUtils {


    /**
     * Keyed by flag bit. Keys are unique, so if two constants have the same int value, the later
     * put replaces the earlier name and only that name is reported. The map is filled only in the
     * static block and only read afterwards.
     */
    private static final Map<Integer, String> FLAGS = new HashMap<>();


    static {

        FLAGS.put(Intent.FLAG_GRANT_READ_URI_PERMISSION, "FLAG_GRANT_READ_URI_PERMISSION");
        FLAGS.put(Intent.FLAG_GRANT_WRITE_URI_PERMISSION, "FLAG_GRANT_WRITE_URI_PERMISSION");
        FLAGS.put(Intent.FLAG_FROM_BACKGROUND, "FLAG_FROM_BACKGROUND");
        FLAGS.put(Intent.FLAG_DEBUG_LOG_RESOLUTION, "FLAG_DEBUG_LOG_RESOLUTION");
        FLAGS.put(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES, "FLAG_EXCLUDE_STOPPED_PACKAGES");
        FLAGS.put(Intent.FLAG_INCLUDE_STOPPED_PACKAGES, "FLAG_INCLUDE_STOPPED_PACKAGES");
        // Guarded by API level: on a device below 19 this bit stays out of the table and
        // printFlags never names it.
        if (Build.VERSION.SDK_INT >= 19) {
            FLAGS.put(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION, "FLAG_GRANT_PERSISTABLE_URI_PERMISSION");
        }
        if (Build.VERSION.SDK_INT >= 21) {
            FLAGS.put(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION, "FLAG_GRANT_PREFIX_URI_PERMISSION");
        }

        FLAGS.put(Intent.FLAG_ACTIVITY_NO_HISTORY, "FLAG_ACTIVITY_NO_HISTORY");
        FLAGS.put(Intent.FLAG_ACTIVITY_SINGLE_TOP, "FLAG_ACTIVITY_SINGLE_TOP");
        FLAGS.put(Intent.FLAG_ACTIVITY_NEW_TASK, "FLAG_ACTIVITY_NEW_TASK");
        FLAGS.put(Intent.FLAG_ACTIVITY_MULTIPLE_TASK, "FLAG_ACTIVITY_MULTIPLE_TASK");
        FLAGS.put(Intent.FLAG_ACTIVITY_CLEAR_TOP, "FLAG_ACTIVITY_CLEAR_TOP");
        FLAGS.put(Intent.FLAG_ACTIVITY_FORWARD_RESULT, "FLAG_ACTIVITY_FORWARD_RESULT");
        FLAGS.put(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP, "FLAG_ACTIVITY_PREVIOUS_IS_TOP");
        FLAGS.put(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS, "FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS");
        FLAGS.put(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT, "FLAG_ACTIVITY_BROUGHT_TO_FRONT");
        FLAGS.put(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, "FLAG_ACTIVITY_RESET_TASK_IF_NEEDED");
        FLAGS.put(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY, "FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY");
        if (Build.VERSION.SDK_INT >= 21) {
            FLAGS.put(Intent.FLAG_ACTIVITY_NEW_DOCUMENT, "FLAG_ACTIVITY_NEW_DOCUMENT");
        }
        FLAGS.put(Intent.FLAG_ACTIVITY_NO_USER_ACTION, "FLAG_ACTIVITY_NO_USER_ACTION");
        FLAGS.put(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, "FLAG_ACTIVITY_REORDER_TO_FRONT");
        FLAGS.put(Intent.FLAG_ACTIVITY_NO_ANIMATION, "FLAG_ACTIVITY_NO_ANIMATION");
        FLAGS.put(Intent.FLAG_ACTIVITY_CLEAR_TASK, "FLAG_ACTIVITY_CLEAR_TASK");
        FLAGS.put(Intent.FLAG_ACTIVITY_TASK_ON_HOME, "FLAG_ACTIVITY_TASK_ON_HOME");
        if (Build.VERSION.SDK_INT >= 21) {
            FLAGS.put(Intent.FLAG_ACTIVITY_RETAIN_IN_RECENTS, "FLAG_ACTIVITY_RETAIN_IN_RECENTS");
        }

        FLAGS.put(Intent.FLAG_RECEIVER_REGISTERED_ONLY, "FLAG_RECEIVER_REGISTERED_ONLY");
        FLAGS.put(Intent.FLAG_RECEIVER_REPLACE_PENDING, "FLAG_RECEIVER_REPLACE_PENDING");
        if (Build.VERSION.SDK_INT >= 16) {
            FLAGS.put(Intent.FLAG_RECEIVER_FOREGROUND, "FLAG_RECEIVER_FOREGROUND");
        }
        if (Build.VERSION.SDK_INT >= 19) {
            FLAGS.put(Intent.FLAG_RECEIVER_NO_ABORT, "FLAG_RECEIVER_NO_ABORT");
        }

    }


    /**
     * Private so the class is used only through its static members.
     */
    private ActivityUtils() {
    }

    /**
     * Calls action once for each table entry whose bit is set in flags, in HashMap order rather
     * than the order of the static block. Example: FLAG_ACTIVITY_NEW_TASK |
     * FLAG_ACTIVITY_CLEAR_TOP yields two calls. Flags of 0 yield none, and set bits that are
     * absent from the table are skipped without notice.
     */
    public static void printFlags(int flags, Action<String> action) {
        for (Map.Entry<Integer, String> entry : FLAGS.entrySet()) {
            if ((entry.getKey() & flags) != 0) {
                action.invoke(entry.getValue());
            }
        }
    }

    /**
     * Callback that receives each flag name; it has a single method, so a lambda or method
     * reference fits.
     */
    public interface Action<T> {
        void invoke(T item);
    }

}
