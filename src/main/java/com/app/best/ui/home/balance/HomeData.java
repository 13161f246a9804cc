/*
 * Holds the data object of the home response as parsed by Gson: balance, commentary, per-screen
 * timing objects, operator ids, casino rules text, payment-method entries and bonus details.
 * HomePresenter passes it to the view whenever the envelope status is 1. Keys missing from the
 * JSON leave object fields null, so any getter except getUserInactiveTime can return null.
 */
package com.app.best.ui.home.balance;

import java.util.List;

import com.app.best.ui.home.timing.BalanceRefreshTiming;
import com.app.best.ui.home.timing.EventDetailTiming;
import com.app.best.ui.home.timing.EventListTiming;
import com.app.best.ui.home.timing.OddsTiming;
import com.google.gson.annotations.SerializedName;

public class HomeData {
    /**
     * Nested object whose balance and expose stay text rather than numbers.
     */
    @SerializedName("balance")
    private BalanceInfo balance;

    @SerializedName("globalCommentary")
    private String globalCommentary;

    /**
     * Each timing object wraps one integer under the JSON key app; a missing key leaves it null.
     */
    @SerializedName("eventListTiming")
    private EventListTiming eventListTiming;

    @SerializedName("eventDetailTiming")
    private EventDetailTiming eventDetailTiming;

    @SerializedName("oddsTiming")
    private OddsTiming oddsTiming;

    @SerializedName("balanceRefreshTiming")
    private BalanceRefreshTiming balanceRefreshTiming;

    @SerializedName("teenpatti_operatorId")
    private String teenpattiOperatorId;

    @SerializedName("teenpatti2_operatorId")
    private String teenpatti2OperatorId;

    /**
     * The element type is unknown, so Gson fills it with generic values such as maps, strings and
     * doubles.
     */
    @SerializedName("globalCommentaryList")
    private List<Object> globalCommentaryList;

    /**
     * Primitive, so a missing key reads as 0 instead of null.
     */
    @SerializedName("userInactiveTime")
    private long userInactiveTime;

    /**
     * The three rules strings map to separate keys and are returned unchanged.
     */
    @SerializedName("casino_rules")
    private String casinoRules;

    @SerializedName("casino_rules_inr")
    private String casinoRulesInr;

    @SerializedName("casino_rules_dlr")
    private String casinoRulesDlr;

    @SerializedName("onlinePaymentMethod")
    private PaymentMethod onlinePaymentMethod;

    @SerializedName("userBonusInfo")
    private UserBonusInfo userBonusInfo;

    public BalanceInfo getBalance() {
        return balance;
    }

    public String getGlobalCommentary() {
        return globalCommentary;
    }

    public EventListTiming getEventListTiming() {
        return eventListTiming;
    }

    public EventDetailTiming getEventDetailTiming() {
        return eventDetailTiming;
    }

    public OddsTiming getOddsTiming() {
        return oddsTiming;
    }

    public BalanceRefreshTiming getBalanceRefreshTiming() {
        return balanceRefreshTiming;
    }

    public List<Object> getGlobalCommentaryList() {
        return globalCommentaryList;
    }

    public long getUserInactiveTime() {
        return userInactiveTime;
    }

    public String getTeenpattiOperatorId() {
        return teenpattiOperatorId;
    }

    public String getTeenpatti2OperatorId() {
        return teenpatti2OperatorId;
    }

    public String getCasinoRules() {
        return casinoRules;
    }

    public String getCasinoRulesInr() {
        return casinoRulesInr;
    }

    public String getCasinoRulesDlr() {
        return casinoRulesDlr;
    }

    public PaymentMethod getOnlinePaymentMethod() {
        return onlinePaymentMethod;
    }

    public UserBonusInfo getUserBonusInfo() {
        return userBonusInfo;
    }
}
