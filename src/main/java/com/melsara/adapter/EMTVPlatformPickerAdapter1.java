/*
 * Lists publisher names with a radio button whose checked state mirrors each publisher's selected
 * flag, and makes the whole row container tappable. A tap sets the tapped publisher's flag and
 * reports its name to the ItemClickListener. Other publishers' flags are left as they are and no
 * refresh is requested here, so the radio buttons change only when the adapter is rebound. As in
 * the plain picker, the context is kept statically so the holder can load the font.
 */
package com.melsara.adapter;

import android.content.Context;
import android.graphics.Typeface;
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

public class EMTVPlatformPickerAdapter1 extends RecyclerView.Adapter<EMTVPlatformPickerAdapter1.PublisherViewHolder>
{
    List<EMTVPublisherData> publishers;
    /**
     * Static so the static PublisherViewHolder can load the font; set by the constructor before
     * any holder exists.
     */
    private static Context context = null;
    private ItemClickListener itemClickListner;

    public void setItemClickListener(ItemClickListener listner)
    {
        this.itemClickListner = listner;
    }



    public EMTVPlatformPickerAdapter1(List<EMTVPublisherData> publishers, Context context) {
        this.publishers = publishers;
        EMTVPlatformPickerAdapter1.context = context;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PublisherViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.platform_picker_row_new, viewGroup, false);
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

        // The whole row container takes the tap, not only the name text; the captured position
        // picks the publisher.
        publisherViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                publishers.get(position).setSelected(true);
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
     * Looks up the name, radio button and row container in each inflated row and applies the
     * Roboto font to the name.
     */
    public static class PublisherViewHolder extends RecyclerView.ViewHolder {

        TextView publisherName;
        AppCompatRadioButton selectedIcon;
        RelativeLayout container;

        PublisherViewHolder(View itemView) {
            super(itemView);

            Typeface robotoRegular = Typeface.createFromAsset(context.getAssets(), "roboto_regular.ttf");


            publisherName = (TextView) itemView.findViewById(R.id.tv_publisher_name);
            selectedIcon = (AppCompatRadioButton) itemView.findViewById(R.id.select_icon);
            container = (RelativeLayout)itemView.findViewById(R.id.layout_container);

            publisherName.setTypeface(robotoRegular);

        }
    }


}
