/*
 * Builds an INFO-level log line from header, message and newline; an unset message is printed as
 * "null" by the string concatenation.
 */
package utils.logger;

class InfoLogDataExt extends LogData {
    public InfoLogDataExt(String tag) {
        logTag = tag;
    }

    @Override
    public String toString() {
        checkData();
        return getLogTextHeader() + massage + getLogTextBottom();
    }

    @Override
    protected String getLogModifier() {
        return "INFO";
    }
}
