/*
 * Shows a vertical list of events copied from AppConfig.recentEvents, under a title and icon read
 * from the fragment arguments. onCreateView inflates the layout, binds its views, applies the
 * arguments, then calls loadEvents. loadEvents refills the fragment's own events list, toggles the
 * empty view, and either builds the HeaderEventAdapter once or asks it to redraw. onDestroyView
 * drops the adapter and RecyclerView, so the next view starts with a new adapter.
 */
package com.app.best.ui.home.sports_list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.home.sports_list.adapters.HeaderEventAdapter;
import com.app.best.ui.home.sports_list.model.SportEvent;
import com.app.best.util.AppConfig;
import com.app.best.wuwexchange.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class FavouriteEventsFragment extends Fragment {
    public Context context;
    /**
     * Kept across view rebuilds and handed to the adapter; it is cleared and refilled in place,
     * never reassigned.
     */
    List<SportEvent> events = new ArrayList<>();
    ImageView iconView;
    TextView titleView;
    RecyclerView recyclerView;
    TextView emptyView;
    HeaderEventAdapter adapter;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // With both null, loadEvents returns early until the next onCreateView, which then
        // attaches a fresh adapter instead of one tied to the destroyed view.
        adapter = null;
        recyclerView = null;
        super.onDestroyView();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        Bundle bundle = getArguments();

        View view = inflater.inflate(R.layout.content_cricket_sports, container, false);
        recyclerView = view.findViewById(R.id.rvInplayEvent);
        emptyView = view.findViewById(R.id.viewNoData);
        iconView = view.findViewById(R.id.ivSIcon);
        titleView = view.findViewById(R.id.tvSname);

        // getArguments() must return non-null here, since getString is called on it without a check. An
        // absent "title" or "icon" key just skips its step.
        if (bundle.getString("title") != null) {
            titleView.setText(bundle.getString("title"));
        }
        if (bundle.getString("icon") != null) {
            RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_loading_images);
            Glide.with(context).load(bundle.getString("icon"))
                    .apply(options).into(iconView);
        }

        // The layout manager and adapter are built from the activity, so loading waits until one
        // is attached.
        if (getActivity() != null) {
            loadEvents();
        }
        return view;
    }

    public void loadEvents() {
        // Being public, this can be called at any time; with no view it does nothing.
        if (recyclerView == null) return;

        events.clear();
        // addAll copies the current elements, so later additions or removals in
        // AppConfig.recentEvents appear only on the next call; the source must be non-null.
        events.addAll(AppConfig.recentEvents);

        // With 0 events the no-data view shows; with 1 or more it is removed from the layout.
        emptyView.setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);

        if (adapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setNestedScrollingEnabled(true);
            // Without an item animator, refreshes show no change animation.
            recyclerView.setItemAnimator(null);
            adapter = new HeaderEventAdapter(context, events);
            recyclerView.setAdapter(adapter);
        } else {
            // The new contents reach the adapter only through the events instance it got on
            // creation, refilled above.
            adapter.notifyDataSetChanged();
        }
    }
}
