package com.prinevo.neutrinosdk.utils.logutils.log;

import com.prinevo.neutrinosdk.utils.SDKLoggerHolder;

import java.util.Arrays;

/**
 * Tagged log calls, forwarded to the logger installed in SDKLoggerHolder; the extra tags are
 * appended to the message.
 */
public final class TUDLogger {
    private TUDLogger() {
    }

    public static void i(String tag, String msg, String... tags) {
        SDKLoggerHolder.INSTANCE.i(tag, tags.length == 0 ? msg : msg + " " + Arrays.toString(tags));
    }

    public static void e(Throwable throwable, String tag, String... tags) {
        SDKLoggerHolder.INSTANCE.e(tag, Arrays.toString(tags), throwable);
    }
}
