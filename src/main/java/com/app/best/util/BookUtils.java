/*
 * Static helpers for a betting app: they format times and numbers, make ids and HMAC signatures,
 * show logout dialogs, and compute "books", which are tables of profit or loss for each possible
 * outcome, built from matched bets. The book methods share one approach: they take the price range
 * of the bets, add padding, sum each bet's win or loss at every outcome price, and then either
 * return the rows, group equal neighbouring rows into ranges, or return the most negative row as a
 * string. Bet amounts and prices arrive as strings and are parsed on every use, and each
 * calculation method catches parse failures and returns "0", an empty list or null instead. The
 * only state held here is the static decimalFormat used by the two rounding helpers, while the
 * dialogs read and write AppConfig.pushEnabled and call back into a BaseActivity3.
 */
package com.app.best.util;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.app.best.base.BaseActivity3;
import com.app.best.ui.inplay_details.cricket_football_tenis.bets.FancyPrice;
import com.app.best.ui.inplay_details.cricket_football_tenis.bets.MatchedBet;
import com.app.best.ui.inplay_details.cricket_football_tenis.matched.ProfitLossItem;
import com.app.best.ui.inplay_details.response.RunnerBet;
import com.app.best.model.BetDetail;
import com.app.best.model.BetItem;
import com.app.best.model.BetSummary;
import com.app.best.model.ExposeData;
import com.app.best.wuwexchange.R;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Every member is static, so callers use it without an instance.
 */
public class BookUtils {
    /**
     * Whole seconds since the epoch as a decimal string, for example a millisecond clock of
     * 12345678 gives "12345".
     */
    public static String getCurrentTimestamp() {
        return (System.currentTimeMillis() / 1000L) + "";
    }

    /**
     * Uses US symbols so the formatted text always has a '.' separator, which lets
     * Double.parseDouble read it back whatever the device locale is; "#.##" keeps at most two
     * fraction digits and drops trailing zeros.
     */
    static DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Rounds to at most two decimals by formatting with "#.##" and parsing back: 3.14159 becomes
     * 3.14, and 2.5 stays 2.5. The format always uses a '.' decimal separator, and if its text
     * doesn't parse, 0 is returned.
     */
    public static double roundToTwoDecimals(double number) {
        double rXandR = 0;
        try {
            rXandR = Double.parseDouble(decimalFormat.format(number));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rXandR;
    }

    /**
     * Six random characters followed by the seconds timestamp, so ids made within the same second
     * differ only in the random prefix.
     */
    public static String generateUniqueId() {
        return randomAlphanumeric(6) + BookUtils.getCurrentTimestamp();
    }

    /**
     * Each character is picked by scaling Math.random(), which lies in [0,1), to an index from 0
     * to AB.length()-1; a length of 0 gives an empty string, and a negative length throws from the
     * StringBuilder constructor.
     */
    public static String randomAlphanumeric(int length) {
        StringBuilder sb = new StringBuilder(length);
        String AB = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvxyz";

        for (int i = 0; i < length; i++) {
            sb.append(AB.charAt((int) (AB.length() * Math.random())));
        }

        return sb.toString();
    }

    /**
     * Formats epoch milliseconds in the default time zone, and the month abbreviation follows the
     * default locale; the pattern has two spaces before the year.
     */
    public static String formatDate(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        String date = DateFormat.format("MMM dd,  yyyy", cal).toString();
        return date;
    }

    /**
     * Gives the month abbreviation, a comma and the two-digit day, in the default time zone.
     */
    public static String formatMonthDay(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        String dateString = DateFormat.format("MMM, dd", cal).toString();
        return dateString;
    }

    /**
     * Null, whitespace-only and "-" (checked after trimming, so " - " counts too) become "0"; any
     * other text comes back untrimmed.
     */
    public static String zeroIfEmpty(String text) {
        return (text == null || text.trim().equals("") || text.trim().equals("-")) ? "0" : text;
    }

    /**
     * Reads the whole asset into a single buffer sized by available() and decodes it as UTF-8;
     * returns null if opening or reading throws an IOException.
     */
    public static String readAssetFile(Context context, String fileName) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * A 12-hour clock with an AM/PM marker, in the default time zone.
     */
    public static String formatTime(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        String date = DateFormat.format("hh:mm aa", cal).toString();
        return date;
    }

    /**
     * Uses the default locale's number pattern, so on a US locale "1234.5678" becomes "1,234.568";
     * text that doesn't parse as a double, including null, is returned unchanged.
     */
    public static String formatDecimal(String text) {
        String moneyString = text;

        try {
            DecimalFormat formatter = new DecimalFormat();
            formatter.setDecimalSeparatorAlwaysShown(false);
            moneyString = formatter.format(Double.parseDouble(text));
        } catch (Exception e) {
        }
        return moneyString;
    }

    /**
     * Turns "yyyy-MM-dd HH:mm:ss" text into a 12-hour display with AM/PM, parsing in the default
     * locale and time zone; if anything in the outer try throws, the input string is returned as
     * it was.
     */
    public static String formatDateTime(String inputDate) {
        String formattedDate = inputDate;

        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = formatter.parse(inputDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // If parsing failed, date is still null here, and any exception from formatting is
            // swallowed by the outer catch, which leaves formattedDate as the raw input.
            formattedDate = DateFormat.format("MMM d, yyyy, hh:mm:ss a", date).toString();

        } catch (Exception e) {
        }

        return formattedDate;
    }

    /**
     * Same as formatDateTime, except that it parses with the US locale and prints a 24-hour clock
     * without an AM/PM marker.
     */
    public static String formatDateTimeUs(String inputDate) {
        String formattedDate = inputDate;

        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date date = null;
            try {
                date = formatter.parse(inputDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            formattedDate = DateFormat.format("MMM d, yyyy, HH:mm:ss", date).toString();

        } catch (Exception e) {
        }

        return formattedDate;
    }

    public static String formatEventDateTime(long timestamp) {

        Calendar cal = Calendar.getInstance(Locale.US);
        // The timestamp is in seconds, so it is scaled to the milliseconds that Calendar expects.
        cal.setTimeInMillis(timestamp * 1000L);
        String date = DateFormat.format("EEE MMM dd yyyy, hh:mm a", cal).toString();
        return date;
    }

    /**
     * Returns the most negative profit or loss over all outcome prices for the bets of one market,
     * or "0" when no row is negative, no bet matches, or any field fails to parse. Each matching
     * bet gets a per-price book, the books are summed row by row, the rows are grouped into
     * ranges, and the minimum is taken over the grouped rows.
     */
    public static String findLowestLadderValue(List<RunnerBet> betList, String marketId) {
        // The market filter sits inside the try, so a null list or a bet with a null market id
        // ends in "0" and does not throw.
        try {
            List<RunnerBet> runnerBetArrayList = new ArrayList<>();

            if (betList.size() > 0) {
                for (int i = 0; i < betList.size(); i++) {
                    // The match ignores case, and a null marketId matches no bet.
                    if (betList.get(i).getMid().equalsIgnoreCase(marketId)) {
                        runnerBetArrayList.add(betList.get(i));
                    }
                }
            }

            if (runnerBetArrayList.isEmpty()) {
                return "0";
            }

            List<FancyPrice> fancyPriceArrayList = new ArrayList<>();
            List<RunnerBet> runnerBetList = new ArrayList<>();
            List<BetSummary> betSummaryList = new ArrayList<>();

            if (!runnerBetArrayList.isEmpty()) {
                // Calculating book on bet selection value
                int i = 0;
                int maxPrice = 0, minPrice = 0;

                for (RunnerBet runnerBet : runnerBetArrayList) {
                    // Prices must be integer strings; a value such as "50.5" throws, and the
                    // method returns "0".
                    int betOnPrice = Integer.parseInt(runnerBet.getPrice());
                    runnerBetList.add(runnerBet);
                    if (i == 0) {
                        minPrice = betOnPrice;
                        maxPrice = betOnPrice;
                    }

                    if (minPrice > betOnPrice) {
                        minPrice = betOnPrice;
                    }

                    if (maxPrice < betOnPrice) {
                        maxPrice = betOnPrice;
                    }
                    i++;
                }

                //Incrementing maxPrice by +1 and decrementing minPrice by -1 to calculate lowest and highest values
                maxPrice = maxPrice + 1;
                // This adds one row of padding on each side, so bets at 48 and 52 give minPrice 47
                // and maxPrice 53.
                minPrice = minPrice - 1;

                int addedPrice = minPrice;

                // There is one BetSummary per bet, so the summing loop below can index
                // betSummaryList with k from 0 to bettorCount-1.
                int bettorCount = runnerBetList.size();

                for (RunnerBet runDetail : runnerBetList) {
                    int betOnPrice = Integer.parseInt(runDetail.getPrice());
                    // The first loop makes rows for minPrice up to price-1 and the second for
                    // price up to maxPrice, so every bet's detailList has exactly
                    // maxPrice-minPrice+1 entries indexed by price minus minPrice, and the summing
                    // loop relies on that alignment. For example, min 49, max 51 and a bet at 50
                    // give 1 + 2 rows, for 49, 50 and 51.
                    int amountIncreaseCount = betOnPrice - minPrice;
                    int amountDecreaseCount = maxPrice - betOnPrice;
                    String selectionType = runDetail.getBetType();
                    int rate = Integer.parseInt(runDetail.getLoss());

                    List<BetDetail> detailList = new ArrayList<>();

                    int teamAAmountJ = 0;
                    int teamAIncrementJ = 0;
                    int teamAAmountL = 0;
                    int teamAIncrementL = 0;

                    // Book for the prices below the bet value
                    for (int j = 0; j < amountIncreaseCount; j++) {

                        // Only "no", in any case, takes the lay branch here; every other type,
                        // including "lay", is booked as a back bet.
                        if (selectionType.equalsIgnoreCase("no")) {
                            //If selected item type is lay then amount will be positive, and as it is the case of profit so amount will be received from profit field
                            teamAAmountJ = teamAAmountJ + Integer.parseInt(runDetail.getWin());
                            teamAIncrementJ = teamAIncrementJ + 1;

                            BetDetail rd = new BetDetail();
                            rd.setCount(addedPrice);
                            rd.setPrice(runDetail.getPrice());
                            rd.setBetType(runDetail.getBetType());
                            rd.setTotalBetCount(bettorCount);
                            rd.setExpose(runDetail.getWin());
                            detailList.add(rd);
                        } else {
                            //If selected item type is back then amount will be negative, and as it is the case of loss so amount will be received from loss field
                            teamAAmountL = teamAAmountL + Integer.parseInt(runDetail.getLoss());
                            teamAIncrementL = teamAIncrementL + 1;

                            BetDetail rd = new BetDetail();
                            rd.setCount(addedPrice);
                            rd.setPrice(runDetail.getPrice());
                            rd.setBetType(runDetail.getBetType());
                            rd.setTotalBetCount(bettorCount);
                            // The loss is negated by prefixing "-" so that the later
                            // Integer.parseInt sums it as a negative; a loss string that already
                            // starts with "-" would fail that parse and make the method return
                            // "0".
                            rd.setExpose("-" + runDetail.getLoss());
                            detailList.add(rd);
                        }

                        addedPrice++;
                    }

                    // Book for the bet value and the prices above it
                    for (int l = 0; l <= amountDecreaseCount; l++) {

                        if (selectionType.equalsIgnoreCase("no")) {
                            //If selected item type is lay then amount will be negative, and as it is the case of loss so amount will be received from loss field
                            BetDetail rd = new BetDetail();
                            rd.setCount(addedPrice);
                            rd.setPrice(runDetail.getPrice());
                            rd.setBetType(runDetail.getBetType());
                            rd.setTotalBetCount(bettorCount);
                            rd.setExpose("-" + runDetail.getLoss());
                            detailList.add(rd);
                            teamAAmountL = teamAAmountL + Integer.parseInt(runDetail.getLoss());
                            teamAIncrementL = teamAIncrementL + 1;
                        } else {
                            //If selected item type is back then amount will be positive, and as it is the case of profit so amount will be received from profit field
                            teamAAmountJ = teamAAmountJ + Integer.parseInt(runDetail.getWin());
                            teamAIncrementJ = teamAIncrementJ + 1;

                            BetDetail rd = new BetDetail();
                            rd.setCount(addedPrice);
                            rd.setPrice(runDetail.getPrice());
                            rd.setBetType(runDetail.getBetType());
                            rd.setTotalBetCount(bettorCount);
                            rd.setExpose(runDetail.getWin());
                            detailList.add(rd);
                        }

                        addedPrice++;
                    }

                    // Only getNewArray, getCount and getBetType of the summary are read later in
                    // this method.
                    BetSummary betSummary = new BetSummary();
                    betSummary.setCount(Integer.parseInt(runDetail.getPrice()));
                    betSummary.setBetType(runDetail.getBetType());
                    betSummary.setProfit(teamAAmountJ);
                    betSummary.setLoss(teamAAmountL);
                    betSummary.setProfitCount(teamAIncrementJ);
                    betSummary.setLossCount(teamAIncrementL);
                    betSummary.setNewArray(detailList);
                    betSummaryList.add(betSummary);
                }

                List<ExposeData> exposeDataList = new ArrayList<>();

                // This is one less than the entries in each detailList, so the summed rows run
                // from minPrice to maxPrice-1 and the row at maxPrice is not used.
                int arraySize = maxPrice - minPrice;

                if (arraySize > 0) {
                    //Here in this loop marketType and marketValue will be from betSummaryList, which is the calculated book on bet selection,
                    // storing this data into customExposeData list which is of ExposeData object type
                    for (int j = 0; j < arraySize; j++) {
                        // Example: one yes bet at 50 with win 100 and loss 100 gives min 49 and
                        // max 51, and the rows are 49 = -100 and 50 = +100.
                        List<BetItem> exposeDataArrayList = new ArrayList<>();
                        int exposeDataTotalPrice = 0;

                        for (int k = 0; k < bettorCount; k++) {
                            String exposeAmount = betSummaryList.get(k).getNewArray().get(j).getExpose();
                            // Adds up the signed exposure of every bet at price index j, while the
                            // BetItem list records each bet's share.
                            exposeDataTotalPrice = exposeDataTotalPrice + Integer.parseInt(exposeAmount);
                            BetItem customExposeData = new BetItem();
                            customExposeData.setBetPrice(betSummaryList.get(k).getCount());
                            customExposeData.setBetType(betSummaryList.get(k).getBetType());
                            customExposeData.setExpose(exposeAmount);
                            exposeDataArrayList.add(customExposeData);
                        }

                        FancyPrice fancyPrice = new FancyPrice();
                        // minPrice doubles as the current row's price and is advanced after each
                        // row, so after this loop it no longer holds the lower bound.
                        fancyPrice.setPrice(minPrice + "");
                        fancyPrice.setProfitLoss(exposeDataTotalPrice + "");
                        fancyPriceArrayList.add(fancyPrice);

                        minPrice++;

                        ExposeData exposeData = new ExposeData();
                        exposeData.setExposeArray(exposeDataArrayList);
                        exposeData.setFinalExpose(exposeDataTotalPrice);
                        exposeDataList.add(exposeData);
                    }
                }
            }

            // Grouping consecutive prices with the same value into ranges
            if (!fancyPriceArrayList.isEmpty()) {
                // value1 holds the previous row's amount, and tempI1 to tempI2 is the open run of
                // prices that share it; a tempI2 of 0 is what this loop treats as no open run.
                List<FancyPrice> lowFancyPriceList = new ArrayList<>();
                int i = 0;
                int value1 = 0;
                int tempI1 = 0;
                int tempI2 = 0;

                for (FancyPrice fancyPrice : fancyPriceArrayList) {
                    int value2 = Integer.parseInt(fancyPrice.getProfitLoss());

                    // The first row always stands alone and is labelled "or less".
                    if (i == 0) {
                        FancyPrice betListNew = new FancyPrice();
                        betListNew.setPrice(fancyPrice.getPrice() + " or less");
                        betListNew.setProfitLoss(fancyPrice.getProfitLoss());
                        lowFancyPriceList.add(betListNew);
                    } else {
                        if (value1 != value2) {

                            // When the amount changes, the open run is emitted with the previous
                            // amount as a single price or as "a - b", and a new run starts at this
                            // row.
                            if (tempI2 != 0) {
                                String valueRange =
                                        tempI1 == tempI2 ? tempI1 + "" : tempI1 + " - " + tempI2;
                                FancyPrice betListNew = new FancyPrice();
                                betListNew.setPrice(valueRange);
                                betListNew.setProfitLoss(value1 + "");
                                lowFancyPriceList.add(betListNew);
                            }

                            tempI1 = Integer.parseInt(fancyPrice.getPrice());
                            tempI2 = Integer.parseInt(fancyPrice.getPrice());
                        } else {
                            tempI2 = Integer.parseInt(fancyPrice.getPrice());
                        }

                        // The last row always closes the table as "tempI1 or more" with its own
                        // amount, which takes in any open run. Example: rows 10 = -100, 11 = 100,
                        // 12 = 100 and 13 = 40 become "10 or less" -100, "11 - 12" 100 and "13 or
                        // more" 40.
                        if (i == fancyPriceArrayList.size() - 1) {
                            FancyPrice betListNew = new FancyPrice();
                            betListNew.setPrice(tempI1 + " or more");
                            betListNew.setProfitLoss(fancyPrice.getProfitLoss());
                            lowFancyPriceList.add(betListNew);
                        }
                    }
                    value1 = Integer.parseInt(fancyPrice.getProfitLoss());
                    i++;
                }

                // The grouped rows replace the raw ones, so the minimum below is taken over them.
                fancyPriceArrayList = lowFancyPriceList;
            }

            if (fancyPriceArrayList.size() > 0) {
                // minValue starts at 0 and only negative amounts lower it, so an all-positive book
                // gives "0", while rows of -100 and 100 give "-100".
                long minValue = 0;
                for (int i = 0; i < fancyPriceArrayList.size(); i++) {
                    long pnl = Long.parseLong(fancyPriceArrayList.get(i).getProfitLoss());
                    if (pnl < 0 && pnl < minValue) {
                        minValue = pnl;
                    }
                }
                return minValue + "";
            }
        } catch (Exception e) {
            // Here we get the error in case of expose
            e.printStackTrace();
        }

        return "0";
    }

    /**
     * Returns one row per integer price k, from the lowest price minus 20 (floored at 0) up to the
     * highest diff plus 20, each holding the summed result if the outcome lands on k. A bet
     * credits its win when price <= k < diff and charges its loss otherwise. A null list gives an
     * empty list, an empty list gives 21 zero rows for 0 to 20, and any parse failure gives an
     * empty list.
     */
    public static List<FancyPrice> buildPriceLadder(List<MatchedBet> matchedBetList) {

        try {
            List<FancyPrice> fancyPriceList = new ArrayList<>();
            List<MatchedBet> exposeList = new ArrayList<>();
            if (matchedBetList != null) {
                int j = 0;
                long minPrice = 0L, maxPrice = 0L;

                for (int i = 0; i < matchedBetList.size(); i++) {
                    // Price is the lower bound and diff the upper bound of a bet's winning span;
                    // the minimum is taken over prices and the maximum over diffs, each on its
                    // own.
                    long value1 = Long.parseLong(matchedBetList.get(i).getPrice());
                    long value2 = Long.parseLong(matchedBetList.get(i).getDiff());
                    exposeList.add(matchedBetList.get(i));
                    if (j == 0) {
                        minPrice = value1;
                        maxPrice = value2;
                    }
                    if (minPrice > value1) {
                        minPrice = value1;
                    }
                    if (maxPrice < value2) {
                        maxPrice = value2;
                    }
                    j++;
                }

                // Padding of 20 on each side, clamped so the ladder never starts below 0.
                minPrice = minPrice - 20;
                if (minPrice < 0) {
                    minPrice = 0;
                }
                maxPrice = maxPrice + 20;

                for (long k = minPrice; k <= maxPrice; k++) {
                    long amount = 0L;
                    long amount1 = 0L;
                    long j1 = 0L;

                    for (MatchedBet exposeData : matchedBetList) {
                        j1 = 0L;
                        // Outcomes outside [price, diff) charge the bet's loss, and those inside
                        // credit its win.
                        if (Long.parseLong(exposeData.getDiff()) <= k || Long.parseLong(exposeData.getPrice()) > k) {
                            if (!(Long.parseLong(exposeData.getDiff()) > k) || !(Long.parseLong(exposeData.getPrice()) <= k)) {
                                amount1 = amount1 + Long.parseLong(exposeData.getLoss());
                            }
                            // j1 is recomputed after each bet, so after the last bet it holds all
                            // wins minus all losses for k. Example: price 30, diff 32, win 90 and
                            // loss 100 give rows 10 to 52, where k 30 and 31 are 90 and the rest
                            // are -100.
                            j1 = Math.round(amount - amount1);
                        } else if (Long.parseLong(exposeData.getDiff()) > k && Long.parseLong(exposeData.getPrice()) <= k) {

                            amount = amount + Long.parseLong(exposeData.getWin());
                            j1 = Math.round(amount - amount1);

                        }

                    }

                    FancyPrice fancyPrice = new FancyPrice();
                    fancyPrice.setPrice("" + k);
                    fancyPrice.setProfitLoss("" + j1);
                    fancyPriceList.add(fancyPrice);
                }
            }
            return fancyPriceList;

        } catch (Exception e) {
            Log.d("khadoBook: ", e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * Bets typed "back" (in any case) are summed on one side and all other types are treated as
     * lay. Yes is back wins minus lay losses, and No is lay wins minus back losses, each rounded
     * to a whole number. Example: back win 50 and loss 100 with lay win 80 and loss 120 give yes
     * -70 and no -20. Returns null if the list is null or any field fails to parse.
     */
    public static ProfitLossItem calculateMarketTotals(List<MatchedBet> matchedBetList) {
        try {
            double backTotal = 0, backLose = 0, layTotal = 0, layLose = 0;

            for (MatchedBet item : matchedBetList) {
                if (item.getBetType().equalsIgnoreCase("back")) {
                    backTotal = backTotal + Double.parseDouble(item.getWin());
                    backLose = backLose + Double.parseDouble(item.getLoss());
                } else {
                    layTotal = layTotal + Double.parseDouble(item.getWin());
                    layLose = layLose + Double.parseDouble(item.getLoss());
                }
            }

            long yesTotal = Math.round(backTotal - layLose);
            long noTotal = Math.round(layTotal - backLose);

            ProfitLossItem profitLossItem = new ProfitLossItem();
            profitLossItem.setYesProfitLoss(yesTotal + "");
            profitLossItem.setNoProfitLoss(noTotal + "");
            return profitLossItem;
        } catch (Exception e) {
            Log.d("OtherMarketBook: ", e.getMessage());
            return null;
        }
    }

    /**
     * Parses the text, then rounds it to two decimals through the shared formatter, so "3.14159"
     * becomes 3.14; null or unparsable text gives 0.0.
     */
    public static double parseRoundedDouble(String string) {
        double value = 0.0;
        try {
            value = Double.parseDouble(string);
            value = Double.parseDouble(decimalFormat.format(value));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Computes HMAC-SHA256 over the bytes of data, keyed with the bytes of AppConfig.apiKey; both
     * use the platform default charset, which is UTF-8 on Android. The 32-byte digest is
     * Base64-encoded with NO_WRAP, so the result is one 44-character line with no trailing
     * newline.
     */
    public static String signWithHmacSha256(String data) {
        Mac sha256_HMAC;
        try {
            sha256_HMAC = Mac.getInstance("HmacSHA256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            sha256_HMAC = null;
        }
        SecretKeySpec secret_key = new SecretKeySpec(AppConfig.apiKey.getBytes(), "HmacSHA256");
        try {
            sha256_HMAC.init(secret_key);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        byte[] mac_data = sha256_HMAC.doFinal(data.getBytes());
        String Base64encoded = Base64.encodeToString(mac_data, Base64.NO_WRAP);
        return Base64encoded;
    }

    /**
     * Shows a modal dialog that only its buttons can close, because it is non-cancelable on both
     * the builder and the dialog and ignores outside touches. Yes dismisses it and calls logout2;
     * No dismisses it, sets AppConfig.pushEnabled to true, restarts the idle timer and reloads the
     * screen. The message comes from R.string.inactive_message and the yes label is set in code.
     */
    public static void showLogoutDialog(Activity mActivity, BaseActivity3 baseActivity3) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_logout, null);
        TextView tv_alert_description = (TextView) dialogView.findViewById(R.id.tv_alert_description);
        TextView tv_yes_button = (TextView) dialogView.findViewById(R.id.tv_yes_button);
        TextView tv_no_button = (TextView) dialogView.findViewById(R.id.tv_no_button);
        builder.setView(dialogView);
        builder.setCancelable(false);
        tv_yes_button.setText("Ok, Logout it!");
        tv_alert_description.setText(mActivity.getResources().getString(R.string.inactive_message));
        AlertDialog dialog_logout = builder.create();
        dialog_logout.setCanceledOnTouchOutside(false);
        dialog_logout.setCancelable(false);

        tv_yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_logout.dismiss();
                baseActivity3.logout2();
            }
        });

        tv_no_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_logout.dismiss();
                AppConfig.pushEnabled = true;
                baseActivity3.resetIdleTimer();
                baseActivity3.reloadScreen();
            }
        });

        dialog_logout.show();
    }

    /**
     * Builds the same dialog as showLogoutDialog, with the same text, the same non-cancelable
     * settings and the same button actions.
     */
    public static void showForceLogoutDialog(Activity mActivity, BaseActivity3 baseActivity3) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_logout, null);
        TextView tv_alert_description = (TextView) dialogView.findViewById(R.id.tv_alert_description);
        TextView tv_yes_button = (TextView) dialogView.findViewById(R.id.tv_yes_button);
        TextView tv_no_button = (TextView) dialogView.findViewById(R.id.tv_no_button);
        builder.setView(dialogView);
        builder.setCancelable(false);
        tv_yes_button.setText("Ok, Logout it!");
        tv_alert_description.setText(mActivity.getResources().getString(R.string.inactive_message));
        AlertDialog dialog_logout = builder.create();
        dialog_logout.setCanceledOnTouchOutside(false);
        dialog_logout.setCancelable(false);

        tv_yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_logout.dismiss();
                baseActivity3.logout2();
            }
        });

        tv_no_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_logout.dismiss();
                AppConfig.pushEnabled = true;
                baseActivity3.resetIdleTimer();
                baseActivity3.reloadScreen();
            }
        });

        dialog_logout.show();
    }

    /**
     * The match is exact and case-sensitive; any other value returns early and leaves the current
     * background, and a null value throws NullPointerException from the String switch.
     */
    public static void setSportBackground(Context mContext, ImageView imageView, String value) {
        int icon = 0;
        switch (value){
            case "tennis":
                icon = R.drawable.ic_tennis_white;
                break;
            case "football":
                icon = R.drawable.ic_football_white;
                break;
            case "cricket":
                icon = R.drawable.ic_cricket_white;
                break;
            default:
                return;
        }
        imageView.setBackground(ContextCompat.getDrawable(mContext, icon));
    }

    /**
     * Filters the bets to one market and builds the same price-by-price ladder as
     * buildPriceLadder, but from RunnerBet fields, then returns the most negative total as a
     * string, or "0" when none is negative or parsing fails. The filter runs before the try, so a
     * null list or a bet with a null market id throws instead of returning "0".
     */
    public static String findLowestPnlSummary(List<RunnerBet> betList, String marketId) {
        List<RunnerBet> runnerBetArrayList = new ArrayList<>();

        if (betList.size() > 0) {
            for (int i = 0; i < betList.size(); i++) {
                if (betList.get(i).getMid().equalsIgnoreCase(marketId)) {
                    runnerBetArrayList.add(betList.get(i));
                }
            }
        }

        if (runnerBetArrayList.isEmpty()) {
            return "0";
        }

        try {

            List<FancyPrice> fancyPriceArrayList = new ArrayList<>();
            List<RunnerBet> runnerBetList = new ArrayList<>();

            long maxPrice = 0L, minPrice = 0L;

            int i = 0;

            for (int pos = 0; pos < runnerBetArrayList.size(); pos++) {
                // Price is the lower bound and diff the upper bound of the span in which the bet
                // wins.
                long betOnPrice = Long.parseLong(runnerBetArrayList.get(pos).getPrice());
                long profit = Long.parseLong(runnerBetArrayList.get(pos).getDiff());
                runnerBetList.add(runnerBetArrayList.get(pos));

                if (i == 0) {
                    minPrice = betOnPrice;
                    maxPrice = profit;
                }

                if (minPrice > betOnPrice) {
                    minPrice = betOnPrice;
                }

                if (maxPrice < profit) {
                    maxPrice = profit;
                }

                i++;
            }

            // Example: one bet with price 30 and diff 32 gives the ladder x = 10 to 52.
            minPrice = minPrice - 20;
            if (minPrice < 0) {
                minPrice = 0;
            }
            maxPrice = maxPrice + 20;

            for (long x = minPrice; x <= maxPrice; x++) {
                long profitMatch = 0L;
                long lossMatch = 0L;
                long total = 0L;

                for (RunnerBet runDetail : runnerBetArrayList) {
                    total = 0L;
                    // The bet wins when price <= x < diff; at every other x its loss is charged.
                    if ((Long.parseLong(runDetail.getDiff()) > x) && (Long.parseLong(runDetail.getPrice()) <= x)) {
                        profitMatch = profitMatch + Long.parseLong(runDetail.getWin());
                        // total is recomputed after each bet, so after the loop it equals all wins
                        // minus all losses at x. For the bet above with win 90 and loss 100, x 30
                        // and 31 give 90 and every other x gives -100, so the result is "-100".
                        total = Math.round(profitMatch - lossMatch);

                    } else if ((Long.parseLong(runDetail.getDiff()) > x) && (Long.parseLong(runDetail.getPrice()) <= x)) {
                    } else {
                        lossMatch = lossMatch + Long.parseLong(runDetail.getLoss());
                        total = Math.round(profitMatch - lossMatch);
                    }
                }

                FancyPrice fancyPrice = new FancyPrice();
                fancyPrice.setPrice(x + "");
                fancyPrice.setProfitLoss(total + "");
                fancyPriceArrayList.add(fancyPrice);
            }

            if (fancyPriceArrayList.size() > 0) {
                // Only negative rows can lower the result below its starting value of 0.
                long minValue = 0;
                for (i = 0; i < fancyPriceArrayList.size(); i++) {
                    long pnl = Long.parseLong(fancyPriceArrayList.get(i).getProfitLoss());
                    if (pnl < 0 && pnl < minValue) {
                        minValue = pnl;
                    }
                }
                return minValue + "";
            }
        } catch (Exception e) {
            Log.d("khadoBook: ", e.getMessage());
        }
        return "0";
    }

    /**
     * Builds the same per-price book as findLowestLadderValue from MatchedBet items, but returns
     * the grouped rows instead of their minimum. An empty list gives an empty list, and a null
     * list or any parse failure also ends in an empty list.
     */
    public static List<FancyPrice> buildBookLadder(List<MatchedBet> matchedBetList) {

        try {
            List<FancyPrice> fancyPriceList = new ArrayList<>();
            List<MatchedBet> exposeList = new ArrayList<>();
            List<BetSummary> betSummaryList = new ArrayList<>();

            if (!matchedBetList.isEmpty()) {
                int i = 0;
                int maxPrice = 0, minPrice = 0;

                for (MatchedBet matchedBet : matchedBetList) {
                    // Prices must be integer strings, or the method returns an empty list.
                    int value1 = Integer.parseInt(matchedBet.getPrice());
                    exposeList.add(matchedBet);
                    if (i == 0) {
                        minPrice = value1;
                        maxPrice = value1;
                    }
                    if (minPrice > value1) {
                        minPrice = value1;
                    }
                    if (maxPrice < value1) {
                        maxPrice = value1;
                    }
                    i++;
                }

                maxPrice = maxPrice + 1;
                minPrice = minPrice - 1;

                int addedPrice = minPrice;

                int bettorCount = exposeList.size();

                for (MatchedBet exposeData : exposeList) {
                    int betOnPrice = Integer.parseInt(exposeData.getPrice());
                    // As in findLowestLadderValue, each bet gets maxPrice-minPrice+1 detail rows
                    // indexed by price minus minPrice, and only the first maxPrice-minPrice of
                    // them are summed.
                    int increaseCount = betOnPrice - minPrice;
                    int decreaseCount = maxPrice - betOnPrice;
                    String selectionType = exposeData.getBetType();
                    int rate = Integer.parseInt(exposeData.getLoss());

                    List<BetDetail> detailList = new ArrayList<>();

                    int teamAAmountJ = 0;
                    int teamAIncrementJ = 0;
                    int teamAAmountL = 0;
                    int teamAIncrementL = 0;

                    for (int j = 0; j < increaseCount; j++) {

                        // Both "no" and "lay", in any case, are booked as lay: the win below the
                        // bet price, and the loss at and above it. Example: a lay at 50 with win
                        // 100 and loss 100 gives 49 = +100 and 50 = -100.
                        if (selectionType.equalsIgnoreCase("no") || selectionType.equalsIgnoreCase("lay")) {
                            teamAAmountJ = teamAAmountJ + Integer.parseInt(exposeData.getWin());
                            teamAIncrementJ = teamAIncrementJ + 1;

                            BetDetail rd = new BetDetail();
                            rd.setCount(addedPrice);
                            rd.setPrice(exposeData.getPrice());
                            rd.setBetType(exposeData.getBetType());
                            rd.setTotalBetCount(bettorCount);
                            rd.setExpose(exposeData.getWin());
                            detailList.add(rd);
                        } else {
                            teamAAmountL = teamAAmountL + Integer.parseInt(exposeData.getLoss());
                            teamAIncrementL = teamAIncrementL + 1;

                            BetDetail rd = new BetDetail();
                            rd.setCount(addedPrice);
                            rd.setPrice(exposeData.getPrice());
                            rd.setBetType(exposeData.getBetType());
                            rd.setTotalBetCount(bettorCount);
                            rd.setExpose("-" + exposeData.getLoss());
                            detailList.add(rd);
                        }
                        addedPrice++;
                    }

                    for (int l = 0; l <= decreaseCount; l++) {

                        if (selectionType.equalsIgnoreCase("no") || selectionType.equalsIgnoreCase("lay")) {
                            BetDetail rd = new BetDetail();
                            rd.setCount(addedPrice);
                            rd.setPrice(exposeData.getPrice());
                            rd.setBetType(exposeData.getBetType());
                            rd.setTotalBetCount(bettorCount);
                            rd.setExpose("-" + exposeData.getLoss());
                            detailList.add(rd);
                            teamAAmountL = teamAAmountL + Integer.parseInt(exposeData.getLoss());
                            teamAIncrementL = teamAIncrementL + 1;
                        } else {
                            //If selected item type is back then amount will be positive, and as it is the case of profit so amount will be received from profit field
                            teamAAmountJ = teamAAmountJ + Integer.parseInt(exposeData.getWin());
                            teamAIncrementJ = teamAIncrementJ + 1;

                            BetDetail rd = new BetDetail();
                            rd.setCount(addedPrice);
                            rd.setPrice(exposeData.getPrice());
                            rd.setBetType(exposeData.getBetType());
                            rd.setTotalBetCount(bettorCount);
                            rd.setExpose(exposeData.getWin());
                            detailList.add(rd);
                        }

                        addedPrice++;
                    }

                    BetSummary betSummary = new BetSummary();
                    betSummary.setCount(Integer.parseInt(exposeData.getPrice()));
                    betSummary.setBetType(exposeData.getBetType());
                    betSummary.setProfit(teamAAmountJ);
                    betSummary.setLoss(teamAAmountL);
                    betSummary.setProfitCount(teamAIncrementJ);
                    betSummary.setLossCount(teamAIncrementL);
                    betSummary.setNewArray(detailList);
                    betSummaryList.add(betSummary);
                }

                List<ExposeData> exposeDataList = new ArrayList<>();

                int arraySize = maxPrice - minPrice;

                if (arraySize > 0) {
                    // Each pass sums all bets' signed exposure at one price and then advances
                    // minPrice to the next row.
                    for (int j = 0; j < arraySize; j++) {
                        List<BetItem> exposeDataArrayList = new ArrayList<>();
                        int exposeDataTotalPrice = 0;

                        for (int k = 0; k < bettorCount; k++) {
                            String exposeAmount = betSummaryList.get(k).getNewArray().get(j).getExpose();
                            exposeDataTotalPrice = exposeDataTotalPrice + Integer.parseInt(exposeAmount);
                            BetItem customExposeData = new BetItem();
                            customExposeData.setBetPrice(betSummaryList.get(k).getCount());
                            customExposeData.setBetType(betSummaryList.get(k).getBetType());
                            customExposeData.setExpose(exposeAmount);
                            exposeDataArrayList.add(customExposeData);
                        }

                        FancyPrice rd = new FancyPrice();
                        rd.setPrice(minPrice + "");
                        rd.setProfitLoss(exposeDataTotalPrice + "");
                        fancyPriceList.add(rd);

                        minPrice++;

                        ExposeData exposeData = new ExposeData();
                        exposeData.setExposeArray(exposeDataArrayList);
                        exposeData.setFinalExpose(exposeDataTotalPrice);
                        exposeDataList.add(exposeData);
                    }
                }
            }

            // Grouping consecutive prices with the same value into ranges
            if (!fancyPriceList.isEmpty()) {
                // The grouping uses the same run tracking as findLowestLadderValue: value1 is the
                // previous amount, and tempI1 to tempI2 is the open run of prices.
                List<FancyPrice> lowFancyPriceList = new ArrayList<>();
                int i = 0;
                int value1 = 0;
                int tempI1 = 0;
                int tempI2 = 0;

                for (FancyPrice fancyPrice : fancyPriceList) {
                    int value2 = Integer.parseInt(fancyPrice.getProfitLoss());

                    if (i == 0) {
                        FancyPrice betListNew = new FancyPrice();
                        betListNew.setPrice(fancyPrice.getPrice() + " or less");
                        betListNew.setProfitLoss(fancyPrice.getProfitLoss());
                        lowFancyPriceList.add(betListNew);
                    } else {
                        // The "i == 1" test always opens a run at the second row, even when its
                        // amount equals the first row's, so tempI1 gets a real price there.
                        // Example: rows 10 = -100, 11 = 100, 12 = 100 and 13 = 40 give "10 or
                        // less" -100, "11 - 12" 100 and "13 or more" 40.
                        if (value1 != value2 || i == 1) {

                            if (tempI2 != 0) {
                                String valueRange =
                                        tempI1 == tempI2 ? tempI1 + "" : tempI1 + " - " + tempI2;
                                FancyPrice betListNew = new FancyPrice();
                                betListNew.setPrice(valueRange);
                                betListNew.setProfitLoss(value1 + "");
                                lowFancyPriceList.add(betListNew);
                            }

                            tempI1 = Integer.parseInt(fancyPrice.getPrice());
                            tempI2 = Integer.parseInt(fancyPrice.getPrice());
                        } else {
                            tempI2 = Integer.parseInt(fancyPrice.getPrice());
                        }

                        // The last row closes the table as "or more" with its own amount and takes
                        // in any open run.
                        if (i == fancyPriceList.size() - 1) {
                            FancyPrice betListNew = new FancyPrice();
                            betListNew.setPrice(tempI1 + " or more");
                            betListNew.setProfitLoss(fancyPrice.getProfitLoss());
                            lowFancyPriceList.add(betListNew);
                        }
                    }
                    value1 = Integer.parseInt(fancyPrice.getProfitLoss());
                    i++;
                }

                fancyPriceList = lowFancyPriceList;
            }

            return fancyPriceList;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * Filters the bets to one market and returns the lower of the two outcome totals, capped at 0,
     * as a string. The filter runs before the try, so a null list or a bet with a null market id
     * throws.
     */
    public static String calculateWorstCaseResult(List<RunnerBet> betList, String marketId) {
        List<RunnerBet> runnerBetArrayList = new ArrayList<>();

        if (betList.size() > 0) {
            for (int i = 0; i < betList.size(); i++) {
                if (betList.get(i).getMid().equalsIgnoreCase(marketId)) {
                    runnerBetArrayList.add(betList.get(i));
                }
            }
        }

        if (runnerBetArrayList.isEmpty()) {
            return "0";
        }

        try {
            double profitA = 0.0;
            double lossA = 0.0;
            double profitB = 0.0;
            double lossB = 0.0;

            for (RunnerBet item : runnerBetArrayList) {
                if (item.getBetType().equalsIgnoreCase("back")) {
                    profitA = profitA + Double.parseDouble(item.getWin());
                    lossA = lossA + Double.parseDouble(item.getLoss());
                } else {
                    profitB = profitB + Double.parseDouble(item.getWin());
                    lossB = lossB + Double.parseDouble(item.getLoss());
                }
            }

            // A is back wins minus lay losses, and B is lay wins minus back losses. Example: back
            // win 50 and loss 100 with lay win 80 and loss 120 give A = -70 and B = -20, so the
            // result is "-70"; if A were 30 it would cap to 0, and B = -20 would be returned.
            long pnlScoreA = Math.round(profitA - lossB);
            long pnlScoreB = Math.round(profitB - lossA);

            // Lowest of both outcomes, never above zero
            if (pnlScoreA >= 0) {
                pnlScoreA = 0;
            }
            return (pnlScoreB >= 0 || pnlScoreB >= pnlScoreA ? pnlScoreA : pnlScoreB) + "";
        } catch (Exception e) {
        }

        // Reached only when a field fails to parse; the exception is swallowed without logging.
        return "0";
    }

    /**
     * Treats outcomes as the ten digits 0 to 9, where each bet's secId names the digit it wins on.
     * Row i is the sum of win for bets with secId i minus the sum of loss for all other bets, so a
     * non-null list always gives ten rows, all 0 when the list is empty. A null list or a parse
     * failure gives an empty list. Example: one bet with secId 3, win 90 and loss 10 gives row 3 =
     * 90 and every other row = -10.
     */
    public static List<FancyPrice> buildCasinoPnlList(List<MatchedBet> list) {
        try {
            List<FancyPrice> fancyPriceList = new ArrayList<>();

            if (list != null) {
                for (int i = 0; i < 10; i++) {
                    long total = 0L;
                    double totalA = 0.0;
                    double totalB = 0.0;

                    for (MatchedBet item : list) {
                        if (Long.parseLong(item.getSecId()) == i) {
                            totalA = totalA + Double.parseDouble(item.getWin());
                        }

                        // A bet whose secId is outside 0 to 9 never wins, so its loss is charged
                        // in every row.
                        if (Long.parseLong(item.getSecId()) != i) {
                            totalB = totalB + (Double.parseDouble(item.getLoss()) * -1);
                        }
                        // Recomputed after each bet, so after the inner loop it covers every bet
                        // in the list.
                        total = Math.round(totalA + totalB);
                    }

                    FancyPrice fancyPrice = new FancyPrice();
                    fancyPrice.setPrice(i + "");
                    fancyPrice.setProfitLoss(total + "");
                    fancyPriceList.add(fancyPrice);
                }
            }
            return fancyPriceList;

        } catch (Exception e) {
            Log.d("BookCasino", e.getMessage());
            return new ArrayList<>();
        }
    }

}
