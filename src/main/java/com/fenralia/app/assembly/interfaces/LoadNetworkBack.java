package com.fenralia.app.assembly.interfaces;

/**
 * The result of a DataInvokeUtil call, delivered on the main thread.
 */
public interface LoadNetworkBack<T> {
    void Success(T data);

    void Failure(Object msg);

    void otherData(String msg);
}
