/*
 * Shows a category's videos in a RecyclerView where position 0 is the current video, drawn with a
 * larger layout that has a play button and a description, while every later position uses a plain
 * row. Each bind reports the list size to the VideoPlayListListener, loads the thumbnail with
 * Glide and fills in the title. Tapping a lower thumbnail moves that video to position 0 of the
 * same list, redraws all rows, notifies the list listener and stores the reordered list on the
 * selected category of the home activity. The play button on the top row hands that video's index
 * to the play-button listener. Binding casts the context to EMTVBaseActivity and thumbnail taps
 * cast it to EMTVHomeActivity, so it must be both.
 */
package com.melsara.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melsara.R;
import com.melsara.listner.VideoPlayButtonListener;
import com.melsara.listner.VideoPlayListListener;
import com.melsara.model.EMTVCategory;
import com.melsara.model.EMTVVideo;
import com.melsara.ui.activity.EMTVBaseActivity;
import com.melsara.ui.activity.EMTVHomeActivity;
import com.melsara.ui.fragment.EMTVIndividualVideoFragment;

import java.util.List;

public class EMTVIndividualVideoAdapter extends RecyclerView.Adapter<EMTVIndividualVideoAdapter.ItemViewHolder> {

    /**
     * View type for position 0; onCreateViewHolder also stores it as a view tag so the holder can
     * tell which layout it received.
     */
    public  static final int ITEM_TYPE_SELECTED=0;
    /**
     * View type for every position after 0.
     */
    public  static final int ITEM_TYPE_NON_SELECTED=1;

    private VideoPlayListListener listListener;
    private VideoPlayButtonListener playListener;
    /**
     * Held by reference and reordered in place on taps, so the same list object is what gets
     * stored on the selected category.
     */
    private List<EMTVVideo> playList;
    private Context context;

    /**
     * Position the clicked video held before it was moved to the front. The play button passes the
     * top video's own playlist index instead.
     */
    private int plaIndex= 0;

    public EMTVIndividualVideoAdapter(List<EMTVVideo> playList,Context context) {
        this.playList = playList;
        this.context  = context;
    }

    public void setVideoPlayListListener(VideoPlayListListener listListener)
    {
        this.listListener = listListener;
    }

    /**
     * The fragment is stored as the VideoPlayButtonListener, so it must implement that interface;
     * only the top row's play button calls it.
     */
    public void setVideoPlayButtonListener(EMTVIndividualVideoFragment listListener)
    {
        this.playListener = listListener;
    }

     /**
      * Replaces only the list reference; nothing is notified here, so the caller must trigger a
      * redraw.
      */
     public void setVideoPlayList(List<EMTVVideo> playList) {
          this.playList = playList;
        }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        Context context = parent.getContext();
        View videoView= null;

        ItemViewHolder viewHolder = null;

        if(viewType==ITEM_TYPE_SELECTED) {
            videoView = LayoutInflater.from(context).inflate(R.layout.individual_video_first_item_row, parent, false);
             // The tag must be set before the holder is built, because the ItemViewHolder
             // constructor reads it to decide whether to look up the play button and description.
             videoView.setTag(R.string.video_item_selected, ITEM_TYPE_SELECTED);
              viewHolder = new ItemViewHolder(videoView);
        }
        else if(viewType==ITEM_TYPE_NON_SELECTED) {
            videoView = LayoutInflater.from(context).inflate(R.layout.individual_video_row, parent, false);
             viewHolder = new ItemViewHolder(videoView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {

            // Runs on every bind, not only the first row, always passing the current size and 0;
            // listListener must be set before binding starts.
            if (playList!=null&(playList.size()>0))
               listListener.onPlayListBind(playList.size(),0); // when First Item Bind at Player Class

             final EMTVBaseActivity baseActivity=(EMTVBaseActivity) context;

            // On tablets the row's layout params are cast to the staggered-grid type, so the
            // RecyclerView must then use a StaggeredGridLayoutManager; the top row spans all
            // columns and the others take one.
            if(baseActivity.isTablet()&&getItemViewType(position)==ITEM_TYPE_SELECTED){
                StaggeredGridLayoutManager.LayoutParams layoutParams=(StaggeredGridLayoutManager.LayoutParams)holder.itemView.getLayoutParams();
                layoutParams.setFullSpan(true);
                holder.itemView.setLayoutParams(layoutParams);
            }

          else if(baseActivity.isTablet()&&getItemViewType(position)==ITEM_TYPE_NON_SELECTED){
                StaggeredGridLayoutManager.LayoutParams layoutParams=(StaggeredGridLayoutManager.LayoutParams)holder.itemView.getLayoutParams();
                layoutParams.setFullSpan(false);
                holder.itemView.setLayoutParams(layoutParams);
            }
            // A Glide failure is only printed, so the title and listeners below are still bound.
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
                // The description is shown only on the first item and only when it is non-empty.
                // Otherwise the first item hides it, so a recycled view drops an earlier text.
                if(getItemViewType(position)==ITEM_TYPE_SELECTED&&(playList.get(position).getDescription()!=null&&!playList.get(position).getDescription().isEmpty())) {
                    holder.description.setVisibility(View.VISIBLE);
                    holder.description.setText(playList.get(position).getDescription());
                } else if (getItemViewType(position)==ITEM_TYPE_SELECTED) {
                    holder.description.setVisibility(View.GONE);
                }
                 holder.title.setText(playList.get(position).getTitle());

            }


        // The listener captures this bind's position; because notifyDataSetChanged rebinds every
        // row after a move, each captured position matches the new order again.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                 // The top row is ignored here, so tapping the current video does nothing.
                 if(getItemViewType(position)!=ITEM_TYPE_SELECTED)
                 {
                     // move the clicked video to the top of the list
                     EMTVVideo emtvVideo=playList.get(position);
                     // Example: with [A, B, C], clicking position 2 gives [C, A, B], and play
                     // then passes C's index in the playlist.
                     playList.remove(position);
                      plaIndex=position;
                     playList.add(0,emtvVideo);
                    // The full refresh also covers the moved row and every row shifted down by
                    // one.
                    notifyItemChanged(position);
                     notifyDataSetChanged();
                     // Receives the pre-move position, the same value kept in plaIndex.
                     listListener.onItemClick(position);

                     EMTVHomeActivity activity = (EMTVHomeActivity) context;
                     // Stores the reordered list on the currently selected category, so the new
                     // order is kept outside this adapter.
                     EMTVCategory category = EMTVCategory.getSelectedCategory(activity.getCategories());
                     category.setEmtvVideo(playList);

                 }
            }
        });


        // Only the top row has a play button; on other rows playButton stays null.
        if(getItemViewType(position)==ITEM_TYPE_SELECTED) {
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the video's own index field, not the adapter position, which is
                    // always 0 here.
                    playListener.onPlayButtonClick("listSerializedToJson", playList.get(position).getIndex());
                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Example: position 0 gives 0 (selected) and position 3 gives 1 (non-selected).
        return position==0?ITEM_TYPE_SELECTED:ITEM_TYPE_NON_SELECTED;
    }

    @Override
    public int getItemCount() {
        return (playList != null && playList.size() > 0) ? playList.size() : 0;
    }

    /**
     * Every row gets the thumbnail and title views with the Roboto font; the play button and
     * description are looked up only on a view carrying the selected tag, so on other rows they
     * stay null.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView title;
        private ImageView  playButton;
        private TextView description;

        public ItemViewHolder(View itemView) {
            super(itemView);

            Typeface robotoRegular = Typeface.createFromAsset(itemView.getContext().getAssets(), "roboto_regular.ttf");

            imageView = (ImageView) itemView.findViewById(R.id.video_thumbnail);
            title     = (TextView) itemView.findViewById(R.id.title);
            title.setTypeface(robotoRegular);

            // The tag holds the Integer 0, whose toString is "0"; plain rows have no tag and fail
            // the null check.
            if(itemView.getTag(R.string.video_item_selected)!=null&&itemView.getTag(R.string.video_item_selected).toString().contentEquals("0")) { // 0 for First Selected Views
                playButton = (ImageView) itemView.findViewById(R.id.imageView_play_btn);
                imageView.setOnClickListener(null);

                description = (TextView) itemView.findViewById(R.id.description);
                description.setTypeface(robotoRegular);

            }


        }
    }

}
