/*
 * Plain Gson model whose getters return the parsed fields unchanged. The login screen hands the
 * whole object to PrefsManager.saveUser and reads isPasswordUpdated to choose the next screen.
 * String fields are null when their key is missing.
 */
package com.app.best.ui.login;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the logged-in user, kept by PrefsManager.saveUser.
 */
public class LoginData {
    @SerializedName("username")
    private String username;

    @SerializedName("token")
    private String token;

    @SerializedName("role")
    private String role;

    @SerializedName("operator_id")
    private String operatorId;

    @SerializedName("operator_name")
    private String operatorName;

    @SerializedName("logo")
    private String logo;

    @SerializedName("theme_id")
    private String themeId;

    /**
     * Primitive int, so a missing key leaves 0, which the login screen treats as not yet updated;
     * only 1 goes straight home.
     */
    @SerializedName("is_password_updated")
    private int isPasswordUpdated;

    @SerializedName("banner")
    private Banner banner;

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getRole() {
        return role;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getLogo() {
        return logo;
    }

    public String getThemeId() {
        return themeId;
    }

    public int getIsPasswordUpdated() {
        return isPasswordUpdated;
    }

    public Banner getBanner() {
        return banner;
    }

    /**
     * Holds a single string under the JSON key "value"; banner itself is null when the reply has
     * no banner object.
     */
    public static class Banner {
        @SerializedName("value")
        private String value;

        public String getValue() {
            return value;
        }
    }
}
