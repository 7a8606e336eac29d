package com.valtetor.cloud.game.mvp.model.entity;

/**
 * Envelope of every API response: code 10000 means success, msg explains, result carries the data.
 */
public class BaseResp<T> {
    /**
     * 0 when the response has no code, which is never the success code 10000.
     */
    private int code;
    private String msg;
    private T result;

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

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
