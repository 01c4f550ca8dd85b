/*
 * Generic result callback: onResult carries a value of type T, while onFail carries nothing.
 */
package com.cylatra.ad.core.callback;

public interface RequestCallback<T> {

    void onResult(T result);

    void onFail();
}
