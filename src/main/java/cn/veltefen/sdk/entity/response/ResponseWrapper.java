/*
 * Every server answer: a code (0 is success), a message and the answer's object.
 */
package cn.veltefen.sdk.entity.response;

public class ResponseWrapper<T> {
    private int code;
    private String msg;
    private T object;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getObject() {
        return object;
    }
}
