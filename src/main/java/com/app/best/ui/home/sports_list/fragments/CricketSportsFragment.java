/*
 * Shows AppConfig.liveGameEvents as a vertical list of HomeInPlayAdapter rows under a title and
 * icon taken from the fragment arguments. onCreateView inflates content_cricket_sports, fills the
 * header and calls loadEvents. loadEvents copies the current static list into a local buffer. On
 * the first call it builds the layout manager and adapter; on later calls it passes the buffer to
 * replaceItems. After onDestroyView, loadEvents does nothing until a new view is created, and that
 * view gets a fresh adapter.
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

import com.app.best.ui.home.sports_list.adapters.HomeInPlayAdapter;
import com.app.best.ui.home.sports_list.model.SportEvent;
import com.app.best.util.AppConfig;
import com.app.best.wuwexchange.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class CricketSportsFragment extends Fragment {

    public Context context;
    TextView titleView;
    ImageView iconView;
    /**
     * Null means the RecyclerView has no adapter yet, so the next loadEvents builds one instead of
     * diffing.
     */
    HomeInPlayAdapter adapter;  // keep reference for diff updates

    /**
     * Buffer refilled on each load. HomeInPlayAdapter copies it, so clearing it does not change
     * the visible rows until replaceItems runs.
     */
    List<SportEvent> events = new ArrayList<>();

    RecyclerView recyclerView;
    TextView noDataView;

    public CricketSportsFragment() {
    }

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        View rootView = null;

        // Must not be null, because args is dereferenced below without a check; the fragment needs
        // an arguments Bundle before its view is created.
        Bundle args = getArguments();

        rootView = inflater.inflate(R.layout.content_cricket_sports, container, false);

        recyclerView = rootView.findViewById(R.id.rvInplayEvent);
        noDataView = rootView.findViewById(R.id.viewNoData);
        iconView = rootView.findViewById(R.id.ivSIcon);
        titleView = rootView.findViewById(R.id.tvSname);

        if (args.getString("title") != null) {
            titleView.setText(args.getString("title"));
        }


        if (args.getString("icon") != null) {
            // The loading image is shown while Glide fetches the icon from the "icon" argument.
            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.ic_loading_images);
            Glide.with(context).load(args.getString("icon"))
                    .apply(requestOptions).into(iconView);
        }


        if (getActivity() != null) {

            loadEvents();
        }

        return rootView;
    }

    /**
     * Safe to call repeatedly: the first call sets up the list, and each later call refreshes it
     * from AppConfig.liveGameEvents. An empty source shows noDataView and hides nothing else.
     */
    public void loadEvents() {
        if (recyclerView == null) return;

        events.clear();
        events.addAll(AppConfig.liveGameEvents);

        noDataView.setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);

        if (adapter == null) {
            // First time: create adapter and layout manager
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setNestedScrollingEnabled(true);
            // With no item animator, changes dispatched by the diff redraw in place without fade
            // or move animations.
            recyclerView.setItemAnimator(null);

            adapter = new HomeInPlayAdapter(context, events);
            recyclerView.setAdapter(adapter);
        } else {
            // Later updates: dispatch only changed items
            adapter.replaceItems(events);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        // Clearing both makes loadEvents a no-op while no view exists. It also forces a new
        // adapter for the next view, since the old adapter belonged to the destroyed RecyclerView.
        adapter = null;
        recyclerView = null;
        super.onDestroyView();

    }
}
