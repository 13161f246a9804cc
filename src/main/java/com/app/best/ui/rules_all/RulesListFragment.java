/*
 * One pager page, showing the rules for the sport named by its "sportsname" argument. onCreateView
 * inflates the page and calls setupRules. setupRules copies that sport's rules out of the shared
 * AppConfig.rules into this fragment's own list and gives the RecyclerView an adapter over that
 * list. Because the data comes from the shared list, the activity must fill AppConfig.rules before
 * the pager creates the fragment.
 */
package com.app.best.ui.rules_all;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.best.ui.rules_all.response.RuleItem;
import com.app.best.util.AppConfig;
import com.app.best.wuwexchange.R;

import java.util.ArrayList;
import java.util.List;

public class RulesListFragment extends Fragment {

    public Context context;

    RecyclerView rulesList;

    boolean adapterReady = false;
    RulesListAdapter adapter;


    /**
     * The list the adapter shows. It is refilled in place, so the adapter keeps pointing at the
     * same object.
     */
    List<RuleItem> rules = new ArrayList<>();

    View noDataView;

    /**
     * Stores the sport name under the same "sportsname" key that setupRules reads back.
     */
    public static RulesListFragment newInstance(String sportsname) {

        RulesListFragment fragment = new RulesListFragment();
        Bundle args = new Bundle();
        args.putString("sportsname", sportsname);
        fragment.setArguments(args);


        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        context = getActivity();

        View rootView = inflater.inflate(R.layout.content_rules_list, container, false);


        rulesList = (RecyclerView) rootView.findViewById(R.id.rvInPlay);
        noDataView = (View) rootView.findViewById(R.id.viewNoData);


        // Setup runs only when getActivity() is non-null; otherwise the list gets no adapter.
        if (getActivity() != null) {

            setupRules();

        }

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    private void setupRules() {

        // Arguments must already be set, as newInstance does; otherwise getArguments() returns
        // null here.
        String name = getArguments().getString("sportsname");

        // Cleared first, so a second setupRules call does not append the same rules again.
        rules.clear();

        if (AppConfig.rules.size() > 0) {


            for (int i = 0; i < AppConfig.rules.size(); i++) {


                // The match is exact and case-sensitive, and the loop stops at the first matching
                // sport. getSportName() must be non-null for every entry checked. A sport whose
                // rule list is null gives an empty page.
                if (AppConfig.rules.get(i).getSportName().equals(name)) {

                    rules.addAll((AppConfig.rules.get(i).getRules() == null ? new ArrayList<RuleItem>() : AppConfig.rules.get(i).getRules()));
                    break;

                }


            }


        }


        // adapterReady becomes true after the first setup. A later setupRules call on the same
        // instance only notifies the existing adapter, which already holds the refilled list.
        if (!adapterReady) {


            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            rulesList.setLayoutManager(linearLayoutManager);
            rulesList.setNestedScrollingEnabled(false);


            adapter = new RulesListAdapter(getActivity(), rules);
            rulesList.setAdapter(adapter);


            adapterReady = true;

        } else {


            if (adapter != null) {


                adapter.notifyDataSetChanged();

            } else {


                // With no adapter, the flag is reset, so the next call takes the creation branch.
                adapterReady = false;
            }

        }


    }

}
