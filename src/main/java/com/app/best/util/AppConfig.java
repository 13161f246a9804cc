/*
 * Holds process-wide settings and mutable app state as public static fields with no methods, so
 * any class reads or writes them directly and sees whatever value was written last. The base URLs
 * are built once, when the class loads, from SERVER, and setting the property after that leaves
 * them unchanged. Defaults come from the declarations or the language: booleans start false, ints
 * 0, money texts "0", other strings empty and every list an empty ArrayList.
 */
package com.app.best.util;

import com.app.best.helper.AmountEntry;
import com.app.best.ui.home.sports_list.model.SportEvent;
import com.app.best.ui.home.sports_list.sports_tabs.SportItem;
import com.app.best.ui.rules_all.response.SportRules;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's shared settings and state, read and written as static fields across the screens.
 */
public class AppConfig {

    // The server. Every base URL points at SERVER, which the system property "wuw.server"
    // sets (the stand-in server of stubs/ on this machine by default).
    public static final String SERVER = System.getProperty("wuw.server", "http://127.0.0.1:8089/");
    /**
     * Each URL is SERVER plus a path, so SERVER must end with '/', as its default does; a value
     * without it would run host and path together into one segment.
     */
    public static String apiBaseUrl = SERVER + "api/";
    public static String oddsBaseUrl = SERVER + "odds/";
    public static String secondaryApiUrl = SERVER + "tv/";
    /**
     * These three are SERVER itself, with no path added.
     */
    public static String ipLookupUrl = SERVER;
    public static String siteUrl = SERVER;
    public static String webUrl = SERVER;
    /**
     * Both game URLs end in "token=", so a caller appends the token value to get a complete URL.
     */
    public static String casinoUrl = SERVER + "casino/play?token=";
    public static String teenpattiUrl = SERVER + "teenpatti/play?token=";
    // Key of the request signature (header "hash").
    public static String apiKey = "wuw-exchange";

    // Response codes.
    public static int sessionExpiredCode = 401;
    public static int defaultTimeout = 401;

    // Timings in milliseconds; the server's user-data overwrites them.
    public static final int sessionTimeoutMs = 5000;
    /**
     * All four start at 5000 ms, five seconds; unlike sessionTimeoutMs they are not final, which
     * is what allows them to be reassigned at run time.
     */
    public static int clickDelayMs = 5000, refreshIntervalMs = 5000, requestTimeoutMs = 5000, idleTimeoutMs = 5000;
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, thirty minutes; the L suffix makes the product a long to
     * match the field.
     */
    public static long cacheDurationMs = 30 * 60 * 1000L;

    /**
     * Static booleans start false, so each flag here is off until some code sets it.
     */
    public static boolean toggleS;
    public static boolean toggleU;
    public static boolean toggleT;
    public static boolean toggleC;
    public static boolean toggleD;
    public static boolean toggleE;
    public static boolean toggleH;
    public static boolean toggleO;
    public static boolean toggleX;
    public static boolean toggleY;
    public static boolean toggleZ;
    public static boolean fastBetMode;
    public static boolean autoLogout;
    public static boolean loggedIn;
    public static boolean notificationsEnabled;
    public static boolean pushEnabled;
    public static boolean isTestMode;
    public static boolean autoRefresh;
    public static boolean darkMode;
    public static boolean isBackSelected;
    public static boolean isNoSelected;
    public static boolean hasPendingRequest;
    public static boolean isSUF;
    public static boolean isBackClick;
    public static boolean isWithdrawAllowed;
    public static boolean soundEnabled;
    public static boolean isPolling;
    public static boolean isAdapterSet;
    public static boolean fancyBackSelected;
    public static boolean biometricEnabled;
    public static boolean vibrateEnabled;
    public static boolean showPromo;
    public static boolean showBanner;
    public static boolean cacheEnabled;
    public static boolean sessionBackSelected;
    public static boolean demoMode;
    public static boolean betSheetShown;
    public static boolean screenOpened;
    public static boolean isMyMarket;
    public static boolean isLiveEvent;
    public static boolean isInplayAdapterSet;
    public static boolean isDetailAdapterSet;

    /**
     * Money and profit texts start at "0" rather than empty, so they hold a number-shaped value
     * before the first update.
     */
    public static String minDeposit = "0";
    public static String maxWithdraw = "0";
    public static String walletBalance = "0";
    public static String walletText = "0";
    public static String profitText = "0";
    public static String balanceText = "0";
    public static String exposureText = "0";
    public static String msmoWalletText = "0";
    public static String msmoProfitText = "0";
    public static String otherRunnerPl = "0";
    public static String selectedRunnerPl = "0";
    /**
     * Identifiers, headers and texts start as empty strings rather than null, so string methods
     * can be called on them before any value arrives.
     */
    public static String searchQuery = "";
    public static String authHeader = "";
    public static String deviceId = "";
    public static String selectedMarketId = "";
    public static String lastMarketId = "";
    public static String lastEventId = "";
    public static String countryCode = "";
    // The title of the event open in a detail screen, which the bet sheets send as its name.
    public static String userName = "";
    public static String jackpotTitle = "";
    public static String plSportId = "";
    public static String lastSyncToken = "";
    public static String lastError = "";
    public static String referralLink = "";
    public static String eventListIcon = "";
    public static String eventListSportId = "";
    public static String casinoGameId = "";
    public static String shareMessage = "";
    public static String lastMessage = "";
    public static String accountNumber = "";
    public static String bankName = "";
    public static String upiId = "";
    public static String ifscCode = "";
    public static String pendingDeepLink = "";
    public static String sessionCookie = "";
    public static String selectedValue = "";
    public static String msmoAuthHeader = "";

    /**
     * Counters and positions start at 0 as static ints.
     */
    public static int notificationCount;
    public static int maxRetries;
    public static int selectedIndex;
    public static int selectedPosition;
    public static int lastSportId;
    public static int lastTabIndex;
    public static int pendingCount;

    // Spinner entries; the last entry of the two filters is the hint shown before a choice.
    public static String[] dateFilterOptions = {"Today", "Last 7 Days", "Last 30 Days", "Select Date"};
    /**
     * Holds the same four entries as dateFilterOptions but is a separate array, so changing an
     * entry of one leaves the other as it was.
     */
    public static String[] filterOptions = {"Today", "Last 7 Days", "Last 30 Days", "Select Date"};
    /**
     * Three entries and no trailing hint: index 0 is Pending, 1 Accepted, 2 Rejected.
     */
    public static String[] requestStatusOptions = {"Pending", "Accepted", "Rejected"};
    /**
     * Four entries, with All at index 0 and Failed at index 3.
     */
    public static String[] transactionStatusOptions = {"All", "Pending", "Approved", "Failed"};

    /**
     * Each list is its own empty ArrayList at class load, so readers can iterate before anything
     * fills it; code that keeps a reference shares that same list with every other reader.
     */
    public static List<AmountEntry> bannersList = new ArrayList<>();
    public static List<AmountEntry> promoList = new ArrayList<>();
    public static List<SportRules> rules = new ArrayList<>();
    public static List<SportItem> sportsTabs = new ArrayList<>();
    public static List<SportEvent> sportsGames = new ArrayList<>();
    public static List<SportEvent> allEvents = new ArrayList<>();
    public static List<SportEvent> bookmarkedEvents = new ArrayList<>();
    public static List<SportEvent> fancyEvents = new ArrayList<>();
    public static List<SportEvent> favoriteEvents = new ArrayList<>();
    public static List<SportEvent> jackpotEvents = new ArrayList<>();
    public static List<SportEvent> liveEvents = new ArrayList<>();
    public static List<SportEvent> liveGameEvents = new ArrayList<>();
    public static List<SportEvent> popularEvents = new ArrayList<>();
    public static List<SportEvent> recentEvents = new ArrayList<>();
    public static List<SportEvent> settledEvents = new ArrayList<>();
}
