/*
 * Base for log entries: builder-style setters return this for chaining, and subclasses supply the
 * level word and the final text. The header joins timestamp, level, tag and, when set, the code
 * path in brackets, each followed by ": ".
 */
package utils.logger;

import java.text.SimpleDateFormat;
import java.util.Date;

abstract class LogData {
    protected final static String STANDARD_LOG_TIME_PATTERN = "dd.MM.yyyy HH:mm:ss";
    protected String massage;
    protected String codePath;
    protected String logTag;
    /**
     * Stored and returned through getLogFileName; it is not part of the header or footer.
     */
    protected String logFileName;
    public LogData setMassage(String massage){
        this.massage = massage;
        return this;
    }

    public LogData setCodePath(String codePath){
        this.codePath = codePath;
        return this;
    }
    public LogData setLogFileName(String logFileName){
        this.logFileName = logFileName;
        return this;
    }
    public String getLogFileName(){
        return logFileName;
    }

    private static String getTimeStamp() {
        // A new formatter on every call uses the default locale and time zone.
        SimpleDateFormat simpleFormatTime = new SimpleDateFormat(STANDARD_LOG_TIME_PATTERN);
        return simpleFormatTime.format(new Date());
    }

    protected void checkData(){
        // The tag is required; subclasses call this first in toString, so a missing tag throws
        // IllegalArgumentException.
        if(logTag == null) throw new IllegalArgumentException("Тег для лога должен быть заполнен всегда!");
    }

    protected String getLogTextHeader(){
        if(codePath == null){
            return getTimeStamp() + ": " + getLogModifier() + ": " + logTag + ": ";
        }else {
            // For tag "Net" and code path "Api.load" this gives "<time>: INFO: Net: [Api.load]: ".
            return getTimeStamp() + ": " + getLogModifier() + ": " + logTag + ": [" + codePath + "]: ";
        }
    }

    protected String getLogTextBottom(){
        return "\n";
    }

    protected abstract String getLogModifier();

    @Override
    public abstract String toString();
}
