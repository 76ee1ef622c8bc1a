/*
 * Holds the outcome of a form submission: a success flag, which defaults to false, and a cause
 * text. toString prints both fields inside braces.
 */
package com.brirovia.huaian.utils;

/**
 * 表单返回数据
 * */
public class ReturnBody {

    /**
     * 状态 true：成功 false ：返回错误
     * */
    private boolean Status;

    /**
     * 原因
     * */
    private String Causation;

    public boolean isStatus() {
        return Status;
    }

    public void setStatus(boolean status) {
        Status = status;
    }

    public String getCausation() {
        return Causation;
    }

    public void setCausation(String causation) {
        Causation = causation;
    }

    @Override
    public String toString() {
        // Cause is printed unquoted, so an unset cause shows as null.
        return "{" +
                "Status=" + Status +
                ", Causation=" + Causation +
                '}';
    }
}
