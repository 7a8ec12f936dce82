/*
 * Hides the soft keyboard for an activity held by a weak reference, and shows it for a given
 * EditText through a static helper. Both paths go through InputMethodManager. Hiding needs the
 * window token of the currently focused view, and showing needs the field to take focus first.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Класс, скрывающий клавиатуру. Принимает Activity.
 */
public class KeyboardUtil {
    /**
     * Weak, so this helper does not keep a finished activity alive.
     */
    private final Reference<Activity> activityReferences;

    public KeyboardUtil(Activity reference) {
        this.activityReferences = new WeakReference<>(reference);
    }

    /**
     * Does nothing when the activity has been collected or no view in it has focus, since then
     * there is no window token to hide the keyboard from.
     */
    public void tryHideKeyboard() {
        Activity a = activityReferences.get();
        if (a != null) {
            View view = a.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Для показа клавиатуры с конкретным EditText в фокусе
     */
    public static void showKeyboardForEditText(final EditText editText) {
        // Any Throwable, including a NullPointerException from a null editText, is caught and
        // printed, so this method never throws.
        try {
            Context context = editText.getContext();
            if (context != null) {
                // Focus is requested before showSoftInput so the keyboard is shown for this field.
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

}
