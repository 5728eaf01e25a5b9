package com.fenrovan.onispos.entity;

/**
 * A user of the store in the forgot-password list. checked is set only on the phone, when the row
 * is ticked.
 */
public class UserList {
    private String username;
    private String phonenum;
    private transient boolean checked;

    public String getUsername() {
        return username;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
