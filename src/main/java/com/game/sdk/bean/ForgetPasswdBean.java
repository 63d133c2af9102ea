/*
 * Plain holder for the forgot-password lookup answer, filled through setters. Only code, email,
 * mobile and message have getters, so userid, username, popupWindow and popupWindowType can be set
 * but not read back through this class.
 */
package com.game.sdk.bean;

/**
 * Answer of /sdkapi/members/getMember (forgot password, step 1).
 */
public class ForgetPasswdBean {
    /**
     * Stays 0 until setCode is called, so a bean that was never filled reports the success code.
     */
    private int code;
    private String email;
    private String userid;
    private String mobile;
    private String username;
    private String message;
    private String popupWindow;
    private int popupWindowType;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPopupWindow(String popupWindow) {
        this.popupWindow = popupWindow;
    }

    public void setPopupWindowType(int popupWindowType) {
        this.popupWindowType = popupWindowType;
    }
}
