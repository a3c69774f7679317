/*
 * Shows a category's videos as rows with a thumbnail and title, and reports the list size to the
 * VideoPlayListListener on each bind. Tapping a row builds a new EMTVIndividualVideoFragment,
 * gives it a copy of the list reordered so the tapped video comes first, along with the category
 * name and watch count, then sets the activity title, shows the earn option and navigates to it.
 * The adapter's own playList keeps its order; only the working copy tempPlayList is reordered.
 * Taps cast the context to EMTVHomeActivity.
 */
package com.melsara.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melsara.R;
import com.melsara.listner.VideoPlayListListener;
import com.melsara.model.EMTVVideo;
import com.melsara.ui.activity.EMTVHomeActivity;
import com.melsara.ui.fragment.EMTVIndividualVideoFragment;
import com.global.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class EMTVSelectedCategoryAdapter extends RecyclerView.Adapter<EMTVSelectedCategoryAdapter.ItemViewHolder> {

    private VideoPlayListListener listListener; // List Listner Interface
    private List<EMTVVideo> playList;
    /**
     * Working copy that gets reordered on each tap, so playList, which drives the displayed rows,
     * keeps its order.
     */
    private List<EMTVVideo> tempPlayList=new ArrayList<>();
    private Context context;
    private int lastPosition = -1;

    private int imageWidth;
    private String category;
    private int watchCount;

    public EMTVSelectedCategoryAdapter(List<EMTVVideo> playList, Context context, String category, int imageWidth, int videoWatchCount) {
        this.playList = playList;
        // A null list leaves the copy empty.
        if(playList!=null)
           tempPlayList.addAll(playList);
        this.context  = context;
        this.category = category;
        this.imageWidth = imageWidth;
        this.watchCount=videoWatchCount;
    }

    public void setVideoPlayListListener(VideoPlayListListener listListener)
    {
        this.listListener = listListener;
    }

    /**
     * The new entries are added to tempPlayList here, and the next tap rebuilds it from playList
     * whenever it is non-empty; no notify call is made, so the caller must refresh.
     */
    public void setNewData(List<EMTVVideo> playList, String category, int imageWidth, int videoWatchCount)
    {
        this.playList=playList;
        tempPlayList.addAll(this.playList);
        this.category = category;
        this.imageWidth = imageWidth;
        this.watchCount=videoWatchCount;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        Context context   = parent.getContext();
        View itemView     = LayoutInflater.from(context).inflate(R.layout.selected_category_row, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {

        Utility.printLog("EngageMeTV22","onBindViewHolder");

            // Runs on every bind with the current size and 0; listListener must be set before
            // binding starts.
            if ((playList != null & playList.size() > 0))
                listListener.onPlayListBind(playList.size(), 0); // when First Item Bind at Player Class

            // A Glide failure is only printed, so the title and tap listener below are still
            // bound.
            try {
                Glide.with(context)
                        .load(playList.get(position).getImageUrl())
                            .thumbnail(0.5f)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.imageView);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (playList.size()>0)
            {

                holder.title.setText(playList.get(position).getTitle());
                // The row view is tagged with its bind position.
                holder.itemView.setTag(position);

            }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                   // Refills the copy from playList so an earlier tap's reordering does not carry
                   // over to this one.
                   if(tempPlayList!=null&&tempPlayList.size()>0)
                   {
                       tempPlayList.clear();
                       tempPlayList.addAll(playList);
                   }

                EMTVHomeActivity homeActivity=(EMTVHomeActivity) context;

                EMTVIndividualVideoFragment individualVideoFragment=new EMTVIndividualVideoFragment();

                // move the clicked video to the top of the list handed to the fragment
                EMTVVideo emtvVideo=tempPlayList.get(position);
                // Example: with [A, B, C, D] and a tap on position 2, the copy becomes [C, A, B,
                // D] while playList stays [A, B, C, D].
                tempPlayList.remove(position);
                tempPlayList.add(0,emtvVideo);
                individualVideoFragment.setVideoWatchCount(watchCount);
                individualVideoFragment.setCategoryName(category);
                // Passes the adapter's tempPlayList object itself, which this adapter clears and
                // refills on its next tap.
                individualVideoFragment.setPlayList(tempPlayList);

                homeActivity.setTitle(category);
                homeActivity.showHideEarnWithOption(true);
                // Navigation is handed to the home activity under the fragment's CLASS_TAG.
                homeActivity.selectNavigation(individualVideoFragment,EMTVIndividualVideoFragment.CLASS_TAG,true);

            }
        });

    }


    @Override
    public int getItemCount() {
        // Returns 0 for a null list.
        return (playList != null && playList.size() > 0) ? playList.size() : 0;
    }

    /**
     * Looks up the thumbnail, title and tappable container in each inflated row and applies the
     * Roboto font to the title.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView title;
        private LinearLayout container;

        public ItemViewHolder(View itemView) {
            super(itemView);

            Typeface robotoRegular = Typeface.createFromAsset(itemView.getContext().getAssets(), "roboto_regular.ttf");
            imageView = (ImageView) itemView.findViewById(R.id.video_thumbnail);
            title     = (TextView) itemView.findViewById(R.id.title);
            container = (LinearLayout)itemView.findViewById(R.id.video_container);
            title.setTypeface(robotoRegular);
        }
    }
}
