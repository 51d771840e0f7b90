/*
 * Holds one response's success flag, message and typed payload. The caller chooses T when parsing,
 * and data stays null if the response omits it.
 */
package com.fenralia.app.quanzi.model;

/**
 * The community CMS envelope of one item: {success, message, data}.
 */
public class BaseDataBean<T> {
    private boolean success;
    private String message;
    private T data;

    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public T getData() { return data; }
    public void setData(T data) { this.data = data; }
}
