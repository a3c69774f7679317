/*
 * Lists publisher names in a RecyclerView; tapping a name passes the tapped view and that
 * publisher's name to the ItemClickListener. The context sits in a static field so the static
 * holder class can load the Roboto font from its assets, and each new adapter replaces it for
 * every holder created afterwards.
 */
package com.melsara.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsara.R;
import com.melsara.listner.ItemClickListener;
import com.melsara.model.EMTVPublisherData;

import java.util.List;

public class EMTVPlatformPickerAdapter extends RecyclerView.Adapter<EMTVPlatformPickerAdapter.PublisherViewHolder>
{
    List<EMTVPublisherData> publishers;
    /**
     * Static so the static PublisherViewHolder can reach it; the constructor must run before any
     * holder is created.
     */
    private static Context context = null;
    private ItemClickListener itemClickListner;

    public void setItemClickListner(ItemClickListener listner)
    {
        this.itemClickListner = listner;
    }


    public EMTVPlatformPickerAdapter(List<EMTVPublisherData> publishers, Context context) {
        this.publishers = publishers;
        EMTVPlatformPickerAdapter.context = context;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PublisherViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.platform_picker_row, viewGroup, false);
        PublisherViewHolder pvh = new PublisherViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(PublisherViewHolder publisherViewHolder, final int position) {
        publisherViewHolder.publisherName.setText(publishers.get(position).getPubname());
        // The listener captures this bind's position, and setItemClickListner must be called
        // before the first tap.
        publisherViewHolder.publisherName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListner.onItemClick(view,publishers.get(position).getPubname());
            }
        });

    }

    @Override
    public int getItemCount() {
        // No null check, so the list passed to the constructor must not be null.
        return publishers.size();
    }

    /**
     * Finds the name view in each inflated row and applies the Roboto font loaded from the shared
     * static context.
     */
    public static class PublisherViewHolder extends RecyclerView.ViewHolder {

        TextView publisherName;

        PublisherViewHolder(View itemView) {
            super(itemView);

            Typeface robotoRegular = Typeface.createFromAsset(context.getAssets(), "roboto_regular.ttf");


            publisherName = (TextView) itemView.findViewById(R.id.tv_publisher_name);

            publisherName.setTypeface(robotoRegular);

        }
    }


}
