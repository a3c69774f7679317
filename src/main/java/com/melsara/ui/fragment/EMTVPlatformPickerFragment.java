/*
 * Shows a caller-supplied list of publishers in a small dialog whose window is moved near a screen
 * point given through setX and setY. setPublishers and the position setters must be called before
 * the view is created, because onCreateView positions the window once and builds the adapter only
 * from a non-empty list. Tapping a row returns the publisher id under the "Platform" extra to the
 * target fragment and dismisses the dialog. No network request is made here.
 */
package com.melsara.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.melsara.R;
import com.melsara.adapter.EMTVPlatformPickerAdapter;
import com.melsara.listner.ItemClickListener;
import com.melsara.model.EMTVPublisherData;
import com.melsara.ui.activity.EMTVBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class EMTVPlatformPickerFragment extends DialogFragment implements ItemClickListener {
    public static final String CLASS_TAG = EMTVPlatformPickerFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private List<EMTVPublisherData> publishers=null;
    private boolean savedInstanceAvailable;
    /**
     * Pixel offsets added to the window position in setNewLayoutParams, zero unless set.
     */
    private int xPosition = 0;
    private int yPosition =0;

    public void setPublishers(List<EMTVPublisherData> publishersList){
        publishers = new ArrayList<>();
        publishers = publishersList;
    }

    public void setX(int x){
        xPosition = x;
    }

    public void setY(int y){
        yPosition = y;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!savedInstanceAvailable) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceAvailable = true;
        }
        View v = inflater.inflate(R.layout.emtv_fragment_platform_picker, container, false);
        // Called from onCreateView because the title feature must be requested before the dialog's
        // content view is set.
        setNewLayoutParams();
        initView(v);
        if(publishers!=null && publishers.size() > 0)
            initializeAdapter(publishers);
        return  v;
    }

    // Positions the dialog relative to the given x/y depending on device type and orientation
    private void setNewLayoutParams(){
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        // The += adds the computed offsets to the window's current x and y rather than replacing
        // them.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        EMTVBaseActivity activity = (EMTVBaseActivity) getActivity();
        // Branches are tried in order: portrait xlarge tablet, portrait large tablet, portrait
        // phone, then landscape; a portrait tablet of another screen size matches none and keeps
        // the default position. The host must be an EMTVBaseActivity or the cast throws.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && activity.isTablet()
                && (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            params.x += xPosition-dpToPx(480);
            params.y += (yPosition-dpToPx(430));
        }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && activity.isTablet() &&
                (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
            params.x += xPosition-dpToPx(400);
            params.y += (yPosition-dpToPx(430));
        }
        else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !activity.isTablet()){
            // The phone x offset adds 50 raw pixels, not dp; for example, x = 100 gives 150, and y
            // = 600 at density 2.0 gives 600 - 500 = 100.
            params.x += xPosition+50;
            params.y += (yPosition-dpToPx(250));
        }
        else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            params.x += xPosition-dpToPx(600);
            params.y += (yPosition-dpToPx(300));
        }
        getDialog().getWindow().setAttributes(params);

    }

    private void initView(View view){
        Typeface.createFromAsset(getContext().getAssets(), "roboto_regular.ttf");
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
    }

    /**
     * Converts dp to pixels with the display density and truncates: at density 2.0, 480 dp becomes
     * 960 px, and at 1.5, 250 dp becomes 375 px.
     */
    public int dpToPx(float valueInDp) {
        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    private void initializeAdapter(List<EMTVPublisherData> publisher){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter uses the caller's list as given, and this fragment receives its row taps.
        EMTVPlatformPickerAdapter adapter = new EMTVPlatformPickerAdapter(publisher,getContext());
        adapter.setItemClickListner(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, String publisherId) {
        Intent data = new Intent();
        data.putExtra("Platform",publisherId);
        // The caller must have set a target fragment; its request code is passed back with
        // RESULT_OK.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        dismiss();
    }

}
