/*
 * Shows the prompt that asks a newly created user to link a rewards platform, with a skip link and
 * a link button. The fragment needs an "Id" argument at creation and is retained across
 * configuration changes. Skip leaves for EMTVHomeActivity and finishes the current activity, while
 * the link button opens EMTVLinkRewardsPlatformFragment as a dialog that targets this fragment.
 * getPublishers posts a request with this fragment as its request manager, so completion lands in
 * onWebRequestPostExecute, which hides the activity's progress indicator.
 */
package com.melsara.ui.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melsara.R;
import com.melsara.model.EMTVPublisher;
import com.melsara.model.EMTVPublisherData;
import com.melsara.model.EMTVUser;
import com.melsara.ui.activity.EMTVBaseActivity;
import com.melsara.ui.activity.EMTVHomeActivity;
import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to display Link Act UI
 */
public class EMTVLinkActFragment extends Fragment implements View.OnClickListener, IWebRequest {
    public static final String CLASS_TAG = EMTVLinkActFragment.class.getSimpleName();
    private Toolbar toolbar;
    private String email = null;
    private String defaultPub;
    private boolean inProgress;
    private List<EMTVPublisherData> publishers = new ArrayList<EMTVPublisherData>();
    private boolean platformSelected;
    private String id = "";
    private String selectedPlatform;
    private boolean savedInstanceAvailable;
    private EMTVPublisherData selectedPublisherData = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // getArguments must be non-null and hold an "Id" entry; onCreate runs once for the
        // retained instance, so the id survives rotation.
        this.id = getArguments().getString("Id");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // savedInstanceAvailable is set here when restoring, and also on each resume and pause.
        if (savedInstanceState != null) {
            savedInstanceAvailable = true;
        }
        View view = inflater.inflate(R.layout.emtv_fragment_link_account, container, false);
        EMTVBaseActivity activity = ((EMTVBaseActivity) getActivity());
        activity.hideSoftKeyBoard();
        // Phones use the toolbar inside this layout; tablets skip it.
        if (!activity.isTablet()) {
            setToolBarTitle(view);
        }
        initView(view);
        return view;
    }

    private void setToolBarTitle(View view) {
        Typeface robotoMedium = Typeface.createFromAsset(getContext().getAssets(),
                "roboto_medium.ttf");
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        TextView toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.link_your_rewards_platform);
        toolbarTitle.setTypeface(robotoMedium);
    }

    private void initView(View view) {
        Typeface robotoRegular = Typeface.createFromAsset(getContext().getAssets(),
                "roboto_regular.ttf");
        Typeface robotoMedium = Typeface.createFromAsset(getContext().getAssets(),
                "roboto_medium.ttf");
        Typeface helveticaNeue = Typeface.createFromAsset(getContext().getAssets(),
                "helvetica_neue.ttf");

        TextView textAccountPartners = (TextView) view.findViewById(R.id.tv_account_with_partners);
        TextView textAccountCreated = (TextView) view.findViewById(R.id.tv_account_created);
        TextView textBeforeYouCan = (TextView) view.findViewById(R.id.tv_before_you_can);
        TextView textSkip = (TextView) view.findViewById(R.id.tv_view_skip);
        Button buttonLinkAct = (Button) view.findViewById(R.id.btn_link_account);
        EMTVBaseActivity activity = ((EMTVBaseActivity) getActivity());
        // The rewards heading view is looked up only on tablets, where the tablet layout provides
        // it.
        if (activity.isTablet()) {
            TextView textLinkYourReward = (TextView) view.findViewById(R.id.tv_link_your_rewards_platforms);
            textLinkYourReward.setTypeface(robotoMedium);
        }

        textAccountPartners.setTypeface(robotoRegular);
        textAccountCreated.setTypeface(robotoRegular);
        textBeforeYouCan.setTypeface(robotoRegular);
        textBeforeYouCan.setTypeface(robotoRegular);

        buttonLinkAct.setTypeface(helveticaNeue);
        textSkip.setTypeface(robotoRegular);

        textSkip.setOnClickListener(this);
        buttonLinkAct.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_view_skip:
                // The back stack entry is popped before EMTVHomeActivity starts and this activity
                // finishes. defaultPub is not assigned anywhere in this class, so the extra
                // carries null.
                getFragmentManager().popBackStack();
                Intent intent = new Intent(getActivity(), EMTVHomeActivity.class);
                intent.putExtra("defaultPub", defaultPub);
                startActivity(intent);
                getActivity().finish();
                break;
            case R.id.btn_link_account:
                loadEMTVLinkRewardsPlatformFragment();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        savedInstanceAvailable = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        savedInstanceAvailable = true;
    }

    /**
     * This method will be called when we have to fetch the publishers
     */
    private void getPublishers() {
        // When offline, a connectivity message is shown and nothing is sent; with no logged-in
        // user id nothing is sent either.
        if (!Utility.isNetworkAvailable(getContext())) {
            Utility.showMessage(getContext(), getString(R.string.network_connectivity_error_message));
            return;
        }
        if (EMTVUser.getUser() != null && EMTVUser.getUser().getId() != null) {
            EMTVPublisher publisher = new EMTVPublisher();
            // Form-encoded body; for example, user id 42 gives "user_id=42&platform=1".
            String sb = "user_id=" + EMTVUser.getUser().getId() + "&platform=1";
            publisher.setRequestBody(sb);
            publisher.setRequestManager(this);
            publisher.execute(getActivity());
        }
    }

    /**
     * This will Loads the fragment in which
     * we need to pick the rewards platform
     */
    private void loadEMTVLinkRewardsPlatformFragment() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        EMTVLinkRewardsPlatformFragment linkRewardsFragment = new EMTVLinkRewardsPlatformFragment();
        // Request code 1 ties the dialog's result back to this fragment.
        linkRewardsFragment.setTargetFragment(this, 1);
        linkRewardsFragment.show(fragmentManager, EMTVLinkRewardsPlatformFragment.CLASS_TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWebRequestPreExecute(WebRequest webRequest) {

    }

    @Override
    public void onWebRequestProgress(WebRequest webRequest, int progress) {

    }

    @Override
    public void onWebRequestPostExecute(WebRequest webRequest) {
        // Any finished request clears the in-progress flag and hides the activity's progress view;
        // the response is not read here.
        inProgress = false;
        EMTVBaseActivity baseActivity = (EMTVBaseActivity) getActivity();
        baseActivity.setProgressVisibility(inProgress);
    }
}
