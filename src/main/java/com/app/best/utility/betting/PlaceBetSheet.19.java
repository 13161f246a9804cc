package com.app.best.utility.betting;

import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.detail.model.RunnerState;
import java.util.ArrayList;
import java.util.List;

// Static lists of runner states and fancy markets, with setters that replace each list's contents.
public class PlaceBetSheet {

    /**
     * These lists are static, so every caller in the process shares one copy; the setters copy
     * elements in rather than keep the argument list.
     */
    public static List<RunnerState> cashOutBets = new ArrayList<>();
    public static List<RunnerState> activeBets2 = new ArrayList<>();
    public static List<FancyMarket> selections = new ArrayList<>();
    public static List<FancyMarket> matchedBets = new ArrayList<>();
    public static List<FancyMarket> backSelections = new ArrayList<>();
    public static List<FancyMarket> fancyListN = new ArrayList<>();
    public static List<FancyMarket> currentBets = new ArrayList<>();
    public static List<FancyMarket> activeSelections = new ArrayList<>();
    public static List<FancyMarket> currentRunners = new ArrayList<>();
    public static List<FancyMarket> newSelections = new ArrayList<>();

    /**
     * Each setter clears and then refills in place, so code holding a reference to the list sees
     * the new contents. Passing the field itself empties it, and a null argument leaves it empty
     * before throwing.
     */
    public static void setPrimaryGroups(List<RunnerState> runnerStates) {
        cashOutBets.clear();
        cashOutBets.addAll(runnerStates);
    }
    public static void setSecondaryGroups(List<RunnerState> runnerStates) {
        activeBets2.clear();
        activeBets2.addAll(runnerStates);
    }
    public static void setSelections(List<FancyMarket> fancyMarkets) {
        selections.clear();
        selections.addAll(fancyMarkets);
    }
    public static void setOutcomes(List<FancyMarket> fancyMarkets) {
        matchedBets.clear();
        matchedBets.addAll(fancyMarkets);
    }
    /**
     * Fills fancyListN; setExtras is the one that fills currentRunners.
     */
    public static void setRunners(List<FancyMarket> fancyMarkets) {
        fancyListN.clear();
        fancyListN.addAll(fancyMarkets);
    }
    public static void setPrices(List<FancyMarket> fancyMarkets) {
        currentBets.clear();
        currentBets.addAll(fancyMarkets);
    }
    public static void setOffers(List<FancyMarket> fancyMarkets) {
        activeSelections.clear();
        activeSelections.addAll(fancyMarkets);
    }
    public static void setPreviews(List<FancyMarket> fancyMarkets) {
        newSelections.clear();
        newSelections.addAll(fancyMarkets);
    }
    public static void setExtras(List<FancyMarket> fancyMarkets) {
        currentRunners.clear();
        currentRunners.addAll(fancyMarkets);
    }
    /**
     * Fills backSelections.
     */
    public static void setMarkets(List<FancyMarket> fancyMarkets) {
        backSelections.clear();
        backSelections.addAll(fancyMarkets);
    }

}
