package com.syrorex.webapp.model;

/**
 * The logged-in user (or GUEST) as SwingVariable.resetDataByUserData reads it from the preferences.
 */
public class UserInfoModel {
    private String userId;
    private String userDbId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserDbId(String userDbId) {
        this.userDbId = userDbId;
    }
}
