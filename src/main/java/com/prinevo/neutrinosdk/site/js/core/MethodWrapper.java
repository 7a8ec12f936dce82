/*
 * Runs a script-backed operation and turns the script engine's failures into the SDK's own
 * exceptions. Subclasses supply extractMethodResult, and execute calls it. For a WrappedException
 * it takes the wrapped Java throwable; for a JavaScriptException it rebuilds a Java throwable from
 * the error details text. In both cases tryThrowCommonException rethrows IOException or a parse
 * exception of exactly the listed classes, and any other throwable becomes a client exception.
 * JSON parse failures become InvalidScriptSyntaxException.
 */
package com.prinevo.neutrinosdk.site.js.core;

import com.prinevo.neutrinosdk.site.exceptions.logic.InstagramClientException;
import com.prinevo.neutrinosdk.utils.parse.core.ParseException;
import com.prinevo.neutrinosdk.utils.parse.pattern.TextByPatternParseException;
import com.prinevo.neutrinosdk.utils.parse.region.TextByRegionParseException;
import com.prinevo.neutrinosdk.utils.parse.region.TextByRegionParser;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.WrappedException;
import org.mozilla.javascript.json.JsonParser;

public abstract class MethodWrapper<Result> {

    /**
     * Each catch either throws from tryThrowCommonException or falls through to its own throw, so
     * no engine exception escapes raw; the JSON parse case becomes unchecked rather than one of
     * the declared exceptions.
     */
    public Result execute() throws IOException, InstagramClientException, ParseException {
        try {
            return extractMethodResult();
        } catch (WrappedException e) {
            tryThrowCommonException(e.getWrappedException());

            throw new InstagramClientException("Can't handle wrapped exception: ", e.getWrappedException());
        } catch (JavaScriptException e) {
            Throwable throwable = extractJavaException(e);
            tryThrowCommonException(throwable);

            throw new InstagramClientException("Can't handle java script exception: ", throwable);
        } catch (JsonParser.ParseException e) {
            throw new InvalidScriptSyntaxException(e);
        }
    }

    protected abstract Result extractMethodResult()
            throws JsonParser.ParseException, ParseException, InstagramClientException;

    // Rebuilds the Java exception described as "ClassName: message" in the script error details
    private Throwable extractJavaException(JavaScriptException e) {
        String details = e.details();

        // A missing class name makes this method throw IllegalStateException, so a script error
        // without the expected text never reaches the client-exception path.
        String name = TextByRegionParser.parseOrNull(0, ":", details);
        String message = TextByRegionParser.parseOrNull(": ", details);

        if (name == null) {
            throw new IllegalStateException("Can't extract java exception from JavaScript exception: ", e);
        }

        try {
            // Loads the class through this class's loader without initializing it. The class must
            // be a Throwable with a public one-String constructor; each reflective failure becomes
            // IllegalStateException carrying the original script exception.
            Class<?> clazz = Class.forName(name, false, MethodWrapper.class.getClassLoader());

            if (!Throwable.class.isAssignableFrom(clazz)) {
                throw new IllegalStateException("Class is not a throwable: " + name, e);
            }

            Constructor<? extends Throwable> constructor = clazz.asSubclass(Throwable.class).getConstructor(String.class);
            // message may be null when the details have no ': ' part, and it is passed to the
            // constructor as is.
            return constructor.newInstance(message);
        } catch (ClassNotFoundException ex) {
            throw new IllegalStateException("Can't find java class: " + name, e);
        } catch (NoSuchMethodException ex) {
            throw new IllegalStateException("Can't find constructor(String) for class: " + name, e);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException("Can't access constructor(String) for class: " + name, e);
        } catch (InstantiationException ex) {
            throw new IllegalStateException("Can't use constructor(String) for class: " + name, e);
        } catch (InvocationTargetException ex) {
            throw new IllegalStateException("Can't invoke constructor(String) for class: " + name, e);
        }
    }

    private void tryThrowCommonException(Throwable e) throws IOException, ParseException {
        // Matches by exact class, so subclasses of these exceptions are not rethrown here and end
        // up wrapped by the caller; the method returns normally when nothing matches.
        if (e.getClass() == IOException.class) {
            throw (IOException) e;
        } else if (e.getClass() == TextByPatternParseException.class) {
            throw (TextByPatternParseException) e;
        } else if (e.getClass() == TextByRegionParseException.class) {
            throw (TextByRegionParseException) e;
        } else if (e.getClass() == ParseException.class) {
            throw (ParseException) e;
        }
    }
}
