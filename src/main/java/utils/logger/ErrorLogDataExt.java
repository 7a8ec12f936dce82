/*
 * Builds an ERROR-level log line: the LogData header, an optional message, then the throwable's
 * toString and each stack frame on its own line, ending with the LogData footer. With no throwable
 * the text is just header, message and newline.
 */
package utils.logger;

class ErrorLogDataExt extends LogData {
    private Throwable throwable;

    public ErrorLogDataExt(String tag) {
        logTag = tag;
    }

    @Override
    public String toString() {
        // Throws IllegalArgumentException when no tag was set, before any text is built.
        checkData();
        StringBuilder stringBuilder = new StringBuilder(getLogTextHeader());
        if (massage != null) {
            stringBuilder.append(massage);
        }
        if (throwable != null) {
            stringBuilder.append(": ");
            stringBuilder.append(throwable.toString());
            stringBuilder.append("\n");

            if (throwable.getStackTrace() != null && throwable.getStackTrace().length != 0) {
                for (StackTraceElement e : throwable.getStackTrace()) {
                    if (e != null) {
                        stringBuilder.append(e.toString());
                        stringBuilder.append("\n");
                    }
                }
            }
        }
        stringBuilder.append(getLogTextBottom());
        return stringBuilder.toString();
    }


    /**
     * Produces the same throwable block as toString() but without header, message or footer, so it
     * starts with ": ". A null throwable throws NullPointerException.
     */
    public static String toString(Throwable throwable) {
        StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(": ");
            stringBuilder.append(throwable.toString());
            stringBuilder.append("\n");

            if (throwable.getStackTrace() != null && throwable.getStackTrace().length != 0) {
                for (StackTraceElement e : throwable.getStackTrace()) {
                    if (e != null) {
                        stringBuilder.append(e.toString());
                        stringBuilder.append("\n");
                    }
                }
            }
        return stringBuilder.toString();
    }

    /**
     * Returns LogData so this call can be chained with the base class setters.
     */
    public LogData setThrowable(Throwable throwable) {
        this.throwable = throwable;
        return this;
    }

    @Override
    protected String getLogModifier() {
        return "ERROR";
    }

}
