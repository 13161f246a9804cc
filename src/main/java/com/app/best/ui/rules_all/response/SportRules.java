/*
 * Gson-mapped group pairing a sport name with its rule entries; the list is read from the JSON key
 * "rule", not "rules".
 */
package com.app.best.ui.rules_all.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SportRules {
    @SerializedName("sportName")
    private String sportName;

    @SerializedName("rule")
    private List<RuleItem> rules;

    public String getSportName() {
        return sportName;
    }

    public List<RuleItem> getRules() {
        return rules;
    }
}
