/*
 * Collects a bug report and posts it as a form to the feedback endpoint with the user's email,
 * default publisher ids, device type, OS version and app version. Submitting checks that the
 * trimmed text is not empty, hides the keyboard and sends the request. The inProgress flag blocks
 * repeat submits and disables the input until onWebRequestPostExecute clears it. The outcome
 * appears in an EMTVFeedBackResponseFragment targeted at this fragment with request code 1, and
 * onActivityResult with that code empties the input. The host must be an EMTVBaseActivity, and the
 * toolbar is hidden when the fragment is shown from the home activity.
 */
package com.melsara.ui.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsara.R;
import com.melsara.model.EMTVFeedBack;
import com.melsara.model.EMTVUser;
import com.melsara.ui.activity.EMTVBaseActivity;
import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

public class EMTVReportBugFragment extends DialogFragment implements View.OnClickListener,View.OnTouchListener,IWebRequest {
    public static final String CLASS_TAG = EMTVReportBugFragment.class.getSimpleName();
    /**
     * Read only in onCreateView, so setFromHomeActivity must be called before the view is created.
     */
    private boolean isFromHomeActivity;
    /**
     * True from sending the request until its callback; it blocks onClick and decides what
     * setProgressVisibility shows.
     */
    boolean inProgress;
    private Toolbar toolbar;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.emtv_fragment_report_bug,container,false);
        if(isFromHomeActivity){
            toolbar = (Toolbar) view.findViewById(R.id.toolbar);
            toolbar.setVisibility(View.GONE);
        }else{
            setToolBarTitle(view);
        }
        // Each new view starts unlocked, so a rebuilt view never inherits a disabled input.
        inProgress = false;
        initView(view);
        return view;
    }
    private void initView(View view){
        Typeface.createFromAsset(getContext().getAssets(), "roboto_medium.ttf");
        Typeface robotoRegular = Typeface.createFromAsset(getContext().getAssets(), "roboto_regular.ttf");
        final EditText editText = (EditText) view.findViewById(R.id.bug_report_input);
        TextView helpUsTextView  = (TextView) view.findViewById(R.id.tv_help_us);
        TextView noteTextView  = (TextView) view.findViewById(R.id.tv_note);
        Button submitButton = (Button) view.findViewById(R.id.submit_report);
        submitButton.setOnClickListener(this);
        submitButton.setTypeface(robotoRegular);
        helpUsTextView.setTypeface(robotoRegular);
        noteTextView.setTypeface(robotoRegular);
        // Every edit calls resetError, so a failed-validation error disappears as soon as the user
        // types.
        editText.addTextChangedListener(new EMTVTextWatcher(editText));
        // The touch listener keeps the parent from taking the gesture, so the text field can
        // scroll its own content.
        editText.setOnTouchListener(this);
    }
    private void setToolBarTitle(View view){
        Typeface robotoMedium = Typeface.createFromAsset(getContext().getAssets(), "roboto_medium.ttf");
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("");
        TextView title = (TextView)view.findViewById(R.id.toolbar_title);
        title.setText(R.string.link_your_rewards_platform);
        title.setTypeface(robotoMedium);
    }
    // Whether this fragment is shown from the home activity (toolbar hidden)
    public void setFromHomeActivity(boolean fromHomeActivity) {
        isFromHomeActivity = fromHomeActivity;
    }
    private void resetError(){
        TextInputLayout inputLayout = (TextInputLayout) getView().findViewById(R.id.input_layout_bug_to_report);
        inputLayout.setErrorEnabled(false);

    }
    /**
     * Whitespace-only text counts as empty: "   " trims to "", shows the error and returns false;
     * any other text clears the error and returns true.
     */
    private boolean validateInput(){
        boolean isValid = false;
        TextInputLayout inputLayout = (TextInputLayout) getView().findViewById(R.id.input_layout_bug_to_report);
        EditText editText = (EditText)getView().findViewById(R.id.bug_report_input);
        String message = editText.getText().toString().trim();
        if(message.isEmpty()){
            inputLayout.setError(getString(R.string.report_bug_error_msg));
        }else{
            isValid=true;
            inputLayout.setErrorEnabled(false);
        }
        return isValid;
    }

    private class EMTVTextWatcher implements TextWatcher{
        private View view;
        private EMTVTextWatcher(View view){
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            resetError();
        }
    }

    /**
     * With no network only a message is shown and inProgress stays false; with no user or no
     * default publisher nothing is sent and no feedback appears.
     */
    private void sendBugReportAPI(String message){
        if(!Utility.isNetworkAvailable(getContext())){
            Utility.showMessage(getContext(),getString(R.string.network_connectivity_error_message));
        }else{
            if(EMTVUser.getUser()!=null&& EMTVUser.getUser().getDefaultPublisher()!=null) {
                inProgress = true;
                setProgressVisibility();
                String baseUrl = "https://rewards-app.example/api/feedback.php";
                LinkedHashMap<String, String> parms = new LinkedHashMap<>();
                // The header map carries the form content type, matching the key=value body built
                // below.
                parms.put("Content-Type", "application/x-www-form-urlencoded");
                EMTVFeedBack feedBack = new EMTVFeedBack();
                feedBack.setBaseUrl(baseUrl);
                feedBack.setHttpHeaders(parms);
                feedBack.setMethodName("POST");
                // The message is free text and the email may hold a plus sign, so both are encoded
                // for the form body
                String encodedMessage = message;
                // The message arrives untrimmed from onClick, so any surrounding whitespace is
                // sent as typed.
                String encodedEmail = EMTVUser.getUser().getEmail();
                try {
                    encodedMessage = URLEncoder.encode(message, "UTF-8");
                    // String.valueOf turns a null email into "null" before encoding; Java must
                    // support UTF-8, so the catch keeps the raw values only in an unexpected case.
                    encodedEmail = URLEncoder.encode(String.valueOf(encodedEmail), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Utility.printLog(CLASS_TAG, "sendBugReportAPI()====" + e.toString());
                }
                // Only the message and the email are encoded; the other fields are appended as
                // they are. A null app version appears as the text "null".
                String body = "".concat("message="+encodedMessage)
                        .concat("&email="+encodedEmail)
                        .concat("&pubid="+EMTVUser.getUser().getDefaultPublisher().getPub_id())
                        .concat("&subid="+EMTVUser.getUser().getDefaultPublisher().getSubid())
                        .concat("&device_type="+getDeviceType())
                        .concat("&os_version="+"Android " + Build.VERSION.RELEASE)
                        .concat("&app_version="+getAppVersion());
                feedBack.setRequestBody(body);
                feedBack.setRequestManager(this);
                feedBack.execute(getContext());
            }
        }
    }

    /**
     * Returns the package's versionName, or null if the lookup throws.
     */
    private String getAppVersion(){
        String version = null;
        try {
            PackageManager pm = getActivity().getPackageManager();
            PackageInfo pInfo = pm.getPackageInfo(getActivity().getPackageName(), 0);
            version = pInfo.versionName;
        } catch (Exception e) {
            Utility.printLog(CLASS_TAG, "getAppVersion()====" + e.toString());
        }
        return  version;
    }

    private String getDeviceType(){
        EMTVBaseActivity baseActivity = (EMTVBaseActivity) getActivity();
        // Reports "Tablet" or "Phone" from the host's isTablet; the cast requires an
        // EMTVBaseActivity host.
        return  baseActivity.isTablet()?"Tablet":"Phone";
    }
    private void showAlert(String message,boolean result){
        FragmentManager fm = getActivity().getSupportFragmentManager();
        EMTVFeedBackResponseFragment feedBackResponseFragment = new EMTVFeedBackResponseFragment();
        feedBackResponseFragment.setMessage(message,result);
        // Request code 1 is the code onActivityResult checks before clearing the input.
        feedBackResponseFragment.setTargetFragment(this, 1);
        feedBackResponseFragment.show(fm, EMTVFeedBackResponseFragment.CLASS_TAG);
    }
    private void setProgressVisibility(){
        if(getView()!=null) {
            ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progressbar);
            EditText editText = (EditText)getView().findViewById(R.id.bug_report_input);
            // The input is disabled while the request runs, so the sent text can't change
            // underneath it.
            if(inProgress){
                editText.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
            }else{
                progressBar.setVisibility(View.GONE);
                editText.setEnabled(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EMTVBaseActivity baseActivity = (EMTVBaseActivity) getActivity();
        // The soft keyboard is hidden each time the fragment resumes.
        baseActivity.hideSoftKeyBoard();

    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while a request is running, so one report is not sent twice.
        if(!inProgress){
            if(validateInput()) {
                EditText view = (EditText) getView().findViewById(R.id.bug_report_input);
                EMTVBaseActivity baseActivity = (EMTVBaseActivity) getActivity();
                // The keyboard is hidden and focus cleared before sending, so the progress bar and
                // the response dialog are not covered.
                baseActivity.hideKeyBoard(view);
                view.clearFocus();
                sendBugReportAPI(view.getText().toString());

            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.bug_report_input) {
            // While a finger is on the input, the parent may not intercept, and ACTION_UP hands
            // control back; masking strips the pointer index so multi-touch actions compare
            // correctly, and returning false lets the field handle the touch itself.
            view.getParent().requestDisallowInterceptTouchEvent(true);
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK){
                case MotionEvent.ACTION_UP:
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return false;
    }

    @Override
    public void onWebRequestPreExecute(WebRequest webRequest) {

    }

    @Override
    public void onWebRequestProgress(WebRequest webRequest, int progress) {

    }

    @Override
    public void onWebRequestPostExecute(WebRequest webRequest) {

        // Cleared first for every outcome, so the input is re-enabled even when the report fails.
        inProgress = false;
        setProgressVisibility();
        // A 200 reply whose message is exactly "success" shows the thanks alert, and one with any
        // other non-empty message shows the failure alert; an empty message or a non-200 reply
        // shows nothing; a missing response shows the failure alert only while the view exists.
        if(webRequest instanceof EMTVFeedBack && webRequest.getResponse()!=null && webRequest.getResponse().getStatusCode()== 200){
            EMTVFeedBack emtvFeedBack = (EMTVFeedBack) webRequest;
            if(emtvFeedBack!=null && !emtvFeedBack.getResponseMessage().isEmpty() && emtvFeedBack.getResponseMessage().contentEquals("success")){
                showAlert(this.getString(R.string.thanks_for_sending_report),true);
            }else if(emtvFeedBack!=null && !emtvFeedBack.getResponseMessage().isEmpty()){
                showAlert(this.getString(R.string.send_report_bug_failure),false);
            }
        }else if(webRequest instanceof EMTVFeedBack && webRequest.getResponse()==null && getView()!=null){
            showAlert(this.getString(R.string.send_report_bug_failure),false);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 comes from the response dialog opened in showAlert; clearing the input readies it
        // for a new report.
        if(requestCode == 1){
            EditText editText = (EditText)getView().findViewById(R.id.bug_report_input);
            editText.setText("");
            editText.clearFocus();
            EMTVBaseActivity baseActivity = (EMTVBaseActivity) getActivity();
            baseActivity.hideSoftKeyBoard();
        }

    }
}
