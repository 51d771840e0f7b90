package com.fenralia.app.model.interfaces;

/**
 * The result of a network invoker, on the main thread.
 */
public interface DataInvokeCallBack<T> {
    void success(T data);

    /**
     * data is whatever the invoker reports on failure; its type is not fixed.
     */
    void fault(Object data);
}
