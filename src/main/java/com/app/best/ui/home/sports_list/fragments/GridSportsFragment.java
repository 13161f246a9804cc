/*
 * Shows AppConfig.allEvents in a two-column grid of MatkaAdapter cells under a title and icon
 * taken from the fragment arguments. It reuses the content_cricket_sports layout. onCreateView
 * fills the header and calls loadEvents. loadEvents refills a local buffer from the static list.
 * It creates the grid and adapter on the first call and passes the buffer to updateItems on later
 * calls. onDestroyView drops the adapter and view references so the next view starts from scratch.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.home.sports_list.adapters.MatkaAdapter;
import com.app.best.ui.home.sports_list.model.SportEvent;
import com.app.best.util.AppConfig;
import com.app.best.wuwexchange.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class GridSportsFragment extends Fragment {

    public Context context;
    TextView titleView;
    ImageView iconView;
    /**
     * Null means no adapter is attached yet, so the next loadEvents builds the grid instead of
     * updating.
     */
    MatkaAdapter adapter;  // keep reference for diff updates

    /**
     * Buffer refilled from AppConfig.allEvents on every load and handed to MatkaAdapter.
     */
    List<SportEvent> events = new ArrayList<>();

    RecyclerView recyclerView;
    TextView noDataView;

    public GridSportsFragment() {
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

        // Must not be null, because args is used below without a check; the fragment has to be
        // given an arguments Bundle.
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
            // The loading image is shown until Glide has loaded the "icon" argument into iconView.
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
     * Returns immediately when no view exists. Otherwise it shows noDataView only for an empty
     * source list and either builds or updates the adapter.
     */
    public void loadEvents() {
        if (recyclerView == null) return;

        events.clear();
        events.addAll(AppConfig.allEvents);

        noDataView.setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);

        if (adapter == null) {
            // First time: create adapter and layout manager
            GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setNestedScrollingEnabled(true);
            // With no item animator, updates redraw cells in place instead of animating them.
            recyclerView.setItemAnimator(null);

            adapter = new MatkaAdapter(context, events);
            recyclerView.setAdapter(adapter);
        } else {
            // Later updates: dispatch only changed items
            adapter.updateItems(events);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        // Clearing both stops loadEvents from touching a destroyed view and makes the next
        // onCreateView build a new adapter.
        adapter = null;
        recyclerView = null;
        super.onDestroyView();

    }
}
