/*
 * Lets the signed-in user link a publisher account by picking a platform and typing a username. On
 * start it fetches the publisher list with an EMTVPublisher request. It opens an
 * EMTVPlatformPicker dialog whose choice comes back through onActivityResult and flags the
 * matching list entry. It validates both inputs and posts an EMTVPublisherLinkAccount request.
 * Both requests report to onWebRequestPostExecute, which replaces the list or shows the link
 * result. The fields publishers, selectedPublisherData and platformSelected are shared by all
 * these steps, so the list must arrive before a pick can flag an entry.
 */
package com.melsara.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsara.R;
import com.melsara.listner.LinkAccountListener;
import com.melsara.model.EMTVPublisher;
import com.melsara.model.EMTVPublisherData;
import com.melsara.model.EMTVPublisherLinkAccount;
import com.melsara.model.EMTVUser;
import com.melsara.ui.activity.EMTVBaseActivity;
import com.melsara.ui.activity.EMTVRewardAccountActivity;
import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.Utility;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class EMTVHomeLinkActFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, IWebRequest {

    /**
     * Filled from the publisher reply. Each entry's selected flag marks the chosen platform, and
     * linkAccountAction reads that flag to find the id to send. It starts empty in onCreate and
     * may become null if a reply carries no data.
     */
    private List<EMTVPublisherData> publishers;
    public static final String CLASS_TAG = EMTVHomeLinkActFragment.class.getSimpleName();
    /**
     * Platform name returned by the picker under the "Platform" extra, matched against each
     * entry's getPubname.
     */
    private String selectedPlatform;
    /**
     * Set to true only in onActivityResult. It is cleared when a new list arrives or a reply
     * dialog is shown, and it gates linkAccountAction.
     */
    private boolean platformSelected;
    /**
     * May be null. When set, it is told onLinkAccount(true) only when a reply status equals
     * "success" ignoring case.
     */
    private LinkAccountListener linkAccountListener;
    /**
     * Only ever set to true, in onCreateView when the fragment is rebuilt from saved state.
     */
    private boolean savedInstanceAvailable;

    /**
     * User id copied from EMTVUser just before each link request and sent as the UserId form
     * field.
     */
    private String id = "";
    /**
     * Entry matching the picker's result, or null when nothing is chosen. It supplies the tooltip
     * for the find-username link and the id the picker preselects when reopened.
     */
    private EMTVPublisherData selectedPublisherData = null;

    public void setLinkAccountListener(LinkAccountListener linkAccountListener) {
        this.linkAccountListener = linkAccountListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting empty makes the onStart check fetch the list and keeps the loops over
        // publishers working before any reply.
        this.publishers = new ArrayList<>();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onCreateView runs before onStart, so this flag is already set here; the publisher list
        // is fetched when the fragment was not restored from saved state, or when it holds none.
        if (!savedInstanceAvailable || publishers == null || publishers.isEmpty()) {
            getPublishers();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.emtv_fragment_home_link_act, container, false);
        if (savedInstanceState != null) {
            savedInstanceAvailable = true;
        }
        initView(view);
        return view;
    }

    private void initView(View view) {

        // The font is loaded from assets each time the view is built and applied to five of the
        // views.
        Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "roboto_regular.ttf");
        RelativeLayout platformPicker = (RelativeLayout) view.findViewById(R.id.layout_platform_picker);
        TextView textNeedAccount = (TextView) view.findViewById(R.id.tv_need_reward_account);
        TextView platformTitle = (TextView) view.findViewById(R.id.platform_choose_title);
        TextView textFindUserName = (TextView) view.findViewById(R.id.tv_find_user_name);
        EditText userNameId = (EditText) view.findViewById(R.id.edit_text_username_id);
        TextView choosePlatform = (TextView) view.findViewById(R.id.choose_platform);
        Button buttonLinkAct = (Button) view.findViewById(R.id.btn_link_account);
        choosePlatform.setTypeface(myTypeface);
        textNeedAccount.setTypeface(myTypeface);
        buttonLinkAct.setTypeface(myTypeface);
        platformTitle.setTypeface(myTypeface);
        userNameId.setTypeface(myTypeface);

        // Losing focus hides the keyboard, each text change clears the field error, and the Done
        // key submits the form.
        userNameId.setOnFocusChangeListener(this);
        textFindUserName.setOnClickListener(this);
        textNeedAccount.setOnClickListener(this);
        platformPicker.setOnClickListener(this);
        buttonLinkAct.setOnClickListener(this);
        userNameId.addTextChangedListener(new MyTextWatcher(userNameId, view));
        userNameId.setOnEditorActionListener(this);
    }

    /**
     * With no network only a message is shown. With no user or user id nothing happens. Otherwise
     * the request's reply arrives in onWebRequestPostExecute.
     */
    private void getPublishers() {
        if (!Utility.isNetworkAvailable(getActivity().getApplicationContext())) {
            Utility.showMessage(getActivity().getApplicationContext(), getString(R.string.network_connectivity_error_message));
        } else if (EMTVUser.getUser() != null && EMTVUser.getUser().getId() != null) {
            EMTVPublisher publisher = new EMTVPublisher();
            publisher.setRequestManager(this);
            publisher.execute(getActivity());
        }
    }

    private void loadPlatformPicker(String platformId) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        EMTVPlatformPicker platformPickerFragment = new EMTVPlatformPicker();
        platformPickerFragment.setSelectedPlatformId(platformId);
        // The picker reports its choice back through onActivityResult with request code 1
        platformPickerFragment.setTargetFragment(EMTVHomeLinkActFragment.this, 1);
        platformPickerFragment.show(fragmentManager, EMTVPlatformPicker.CLASS_TAG);
    }


    /**
     * Updates the UI as well as returning the flag. A chosen platform turns the underline gray and
     * hides the error text, otherwise both turn red and the error shows. getView() must be
     * non-null here.
     */
    public boolean isPlatformSelected() {

        if (this.platformSelected) {
            TextView errSelectPlatform = (TextView) getView().findViewById(R.id.tv_error_choose_platform);
            View viewLine = getView().findViewById(R.id.view_line);
            viewLine.setBackgroundColor(getResources().getColor(R.color.color_gray_dddd));
            errSelectPlatform.setVisibility(View.GONE);
        } else {
            TextView errSelectPlatform = (TextView) getView().findViewById(R.id.tv_error_choose_platform);
            View viewLine = getView().findViewById(R.id.view_line);
            viewLine.setBackgroundColor(Color.parseColor("#ff0000"));
            errSelectPlatform.setVisibility(View.VISIBLE);
            errSelectPlatform.setTextColor(Color.parseColor("#ff0000"));
        }
        return this.platformSelected;
    }

    /**
     * Reached from the button and from the Done key. isPlatformSelected runs first for its UI
     * change. Because of the && short-circuit, the username error is shown only once a platform is
     * chosen.
     */
    private void linkAccountAction() {
        String pubId;
        isPlatformSelected();
        if (this.platformSelected && validateUserNameId() && (publishers != null)) {
            EditText userNameId = (EditText) getView().findViewById(R.id.edit_text_username_id);
            String pubName = userNameId.getText().toString();
            // The first flagged entry supplies the id. If no entry is flagged, the request is
            // still sent with an empty platform id.
            pubId = "";
            for (EMTVPublisherData publisher : publishers) {
                if (publisher.isSelected()) {
                    pubId = publisher.getId();
                    break;
                }
            }
            linkAccountRequest(pubId, pubName);
            return;
        }
    }

    /**
     * Shows the spinner, disables the field, then posts a form-encoded body to the base URL plus
     * the path resource. For user "42", platform "7" and name "a b", the body is
     * "UserId=42&publsherPlatform=7&pubUserName=a%20b". Only the username passes through
     * Uri.encode.
     */
    private void linkAccountRequest(String platformId, String pubName) {
        if (!Utility.isNetworkAvailable(getActivity().getApplicationContext())) {
            Utility.showMessage(getActivity().getApplicationContext(), getString(R.string.network_connectivity_error_message));
        } else {
            setProgressVisibility(true);
            this.id = EMTVUser.getUser().getId();
            if (this.id != null) {
                String baseUrl = "https://rewards-service.example/";
                String url = baseUrl.concat(getString(R.string.link_account_api));

                LinkedHashMap<String, String> header = new LinkedHashMap<>();
                header.put("Content-Type", "application/x-www-form-urlencoded");
                EMTVPublisherLinkAccount linkAccount = new EMTVPublisherLinkAccount();
                linkAccount.setBaseUrl(url);
                linkAccount.setMethodName("POST");
                String requestBody = "".concat("UserId=").concat(this.id).concat("&publsherPlatform=").concat(platformId).concat("&pubUserName=").concat(Uri.encode(pubName));
                linkAccount.setRequestBody(requestBody);
                linkAccount.setHttpHeaders(header);
                linkAccount.setRequestManager(this);
                linkAccount.execute(getContext());
            }
        }
    }

    /**
     * Empty text sets the layout error, moves focus to the field and returns false. Any non-empty
     * text, even a single space, passes and clears the error.
     */
    private boolean validateUserNameId() {
        boolean value = false;
        EditText editTextUserName = (EditText) getView().findViewById(R.id.edit_text_username_id);
        TextInputLayout inputLayoutUserName = (TextInputLayout) getView().findViewById(R.id.input_layout_username_id);
        String userName = editTextUserName.getText().toString();
        if (userName.isEmpty()) {
            inputLayoutUserName.setError(getString(R.string.enter_user_name));
            editTextUserName.requestFocus();
        } else {
            inputLayoutUserName.setErrorEnabled(false);
            value = true;
        }
        return value;
    }

    /**
     * Runs on every text change, so a username error disappears as soon as the user types.
     */
    private void resetError(View view) {

        TextInputLayout textInputLayout = (TextInputLayout) view.findViewById(R.id.input_layout_username_id);
        textInputLayout.setErrorEnabled(false);

    }

    /**
     * The cast needs the host activity to be an EMTVBaseActivity, otherwise it throws
     * ClassCastException.
     */
    private void hideKeyBoard(View view) {
        EMTVBaseActivity baseActivity = (EMTVBaseActivity) getActivity();
        baseActivity.hideKeyBoard(view);
    }

    /**
     * Clears the chosen platform before showing anything, so the next link needs a fresh pick.
     * Only a status equal to "success" ignoring case gives the Success title and notifies the
     * listener, before the dialog shows. Any other status, including the "" passed on timeout or
     * failure, gives Error.
     */
    private void showAPIResponseMessage(Context context, String errorMsg, String status) {
        this.selectedPublisherData = null;
        this.platformSelected = false;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage("" + errorMsg);
        if (status.equalsIgnoreCase("success")) {
            alertDialog.setTitle("Success");
            if (linkAccountListener != null) {
                linkAccountListener.onLinkAccount(true);
            }
        } else {
            alertDialog.setTitle("Error");
        }
        alertDialog.setCancelable(true);
        // The click handler is empty because an AlertDialog button dismisses the dialog by itself.
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert11 = alertDialog.create();
        alert11.show();
    }

    private void loadEMTVNeedRewardAccountFragment() {
        Intent intent = new Intent(getActivity(), EMTVRewardAccountActivity.class);
        startActivity(intent);
    }

    /**
     * With no platform chosen it only shows the choose-platform error, through isPlatformSelected.
     */
    private void onFindMyUserNameOrIDClick() {
        if (this.selectedPublisherData != null) {
            displayAlertMessage(this.selectedPublisherData.getTooltip());
        } else {
            isPlatformSelected();
        }
    }

    private void displayAlertMessage(String alertMessage) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage("" + alertMessage);
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert11 = alertDialog.create();
        alert11.show();
    }

    /**
     * Does nothing when the view is gone, for example when a reply arrives after the view is
     * destroyed. Only the username field is disabled, not the button.
     */
    private void setProgressVisibility(boolean inProgress) {
        if (getView() != null) {
            ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progressbar);
            EditText userNameId = (EditText) getView().findViewById(R.id.edit_text_username_id);
            if (inProgress) {
                progressBar.setVisibility(View.VISIBLE);
                userNameId.setEnabled(false);
            } else {
                userNameId.setEnabled(true);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The link shows only when the chosen entry has a non-null, non-empty tooltip.
     */
    private void showFindUserNameLink() {
        if (getView() != null) {
            TextView textFindUserName = (TextView) getView().findViewById(R.id.tv_find_user_name);
            if (selectedPublisherData != null && selectedPublisherData.getTooltip() != null && !selectedPublisherData.getTooltip().isEmpty()) {
                textFindUserName.setVisibility(View.VISIBLE);
            } else {
                textFindUserName.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_link_account:
                hideKeyBoard(view);
                linkAccountAction();
                break;
            case R.id.layout_platform_picker:
                // Passes the current id so the picker can preselect it, or an empty string when
                // nothing is chosen.
                if (selectedPublisherData != null) {
                    loadPlatformPicker(selectedPublisherData.getId());
                } else {
                    loadPlatformPicker("");
                }
                break;
            case R.id.tv_need_reward_account:
                loadEMTVNeedRewardAccountFragment();
                break;
            case R.id.tv_find_user_name:
                onFindMyUserNameOrIDClick();
                break;

        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

        // Returning false leaves the editor's default Done handling in place after submitting.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyBoard(textView);
            linkAccountAction();
        }
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean hasfocus) {

        if (view.getId() == R.id.edit_text_username_id) {
            if (!hasfocus) {
                hideKeyBoard(view);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code given to setTargetFragment in loadPlatformPicker.
        if (requestCode == 1) {
            if (getView() != null) {
                selectedPlatform = data.getStringExtra("Platform");
                TextView choosePlatform = (TextView) getView().findViewById(R.id.choose_platform);
                // Every entry whose name equals the result is flagged. If several match,
                // selectedPublisherData ends as the last one, while linkAccountAction sends the
                // first. If none match, all flags are cleared, yet platformSelected still becomes
                // true.
                for (EMTVPublisherData publisher : publishers) {
                    if (selectedPlatform.contentEquals(publisher.getPubname())) {
                        selectedPublisherData = publisher;
                        publisher.setSelected(true);
                    } else {
                        publisher.setSelected(false);
                    }
                }
                showFindUserNameLink();
                choosePlatform.setText(selectedPlatform);
                platformSelected = true;
                // Called after the flag is set so the red error and underline are reset.
                isPlatformSelected();
            }
        }
    }

    /**
     * Keeps the watched field and the root view. It reacts only when the watched field is the
     * username field, clearing its error through the root.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;
        private View parentView;

        private MyTextWatcher(View view, View parentView) {
            this.view = view;
            this.parentView = parentView;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.edit_text_username_id:
                    resetError(parentView);
                    break;
            }
        }
    }

    @Override
    public void onWebRequestPreExecute(WebRequest webRequest) {

    }

    @Override
    public void onWebRequestProgress(WebRequest webRequest, int progress) {

    }

    @Override
    public void onWebRequestPostExecute(WebRequest webRequest) {

        // Applies to either request type. The spinner is hidden and an Error dialog is shown,
        // which also clears the chosen platform.
        if (webRequest != null && webRequest.isTimeout()) {
            setProgressVisibility(false);
            showAPIResponseMessage(getContext(), getString(R.string.request_time_out), "");
        } else {
            // Only a publisher reply with status 200 replaces the list. Any other status keeps the
            // previous list.
            if (webRequest instanceof EMTVPublisher && webRequest.getResponse() != null && webRequest.getResponse().getStatusCode() == 200) {
                EMTVPublisher publisher = (EMTVPublisher) webRequest;
                // A fresh list replaces the old one and every selected flag and the choice are
                // cleared, so a link request never uses a platform chosen before this list arrived.
                this.publishers = publisher.getData();
                this.selectedPublisherData = null;
                this.platformSelected = false;
                // getData may give null, which leaves publishers null. linkAccountAction checks
                // for that, and onStart fetches again.
                if (publishers != null)
                    for (EMTVPublisherData publisherData : this.publishers) {
                        if (publisherData.isSelected()) {
                            publisherData.setSelected(false);
                        }
                    }
            }
        }
        // This is checked apart from the timeout branch and handles only a link-account reply with
        // HTTP 200. The username and platform fields are cleared before the status is read. The
        // dialog shows the server's message when a status is present.
        if ((getView() != null) && (webRequest instanceof EMTVPublisherLinkAccount) && (webRequest.getResponse() != null)
                && (webRequest.getResponse().getStatusCode() == 200)) {
            EMTVPublisherLinkAccount request = (EMTVPublisherLinkAccount) webRequest;
            final EditText userNameId = (EditText) getView().findViewById(R.id.edit_text_username_id);
            TextView choosePlatform = (TextView) getView().findViewById(R.id.choose_platform);
            userNameId.setText("");
            choosePlatform.setText("");
            if (request.getStatus() != null) {
                setProgressVisibility(false);
                String errorMsg = request.getData();
                String status = request.getStatus();
                userNameId.setEnabled(true);
                showAPIResponseMessage(getContext(), errorMsg, status);

            }
        }
        // Any other status, or a reply without one, ends the spinner with an error.
        if ((getView() != null) && (webRequest instanceof EMTVPublisherLinkAccount) && !webRequest.isTimeout()
                && ((webRequest.getResponse() == null) || (((EMTVPublisherLinkAccount) webRequest).getStatus() == null))) {
            // Timeouts are left out of this check because the first branch already reported them.
            setProgressVisibility(false);
            showAPIResponseMessage(getContext(), getString(R.string.request_failed), "");
        }
    }
}
