package com.app.best.utility.betting;

import com.app.best.ui.inplay_details.detail.model.RunnerState;
import java.util.ArrayList;
import java.util.List;

public class PlaceBetSheet {
    // Shared list of runner states
    public static List<RunnerState> layMarkets = new ArrayList<>();

    // Replaces the shared list's contents with the given runner states
    public static void setDetails(List<RunnerState> states) {
        // Clearing in place keeps the list object other holders reference.
        layMarkets.clear();
        // Null input throws here, after the list has already been emptied.
        layMarkets.addAll(states);
    }
}
