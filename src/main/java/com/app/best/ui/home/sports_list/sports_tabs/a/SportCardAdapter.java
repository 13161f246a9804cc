/*
 * Renders one card per SportItem with its name, an image loaded by Glide and a flashing "new"
 * badge when flagged. Tapping a card stores the sport's slug and name in PrefsManager and its id
 * and icon in static AppConfig fields, then opens EventListActivity with a fade. The intent
 * carries no extras, so the next screen depends on those stored values.
 */
package com.app.best.ui.home.sports_list.sports_tabs.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.event_list.EventListActivity;
import com.app.best.ui.home.sports_list.sports_tabs.SportItem;
import com.app.best.util.AppConfig;
import com.app.best.utility.AppUtils;
import com.app.best.utility.PrefsManager;
import com.app.best.wuwexchange.R;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.List;

public class SportCardAdapter extends RecyclerView.Adapter<SportCardAdapter.SportCardViewHolder> {

    private List<SportItem> sports;
    private Context context;
    Activity activity;

    public SportCardAdapter(Activity activity, List<SportItem> sports) {
        this.activity = activity;
        // The same activity serves as the Glide context and as the launcher for the next screen.
        this.context = activity;
        this.sports = sports;
    }

    @Override
    public int getItemCount() {
        return sports.size();
    }

    @Override
    public SportCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SportCardViewHolder holder, int position) {
        bind(holder, position);
    }

    public SportCardViewHolder newViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_dashboard_home_layout, parent, false);
        return new SportCardViewHolder(view);
    }

    public void bind(SportCardViewHolder holder, int pos) {
        SportItem sport = sports.get(pos);
        // The favourite icon from the shared card layout is always hidden here.
        holder.favIcon.setVisibility(View.GONE);
        holder.title.setText(sport.getSportName());

        // A placeholder shows while Glide loads the image URL, which is decoded as a bitmap into
        // the logo view.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_loading_images);
        com.bumptech.glide.Glide.with(context)
                .asBitmap()
                .load(sport.getImg())
                .apply(requestOptions)
                .into(holder.logo);

        // Unboxing needs is_new in the JSON; a null value here would throw a NullPointerException.
        if (sport.getIsNew() == 1) {
            holder.newBadge.setVisibility(View.VISIBLE);
            // Flashes the badge for 4000 ms per cycle after a 2000 ms delay and repeats without
            // end.
            YoYo.with(Techniques.Flash)
                    .duration(4000)
                    .delay(2000)
                    .repeat(YoYo.INFINITE)
                    .playOn(holder.newBadge);
        } else {
            holder.newBadge.setVisibility(View.GONE);
        }
        // The listener captures this row's SportItem, so a tap opens the sport bound at that
        // moment.
        holder.mainView.setOnClickListener(view -> onSportClicked(sport, view));
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * The values must be stored before startActivity, because EventListActivity gets the chosen
     * sport only from them.
     */
    private void onSportClicked(SportItem sport, View view) {
        PrefsManager.setEventSlug(sport.getSportSlug());
        PrefsManager.setEventName(sport.getSportName());
        AppConfig.eventListSportId = sport.getSportId();
        AppConfig.eventListIcon = sport.getIcon();

        Intent intent = new Intent(activity, EventListActivity.class);
        activity.startActivity(intent);
        // The fade transition is applied right after starting the activity so it replaces the
        // default animation.
        AppUtils.applyFadeTransition(activity);
    }

    /**
     * Caches the card's views from item_dashboard_home_layout; mainView is the tap target.
     */
    public class SportCardViewHolder extends RecyclerView.ViewHolder {
        ImageView logo, favIcon;
        TextView title, newBadge;
        RelativeLayout mainView;

        public SportCardViewHolder(View view) {
            super(view);
            logo = view.findViewById(R.id.ivLogo);
            title = view.findViewById(R.id.tvTitle);
            mainView = view.findViewById(R.id.rlMainView);
            newBadge = view.findViewById(R.id.tvNewSport);
            favIcon = view.findViewById(R.id.ivFavIcon);
        }
    }
}
