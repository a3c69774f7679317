/*
 * Shows a vertical list of categories, each row holding a title, a progress bar and its own
 * horizontal RecyclerView of videos. Each ViewHolder builds its nested list and
 * EMTVCategoryRowAdapter once; binding only swaps the row adapter's data, so recycled rows reuse
 * their inner adapter. A row whose category has no video list yet gets an empty list and a visible
 * progress bar until a later bind supplies videos.
 */
package com.melsara.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsara.R;
import com.melsara.model.EMTVCategory;
import com.melsara.model.EMTVVideo;

import java.util.ArrayList;
import java.util.List;

public class EMTVCategoryAdapter extends RecyclerView.Adapter<EMTVCategoryAdapter.ViewHolder> {

    List<EMTVCategory> categories;
    private Context context;

    public EMTVCategoryAdapter(Context context, List<EMTVCategory> maps) {
        categories = maps;
        this.context = context;
    }

    /**
     * Replaces the list reference without notifying the RecyclerView, so rows keep showing old
     * data until the adapter is told of a change.
     */
    public void setCategories(List<EMTVCategory> categories) {
        this.categories = categories;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.categoryTitle.setText(categories.get(position).getName());

        // Only rows whose videos are loaded get data and hide the progress bar. A recycled row
        // whose category is still loading is emptied and shows the progress bar again.
        if (categories.get(position).getEmtvVideos() != null) {
            holder.rowAdapter.setData(categories.get(position).getEmtvVideos(), categories.get(position).getName());
            // The row index is passed only when videos are present; an emptied row keeps whatever
            // index its row adapter had before.
            holder.rowAdapter.setRowIndex(position);
            holder.progressBar.setVisibility(View.INVISIBLE);
        } else {
            holder.rowAdapter.setData(new ArrayList<EMTVVideo>(), categories.get(position).getName());
            holder.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_category_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can exist before categories are loaded.
        return categories != null ? categories.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        private EMTVCategoryRowAdapter rowAdapter;
        public final TextView categoryTitle;
        private ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);

            // The font asset is loaded once per ViewHolder, not on every bind.
            Typeface typeface = Typeface.createFromAsset(itemView.getContext().getAssets(), "roboto_regular.ttf");

            Context context = itemView.getContext();
            RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.horizontal_list);
            categoryTitle = (TextView) itemView.findViewById(R.id.category_name);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);

            categoryTitle.setTypeface(typeface);

            // Horizontal and not reversed, so each row scrolls sideways on its own.
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            rowAdapter = new EMTVCategoryRowAdapter(context);
            recyclerView.setAdapter(rowAdapter);
        }
    }
}
