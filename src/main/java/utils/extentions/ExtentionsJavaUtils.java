/*
 * Loads a string resource and, when arguments are given, fills its format placeholders with them.
 */
package utils.extentions;

import android.content.Context;

public class ExtentionsJavaUtils{

    public static String getString(Context context, int resId, String... params) {
        String message = context.getString(resId);
        // With no params the resource text is returned unformatted, so a literal "%%" stays as two
        // characters.
        if (params.length != 0) {
            String[] args = new String[params.length];
            System.arraycopy(params, 0, args, 0, params.length);
            // The cast passes the array as the varargs itself rather than as one argument.
            message = String.format(message, (Object[]) args);
        }
        return message;
    }
}
