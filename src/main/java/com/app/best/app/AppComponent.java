/*
 * Holds one instance of each of the five API service interfaces and wires screens to them. The
 * services are built once, in field initialisers, when the component is constructed. MyApplication
 * makes one component in onCreate, so every screen receives the same service objects. Each inject
 * overload builds a fresh module object and passes it, with a fixed list of services, to that
 * screen's static factory method. The result goes to the screen's injector together with the
 * screen. Java picks the overload from the argument's static type, so a screen calling
 * inject(this) reaches the overload for its own class.
 */
package com.app.best.app;

import com.app.best.base.ActivityPresenterInjector;
import com.app.best.base.BaseActivity3;
import com.app.best.base.BaseActivityV2;
import com.app.best.base.PresenterFactory;
import com.app.best.base.PresenterModule;
import com.app.best.service.ApiModule;
import com.app.best.service.ApiService;
import com.app.best.service.ApiServiceIP;
import com.app.best.service.ApiServiceOdds;
import com.app.best.service.ApiServiceTV;
import com.app.best.service.ApiServiceTwo;
import com.app.best.service.IpApiModule;
import com.app.best.service.OddsApiModule;
import com.app.best.service.TvApiModule;
import com.app.best.service.TwoApiModule;
import com.app.best.ui.bet_stake.BetStakeActivity;
import com.app.best.ui.bet_stake.BetStakeInjector;
import com.app.best.ui.bet_stake.BetStakeModule;
import com.app.best.ui.bet_stake.BetStakeModule_ProvidePresenterFactory;
import com.app.best.ui.change_password.cp_two.ChangePasswordActivity;
import com.app.best.ui.forgot_password.ForgotPasswordActivity;
import com.app.best.ui.forgot_password.ForgotPasswordInjector;
import com.app.best.ui.forgot_password.ForgotPasswordModule;
import com.app.best.ui.login.LoginActivity;
import com.app.best.ui.login.LoginPresenterImpl;
import com.app.best.ui.my_profile.MyProfileActivity;
import com.app.best.ui.my_profile.ProfileInjector;
import com.app.best.ui.my_profile.ProfileModule;
import com.app.best.ui.my_profile.ProfilePresenterFactory;
import com.app.best.ui.referral_code.ReferralCodeActivity;
import com.app.best.ui.referral_code.ReferralInjector;
import com.app.best.ui.referral_code.ReferralPresenterFactory;
import com.app.best.ui.referral_code.ReferralPresenterProvider;
import com.app.best.ui.registration.RegistrationActivity;
import com.app.best.ui.registration.RegistrationActivityInjector;
import com.app.best.ui.registration.RegistrationModule;
import com.app.best.ui.registration.RegistrationPresenterFactory;
import com.app.best.ui.rules_all.RulesAllActivity;
import com.app.best.ui.rules_all.RulesInjector;
import com.app.best.ui.rules_all.RulesModule;
import com.app.best.ui.rules_all.RulesModule_ProvidePresenterFactory;
import com.app.best.ui.home.HomeActivity;
import com.app.best.ui.home.HomeActivityInjector;
import com.app.best.ui.home.HomeModule;
import com.app.best.ui.home.HomeModule_ProvidePresenterFactory;
import com.app.best.ui.home.sports_list.SportsListFragment;
import com.app.best.ui.home.sports_list.SportsListInjector;
import com.app.best.ui.home.sports_list.SportsListModule;
import com.app.best.ui.home.sports_list.SportsListModule_ProvidePresenterFactory;
import com.app.best.ui.home.sports_list.indian_games.GameListFragment;
import com.app.best.ui.home.sports_list.indian_games.GameListFragmentInjector;
import com.app.best.ui.home.sports_list.indian_games.GameListModule;
import com.app.best.ui.home.sports_list.indian_games.GameListModule_ProvidePresenterFactory;
import com.app.best.ui.home.sports_list.live_casino.LiveCasinoFragment;
import com.app.best.ui.home.sports_list.live_casino.LiveCasinoFragmentInjector;
import com.app.best.ui.home.sports_list.live_casino.LiveCasinoModule;
import com.app.best.ui.home.sports_list.live_casino.LiveCasinoPresenterFactory;
import com.app.best.ui.home.sports_list.sports_tabs.live_game_tab.LiveGameTabActivity;
import com.app.best.ui.home.sports_list.sports_tabs.live_game_tab.mvp.LiveGameInjector;
import com.app.best.ui.home.sports_list.sports_tabs.live_game_tab.mvp.LiveGameModule;
import com.app.best.ui.home.sports_list.sports_tabs.live_game_tab.mvp.LiveGamePresenterFactory;
import com.app.best.ui.home.sports_list.sports_tabs.live_game_tab.mvp.LiveGameTabFragment;
import com.app.best.ui.inplay.InPlayFragment;
import com.app.best.ui.inplay.InPlayFragmentInjector;
import com.app.best.ui.inplay.InPlayModule;
import com.app.best.ui.inplay.InPlayPresenterFactory;
import com.app.best.ui.live_bets.LiveBetsFragment;
import com.app.best.ui.live_bets.LiveBetsInjector;
import com.app.best.ui.live_bets.LiveBetsModule;
import com.app.best.ui.live_bets.LiveBetsPresenterFactory;
import com.app.best.ui.live_bets.activity.LiveBetActivity;
import com.app.best.ui.live_bets.activity.LiveBetInjector;
import com.app.best.ui.live_bets.activity.LiveBetModule;
import com.app.best.ui.live_bets.activity.LiveBetPresenterFactory;

/**
 * The app's component, written by hand in place of Dagger's generated one. Each service is built
 * once through its module; each inject hands the screen a new presenter from that screen's module,
 * set through its injector.
 */
public class AppComponent {

    /**
     * Field initialisers run in declaration order when AppComponent is constructed, so ApiService
     * is built first and ApiServiceIP last. An exception from any provide method aborts the
     * constructor, and with it MyApplication.onCreate. Each module object is used once and not
     * kept.
     */
    private final ApiService apiService = new ApiModule().provideApiService();
    private final ApiServiceTwo apiServiceTwo = new TwoApiModule().provideApiServiceTwo();
    private final ApiServiceOdds apiServiceOdds = new OddsApiModule().provideApiServiceOdds();
    private final ApiServiceTV apiServiceTV = new TvApiModule().provideApiServiceTv();
    private final ApiServiceIP apiServiceIP = new IpApiModule().provideApiServiceIp();

    /**
     * These getters return the fields as they are, so every call and every inject below shares the
     * one instance built at construction.
     */
    public ApiService apiService() {
        return apiService;
    }

    public ApiServiceTwo apiServiceTwo() {
        return apiServiceTwo;
    }

    public ApiServiceOdds apiServiceOdds() {
        return apiServiceOdds;
    }

    public ApiServiceTV apiServiceTV() {
        return apiServiceTV;
    }

    public ApiServiceIP apiServiceIP() {
        return apiServiceIP;
    }

    /**
     * Base-class overload for BaseActivity3, served only by apiServiceTwo. A new PresenterModule
     * and presenter are made on every call, so calling inject twice builds two presenters. A
     * subclass that passes itself with its own static type gets its own overload instead, where
     * one exists here.
     */
    public void inject(BaseActivity3 activity) {
        ActivityPresenterInjector.injectPresenter(activity, PresenterFactory.providePresenter(new PresenterModule(), apiServiceTwo));
    }

    /**
     * Uses the same factory and service as the BaseActivity3 overload, but the result goes through
     * com.app.best.base.PresenterInjector rather than ActivityPresenterInjector. That class is not
     * imported, so it is written out in full.
     */
    public void inject(BaseActivityV2 activity) {
        com.app.best.base.PresenterInjector.injectPresenter(activity, PresenterFactory.providePresenter(new PresenterModule(), apiServiceTwo));
    }

    /**
     * There is no injector or module here: the presenter field on LoginActivity is assigned
     * directly, so that field must stay accessible from this package. LoginPresenterImpl receives
     * the shared ApiService.
     */
    public void inject(LoginActivity activity) {
        activity.presenter = new LoginPresenterImpl(apiService);
    }

    /**
     * From here down to BetStakeActivity, every screen's factory takes the shared ApiService
     * alone; only the factory, module and injector classes differ.
     */
    public void inject(RegistrationActivity activity) {
        RegistrationActivityInjector.injectPresenter(activity, RegistrationPresenterFactory.providePresenter(new RegistrationModule(), apiService));
    }

    /**
     * The forgot_password PresenterFactory is written out in full because the simple name
     * PresenterFactory is imported from the base package and would resolve there.
     */
    public void inject(ForgotPasswordActivity activity) {
        ForgotPasswordInjector.injectPresenter(activity, com.app.best.ui.forgot_password.PresenterFactory.providePresenterProxy(new ForgotPasswordModule(), apiService));
    }

    public void inject(MyProfileActivity activity) {
        ProfileInjector.injectPresenter(activity, ProfilePresenterFactory.provideProfilePresenter(new ProfileModule(), apiService));
    }

    /**
     * ReferralPresenterProvider fills the first factory argument, which the other screens fill
     * with a Module class.
     */
    public void inject(ReferralCodeActivity activity) {
        ReferralInjector.injectPresenter(activity, ReferralPresenterFactory.proxyProvidePresenter(new ReferralPresenterProvider(), apiService));
    }

    public void inject(RulesAllActivity activity) {
        RulesInjector.injectPresenter(activity, RulesModule_ProvidePresenterFactory.proxyProvidePresenter(new RulesModule(), apiService));
    }

    public void inject(BetStakeActivity activity) {
        BetStakeInjector.injectPresenter(activity, BetStakeModule_ProvidePresenterFactory.providePresenter(new BetStakeModule(), apiService));
    }

    /**
     * ChangePasswordActivity has no presenter. It receives the ApiService itself in its public
     * field and calls it directly, so it must run this before sending any request, or that field
     * is still null.
     */
    public void inject(ChangePasswordActivity activity) {
        activity.apiService = apiService;
    }

    // Other areas' inject methods follow.

    // Favourites and My Market: BaseActivity3.onCreate has already set the base presenter.
    public void inject(com.app.best.ui.favorites.FavoriteActivity activity) {
        // FavoritesModuleFactory takes four services in this order: the single ApiService instance
        // in positions one and three, apiServiceTwo second and apiServiceOdds fourth. A change to
        // the factory's parameter list must keep these positions aligned.
        com.app.best.ui.favorites.FavoriteActivityBinder.setPresenter(activity, com.app.best.ui.favorites.FavoritesModuleFactory.providePresenter(
                new com.app.best.ui.favorites.FavoritesModule(), apiService, apiServiceTwo, apiService, apiServiceOdds));
    }

    /**
     * Uses the same four-service order as Favourites, through
     * MyMarketPresenterBinder.bindPresenter. The module is the my_market.activity PresenterModule,
     * not the imported base one, hence the full name.
     */
    public void inject(com.app.best.ui.my_market.activity.MyMarketActivity activity) {
        com.app.best.ui.my_market.activity.MyMarketPresenterBinder.bindPresenter(activity, com.app.best.ui.my_market.activity.PresenterProvidesFactory.providePresenterStatic(
                new com.app.best.ui.my_market.activity.PresenterModule(), apiService, apiServiceTwo, apiService, apiServiceOdds));
    }

    /**
     * The fragment's factory takes five services: ApiService in positions one, three and four,
     * apiServiceTwo second and apiServiceOdds last.
     */
    public void inject(com.app.best.ui.my_market.MyMarketFragment fragment) {
        com.app.best.ui.my_market.MyMarketFragmentInjector.injectPresenter(fragment, com.app.best.ui.my_market.MyMarketPresenterFactory.createPresenter(
                new com.app.best.ui.my_market.MyMarketModule(), apiService, apiServiceTwo, apiService, apiService, apiServiceOdds));
    }

    /**
     * This is the only screen that gets apiServiceIP together with ApiService alone, without the
     * other services.
     */
    public void inject(HomeActivity activity) {
        HomeActivityInjector.injectPresenter(activity, HomeModule_ProvidePresenterFactory.proxyProvidePresenter(new HomeModule(), apiService, apiServiceIP));
    }

    /**
     * ApiService is passed three times, then apiServiceTwo, filling the four service arguments of
     * the sports list factory in that order.
     */
    public void inject(SportsListFragment fragment) {
        SportsListInjector.injectPresenter(fragment, SportsListModule_ProvidePresenterFactory.proxyProvidePresenter(new SportsListModule(), apiService, apiService, apiService, apiServiceTwo));
    }

    /**
     * GameListFragment, LiveCasinoFragment, both live game tab screens, InPlayFragment and
     * LiveBetsFragment all take ApiService first and apiServiceTwo second.
     */
    public void inject(GameListFragment fragment) {
        GameListFragmentInjector.injectPresenter(fragment, GameListModule_ProvidePresenterFactory.proxyProvidePresenter(new GameListModule(), apiService, apiServiceTwo));
    }

    public void inject(LiveCasinoFragment fragment) {
        LiveCasinoFragmentInjector.injectPresenter(fragment, LiveCasinoPresenterFactory.proxyProvidePresenter(new LiveCasinoModule(), apiService, apiServiceTwo));
    }

    /**
     * The injector, factory and module all live in the live_game_tab package. The factory and
     * module share their simple names with the imported base classes, so all three are written out
     * in full.
     */
    public void inject(LiveGameTabActivity activity) {
        com.app.best.ui.home.sports_list.sports_tabs.live_game_tab.PresenterInjector.inject(activity,
                com.app.best.ui.home.sports_list.sports_tabs.live_game_tab.PresenterFactory.proxyProvidePresenter(
                        new com.app.best.ui.home.sports_list.sports_tabs.live_game_tab.PresenterModule(), apiService, apiServiceTwo));
    }

    /**
     * The fragment uses the mvp package's imported LiveGame classes, so no full names are needed
     * here.
     */
    public void inject(LiveGameTabFragment fragment) {
        LiveGameInjector.injectPresenter(fragment, LiveGamePresenterFactory.proxyProvidePresenter(new LiveGameModule(), apiService, apiServiceTwo));
    }

    public void inject(InPlayFragment fragment) {
        InPlayFragmentInjector.injectPresenter(fragment, InPlayPresenterFactory.providePresenterStatic(new InPlayModule(), apiService, apiServiceTwo));
    }

    public void inject(LiveBetsFragment fragment) {
        LiveBetsInjector.injectPresenter(fragment, LiveBetsPresenterFactory.providePresenter(new LiveBetsModule(), apiService, apiServiceTwo));
    }

    /**
     * Unlike the neighbouring screens, apiServiceTwo comes first and ApiService second here. The
     * presenter goes through setPresenter rather than injectPresenter.
     */
    public void inject(LiveBetActivity activity) {
        LiveBetInjector.setPresenter(activity, LiveBetPresenterFactory.providePresenter(new LiveBetModule(), apiServiceTwo, apiService));
    }

    /**
     * The detail screen takes all five service types in six positions: ApiService, apiServiceTwo,
     * apiServiceOdds, ApiService again, apiServiceTV and apiServiceIP.
     */
    public void inject(com.app.best.ui.inplay_details.DetailActivity activity) {
        com.app.best.ui.inplay_details.PresenterBinder.setPresenter(activity, com.app.best.ui.inplay_details.PresenterFactory.proxyProvidePresenter(
                new com.app.best.ui.inplay_details.InplayDetailsModule(), apiService, apiServiceTwo, apiServiceOdds, apiService, apiServiceTV, apiServiceIP));
    }

    // Event list, casino games, jackpots, election, horse racing, binary, cricket casino, matka, player race.
    public void inject(com.app.best.ui.event_list.EventListActivity activity) {
        // The event list and both casino screens below take ApiService, then apiServiceTwo.
        com.app.best.ui.event_list.EventListPresenterInjector.setPresenter(activity, com.app.best.ui.event_list.EventListPresenterFactory.providePresenter(new com.app.best.ui.event_list.EventListModule(), apiService, apiServiceTwo));
    }

    public void inject(com.app.best.ui.event_list.casino_game.CasinoGameActivity activity) {
        // The object passed as the first argument here is a CasinoGamePresenterFactory, while the
        // static method comes from CasinoGamePresenter_Factory.
        com.app.best.ui.event_list.casino_game.PresenterInjector.injectPresenter(activity, com.app.best.ui.event_list.casino_game.CasinoGamePresenter_Factory.provideCasinoGamePresenter(new com.app.best.ui.event_list.casino_game.CasinoGamePresenterFactory(), apiService, apiServiceTwo));
    }

    public void inject(com.app.best.ui.event_list.casino_sub_game.CasinoSubGameActivity activity) {
        com.app.best.ui.event_list.casino_sub_game.CasinoSubGameInjector.injectPresenter(activity, com.app.best.ui.event_list.casino_sub_game.CasinoSubGameModuleFactory.providePresenter(new com.app.best.ui.event_list.casino_sub_game.CasinoSubGameModule(), apiService, apiServiceTwo));
    }

    public void inject(com.app.best.ui.home.sports_list.sports_tabs.jackpot.jackpot_dashboard.JackpotDashActivity activity) {
        // The jackpot dashboard and multi jackpot factories both take the shared ApiService twice
        // and nothing else.
        com.app.best.ui.home.sports_list.sports_tabs.jackpot.jackpot_dashboard.JackpotDashInjector.injectPresenter(activity, com.app.best.ui.home.sports_list.sports_tabs.jackpot.jackpot_dashboard.JackpotDashPresenterProvider.provideJackpotPresenter(new com.app.best.ui.home.sports_list.sports_tabs.jackpot.jackpot_dashboard.JackpotDashPresenterModule(), apiService, apiService));
    }

    public void inject(com.app.best.ui.home.sports_list.sports_tabs.jackpot.sub_event_jackpot.MultiJackpotActivity activity) {
        com.app.best.ui.home.sports_list.sports_tabs.jackpot.sub_event_jackpot.ActivityInjector.injectPresenter(activity, com.app.best.ui.home.sports_list.sports_tabs.jackpot.sub_event_jackpot.PresenterProvider_Factory.providePresenter(new com.app.best.ui.home.sports_list.sports_tabs.jackpot.sub_event_jackpot.PresenterProvider(), apiService, apiService));
    }

    public void inject(com.app.best.ui.inplay_details.bigjackpot.BigJackpotDetailsActivity activity) {
        // Three ApiService arguments are followed by apiServiceTwo last.
        com.app.best.ui.inplay_details.bigjackpot.BigJackpotInjector.injectPresenter(activity, com.app.best.ui.inplay_details.bigjackpot.BigJackpotModule_PresenterFactory.proxyProvidePresenter(new com.app.best.ui.inplay_details.bigjackpot.BigJackpotModule(), apiService, apiService, apiService, apiServiceTwo));
    }

    public void inject(com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.FancyJackpotDetailsActivity activity) {
        // The order ApiService, ApiService, apiServiceOdds, apiServiceTwo is shared with the
        // binary and cric casino screens below.
        com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.FancyJackpotMembersInjector.injectPresenter(activity, com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.FancyJackpotPresenterProvider.provideFancyJackpotPresenter(new com.app.best.ui.inplay_details.bigjackpot.fancy_jackpot.FancyJackpotPresenterFactory(), apiService, apiService, apiServiceOdds, apiServiceTwo));
    }

    public void inject(com.app.best.ui.inplay_details.election.ElectionDetailsActivity activity) {
        // Six services are passed: ApiService twice, then apiServiceOdds, apiServiceTwo,
        // apiServiceTV and apiServiceIP. Here apiServiceTwo follows apiServiceOdds, whereas the
        // detail screen puts it before. The factory method is proxyProvideBetCallback, and its
        // result goes to injectPresenter.
        com.app.best.ui.inplay_details.election.ElectionInjector.injectPresenter(activity, com.app.best.ui.inplay_details.election.ElectionModuleFactory.proxyProvideBetCallback(new com.app.best.ui.inplay_details.election.ElectionModule(), apiService, apiService, apiServiceOdds, apiServiceTwo, apiServiceTV, apiServiceIP));
    }

    public void inject(com.app.best.ui.inplay_details.horse_racing.HorseRacingDetailActivity activity) {
        // Uses the same six-slot order as DetailActivity, but the factory method is
        // proxyProvideView and the result goes through injectView.
        com.app.best.ui.inplay_details.horse_racing.HorseRacingViewInjector.injectView(activity, com.app.best.ui.inplay_details.horse_racing.HorseRacingViewFactory.proxyProvideView(new com.app.best.ui.inplay_details.horse_racing.HorseRacingModule(), apiService, apiServiceTwo, apiServiceOdds, apiService, apiServiceTV, apiServiceIP));
    }

    public void inject(com.app.best.ui.inplay_details.binary.BinaryDetailsActivity activity) {
        com.app.best.ui.inplay_details.binary.BinaryPresenterInjector.injectPresenter(activity, com.app.best.ui.inplay_details.binary.BinaryPresenterProvider.providePresenter(new com.app.best.ui.inplay_details.binary.BinaryPresenterFactory(), apiService, apiService, apiServiceOdds, apiServiceTwo));
    }

    public void inject(com.app.best.ui.inplay_details.cric_casino.CricCasinoDetailsActivity activity) {
        // The factory method here is proxyLiveCasinoPresenter; its arguments follow the binary
        // screen's order.
        com.app.best.ui.inplay_details.cric_casino.CricCasinoPresenterInjector.injectPresenter(activity, com.app.best.ui.inplay_details.cric_casino.CricCasinoModuleFactory.proxyLiveCasinoPresenter(new com.app.best.ui.inplay_details.cric_casino.CricCasinoModule(), apiService, apiService, apiServiceOdds, apiServiceTwo));
    }

    public void inject(com.app.best.ui.inplay_details.cricket_football_tenis.matka.MatkaDetailActivity activity) {
        // Matka and player race both take ApiService twice, then apiServiceTwo. Matka's module is
        // its own package's PresenterModule, written out so it does not resolve to the imported
        // base class.
        com.app.best.ui.inplay_details.cricket_football_tenis.matka.PresenterInjector.injectPresenter(activity, com.app.best.ui.inplay_details.cricket_football_tenis.matka.MatkaPresenterFactory.createPresenter(new com.app.best.ui.inplay_details.cricket_football_tenis.matka.PresenterModule(), apiService, apiService, apiServiceTwo));
    }

    public void inject(com.app.best.ui.inplay_details.cricket_football_tenis.player_race.PlayerRaceDetailActivity activity) {
        com.app.best.ui.inplay_details.cricket_football_tenis.player_race.PlayerRaceInjector.injectPresenter(activity, com.app.best.ui.inplay_details.cricket_football_tenis.player_race.PlayerRacePresenterFactory.proxyProvideRacePresenter(new com.app.best.ui.inplay_details.cricket_football_tenis.player_race.PlayerRaceModule(), apiService, apiService, apiServiceTwo));
    }

    // Statements, histories, profit and loss, results, requests, deposit and withdraw.
    public void inject(com.app.best.ui.account_statement.AccountStatementActivity activity) {
        // From here to WLDepositActivity, every factory takes the shared ApiService twice, except
        // Deposit2 and Withdraw2, which take it once. Within this group only the argument count
        // has to match the factory, since every slot gets the same instance.
        com.app.best.ui.account_statement.AccountStatementInjector.inject(activity, com.app.best.ui.account_statement.AccountStatementPresenterFactory.createPresenter(new com.app.best.ui.account_statement.AccountStatementFactory(), apiService, apiService));
    }

    public void inject(com.app.best.ui.account_statement.bets_account.BetsAccountActivity activity) {
        com.app.best.ui.account_statement.bets_account.BetsAccountInjector.inject(activity, com.app.best.ui.account_statement.bets_account.BetsAccountPresenterFactory.createPresenter(new com.app.best.ui.account_statement.bets_account.BetsAccountModule(), apiService, apiService));
    }

    public void inject(com.app.best.ui.transactional_report.TransactionalRActivity activity) {
        com.app.best.ui.transactional_report.TransactionalRPresenterInjector.injectPresenter(activity, com.app.best.ui.transactional_report.TransactionalRPresenterFactory.providePresenter(new com.app.best.ui.transactional_report.TransactionalRModule(), apiService, apiService));
    }

    public void inject(com.app.best.ui.bet_history.BetHistoryActivity activity) {
        com.app.best.ui.bet_history.BetHistoryInjector.injectPresenter(activity, com.app.best.ui.bet_history.BetHistoryModule_Factory.proxyProvidePresenter(new com.app.best.ui.bet_history.BetHistoryModule(), apiService, apiService));
    }

    public void inject(com.app.best.ui.casino_bet_history.CasinoBetHistoryActivity activity) {
        com.app.best.ui.casino_bet_history.CasinoBetHistoryInjector.injectPresenter(activity, com.app.best.ui.casino_bet_history.CasinoBetHistoryPresenterFactory.proxyProvidePresenter(new com.app.best.ui.casino_bet_history.CasinoBetHistoryModule(), apiService, apiService));
    }

    public void inject(com.app.best.ui.livegame3_bet_history.LiveGame3HistoryActivity activity) {
        // The livegame3 and teenpatti screens use package-local PresenterInjector, PresenterModule
        // and PresenterFactory classes. These are qualified so they do not resolve to the imported
        // base PresenterModule and PresenterFactory.
        com.app.best.ui.livegame3_bet_history.PresenterInjector.injectPresenter(activity, com.app.best.ui.livegame3_bet_history.PresenterModule_Factory.providePresenter(new com.app.best.ui.livegame3_bet_history.PresenterModule(), apiService, apiService));
    }

    public void inject(com.app.best.ui.teenpatti_bets.TeenpattiBetHistoryActivity activity) {
        com.app.best.ui.teenpatti_bets.PresenterInjector.injectPresenter(activity, com.app.best.ui.teenpatti_bets.PresenterFactory.providePresenter(new com.app.best.ui.teenpatti_bets.TeenpattiModule(), apiService, apiService));
    }

    public void inject(com.app.best.ui.profit_loss.sport_pl.SportsPLActivity activity) {
        com.app.best.ui.profit_loss.sport_pl.SportsPLPresenterInjector.injectPresenter(activity, com.app.best.ui.profit_loss.sport_pl.SportsPLModule_ProvidePresenterFactory.proxyProvidePresenter(new com.app.best.ui.profit_loss.sport_pl.SportsPLModule(), apiService, apiService));
    }

    public void inject(com.app.best.ui.profit_loss.event_pl.EventPLActivity activity) {
        // EventPL and MarketPL go through binders with bindPresenter instead of an injector's
        // injectPresenter.
        com.app.best.ui.profit_loss.event_pl.EventPLPresenterBinder.bindPresenter(activity, com.app.best.ui.profit_loss.event_pl.EventPLPresenterFactory.providePresenter(new com.app.best.ui.profit_loss.event_pl.EventPLModule(), apiService, apiService));
    }

    public void inject(com.app.best.ui.profit_loss.market_pl.MarketPLActivity activity) {
        com.app.best.ui.profit_loss.market_pl.MarketPLPresenterBinder.bindPresenter(activity, com.app.best.ui.profit_loss.market_pl.MarketPLPresenterProvider.providePresenter(new com.app.best.ui.profit_loss.market_pl.MarketPLPresenterFactory(), apiService, apiService));
    }

    public void inject(com.app.best.ui.profit_loss.BetsPLActivity activity) {
        com.app.best.ui.profit_loss.PresenterInjector.injectPresenter(activity, com.app.best.ui.profit_loss.ProfitLossPresenterFactory.providePresenter(new com.app.best.ui.profit_loss.ProfitLossModule(), apiService, apiService));
    }

    public void inject(com.app.best.ui.result.ResultActivity activity) {
        com.app.best.ui.result.ResultActivityInjector.injectPresenter(activity, com.app.best.ui.result.ResultPresenterFactory.createPresenter(new com.app.best.ui.result.ResultModule(), apiService, apiService));
    }

    public void inject(com.app.best.ui.requests.RequestActivity activity) {
        com.app.best.ui.requests.RequestActivityInjector.injectPresenter(activity, com.app.best.ui.requests.RequestPresenterFactory.proxyProvidePresenter(new com.app.best.ui.requests.RequestModule(), apiService, apiService));
    }

    public void inject(com.app.best.ui.deposit.DepositActivity activity) {
        // The factory method on DepositModule_ProvidePresenterFactory is proxyCreatePresenter.
        com.app.best.ui.deposit.DepositInjector.injectPresenter(activity, com.app.best.ui.deposit.DepositModule_ProvidePresenterFactory.proxyCreatePresenter(new com.app.best.ui.deposit.DepositModule(), apiService, apiService));
    }

    public void inject(com.app.best.ui.deposit2.Deposit2Activity activity) {
        // The Deposit2 and Withdraw2 factories take a single ApiService.
        com.app.best.ui.deposit2.Deposit2Injector.injectPresenter(activity, com.app.best.ui.deposit2.Deposit2PresenterFactory.providePresenter(new com.app.best.ui.deposit2.Deposit2Module(), apiService));
    }

    public void inject(com.app.best.ui.withdraw.WithdrawActivity activity) {
        com.app.best.ui.withdraw.WithdrawPresenterInjector.injectPresenter(activity, com.app.best.ui.withdraw.WithdrawPresenterModule_Factory.providePresenter(new com.app.best.ui.withdraw.WithdrawPresenterModule(), apiService, apiService));
    }

    public void inject(com.app.best.ui.withdraw2.Withdraw2Activity activity) {
        com.app.best.ui.withdraw2.Withdraw2Injector.injectPresenter(activity, com.app.best.ui.withdraw2.Withdraw2PresenterModule_ProvidePresenterFactory.providePresenter(new com.app.best.ui.withdraw2.Withdraw2PresenterModule(), apiService));
    }

    public void inject(com.app.best.ui.wl_payz.wl_deposit.WLDepositActivity activity) {
        com.app.best.ui.wl_payz.wl_deposit.WLDepositInjector.injectPresenter(activity, com.app.best.ui.wl_payz.wl_deposit.WLDepositPresenterModule_ProvidePresenterFactory.providePresenter(new com.app.best.ui.wl_payz.wl_deposit.WLDepositPresenterModule(), apiService, apiService));
    }
}
