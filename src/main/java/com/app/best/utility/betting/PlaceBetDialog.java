/*
 * Shows a bottom-sheet form where the user enters a run value and a run difference for one runner,
 * previews their product as a whole number, and sends a back bet to the presenter once both fields
 * pass validation. The two text watchers compute the same preview, so editing either field
 * refreshes it. One static timestamp is shared by the opening call and the place-bet button:
 * opening the dialog stamps it, so a place-bet tap within one second of opening is also ignored.
 * The dialog closes on cancel or right after the request is handed to the presenter.
 */
package com.app.best.utility.betting;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.util.AppConfig;
import com.app.best.ui.inplay_details.cricket_football_tenis.player_race.PlayerRaceContract;
import com.app.best.ui.inplay_details.cricket_football_tenis.player_race.model.RunnerInfo;
import com.app.best.helper.AmountEntry;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.apache.commons.text.StringEscapeUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class PlaceBetDialog {

    /**
     * Public and static, so every dialog opened through this class, and any other code that writes
     * it, shares one debounce clock in elapsed-realtime milliseconds.
     */
    public static long lastClickTime = 0;

    /**
     * The run and diff limits are only displayed as text; the place-bet check does not compare the
     * entries with them.
     */
    public static void showPlaceBetDialog(Context context, final Activity activity, List<AmountEntry> amountEntries, final RunnerInfo runnerInfo, String minVal, String maxVal, String stackMinMax, PlayerRaceContract.Presenter presenter, String marketName,String minDiffVal,String maxDiffVal) {
        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        LayoutInflater li = activity.getLayoutInflater();
        View layout = li.inflate(R.layout.place_bet_player_race, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(layout);
        // Touching outside the sheet does not dismiss it, so the cancel button is the form's own
        // way out and it resets the fields first.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        layout.findViewById(R.id.clMainView);
        TextView tvPlayerName = layout.findViewById(R.id.tvPlayerName);
        TextView tvPLpr = layout.findViewById(R.id.tvPLpr);
        TextView tvStackMinMax = layout.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = layout.findViewById(R.id.tvMaxProfit);
        EditText etRun = layout.findViewById(R.id.etRun);
        EditText etDiff = layout.findViewById(R.id.etDiff);
        TextView tvCancelBet = layout.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = layout.findViewById(R.id.tvPlaceBet);
        tvStackMinMax.setText("Run Value : " + minVal + " - " + maxVal);
        tvMaxProfit.setText("Run Diff : " + minDiffVal + " - " + maxDiffVal);
        // Java-style escape sequences in the runner name, such as a backslash-u code, are turned
        // into real characters before display.
        tvPlayerName.setText(StringEscapeUtils.unescapeJava(runnerInfo.getRunner()));

        etRun.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty diff or run field shows 0; run text made only of spaces is not caught
                // here, so parsing throws and the catch also shows 0.
                if (etDiff.getText().toString().trim().equals("") || etRun.getText().toString().equals("")) {
                    tvPLpr.setText("0");
                } else {
                    try {
                        // Locale.US fixes the decimal separator to a dot, which Double.parseDouble
                        // needs when the formatted text is parsed back on the next lines.
                        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

                        String strVal1 = etRun.getText().toString();
                        double doubleVal1 = Double.parseDouble(strVal1);
                        // Formatting then parsing rounds the value to at most two decimals before
                        // the product is taken.
                        doubleVal1 = Double.parseDouble(df.format(doubleVal1));

                        String strVal2 = etDiff.getText().toString();
                        double doubleVal2 = Double.parseDouble(strVal2);
                        doubleVal2 = Double.parseDouble(df.format(doubleVal2));

                        // The cast drops the fraction toward zero, so run 7.5 with diff 3 gives
                        // 22.5 and shows 22.
                        long multVal = (long) (doubleVal1 * doubleVal2);
                        tvPLpr.setText("" + multVal);
                    } catch (Exception e) {
                        e.printStackTrace();
                        tvPLpr.setText("0");
                    }
                }
            }
        });

        // Mirrors the run watcher, so the preview stays current whichever field the user edits
        // last.
        etDiff.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etDiff.getText().toString().trim().equals("") || etRun.getText().toString().equals("")) {
                    tvPLpr.setText("0");
                } else {
                    try {
                        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

                        String strVal1 = etRun.getText().toString();
                        double doubleVal1 = Double.parseDouble(strVal1);
                        doubleVal1 = Double.parseDouble(df.format(doubleVal1));

                        String strVal2 = etDiff.getText().toString();
                        double doubleVal2 = Double.parseDouble(strVal2);
                        doubleVal2 = Double.parseDouble(df.format(doubleVal2));

                        long multVal = (long) (doubleVal1 * doubleVal2);
                        tvPLpr.setText("" + multVal);
                    } catch (Exception e) {
                        e.printStackTrace();
                        tvPLpr.setText("0");
                    }
                }
            }
        });

        tvCancelBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the fields fires both watchers, which already set the preview to 0; the
                // explicit reset below repeats that.
                etDiff.setText("");
                etRun.setText("");
                tvPLpr.setText("0");
                dialog.dismiss();
            }
        });
        tvPlaceBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same clock as the opening call, so a tap is ignored within one second
                // of opening the dialog or of a previous tap.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // Only an empty entry or the exact text 0 is rejected, so text such as 0.0 or 00
                // passes this check.
                if (etRun.getText().toString().trim().isEmpty() || etRun.getText().toString().equalsIgnoreCase("0")) {
                    Toasts.showShortFailureToast(activity, context.getString(R.string.error_run_value));
                } else if (etDiff.getText().toString().trim().isEmpty() || etDiff.getText().toString().equalsIgnoreCase("0")) {
                    Toasts.showShortFailureToast(activity, context.getString(R.string.error_diff_value));
                } else {
                    // Without a connection, a toast is shown and the dialog stays open with its
                    // entries intact.
                    if (AppUtils.isNetworkConnected(context)) {
                        etDiff.getText().toString();

                        JsonObject ff = new JsonObject();
                        // Keys come from string resources; size takes the raw diff text, while
                        // price and rate both take the raw run text, not the rounded values used
                        // in the preview.
                        ff.addProperty(context.getString(R.string.pksize), etDiff.getText().toString());
                        ff.addProperty(context.getString(R.string.pkprice), etRun.getText().toString());
                        ff.addProperty(context.getString(R.string.pkrunner), runnerInfo.getRunner());
                        // The bet type is always sent as back; this form offers no lay option.
                        ff.addProperty(context.getString(R.string.pkbettype), "back");
                        ff.addProperty(context.getString(R.string.pkmtype), runnerInfo.getMType());
                        ff.addProperty(context.getString(R.string.pkmarketid), runnerInfo.getMarketId());
                        ff.addProperty(context.getString(R.string.pkeventid), runnerInfo.getEventId());
                        ff.addProperty(context.getString(R.string.pkselectionid), runnerInfo.getSecId());
                        ff.addProperty(context.getString(R.string.pkrate), etRun.getText().toString());
                        ff.addProperty(context.getString(R.string.pkeventname), AppConfig.userName);
                        ff.addProperty(context.getString(R.string.pkmarketname), marketName);
                        ff.addProperty(context.getString(R.string.pksportsid), runnerInfo.getSportId());

                        // The dialog is dismissed as soon as the request is handed over, without
                        // waiting for the presenter's result, so any success or failure feedback
                        // has to come from the presenter.
                        presenter.placeBet(PrefsManager.getToken(), PrefsManager.getEventSlug(), ff);
                        dialog.dismiss();
                    } else
                        Toasts.showShortFailureToast(activity, context.getString(R.string.error_internet));
                }
            }
        });
    }
}
