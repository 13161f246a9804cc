/*
 * Bonus details from the home response: a transfer flag, message, amount, sports and casino
 * rolling, expiry text and an is_both flag. Numeric fields are primitive ints, so missing keys
 * read as 0, while msg and bonus_expire_on stay null.
 */
package com.app.best.ui.home.balance;

import com.google.gson.annotations.SerializedName;

public class UserBonusInfo {
    /**
     * The key is_bonus_transfer maps to this field and its getter.
     */
    @SerializedName("is_bonus_transfer")
    private int bonusTransfer;

    @SerializedName("msg")
    private String msg;

    @SerializedName("bonus_amount")
    private int bonusAmount;

    @SerializedName("sports_rolling")
    private int sportsRolling;

    @SerializedName("casino_rolling")
    private int casinoRolling;

    @SerializedName("bonus_expire_on")
    private String bonusExpireOn;

    @SerializedName("is_both")
    private int isBoth;

    public int getBonusTransfer() {
        return bonusTransfer;
    }

    public String getMsg() {
        return msg;
    }

    public int getBonusAmount() {
        return bonusAmount;
    }

    public int getSportsRolling() {
        return sportsRolling;
    }

    public int getCasinoRolling() {
        return casinoRolling;
    }

    public String getBonusExpireOn() {
        return bonusExpireOn;
    }

    public int getIsBoth() {
        return isBoth;
    }
}
