/*
 * Static helpers for the betting screens. They find runner prices inside market odds lists and
 * stamp each runner with a suspended flag, build the book, bet, rules, notice and logout dialogs,
 * and write history lists to xlsx files in the public Downloads folder with Apache POI. They also
 * drive a custom numeric keypad and copy profit, wallet, balance and exposure strings into
 * AppConfig static fields, which other screens read later. The shared state is AppConfig together
 * with the two static flags below. The keypad's key taps depend on AppConfig.fastBetMode and
 * AppConfig.autoLogout, which the price and quantity field taps set first. Before Android 13,
 * checkStoragePermissions is the check that goes ahead of the export writes.
 */
package com.app.best.utility;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.app.best.ui.account_statement.model.AccountStatementEntry;
import com.app.best.ui.bet_history.model.BetHistoryItem;
import com.app.best.ui.casino_bet_history.model.CasinoHistoryItem;
import com.app.best.ui.inplay_details.DetailPresenter;
import com.app.best.ui.inplay_details.InplayDetailsContract;
import com.app.best.ui.inplay_details.response.MatchedGroup;
import com.app.best.ui.inplay_details.response.UnmatchedGroup;
import com.app.best.ui.inplay_details.cricket_football_tenis.matched.MatchedAdapter;
import com.app.best.ui.inplay_details.cricket_football_tenis.bets.FancyBookAdapter;
import com.app.best.ui.inplay_details.cricket_football_tenis.bets.FancyPrice;
import com.app.best.ui.inplay_details.cricket_football_tenis.bets.MatchedBet;
import com.app.best.ui.inplay_details.cricket_football_tenis.bets.MatchedBetAdapter;
import com.app.best.ui.inplay_details.cricket_football_tenis.odds2.ProfitLossItem;
import com.app.best.ui.inplay_details.bets.BetHeaderAdapter;
import com.app.best.ui.inplay_details.detail.model.FancyMarket;
import com.app.best.ui.inplay_details.response2.MarketOdds;
import com.app.best.ui.inplay_details.response2.RunnerPrices;
import com.app.best.ui.inplay_details.unmatched.MarketHeaderAdapter;
import com.app.best.ui.login.LoginActivity;
import com.app.best.wuwexchange.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Holds no instance state: every member is static, so the two flags below are shared by all
 * callers on all screens.
 */
public class AppUtils {
    /**
     * Each flag holds 1 for a suspended or closed market and 0 for any other status. findSelection
     * writes only suspendedFlag and findFirstSelection writes only altSuspendedFlag, so one lookup
     * never changes the other's value. Each flag is set again before it is copied onto a runner.
     * Because they are static, each keeps the result for the last matched market, and any code in
     * this package can read it.
     */
    static int suspendedFlag = 1, altSuspendedFlag = 1;

    /**
     * Returns the position of the first market whose id equals item exactly, with letter case
     * counted, or -1 when none does or the list is empty. Example: ids [A, B, B] with item B gives
     * 1, and item b gives -1.
     */
    public static int indexOfItem(List<FancyMarket> itemList, String item) {
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).getMarketId().equals(item)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Looks up runner sid in market mid and stamps the runner with 1 (suspended or closed) or 0
     * (open) before returning it. Markets at index 0, 1 and 2 are tried in turn with a
     * case-sensitive id match. Only when none of those three matches does the scan below search
     * the whole list while ignoring case. The returned RunnerPrices is the list's own element, so
     * the new status is seen by everything that holds that odds list.
     */
    public static RunnerPrices findSelection(List<MarketOdds> oddsArray, String mid, String sid) {
        // A status of SUSPENDED or CLOSED in any letter case keeps the flag at 1, and every other
        // status counts as open. The flag is set before the runner loop, so the value that
        // setIsStatus writes always belongs to this market and not to one from an earlier call.
        if (oddsArray.size() > 0 && oddsArray.get(0).getMarketId().equals(mid)) {
            suspendedFlag = 1;
            if (oddsArray.get(0).getStatus().equalsIgnoreCase("SUSPENDED") ||
                    oddsArray.get(0).getStatus().equalsIgnoreCase("CLOSED")) {
                suspendedFlag = 1;
            } else {
                suspendedFlag = 0;
            }

            if (oddsArray.get(0) != null && oddsArray.get(0).getOdds() != null) {
                for (int k = 0; k < oddsArray.get(0).getOdds().size(); k++) {
                    // Selection ids are compared ignoring case, so a sid of "abc" finds a runner
                    // stored as "ABC". The first runner with that id wins.
                    RunnerPrices selection = (RunnerPrices) oddsArray.get(0).getOdds().get(k);

                    if (selection.getSelectionId().equalsIgnoreCase(sid)) {
                        selection.setIsStatus(suspendedFlag);
                        return selection;
                    }
                }
            }
            // Reached when market 0 had the id but no odds list or no runner with this sid. The
            // null is returned here and the other markets are not searched.
            return null;
        } else {
            // Second slot, tried only when market 0 has a different id. It uses the same flag and
            // runner steps as the first slot and also returns null on a miss without looking
            // further.
            if (oddsArray.size() > 1 && oddsArray.get(1).getMarketId().equals(mid)) {
                suspendedFlag = 1;
                if (oddsArray.get(1).getStatus().equalsIgnoreCase("SUSPENDED") ||
                        oddsArray.get(1).getStatus().equalsIgnoreCase("CLOSED")) {
                    suspendedFlag = 1;
                } else {
                    suspendedFlag = 0;
                }

                if (oddsArray.get(1) != null && oddsArray.get(1).getOdds() != null) {
                    for (int k = 0; k < oddsArray.get(1).getOdds().size(); k++) {
                        RunnerPrices selection = (RunnerPrices) oddsArray.get(1).getOdds().get(k);

                        if (selection.getSelectionId().equalsIgnoreCase(sid)) {
                            selection.setIsStatus(suspendedFlag);
                            return selection;
                        }
                    }
                }
                return null;
            } else {
                // Third slot. Example: ids [A, B, C, D] with mid D fail all three fixed checks, so
                // the runner is found by the scan below.
                if (oddsArray.size() > 2 && oddsArray.get(2).getMarketId().equals(mid)) {
                    suspendedFlag = 1;
                    if (oddsArray.get(2).getStatus().equalsIgnoreCase("SUSPENDED") ||
                            oddsArray.get(2).getStatus().equalsIgnoreCase("CLOSED")) {
                        suspendedFlag = 1;
                    } else {
                        suspendedFlag = 0;
                    }
                    if (oddsArray.get(2) != null && oddsArray.get(2).getOdds() != null) {
                        for (int k = 0; k < oddsArray.get(2).getOdds().size(); k++) {
                            RunnerPrices selection = (RunnerPrices) oddsArray.get(2).getOdds().get(k);

                            if (selection.getSelectionId().equalsIgnoreCase(sid)) {
                                selection.setIsStatus(suspendedFlag);
                                return selection;
                            }
                        }
                    }
                    return null;
                } else {
                    // Fallback scan over every market, matching mid ignoring case. Unlike the
                    // fixed slots, a market that matches but lacks the runner does not end the
                    // search: the loop moves on to later markets. Example: ids [A, B, C, d] with
                    // mid D miss the three case-sensitive slots, and this loop finds d.
                    if (oddsArray != null && oddsArray.size() > 0) {
                        for (int i = 0; i < oddsArray.size(); i++) {
                            if (mid.equalsIgnoreCase(oddsArray.get(i).getMarketId())) {
                                suspendedFlag = 1;
                                if (oddsArray.get(i).getStatus().equalsIgnoreCase("SUSPENDED") ||
                                        oddsArray.get(i).getStatus().equalsIgnoreCase("CLOSED")) {
                                    suspendedFlag = 1;
                                } else {
                                    suspendedFlag = 0;
                                }
                                for (int k = 0; k < oddsArray.get(i).getOdds().size(); k++) {
                                    RunnerPrices selection = (RunnerPrices) oddsArray.get(i).getOdds().get(k);

                                    if (selection.getSelectionId().equalsIgnoreCase(sid)) {
                                        selection.setIsStatus(suspendedFlag);
                                        Log.d("oddArLoo", " : return");
                                        return selection;
                                    }
                                }
                            }
                        }
                    }
                    // Null when the list is empty, or when no market in the scan holds a runner
                    // with this sid.
                    return null;
                }

            }
        }
    }

    /**
     * Puts the balance and exposure texts back to "0". These are the same two fields that
     * setMatchedPlValues and its swapped form write.
     */
    public static void resetPlaceAmounts() {
        AppConfig.balanceText = "0";
        AppConfig.exposureText = "0";
    }

    /**
     * Shows a two-tab dialog for one fancy market. The book tab shows the yes and no profit or
     * loss from the ProfitLossItem, and the bets tab lists matchedBetList through MatchedAdapter.
     * A null activity returns before anything is built. The main title is the first matched bet's
     * runner name, and it keeps the layout's own text when the list is empty.
     */
    public static void showBookFancyThreeDialog(Activity activity, com.app.best.ui.inplay_details.cricket_football_tenis.matched.ProfitLossItem profitLossItemArrayList, List<MatchedBet> matchedBetList) {
        if (activity == null) {
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.D1NoTitleDim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.book_fancy_three_dialog);
        ImageView closeView = dialog.findViewById(R.id.ivCloseView);
        TextView tvBookTitle = dialog.findViewById(R.id.tvBookTitle);
        TextView tvBetsTitle = dialog.findViewById(R.id.tvBetsTitle);
        View viewLineBook = dialog.findViewById(R.id.lineBook);
        View viewLinebet = dialog.findViewById(R.id.lineBet);
        final ConstraintLayout clMyBook = dialog.findViewById(R.id.clMyBook);
        final ConstraintLayout clMyBets = dialog.findViewById(R.id.clMyBets);
        TextView tvBookTitleMain = dialog.findViewById(R.id.tvBookTitleMain);
        if (matchedBetList.size() > 0) {
            tvBookTitleMain.setText(matchedBetList.get(0).getRunnerName());
        }
        TextView tvBackPL = (TextView) dialog.findViewById(R.id.tvBackPL);
        TextView tvLayPL = (TextView) dialog.findViewById(R.id.tvLayPL);

        // A null or empty value shows "00" and takes the profit colour. A present value is read
        // with Integer.parseInt to pick the colour: zero and above use profit_colorPL and below
        // zero use loss_color. Example: "-150" takes the loss colour and "0" the profit colour.
        if (profitLossItemArrayList.getYesProfitLoss() != null && !profitLossItemArrayList.getYesProfitLoss().equals("")) {
            tvBackPL.setText(profitLossItemArrayList.getYesProfitLoss());
        } else {
            tvBackPL.setText("00");
        }

        if (profitLossItemArrayList.getYesProfitLoss() != null && !profitLossItemArrayList.getYesProfitLoss().equals("")) {
            if (Integer.parseInt(profitLossItemArrayList.getYesProfitLoss()) >= 0)
                tvBackPL.setTextColor(activity.getResources().getColor(R.color.profit_colorPL));
            else
                tvBackPL.setTextColor(activity.getResources().getColor(R.color.loss_color));
        } else {
            tvBackPL.setTextColor(activity.getResources().getColor(R.color.profit_colorPL));
        }
        // The no side follows the same text and colour rules as the yes side above.
        if (profitLossItemArrayList.getNoProfitLoss() != null && !profitLossItemArrayList.getNoProfitLoss().equals("")) {
            tvLayPL.setText(profitLossItemArrayList.getNoProfitLoss());
        } else {
            tvLayPL.setText("00");
        }

        if (profitLossItemArrayList.getNoProfitLoss() != null && !profitLossItemArrayList.getNoProfitLoss().equals("")) {
            if (Integer.parseInt(profitLossItemArrayList.getNoProfitLoss()) >= 0)
                tvLayPL.setTextColor(activity.getResources().getColor(R.color.profit_colorPL));
            else
                tvLayPL.setTextColor(activity.getResources().getColor(R.color.loss_color));
        } else {
            tvLayPL.setTextColor(activity.getResources().getColor(R.color.profit_colorPL));
        }

        // The list is vertical. setHasFixedSize tells it that item changes will not change its own
        // size, and nested scrolling is turned off so it takes no part in a parent's nested
        // scroll.
        RecyclerView recyclerView = dialog.findViewById(R.id.rvMatchedInPlayList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        MatchedAdapter matchedAdapter = new MatchedAdapter(activity, matchedBetList);
        recyclerView.setAdapter(matchedAdapter);
        // Closing only dismisses. The dialog is also cancelable, so Back or an outside tap closes
        // it the same way.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Tab switch: the chosen title and underline turn white, the other title dims to white_80
        // and its underline turns transparent, and then only the chosen panel stays visible. The
        // bets handler below mirrors this, so after any tap exactly one of the two panels is
        // shown.
        tvBookTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvBookTitle.setTextColor(activity.getResources().getColor(R.color.white));
                viewLineBook.setBackgroundColor(activity.getResources().getColor(R.color.white));

                tvBetsTitle.setTextColor(activity.getResources().getColor(R.color.white_80));
                viewLinebet.setBackgroundColor(activity.getResources().getColor(R.color.color_transparent));

                if (clMyBook.getVisibility() == View.GONE) {
                    clMyBook.setVisibility(View.VISIBLE);
                }
                clMyBets.setVisibility(View.GONE);
            }
        });
        tvBetsTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvBetsTitle.setTextColor(activity.getResources().getColor(R.color.white));
                viewLinebet.setBackgroundColor(activity.getResources().getColor(R.color.white));

                tvBookTitle.setTextColor(activity.getResources().getColor(R.color.white_80));
                viewLineBook.setBackgroundColor(activity.getResources().getColor(R.color.color_transparent));
                if (clMyBets.getVisibility() == View.GONE) {
                    clMyBets.setVisibility(View.VISIBLE);
                }
                clMyBook.setVisibility(View.GONE);
            }
        });

        dialog.show();
    }

    /**
     * Shows the rules dialog with betIdsData as its title. The rules body keeps whatever text the
     * layout gives it, because tvPRRules is not set here. The close button, Back or an outside tap
     * dismisses it.
     */
    public static void showPrRulesDialog(Activity activity, String betIdsData) {
        final Dialog dialog = new Dialog(activity, R.style.D1NoTitleDim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.pr_rules_dialog);
        ImageView closeView = dialog.findViewById(R.id.ivCloseView);
        TextView tvTitleRules = dialog.findViewById(R.id.tvTitleRules);
        TextView tvPRRules = dialog.findViewById(R.id.tvPRRules);
        tvTitleRules.setText(betIdsData);
        closeView.setOnClickListener(v -> {
            dismissDialog(dialog, v);
        });

        dialog.show();
    }

    /**
     * Shows an image preview. A non-null imageUri is set straight on the view, so filePath is only
     * used when imageUri is null. In that case Glide loads filePath as a bitmap and shows the
     * loading placeholder until it arrives. Glide.with(activity) ties the load to that activity's
     * lifecycle.
     */
    public static void showImagePreviewDialog(Activity activity, String filePath, Uri imageUri) {
        final Dialog dialog = new Dialog(activity, R.style.D1NoTitleDim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.preview_image_dialog);
        ImageView closeView = dialog.findViewById(R.id.ivCloseView);
        ImageView preViewUTR = dialog.findViewById(R.id.preViewUTR);

        if (imageUri != null) {
            preViewUTR.setImageURI(imageUri);

        } else {
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.ic_loading_images);
            com.bumptech.glide.Glide.with(activity).asBitmap().load(filePath).apply(options).into(preViewUTR);
        }
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Confirm dialog whose yes action depends on from, compared ignoring case. "logout" clears the
     * IsLogedIn preference, opens LoginActivity in a fresh task and finishes this activity. "exit"
     * sends the user to the home screen and finishes. Any other value only dismisses. The yes
     * label changes only for "exit"; otherwise the layout's text stays. The no button, Back or an
     * outside tap only dismisses.
     */
    public static void showLogoutConfirmDialog(Activity activity, String msg, String from) {
        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        // The layout is inflated with no parent because the builder's setView attaches it to the
        // dialog window itself.
        View dialoglayout = inflater.inflate(R.layout.dialog_logout, null);

        TextView tv_alert_description = dialoglayout.findViewById(R.id.tv_alert_description);
        TextView tv_yes_button = dialoglayout.findViewById(R.id.tv_yes_button);
        TextView tv_no_button = dialoglayout.findViewById(R.id.tv_no_button);

        alertbuilder.setView(dialoglayout);
        alertbuilder.setCancelable(true);
        if (from.equalsIgnoreCase("exit")) {
            tv_yes_button.setText("Yes, Exit!");
        }

        tv_alert_description.setText(msg);
        AlertDialog alert = alertbuilder.create();
        alert.setCanceledOnTouchOutside(true);
        tv_no_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });

        tv_yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                if (from.equalsIgnoreCase("logout")) {
                    PrefsManager prefData = new PrefsManager(activity);
                    prefData.setPref("IsLogedIn", "0");
                    Intent intent = new Intent(activity, LoginActivity.class);
                    // NEW_TASK together with CLEAR_TASK ends every activity already in the task
                    // before LoginActivity starts, so Back from the login screen cannot reach the
                    // logged-in screens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                } else if (from.equalsIgnoreCase("exit")) {
                    // The home intent only brings the launcher forward. The finish call below is
                    // what ends this activity.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                } else {
                    // Any from other than logout or exit returns here, so the activity is left
                    // running and only the dialog closes.
                    return;
                }
                activity.finish();
            }
        });
        alert.show();
    }

    /**
     * Two-tab dialog for a fancy market's book. The book tab lists fancyPriceList through
     * FancyBookAdapter, and the bets tab lists matchedBetList through MatchedBetAdapter. Both
     * lists get their adapters up front, so a tab tap only swaps panel visibility and title
     * colours, the same way showBookFancyThreeDialog does. The title comes from the first matched
     * bet's runner name when that list is not empty.
     */
    public static void showBookFancyTwoDialog(Activity activity, List<FancyPrice> fancyPriceList, List<MatchedBet> matchedBetList) {
        final Dialog dialog = new Dialog(activity, R.style.D1NoTitleDim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.book_fancy_two_dialog);
        ImageView closeView = dialog.findViewById(R.id.ivCloseView);
        TextView tvBookTitle = dialog.findViewById(R.id.tvBookTitle);
        TextView tvBetsTitle = dialog.findViewById(R.id.tvBetsTitle);
        final View viewLineBook = dialog.findViewById(R.id.lineBook);
        final View viewLinebet = dialog.findViewById(R.id.lineBet);
        final ConstraintLayout clMyBook = dialog.findViewById(R.id.clMyBook);
        final ConstraintLayout clMyBets = dialog.findViewById(R.id.clMyBets);
        TextView tvBookTitleMain = dialog.findViewById(R.id.tvBookTitleMain);

        if (matchedBetList.size() > 0) {
            tvBookTitleMain.setText(matchedBetList.get(0).getRunnerName());
        }

        // book fancy
        RecyclerView recyclerView = dialog.findViewById(R.id.rvBookList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        FancyBookAdapter adapterOne = new FancyBookAdapter(activity, fancyPriceList);
        recyclerView.setAdapter(adapterOne);

        // end  book fancy

        // matched books
        RecyclerView recyclerViewBets = dialog.findViewById(R.id.rvMatchedInPlayList);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(activity);
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewBets.setLayoutManager(linearLayoutManager1);
        recyclerViewBets.setNestedScrollingEnabled(false);
        recyclerViewBets.setHasFixedSize(true);
        MatchedBetAdapter adapterTwo = new MatchedBetAdapter(activity, matchedBetList);
        recyclerViewBets.setAdapter(adapterTwo);

        // end matched books


        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tvBookTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvBookTitle.setTextColor(activity.getResources().getColor(R.color.white));
                viewLineBook.setBackgroundColor(activity.getResources().getColor(R.color.white));

                tvBetsTitle.setTextColor(activity.getResources().getColor(R.color.white_80));
                viewLinebet.setBackgroundColor(activity.getResources().getColor(R.color.color_transparent));

                if (clMyBook.getVisibility() == View.GONE) {
                    clMyBook.setVisibility(View.VISIBLE);
                }
                clMyBets.setVisibility(View.GONE);
            }
        });
        tvBetsTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvBetsTitle.setTextColor(activity.getResources().getColor(R.color.white));
                viewLinebet.setBackgroundColor(activity.getResources().getColor(R.color.white));

                tvBookTitle.setTextColor(activity.getResources().getColor(R.color.white_80));
                viewLineBook.setBackgroundColor(activity.getResources().getColor(R.color.color_transparent));
                if (clMyBets.getVisibility() == View.GONE) {
                    clMyBets.setVisibility(View.VISIBLE);
                }
                clMyBook.setVisibility(View.GONE);
            }
        });

        dialog.show();
    }

    /**
     * Dialog with matched and unmatched tabs for one market. Matched groups always go to
     * BetHeaderAdapter. The unmatched tab title and its list exist only when mViewContractor is a
     * DetailPresenter; that contract is passed to MarketHeaderAdapter along with marketId and this
     * dialog. A shared records view is shown whenever the visible tab's list is empty, both when
     * the dialog opens and after each tab tap.
     */
    public static void showMatchedUnmatchedDialog(Activity activity, List<MatchedGroup> matchedBets, List<UnmatchedGroup> unmatchedBets, InplayDetailsContract.View2 mViewContractor, String marketId) {
        final Dialog dialog = new Dialog(activity, R.style.D1NoTitleDim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.matched_unm_bets);
        ImageView closeView = dialog.findViewById(R.id.ivCloseView);
        TextView tvMatched = dialog.findViewById(R.id.tvMatched);
        TextView tvUnMatched = dialog.findViewById(R.id.tvUnMatched);
        final View viewLineMatched = dialog.findViewById(R.id.lineMatched);
        final View viewLineUnMatched = dialog.findViewById(R.id.lineUnMatched);
        final View viewLinerecords = dialog.findViewById(R.id.viewRecords);
        final LinearLayout clMatchedInplayList = dialog.findViewById(R.id.clMatchedInplayList);
        final LinearLayout clUnMatchedInplayList = dialog.findViewById(R.id.clUnMatchedInplayList);
        TextView tvBookTitleMain = (TextView) dialog.findViewById(R.id.tvBookTitleMain);
        tvBookTitleMain.setText("Matched & Unmatched");
        // When the dialog opens, the visible tab is whichever panel the layout declares visible,
        // and the records view follows that tab's list. Example: the matched panel is visible and
        // matchedBets is empty, so the records view is shown.
        if (clMatchedInplayList.getVisibility() == View.VISIBLE) {
            if (matchedBets.isEmpty()) {
                if (viewLinerecords.getVisibility() == View.GONE) {
                    viewLinerecords.setVisibility(View.VISIBLE);
                }
            } else {
                if (viewLinerecords.getVisibility() == View.VISIBLE) {
                    viewLinerecords.setVisibility(View.GONE);
                }
            }
        } else if (clUnMatchedInplayList.getVisibility() == View.VISIBLE) {
            if (unmatchedBets.isEmpty()) {
                if (viewLinerecords.getVisibility() == View.GONE) {
                    viewLinerecords.setVisibility(View.VISIBLE);
                }
            } else {
                if (viewLinerecords.getVisibility() == View.VISIBLE) {
                    viewLinerecords.setVisibility(View.GONE);
                }
            }
        }

        // matched books
        RecyclerView recyclerViewBets = dialog.findViewById(R.id.rvMatchedInPlayList);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(activity);
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewBets.setLayoutManager(linearLayoutManager1);
        recyclerViewBets.setHasFixedSize(true);
        BetHeaderAdapter adapterTwo = new BetHeaderAdapter(activity, matchedBets);
        // Stable ids let the list keep each row's identity across data changes. RecyclerView
        // relies on the adapter's getItemId giving a distinct id for each row when this is on.
        adapterTwo.setHasStableIds(true);
        recyclerViewBets.setAdapter(adapterTwo);

        // end matched books

        // unmatched books
        if (mViewContractor != null && mViewContractor instanceof DetailPresenter) {
            tvUnMatched.setVisibility(View.VISIBLE);
            RecyclerView recyclerViewBuyBack = dialog.findViewById(R.id.rvUnMatchedInPlayList);
            LinearLayoutManager layoutManagerBuyBack = new LinearLayoutManager(activity);
            layoutManagerBuyBack.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerViewBuyBack.setLayoutManager(layoutManagerBuyBack);
            recyclerViewBuyBack.setHasFixedSize(true);
            MarketHeaderAdapter adapterOne = new MarketHeaderAdapter(activity, mViewContractor, unmatchedBets, marketId, dialog);
            adapterOne.setHasStableIds(true);
            recyclerViewBuyBack.setAdapter(adapterOne);
        }else{
            tvUnMatched.setVisibility(View.GONE);
        }

        // end unmatched books

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Matched tab tap: highlights the matched title, hides the unmatched panel and checks the
        // records view against matchedBets. Emptiness is read at tap time from the same list
        // object that was passed in.
        tvMatched.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvMatched.setTextColor(activity.getResources().getColor(R.color.white));
                viewLineMatched.setBackgroundColor(activity.getResources().getColor(R.color.white));

                tvUnMatched.setTextColor(activity.getResources().getColor(R.color.white_80));
                viewLineUnMatched.setBackgroundColor(activity.getResources().getColor(R.color.color_transparent));

                if (clMatchedInplayList.getVisibility() == View.GONE) {
                    clMatchedInplayList.setVisibility(View.VISIBLE);
                }
                clUnMatchedInplayList.setVisibility(View.GONE);

                if (matchedBets.isEmpty()) {
                    if (viewLinerecords.getVisibility() == View.GONE) {
                        viewLinerecords.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (viewLinerecords.getVisibility() == View.VISIBLE) {
                        viewLinerecords.setVisibility(View.GONE);
                    }
                }

            }
        });
        // Unmatched tab tap mirrors the matched one and checks unmatchedBets instead. It can only
        // be reached when the title was made visible above.
        tvUnMatched.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvUnMatched.setTextColor(activity.getResources().getColor(R.color.white));
                viewLineUnMatched.setBackgroundColor(activity.getResources().getColor(R.color.white));

                tvMatched.setTextColor(activity.getResources().getColor(R.color.white_80));
                viewLineMatched.setBackgroundColor(activity.getResources().getColor(R.color.color_transparent));
                if (clUnMatchedInplayList.getVisibility() == View.GONE) {
                    clUnMatchedInplayList.setVisibility(View.VISIBLE);
                }
                clMatchedInplayList.setVisibility(View.GONE);

                if (unmatchedBets.isEmpty()) {
                    if (viewLinerecords.getVisibility() == View.GONE) {
                        viewLinerecords.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (viewLinerecords.getVisibility() == View.VISIBLE) {
                        viewLinerecords.setVisibility(View.GONE);
                    }
                }

            }
        });

        dialog.show();
    }


    /**
     * Dismisses the dialog. The tapped view is passed along but not read.
     */
    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }


    /**
     * Writes one sheet with a bold, red, 14 pt header row and one row per entry starting at row 1.
     * The file goes to the public Downloads folder as "<exlTitle>-<timestamp>.xlsx". Returns
     * false when the file could not be written.
     */
    public static boolean exportAccountStatementExcel(String exlName, String exlTitle, List<AccountStatementEntry> accountStatementEntry) {
        // The header labels sit in row 0 with the bold style. Their order must match the cell
        // indexes 0 to 5 that are written for each entry below.
        String[] columns = {"Voucer_ID", "Settled_Date", "Narration", "Debit", "Credit", "Running_Balance"};
        Workbook workbook = new XSSFWorkbook();
        Sheet sheet = workbook.createSheet(exlName);

        Font headerFont = workbook.createFont();
        headerFont.setBold(true);
        headerFont.setFontHeightInPoints((short) 14);
        headerFont.setColor(IndexedColors.RED.getIndex());

        XSSFCellStyle headerCellStyle = (XSSFCellStyle) workbook.createCellStyle();
        headerCellStyle.setFont(headerFont);

        Row headerRow = sheet.createRow(0);
        int cellId;
        for (cellId = 0; cellId < columns.length; cellId++) {
            Cell cell = headerRow.createCell(cellId);
            cell.setCellValue(columns[cellId]);
            cell.setCellStyle(headerCellStyle);

        }
        // Data rows start at 1 because row 0 holds the header. rowId++ gives each entry its own
        // row in list order, and an empty list gives a file that holds only the header.
        int rowId = 1;
        for (AccountStatementEntry entry : accountStatementEntry) {
            Row row = sheet.createRow(rowId++);

            Cell cell = row.createCell(0);
            cell.setCellValue(entry.getVoucherId());
            cell = row.createCell(1);
            cell.setCellValue(BookUtils.formatDateTimeUs(entry.getSettledDate()));
            cell = row.createCell(2);
            cell.setCellValue(entry.getNarration());
            // A type of DEBIT in any case puts the amount under Debit and the text "0.00" under
            // Credit. Every other type, CREDIT included, is written as a credit. Example: type
            // "debit" with amount 250 gives Debit 250 and Credit "0.00".
            if (entry.getType().equalsIgnoreCase("DEBIT")) {
                cell = row.createCell(3);
                cell.setCellValue(entry.getAmount());

                cell = row.createCell(4);
                cell.setCellValue("0.00");
            } else {
                cell = row.createCell(3);
                cell.setCellValue("0.00");

                cell = row.createCell(4);
                cell.setCellValue(entry.getAmount());
            }

            cell = row.createCell(5);
            cell.setCellValue(entry.getRunningBalance());
        }

        // With no locale given, the month abbreviation and the AM/PM marker follow the device
        // language. The pattern shows a 24-hour hour next to an AM/PM marker, and the name only
        // goes down to seconds. Two exports with the same title in the same second therefore
        // target one file, and FileOutputStream replaces the earlier one.
        String currentDateandTime = new SimpleDateFormat("MMM-d-yyyy_HH-mm-ss_a").format(new Date());
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(path, exlTitle + "-" + currentDateandTime + ".xlsx");
        FileOutputStream outputStream = null;

        // Only an IOException turns into false, such as a Downloads file that cannot be opened.
        // Any other exception thrown while the sheet is written propagates to the caller, though
        // the finally block still closes the stream and the workbook. A failure to close is only
        // printed and does not change the result.
        try {
            outputStream = new FileOutputStream(file);
            workbook.write(outputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                workbook.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Same sheet layout and file naming as the account statement export, with eight bet columns.
     * The timestamp uses Locale.US, so the file name is the same on every device language. Returns
     * false when the file could not be written.
     */
    public static boolean exportBetHistoryExcel(String exlName, String exlTitle, List<BetHistoryItem> betHistoryItem, String type) {
        // Eight header labels match the cell indexes 0 to 7 written for each bet below. The header
        // font is built the same way as in the account statement export.
        String[] columns = {"Id", "Description", "Side", "Price", "Stake", "Date", "PL", "Status"};
        Workbook workbook = new XSSFWorkbook();
        Sheet sheet = workbook.createSheet(exlName);

        Font headerFont = workbook.createFont();
        headerFont.setBold(true);
        headerFont.setFontHeightInPoints((short) 14);
        headerFont.setColor(IndexedColors.RED.getIndex());

        XSSFCellStyle headerCellStyle = (XSSFCellStyle) workbook.createCellStyle();
        headerCellStyle.setFont(headerFont);

        Row headerRow = sheet.createRow(0);
        int cellId;
        for (cellId = 0; cellId < columns.length; cellId++) {
            Cell cell = headerRow.createCell(cellId);
            cell.setCellValue(columns[cellId]);
            cell.setCellStyle(headerCellStyle);

        }
        int rowId = 1;
        for (BetHistoryItem betHist : betHistoryItem) {
            Row row = sheet.createRow(rowId++);

            // The Id column takes the oid of each item's nested id object.
            Cell cell = row.createCell(0);
            cell.setCellValue(betHist.getId().getOid());
            cell = row.createCell(1);
            cell.setCellValue(betHist.getDescription());
            cell = row.createCell(2);
            cell.setCellValue(betHist.getBType());

            // Price column rules when type is "bh". Fancy, fancy2, khado and ballbyball markets,
            // matched case-sensitively, show the price alone when the rate is exactly "100.00" or
            // "100", and otherwise show price and rate joined by a slash. Bookmaker and
            // bookmaker_2, in any case, show the rate. All other markets show the price. Any type
            // other than "bh" always shows the price. Example: a fancy bet with price 45 and rate
            // 90 shows the two formatted numbers as 45/90.
            cell = row.createCell(3);
            if (type.equals("bh")) {
                if (betHist.getMType().equals("fancy") || betHist.getMType().equals("fancy2") || betHist.getMType().equals("khado") || betHist.getMType().equals("ballbyball")) {
                    // Only these two exact strings skip the rate. A rate of "100.0" has different
                    // text and so takes the price/rate branch.
                    if (betHist.getRate().equals("100.00") || betHist.getRate().equals("100")) {
                        cell.setCellValue(BookUtils.formatDecimal(betHist.getPrice()));

                    } else {
                        cell.setCellValue(BookUtils.formatDecimal(betHist.getPrice()) + "/" + BookUtils.formatDecimal(betHist.getRate()));
                    }
                } else {
                    if (betHist.getMType().equalsIgnoreCase("bookmaker") ||
                            betHist.getMType().equalsIgnoreCase("bookmaker_2")) {
                        cell.setCellValue(BookUtils.formatDecimal(betHist.getRate()));
                    } else {
                        cell.setCellValue(BookUtils.formatDecimal(betHist.getPrice()));
                    }
                }

            } else {
                cell.setCellValue(BookUtils.formatDecimal(betHist.getPrice()));
            }
            // The stake goes through the same decimal formatting as the price, and the date uses
            // the bet's updatedOn value.
            cell = row.createCell(4);
            cell.setCellValue(BookUtils.formatDecimal(betHist.getSize()));

            cell = row.createCell(5);
            cell.setCellValue(BookUtils.formatDateTimeUs(betHist.getUpdatedOn()));

            cell = row.createCell(6);
            // P/L shows the win amount when the result is WIN in any case, and the loss amount for
            // every other result. The raw result text then goes into the Status column.
            if (betHist.getResult().equalsIgnoreCase("WIN")) {
                cell.setCellValue(betHist.getWin());
            } else {
                cell.setCellValue(betHist.getLoss());
            }

            cell = row.createCell(7);
            cell.setCellValue(betHist.getResult());
        }

        String currentDateandTime = new SimpleDateFormat("MMM-d-yyyy_HH-mm-ss_a", Locale.US).format(new Date());
        File path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS);
        File file = new File(path, exlTitle + "-" + currentDateandTime + ".xlsx");
        FileOutputStream outputStream = null;

        // Failure handling is the same as in the account statement export: only an IOException
        // gives false, and errors while closing are printed and ignored.
        try {
            outputStream = new FileOutputStream(file);
            workbook.write(outputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                workbook.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Five-column casino transaction sheet. The amount goes through BookUtils.formatDecimal, and
     * the timestamp uses the default locale. Returns false when the file could not be written.
     */
    public static boolean exportCasinoTransactionsExcel(String exlName, String exlTitle, List<CasinoHistoryItem> betHistoryItem, String type) {
        // Five header labels match the cells 0 to 4 written for each transaction. The type
        // argument is not read here.
        String[] columns = {"Id", "Description", "Amount", "Type", "Date"};
        Workbook workbook = new XSSFWorkbook();
        Sheet sheet = workbook.createSheet(exlName);

        Font headerFont = workbook.createFont();
        headerFont.setBold(true);
        headerFont.setFontHeightInPoints((short) 14);
        headerFont.setColor(IndexedColors.RED.getIndex());

        XSSFCellStyle headerCellStyle = (XSSFCellStyle) workbook.createCellStyle();
        headerCellStyle.setFont(headerFont);

        Row headerRow = sheet.createRow(0);
        int cellId;
        for (cellId = 0; cellId < columns.length; cellId++) {
            Cell cell = headerRow.createCell(cellId);
            cell.setCellValue(columns[cellId]);
            cell.setCellStyle(headerCellStyle);

        }
        int rowId = 1;
        for (CasinoHistoryItem betHist : betHistoryItem) {
            Row row = sheet.createRow(rowId++);
            Cell cell = row.createCell(0);
            cell.setCellValue(betHist.getId().getOid());
            cell = row.createCell(1);
            cell.setCellValue(betHist.getDescription());

            // Only the amount is formatted as a decimal; the id, description and type are written
            // as their getters return them.
            cell = row.createCell(2);
            cell.setCellValue(BookUtils.formatDecimal(betHist.getAmount()));

            cell = row.createCell(3);
            cell.setCellValue(betHist.getType());

            cell = row.createCell(4);
            cell.setCellValue(BookUtils.formatDateTimeUs(betHist.getCreatedDate()));
        }

        // Because the timestamp follows the device language here, the same export can get
        // different file names on devices with different languages.
        String currentDateandTime = new SimpleDateFormat("MMM-d-yyyy_HH-mm-ss_a").format(new Date());
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(path, exlTitle + "-" + currentDateandTime + ".xlsx");
        FileOutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(file);
            workbook.write(outputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                workbook.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Casino bet sheet. The P/L and Status columns are always written as "-", and the timestamp
     * uses Locale.US. Returns false when the file could not be written.
     */
    public static boolean exportCasinoBetsExcel(String exlName, String exlTitle, List<CasinoHistoryItem> betHistoryItem, String type) {
        // Same header layout as the bet history export, with P/L written as "P/L".
        String[] columns = {"Id", "Description", "Side", "Price", "Stake", "Date", "P/L", "Status"};
        Workbook workbook = new XSSFWorkbook();
        Sheet sheet = workbook.createSheet(exlName);

        Font headerFont = workbook.createFont();
        headerFont.setBold(true);
        headerFont.setFontHeightInPoints((short) 14);
        headerFont.setColor(IndexedColors.RED.getIndex());

        XSSFCellStyle headerCellStyle = (XSSFCellStyle) workbook.createCellStyle();
        headerCellStyle.setFont(headerFont);

        Row headerRow = sheet.createRow(0);
        int cellId;
        for (cellId = 0; cellId < columns.length; cellId++) {
            Cell cell = headerRow.createCell(cellId);
            cell.setCellValue(columns[cellId]);
            cell.setCellStyle(headerCellStyle);

        }
        int rowId = 1;
        for (CasinoHistoryItem betHist : betHistoryItem) {

            Row row = sheet.createRow(rowId++);
            Cell cell = row.createCell(0);
            cell.setCellValue(betHist.getId().getOid());
            cell = row.createCell(1);
            cell.setCellValue(betHist.getDescription());
            cell = row.createCell(2);
            cell.setCellValue(betHist.getSide());

            // The price goes through decimal formatting, but the stake in the next cell is written
            // as the getter returns it.
            cell = row.createCell(3);
            cell.setCellValue(BookUtils.formatDecimal(betHist.getPrice()));

            cell = row.createCell(4);
            cell.setCellValue(betHist.getStake());

            cell = row.createCell(5);
            cell.setCellValue(BookUtils.formatDateTimeUs(betHist.getCreatedDate()));

            // P/L and Status always get "-", whatever the item holds.
            cell = row.createCell(6);
            cell.setCellValue("-");

            cell = row.createCell(7);
            cell.setCellValue("-");

        }

        // Naming and failure handling follow the bet history export, with the month and marker in
        // English.
        String currentDateandTime = new SimpleDateFormat("MMM-d-yyyy_HH-mm-ss_a", Locale.US).format(new Date());
        File path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS);
        File file = new File(path, exlTitle + "-" + currentDateandTime + ".xlsx");
        FileOutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(file);
            workbook.write(outputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                workbook.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Uses a DecimalFormat built from the default locale's pattern, which groups thousands and
     * keeps at most three fraction digits, rounding half-even. With an English locale, "1234.5"
     * becomes "1,234.5", "2.0" becomes "2" and "1.23456" becomes "1.235". A null value makes
     * parseDouble throw, so null comes back unchanged.
     */
    public static String formatNumber(String value) {
        try {
            DecimalFormat decimalFormat = new DecimalFormat();
            decimalFormat.setDecimalSeparatorAlwaysShown(false);
            value = decimalFormat.format(Double.parseDouble(value));
        } catch (Exception e) {
            // not a number: the text is returned unchanged
        }
        return value;
    }

    /**
     * Returns the profit or loss of the first item whose secId equals key ignoring case. It
     * returns null when the list is empty or nothing matches, so callers must handle null as well
     * as the item's own value.
     */
    public static String findValueByKey(List<ProfitLossItem> profitLosList, String key) {
        if (profitLosList.size() > 0) {
            for (int i = 0; i < profitLosList.size(); i++) {
                if (profitLosList.get(i).getSecId().equalsIgnoreCase(key)) {
                    return profitLosList.get(i).getProfitLoss();
                }
            }
        }
        return null;
    }

    /**
     * key1 is matched against marketId and key2 against secId, both ignoring case, and the first
     * item that matches both wins. Example: items (m1, s1) and (m2, s1) with key1 m2 and key2 s1
     * return the second item's value.
     */
    public static String findValueByTwoKeys(List<ProfitLossItem> profitLosList, String key1, String key2) {
        if (profitLosList.size() > 0) {
            for (int i = 0; i < profitLosList.size(); i++) {
                if (profitLosList.get(i).getSecId().equalsIgnoreCase(key2) &&
                        profitLosList.get(i).getMarketId().equalsIgnoreCase(key1)) {
                    return profitLosList.get(i).getProfitLoss();
                }
            }
        }
        return null;
    }

    /**
     * Returns the first runner of the first market whose id matches mid ignoring case, stamped
     * through altSuspendedFlag with 1 for SUSPENDED or CLOSED and 0 otherwise. If that market's
     * odds list is null or empty, the method returns null at once and does not look at later
     * markets with the same id.
     */
    public static RunnerPrices findFirstSelection(List<MarketOdds> oddsArray, String mid) {
        if (oddsArray != null && oddsArray.size() > 0) {
            for (int i = 0; i < oddsArray.size(); i++) {

                if (mid.equalsIgnoreCase(oddsArray.get(i).getMarketId())) {
                    altSuspendedFlag = 1;
                    if (oddsArray.get(i).getStatus().equalsIgnoreCase("SUSPENDED") ||
                            oddsArray.get(i).getStatus().equalsIgnoreCase("CLOSED")) {
                        altSuspendedFlag = 1;
                    } else {
                        altSuspendedFlag = 0;
                    }

                    if (oddsArray.get(i).getOdds() != null && oddsArray.get(i).getOdds().size() > 0) {
                        if (oddsArray.get(i).getOdds().size() > 0) {
                            RunnerPrices selection = (RunnerPrices) oddsArray.get(i).getOdds().get(0);
                            selection.setIsStatus(altSuspendedFlag);

                            return selection;
                        }
                    } else {
                        return null;
                    }
                }
            }
        }
        return null;
    }


    /**
     * Clears the per-bet state kept in AppConfig: toggleS goes off, the wallet and profit texts go
     * back to "0", the selected position becomes -1 and the pending deep link is emptied.
     */
    public static void resetBetState() {
        AppConfig.toggleS = false;
        AppConfig.walletText = "0";
        AppConfig.selectedPosition = -1;
        AppConfig.profitText = "0";
        AppConfig.pendingDeepLink = "";
    }

    /**
     * AppConfig.autoRefresh acts as a one-shot gate. The dialog is built only when the flag is
     * true, and the flag is cleared first, so any further call returns quietly until other code
     * sets it true again. A burst of calls therefore produces at most one dialog.
     */
    public static void showSessionExpiredDialog(Activity activity) {
        if (AppConfig.autoRefresh) {
            AppConfig.autoRefresh = false;
        } else {
            return;
        }
        try {
            AlertDialog.Builder alertbuilder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = activity.getLayoutInflater();
            View dialoglayout = inflater.inflate(R.layout.dialog_logout, null);
            TextView tv_alert_description = dialoglayout.findViewById(R.id.tv_alert_description);
            TextView tv_yes_button = dialoglayout.findViewById(R.id.tv_yes_button);
            TextView tv_no_button = dialoglayout.findViewById(R.id.tv_no_button);
            alertbuilder.setView(dialoglayout);
            // The dialog ignores Back and outside taps. The yes button is hidden, so the
            // relabelled no button is the only way out, and it logs the user out.
            alertbuilder.setCancelable(false);
            tv_yes_button.setVisibility(View.GONE);
            tv_no_button.setText("Ok, Logout!");
            tv_alert_description.setText(activity.getResources().getString(R.string.session_expires_message));
            final AlertDialog alert = alertbuilder.create();
            alert.setCanceledOnTouchOutside(false);
            alert.setCancelable(false);
            tv_no_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alert.dismiss();

                    // The user is marked logged out in preferences before LoginActivity starts.
                    // This activity is not finished directly, but CLEAR_TASK removes it together
                    // with the rest of the task.
                    PrefsManager prefData = new PrefsManager(activity);
                    prefData.setPref("IsLogedIn", "0");

                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                }
            });
            tv_yes_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alert.dismiss();

                }
            });
            alert.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows msg as HTML in a cancelable dialog that the agree button closes. From Android N,
     * compact mode is used, which separates block elements with single line breaks; older versions
     * use the one-argument parser.
     */
    public static void showNoticeDialog(Activity activity, String msg) {
        final Dialog dialog = new Dialog(activity, R.style.D1NoTitleDim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.notice_dep_with_dialog);

        TextView tvDetails = dialog.findViewById(R.id.tvDetails);
        TextView tv_agree = dialog.findViewById(R.id.tv_agree);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvDetails.setText(Html.fromHtml(msg, Html.FROM_HTML_MODE_COMPACT));

        } else {
            tvDetails.setText(Html.fromHtml(msg));

        }
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Info dialog with an HTML message parsed in legacy mode. The button keeps the layout's own
     * label when positiveText is empty and closes the dialog. Back and outside taps close it as
     * well.
     */
    public static void showInfoDialog(Activity activity, String msg, String positiveText) {
        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_info, null);
        TextView tv_alert_description = dialoglayout.findViewById(R.id.tv_alert_description);
        TextView tv_yes_button = dialoglayout.findViewById(R.id.tv_yes_button);

        alertbuilder.setView(dialoglayout);
        alertbuilder.setCancelable(true);
        if(!positiveText.isEmpty()) {
            tv_yes_button.setText(positiveText);
        }

        tv_alert_description.setText(HtmlCompat.fromHtml(msg, HtmlCompat.FROM_HTML_MODE_LEGACY));
        AlertDialog alert = alertbuilder.create();
        alert.setCanceledOnTouchOutside(true);
        tv_yes_button.setOnClickListener((View.OnClickListener) v -> {
            dismissAlertDialog(alert, v);
        });
        alert.show();
    }

    private static void dismissAlertDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Only whether leftMargin is zero, and whether it equals rightMargin, is used; the numbers
     * themselves never become pixels. (0, 5) gives left 0 and right 1sdp, (3, 5) gives 1sdp on
     * both sides, and (5, 5) gives left 1sdp and right 0. Top and bottom are always 2sdp.
     */
    public static void setViewMargins(Context context, View view, int leftMargin, int rightMargin) {
        int oneSdp, twoSdp;
        oneSdp = (int)context.getResources().getDimensionPixelSize(R.dimen._1sdp);
        twoSdp = (int)context.getResources().getDimensionPixelSize(R.dimen._2sdp);
        int left,right;

        if(leftMargin == 0) {
            left = 0;
            right = oneSdp;
        }else if(leftMargin != rightMargin) {
            left = oneSdp;
            right = oneSdp;
        } else {
            left = oneSdp;
            right = 0;
        }

        // Layout params that are not MarginLayoutParams leave the view unchanged. requestLayout is
        // needed because editing the params object in place does not trigger a new layout by
        // itself.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, twoSdp, right, twoSdp);
            view.requestLayout();
        }
    }


    /**
     * Shows drawableFirst and then, 100 ms later, drawableReverse. The no-argument Handler binds
     * to the calling thread's Looper, so this must run on a thread that has one, normally the main
     * thread. Each call posts its own restore, so quick repeated calls end on the last restore
     * posted.
     */
    public static void blinkBackground(Context context, View view, int drawableFirst, int drawableReverse) {
        view.setBackground(ContextCompat.getDrawable(context,drawableFirst));
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setBackground(ContextCompat.getDrawable(context, drawableReverse));
            }
        }, 100);
    }
    /**
     * Same blink for a lay cell, held for 250 ms. lay_riffle is set afterwards whatever background
     * the layout had before the call.
     */
    public static void blinkBackLay(Context context, LinearLayout linearLayout) {
        linearLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.lay_dark_blink));
        // Delay in milliseconds
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // set the previous drawable back
                linearLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.lay_riffle));
            }
        }, 250);
    }
    /**
     * Back-side form of blinkBackLay: back_dark_blink for 250 ms, then back_riffle.
     */
    public static void blinkBackDark(Context context, LinearLayout linearLayout) {
        linearLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.back_dark_blink));
        // Delay in milliseconds
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // set the previous drawable back
                linearLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.back_riffle));
            }
        }, 250);
    }

    /**
     * A favUnfav of exactly 1 shows the filled icon. Null and every other value show the normal
     * icon.
     */
    public static void setFavoriteIcon(ImageView imageView, Integer favUnfav, Context context) {
        imageView.setImageDrawable(ContextCompat.getDrawable(context, (favUnfav != null && favUnfav == 1) ? R.drawable.ic_fav_filled : R.drawable.ic_fav_normal));
    }
    /**
     * The mirror of setFavoriteIcon: 1 shows the normal icon, and null or any other value shows
     * the filled one.
     */
    public static void setUnfavoriteIcon(ImageView imageView, Integer favUnfav, Context context){
        imageView.setImageDrawable(ContextCompat.getDrawable(context, (favUnfav != null && favUnfav == 1) ? R.drawable.ic_fav_normal : R.drawable.ic_fav_filled));
    }
    /**
     * Returns the updated favourite state, and the icon changes only when that state differs from
     * isAlready. The caller must keep the returned value because the boolean is passed by value.
     * Example: favUnfav 1 with isAlready false shows the filled icon and returns true; calling
     * again with true returns true and changes nothing.
     */
    public static boolean toggleFavoriteIcon(ImageView imageView, Integer favUnfav, Context context, boolean isAlready) {
        if(favUnfav != null && favUnfav == 1) {
            if(!isAlready) {
                Log.d("FAVHIT : " , " FAV ");
                isAlready = true; // Set to favorite
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_fav_filled));
            }
        }else {
            if(isAlready) {
                Log.d("FAVHIT : " , " UNFAV ");
                isAlready = false; // Set to not favorite
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_fav_normal));
            }
        }
        return isAlready;
    }

    /**
     * The colour is chosen from, and the text shows, the value rounded to two decimals. For
     * example, -0.004 rounds to 0.0 and shows green with the text 0.0.
     */
    public static void setProfitLossText(TextView textView, double profitLoss, String type) {
        double roundedProfitLoss = BookUtils.roundToTwoDecimals(profitLoss);
        if(roundedProfitLoss >= 0) {
            // The number is written in Java's double text form, so 12.5 shows as 12.5 and 100
            // shows as 100.0. The type label comes before the coloured value. Android N and later
            // use the compact HTML mode.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                textView.setText(Html.fromHtml(type + " : " + "<font color='#008000'>" + "   " + roundedProfitLoss + "</font> "));
            } else {
                textView.setText(Html.fromHtml(type + " : " + "<font color='#008000'>" + "  " + roundedProfitLoss + "</font> ", Html.FROM_HTML_MODE_COMPACT));
            }
        }else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                textView.setText(Html.fromHtml(type + " : " + "<font color='#ed2c00'>" + "   " + roundedProfitLoss + "</font> "));
            } else {
                textView.setText(Html.fromHtml(type + " : " + "<font color='#ed2c00'>" + "   " + roundedProfitLoss + "</font> ", Html.FROM_HTML_MODE_COMPACT));
            }
        }
    }

    /**
     * The wallet text is stored as given. Only the exact profit string "0" is kept without a minus
     * sign. Example: ("100", "50") gives walletText "100" and profitText "-50", while "0.00"
     * becomes "-0.00".
     */
    public static void setPlValues(String walletStr, String profitStr) {
        AppConfig.walletText = walletStr;
        if(profitStr.equals("0")) {
            AppConfig.profitText = profitStr;
        }else {
            AppConfig.profitText = "-" + profitStr;
        }
    }
    /**
     * The mirror of setPlValues: profit is stored as given and the wallet gets the minus sign
     * unless it is exactly "0". Example: ("40", "75") gives profitText "75" and walletText "-40".
     */
    public static void setPlValuesSwapped(String walletStr, String profitStr) {
        AppConfig.profitText = profitStr;
        if(walletStr.equals("0")) {
            AppConfig.walletText = walletStr;
        }else {
            AppConfig.walletText = "-" + walletStr;
        }
    }
    /**
     * Same "0" rule as setPlValues, but it writes the balance and exposure texts. Example: ("300",
     * "20") gives balanceText "300" and exposureText "-20".
     */
    public static void setMatchedPlValues(String walletStr, String profitStr) {
        AppConfig.balanceText = walletStr;
        if(profitStr.equals("0")) {
            AppConfig.exposureText = profitStr;
        }else {
            AppConfig.exposureText = "-" + profitStr;
        }
    }
    /**
     * The mirror of setMatchedPlValues: exposure is stored as given and the balance gets the minus
     * sign unless it is exactly "0".
     */
    public static void setMatchedPlValuesSwapped(String walletStr, String profitStr) {
        AppConfig.exposureText = profitStr;
        if(walletStr.equals("0")) {
            AppConfig.balanceText = walletStr;
        }else {
            AppConfig.balanceText = "-" + walletStr;
        }
    }
    /**
     * setPlValues and setPlValuesSwapped for the multi-selection match odds sheet's own texts.
     */
    public static void setMsmoPlValues(String walletStr, String profitStr) {
        AppConfig.msmoWalletText = walletStr;
        // Example: ("200", "30") gives msmoWalletText "200" and msmoProfitText "-30".
        AppConfig.msmoProfitText = profitStr.equals("0") ? profitStr : "-" + profitStr;
    }
    public static void setMsmoPlValuesSwapped(String walletStr, String profitStr) {
        AppConfig.msmoProfitText = profitStr;
        AppConfig.msmoWalletText = walletStr.equals("0") ? walletStr : "-" + walletStr;
    }
    /**
     * Sets both multi-selection texts back to "0", leaving the wallet and profit texts of the
     * other sheets untouched.
     */
    public static void resetMsmoBetState() {
        AppConfig.msmoWalletText = "0";
        AppConfig.msmoProfitText = "0";
    }

    /**
     * overridePendingTransition affects the transition of the startActivity or finish call just
     * made, so this belongs right after one. A null activity is ignored.
     */
    public static void applyFadeTransition(Activity activity) {
        if(activity != null) activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Asks for any missing storage permission with request code 321 and returns false at once. The
     * answer arrives later in the activity's onRequestPermissionsResult, so the caller must start
     * the export again from there. Returns true only when both read and write are already granted,
     * or from Android 13 on.
     */
    public static boolean checkStoragePermissions(Activity activity) {
        // From Android 13 neither grant exists, and the app's own files in Downloads need none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) return true;
        // Check if read/write to external storage is enabled
        int storagePermissionWrite = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Read is checked as well as write, and only the missing grants are requested, read first.
        // Example: read granted and write denied sends a request for WRITE_EXTERNAL_STORAGE alone.
        int storagePermissionRead = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (storagePermissionRead != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (storagePermissionWrite != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // If permissions aren't granted, request them
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(activity,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    321);
            return false;
        }
        // Permission is granted
        return true;
    }

    /**
     * Valid when the length is 6 to 20 inclusive and there is at least one digit and one letter.
     * Other characters are allowed and not counted. Examples: "abc123" passes, "abcdef" fails with
     * no digit, and "ab 12!" passes. Character.isDigit and isAlphabetic accept non-ASCII digits
     * and letters too.
     */
    public static boolean isValidPassword(String s) {
        if (s.length() < 6 || s.length() > 20) return false; //Between 6-20 chars

        int digits = 0;
        int alphabets = 0;

        for (int i = 0; i < s.length(); i++) {

            // Check if particular character is any digit or letter and increment it accordingly
            if (Character.isDigit(s.charAt(i))) {
                digits++;
            } else if (Character.isAlphabetic(s.charAt(i))) {
                alphabets++;
            }
        }
        return digits != 0 && alphabets != 0;
    }

    /**
     * Returns true when the active network's type is Wi-Fi or mobile data. Any other type, or no
     * active network, gives false; the answer depends on the type alone.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        if (activeNetwork != null) { // connected to the internet
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                // connected to wifi
                return true;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                // connected to mobile data
                return true;
            }
        }
        return false;
    }

    /**
     * A focused EditText with a window token has its keyboard hidden through that token. Otherwise
     * the window's soft input mode is set to always hidden, which also affects later focus in that
     * window. Any exception is printed and ignored.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            //Find the currently focused view, so we can grab the correct window token from it.
            View view = activity.getCurrentFocus();
            if (view != null && view.getWindowToken() != null && EditText.class.isAssignableFrom(view.getClass())) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } else {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

     /**
      * Wires the keypad in includedLayout to two fields. amtPrice takes input while
      * AppConfig.fastBetMode is true, and amtQty takes it while fastBetMode is false and
      * AppConfig.autoLogout is true. Tapping each field sets these flags, so a key does nothing
      * for the quantity until the quantity field (or other code) has made autoLogout true. The
      * minus and plus buttons step the quantity by 5000.
      */
     public static void setupNumericKeypad(View includedLayout, TextView tvAmount, TextView placeBet, ImageView ivMinus, ImageView ivPlus, EditText amtPrice, EditText amtQty, Context context, String from, String side, String pageFrom) {
        TextView tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8,tv9,tv0, tv00, tvDot;
        ConstraintLayout clClearNum;
        tv1 = includedLayout.findViewById(R.id.tv1);
        tv2 = includedLayout.findViewById(R.id.tv2);
        tv3 = includedLayout.findViewById(R.id.tv3);
        tv4 = includedLayout.findViewById(R.id.tv4);
        tv5 = includedLayout.findViewById(R.id.tv5);
        tv6 = includedLayout.findViewById(R.id.tv6);
        tv7 = includedLayout.findViewById(R.id.tv7);
        tv8 = includedLayout.findViewById(R.id.tv8);
        tv9 = includedLayout.findViewById(R.id.tv9);
        tv0 = includedLayout.findViewById(R.id.tv0);
        tv00 = includedLayout.findViewById(R.id.tv00);
        tvDot = includedLayout.findViewById(R.id.tvDot);
        clClearNum = includedLayout.findViewById(R.id.clClearNum);

        // Back or yes sides get keyboard_back and lay or no sides get keyboard_lay, compared
        // ignoring case. Any other side leaves the layout's own key backgrounds.
        if(side.equalsIgnoreCase("back") || side.equalsIgnoreCase("yes")) {
            // Set the background of each TextView to the keyboard_back drawable
            int drawableResource = R.drawable.keyboard_back;
            tv1.setBackground(ContextCompat.getDrawable(context, drawableResource));
            tv2.setBackground(ContextCompat.getDrawable(context, drawableResource));
            tv3.setBackground(ContextCompat.getDrawable(context, drawableResource));
            tv4.setBackground(ContextCompat.getDrawable(context, drawableResource));
            tv5.setBackground(ContextCompat.getDrawable(context, drawableResource));
            tv6.setBackground(ContextCompat.getDrawable(context, drawableResource));
            tv7.setBackground(ContextCompat.getDrawable(context, drawableResource));
            tv8.setBackground(ContextCompat.getDrawable(context, drawableResource));
            tv9.setBackground(ContextCompat.getDrawable(context, drawableResource));
            tv0.setBackground(ContextCompat.getDrawable(context, drawableResource));
            tv00.setBackground(ContextCompat.getDrawable(context, drawableResource));
            tvDot.setBackground(ContextCompat.getDrawable(context, drawableResource));

            clClearNum.setBackground(ContextCompat.getDrawable(context, drawableResource));
        } else if(side.equalsIgnoreCase("lay") || side.equalsIgnoreCase("no")) {
            // Set the background of each TextView to the keyboard_lay drawable
            int drawableResource = R.drawable.keyboard_lay;
            tv1.setBackground(ContextCompat.getDrawable(context, drawableResource));
            tv2.setBackground(ContextCompat.getDrawable(context, drawableResource));
            tv3.setBackground(ContextCompat.getDrawable(context, drawableResource));
            tv4.setBackground(ContextCompat.getDrawable(context, drawableResource));
            tv5.setBackground(ContextCompat.getDrawable(context, drawableResource));
            tv6.setBackground(ContextCompat.getDrawable(context, drawableResource));
            tv7.setBackground(ContextCompat.getDrawable(context, drawableResource));
            tv8.setBackground(ContextCompat.getDrawable(context, drawableResource));
            tv9.setBackground(ContextCompat.getDrawable(context, drawableResource));
            tv0.setBackground(ContextCompat.getDrawable(context, drawableResource));
            tv00.setBackground(ContextCompat.getDrawable(context, drawableResource));
            tvDot.setBackground(ContextCompat.getDrawable(context, drawableResource));

            clClearNum.setBackground(ContextCompat.getDrawable(context, drawableResource));

        }
        // The "meter" page shows the plain label; every other page shows the label with an amount
        // of "0".
        if(pageFrom.equalsIgnoreCase("meter")) {
            setPlaceBetLabel(placeBet, "0");
        } else {
            setPlaceBetText(placeBet, "0");

        }
        // Subtracts 5000 only when the value is at least 5000, so 7200 becomes 2200 and 3000 stays
        // 3000. An empty field or a lone "-" is ignored. The result is cut to a whole number by
        // the long cast.
        ivMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!amtQty.getText().toString().isEmpty() && !amtQty.getText().toString().equals("-")) {
                    double amountVal = BookUtils.parseRoundedDouble(amtQty.getText().toString());
                    if (amountVal >= 5000) {
                        amtQty.setText("" + (long) (amountVal - 5000));
                    }
                }
            }
        });

        // Adds 5000 and writes a whole number, so 2200 becomes 7200. An empty field or a lone "-"
        // is left as it is, so plus cannot start an empty quantity.
        ivPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!amtQty.getText().toString().isEmpty() && !amtQty.getText().toString().equals("-")) {
                    double amountVal = BookUtils.parseRoundedDouble(amtQty.getText().toString());
                    amountVal += 5000;
                    amtQty.setText("" + (long) amountVal);
                }
            }
        });
        // The price field gets a tap listener only when from is exactly "mo", case-sensitive.
        // Tapping it moves the cursor there and sends keys to the price.
        if(from.equals("mo")) {
            amtPrice.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    amtPrice.setCursorVisible(true);
                    amtQty.setCursorVisible(false);
                    amtPrice.setPressed(true);
                    amtPrice.setSelection(amtPrice.getText().length());
                    AppConfig.fastBetMode = true;
                    AppConfig.autoLogout = false;
                }
            });
        }
        // Tapping the quantity field sends keys to the quantity and sets autoLogout true, which
        // the digit keys need in quantity mode.
        amtQty.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amtPrice.setCursorVisible(false);
                amtQty.setCursorVisible(true);
                amtQty.setPressed(true);
                amtQty.setSelection(amtQty.getText().length());
                AppConfig.fastBetMode = false;
                AppConfig.autoLogout = true;
            }
        });

        // Each digit key below follows the same steps. A field holding "-" or "0" (after trimming)
        // is replaced by the digit, and any other text has the digit appended. Example: "0" and
        // key 5 give "5", and "25" and key 5 give "255". setText puts the cursor at the start, so
        // each key moves it back to the end.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppConfig.fastBetMode) {
                    if(amtPrice.getText().toString().trim().equals("-") || amtPrice.getText().toString().trim().equals("0")) {
                        amtPrice.setText("1");
                    }else {
                        amtPrice.setText(amtPrice.getText() + "1");
                    }
                    amtPrice.setPressed(true);
                    amtPrice.setSelection(amtPrice.getText().length());
                } else {
                    // In quantity mode nothing happens unless autoLogout is true.
                    if(!AppConfig.autoLogout) return;
                    if(amtQty.getText().toString().trim().equals("-") || amtQty.getText().toString().trim().equals("0")) {
                        amtQty.setText("1");
                    }else {
                        amtQty.setText(amtQty.getText() + "1");
                    }
                    amtQty.setPressed(true);
                    amtQty.setSelection(amtQty.getText().length());
                }
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppConfig.fastBetMode) {
                    if(amtPrice.getText().toString().trim().equals("-") || amtPrice.getText().toString().trim().equals("0")) {
                        amtPrice.setText("2");
                    }else {
                        amtPrice.setText(amtPrice.getText() + "2");
                    }
                    amtPrice.setPressed(true);
                    amtPrice.setSelection(amtPrice.getText().length());
                } else {
                    if(!AppConfig.autoLogout) return;
                    if(amtQty.getText().toString().trim().equals("-") || amtQty.getText().toString().trim().equals("0")) {
                        amtQty.setText("2");
                    }else {
                        amtQty.setText(amtQty.getText() + "2");
                    }
                    amtQty.setPressed(true);
                    amtQty.setSelection(amtQty.getText().length());
                }
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppConfig.fastBetMode) {
                    if(amtPrice.getText().toString().trim().equals("-") || amtPrice.getText().toString().trim().equals("0")) {
                        amtPrice.setText("3");
                    }else {
                        amtPrice.setText(amtPrice.getText() + "3");
                    }
                    amtPrice.setPressed(true);
                    amtPrice.setSelection(amtPrice.getText().length());
                } else {
                    if(!AppConfig.autoLogout) return;
                    if(amtQty.getText().toString().trim().equals("-") || amtQty.getText().toString().trim().equals("0")) {
                        amtQty.setText("3");
                    }else {
                        amtQty.setText(amtQty.getText() + "3");
                    }
                    amtQty.setPressed(true);
                    amtQty.setSelection(amtQty.getText().length());
                }
            }
        });
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppConfig.fastBetMode) {
                    if(amtPrice.getText().toString().trim().equals("-") || amtPrice.getText().toString().trim().equals("0")) {
                        amtPrice.setText("4");
                    }else {
                        amtPrice.setText(amtPrice.getText() + "4");
                    }
                    amtPrice.setPressed(true);
                    amtPrice.setSelection(amtPrice.getText().length());
                } else {
                    if(!AppConfig.autoLogout) return;
                    if(amtQty.getText().toString().trim().equals("-") || amtQty.getText().toString().trim().equals("0")) {
                        amtQty.setText("4");
                    }else {
                        amtQty.setText(amtQty.getText() + "4");
                    }
                    amtQty.setPressed(true);
                    amtQty.setSelection(amtQty.getText().length());
                }
            }
        });
        tv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppConfig.fastBetMode) {
                    if(amtPrice.getText().toString().trim().equals("-") || amtPrice.getText().toString().trim().equals("0")) {
                        amtPrice.setText("5");
                    }else {
                        amtPrice.setText(amtPrice.getText() + "5");
                    }
                    amtPrice.setPressed(true);
                    amtPrice.setSelection(amtPrice.getText().length());
                } else {
                    if(!AppConfig.autoLogout) return;
                    if(amtQty.getText().toString().trim().equals("-") || amtQty.getText().toString().trim().equals("0")) {
                        amtQty.setText("5");
                    }else {
                        amtQty.setText(amtQty.getText() + "5");
                    }
                    amtQty.setPressed(true);
                    amtQty.setSelection(amtQty.getText().length());
                }
            }
        });
        tv6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppConfig.fastBetMode) {
                    if(amtPrice.getText().toString().trim().equals("-") || amtPrice.getText().toString().trim().equals("0")) {
                        amtPrice.setText("6");
                    }else {
                        amtPrice.setText(amtPrice.getText() + "6");
                    }
                    amtPrice.setPressed(true);
                    amtPrice.setSelection(amtPrice.getText().length());
                } else {
                    if(!AppConfig.autoLogout) return;
                    if(amtQty.getText().toString().trim().equals("-") || amtQty.getText().toString().trim().equals("0")) {
                        amtQty.setText("6");
                    }else {
                        amtQty.setText(amtQty.getText() + "6");
                    }
                    amtQty.setPressed(true);
                    amtQty.setSelection(amtQty.getText().length());
                }
            }
        });
        tv7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppConfig.fastBetMode) {
                    if(amtPrice.getText().toString().trim().equals("-") || amtPrice.getText().toString().trim().equals("0")) {
                        amtPrice.setText("7");
                    }else {
                        amtPrice.setText(amtPrice.getText() + "7");
                    }
                    amtPrice.setPressed(true);
                    amtPrice.setSelection(amtPrice.getText().length());
                } else {
                    if(!AppConfig.autoLogout) return;
                    if(amtQty.getText().toString().trim().equals("-") || amtQty.getText().toString().trim().equals("0")) {
                        amtQty.setText("7");
                    }else {
                        amtQty.setText(amtQty.getText() + "7");
                    }
                    amtQty.setPressed(true);
                    amtQty.setSelection(amtQty.getText().length());
                }
            }
        });
        tv8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppConfig.fastBetMode) {
                    if(amtPrice.getText().toString().trim().equals("-") || amtPrice.getText().toString().trim().equals("0")) {
                        amtPrice.setText("8");
                    }else {
                        amtPrice.setText(amtPrice.getText() + "8");
                    }
                    amtPrice.setPressed(true);
                    amtPrice.setSelection(amtPrice.getText().length());
                } else {
                    if(!AppConfig.autoLogout) return;
                    if(amtQty.getText().toString().trim().equals("-") || amtQty.getText().toString().trim().equals("0")) {
                        amtQty.setText("8");
                    }else {
                        amtQty.setText(amtQty.getText() + "8");
                    }
                    amtQty.setPressed(true);
                    amtQty.setSelection(amtQty.getText().length());
                }
            }
        });
        tv9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppConfig.fastBetMode) {
                    if(amtPrice.getText().toString().trim().equals("-") || amtPrice.getText().toString().trim().equals("0")) {
                        amtPrice.setText("9");
                    }else {
                        amtPrice.setText(amtPrice.getText() + "9");
                    }
                    amtPrice.setPressed(true);
                    amtPrice.setSelection(amtPrice.getText().length());
                } else {
                    if(!AppConfig.autoLogout) return;
                    if(amtQty.getText().toString().trim().equals("-") || amtQty.getText().toString().trim().equals("0")) {
                        amtQty.setText("9");
                    }else {
                        amtQty.setText(amtQty.getText() + "9");
                    }
                    amtQty.setPressed(true);
                    amtQty.setSelection(amtQty.getText().length());
                }
            }
        });
        // Zero is ignored on an empty field or on "-" or "0", so a value never starts with 0 and
        // never becomes "00". Example: "5" and key 0 give "50".
        tv0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppConfig.fastBetMode) {
                    if(amtPrice.getText().toString().length() > 0) {
                        if(amtPrice.getText().toString().trim().equals("-") || amtPrice.getText().toString().trim().equals("0")) {
                        } else {
                            amtPrice.setText(amtPrice.getText() + "0");
                        }
                    } else return;
                    amtPrice.setPressed(true);
                    amtPrice.setSelection(amtPrice.getText().length());
                } else {
                    if(!AppConfig.autoLogout) return;

                    if(amtQty.getText().toString().length() > 0) {
                        if(amtQty.getText().toString().trim().equals("-") || amtQty.getText().toString().trim().equals("0")) {

                        } else {
                            amtQty.setText(amtQty.getText() + "0");
                        }
                    } else return;
                    amtQty.setPressed(true);
                    amtQty.setSelection(amtQty.getText().length());
                }
            }
        });

        // Double zero follows the same rules as zero. Example: "5" gives "500", and an empty field
        // stays empty.
        tv00.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppConfig.fastBetMode) {
                    if(amtPrice.getText().toString().length() > 0) {
                        if(amtPrice.getText().toString().trim().equals("-") || amtPrice.getText().toString().trim().equals("0")) {

                        } else {
                            amtPrice.setText(amtPrice.getText() + "00");
                        }
                    } else return;
                    amtPrice.setPressed(true);
                    amtPrice.setSelection(amtPrice.getText().length());
                } else {
                    if(!AppConfig.autoLogout) return;
                    if(amtQty.getText().toString().length() > 0) {
                        if(amtQty.getText().toString().trim().equals("-") || amtQty.getText().toString().trim().equals("0")) {

                        } else {
                            amtQty.setText(amtQty.getText() + "00");
                        }
                    } else return;
                    amtQty.setPressed(true);
                    amtQty.setSelection(amtQty.getText().length());
                }
            }
        });

        // The dot works only for the price. It is added once, and never to an empty field, "-" or
        // "0". Example: "1" gives "1.", and "1.5" stays "1.5". In quantity mode this key does
        // nothing.
        tvDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppConfig.fastBetMode) {
                    if(amtPrice.getText().toString().length() > 0) {
                        if(amtPrice.getText().toString().trim().equals("-") || amtPrice.getText().toString().trim().equals("0")) {
                        } else if(!amtPrice.getText().toString().contains(".")) {
                            amtPrice.setText(amtPrice.getText() + ".");
                        }
                    } else return;
                    amtPrice.setPressed(true);
                    amtPrice.setSelection(amtPrice.getText().length());
                }
            }
        });

        // Deletes the last character of the active field by editing its Editable in place, then
        // moves the cursor to the end. An empty field is left alone. The quantity is edited only
        // while autoLogout is true.
        clClearNum.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppConfig.fastBetMode ) {
                    int length = amtPrice.getText().length();
                    if(length > 0) {
                        amtPrice.getText().delete(length-1, length);
                        amtPrice.setPressed(true);

                        amtPrice.setSelection(amtPrice.getText().length());
                    } else return;
                } else {
                    if(!AppConfig.autoLogout) return;

                    int length1 = amtQty.getText().length();
                    if(length1 > 0) {
                        amtQty.getText().delete(length1-1, length1);
                        amtQty.setPressed(true);
                        amtQty.setSelection(amtQty.getText().length());
                    } else return;
                }
            }
        });
    }

     /**
      * Builds "Place bet (₹ amt)" as HTML with the amount inside a font tag, and inserts the
      * amount exactly as given. HTML collapses the repeated spaces, so "0" displays as "Place bet
      * (₹ 0)".
      */
     public static void setPlaceBetText(TextView placeBet, String amt) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            placeBet.setText(Html.fromHtml("Place bet" + " " + "<font color='#0000'>" + " (₹ " + amt + ")" + "</font> ", Html.FROM_HTML_MODE_COMPACT));
        } else {
            placeBet.setText(Html.fromHtml("Place bet" + " " + "<font color='#0000'>" + " (₹ " + amt + ")" + "</font> "));
        }
    }

    /**
     * Always shows the plain "Place bet" label, whatever amount is passed. setupNumericKeypad uses
     * it for the meter page.
     */
    public static void setPlaceBetLabel(TextView placeBet, String amt) {
        placeBet.setText("Place bet");
    }

    /**
     * Sets the wallet and profit texts back to "0", the same two fields that setPlValues and its
     * swapped form write.
     */
    public static void resetPlValues() {
        AppConfig.walletText = "0";
        AppConfig.profitText = "0";
    }

    /**
     * Sets loggedIn to false, the balance and exposure texts to "0" and pendingCount to 0, and
     * empties the pending deep link. This covers more than resetPlaceAmounts, which touches only
     * the two texts.
     */
    public static void resetBetInputs() {
        AppConfig.loggedIn = false;
        AppConfig.balanceText = "0";
        AppConfig.pendingCount = 0;
        AppConfig.exposureText = "0";
        AppConfig.pendingDeepLink = "";
    }
}
