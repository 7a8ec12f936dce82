/*
 * Static facade that forwards log calls to Scout's i and e methods. Each overload passes on only
 * the tag, the message and, where given, the throwable.
 */
package utils.logger;

import com.torbelia.scout.Scout;

public class TUDLogger {

    /**
     * Takes text before tag, the opposite order to i(tag, text), but calls Scout with the same
     * arguments.
     */
    public static void m(String text, String tag) {
        Scout.i(tag, text);
    }

    public static void i(String tag, String text){
        Scout.i(tag, text);
    }

    public static void i(String tag, String massage, String codePath, String text){
        Scout.i(tag, massage);
    }

    public static void e(String tag, String text){
        Scout.e(tag, text);
    }

    public static void e(String tag, String massage, String codePath){
        Scout.e(tag, massage);
    }

    public static void e(String tag, String massage, String codePath, String exceptionJson){
        Scout.e(tag, massage);
    }

    public static void e(Throwable e, String tag){
        // Logs the throwable with an empty message.
        Scout.e(tag, "", e);
    }

    public static void e(Throwable e, String tag, String massage){
        Scout.e(tag, massage, e);
    }

    public static void e(Throwable e, String tag, String massage, String codePath){
        Scout.e(tag, massage, e);
    }

    public static void e(Throwable e, String tag, String massage, String codePath, String exceptionJson){
        Scout.e(tag, massage, e);
    }
}
