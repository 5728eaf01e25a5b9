/*
 * Gson sends the three fields, under their own names, as getLogin's JSON body; nothing reads them
 * back.
 */
package com.fenrovan.onispos.entity;

/**
 * Body of the login request.
 */
public class LoginData {
    private String username;
    private String password;
    private String imei;

    public LoginData(String username, String password, String imei) {
        this.username = username;
        this.password = password;
        this.imei = imei;
    }
}
