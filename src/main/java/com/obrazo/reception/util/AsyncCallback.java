/*
 * Callback that receives one asynchronous result; AsyncUtils passes null when the computation
 * fails.
 */
package com.obrazo.reception.util;

public interface AsyncCallback<T> {
    void onResult(T result);
}
