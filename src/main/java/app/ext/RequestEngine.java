/*
 * Declares sending a request, directly or via cache, with a typed callback, returning a handle.
 */
package app.ext;

import common.Callback;
import common.RequestHandle;

import http.RequestParams;

public interface RequestEngine {

    <T> RequestHandle send(RequestParams request, Callback<T> callback);

    <T> RequestHandle sendWithCache(RequestParams request, Callback<T> callback);
}
