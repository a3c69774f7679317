/*
 * Lets a signed-in user choose a rewards publisher platform and link a username to it, shown as a
 * full-screen dialog. onStart fetches the publisher list once per instance, and the reply fills
 * publishers in onWebRequestPostExecute. The picker dialog returns the chosen name through
 * onActivityResult, which matches it against publishers to set selectedPublisherData and show or
 * hide the username input. The Link button or the keyboard's Done key validates the input and
 * posts a form-encoded link request, and its reply opens an alert. Dismissing that alert after
 * success either opens EMTVHomeActivity or reports RESULT_OK to the target fragment. The shared
 * inProgress flag blocks back presses and repeat clicks while a link request is pending.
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
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsara.R;
import com.melsara.model.EMTVPublisher;
import com.melsara.model.EMTVPublisherData;
import com.melsara.model.EMTVPublisherLinkAccount;
import com.melsara.model.EMTVUser;
import com.melsara.ui.activity.EMTVBaseActivity;
import com.melsara.ui.activity.EMTVHomeActivity;
import com.melsara.ui.activity.EMTVRewardAccountActivity;
import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Acts as its own click, editor-action and web-request listener, so onClick switches on the view
 * id and onWebRequestPostExecute checks the request type.
 */
public class EMTVLinkRewardsPlatformFragment extends DialogFragment implements View.OnClickListener, TextView
        .OnEditorActionListener, IWebRequest {

    public static final String CLASS_TAG = EMTVLinkRewardsPlatformFragment.class.getSimpleName();
    /**
     * Id of the publisher whose name matches selectedPlatform, set after a 200 link reply and
     * passed to EMTVHomeActivity as the "defaultPub" extra.
     */
    private String defaultPub;
    private String email = null;
    private Toolbar toolbar;
    /**
     * Publisher name from the picker's "Platform" extra, compared against each publisher's
     * getPubname().
     */
    private String selectedPlatform;
    /**
     * Starts empty and is replaced only by the data of a 200 publisher reply, so a pick made
     * before that reply arrives matches nothing.
     */
    private List<EMTVPublisherData> publishers = new ArrayList<>();
    /**
     * Set true by a picker result and false after a successful link; linkAccountAction refuses to
     * send while it is false.
     */
    private boolean platformSelected;
    /**
     * Taken from the chosen publisher only when that publisher has a tooltip; a click on
     * tv_need_reward_account opens it in a browser if it is non-empty.
     */
    private String platformUrl;
    /**
     * Stays "" unless onCreate finds a user, and is sent as the UserId form field.
     */
    private String id = "";
    /**
     * True from the moment a link request is about to be sent until its reply, a network failure
     * or an empty-name validation clears it.
     */
    private boolean inProgress;
    private boolean isFromEarnWithFragment;
    /**
     * Set when the view is rebuilt from saved state, or after any resume or pause, so onStart asks
     * for publishers only on the first start of this instance.
     */
    private boolean savedInstanceAvailable;
    private EMTVPublisherData selectedPublisherData = null;
    private boolean isFromHomeActivity;

    /**
     * Read when a success alert is dismissed, so it must be set before the link succeeds.
     */
    public void setFromEarnWithFragment(boolean fromEarnWithFragment) {
        isFromEarnWithFragment = fromEarnWithFragment;
    }

    /**
     * Read in onCreateView and setProgressVisibility, so it must be set before the view is
     * created.
     */
    public void setFromHomeActivity(boolean fromHomeActivity) {
        isFromHomeActivity = fromHomeActivity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps publishers, the selection and the flags across a
        // configuration change, which is why the publisher list is not fetched again.
        this.setRetainInstance(true);
        /* check user id*/
        if (EMTVUser.getUser() != null) {
            id = EMTVUser.getUser().getId();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        /*Rest api to get publishers data*/
        if (!savedInstanceAvailable)
            getPublishers();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceAvailable = true;
        }
        View view = inflater.inflate(R.layout.emtv_fragment_link_rewards_platform, container, false);

        /*hide soft keyboard*/
        EMTVBaseActivity activity = (EMTVBaseActivity) getActivity();
        activity.hideSoftKeyBoard();
        // From the home activity the toolbar is hidden; otherwise it becomes the activity's
        // support action bar.
        if(isFromHomeActivity) {
            toolbar = (Toolbar) view.findViewById(R.id.toolbar);
            toolbar.setVisibility(View.GONE);
        } else {
            setToolBarTitle(view);
        }
        initView(view);
        return view;
    }

    /**
     * Clears the action bar's own title and shows the screen title in a separate TextView with a
     * medium-weight font.
     */
    private void setToolBarTitle(View view) {
        /*Set toolbar and toolbar title*/
        Typeface typefaceMedium = Typeface.createFromAsset(getContext().getAssets(), "roboto_medium.ttf");
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        (((AppCompatActivity) getActivity())).getSupportActionBar().setTitle("");
        TextView toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.link_your_rewards_platform);
        toolbarTitle.setTypeface(typefaceMedium);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The view returned by onCreateView later replaces this empty layout as the dialog's
        // content; the layout only gives the window a full-size root.
        final RelativeLayout rootView = new RelativeLayout(getActivity());
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT));
        // The override ignores the back key while a link request is in progress, so the dialog
        // cannot be closed mid-request.
        Dialog dialog = new Dialog(getActivity()) {
            @Override
            public void onBackPressed() {
                /*Don't allow back press when progress is on*/
                if (!inProgress) {
                    super.onBackPressed();
                }
            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
        // A transparent background plus MATCH_PARENT width and height make the dialog cover the
        // screen with no frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    private void initView(View view) {
        /*Initialize fonts*/
        Typeface typefaceRegular = Typeface.createFromAsset(getContext().getAssets(), "roboto_regular.ttf");
        Typeface typeFaceBold = Typeface.createFromAsset(getContext().getAssets(), "roboto_bold.ttf");
        Typeface.createFromAsset(getContext().getAssets(), "roboto_medium.ttf");
        Typeface helveticaNeue = Typeface.createFromAsset(getContext().getAssets(), "helvetica_neue.ttf");

        TextView tvAccountCreated = (TextView) view.findViewById(R.id.tv_account_created);
        TextView tvNeedAccount = (TextView) view.findViewById(R.id.tv_need_reward_account);
        EditText editTextUserName = (EditText) view.findViewById(R.id.edit_text_username_id);
        TextView tvChoosePlatform = (TextView) view.findViewById(R.id.choose_platform);
        TextView tvFindUserName = (TextView) view.findViewById(R.id.tv_find_user_name);
        Button btnLinkAccount = (Button) view.findViewById(R.id.btn_link_account);
        RelativeLayout locationPicker = (RelativeLayout) view.findViewById(R.id.layout_platform_picker);

        tvAccountCreated.setTypeface(typefaceRegular);
        tvNeedAccount.setTypeface(typefaceRegular);
        tvFindUserName.setTypeface(typeFaceBold);
        tvFindUserName.setTextColor(getResources().getColor(R.color.color_white));
        tvChoosePlatform.setTypeface(typefaceRegular);
        btnLinkAccount.setTypeface(helveticaNeue);
        editTextUserName.setTypeface(typefaceRegular);
        editTextUserName.setTextColor(getResources().getColor(R.color.color_white));

        // Revalidates after every edit, so the empty-name error appears and clears as the user
        // types; clearing the field in code also raises the error, which is why both places that
        // do so call setErrorEnabled(false) afterwards.
        editTextUserName.addTextChangedListener(new MyTextWatcher());
        // Routes the keyboard's Done action to onEditorAction, which links the account just like
        // the button.
        editTextUserName.setOnEditorActionListener(this);

        tvNeedAccount.setOnClickListener(this);
        locationPicker.setOnClickListener(this);
        btnLinkAccount.setOnClickListener(this);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean actionHandled = false;
        // Only Done is consumed; any other action returns false and keeps its default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            /*Hide keyboard*/
            hideKeyBoard(textView);

            /* Call Link account api*/
            linkAccountAction();
            actionHandled = true;
        }
        return actionHandled;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_link_account:
                /*Hide keyboard*/
                hideKeyBoard(view);

                /* Call Link account api*/
                if (!inProgress) {
                    linkAccountAction();
                }

                break;

            case R.id.layout_platform_picker:
                /*Load platform picker fragment*/
                if (selectedPublisherData != null) {
                    loadPlatformPicker(selectedPublisherData.getId());
                } else {
                    loadPlatformPicker("");
                }
                break;

            case R.id.tv_need_reward_account:
                /* Open web page */
                if (platformUrl != null && !platformUrl.isEmpty()) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("" + platformUrl));
                    startActivity(browserIntent);
                } else {
                    loadEMTVNeedRewardAccountFragment();
                }
                break;

            // Leaves without linking: pops the back stack, opens the home activity with defaultPub
            // and finishes the host.
            case R.id.tv_view_skip:
                getFragmentManager().popBackStack();
                Intent intent = new Intent(getActivity(), EMTVHomeActivity.class);
                intent.putExtra("defaultPub",defaultPub);
                startActivity(intent);
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on resume and on pause so that a later onStart does not fetch publishers again.
        savedInstanceAvailable = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        savedInstanceAvailable = true;
    }

    /*Rest api to fetch publishers*/
    private void getPublishers() {
        /* check network*/
        if (!Utility.isNetworkAvailable(getContext())) {

            /* display network error message*/
            Utility.showMessage(getContext(), getString(R.string.network_connectivity_error_message));
        } else {
            // Sends the request only for a user with an id; the reply arrives in
            // onWebRequestPostExecute because this fragment is the request manager.
            if (EMTVUser.getUser() != null && EMTVUser.getUser().getId() != null) {

                EMTVPublisher publisher = new EMTVPublisher();
                /* call rest api to get the platform */
                publisher.setRequestManager(this);
                publisher.execute(getActivity());
            }
        }
    }

    /*link the user account to publisher*/
    private void linkAccountAction() {
        // Called to show or hide the choose-platform error; the result is ignored and
        // platformSelected is read directly below.
        isPlatformSelected();
        EditText editTextUserNameId = (EditText) getView().findViewById(R.id.edit_text_username_id);

        // Because && short-circuits, the username is validated and its error shown only once a
        // platform is selected.
        if (platformSelected && validateUserNameId() && publishers != null) {
            String pubUserName = editTextUserNameId.getText().toString();
            // The field stays disabled while the request runs; setProgressVisibility(false)
            // re-enables it on a network failure or in the reply handler.
            editTextUserNameId.setEnabled(false);

            if (selectedPublisherData != null) {
                // Set only when a request is about to go out; the reply or a failure clears it.
                inProgress = true;
                linkAccountRequest(selectedPublisherData.getId(), pubUserName);
            }
        }
    }

    /*rest api for the user to link the account*/
    private void linkAccountRequest(String platformId, String userName) {
        /* check the network*/
        if (!Utility.isNetworkAvailable(getContext())) {

            /* display network error message*/
            Utility.showMessage(getContext(), getString(R.string.network_connectivity_error_message));
            // Clears the flag that linkAccountAction set, so the user can try again once
            // connected.
            inProgress = false;
            setProgressVisibility(inProgress);
        } else {

            String BASE_URL = "https://rewards-api.example/";
            // The endpoint is the base address plus a path taken from a string resource.
            String url = BASE_URL.concat(getString(R.string.link_account_api));
            LinkedHashMap<String, String> httpHeaders = new LinkedHashMap<>();
            httpHeaders.put("Content-Type", "application/x-www-form-urlencoded");
            EMTVPublisherLinkAccount publisherLinkAccount = new EMTVPublisherLinkAccount();
            publisherLinkAccount.setBaseUrl(url);
            publisherLinkAccount.setMethodName("POST");
            /* encode the user input so it can't add form fields */
            String encodedUserName;
            try {
                // Percent-encodes the name so characters such as & or = stay inside the value,
                // e.g. "a b&c" becomes "a+b%26c"; every Java platform supports UTF-8, so the catch
                // branch does not run in practice.
                encodedUserName = URLEncoder.encode(userName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                encodedUserName = userName;
            }
            // Only the user name is encoded; the ids are appended as they are, e.g. id "42",
            // platform "7" and name "a b" give "UserId=42&publsherPlatform=7&pubUserName=a+b".
            String payload = "";
            payload = payload.concat("UserId=").concat(id).concat("&publsherPlatform=").concat(platformId).concat
                    ("&pubUserName=").concat(encodedUserName);
            publisherLinkAccount.setRequestBody(payload);
            publisherLinkAccount.setHttpHeaders(httpHeaders);
            publisherLinkAccount.setRequestManager(this);
            publisherLinkAccount.execute(getContext());
            // inProgress is already true here, so this shows the progress bar and disables the
            // field.
            setProgressVisibility(inProgress);

        }

    }

    /*Open EMTVRewardAccountActivity */
    private void loadEMTVNeedRewardAccountFragment() {
        Intent intent = new Intent(getActivity(), EMTVRewardAccountActivity.class);
        startActivity(intent);
    }

    /* load EMTVPlatformPicker fragment */
    private void loadPlatformPicker(String id) {
        // Request code 1 on the target fragment makes the picker's result arrive in
        // onActivityResult with requestCode 1.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        EMTVPlatformPicker emtvPlatformPickerFragment = new EMTVPlatformPicker();
        emtvPlatformPickerFragment.setSelectedPlatformId(id);
        emtvPlatformPickerFragment.setTargetFragment(this, 1);
        emtvPlatformPickerFragment.show(manager, EMTVPlatformPickerFragment.CLASS_TAG);
    }

    /*Alert dialog for api result, success or error */
    private void showAPIResponseMessage(Context context, final String errorMsg) {
        AlertDialog.Builder alertBox = new AlertDialog.Builder(context);
        alertBox.setMessage("" + errorMsg);
        if (errorMsg.equalsIgnoreCase("success")) {
            alertBox.setTitle("");
        } else {
            alertBox.setTitle("Error ");
        }
        alertBox.setCancelable(false);
        alertBox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (errorMsg.equalsIgnoreCase("success")) {
                }
            }
        });
        alertBox.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the picker's result; data is expected to carry the "Platform" extra.
        if (requestCode == 1) {
            this.selectedPlatform = data.getStringExtra("Platform");
            Typeface typefaceRegular = Typeface.createFromAsset(getContext().getAssets(), "roboto_regular.ttf");
            Typeface typeFaceBold = Typeface.createFromAsset(getContext().getAssets(), "roboto_bold.ttf");
            TextView tvChoosePlatform = (TextView) getView().findViewById(R.id.choose_platform);
            TextInputLayout inputLayoutUserName = (TextInputLayout) getView().findViewById(R.id
                    .input_layout_username_id);
            EditText editTextUserNameId = (EditText) getView().findViewById(R.id.edit_text_username_id);
            TextView tvNeedRewardAccount = (TextView) getView().findViewById(R.id.tv_need_reward_account);
            TextView tvFindUserId = (TextView) getView().findViewById(R.id.tv_find_user_name);
            TextView tvToolTip = (TextView) getView().findViewById(R.id.tv_tool_tip);
            Button btnLinkAccount = (Button) getView().findViewById(R.id.btn_link_account);


            // Matches the chosen name exactly; if nothing matches, the previous selection and view
            // visibility stay as they were, yet platformSelected still becomes true below.
            for (EMTVPublisherData publisher : publishers) {
                if (selectedPlatform.contentEquals(publisher.getPubname())) {
                    selectedPublisherData = publisher;
                    publisher.setSelected(true);
                    // A publisher without a tooltip hides the username input, the help text and
                    // the Link button, so this screen offers no way to link it.
                    if (publisher.getTooltip() == null || publisher.getTooltip().isEmpty()) {
                        inputLayoutUserName.setVisibility(View.GONE);
                        tvNeedRewardAccount.setVisibility(View.GONE);
                        tvFindUserId.setVisibility(View.GONE);
                        tvToolTip.setVisibility(View.GONE);
                        btnLinkAccount.setVisibility(View.GONE);
                    } else {
                        tvFindUserId.setTypeface(typeFaceBold);
                        tvToolTip.setTypeface(typefaceRegular);
                        inputLayoutUserName.setVisibility(View.VISIBLE);
                        tvNeedRewardAccount.setVisibility(View.VISIBLE);
                        tvFindUserId.setVisibility(View.VISIBLE);
                        tvToolTip.setVisibility(View.VISIBLE);
                        btnLinkAccount.setVisibility(View.VISIBLE);
                        tvFindUserId.setTextColor(getResources().getColor(R.color.color_white));
                        tvToolTip.setText(publisher.getTooltip());
                        platformUrl = publisher.getUrl();
                        // Clearing the field fires the watcher, which sets the empty-name error;
                        // the setErrorEnabled(false) call below removes it again.
                        editTextUserNameId.setText("");
                        editTextUserNameId.clearFocus();
                        inputLayoutUserName.setErrorEnabled(false);
                    }
                }
            }

            tvChoosePlatform.setText(selectedPlatform);
            // Setting the flag first lets isPlatformSelected clear the red line and the error
            // text.
            this.platformSelected = true;
            isPlatformSelected();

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
        // A timeout shows its message and ends the progress, and then the type checks below
        // still run on the same request.
        if (webRequest != null && webRequest.isTimeout()) {
            inProgress = false;
            setProgressVisibility(inProgress);
            showAPIResponseMessage(getContext(), getString(R.string.request_time_out));
        }

            /*Get response for Get Publisher api */
            if (webRequest instanceof EMTVPublisher) {
                if (webRequest != null && webRequest.getResponse() != null && webRequest.getResponse()
                        .getStatusCode() == 200) {
                    EMTVPublisher publisherApi = (EMTVPublisher) webRequest;
                    // On a failed fetch the old list, at first empty, stays in place.
                    publishers = publisherApi.getData();
                }
            }
            /*Get response for Link Account api*/
            if (webRequest instanceof EMTVPublisherLinkAccount) {
                if (webRequest != null && webRequest.getResponse() != null && webRequest.getResponse().getStatusCode() ==
                        200) {
                    // The progress views are reset only when the three-argument
                    // showAPIResponseMessage runs, which needs a non-null status.
                    inProgress = false;
                    // The first publisher whose name equals selectedPlatform supplies defaultPub.
                    for(int i = 0; i < publishers.size(); i++) {
                        if(publishers.get(i).getPubname().contentEquals(selectedPlatform)){
                            defaultPub = publishers.get(i).getId();
                            break;
                        }
                    }
                    EMTVPublisherLinkAccount linkAccount = (EMTVPublisherLinkAccount) webRequest;
                    if (linkAccount.getStatus() != null) {
                        // The reply's data is shown as the alert text, and its status decides
                        // success.
                        String errorMsg = linkAccount.getData();
                        String status = linkAccount.getStatus();
                        showAPIResponseMessage(getActivity(), errorMsg, status);
                    }
                } else if (!webRequest.isTimeout()) {
                    // Any other status leaves no response: the request failed.
                    showAPIResponseMessage(getActivity(), getString(R.string.request_failed), "");
                }
            }
        }

    /*Hide soft keyboard*/
    private void hideKeyBoard(View view) {
        EMTVBaseActivity activity = (EMTVBaseActivity) getActivity();
        activity.hideKeyBoard(view);

    }

    /*Enable /disable views and show progress when api start from fragment/ activity */
    private void setProgressVisibility(boolean inProgress) {
        if (getView() != null) {
            ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progressbar);
            EditText editTextUserNameId = (EditText) getView().findViewById(R.id.edit_text_username_id);
            if (inProgress) {
                progressBar.setVisibility(View.VISIBLE);
                editTextUserNameId.setEnabled(false);
            } else {
                editTextUserNameId.setEnabled(true);
                progressBar.setVisibility(View.GONE);
            }

            if (isFromHomeActivity && getActivity() != null && getActivity() instanceof EMTVHomeActivity) {

                EMTVHomeActivity activity = (EMTVHomeActivity) getActivity();
                if(activity != null) {
                    activity.inProgress(inProgress);
                    Utility.printLog(CLASS_TAG , "From HomeActivity");
                }
            }
        }
    }

    /*
    * platformSelected true or false */
    public boolean isPlatformSelected() {
        // When false, the underline turns red and the choose-platform error is shown; when true,
        // both return to normal.
        if (platformSelected) {
            TextView tvErrSelectPlatform = (TextView) getView().findViewById(R.id.tv_error_choose_platform);
            View viewLine = getView().findViewById(R.id.view_line);
            viewLine.setBackgroundColor(getResources().getColor(R.color.color_gray_dddd));
            tvErrSelectPlatform.setVisibility(View.GONE);
        } else {
            TextView tvErrSelectPlatform = (TextView) getView().findViewById(R.id.tv_error_choose_platform);
            View viewLine = getView().findViewById(R.id.view_line);
            viewLine.setBackgroundColor(Color.RED);
            tvErrSelectPlatform.setVisibility(View.VISIBLE);
            tvErrSelectPlatform.setTextColor(Color.RED);
        }
        return platformSelected;
    }

    /*check user name is valid or not*/
    private boolean validateUserNameId() {
        EditText editTextUserName = (EditText) getView().findViewById(R.id.edit_text_username_id);
        TextInputLayout inputLayoutUserName = (TextInputLayout) getView().findViewById(R.id
                .input_layout_username_id);
        boolean userNameId = false;
        String anyEditTextText = editTextUserName.getText().toString();
        if (anyEditTextText.isEmpty()) {
            inputLayoutUserName.setError(getString(R.string.enter_user_name));
            editTextUserName.requestFocus();
            editTextUserName.setTextColor(getResources().getColor(R.color.color_white));
            inProgress = false;
        } else {
            inputLayoutUserName.setErrorEnabled(false);
            userNameId = true;
        }
        return userNameId;
    }

    /**
     * Runs validation after each change; the other two callbacks do nothing.
     */
    private class MyTextWatcher implements TextWatcher {


        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            validateUserNameId();
        }
    }

    /*Alert dialog for api result, success or error */
    private void showAPIResponseMessage(Context context, final String errorMsg, final String status) {
        // Progress ends before the alert so the field is usable again.
        inProgress = false;
        setProgressVisibility(inProgress);
        AlertDialog.Builder alertBox = new AlertDialog.Builder(context);
        alertBox.setMessage("" + errorMsg);
        // The Ok button's listener is empty, and AlertDialog closes on a button click, so this
        // dismiss listener is where the result is acted on.
        alertBox.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Utility.printLog(CLASS_TAG, "View destroy");
                if (status.equalsIgnoreCase("success")) {
                    // Outside the earn flow it opens the home activity with defaultPub and
                    // finishes the host; inside it, it reports RESULT_OK to the target fragment
                    // under its request code and closes this dialog, so a target fragment must
                    // have been set.
                    if (!isFromEarnWithFragment) {
                        Intent intent = new Intent(getActivity(), EMTVHomeActivity.class);
                        intent.putExtra("defaultPub",defaultPub);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                        if (getDialog() != null) {
                            getDialog().dismiss();
                        }
                    }
                } else {
                    // On an error the name is cleared for another try, but only if the view still
                    // exists when the alert closes.
                    if (getView() != null) {
                        TextInputLayout inputLayoutUserName = (TextInputLayout) getView().findViewById(R
                                .id.input_layout_username_id);
                        EditText editTextUserNameId = (EditText) getView().findViewById(R
                                .id.edit_text_username_id);
                        editTextUserNameId.setText("");
                        inputLayoutUserName.setErrorEnabled(false);
                        editTextUserNameId.clearFocus();
                    }
                }

            }
        });
        if (status.equalsIgnoreCase("success")) {
            alertBox.setTitle("Success");
            // Resetting the selection means the next link attempt shows the choose-platform error
            // until a platform is picked again.
            platformSelected = false;
            selectedPublisherData = null;
        } else {
            alertBox.setTitle("Error");
        }
        alertBox.setCancelable(false);
        alertBox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertBox.create().show();
    }

    @Override
    public void onDestroyView() {
        // Only logs; the retained fields outlive the view.
        super.onDestroyView();
        Utility.printLog(CLASS_TAG, "View destroy");
    }
}
