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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.helper.AmountEntry;
import com.app.best.ui.favorites.FavoritesContract.FavoritesPresenter;
import com.app.best.ui.home.sports_list.sports_tabs.BetAmountAdapter;
import com.app.best.ui.inplay_details.InPlayModels.FancyMarket;
import com.app.best.ui.inplay_details.InPlayModels.RunnerInfo;
import com.app.best.ui.inplay_details.InPlayModels.RunnerState;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.utility.Toasts;
import com.app.best.wuwexchange.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Builds and runs the bottom sheet for placing a bet on one runner. All selection state is kept in
 * static fields, so only one sheet's values are live at a time, and each new sheet resets them.
 */
public class FancyBetSheet2 {

    public static List<RunnerInfo> runnerRows = new ArrayList<>();
    public static List<RunnerState> marketRows = new ArrayList<>();
    public static List<FancyMarket> backSelections = new ArrayList<>();
    public static List<FancyMarket> laySelections = new ArrayList<>();
    public static List<FancyMarket> layRunners = new ArrayList<>();
    public static List<FancyMarket> suspendedRunners = new ArrayList<>();
    public static List<FancyMarket> activeItems = new ArrayList<>();
    public static List<FancyMarket> adapterRows = new ArrayList<>();
    /**
     * Read here and never written. It is indexed with the same selectedIndex as the runners list
     * passed in. Every action below checks that its size still equals runnerCount before reading
     * from it.
     */
    public static List<RunnerState> betRowsK = new ArrayList<>();
    public static List<RunnerState> cashOutRows = new ArrayList<>();
    public static List<RunnerInfo> backOddsList = new ArrayList<>();
    public static List<RunnerInfo> betRowsO = new ArrayList<>();

    /**
     * Shared by opening the sheet and by Place, so a Place tap within 1000 ms of opening is
     * ignored, and so is an open within 1000 ms of a Place.
     */
    public static long lastClickTime = 0;
    public static int runnerCount = 0;
    public static String marketId = "";
    public static int selectedIndex = 0;
    public static String runnerName = "";
    public static String betType = "";
    public static String selectionId = "";
    public static String selectedRate = "";
    public static String lastBackRate = "";
    public static String lastLayPrice = "";
    public static ScheduledExecutorService refreshExecutor;

    public static void showPlaceBetSheet(Context context, Activity activity,
                                          List<AmountEntry> amounts,
                                          int clickedIndex,
                                          List<RunnerState> runners,
                                          String minStake,
                                          String maxStake,
                                          String maxProfit,
                                          FavoritesPresenter presenter, String marketName) {

        // Drops a second open within one second, such as a double tap on a runner, so two sheets
        // and two executors are not created.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Each sheet gets its own single-thread scheduler for the refresh loop, and the dismiss
        // listener stops it. The field is overwritten on every open.
        refreshExecutor = Executors.newScheduledThreadPool(1);
        // Clears the previous sheet's selection. An empty selectedRate makes Place refuse with
        // run_changed until a side with a valid price is picked. An empty last price makes the
        // first refresh tick record the price without blinking.
        runnerName="";
        betType="";
        selectionId="";
        selectedRate="";
        lastLayPrice="";
        lastBackRate="";

        AppConfig.fastBetMode=false;
        AppConfig.autoLogout=true;

        // Kept for the click handlers and the refresh loop, which look up the live row as
        // betRowsK.get(selectedIndex) rather than using the snapshot in runners.
        selectedIndex = clickedIndex;
        // Throws IndexOutOfBoundsException if clickedIndex is outside runners.
        RunnerState clickedRunner = runners.get(clickedIndex);
        runnerCount = runners.size();
        marketId = clickedRunner.getMarketId();

        // Inflate layout
        View sheetView = activity.getLayoutInflater().inflate(R.layout.place_bet_mo, null);
        BottomSheetDialog sheet = new BottomSheetDialog(context);
        sheet.setContentView(sheetView);
        sheet.setCanceledOnTouchOutside(false); // stay open on outside touch
        sheet.show();
        // shutdown() stops new ticks, and awaitTermination(0) returns at once. shutdownNow() then
        // interrupts a tick in progress. Resetting walletBalance to "0" means the next sheet
        // starts with no preset stake, so its amount grid and keypad are shown again.
        sheet.setOnDismissListener(dialog -> {
            try {
                if (!refreshExecutor.isShutdown() && !refreshExecutor.isTerminated()) {
                    refreshExecutor.shutdown();
                    refreshExecutor.awaitTermination(0, TimeUnit.SECONDS);
                    refreshExecutor.shutdownNow();
                }
            }
            catch (InterruptedException e) {
            }
            AppConfig.searchQuery="";
            AppConfig.walletBalance="0";

        });
        sheetView.findViewById(R.id.clMainView);
        ConstraintLayout clBookTwo=sheetView.findViewById(R.id.clBookTwo);
        TextView tvTeam2=sheetView.findViewById(R.id.tvTeam2);
        TextView tvTeam2bookOld=sheetView.findViewById(R.id.tvTeam2BookOld);
        TextView tvTeam2bookNew=sheetView.findViewById(R.id.tvTeam2BookNew);

        ConstraintLayout clBookThree=sheetView.findViewById(R.id.clBookThree);
        TextView tvTeam3=sheetView.findViewById(R.id.tvTeam3);
        TextView tvTeam3bookOld=sheetView.findViewById(R.id.tvTeam3BookOld);
        TextView tvTeam3bookNew=sheetView.findViewById(R.id.tvTeam3BookNew);

        // INVISIBLE keeps the space for the other runners' books until the first refresh tick
        // fills and shows them.
        clBookTwo.setVisibility(View.INVISIBLE);
        clBookThree.setVisibility(View.INVISIBLE);

        // Back/Lay layouts and text views
        LinearLayout llBack = sheetView.findViewById(R.id.ll_back);
        TextView tvBackRate = sheetView.findViewById(R.id.tv_back_rate);
        TextView tvBackAmount = sheetView.findViewById(R.id.tv_back_amount);
        LinearLayout llLay = sheetView.findViewById(R.id.ll_lay);
        TextView tvLayRate = sheetView.findViewById(R.id.tv_lay_rate);
        TextView tvLayAmount = sheetView.findViewById(R.id.tv_lay_amount);
        TextView tvTeamName = sheetView.findViewById(R.id.tv_team_one);
        TextView tvProLossOld=sheetView.findViewById(R.id.tvProfLossOld);
        TextView tvProLossNew=sheetView.findViewById(R.id.tvProfLossNew);

        // Stake/Profit
        TextView tvStakeMinMax = sheetView.findViewById(R.id.tvStackMinMax);
        TextView tvMaxProfit = sheetView.findViewById(R.id.tvMaxProfit);

        // Editable text
        EditText tvBackCount = sheetView.findViewById(R.id.tvBackCount);
        ImageView ivBackMinus=sheetView.findViewById(R.id.ivBackMinus);
        ImageView ivBackPlus=sheetView.findViewById(R.id.ivBackPlus);
        ivBackMinus.setVisibility(View.INVISIBLE);
        ivBackPlus.setVisibility(View.INVISIBLE);

        ImageView ivLayMinus=sheetView.findViewById(R.id.ivLayMinus);
        EditText tvLayCount = sheetView.findViewById(R.id.tvLayCount);
        ImageView ivLayPlus=sheetView.findViewById(R.id.ivLayPlus);


        RecyclerView rvAmounts = sheetView.findViewById(R.id.rvMyAmount);
        View clKeyBoard=sheetView.findViewById(R.id.clKeyBoard);
        // Buttons
        TextView btnCancel = sheetView.findViewById(R.id.tvCancelBet);
        TextView btnPlace = sheetView.findViewById(R.id.tvPlaceBet);

        FrameLayout flSuspended=sheetView.findViewById(R.id.flSuspended);
        TextView tvSuspended=sheetView.findViewById(R.id.tvSuspended);



        // AppConfig.loggedIn acts as the side selector in this sheet: true is back, false is lay.
        // The back and lay taps below flip it.
        String type = AppConfig.loggedIn ? "back" : "lay";

        // Keypad setup
        AppUtils.setupNumericKeypad(sheetView,btnCancel, btnPlace, ivLayMinus, ivLayPlus,
                tvBackCount, tvLayCount, context, "",type,"all");

        // Populate values
        tvStakeMinMax.setText("STAKE : " + minStake + " - " + maxStake);
        tvMaxProfit.setText("MAX-PROFIT : " + maxProfit);
        tvTeamName.setText(org.apache.commons.c.a_2.a(clickedRunner.getRunner()));
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        double proLOs = 0;
        // Text that is not a number is still shown as-is. proLOs stays 0 and the text is coloured
        // as profit.
        if(clickedRunner.getProfitLoss()!=null&&!clickedRunner.getProfitLoss().equals("")){
            tvProLossOld.setText(clickedRunner.getProfitLoss());
            try {
                proLOs = Double.parseDouble(clickedRunner.getProfitLoss());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            tvProLossOld.setText("0");
        }
        if (proLOs > 0) {
            tvProLossOld.setTextColor(context.getResources().getColor(R.color.profit_color));
        }else if (proLOs < 0) {
            tvProLossOld.setTextColor(context.getResources().getColor(R.color.loss_color));
        } else {
            tvProLossOld.setTextColor(context.getResources().getColor(R.color.profit_color));
        }
        tvProLossNew.setText("");
        tvTeam2bookNew.setText("");
        tvTeam3bookNew.setText("");

        // A missing, blank or "-" price or size is shown as "0.00". The same rule is applied on
        // every refresh tick.
        String backRate = (clickedRunner.getBackPrice() != null &&
                !clickedRunner.getBackPrice().trim().equals("") &&
                !clickedRunner.getBackPrice().trim().equals("-")) ? clickedRunner.getBackPrice() : "0.00";
        tvBackRate.setText(backRate);

        String backAmount = (clickedRunner.getBackSize() != null &&
                !clickedRunner.getBackSize().trim().equals("") &&
                !clickedRunner.getBackSize().trim().equals("-")) ? clickedRunner.getBackSize() : "0.00";
        tvBackAmount.setText(backAmount);

        String layRate = (clickedRunner.getLayPrice() != null &&
                !clickedRunner.getLayPrice().trim().equals("") &&
                !clickedRunner.getLayPrice().trim().equals("-")) ? clickedRunner.getLayPrice() : "0.00";
        tvLayRate.setText(layRate);

        String layAmount = (clickedRunner.getLaySize() != null &&
                !clickedRunner.getLaySize().trim().equals("") &&
                !clickedRunner.getLaySize().trim().equals("-")) ? clickedRunner.getLaySize() : "0.00";
        tvLayAmount.setText(layAmount);

        // amount grid and keypad are hidden when a stake is already preset
        if(!AppConfig.walletBalance.equals("0")) {
            // A preset stake (walletBalance not "0") also makes Place send cashOutData.
            rvAmounts.setVisibility(View.GONE);
            clKeyBoard.setVisibility(View.GONE);
        }else{
            rvAmounts.setVisibility(View.VISIBLE);
            clKeyBoard.setVisibility(View.VISIBLE);
        }
        // Six quick-stake amounts per row.
        rvAmounts.setLayoutManager(new GridLayoutManager(context, 6,GridLayoutManager.VERTICAL,false));
        rvAmounts.setNestedScrollingEnabled(false);
        BetAmountAdapter adapter = new BetAmountAdapter(context, amounts, tvLayCount, tvBackCount, btnPlace, new androidx.fragment.app.e(), "MSMO", "");
        rvAmounts.setAdapter(adapter);
        adapter.setSide(AppConfig.loggedIn ? "back" : "lay");


        try {
            // Preselects the side from the flag. tvBackCount holds the rate and tvLayCount holds
            // the stake. If the price on that side is null, blank or "0", nothing is selected and
            // Place stays blocked.
            if (AppConfig.loggedIn) {
                // Back active
                if (clickedRunner.getBackPrice() != null && !clickedRunner.getBackPrice().trim().equals("") && !clickedRunner.getBackPrice().trim().equals("0")) {
                    tvLayCount.setText("0");
                    selectedRate=clickedRunner.getBackPrice();
                    tvBackCount.setText(clickedRunner.getBackPrice());
                    selectionId=""+clickedRunner.getSecId();
                    betType="back";
                    runnerName=clickedRunner.getRunner();
                }
            } else {
                // Lay active
                if (clickedRunner.getLayPrice() != null && !clickedRunner.getLayPrice().trim().equals("") && !clickedRunner.getLayPrice().trim().equals("0")) {
                    tvLayCount.setText("0");
                    betType="lay";
                    selectedRate=clickedRunner.getLayPrice();
                    tvBackCount.setText(clickedRunner.getLayPrice());
                    runnerName=clickedRunner.getRunner();
                    selectionId=""+clickedRunner.getSecId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Back layout click
        llBack.setOnClickListener(v -> {
            // Acts only while betRowsK still has one row per runner. Otherwise the tap does
            // nothing, and the next refresh tick dismisses the sheet.
            if(!betRowsK.isEmpty()&&runnerCount==betRowsK.size()) {

                // The rate comes from the live row, but selectionId and runnerName still come from
                // the runner captured when the sheet opened.
                RunnerState clicked = betRowsK.get(selectedIndex);
                if (clicked != null) {
                    if (clicked.getBackPrice() != null && !clicked.getBackPrice().trim().equals("") && !clicked.getBackPrice().trim().equals("0")) {
                        try {
                            // Switching to back flips the global side flag. It rebuilds the keypad
                            // and the amount adapter for that side and resets the stake to "0".
                            if (!AppConfig.loggedIn) {
                                AppConfig.loggedIn = true;
                            }

                            AppUtils.setupNumericKeypad(sheetView,btnCancel, btnPlace, ivLayMinus, ivLayPlus,
                                    tvBackCount, tvLayCount, context, "","back","all");

                            adapter.setSide("back");

                            AppConfig.fastBetMode=false;
                            AppConfig.autoLogout=true;
                            tvLayCount.setText("0");
                            selectedRate = clicked.getBackPrice();
                            tvBackCount.setText(clicked.getBackPrice());
                            selectionId = "" + clickedRunner.getSecId();
                            betType = "back";
                            runnerName = clickedRunner.getRunner();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Lay layout click
        llLay.setOnClickListener(v -> {
            // Same guard as the back tap. A lay price of null, blank or "0" leaves the current
            // side unchanged.
            if(!betRowsK.isEmpty()&&runnerCount==betRowsK.size()) {
                RunnerState clicked = betRowsK.get(selectedIndex);
                if (clicked != null) {
                    if (clicked.getLayPrice() != null && !clicked.getLayPrice().trim().equals("") && !clicked.getLayPrice().trim().equals("0")) {
                        try {
                            if (AppConfig.loggedIn) {
                                AppConfig.loggedIn = false;
                            }

                            AppUtils.setupNumericKeypad(sheetView,btnCancel, btnPlace, ivLayMinus, ivLayPlus,
                                    tvBackCount, tvLayCount, context, "","lay","all");

                            adapter.setSide("lay");
                            tvLayCount.setText("0");
                            AppConfig.loggedIn = false;
                            betType = "lay";
                            selectedRate = clicked.getLayPrice();
                            tvBackCount.setText(clicked.getLayPrice());
                            runnerName = clickedRunner.getRunner();
                            selectionId = "" + clickedRunner.getSecId();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });


        // Recomputes the Place button text and matched P/L whenever the stake changes.
        tvLayCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the stake shows 0 on the button and zeroes the matched values on the
                // current side.
                if (!tvLayCount.getText().toString().trim().equals("")) {
                    if (!tvBackCount.getText().toString().equals("") && !tvBackCount.getText().toString().equals("-")) {
                        try {
                            double backRate = Double.parseDouble(tvBackCount.getText().toString());
                            if (backRate > 0) {
                                // The profit is rate × stake / 100, rounded to two places by
                                // "#.##". For example, rate 80 and stake 500 give 400.0, and rate
                                // 125 and stake 100 give 125.0. A rate of 0 or below leaves the
                                // button unchanged. A stake that does not parse is caught and also
                                // changes nothing.
                                double profit = (backRate * Double.parseDouble(tvLayCount.getText().toString())) / 100;
                                profit = Double.parseDouble(decimalFormat.format(profit));

                                // On the back side the button shows the profit. On the lay side it
                                // shows the stake, and the matched values are passed in swapped
                                // order.
                                if(AppConfig.loggedIn){
                                    AppUtils.setPlaceBetText(btnPlace,""+profit);
                                    AppUtils.setMatchedPlValues(String.valueOf(profit),tvLayCount.getText().toString());
                                }else{
                                    AppUtils.setPlaceBetText(btnPlace,tvLayCount.getText().toString());
                                    AppUtils.setMatchedPlValuesSwapped(String.valueOf(profit),tvLayCount.getText().toString());
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if(AppConfig.loggedIn){
                        AppUtils.setMatchedPlValues("0","0");
                    }else{
                        AppUtils.setMatchedPlValuesSwapped("0","0");
                    }
                    AppUtils.setPlaceBetText(btnPlace,"0");
                }
            }
        });
        // Set after the watcher is attached so the watcher fires once. The Place button then
        // starts with a value worked out from any preset stake.
        tvLayCount.setText(AppConfig.walletBalance);

        // Clears the bet inputs before dismissing. The dismiss listener then stops the refresh
        // loop.
        btnCancel.setOnClickListener(v -> {
            AppUtils.resetBetInputs();
            tvLayCount.setText("0");
            sheet.dismiss();
        });

        // Uses the same one-second debounce as opening, so a double tap sends one bet.
        btnPlace.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            if(AppUtils.isNetworkConnected(context)){
                // If betRowsK no longer matches runnerCount, the tap does nothing. The refresh
                // tick will cancel the sheet.
                if(!betRowsK.isEmpty()&&runnerCount==betRowsK.size()){
                    RunnerState clickedRunner1=betRowsK.get(selectedIndex);
                    // A live row that is ball-running or suspended rejects the bet with
                    // bet_canceled.
                    if(clickedRunner1!=null&&clickedRunner1.getBallRunning()!=1&&clickedRunner1.getSuspended()!=1) {
                        // An empty or "0" selectedRate means no side had a valid price when
                        // chosen.
                        if(selectedRate==null||selectedRate.equals("")||selectedRate.equals("0")){
                            Toasts.showShortFailureToast(activity,context.getString(R.string.run_changed));
                            return;
                        }else if(clickedRunner1.getBallRunning()==1||clickedRunner1.getSuspended()==1){
                            Toasts.showShortFailureToast(activity,context.getString(R.string.bet_canceled));
                            return ;
                        }
                        if (betType.equals("back")) {
                            clickedRunner1.getBackPrice();
                        } else if (betType.equals("lay")) {
                            clickedRunner1.getLayPrice();
                        }
                        // The stake comes from tvLayCount. Both price and rate come from
                        // tvBackCount, which holds the rate at the moment the side was picked, not
                        // the latest refreshed rate.
                        String stake=tvLayCount.getText().toString();
                        JsonObject formFields=new JsonObject();
                        formFields.addProperty(context.getString(R.string.pksize),stake);
                        formFields.addProperty(context.getString(R.string.pkprice),tvBackCount.getText().toString());
                        formFields.addProperty(context.getString(R.string.pkrunner),runnerName);
                        formFields.addProperty(context.getString(R.string.pkbettype),betType);
                        formFields.addProperty(context.getString(R.string.pkmtype),clickedRunner1.getMType());
                        formFields.addProperty(context.getString(R.string.pkmarketid),clickedRunner1.getMarketId());
                        formFields.addProperty(context.getString(R.string.pkeventid),clickedRunner1.getEventId());
                        formFields.addProperty(context.getString(R.string.pkselectionid),clickedRunner1.getSecId());
                        formFields.addProperty(context.getString(R.string.pkrate),tvBackCount.getText().toString());
                        formFields.addProperty(context.getString(R.string.pkeventname),AppConfig.userName);
                        formFields.addProperty(context.getString(R.string.pkmarketname),marketName);
                        formFields.addProperty(context.getString(R.string.pksportsid),clickedRunner1.getSportId());
                        // With a preset stake, one cashOutData entry is added for every row in
                        // betRowsK, not just the selected one. Empty prices go through
                        // zeroIfEmpty, and a null or empty profit_loss is sent as "0".
                        if(!AppConfig.walletBalance.equals("0")) {
                            JsonArray cashoutArray = new JsonArray();
                            for (int i = 0; i < betRowsK.size(); i++) {
                                JsonObject formFields1 = new JsonObject();
                                formFields1.addProperty("backprice", BookUtils.zeroIfEmpty(betRowsK.get(i).getBackPrice()));
                                formFields1.addProperty("layprice", BookUtils.zeroIfEmpty(betRowsK.get(i).getLayPrice()));
                                formFields1.addProperty("marketId", betRowsK.get(i).getMarketId());
                                formFields1.addProperty("selectionId", betRowsK.get(i).getSecId());
                                formFields1.addProperty("profit_loss", betRowsK.get(i).getProfitLoss() == null || betRowsK.get(i).getProfitLoss().isEmpty() ? "0" : betRowsK.get(i).getProfitLoss());
                                formFields1.addProperty("runnerName", betRowsK.get(i).getRunner());
                                cashoutArray.add(formFields1);
                            }
                            formFields.add("cashOutData", cashoutArray);
                        }
                        // The sheet closes right after the request is handed to the presenter,
                        // without waiting for its result.
                        presenter.toggleFavorite(PrefsManager.getToken(),PrefsManager.getEventSlug(),formFields);
                        sheet.dismiss();
                        tvLayCount.setText("0");
                        AppUtils.resetBetInputs();
                    } else {
                        Toasts.showShortFailureToast(activity,context.getString(R.string.bet_canceled));
                        return;
                    }
                }
            }else{
                Toasts.showShortFailureToast(activity,context.getString(R.string.error_internet));
            }

        });



        // Scheduling on a shut-down executor would throw RejectedExecutionException.
        if (refreshExecutor.isShutdown() || refreshExecutor.isTerminated()) return;

        // refresh rates, suspension state and books every 300 ms while the sheet is open
        refreshExecutor.scheduleAtFixedRate(() -> activity.runOnUiThread(() -> {
            // Each tick runs on the UI thread. If betRowsK stops holding one row per runner, the
            // tick shows bet_canceled and dismisses the sheet, and that also stops the loop.
            if (!betRowsK.isEmpty()&&runnerCount==betRowsK.size()) {
                RunnerState r = betRowsK.get(selectedIndex);

                tvBackRate.setText((r.getBackPrice() != null &&
                        !r.getBackPrice().trim().equals("") &&
                        !r.getBackPrice().trim().equals("-")) ? r.getBackPrice() : "0.00");

                tvBackAmount.setText((r.getBackSize() != null &&
                        !r.getBackSize().trim().equals("") &&
                        !r.getBackSize().trim().equals("-")) ? r.getBackSize() : "0.00");

                // Blinks only when a recorded price changes. When the price becomes empty, "" is
                // stored, so the next non-empty price is recorded without a blink.
                if (!lastBackRate.equals("")) {
                    String newBack = (r.getBackPrice() != null && !r.getBackPrice().equals("")) ? r.getBackPrice() : "";

                    if (!lastBackRate.equals(newBack)) {
                        AppUtils.blinkBackDark(context, llBack);
                    }
                    lastBackRate = newBack;
                } else {
                    lastBackRate = (r.getBackPrice() != null && !r.getBackPrice().equals("")) ? r.getBackPrice() : "";
                }


                tvLayRate.setText((r.getLayPrice() != null &&
                        !r.getLayPrice().trim().equals("") &&
                        !r.getLayPrice().trim().equals("-")) ? r.getLayPrice() : "0.00");

                tvLayAmount.setText((r.getLaySize() != null &&
                        !r.getLaySize().trim().equals("") &&
                        !r.getLaySize().trim().equals("-")) ? r.getLaySize() : "0.00");


                // Same rule as the back price, applied to the lay side.
                if (!lastLayPrice.equals("")) {
                    String newLay = (r.getLayPrice() != null && !r.getLayPrice().equals("")) ? r.getLayPrice() : "";

                    if (!lastLayPrice.equals(newLay)) {
                        AppUtils.blinkBackLay(context, llLay);
                    }
                    lastLayPrice = newLay;
                } else {
                    lastLayPrice = (r.getLayPrice() != null && !r.getLayPrice().equals("")) ? r.getLayPrice() : "";
                }

                // Suspended takes priority over ball running. The overlay hides only when neither
                // flag is 1.
                if(r.getSuspended()==1){
                    flSuspended.setVisibility(View.VISIBLE);
                    tvSuspended.setText("Suspended");
                }else{
                    if(r.getBallRunning()!=1){
                        flSuspended.setVisibility(View.GONE);
                    }else{
                        flSuspended.setVisibility(View.VISIBLE);
                        tvSuspended.setText("Ball Running");
                    }
                }

                // The third book row is shown only when there are more than two runners.
                if (betRowsK.size()>2)
                    clBookThree.setVisibility(View.VISIBLE);
                else
                    clBookThree.setVisibility(View.GONE);

                // The selected runner's change goes on the main P/L line. The other runners fill
                // book two and book three in index order. Selected 0 puts 1 in two and 2 in three.
                // Selected 1 puts 0 in two and 2 in three. Selected 2 puts 0 in two and 1 in
                // three. Rows past index 2 are not shown.
                for (int i = 0; i < betRowsK.size(); i++) {
                    RunnerState r1 = betRowsK.get(i);
                    if(i==selectedIndex){
                        // An exposureText of "0" hides every projected value.
                        if (AppConfig.exposureText.equals("0")) {
                            tvProLossNew.setText("");
                            tvProLossNew.setTextColor(context.getResources().getColor(R.color.profit_color));

                        } else {
                            // The selected runner's projection adds AppConfig.balanceText to its
                            // old P/L. The other runners add exposureText instead. For example, an
                            // old P/L of -50 and a balanceText of 200 show " ➝ 150.0". If
                            // balanceText does not parse, 0 is shown.
                            double plOld = (!tvProLossOld.getText().toString().equals("") && !tvProLossOld.getText().toString().equals("0")) ?
                                    Double.parseDouble(tvProLossOld.getText().toString()) : 0.0;
                            double exposure = 0;
                            try {
                                exposure = BookUtils.roundToTwoDecimals(Double.parseDouble(AppConfig.balanceText) + plOld);
                            } catch (Exception ignored) {

                            }

                            tvProLossNew.setText(" ➝ " + exposure);

                            if (exposure > 0) {
                                tvProLossNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                            } else if (exposure < 0) {
                                tvProLossNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                            } else {
                                tvProLossNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                            }
                        }
                    }else  if (i == 0 || (i == 1 && selectedIndex!=2)) {
                        clBookTwo.setVisibility(View.VISIBLE);
                        tvTeam2.setText(org.apache.commons.c.a_2.a(r1.getRunner()));
                        double plOld = 0;
                        // An empty or null P/L is shown as "0" and counts as 0 in the projection.
                        if (r1.getProfitLoss() != null && !r1.getProfitLoss().equals("")) {
                            tvTeam2bookOld.setText(r1.getProfitLoss());
                            plOld = Double.parseDouble(r1.getProfitLoss());
                        } else {
                            tvTeam2bookOld.setText("0");
                        }
                        if (plOld > 0) {
                            tvTeam2bookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                        }else if (plOld < 0) {
                            tvTeam2bookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
                        } else {
                            tvTeam2bookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                        }
                        if (AppConfig.exposureText.equals("0")) {
                            tvTeam2bookNew.setText("");
                            tvTeam2bookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                        }else {
                            // The projection adds exposureText to this runner's old book. For
                            // example, an old book of 120 and an exposureText of -300 show " ➝
                            // -180.0".
                            double exposure = (!tvTeam2bookOld.getText().toString().equals("") && !tvTeam2bookOld.getText().toString().equals("0")) ?
                                    Double.parseDouble(tvTeam2bookOld.getText().toString()) : 0.0;
                            exposure = BookUtils.roundToTwoDecimals(Double.parseDouble(AppConfig.exposureText) + exposure);
                            tvTeam2bookNew.setText(" ➝ " + exposure);

                            if (exposure > 0) {
                                tvTeam2bookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                            }else if (exposure < 0) {
                                tvTeam2bookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                            } else {
                                tvTeam2bookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                            }
                        }
                    }   else if ((i == 1 && selectedIndex==2) || i == 2) {
                        clBookThree.setVisibility(View.VISIBLE);
                        tvTeam3.setText(org.apache.commons.c.a_2.a(r1.getRunner()));
                        double plOld = 0;
                        // Same rules as book two, for the runner shown in the third row.
                        if (r1.getProfitLoss() != null && !r1.getProfitLoss().isEmpty()) {
                            tvTeam3bookOld.setText(r1.getProfitLoss());
                            plOld = Double.parseDouble(r1.getProfitLoss());
                        } else {
                            tvTeam3bookOld.setText("0");
                        }
                        if (plOld > 0) {
                            tvTeam3bookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                        }else if (plOld < 0) {
                            tvTeam3bookOld.setTextColor(context.getResources().getColor(R.color.loss_color));
                        } else {
                            tvTeam3bookOld.setTextColor(context.getResources().getColor(R.color.profit_color));
                        }
                        if (AppConfig.exposureText.equals("0")) {
                            tvTeam3bookNew.setText("");
                            tvTeam3bookNew.setTextColor(context.getResources().getColor(R.color.profit_color));

                        } else {
                            double exposure = (!tvTeam3bookOld.getText().toString().equals("") && !tvTeam3bookOld.getText().toString().equals("0")) ?
                                    Double.parseDouble(tvTeam3bookOld.getText().toString()) : 0.0;
                            exposure =  BookUtils.roundToTwoDecimals(Double.parseDouble(AppConfig.exposureText) + exposure);
                            tvTeam3bookNew.setText(context.getString(R.string.expect_book_arrow) + exposure);

                            if (exposure > 0) {
                                tvTeam3bookNew.setTextColor(context.getResources().getColor(R.color.profit_color));

                            }else if (exposure < 0) {
                                tvTeam3bookNew.setTextColor(context.getResources().getColor(R.color.loss_color));
                            } else {
                                tvTeam3bookNew.setTextColor(context.getResources().getColor(R.color.profit_color));
                            }
                        }
                    }
                }
            }else {
                Toasts.showShortFailureToast(activity,context.getString(R.string.bet_canceled));
                sheet.dismiss();
            }
        }), 0, 300, TimeUnit.MILLISECONDS);
    }

}
