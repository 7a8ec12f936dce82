/*
 * Puts plain text on the system clipboard, either through an instance that holds the application
 * context weakly or through a static call that takes a context directly. The instance method
 * delegates to the static one.
 */
package utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Класс-обёртка для помещения текста в буфер обмена.
 */
public class ClipboardUtils {

    private Reference<Context> contextReference;

    public ClipboardUtils(Context context) {
        // The application context is held weakly so this object does not keep it alive; put
        // returns false once it has been collected.
        contextReference = new WeakReference<>(context.getApplicationContext());
    }

    public boolean put(String label, String text) {
        Context context = contextReference.get();
        return context != null && put(label, text, context);
    }

    /**
     * Replaces the current primary clip with a plain-text clip and returns whatever hasPrimaryClip
     * reports right after the set.
     */
    public static boolean put(String label, String text, Context context) {
        ClipData clip = ClipData.newPlainText(label, text);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        clipboard.setPrimaryClip(clip);
        return clipboard.hasPrimaryClip();
    }
}
