/*
 * Plain holder of the uid, name and token handed to the game after login; every field starts null
 * and has one getter and one setter.
 */
package com.el.sdk.bean;

/**
 * 登录成功后交给游戏的用户信息
 */
public class CpuserDao {
    private String uid;
    private String uname;
    private String token;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
