package com.app.best.ui.home.sports_list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.e;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.home.sports_list.adapters.CasinoInPlayAdapter;
import com.app.best.ui.home.sports_list.model.SportEvent;
import com.app.best.util.AppConfig;
import com.app.best.wuwexchange.R;
import com.bumptech.glide.f.f;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists AppConfig.bookmarkedEvents vertically; emptyView shows only while that list is empty.
 */
public class UpcomingEventsFragment extends e {
    public Context context;
    List<SportEvent> events = new ArrayList<>();
    ImageView iconView;
    TextView titleView;

    @Override
    public void M() {
        super.M();
    }

    @Override
    public void O() {
        super.O();
    }

    @Override
    public void a(Context context) {
        super.a(context);
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
    }

    @Override
    public void n() {
        // Cleared first so the next loadEvents builds and attaches a new adapter instead of
        // reusing the old one.
        adapter = null;
        super.n();
    }

    RecyclerView recyclerView;
    TextView emptyView;
    CasinoInPlayAdapter adapter;

    @Override
    public View b(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = v();
        Bundle bundle = q();

        View view = inflater.inflate(R.layout.content_cricket_sports, container, false);
        recyclerView = view.findViewById(R.id.rvInplayEvent);
        emptyView = view.findViewById(R.id.viewNoData);
        iconView = view.findViewById(R.id.ivSIcon);
        titleView = view.findViewById(R.id.tvSname);
        // q() must return non-null here, since getString is called on it without a check. An
        // absent "title" or "icon" key just skips its step.
        if (bundle.getString("title") != null) {
            titleView.setText(bundle.getString("title"));
        }
        if (bundle.getString("icon") != null) {
            f options = new f().a(R.drawable.ic_loading_images);
            com.bumptech.glide.b_2.b(context).a(bundle.getString("icon")).a(options).a(iconView);
        }

        if (v() != null) {
            loadEvents();
        }

        return view;
    }

    public void loadEvents() {
        // recyclerView is set only in b(LayoutInflater, ...), so calls made before that first run
        // return here.
        if (recyclerView == null) return;

        events.clear();
        // Copies the references now in AppConfig; later changes there appear only after another
        // call.
        events.addAll(AppConfig.bookmarkedEvents);

        emptyView.setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);

        if (adapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(v());
            layoutManager.b(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setNestedScrollingEnabled(true);
            recyclerView.setItemAnimator(null);
            // The adapter gets this same events instance on creation and again in replaceItems.
            adapter = new CasinoInPlayAdapter(context, events);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.replaceItems(events);
        }
    }
}
