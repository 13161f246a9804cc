package com.app.best.utility.betting;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.helper.AmountEntry;
import com.app.best.ui.home.sports_list.sports_tabs.EditBetAmountAdapter;
import com.app.best.ui.inplay_details.InplayDetailsContract;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.model.MarketItem;
import com.app.best.ui.inplay_details.detail.model.RunnerInfo;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.util.AppConfig;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PlaceBetSheet {
    public static ScheduledExecutorService scheduler;
    public static List<RunnerInfo> matchRunners = new ArrayList<>();
    public static List<RunnerInfo> bookmakerRunners = new ArrayList<>();
    public static List<RunnerInfo> tossRunners = new ArrayList<>();
    public static List<RunnerInfo> tiedRunners = new ArrayList<>();
    public static List<RunnerInfo> completedRunners = new ArrayList<>();
    public static List<RunnerInfo> settledBets = new ArrayList<>();
    public static List<MarketItem> marketItems = new ArrayList<>();
    public static List<MarketItem> bookmakerItems = new ArrayList<>();
    public static List<FancyMarket> fancyMarkets = new ArrayList<>();
    public static List<FancyMarket> sessionMarkets = new ArrayList<>();
    public static List<FancyMarket> lineMarkets = new ArrayList<>();
    public static List<FancyMarket> ballMarkets = new ArrayList<>();
    public static List<FancyMarket> currentRunners = new ArrayList<>();
    public static long lastClickTime = 0L;
    public static int runnerCount = 0;
    public static String marketId = "";
    public static int selectedIndex = 0;
    public static String lastBackRate2 = "";
    public static String lastLayRate2 = "";
    public static String selectedRate = "";
    public static String selectionId = "";
    public static String betType = "";
    public static String runnerName = "";
    public static String betSide = "";
    public static String betRate = "";
    public static String lastBackRate = "";
    public static String lastLayRate = "";

    public static void replaceSelections(List<RunnerInfo> newItems) {
        // Clear and then copy. Passing settledBets itself leaves it empty.
        settledBets.clear();
        settledBets.addAll(newItems);
    }

    public static void showPlaceBetSheet(
            Context context,
            Activity activity,
            List<AmountEntry> chips, int selectedIndex, List<FancyMarket> runners, String stackMin, String stackMax, String maxProfit, InplayDetailsContract.View2 view
    ) {
        // Debounce: a second open within 1000 ms of the last click is ignored. The place-bet
        // button shares lastClickTime, so a place tap within a second of opening is ignored too.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // A new scheduler is made on every opening and stored in the static field. The dismiss
        // listener reads that field, so it stops whichever scheduler is current when the dismiss
        // happens.
        scheduler = Executors.newScheduledThreadPool(1);
        // Clear the bet state that statics carry over from the previous sheet before this one
        // fills it in.
        lastLayRate = "";
        lastBackRate = "";
        betRate = "";
        betSide = "";
        runnerName = "";
        betType = "";
        selectionId = "";
        selectedRate = "";
        lastLayRate2 = "";
        lastBackRate2 = "";
        AppConfig.fastBetMode = false;
        AppConfig.autoLogout = true;

        PlaceBetSheet.selectedIndex = selectedIndex;
        // selectedIndex must be a valid index into runners, or get throws before any view is
        // shown.
        FancyMarket runner = runners.get(selectedIndex);
        runnerCount = runners.size();
        // Kept so the poll can find this runner again by market id after the list's size changes.
        marketId = runner.getMarketId();

        View sheetView = activity.getLayoutInflater().inflate(R.layout.place_bet_khado, null);
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(sheetView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        dialog.setOnDismissListener(dialog1 -> {
            try {
                // shutdown stops new ticks, awaitTermination(0) returns at once, and shutdownNow
                // then cancels what is left. An interrupt skips the rest of the try, but
                // searchQuery is still cleared.
                if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
                    scheduler.shutdown();
                    scheduler.awaitTermination(0, TimeUnit.SECONDS);
                    scheduler.shutdownNow();
                }
            } catch (InterruptedException ignored) {
            }
            AppConfig.searchQuery = "";
        });

        // ---------------- Views ----------------
        View clMainView = sheetView.findViewById(R.id.clMainView);
        LinearLayout llBack = sheetView.findViewById(R.id.ll_back);
        TextView tvBackRate = sheetView.findViewById(R.id.tv_back_rate);
        TextView tvBackAmount = sheetView.findViewById(R.id.tv_back_amount);
        LinearLayout llLay = sheetView.findViewById(R.id.ll_lay);
        TextView tvLayRate = sheetView.findViewById(R.id.tv_lay_rate);
        TextView tvLayAmount = sheetView.findViewById(R.id.tv_lay_amount);
        TextView tvTeamOne = sheetView.findViewById(R.id.tv_team_one);
        TextView tvBall = sheetView.findViewById(R.id.tvBall);
        TextView tvStackMinMax = sheetView.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = sheetView.findViewById(R.id.tvMaxProfit);
        EditText tvBackCount = sheetView.findViewById(R.id.tvBackCount);
        ImageView ivLayMinus = sheetView.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = sheetView.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus = sheetView.findViewById(R.id.ivLayPlus);
        ImageView ivBackMinus = sheetView.findViewById(R.id.ivBackMinus);
        ImageView ivBackPlus = sheetView.findViewById(R.id.ivBackPlus);
        RecyclerView rvMyAmount = sheetView.findViewById(R.id.rvMyAmount);
        TextView tvCancelBet = sheetView.findViewById(R.id.tvCancelBet);
        TextView tvPlaceBet = sheetView.findViewById(R.id.tvPlaceBet);
        FrameLayout flSuspended1 = sheetView.findViewById(R.id.flSuspended1);
        TextView tvSuspended1 = sheetView.findViewById(R.id.tvSuspended1);
        AppUtils.setupNumericKeypad(sheetView, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context,"", "yes","all");

        tvStackMinMax.setText("STAKE : "+stackMin+" - "+stackMax);
        tvMaxProfit.setText("MAX-PROFIT : "+maxProfit);
        tvTeamOne.setText(org.apache.commons.c.a_2.a(runner.getTitle()));
        tvBall.setText(runner.getDifference());
        // A null or empty yes value shows as "00", and the same fallback is used in the poll.
        tvBackRate.setText(!(runner.getYes() == null || runner.getYes().equals("")) ? runner.getYes() : "00");
        tvBackAmount.setText(!(runner.getYesRate() == null || runner.getYesRate().equals("")) ? runner.getYesRate() : "00");
        // Only the yes side is offered here, so the lay row keeps fixed placeholders.
        tvLayRate.setText("-");
        tvLayAmount.setText("--");

        // Six stake chips per row.
        rvMyAmount.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        rvMyAmount.setNestedScrollingEnabled(false);

        EditBetAmountAdapter inlayDetailsChipsAdapter = new EditBetAmountAdapter(context, chips, tvLayCount, tvBackAmount,
                tvLayAmount, tvPlaceBet, new androidx.fragment.app.e(), "F1", betSide);
        rvMyAmount.setAdapter(inlayDetailsChipsAdapter);
        inlayDetailsChipsAdapter.setSide("yes");

        // Pre-fill the bet only when the toggle is on and the yes value is a real rate, not blank,
        // "-" or "0".
        if (AppConfig.toggleU && !runner.getYes().trim().equals("") && !runner.getYes().trim().equals("-") && !runner.getYes().trim().equals("0")) {
            try {
                tvLayCount.setText("0");
                betType = "yes";
                tvBackCount.setText(runner.getYes());
                betRate = runner.getYesRate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // ---------------- Listeners ----------------
        llBack.setOnClickListener(v -> {
            // currentRunners is refreshed outside this class. When its size differs from
            // runnerCount, selectedIndex may point at another runner, so taps are ignored until
            // the poll finds the index again.
            if (currentRunners.isEmpty() || runnerCount != currentRunners.size()) return;
            FancyMarket runner1 = currentRunners.get(PlaceBetSheet.selectedIndex);

            if (!runner1.getYes().trim().equals("") && !runner1.getYes().trim().equals("-") && !runner1.getYes().trim().equals("0")) {
                try {
                    AppConfig.toggleU = true;
                    tvLayCount.setText("0");
                    AppUtils.setupNumericKeypad(sheetView, tvCancelBet, tvPlaceBet, ivLayMinus, ivLayPlus, tvBackCount, tvLayCount, context, "", "yes","all");
                    inlayDetailsChipsAdapter.setSide("yes");
                    betType = "yes";
                    tvBackCount.setText(runner1.getYes());
                    betRate = runner1.getYesRate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tvLayCount.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable editable) {
                if (!tvLayCount.getText().toString().trim().equals("")){
                    if (!tvBackAmount.getText().toString().equals("") && !tvBackAmount.getText().toString().equals("00")) {
                        try {
                            // Worked example: rate text "90" and stake "500" give 90 * 500 / 100 =
                            // 450. Multiplying first limits the loss to the final division, so 95
                            // * 15 / 100 = 14. Non-numeric text such as "1.5" is caught and the
                            // label is left as it was.
                            long k = Long.parseLong(tvBackAmount.getText().toString());
                            // Rates of 0 or 1 leave the place-bet text as it was.
                            if (k>1){
                                k = k * Long.parseLong(tvLayCount.getText().toString()) / 100;
                                AppUtils.setPlaceBetText(tvPlaceBet, k+"");
                            }
                        } catch (Exception e) { e.printStackTrace(); }
                    }
                }else {
                    AppUtils.setPlaceBetText(tvPlaceBet, "0");
                }
            }
        });

        tvCancelBet.setOnClickListener(v -> {
            // Reset the stake so the next opening does not start from this amount.
            tvLayCount.setText("0");
            dialog.dismiss();
        });

        tvPlaceBet.setOnClickListener(view1 -> {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
            lastClickTime = SystemClock.elapsedRealtime();

            if (!AppUtils.isNetworkConnected(context)) {
                Toasts.showError(activity, context.getString(R.string.error_internet));
                return;
            }

            if (currentRunners.isEmpty() || runnerCount != currentRunners.size()) return;

            FancyMarket fancyMarket = currentRunners.get(PlaceBetSheet.selectedIndex);

            // Checked against the latest polled data, not what the sheet displays, so a market
            // that was just suspended is refused.
            if (fancyMarket.getBallRunning()==1 || fancyMarket.getSuspended()==1){
                Toasts.showError(activity, context.getString(R.string.bet_canceled));
                return;
            }

            String amount = tvLayCount.getText().toString();
            String oddValue = fancyMarket.getYesRate();

            // betRate is only set when yes is chosen (pre-fill or a back-row tap). If it is still
            // "" from the reset, or the polled rate has moved since then, the bet is refused as
            // rate changed.
            if (oddValue.equals(betRate)) {
                JsonObject params = new JsonObject();
                params.a(context.getString(R.string.pksize),amount);
                params.a(context.getString(R.string.pkprice), tvBackCount.getText().toString());
                params.a(context.getString(R.string.pkrunner),fancyMarket.getTitle() + "-" +fancyMarket. getDifference());
                params.a(context.getString(R.string.pkbettype),betType);
                params.a(context.getString(R.string.pkmtype), fancyMarket.getMType());
                params.a(context.getString(R.string.pkmarketid), fancyMarket.getMarketId());
                params.a(context.getString(R.string.pkeventid), fancyMarket.getEventId());
                params.a(context.getString(R.string.pkselectionid), fancyMarket.getMarketId());
                params.a(context.getString(R.string.pkrate),oddValue);
                params.a(context.getString(R.string.pkeventname), AppConfig.userName);
                params.a(context.getString(R.string.pkmarketname),fancyMarket.getTitle() + "-" + fancyMarket.getDifference());
                params.a(context.getString(R.string.pksportsid), fancyMarket.getSportId());
                view.placeBet(PrefsManager.getToken(), PrefsManager.getUserId(), params);
                // Dismiss first; the stake is cleared after the request has been handed to
                // view.placeBet.
                dialog.dismiss();
                tvLayCount.setText("0");
            } else {
                Toasts.showError(activity, context.getString(R.string.rate_changed));
            }
        });

        ivBackMinus.setOnClickListener(view1 -> {
            // Blank or "-" means there is no rate to step.
            if (tvBackCount.getText().toString().equals("") || tvBackCount.getText().toString().equals("-")) return;
            try {
                long k = Long.parseLong(tvBackCount.getText().toString());
                // Stepping down stops at 1 and never reaches 0 or below.
                if (k > 1) tvBackCount.setText((k - 1) + "");
            } catch (Exception e) { e.printStackTrace(); }
        });

        ivBackPlus.setOnClickListener(view1 -> {
            if (tvBackCount.getText().toString().equals("") || tvBackCount.getText().toString().equals("-")) return;
            try {
                long k = Long.parseLong(tvBackCount.getText().toString());
                tvBackCount.setText((k + 1) + "");
            } catch (Exception e) { e.printStackTrace(); }
        });

        // ---------------- Polling Refresh ----------------
        if (!scheduler.isShutdown() && !scheduler.isTerminated()) {
            // Runs immediately and then every 300 ms. Each tick is posted to the UI thread because
            // it touches views.
            scheduler.scheduleAtFixedRate(() -> activity.runOnUiThread(() -> {
                // After a size change, look the runner up again by market id. If it is found,
                // adopt the new index and skip drawing for this tick. If it is gone, the bet is
                // cancelled and the sheet closes.
                if (currentRunners.isEmpty() || runnerCount != currentRunners.size()) {
                    int indexItem = AppUtils.indexOfItem(currentRunners, PlaceBetSheet.marketId);

                    if (indexItem != -1){
                        PlaceBetSheet.selectedIndex = indexItem;
                        runnerCount = currentRunners.size();
                    }else {
                        Toasts.showError(activity, context.getString(R.string.bet_canceled));
                        dialog.dismiss();
                    }
                    return;
                }

                FancyMarket updatedRunner = currentRunners.get(PlaceBetSheet.selectedIndex);
                tvTeamOne.setText(org.apache.commons.c.a_2.a(updatedRunner.getTitle()));
                tvBall.setText(updatedRunner.getDifference());
                tvBackRate.setText(!(updatedRunner.getYes() == null || updatedRunner.getYes().equals("")) ? updatedRunner.getYes() : "00");
                tvBackAmount.setText(!(updatedRunner.getYesRate() == null || updatedRunner.getYesRate().equals("")) ? updatedRunner.getYesRate() : "00");

                // Blink the back row when its rate changed since the last poll
                String curLayRate = "";
                // Despite its name, lastLayRate holds the previous yes value. The first value seen
                // is only recorded: "" then "45" gives no blink, while "45" then "46" blinks.
                if (!lastLayRate.equals("")) {
                    if (!lastLayRate.equals(!(updatedRunner.getYes() == null || updatedRunner.getYes().equals("")) ? updatedRunner.getYes() : "")) {
                        AppUtils.blinkBackDark(context, llBack);
                    }
                    if (!(updatedRunner.getYes() == null || updatedRunner.getYes().equals(""))) {
                        curLayRate = updatedRunner.getYes();
                    }
                } else if (!(updatedRunner.getYes() == null || updatedRunner.getYes().equals(""))) {
                    curLayRate = updatedRunner.getYes();
                }
                // An empty yes value resets this to "", so the next real value is treated as a
                // first value and does not blink.
                lastLayRate = curLayRate;

                // Suspended takes precedence over ball running when both flags are set.
                if (updatedRunner.getSuspended() == 1) {
                    flSuspended1.setVisibility(View.VISIBLE);
                    tvSuspended1.setText("Suspended");
                } else if (updatedRunner.getBallRunning() == 1) {
                    flSuspended1.setVisibility(View.VISIBLE);
                    tvSuspended1.setText("Ball Running");
                } else {
                    flSuspended1.setVisibility(View.GONE);
                }

            }), 0, 300, TimeUnit.MILLISECONDS);
        }
    }
}
