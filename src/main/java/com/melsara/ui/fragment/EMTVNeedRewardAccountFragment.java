/*
 * Shows a list of reward partners fetched from the server and opens the chosen partner's sign-up
 * address in a browser. The instance is retained across configuration changes, so the publishers
 * list and the savedInstanceAvailable flag carry over, and onStart fetches only for a fresh
 * instance or an empty list. The fetch runs through EMTVPublisher with this fragment as its
 * callback, and onWebRequestPostExecute fills the list and rebuilds the adapter. A list item tap
 * stores its value in platformUrl through onActivityResult; the sign-up button then opens that
 * value, or asks for a selection while it is empty.
 */
package com.melsara.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melsara.R;
import com.melsara.adapter.EMTVRewardAccountAdapter;
import com.melsara.listner.ItemClickListener;
import com.melsara.model.EMTVPublisher;
import com.melsara.model.EMTVPublisherData;
import com.melsara.model.EMTVUser;
import com.melsara.ui.activity.EMTVBaseActivity;
import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class EMTVNeedRewardAccountFragment extends Fragment implements View.OnClickListener, IWebRequest, ItemClickListener {

    public static final String CLASS_TAG = EMTVNeedRewardAccountFragment.class.getSimpleName();

    private Toolbar toolbar;
    private RecyclerView recyclerView;

    /**
     * Created in onCreate, which a retained instance runs only once, so fetched publishers outlive
     * view recreation.
     */
    private List<EMTVPublisherData> publishers = null;

    /**
     * Becomes true once state is restored or after the first resume or pause, so onStart fetches
     * only for a fresh instance, or while no publisher has arrived.
     */
    private boolean savedInstanceAvailable;
    /**
     * True while a publisher request is pending; it is mirrored to the activity's progress
     * indicator and checked in onClick.
     */
    private boolean inProgress;

    /**
     * Value from the last item tap; empty means no partner has been chosen yet.
     */
    private String platformUrl = "";

    @Override
    public void onStart() {
        super.onStart();
        // publishers is never null here because onCreate, which creates it, runs before onStart.
        if (!savedInstanceAvailable || publishers.isEmpty()) {
            inProgress = true;
            EMTVBaseActivity baseActivity = (EMTVBaseActivity) getActivity();
            baseActivity.setProgressVisibility(inProgress);
            getPublishers();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so onCreate runs only on first creation and the list is not reset on rotation.
        this.setRetainInstance(true);
        publishers = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A restored state marks the instance as not fresh for onStart.
        if (savedInstanceState != null) {
            savedInstanceAvailable = true;
        }

        View view = inflater.inflate(R.layout.emtv_fragment_need_reward_account, container, false);

        Typeface roboto_medium = Typeface.createFromAsset(getContext().getAssets(), "roboto_medium.ttf");
        final EMTVBaseActivity activity = (EMTVBaseActivity) getActivity();

        activity.hideSoftKeyBoard();
        // The toolbar is set up only on phones; on tablets its views are left untouched.
        if (!activity.isTablet()) {
            toolbar = (Toolbar) view.findViewById(R.id.toolbar);
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
            TextView toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
            toolbarTitle.setText(R.string.need_rewards_account);
            toolbarTitle.setTypeface(roboto_medium);
        }

        initView(view);

        return view;
    }

    private void initView(View view) {

        Typeface helvetica_neue = Typeface.createFromAsset(getContext().getAssets(), "helvetica_neue.ttf");

        TextView textSelectPartner = (TextView) view.findViewById(R.id.tv_select_partner);
        Button buttonSignUp = (Button) view.findViewById(R.id.btn_sign_up);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);

        textSelectPartner.setTypeface(helvetica_neue);
        buttonSignUp.setTypeface(helvetica_neue);

        buttonSignUp.setOnClickListener(this);
        // A recreated view of a retained instance reuses the already fetched list instead of
        // waiting for a new response.
        if (publishers.size() > 0) {
            initializeAdapter(publishers);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    private void getPublishers() {

        // Three outcomes: with no network a message is shown, for a logged-in user with an id the
        // request starts, and otherwise nothing is sent. Progress is cleared in the first and last
        // cases, and for the request it stays on until onWebRequestPostExecute.
        if (!Utility.isNetworkAvailable(getContext())) {
            Utility.showMessage(getContext(), getString(R.string.network_connectivity_error_message));
            inProgress = false;
        } else if (EMTVUser.getUser() != null && EMTVUser.getUser().getId() != null) {
            EMTVPublisher publisher = new EMTVPublisher();
            publisher.setRequestManager(this);
            publisher.execute(getActivity());
        } else {
            // No request is sent, so nothing else would end the progress.
            inProgress = false;
        }
        ((EMTVBaseActivity) getActivity()).setProgressVisibility(inProgress);
    }

    /**
     * Each call makes a new layout manager and adapter, both showing the same list instance.
     */
    private void initializeAdapter(List<EMTVPublisherData> publishers) {

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        EMTVRewardAccountAdapter adapter = new EMTVRewardAccountAdapter(publishers, getContext());
        adapter.setItemClickListner(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * displays message to the user
     *
     * @param message to be displayed
     */
    private void showMessage(String message, View view) {
        // The snackbar anchors to the coordinator layout inside the given view and centers its
        // text, using setTextAlignment only above API 16, where that method exists.
        CoordinatorLayout layout = (CoordinatorLayout) view.findViewById(R.id.coordinator_layout);

        Snackbar snackbar = Snackbar.make(layout, message, Snackbar.LENGTH_SHORT);
        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }

        tv.setGravity(Gravity.CENTER_HORIZONTAL);

        snackbar.show();
    }

    /**
     * itemclick interface for the current item
     *
     * @param view the view on which item click is done.
     * @param publisher the currently selected publisher
     */
    @Override
    public void onItemClick(View view, String publisher) {
        // The tapped value travels as the Platform extra through this fragment's own
        // onActivityResult, which stores it in platformUrl.
        Intent fragmentIntent = new Intent();
        fragmentIntent.putExtra("Platform", publisher);
        this.onActivityResult(this.getTargetRequestCode(), Activity.RESULT_OK, fragmentIntent);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while a fetch is pending.
        if (!inProgress) {
            switch (v.getId()) {

                case R.id.btn_sign_up:

                    if (platformUrl.isEmpty()) {
                        showMessage(getString(R.string.select_one_partner), getView());
                    } else {

                        if (!platformUrl.isEmpty()) {
                            // Opens the stored address with ACTION_VIEW, so the system picks an
                            // app to show it.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(platformUrl));
                            startActivity(browserIntent);
                        }
                    }
                    break;
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Overwrites platformUrl with the Platform extra; onItemClick always passes an intent that
        // carries it.
        platformUrl = data.getStringExtra("Platform");
    }

    @Override
    public void onResume() {
        super.onResume();
        // After any resume or pause, onStart refetches only while the list is empty.
        this.savedInstanceAvailable = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.savedInstanceAvailable = true;
    }

    @Override
    public void onWebRequestPreExecute(WebRequest webRequest) {

    }

    @Override
    public void onWebRequestProgress(WebRequest webRequest, int progress) {

    }

    @Override
    public void onWebRequestPostExecute(WebRequest webRequest) {

        // Progress ends for every response, failures included, before the result is checked.
        inProgress = false;
        EMTVBaseActivity baseActivity = (EMTVBaseActivity) getActivity();
        baseActivity.setProgressVisibility(inProgress);

        if (webRequest.getResponse() != null) {
            int statusCode = webRequest.getResponse().getStatusCode();
            // Only a 200 from an EMTVPublisher request changes the list; other codes or a null
            // response leave it as it is.
            if (statusCode == 200) {
                if (webRequest instanceof EMTVPublisher) {
                    EMTVPublisher publisher = (EMTVPublisher) webRequest;
                    // Items are marked unselected and appended to the existing list, then the
                    // adapter is rebuilt to show them.
                    for (EMTVPublisherData publisherData : publisher.getData()) {
                        publisherData.setSelected(false);
                        publishers.add(publisherData);
                    }
                    initializeAdapter(publishers);
                }
            }
        }
    }
}
