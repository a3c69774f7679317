/*
 * Shows one category's videos as a horizontal row of thumbnails with titles, and opens the
 * individual video screen when a thumbnail is tapped. setData stores the list to display and
 * refreshes the row. A tap builds a reordered copy with the tapped video first and passes it, with
 * the category name, to a new EMTVIndividualVideoFragment shown through EMTVHomeActivity. The
 * Context given to the constructor must be that activity, since the click handler casts it.
 */
package com.melsara.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melsara.R;
import com.melsara.model.EMTVCategory;
import com.melsara.model.EMTVVideo;
import com.melsara.ui.activity.EMTVHomeActivity;
import com.melsara.ui.fragment.EMTVIndividualVideoFragment;

import java.util.ArrayList;
import java.util.List;

public class EMTVCategoryRowAdapter extends RecyclerView.Adapter<EMTVCategoryRowAdapter.ItemViewHolder> {

    /**
     * The list being displayed; it stays null until the first non-null setData, and getItemCount
     * treats null as empty.
     */
    private List<EMTVVideo> playList;
    private int mRowIndex = -1;
    private Context context;
    private String categoryName;
    /**
     * Copy of playList, made anew on each click and reordered. playList, which drives the
     * display, keeps its order.
     */
    private List<EMTVVideo> tempPlayList = null;

    public EMTVCategoryRowAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<EMTVVideo> playList, String categoryName) {
        // A null list is ignored: the previous data, copy and category name stay, and no refresh
        // happens.
        if (playList != null) {
            this.playList = playList;
            tempPlayList = new ArrayList<EMTVVideo>();
            tempPlayList.addAll(playList);
            this.categoryName = categoryName;
            notifyDataSetChanged();
        }
    }

    public void setRowIndex(int rowIndex) {
        mRowIndex = rowIndex;
    }

    @Override
    public EMTVCategoryRowAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.category_row_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int index) {
        try {
            // Requests a half-size thumbnail shown first, then the full image, caching all
            // variants on disk; any exception is printed and binding goes on to the title and
            // click handler.
            Glide.with(context).load(playList.get(index).getImageUrl())
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (playList.size() > 0) {
            holder.description.setText(playList.get(index).getTitle());
        }
        // The listener captures this bind's index, so a tap uses the position the holder was last
        // bound to.
        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Throws ClassCastException if the constructor's context is not an
                // EMTVHomeActivity.
                EMTVHomeActivity activity = (EMTVHomeActivity) context;
                EMTVIndividualVideoFragment videoFragment = new EMTVIndividualVideoFragment();
                // Moves the tapped entry of a fresh copy to the front. [A, B, C] at index 2
                // becomes [C, A, B].
                tempPlayList = new ArrayList<EMTVVideo>(playList);
                EMTVVideo emtvVideo = tempPlayList.get(index);
                tempPlayList.remove(index);
                tempPlayList.add(0, emtvVideo);
                videoFragment.setCategoryName(categoryName);
                // The fragment receives this click's copy, which later clicks leave alone.
                videoFragment.setPlayList(tempPlayList);
                // The row's category name becomes the activity title and is marked selected in the
                // activity's category list.
                activity.setTitle(categoryName);
                activity.showHideEarnWithOption(true);
                activity.selectNavigation(videoFragment, EMTVIndividualVideoFragment.CLASS_TAG, true);
                EMTVCategory.setSelectedCategory(activity.getCategories(), categoryName);
            }
        });
    }

    @Override
    public int getItemCount() {

        // Zero for both a null and an empty list.
        return playList != null && playList.size() > 0 ? playList.size() : 0;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView description;

        public ItemViewHolder(View itemView) {
            super(itemView);

            // Each holder loads the font from assets when it is created.
            Typeface typeface = Typeface.createFromAsset(itemView.getContext().getAssets(), "roboto_regular.ttf");

            imageView = (ImageView) itemView.findViewById(R.id.image_view_video);
            description = (TextView) itemView.findViewById(R.id.description);

            description.setTypeface(typeface);
        }
    }
}
