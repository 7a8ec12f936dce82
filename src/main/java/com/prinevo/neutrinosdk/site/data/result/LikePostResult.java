/*
 * Outcome of liking a post; any constant can carry the HTTP response that led to it, attached
 * through the chaining setter.
 */
package com.prinevo.neutrinosdk.site.data.result;

import java.io.Serializable;

public enum LikePostResult implements Serializable {
    OK,
    ALREADY_HAS_LIKE,
    NO_LIKE_BOX,
    NEW_LIKE_DID_NOT_ADD,
    NOT_AUTHENTICATED;

    /**
     * Enum serialization writes only the constant name, so this field does not travel with a
     * serialized value.
     */
    private com.prinevo.neutrinosdk.utils.http.response.HttpResponse response;

    public com.prinevo.neutrinosdk.utils.http.response.HttpResponse getResponse() {
        return response;
    }

    public LikePostResult setResponse(com.prinevo.neutrinosdk.utils.http.response.HttpResponse response) {
        this.response = response;
        return this;
    }

    @Override
    public String toString() {
        return "LikePostResult{" + super.toString() + " response='" + response + "'}";
    }
}
