/*
 * Shows reward platforms in a full-screen dialog, fetching them from a web service and marking the
 * row whose id matches selectedPlatformId. onStart calls getPublishers, which sends the request
 * only when a view exists, the network is up and the current user has an id.
 * onWebRequestPostExecute hides the progress bar, then shows a timeout alert, builds the list, or
 * reveals the no-data text. Tapping a row returns its id under the "Platform" extra to the target
 * fragment and closes the picker. Because the instance is retained, a fetched list survives
 * recreation and onCreateView rebuilds the adapter from it.
 */
package com.melsara.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsara.R;
import com.melsara.adapter.EMTVPlatformPickerAdapter1;
import com.melsara.listner.ItemClickListener;
import com.melsara.model.EMTVPublisher;
import com.melsara.model.EMTVPublisherData;
import com.melsara.model.EMTVUser;
import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.Utility;

import java.util.List;

public class EMTVPlatformPicker extends DialogFragment implements IWebRequest, ItemClickListener {
    public static final String CLASS_TAG = EMTVPlatformPicker.class.getSimpleName();
    private EMTVPlatformPickerAdapter1 adapter=null;
    private RecyclerView recyclerView;
    private List<EMTVPublisherData> publishers;
    /**
     * Set when onCreateView receives a saved-state bundle and never cleared, so later starts
     * refetch only when the retained list is null or empty.
     */
    private boolean savedInstanceAvailable;
    private Dialog dialog =null;
    /**
     * Each fetched publisher id is compared against this value, so the caller should set it before
     * the fetch completes.
     */
    private String selectedPlatformId;
    private Toolbar toolbar;
    private boolean inProgress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // retain this fragment
        setRetainInstance(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list is fetched on every start unless this view was rebuilt from saved state and the
        // retained fields still hold a list, from which onCreateView builds the adapter.
        if (!savedInstanceAvailable || publishers == null || publishers.isEmpty()) {
            getPublishers();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceAvailable = true;
        }

        View view = inflater.inflate(R.layout.emtv_fragment_platform_picker1,container, false);
        // The typeface is loaded from the app's assets and applied only to the custom title view
        // below.
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "roboto_medium.ttf");
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("");
        TextView title = (TextView)view.findViewById(R.id.toolbar_title);
        title.setText(R.string.hint_choose_a_platform);
        title.setTypeface(font);
        initView(view);
        // After recreation the retained list is shown at once, without waiting for a new request.
        if(publishers!=null && publishers.size()>0) {
            initializeAdapter(publishers);
        }

        return  view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Full-screen dialog with a transparent background and no title
        RelativeLayout layout = new RelativeLayout(getActivity());
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        layout.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Setting the layout after the content is set makes the transparent window fill the whole
        // screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    private void initView(View view) {
        Typeface.createFromAsset(getContext().getAssets(), "helvetica_neue.ttf");
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
    }

    /**
     * Builds a new layout manager and adapter on each call, both for retained data in onCreateView
     * and after a successful fetch, and registers this fragment for row taps.
     */
    private void initializeAdapter(List<EMTVPublisherData> publisher) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new EMTVPlatformPickerAdapter1(publisher, getContext());
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void getPublishers() {
        // Without a view there is no progress bar or list to update, so nothing is requested;
        // nothing is sent either when the user or the user's id is missing.
        if(getView()!=null) {
            if (!Utility.isNetworkAvailable(getActivity())) {
                Utility.showMessage(getActivity(), getString(R.string.network_connectivity_error_message));
            } else {
                if(EMTVUser.getUser() != null && EMTVUser.getUser().getId() != null) {
                    String pubUrl = "https://rewards-app.example/";
                    // The endpoint path comes from a string resource and is appended to the fixed
                    // host.
                    String baseUrl = pubUrl.concat(getString(R.string.get_publisher_api));
                    EMTVPublisher publisherAPI = new EMTVPublisher();
                    publisherAPI.setBaseUrl(baseUrl);
                    publisherAPI.setMethodName("GET");
                    publisherAPI.setRequestManager(this);
                    publisherAPI.execute(getActivity());
                    setProgressVisibility(true);
                }
            }
        }
    }

    private void setProgressVisibility(boolean visible) {
        if(getView()!=null) {
            ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progressbar);
            if (visible) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only a status equal to "success", ignoring case, gives the Success title; the timeout path
     * passes "" and gets Error, and appending "" shows a null message as "null".
     */
    private void showAPIResponseMessage(Context context, String message, String status) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage(message + "");
        if (status.equalsIgnoreCase("success")) {
            alertDialog.setTitle("Success");
        } else {
            alertDialog.setTitle("Error");
        }
        alertDialog.setCancelable(true);
        // The listener is empty because the dialog closes itself when the button is pressed.
        alertDialog.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        AlertDialog alert = alertDialog.create();
        alert.show();

    }

    @Override
    public void onItemClick(View view, String publisherId) {
        Intent data = new Intent();
        data.putExtra("Platform", publisherId);
        // The caller must have set a target fragment with setTargetFragment; its request code is
        // passed back unchanged.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        dismiss();
    }

    @Override
    public void onWebRequestPreExecute(WebRequest webRequest) {

    }

    @Override
    public void onWebRequestProgress(WebRequest webRequest, int progress) {

    }

    @Override
    public void onWebRequestPostExecute(WebRequest webRequest) {
        // A timeout is checked first, so a timed-out request never reaches the status check.
        if(webRequest!=null && webRequest.isTimeout()){
            setProgressVisibility(false);
            showAPIResponseMessage(getContext(),getString(R.string.request_time_out),"");
        }else if(webRequest instanceof EMTVPublisher && webRequest.getResponse()!=null &&  webRequest.getResponse().getStatusCode()== 200) {
            setProgressVisibility(false);
            EMTVPublisher  emtvPublisher = (EMTVPublisher) webRequest;
            publishers = emtvPublisher.getData();
            if(publishers!=null) {
                // Each row's flag is rewritten, so only matching rows end up selected: with
                // selectedPlatformId "7" and ids "3" and "7", only the second is marked.
                for (EMTVPublisherData data : publishers) {
                    if(data.getId().contentEquals(selectedPlatformId)) {
                        data.setSelected(true);
                    }else{
                        data.setSelected(false);
                    }
                }
                // If getData returns null, no adapter is built and the no-data text stays hidden.
                initializeAdapter(publishers);
            }
        }
        else{
            setProgressVisibility(false);
            // The picker may have been closed before the reply came.
            if (getView() != null) {
                TextView textView = (TextView) getView().findViewById(R.id.tv_no_data_found);
                textView.setVisibility(View.VISIBLE);
            }

        }

    }

    // Sets the id of the platform shown as selected
    public void setSelectedPlatformId(String platformId) {
        selectedPlatformId = platformId;
    }
}
