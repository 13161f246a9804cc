/*
 * Key-value store for login data and screen navigation state, backed by the private
 * SharedPreferences file "best_live_pref". The constructor opens that file and puts the prefs and
 * editor into static fields, so it must run before any static getter or setter, or those calls hit
 * null. Each setter writes through the shared editor and commits synchronously. Getters return ""
 * for a missing key, except the in-play tab ("inplay") and the rules flag (0). A later
 * construction replaces the statics for every caller.
 */
package com.app.best.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.best.ui.login.LoginData;

public class PrefsManager {

    /**
     * Static, so every instance and every static method share it; it is replaced each time the
     * constructor runs.
     */
    private static SharedPreferences prefs;
    /**
     * One editor serves every write, and each setter commits right after its put, so no change
     * stays pending between calls.
     */
    private static SharedPreferences.Editor editor;

    /**
     * Stored by the constructor but not read by any method here.
     */
    private Context context;

    public PrefsManager(Context context) {
        this.context = context;

        prefs = context.getSharedPreferences("best_live_pref", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Writes the whole login snapshot in one commit. Role and banner are defaulted to "" and "0"
     * when null; the other values are stored as given, and putString with null removes the key.
     */
    public static void saveUser(LoginData loginData) {
        editor.putString("username", loginData.getUsername());
        editor.putString("token", loginData.getToken());
        // String concatenation stores the flag as text, so readers must parse it back.
        editor.putString("is_password_changed", loginData.getIsPasswordUpdated() + "");
        editor.putString("user_role", loginData.getRole() != null ? loginData.getRole() : "");
        // Falls back to "0" when either the banner or its value is null.
        editor.putString("login_banner", loginData.getBanner() != null && loginData.getBanner().getValue() != null ? loginData.getBanner().getValue() : "0");
        editor.putString("user_op_id", loginData.getOperatorId());
        editor.putString("user_op_name", loginData.getOperatorName());
        editor.putString("app_logo", loginData.getLogo());
        editor.putString("APP_theme_id", loginData.getThemeId());
        // commit writes synchronously and returns whether it succeeded; that result is not checked
        // here.
        editor.commit();
    }

    public static String getDetailHrMarketId() {
        return prefs.getString("detail_hr_marketid", "");
    }

    public static String getInplayTab() {
        // Defaults to "inplay" when no tab was saved, unlike the empty-string default of the other
        // getters.
        return prefs.getString("inplay_tab_selected", "inplay");
    }

    public static String getAccountSid() {
        return prefs.getString("account_sid", "");
    }

    public static String getGameIdJackpot() {
        return prefs.getString("gameid_jackpot", "");
    }

    public static void setInplayTab(String tab) {
        editor.putString("inplay_tab_selected", tab);
        editor.commit();
    }

    public static String getEventIdJackpot() {
        return prefs.getString("eventid_jackpot", "");
    }

    public static void setAccountSid(String accountSid) {
        editor.putString("account_sid", accountSid);
        editor.commit();
    }

    public static void setGameIdJackpot(String gameid_jackpot) {
        editor.putString("gameid_jackpot", gameid_jackpot);
        editor.commit();
    }

    public static String getEventName() {
        return prefs.getString("event_name", "");
    }

    public static String getMarketIdJackpot() {
        return prefs.getString("marketid_jackpot", "");
    }

    public static String getToken() {
        return prefs.getString("token", "");
    }

    public static String getPrEventId() {
        return prefs.getString("pr_event_id", "");
    }

    public static String getMTypePl() {
        return prefs.getString("M_TYPE_PL", "");
    }

    public static void setEventIdJackpot(String eventid_jackpot) {
        editor.putString("eventid_jackpot", eventid_jackpot);
        editor.commit();
    }

    public static String getDetailEventId() {
        return prefs.getString("detail_eventid", "");
    }

    public static String getEventSlug() {
        return prefs.getString("event_slug", "");
    }

    public static String getSportsId() {
        return prefs.getString("sports_id", "");
    }

    public static void setDetailHrMarketId(String Id) {
        editor.putString("detail_hr_marketid", Id);
        editor.commit();
    }

    public static void setDetailEventId(String eventid) {
        editor.putString("detail_eventid", eventid);
        editor.commit();
    }

    public static void setDetailMarketId(String detailMarketId) {
        editor.putString("detail_marketid", detailMarketId);
        editor.commit();
    }

    public static void setEventName(String name) {
        editor.putString("event_name", name);
        editor.commit();
    }

    public static String getDetailMarketId() {
        return prefs.getString("detail_marketid", "");
    }

    public static void setMTypePl(String M_TYPE_PL) {
        editor.putString("M_TYPE_PL", M_TYPE_PL);
        editor.commit();
    }

    public static void setMarketIdJackpot(String marketid_jackpot) {
        editor.putString("marketid_jackpot", marketid_jackpot);
        editor.commit();
    }

    public static String getUsername() {
        return prefs.getString("username", "");
    }


    public static void setEventSlug(String slug) {
        editor.putString("event_slug", slug);
        editor.commit();
    }

    /**
     * Stored as an int under "g_rules_all". getRulesAll reads 0 until this is first called.
     */
    public static void setRulesAll(int rulesAll) {
        editor.putInt("g_rules_all", rulesAll);
        editor.commit();
    }

    public static int getRulesAll() {
        return prefs.getInt("g_rules_all", 0);
    }


    public static String getPrGameId() {
        return prefs.getString("pr_game_id", "");
    }

    public static void setPrEventId(String pr_event_id) {
        editor.putString("pr_event_id", pr_event_id);
        editor.commit();
    }

    public static void setSportsId(String sports_id) {
        editor.putString("sports_id", sports_id);
        editor.commit();
    }


    public static void setPrGameId(String pr_game_id) {
        editor.putString("pr_game_id", pr_game_id);
        editor.commit();
    }

    /**
     * Generic access by key. These are instance methods, yet they use the same static prefs and
     * editor as everything else.
     */
    public void setPref(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public String getPref(String key, String def) {
        return prefs.getString(key, def);
    }
}
