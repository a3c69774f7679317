/*
 * Inflates the watch pager layout and sets the Roboto Regular font, loaded from the app's assets,
 * on its single text view. It keeps no state and attaches no listeners.
 */
package com.melsara.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsara.R;

public class EMTVWatchPagerFragment extends Fragment {
    public static final String CLASS_TAG = EMTVWatchPagerFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.emtv_fragment_watch_pager, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Creates a new Typeface from the asset file each time the view is built. The activity is
        // attached whenever onCreateView runs.
        Typeface robotoRegular = Typeface.createFromAsset(getActivity().getAssets(), "roboto_regular.ttf");
        TextView textLinkPlatform = (TextView) view.findViewById(R.id.text_earn_points);
        textLinkPlatform.setTypeface(robotoRegular);
    }
}
