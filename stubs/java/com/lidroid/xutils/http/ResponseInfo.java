// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: written from this app's callers.
package com.lidroid.xutils.http;

/** A reply: its status line and body. resultFormCache is always false, as nothing is cached. */
public class ResponseInfo<T> {
    public final int statusCode;
    public final String reasonPhrase;
    public final T result;
    public final boolean resultFormCache = false;

    public ResponseInfo(int statusCode, String reasonPhrase, T result) {
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
        this.result = result;
    }
}
