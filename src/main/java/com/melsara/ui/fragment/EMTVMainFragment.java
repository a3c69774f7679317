/*
 * Builds a landing screen with a toolbar login link, a sign-up button and a three-page pager whose
 * tabs and dot indicator follow the current page. onCreateView inflates the layout and may warn
 * about missing Wi-Fi. It then has initView wire the views and pager before
 * setUiPageViewController adds the dots, which need the adapter that initView creates. Tab taps go
 * through onTabSelected, which moves the pager, swaps the tab icon set and animates the scroll
 * view downward from the offset the scroll listener keeps in currentY. Login and sign-up taps both
 * open EMTVLoginSignUpActivity with a flag telling it which form to show.
 */
package com.melsara.ui.fragment;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melsara.R;
import com.melsara.Utils.AppPref;
import com.melsara.ui.activity.EMTVLoginSignUpActivity;
import com.global.utility.Utility;

public class EMTVMainFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener{

    public static final String CLASS_TAG = EMTVMainFragment.class.getSimpleName();

    /**
     * Page count shared by the adapter, the dot indicator and the tab setup; setupTabIcons and the
     * icon arrays in onTabSelected assume exactly three.
     */
    private static int NUM_ITEMS = 3;
    private ViewPager viewPager;
    private EMTVPagerAdapter emtvPagerAdapter;
    private TabLayout tabLayout;
    private ImageView[] dots;
    /**
     * Initial icon set: only the first tab shows its active icon, matching the pager's starting
     * page 0.
     */
    private int[] tabIcons = {R.drawable.link_icon_active, R.drawable.watch_icon_inactive, R.drawable.reward_icon_inactive};
    private LinearLayout pager_indicator;
    private ScrollView scrollView;
    private Toolbar toolbar;
    private RelativeLayout pageIndicatorLayout;

    /**
     * Last vertical scroll offset of scrollView, written by the scroll listener in initView and
     * read when a tab is selected or reselected.
     */
    private int currentY = 0;

    public EMTVMainFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.emtv_fragment_main, container, false);

        // The Wi-Fi warning appears only when no login value is stored and the view is created
        // fresh, so recreation with saved state does not show it again.
        if (Utility.isEmpty(AppPref.getInstance(getActivity().getApplicationContext()).getValue("login")) && savedInstanceState == null) {
            if (!Utility.isWifiConnected(getActivity().getApplicationContext())) {
                showWifiConnectivityAlert(getResources().getString(R.string.wifi_alert));
            }
        }
        // initView must run first: it creates emtvPagerAdapter, whose count
        // setUiPageViewController reads to build the dots.
        initView(view);
        setUiPageViewController();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // user is logged in, so open the login screen
        if (!Utility.isEmpty(AppPref.getInstance(getActivity().getApplicationContext(
        )).getValue("login"))) {
            loadLoginSignUpActivity(R.id.toolbar_login);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initView(View view) {

        // Typefaces are loaded from assets; createFromAsset throws if a named font file is not in
        // the assets folder.
        final Typeface roboto_regular = Typeface.createFromAsset(getActivity().getAssets(), "roboto_regular.ttf");
        final Typeface helvetica_bold = Typeface.createFromAsset(getActivity().getAssets(), "helvetica_bold.ttf");
        final Typeface robotoBold = Typeface.createFromAsset(getActivity().getAssets(), "roboto_bold.ttf");


        // The toolbar becomes the activity's action bar with an empty title, and the title icon
        // and login text take the place of the title text.
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");

        TextView toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        TextView textLogin = (TextView) view.findViewById(R.id.toolbar_login);
        ImageView titleIcon = (ImageView) view.findViewById(R.id.title_icon);

        titleIcon.setVisibility(View.VISIBLE);
        textLogin.setVisibility(View.VISIBLE);
        toolbarTitle.setVisibility(View.GONE);

        textLogin.setTextColor(ContextCompat.getColor(this.getContext(), R.color.color_orange));
        textLogin.setTypeface(helvetica_bold);
        textLogin.setOnClickListener(this);

        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        pageIndicatorLayout = (RelativeLayout) view.findViewById(R.id.viewPagerIndicator);
        scrollView.setSmoothScrollingEnabled(true);

        TextView earnRewardText = (TextView) view.findViewById(R.id.tv_earn_reward);
        TextView howDoesText = (TextView) view.findViewById(R.id.text_view_how_does_work);
        Button signUpButton = (Button) view.findViewById(R.id.sign_up_button);

        pager_indicator = (LinearLayout) view.findViewById(R.id.viewPagerCountDots);

        viewPager = (ViewPager) view.findViewById(R.id.pager);
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);

        signUpButton.setTypeface(roboto_regular);
        earnRewardText.setTypeface(robotoBold);
        howDoesText.setTypeface(roboto_regular);

        earnRewardText.setOnClickListener(this);
        signUpButton.setOnClickListener(this);

        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        emtvPagerAdapter = new EMTVPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(emtvPagerAdapter);

        // This fragment listens to the pager for dot updates and to the tabs for selection;
        // setupWithViewPager creates one tab per adapter page, and setupTabIcons then fills those
        // tabs.
        viewPager.addOnPageChangeListener(this);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(this);
        setupTabIcons(tabIcons);


        // Each scroll clears focusability on the indicator layout and records the new offset for
        // scrollViewToDown.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                pageIndicatorLayout.setFocusable(false);
                pageIndicatorLayout.setFocusableInTouchMode(false);

                currentY = scrollView.getScrollY();
            }
        });

    }

    /**
     * Sets the icon and label on tabs 0 to 2 from the given array, then reapplies the font to the
     * tab labels; getTabAt relies on the tabs that setupWithViewPager created.
     */
    private void setupTabIcons(int[] tabIcons) {

        Typeface roboto_regular = Typeface.createFromAsset(getActivity().getAssets(), "roboto_regular.ttf");
        tabLayout.getTabAt(0).setIcon(tabIcons[0]).setText("Link");
        tabLayout.getTabAt(1).setIcon(tabIcons[1]).setText("Watch");
        tabLayout.getTabAt(2).setIcon(tabIcons[2]).setText("Earn");

        changeTabsFont(roboto_regular);
    }

    /**
     * Adds one unselected dot per page to pager_indicator with 4 px side margins and highlights
     * dot 0, which needs at least one page.
     */
    private void setUiPageViewController() {

        int dotsCount = emtvPagerAdapter.getCount();
        dots = new ImageView[dotsCount];
        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(getActivity());
            dots[i].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.nonselecteditem_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            params.setMargins(4, 0, 4, 0);
            pager_indicator.addView(dots[i], params);
        }
        dots[0].setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selecteditem_dot));
    }

    private void changeTabsFont(Typeface roboto_regular) {

        // Walks the TabLayout's first child, the container of the tab views, and sets the typeface
        // on each TextView directly inside a tab; text nested deeper is not reached.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(roboto_regular);
                }
            }
        }
    }

    /**
     * Method to Load Login/Signup Activity based on the button tapped
     *
     * @param id of the button tapped
     */
    private void loadLoginSignUpActivity(int id) {

        Intent intent = new Intent(getActivity(), EMTVLoginSignUpActivity.class);

        // Ids other than these two cases start the activity without an isLogin extra.
        switch (id) {
            case R.id.toolbar_login: {
                intent.putExtra("isLogin", true);
            }
            break;
            case R.id.sign_up_button: {
                intent.putExtra("isLogin", false);
            }
            break;
        }
        startActivity(intent);
    }

    /**
     * Shows a one-button dialog whose Ok button only dismisses it.
     */
    private void showWifiConnectivityAlert(String errorMsg) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage("" + errorMsg);
        alertDialog.setTitle("Example App");
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Moves the pager to the tapped tab, then picks the icon set in which only that tab uses
        // its active drawable; for example, position 1 gives link inactive, watch active and
        // reward inactive.
        viewPager.setCurrentItem(tab.getPosition());
        int[] linkActiveIcons = {R.drawable.link_icon_active, R.drawable.watch_icon_inactive, R.drawable.reward_icon_inactive};
        int[] watchActiveIcons = {R.drawable.link_icon_inactive, R.drawable.watch_icon_active, R.drawable.reward_icon_inactive};
        int[] earnActiveIcons = {R.drawable.link_icon_inactive, R.drawable.watch_icon_inactive, R.drawable.reward_icon_active};

        if (tab.getPosition() == 0) {
            setupTabIcons(linkActiveIcons);
        } else if (tab.getPosition() == 1) {
            setupTabIcons(watchActiveIcons);
        } else if (tab.getPosition() == 2) {
            setupTabIcons(earnActiveIcons);
        }
        // After switching pages, scrolls down from the last recorded offset.
        scrollViewToDown(currentY);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting the current tab scrolls down the same way.
        scrollViewToDown(currentY);
    }

    @Override
    public void onClick(View v) {

        // Only the login link and the sign-up button are routed here; earnRewardText is also
        // registered with this listener, but no case matches its taps.
        switch (v.getId()) {
            case R.id.toolbar_login:
                loadLoginSignUpActivity(R.id.toolbar_login);
                break;
            case R.id.sign_up_button:
                loadLoginSignUpActivity(R.id.sign_up_button);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Resets every dot to unselected, then highlights the dot for the new page; position comes
        // from the pager and stays within 0 to count - 1.
        int dotsCount = emtvPagerAdapter.getCount();
        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.nonselecteditem_dot));
        }
        dots[position].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.selecteditem_dot));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Supplies the three page fragments; FragmentStatePagerAdapter may destroy and recreate them,
     * so getItem builds a new instance on each call.
     */
    public class EMTVPagerAdapter extends FragmentStatePagerAdapter {

        public EMTVPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {

            // Positions outside 0 to 2 return null; getCount keeps the pager within that range.
            Fragment fragment = null;

            switch (position) {
                case 0: // Fragment # 0
                    fragment = new EMTVLinkPagerFragment();
                    break;
                case 1: // Fragment # 1
                    fragment = new EMTVWatchPagerFragment();
                    break;
                case 2: // Fragment # 2
                    fragment = new EMTVEarnPagerFragment();
                    break;

            }
            return fragment;
        }

        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {
            // The adapter gives no titles; setupTabIcons sets the tab labels instead.
            return null;
        }
    }

    /**
     * Animates scrollView from the given offset to its bottom coordinate over 1000 ms, but only
     * when the offset is at most about half that bottom. For example, a bottom of 1200 gives a
     * threshold of 1200 - 600 = 600: offset 400 animates from 400 to 1200, while offset 700 does
     * nothing. Integer division rounds the half down, so a bottom of 1201 gives 1201 - 600 = 601.
     */
    private void scrollViewToDown(int currentY) {


        if (currentY == 0 || currentY <= scrollView.getBottom() - scrollView.getBottom() / 2) {
            ValueAnimator realSmoothScrollAnimation = ValueAnimator.ofInt(currentY, scrollView.getBottom());

            realSmoothScrollAnimation.setDuration(1000);

            realSmoothScrollAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each animation frame scrolls to the current interpolated offset.
                    int scrollTo = (int) animation.getAnimatedValue();
                    scrollView.scrollTo(0, scrollTo);
                }
            });
            realSmoothScrollAnimation.start();
        }
    }
}
