// JSON answer (HTTP 200): {"code":200,"msg":"...","data":<T>, ...subclass fields}; success = code 200.
package com.jalbero.base.web.response;

public class LYBaseResponse<T> {
    public int code;
    public String msg;
    public T data;

    /**
     * Only a code of exactly 200 counts as success; msg and data are not checked.
     */
    public boolean isSuccess() {
        return code == 200;
    }

    /**
     * Returns the same value as the public code field.
     */
    public int getResultCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
