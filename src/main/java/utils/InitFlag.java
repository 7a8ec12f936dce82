/*
 * Single-use boolean latch: inited() reports whether it was called before and then sets the flag,
 * while isInited() only reads it.
 */
package utils;

/**
 * флаг инициализации объекта
 * Предназначен для вторых инициализаций
 */
public class InitFlag {

    private boolean flag = false;

    /**
     * Returns false on the first call and true on every later call, so callers can run setup code
     * only when it returns false.
     */
    public boolean inited() {
        if (flag) {
            return true;
        }

        flag = true;
        return false;
    }

    @Override
    public String toString() {
        return "InitFlag{" +
                "flag=" + flag +
                '}';
    }

    public boolean isInited() {
        return flag;
    }
}
