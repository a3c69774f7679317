/*
 * Inflates the earn page layout and applies the Roboto font to its earn-rewards text; it keeps no
 * state beyond the returned view.
 */
package com.melsara.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsara.R;

public class EMTVEarnPagerFragment extends Fragment {
    /**
     * The simple class name, usable as a fragment or log tag.
     */
    public static final String CLASS_TAG = EMTVEarnPagerFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the container attaches the returned view.
        View view = inflater.inflate(R.layout.emtv_fragment_earn_pager, container, false);
        initView(view);
        return view;
    }

    /**
     * Only the earn-rewards text gets the custom font. The typeface is read from the assets each
     * time the view is created.
     */
    private void initView(View view) {
        // getActivity() is available here because onCreateView runs while the fragment is
        // attached.
        Typeface robotoRegular = Typeface.createFromAsset(getActivity().getAssets(),
                "roboto_regular.ttf");

        TextView textEarnRewards = (TextView) view.findViewById(R.id.text_earn_rewards);

        textEarnRewards.setTypeface(robotoRegular);
    }
}
