/*
 * Resolves a single attribute to the resource id it references, read either from the context's
 * theme or from a given style.
 */
package utils;

import android.content.Context;
import android.content.res.TypedArray;

public class AttrsUtils {

    @SuppressWarnings("WeakerAccess")
    public static int getResourceId(Context context, int attr) {
        // The one-element array puts the attribute at index 0 of the TypedArray. The result is 0
        // when the attribute is unset or is not a reference, and recycle runs in finally so the
        // array is released even if the lookup throws.
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{attr});
        try {
            return typedArray.getResourceId(0, 0);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Same lookup, but the attribute is read from the given style resource instead of the current
     * theme.
     */
    public static int getResourceId(Context context, int style, int attr) {
        TypedArray typedArray = context.obtainStyledAttributes(style, new int[]{attr});
        try {
            return typedArray.getResourceId(0, 0);
        } finally {
            typedArray.recycle();
        }
    }

}
