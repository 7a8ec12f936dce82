/*
 * Tells whether a call arrives within timeout milliseconds of the last recorded call, as for a
 * press-twice check.
 */
package utils;

/**
 * на основе таймера даёт право или не даёт разрешение
 */
public class BackPressedTimer {

    private long timeout;
    private long lastTime;

    public BackPressedTimer(long timeout) {
        if (timeout == 0) {
            throw new IllegalArgumentException("Timeout = 0!");
        }

        this.timeout = timeout;
        // Backdating by twice the timeout puts the first isTime() call outside the window, so for
        // a positive timeout it returns false.
        lastTime = System.currentTimeMillis() - (timeout * 2L);
    }

    /**
     * Returns true when called within timeout ms of the recorded time; a true result leaves
     * lastTime unchanged. Otherwise it records the current time and returns false. Example with
     * timeout 2000: the first call is false, a call 1500 ms later is true, and a call 3000 ms
     * after the first is false and restarts the window.
     */
    public boolean isTime() {
        long resTime = System.currentTimeMillis();
        if (resTime - lastTime <= timeout) {
            return true;
        } else {
            lastTime = resTime;
        }

        return false;
    }
}
