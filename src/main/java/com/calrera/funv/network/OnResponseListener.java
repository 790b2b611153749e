/*
 * Callbacks HttpHelper drives: onStart, then onSuccess or onFailed.
 */
package com.calrera.funv.network;

public interface OnResponseListener {

    void onStart();

    void onSuccess(Object json);

    void onFailed(int statusCode, String reasonPhrase);
}
