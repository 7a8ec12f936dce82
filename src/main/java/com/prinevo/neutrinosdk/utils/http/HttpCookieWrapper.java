/*
 * Wraps a java.net.HttpCookie so it can be stored as JSON or through Java Externalizable
 * serialization, and forwards attribute getters to the wrapped cookie. toJSON and parseFromJSON
 * use the same keys, and writeExternal and readExternal must handle fields in the same order.
 * Neither format keeps the comment or the comment URL, so both are lost on a round trip.
 * Externalizable requires the public no-arg constructor, which leaves httpCookie null until
 * readExternal sets it, so any getter called before that throws NullPointerException.
 */
package com.prinevo.neutrinosdk.utils.http;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

public class HttpCookieWrapper implements Externalizable {
    private HttpCookie httpCookie;

    public HttpCookieWrapper() {
    }

    public HttpCookieWrapper(HttpCookie httpCookie) {
        this.httpCookie = httpCookie;
    }

    public HttpCookie getEntry() {
        return httpCookie;
    }

    public String getDomain() {
        return httpCookie.getDomain();
    }

    public String getComment() {
        return httpCookie.getComment();
    }

    public void setComment(String purpose) {
        httpCookie.setComment(purpose);
    }

    public boolean getSecure() {
        return httpCookie.getSecure();
    }

    public String getPortlist() {
        return httpCookie.getPortlist();
    }

    public boolean hasExpired() {
        return httpCookie.hasExpired();
    }

    public String getPath() {
        return httpCookie.getPath();
    }

    public String getValue() {
        return httpCookie.getValue();
    }

    public String getName() {
        return httpCookie.getName();
    }

    public int getVersion() {
        return httpCookie.getVersion();
    }

    public boolean getDiscard() {
        return httpCookie.getDiscard();
    }

    public long getMaxAge() {
        return httpCookie.getMaxAge();
    }

    public String getCommentURL() {
        return httpCookie.getCommentURL();
    }


    /**
     * Values are put as they are, so a null domain, path or port list is stored as a JSON null,
     * and maxAge is stored as a number.
     */
    public JSONObject toJSON() {
        JSONObject object = new JSONObject();

        object.put("domain", getDomain());
        object.put("maxAge", getMaxAge());
        object.put("path", getPath());
        object.put("portList", getPortlist());
        object.put("name", getName());
        object.put("value", getValue());
        object.put("discard", getDiscard());
        object.put("version", getVersion());
        object.put("secure", getSecure());

        return object;
    }

    public static HttpCookieWrapper parseFromJSON(JSONObject object) {
        String name = JSONHelper.takeString("name", object);
        String value = JSONHelper.takeString("value", object);
        boolean discard = JSONHelper.takeBool("discard", object);
        String domain = JSONHelper.takeString("domain", object);
        String path = JSONHelper.takeString("path", object);
        String portList = JSONHelper.takeString("portList", object);
        boolean secure = JSONHelper.takeBool("secure", object);
        int version = JSONHelper.takeInt("version", object);
        // Reading through toString and Long.parseLong accepts whatever numeric type the JSON
        // parser produced, for example an Integer 3600 or a Long; a missing key throws
        // NullPointerException.
        long maxAge = Long.parseLong(object.get("maxAge").toString());

        // HttpCookie's constructor rejects a null name and throws IllegalArgumentException for a
        // name with illegal characters or a reserved attribute name.
        HttpCookie cookie = new HttpCookie(name, value);
        cookie.setDiscard(discard);
        cookie.setDomain(domain);
        cookie.setPath(path);
        cookie.setPortlist(portList);
        cookie.setSecure(secure);
        cookie.setVersion(version);
        cookie.setMaxAge(maxAge);

        HttpCookieWrapper instagramCookie = new HttpCookieWrapper(cookie);

        return instagramCookie;
    }

    @Override
    public String toString() {
        return "HttpCookieWrapper{" +
                "httpCookie=" + httpCookie +

                '}';
    }

    /**
     * Wraps each cookie without copying it, so the result shares the HttpCookie objects with the
     * input list, in the same order.
     */
    public static List<HttpCookieWrapper> parseFromCookiesList(List<HttpCookie> cookies) {
        List<HttpCookieWrapper> result = new ArrayList<>(cookies.size());

        for (HttpCookie entry : cookies) {
            result.add(new HttpCookieWrapper(entry));
        }

        return result;
    }


    @Override
    public void readExternal(ObjectInput input) throws IOException,
            ClassNotFoundException {
        // Read order must match writeExternal: name, value, domain, maxAge, path, port list,
        // discard, version, secure.
        String name = input.readUTF();
        String value = input.readUTF();

        String domain = input.readUTF();
        long maxAge = input.readLong();

        String path = input.readUTF();
        String portList = input.readUTF();

        boolean discard = input.readBoolean();
        int version = input.readInt();
        boolean secure = input.readBoolean();

        httpCookie = new HttpCookie(name, value);

        httpCookie.setDiscard(discard);
        // An empty string marks a value that was written as null, so a cookie whose domain really
        // was empty also comes back with a null domain; the same holds for path and port list.
        httpCookie.setDomain(domain.isEmpty() ? null : domain);
        httpCookie.setPath(path.isEmpty() ? null : path);
        httpCookie.setPortlist(portList.isEmpty() ? null : portList);
        httpCookie.setSecure(secure);
        httpCookie.setVersion(version);
        httpCookie.setMaxAge(maxAge);
    }

    @Override
    public void writeExternal(ObjectOutput output) throws IOException {
        // A missing domain, path or port list is written as an empty string and read back as null.
        output.writeUTF(getName());
        // writeUTF throws UTFDataFormatException when a string's encoded form exceeds 65535 bytes,
        // which a very long cookie value could reach.
        output.writeUTF(getValue());

        output.writeUTF(getDomain() == null ? "" : getDomain());
        output.writeLong(getMaxAge());

        output.writeUTF(getPath() == null ? "" : getPath());
        output.writeUTF(getPortlist() == null ? "" : getPortlist());

        output.writeBoolean(getDiscard());
        output.writeInt(getVersion());
        output.writeBoolean(getSecure());
    }

}
