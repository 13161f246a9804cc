/*
 * Gson model of the profile data shown on the profile screen. Every field is a String, so balance
 * and the exposures are displayed exactly as the server sends them. Any key absent from the JSON
 * leaves its field null, and the activity checks for null only on balance and the two exposures.
 */
package com.app.best.ui.my_profile;

import com.google.gson.annotations.SerializedName;

public class UserProfile {
    @SerializedName("name")
    private String name;
    @SerializedName("username")
    private String username;
    @SerializedName("balance")
    private String balance;
    /**
     * Mapped from the JSON key expose; the activity shows bet_expose rather than this value.
     */
    @SerializedName("expose")
    private String exposure;
    /**
     * Passed as received to BookUtils.formatDateTimeUs for display.
     */
    @SerializedName("joining_date")
    private String joiningDate;
    @SerializedName("email")
    private String email;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("dial_code")
    private String dialCode;
    @SerializedName("referral_code")
    private String referralCode;
    @SerializedName("referral_terms")
    private String referralTerms;
    /**
     * The only camelCase key here; the on-screen withdrawal row uses request_expose, not this
     * field.
     */
    @SerializedName("pendingWithdrawAmount")
    private String pendingWithdrawAmount;
    @SerializedName("request_expose")
    private String requestExposure;
    @SerializedName("bet_expose")
    private String betExposure;

    public String getRequestExposure() {
        return requestExposure;
    }

    public String getBetExposure() {
        return betExposure;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getBalance() {
        return balance;
    }

    public String getExposure() {
        return exposure;
    }

    public String getJoiningDate() {
        return joiningDate;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDialCode() {
        return dialCode;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public String getReferralTerms() {
        return referralTerms;
    }

    public String getPendingWithdrawAmount() {
        return pendingWithdrawAmount;
    }
}
