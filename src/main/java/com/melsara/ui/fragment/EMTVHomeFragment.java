/*
 * Shows a vertical list of categories in a RecyclerView, ordered by each category's sort id.
 * Categories can be handed over through setCategories before or after the view exists. Before the
 * view exists, they are sorted when the view is created and given to a new adapter. After, they go
 * straight to the existing adapter as given, without sorting. Creating the view also makes the
 * host EMTVHomeActivity show its earn-with option and clear its title.
 */
package com.melsara.ui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsara.R;
import com.melsara.adapter.EMTVCategoryAdapter;
import com.melsara.model.EMTVCategory;
import com.melsara.ui.activity.EMTVHomeActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EMTVHomeFragment extends Fragment {
    public static final String CLASS_TAG = EMTVHomeFragment.class.getSimpleName();
    private List<EMTVCategory> categories;

    public void setCategories(List<EMTVCategory> categories) {
        this.categories = categories;
        if (adapter != null) {
            adapter.setCategories(categories);
            // Redraws the whole list, because the adapter gets an entirely new list.
            adapter.notifyDataSetChanged();
        }
    }

    private RecyclerView recyclerView;
    private EMTVCategoryAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps the categories across recreation; onCreateView then sorts
        // them again and builds a new adapter.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.emtv_fragment_home_layout, container, false);
        EMTVHomeActivity homeActivity = (EMTVHomeActivity) getActivity();
        homeActivity.showHideEarnWithOption(true);
        homeActivity.setTitle("");
        recyclerView = (RecyclerView) rootView.findViewById(R.id.vertical_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // A null list skips sorting, and the adapter receives null.
        if( categories != null ) {
            categories = sortCategories();
        }
        adapter = new EMTVCategoryAdapter(getActivity(), categories);
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Collections.sort works in place, so the list handed to setCategories is reordered too. Sort
     * ids are compared as Integer values in ascending order.
     */
    private List<EMTVCategory> sortCategories(){
        Collections.sort(categories, new Comparator<EMTVCategory>() {
            @Override
            public int compare(final EMTVCategory emtvCategory1, final EMTVCategory emtvCategory2) {
                Integer item1 = Integer.valueOf(emtvCategory1.getSortId());
                Integer item2 = Integer.valueOf(emtvCategory2.getSortId());
                return (item1.compareTo(item2));
            }
        });
        return categories;
    }
}
