/*
 * Binds casino game tiles (name and thumbnail) into a RecyclerView and turns a tap into navigation
 * to a game screen. bindItem attaches a click listener that passes the tapped GameItem to
 * onItemClick. onItemClick hands its choice to the next screen through the static fields
 * AppConfig.casinoGameId or AppConfig.shareMessage; the only intent extra is the "cg_title" title.
 * In event mode the intent is not started here but given to the host activity's showRulesDialog,
 * so the host must be the activity class that screenType names.
 */
package com.app.best.ui.event_list.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.app.best.util.AppConfig;
import com.app.best.ui.event_list.EventListActivity;
import com.app.best.ui.event_list.casino_game.CasinoGameActivity;
import com.app.best.ui.event_list.casino_sub_game.CasinoSubGameActivity;
import com.app.best.ui.event_list.response.GameItem;
import com.app.best.ui.home.HomeActivity;
import com.app.best.utility.Toasts;
import com.app.best.utility.AppUtils;
import com.app.best.wuwexchange.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class CasinoGameAdapter extends RecyclerView.Adapter {
    private Context context;
    Activity activity;
    /**
     * Chooses between starting the game screen at once and routing it through the host's rules
     * dialog. When a game has no id, it also decides whether a failure toast shows or the sub-game
     * screen opens.
     */
    boolean isEventMode;
    /**
     * screenType is matched case-insensitively against "home" and "event" only, and selects which
     * activity class the context is cast to.
     */
    String categoryName = "", screenType = "";
    private List<GameItem> items;

    public CasinoGameAdapter(Context context, Activity activity, List<GameItem> items, boolean eventMode, String categoryName, String screenType) {
        this.items = items;
        this.context = context;
        this.activity = activity;
        this.isEventMode = eventMode;
        this.categoryName = categoryName;
        this.screenType = screenType;


    }



    public CasinoGameViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_casino_game_layout, parent, false);

        return new CasinoGameViewHolder(view);
    }

    /**
     * With a game id, the id goes into AppConfig.casinoGameId and CasinoGameActivity opens. It
     * opens directly outside event mode, or through the host's rules dialog in event mode. Without
     * a game id, non-event mode only shows a failure toast. Event mode instead stores the product
     * in AppConfig.shareMessage and opens CasinoSubGameActivity through the rules dialog.
     */
    private void onItemClick(GameItem item, View view) {

        // Extra code for the rules dialog: an inr value of exactly 1 gives "lc1", and any other
        // value, such as 0 or 2, gives "lc2".
        String lc_code;

        if (item.getInr() == 1) {
            lc_code = "lc1";
        }else{
            lc_code = "lc2";
        }

        // The static game id is written before any screen opens so the game screen can pick it up;
        // both branches below make the same write.
        if (item.getGameId()!= null){
            if (!isEventMode) {
                AppConfig.casinoGameId =  item.getGameId();
                Intent intent = new Intent(context, CasinoGameActivity.class);
                intent.putExtra("cg_title", item.getName());
                context.startActivity(intent);
                AppUtils.applyFadeTransition(activity);
            }else {
                AppConfig.casinoGameId =  item.getGameId();

                Intent intent = new Intent(context, CasinoGameActivity.class);
                intent.putExtra("cg_title", item.getName());
                // Context must be a HomeActivity here, or the cast throws ClassCastException. If
                // screenType is neither "home" nor "event", the intent is built but never used,
                // and the tap only updates AppConfig.casinoGameId.
                if (screenType.equalsIgnoreCase("home"))
                    (((HomeActivity) context)).showRulesDialog(intent, "livecasino","",lc_code);
                else if (screenType.equalsIgnoreCase("event")) {
                    (((EventListActivity) context)).showRulesDialog(intent, "livecasino","",lc_code);
                }
            }
        }else {
            if (!isEventMode) {
                Toasts.showFailureToast(activity, "Something wrong to get url.. Plz try again!", Toast.LENGTH_SHORT);
            } else {
                AppConfig.shareMessage =  item.getProduct();

                Intent intent = new Intent(context, CasinoSubGameActivity.class);
                intent.putExtra("cg_title", item.getName());
                // Same host dispatch as the game-id branch, except the sub-game screen gets its
                // product through AppConfig.shareMessage, set just above.
                if (screenType.equalsIgnoreCase("home"))
                    (((HomeActivity) context)).showRulesDialog(intent, "livecasino","",lc_code);
                else if (screenType.equalsIgnoreCase("event")) {
                    (((EventListActivity) context)).showRulesDialog(intent, "livecasino","",lc_code);
                }

            }
        }
    }

    @Override
    public int getItemCount() {
        // items is the caller's list as passed in, so the caller's changes show after a notify
        // call; a null list would throw here.
        return items.size();
    }






    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CasinoGameViewHolder) holder,position);
    }

    public void bindItem(CasinoGameViewHolder dataItemHolder, int position) {

        final GameItem item = items.get(position);

        dataItemHolder.titleText.setText(item.getName());

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_loading_images);

        // The loading drawable shows while Glide fetches the thumbnail. Because the load targets
        // the holder's ImageView, a recycled holder's earlier request is replaced by this one.
        Glide.with(context).load(item.getThumb())
                .apply(requestOptions)
                .into(dataItemHolder.icon);


        // The lambda captures the item of this bind, and rebinding a recycled holder replaces the
        // listener, so a tap uses the item last bound.
        dataItemHolder.container.setOnClickListener(view -> onItemClick(item,view));

    }



    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id follows the slot rather than the game when the list
        // shifts.
        return position;
    }


    public class CasinoGameViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView icon;
        RelativeLayout container;

        public CasinoGameViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.ivLogo);
            titleText = view.findViewById(R.id.tvTitle);
            container = view.findViewById(R.id.rlMainView);
        }
    }
}
