/*
 * Single-choice list of reward accounts, each row showing a name and a radio button that mirrors
 * the account's selected flag. Tapping a row marks it selected, passes its URL rather than its
 * name to the ItemClickListener, clears every other flag and calls notifyDataSetChanged so all
 * radio buttons redraw. The context is an ordinary instance field, and the holder applies no font.
 */
package com.melsara.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsara.R;
import com.melsara.listner.ItemClickListener;
import com.melsara.model.EMTVPublisherData;

import java.util.List;

public class EMTVRewardAccountAdapter extends RecyclerView.Adapter<EMTVRewardAccountAdapter.PublisherViewHolder>
{
    List<EMTVPublisherData> publishers;
    private Context context = null;

    private ItemClickListener itemClickListner;

    public void setItemClickListner(ItemClickListener listner)
    {
        this.itemClickListner = listner;
    }


    public EMTVRewardAccountAdapter(List<EMTVPublisherData> publishers, Context context) {
        this.publishers = publishers;
        this.context = context;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PublisherViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.reward_account_row, viewGroup, false);
        PublisherViewHolder pvh = new PublisherViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(PublisherViewHolder publisherViewHolder, final int position) {
        publisherViewHolder.publisherName.setText(publishers.get(position).getPubname());

        // Both states are set because a recycled holder keeps the previous row's check state.
        if(publishers.get(position).isSelected())
        {
            publisherViewHolder.selectedIcon.setChecked(true);

        }
        else
        {
            publisherViewHolder.selectedIcon.setChecked(false);

        }

        // The captured position picks the account, and setItemClickListner must be called before
        // the first tap.
        publisherViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                publishers.get(position).setSelected(true);
                // The listener is called before the other flags are cleared, so during the
                // callback the old selection may still be marked too.
                itemClickListner.onItemClick(view,publishers.get(position).getUrl());

                // keep only the clicked account selected
                for(int i = 0; i<getItemCount();i++)
                {
                    // Example: with three accounts and a tap on position 1, positions 0 and 2 are
                    // set false and position 1 stays true.
                    if(i != position)
                    {
                        publishers.get(i).setSelected(false);
                    }
                }

                // Redraws every row so each radio button matches the updated flags.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        // No null check, so the list passed to the constructor must not be null.
        return publishers.size();
    }

    /**
     * Looks up the row container, name and radio button in each inflated row.
     */
    public static class PublisherViewHolder extends RecyclerView.ViewHolder {

        TextView publisherName;
        AppCompatRadioButton selectedIcon;
        RelativeLayout container;

        PublisherViewHolder(View itemView) {
            super(itemView);

            container = (RelativeLayout)itemView.findViewById(R.id.home_screen_layout_container);
            publisherName = (TextView) itemView.findViewById(R.id.tv_publisher_name);
            selectedIcon = (AppCompatRadioButton) itemView.findViewById(R.id.select_icon);


        }
    }


}
