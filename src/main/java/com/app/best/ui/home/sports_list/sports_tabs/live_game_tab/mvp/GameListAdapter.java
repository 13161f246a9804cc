/*
 * Shows a list of game tiles in a RecyclerView and turns taps into calls on the fragment and the
 * presenter. The adapter keeps its own copy of the items and binds each row's title, favourite
 * icon and image. Each row gets click listeners that call onGameClicked or onFavouriteClicked with
 * that row's item. A game tap builds form fields with a fresh unique id and its HMAC-SHA256
 * signature, then, depending on the game type, either opens a table through presenter or asks
 * navigator to load a game URL. updateItems replaces the list and lets DiffUtil dispatch only the
 * changed rows.
 */
package com.app.best.ui.home.sports_list.sports_tabs.live_game_tab.mvp;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.home.sports_list.indian_games.GameTabDiffCallback;
import com.app.best.ui.home.sports_list.sports_tabs.live_game_tab.model.GameTabItem;
import com.app.best.util.BookUtils;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class GameListAdapter extends RecyclerView.Adapter {
    Activity activity;
    LiveGameContract.LiveGamePresenter navigator;
    private Context context;
    /**
     * The constructor fills this list by copying and updateItems replaces its contents, so the
     * caller's list can change without touching the adapter's rows.
     */
    private List<GameTabItem> games = new ArrayList<>();
    LiveGameTabFragment presenter;

    public GameListAdapter(Context context, Activity activity, LiveGameContract.LiveGamePresenter liveGamePresenter, List<GameTabItem> homeSports, LiveGameTabFragment presenter) {
        this.games.addAll(homeSports);
        this.context = context;
        this.activity = activity;
        this.navigator = liveGamePresenter;
        this.presenter = presenter;
    }

    /**
     * Every tap calls presenter.bindCasinoViews and records the provider; only the types LG1, LG3
     * and CASINO lead further. LG1 opens the table at once when PrefsManager.getRulesAll() is 1,
     * and otherwise shows the rules dialog first. LG3 and CASINO add the platform field and send
     * the token, checksum and fields to the matching navigator load method. Any other type stops
     * after the provider is set. The game type must not be null, since equalsIgnoreCase is called
     * on it.
     */
    private void onGameClicked(GameTabItem item, View v) {
        presenter.bindCasinoViews();
        // The checksum signs tnp, and tnp also goes into the form fields, so both must come from
        // this same generated value.
        String tnp = BookUtils.generateUniqueId();
        String checksum = BookUtils.signWithHmacSha256(tnp);

        JsonObject formFields = new JsonObject();

        formFields.addProperty(activity.getString(R.string.CG_gameid), item.getGameId());
        formFields.addProperty(activity.getString(R.string.CG_gamecode), item.getGameCode());
        formFields.addProperty(activity.getString(R.string.lgnTnp), tnp);
        presenter.setGameProvider(item.getProvider());

        if (item.getGameType().equalsIgnoreCase("LG1")) {
            if (PrefsManager.getRulesAll() == 1) {
                presenter.openTable(item.getGameId());
            } else {
                presenter.showRulesDialog(item.getGameId(), true);
            }
        } else if (item.getGameType().equalsIgnoreCase("LG3")) {
            formFields.addProperty(activity.getString(R.string.CG_platform), activity.getString(R.string.CG_APP));
            navigator.loadLiveGameUrl(PrefsManager.getToken(), checksum, formFields);
        } else if (item.getGameType().equalsIgnoreCase("CASINO")) {
            formFields.addProperty(activity.getString(R.string.CG_platform), activity.getString(R.string.CG_APP));
            navigator.loadCasinoGameUrl(PrefsManager.getToken(), checksum, formFields);
        }
    }

    /**
     * Does nothing when there is no network. Otherwise it sets the icon to the opposite of the
     * item's current state and sends favourite as the flipped value. For example, an item with
     * favourite 0 shows ic_fav_cg and sends 1, while one with 1 shows ic_fav_add and sends 0. The
     * item's own favourite field is not changed here, so a later rebind of the same item shows the
     * old icon.
     */
    private void onFavouriteClicked(GameTabItem item, GameViewHolder holder, View v) {
        if (AppUtils.isNetworkConnected(context)) {
            holder.favIcon.setImageDrawable(ContextCompat.getDrawable(context, ((item.getFavourite() == 1) ? R.drawable.ic_fav_add : R.drawable.ic_fav_cg)));

            String tnp = BookUtils.generateUniqueId();
            String checksum = BookUtils.signWithHmacSha256(tnp);
            JsonObject formFields = new JsonObject();
            formFields.addProperty("mType", item.getGameType());
            formFields.addProperty("eventId", item.getGameId());
            formFields.addProperty("marketId", item.getGameCode());
            formFields.addProperty("favourite", (item.getFavourite() == 0 ? 1 : 0));
            formFields.addProperty(context.getString(R.string.lgnTnp), tnp);
            navigator.addFavGame(PrefsManager.getToken(), checksum, formFields);
        }
    }

    @Override
    public int getItemCount() {
        return this.games.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((GameViewHolder) holder, position);
    }

    public void bindItem(GameViewHolder holder, int position) {

        final GameTabItem item = games.get(position);
        holder.title.setText(item.getTitle());
        // A favourite value of 1 shows ic_fav_cg; any other value shows ic_fav_add.
        holder.favIcon.setImageDrawable(ContextCompat.getDrawable(context, ((item.getFavourite() == 1) ? R.drawable.ic_fav_cg : R.drawable.ic_fav_add)));
        // Clips the logo to its view outline, so the image follows the shape of the view's
        // background.
        holder.logo.setClipToOutline(true);


        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
        // The placeholder stays visible until Glide has loaded the bitmap from item.getImage().
        options = options.placeholder(R.drawable.ic_loading_images);
        com.bumptech.glide.Glide.with(context)
                .asBitmap()
                .load(item.getImage())
                .apply(options)
                .into(holder.logo);

        // Listeners are set again on every bind, so a recycled holder acts on the item now at this
        // position and not on the one it showed before.
        holder.favIcon.setOnClickListener(v -> {
            onFavouriteClicked(item, holder, v);
        });
        holder.mainView.setOnClickListener(v -> {
            onGameClicked(item, v);
        });
    }

    /**
     * The diff is calculated before clear is called, because the callback is given this.games and
     * must see its old contents. dispatchUpdatesTo then sends insert, remove, move and change
     * events instead of a full refresh.
     */
    public void updateItems(List<GameTabItem> newItems) {
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new GameTabDiffCallback(this.games, newItems));
        games.clear();
        games.addAll(newItems);
        diffResult.dispatchUpdatesTo(this);  // Applies the updates to the adapter
    }

    /**
     * Ids equal positions, so an item's id changes whenever it moves in the list.
     */
    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    public class GameViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        TextView title;
        ImageView favIcon;
        RelativeLayout mainView;
        TextView newSportLabel;


        public GameViewHolder(View itemView) {
            super(itemView);

            this.logo = itemView.findViewById(R.id.ivLogo);
            this.title = itemView.findViewById(R.id.tvTitle);
            this.mainView = itemView.findViewById(R.id.rlMainView);
            this.newSportLabel = itemView.findViewById(R.id.tvNewSport);
            this.favIcon = itemView.findViewById(R.id.ivFavIcon);
        }
    }

    /**
     * Every row uses item_dashboard_home_layout whatever the viewType. Passing false for
     * attachToRoot leaves adding the view to the RecyclerView.
     */
    public GameViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dashboard_home_layout, parent, false);
        return new GameViewHolder(view);
    }
}
