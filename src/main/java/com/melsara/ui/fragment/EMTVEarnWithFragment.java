/*
 * Shows the user's linked publishers as a list to choose the one to earn with, plus a button that
 * opens a link-account dialog. The list comes from an EMTVPublisher request started in
 * getPublishers. onWebRequestPostExecute stores the returned linked publishers, marks the one
 * matching selectedId, and rebuilds the adapter. When the user has no default publisher, it
 * selects the first linked one and posts an EMTVUpdatePublisher request. The adapter reports
 * selection results through onSuccess and onFailure, and both refetch. The link dialog answers
 * through onActivityResult with request code 1, and onLinkAccount also refetches.
 */
package com.melsara.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsara.R;
import com.melsara.adapter.EMTVEarnWithAdapter;
import com.melsara.listner.APIProgressListener;
import com.melsara.listner.ClickIdListener;
import com.melsara.listner.LinkAccountListener;
import com.melsara.listner.UpdatePublisherListener;
import com.melsara.model.EMTVLinkedPublisher;
import com.melsara.model.EMTVPublisher;
import com.melsara.model.EMTVPublisherData;
import com.melsara.model.EMTVUpdatePublisher;
import com.melsara.model.EMTVUser;
import com.melsara.ui.activity.EMTVHomeActivity;
import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.Utility;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Earn with fragment displays list of publishers which user can choose to earn
 */
public class EMTVEarnWithFragment extends DialogFragment implements UpdatePublisherListener, View.OnClickListener,
                                                                    LinkAccountListener, IWebRequest {

    public static final String CLASS_TAG = EMTVEarnWithFragment.class.getSimpleName();
    /**
     * May be preset through setPublishers before the view is built; replaced by each successful
     * fetch.
     */
    private List<EMTVLinkedPublisher> linkedPublishers = new ArrayList<>();
    private List<EMTVPublisherData> publishersList = new ArrayList<>();
    private EMTVEarnWithAdapter adapter = null;
    private RecyclerView recyclerView;
    private Dialog dialog = null;
    /**
     * True while a request or selection update runs; onClick ignores the link button during that
     * time.
     */
    private boolean inProgress;
    /**
     * Id to mark selected when a fetch completes; set by the host, by onSuccess, by onFailure, or
     * by defaulting to the first linked publisher.
     */
    private String selectedId;
    /**
     * Once set, this is never reset, so every later onStart of this retained instance skips the
     * fetch.
     */
    private boolean savedInstanceAvailable;
    private APIProgressListener progressListener;
    private String previousSelectedPublisher;
    private ClickIdListener clickIdListener;
    /**
     * Size of the list last given to initializeAdapter; configureRecyclerViewHeight sizes the list
     * from it.
     */
    private int linkedAccountCount;

    public void setPublishers(List<EMTVLinkedPublisher> linkedPublishers) {
        this.linkedPublishers = linkedPublishers;
    }

    public void setProgressListener(APIProgressListener progressListner) {
        this.progressListener = progressListner;
    }

    public void setClickIdListener(ClickIdListener clickIdListener) {
        this.clickIdListener = clickIdListener;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so the list and selection survive rotation instead of being fetched again.
        setRetainInstance(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fetch starts here, after onCreateView, because getPublishers does nothing while
        // getView() is null.
        if(!savedInstanceAvailable) {
            getPublishers();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if(savedInstanceState != null) {
            savedInstanceAvailable = true;
        }
        view = inflater.inflate(R.layout.emtv_fragment_earn_with_new, container, false);
        initView(view);
        // Host must be EMTVHomeActivity; the earn-with option is hidden while this screen is up.
        EMTVHomeActivity activity = (EMTVHomeActivity) getActivity();
        activity.showHideEarnWithOption(false);
        activity.setTitle("Currently Earning With");
        // A preset list is shown at once, before any fetch returns; with none, the empty label
        // stays until a fetch fills the list.
        if(linkedPublishers != null && linkedPublishers.size() > 0) {
            initializeAdapter(linkedPublishers, view);
            previousSelectedPublisher = adapter.getPreviousSelectedPubId();
        } else {
            TextView tv_no_data_found = (TextView) view.findViewById(R.id.tv_no_data_found);
            tv_no_data_found.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When shown as a dialog, the window is full screen, transparent and untitled;
        // DialogFragment puts the view from onCreateView in place of this empty layout.
        RelativeLayout rl = new RelativeLayout(getActivity());
        rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Creating custom dialog
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rl);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_link_account: {
                // Taps during a running request are ignored so the link dialog cannot open
                // mid-update.
                if(!inProgress) {
                    loadEMTVLinkRewardsPlatformFragment();
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only OK results are handled; code 1 matches the request code set in
        // loadEMTVLinkRewardsPlatformFragment.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // request code of the link rewards platform dialog
                case 1:
                {
                    getPublishers();
                    break;
                }
            }

        }

    }

    /**
     * Opens the link screen through the host's navigation instead of as a dialog, with this
     * fragment as the listener so onLinkAccount can refetch.
     */
    private void loadEMTVHomeLinkActFragment() {

        EMTVHomeActivity activity = (EMTVHomeActivity) getActivity();
        EMTVHomeLinkActFragment actFragment = new EMTVHomeLinkActFragment();
        actFragment.setLinkAccountListener(this);
        activity.setTitle("Link Account");
        activity.selectNavigation(actFragment, EMTVHomeLinkActFragment.CLASS_TAG,true);

    }

    /**
     * Initialize all views and add listener
     * @param v instance of view
     */
    private void initView(View v) {
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "helvetica_neue.ttf");
        recyclerView = (RecyclerView) v.findViewById(R.id.recycle_view);
        Button linkAccount = (Button) v.findViewById(R.id.btn_link_account);
        linkAccount.setTypeface(typeface);
        linkAccount.setOnClickListener(this);

    }

    /**
     * Needs recyclerView from initView. The count is stored before configureRecyclerViewHeight
     * because the height depends on it; a null list keeps the previous count. Each call makes a
     * new adapter.
     */
    private void initializeAdapter(List<EMTVLinkedPublisher> linkedPublishers, View view) {
        if(view != null) {
            if(linkedPublishers != null) {
                linkedAccountCount = linkedPublishers.size();
            }
            if(linkedPublishers != null && linkedPublishers.size() > 0) {
                TextView tv_no_data_found = (TextView) view.findViewById(R.id.tv_no_data_found);
                tv_no_data_found.setVisibility(view.GONE);
            }
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            configureRecyclerViewHeight();
            adapter = new EMTVEarnWithAdapter(linkedPublishers, getContext());
            adapter.setUpdatePublisherListener(this);
            recyclerView.setAdapter(adapter);
        }

    }

    /**
     * Alert titled Error with one Ok button that only closes it; the "" + message concatenation
     * shows a null message as the text null.
     */
    private void showAPIResponseMessage(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(""+message);
        builder.setTitle("Error");
        builder.setCancelable(true);

        builder.setPositiveButton
                ("Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Get a list of linked publisher
     */
    private void getPublishers() {

        // With no view, nothing is requested, so calls before onCreateView or after the view is
        // destroyed are dropped. Offline shows a message; with no user or user id, nothing
        // happens.
        if(this.getView() != null) {
            if (!Utility.isNetworkAvailable(getActivity())) {
                Utility.showMessage(getActivity(),getString(R.string.network_connectivity_error_message));
            } else if (EMTVUser.getUser() != null && EMTVUser.getUser().getId() != null) {
                EMTVPublisher publisher = new EMTVPublisher();
                // This fragment gets the callbacks, and the result lands in
                // onWebRequestPostExecute.
                publisher.setRequestManager(this);
                publisher.execute(getActivity());
            }
        }
    }

    /**
     * Keeps the field, the host activity's progress state and this view's progress bar in step;
     * the null checks cover a detached fragment or a missing view.
     */
    private void setProgressVisibility(boolean inProgress) {
        this.inProgress = inProgress;
        EMTVHomeActivity activity = (EMTVHomeActivity) getActivity();
        if(activity != null) {
            activity.inProgress(inProgress);
        }
        if(getView() != null) {
            ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progressbar);
            if (inProgress) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Configure height of list based on screen height and linked account count
     */
    private void configureRecyclerViewHeight() {
        // Example: a tablet with heightPixels 2048 and 12 accounts gets 2048 - 600 = 1448; a phone
        // with 1920 and 5 accounts gets 1920 - 800 = 1120. Tablets get fixed sizes only at the
        // exact heights listed, and every other case wraps its content.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int height = metrics.heightPixels;
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        EMTVHomeActivity activity = (EMTVHomeActivity) getActivity();
        if (activity.isTablet()) {
            if(height >= 1952 && linkedAccountCount >= 11) {
                height = height - 600;
                layoutParams.height = height;
                recyclerView.setLayoutParams(layoutParams);
            } else if(height == 1440 && linkedAccountCount >= 6) {
                layoutParams.height = 800;
                recyclerView.setLayoutParams(layoutParams);
            }else if(height == 976 && linkedAccountCount >= 11) {
                height = height - 300;
                layoutParams.height = height;
                recyclerView.setLayoutParams(layoutParams);
            } else if(height == 552 && linkedAccountCount >= 6) {
                layoutParams.height = 280;
                recyclerView.setLayoutParams(layoutParams);
            } else {
                layoutParams.height =  ViewGroup.LayoutParams.WRAP_CONTENT;
                recyclerView.setLayoutParams(layoutParams);
            }
        } else {
            if(linkedAccountCount >= 5) {
                height = height - 800;
                layoutParams.height = height;
                recyclerView.setLayoutParams(layoutParams);
            } else {
                layoutParams.height =  ViewGroup.LayoutParams.WRAP_CONTENT;
                recyclerView.setLayoutParams(layoutParams);
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // heightPixels changes with orientation, so the height is worked out again using the
        // stored account count.
        configureRecyclerViewHeight();
    }

    @Override
    public void onLinkAccount(boolean isLinked) {
        // Refetches only when an account was actually linked.
        if(isLinked) {
            getPublishers();
        }
    }

    /**
     * Callback method for update publisher listener
     * @param publisherId Id of publisher
     */
    @Override
    public void onSuccess(String publisherId) {
        // publisherId must not be null, since contentEquals would throw. Only entries whose id
        // matches are marked selected, and all others are cleared.
        for (EMTVLinkedPublisher data : linkedPublishers) {
            if (publisherId.contentEquals(data.getId())) {
                data.setSelected(true);
                selectedId = data.getId();
            } else {
                data.setSelected(false);
            }
        }
        // The flag stays true until onWebRequestPostExecute clears it. progressListener must be
        // set by the host before this runs. The host's watch count is reset because the earning
        // publisher changed.
        inProgress = true;
        adapter.setInProgress(inProgress);
        progressListener.inProgress(true);
        if(getActivity() != null) {
            ((EMTVHomeActivity) getActivity()).resetWatchCount();
        }
        getPublishers();
    }

    @Override
    public void onFailure(String publisherId) {
        // The failed id is kept as selectedId, so the refetch marks it as selected.
        selectedId = publisherId;
        showAPIResponseMessage(getActivity(),"Unable to update publisher");
        progressListener.inProgress(false);
        getPublishers();
    }

    @Override
    public void inProgress(boolean inProgress) {
        setProgressVisibility(inProgress);
    }

    @Override
    public void onWebRequestPreExecute(WebRequest webRequest) {

    }

    @Override
    public void onWebRequestProgress(WebRequest webRequest, int i) {
        showAPIResponseMessage(getActivity(), "In-progress");
    }

    @Override
    public void onWebRequestPostExecute(WebRequest webRequest) {
        // Progress is cleared for every finished request, whatever its type or status, before the
        // response is checked.
        inProgress = false;
        setProgressVisibility(inProgress);
        progressListener.inProgress(inProgress);
        // Only a publisher-list response with status 200 updates the list; otherwise the old list
        // stays on screen.
        if(webRequest instanceof EMTVPublisher && webRequest.getResponse() != null
                && webRequest.getResponse().getStatusCode() == 200) {
            EMTVPublisher publisher = (EMTVPublisher) webRequest;
            linkedPublishers = publisher.getLinkedPublishers();
            publishersList = publisher.getData();
            // EMTVUser.getUser() is used without a null check here; getPublishers checked it
            // before sending.
            EMTVUser.DefaultPublisher defaultPublisher = EMTVUser.getUser().getDefaultPublisher();
            // With a default publisher, selection follows selectedId. With none, for example
            // linked [A, B], A is selected and an update posts pubId=A for the current user.
            if (defaultPublisher != null) {
                if(linkedPublishers != null) {
                    for (EMTVLinkedPublisher data : linkedPublishers) {
                        if (selectedId != null && selectedId.contentEquals(data.getId())) {
                            data.setSelected(true);
                        } else {
                            data.setSelected(false);
                        }
                    }
                }
            } else if(defaultPublisher == null){
                if(linkedPublishers != null && linkedPublishers.size() > 0) {
                    selectedId = linkedPublishers.get(0).getId();
                    linkedPublishers.get(0).setSelected(true);
                    updatePublisherRequest(selectedId, EMTVUser.getUser().getId());
                }
            }
            // Rebuilding the adapter also recomputes the list height for the new count.
            initializeAdapter(linkedPublishers, getView());
        }
        if(webRequest instanceof EMTVUpdatePublisher && webRequest.getResponse() != null
                && webRequest.getResponse().getStatusCode() == 200) {
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Sends a form-encoded POST whose body reads pubId=<publisherId>&user_id=<user_id>, with this
     * fragment as the request manager. With no network only a message is shown; a null user_id
     * sends nothing.
     */
    private void updatePublisherRequest(String publisherId, String user_id){
        if (!Utility.isNetworkAvailable(getActivity())) {
            Utility.showMessage(getActivity(),getActivity().getString(R.string.network_connectivity_error_message));
        } else  if(user_id != null) {
            String baseUrl = "https://service.example/";
            String url = baseUrl + getActivity().getString(R.string.update_publisher_url);
            LinkedHashMap<String, String> headers = new LinkedHashMap<>();
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            EMTVUpdatePublisher updatePublisher = new EMTVUpdatePublisher();
            updatePublisher.setBaseUrl(url);
            updatePublisher.setMethodName("POST");
            // post body
            String body = "";
            body = body.concat("pubId=").concat(publisherId);
            body = body.concat("&user_id=").concat(user_id);
            updatePublisher.setRequestBody(body);
            updatePublisher.setHttpHeaders(headers);
            updatePublisher.setRequestManager(this);
            updatePublisher.execute(getActivity());
        }
    }

    /**
     * Shown on the activity's fragment manager with this fragment as target and request code 1, so
     * the dialog reports back through onActivityResult.
     */
    private void loadEMTVLinkRewardsPlatformFragment() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        EMTVLinkRewardsPlatformFragment fragment = new EMTVLinkRewardsPlatformFragment();
        fragment.setTargetFragment(this,1);
        fragment.setFromEarnWithFragment(true);
        fragment.show(fragmentManager,EMTVLinkRewardsPlatformFragment.CLASS_TAG);
    }

}
