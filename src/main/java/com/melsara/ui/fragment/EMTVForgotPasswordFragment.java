/*
 * Lets the user ask for a password-reset email. The address is typed into a text field, which may
 * be prefilled from the "email" argument when that argument matches the email pattern. The address
 * is checked, then posted as a form body through an EMTVUser web request, and the result comes
 * back through the IWebRequest callbacks. The inProgress flag ties the steps together: it is set
 * before the request goes out, makes the button ignore clicks, disables the field and shows the
 * progress bar, and is cleared in onWebRequestPostExecute, which passes it on to the host
 * EMTVLoginSignUpActivity. A reply whose status is not "error" opens EMTVSendMailSuccessFragment;
 * when that returns RESULT_OK, the login screen starts with the typed address.
 */
package com.melsara.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsara.R;
import com.melsara.model.EMTVUser;
import com.melsara.ui.activity.EMTVBaseActivity;
import com.melsara.ui.activity.EMTVLoginSignUpActivity;
import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

public class EMTVForgotPasswordFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener,
        IWebRequest {
    public static final String CLASS_TAG = EMTVForgotPasswordFragment.class.getSimpleName();
    /**
     * Request code given to the success dialog through setTargetFragment and matched again in
     * onActivityResult.
     */
    private final int FORGOT_PASSWORD = 1;
    /**
     * Address read from the "email" argument in onCreate; it is only used to prefill the field,
     * and only when it passes isValidEmail.
     */
    private String email = null;
    /**
     * True from the moment a request is sent until its post-execute callback; while it is true,
     * onClick ignores the send button.
     */
    private boolean inProgress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps email and inProgress when the activity is recreated, while
        // onCreateView builds a fresh view.
        setRetainInstance(true);
        if (getArguments() != null) {
            email = getArguments().getString("email");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.emtv_fragment_forgot_pass, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initView(View view) {
        Typeface robotoRegular = Typeface.createFromAsset(getContext().getAssets(), "roboto_regular.ttf");
        Typeface helvetica = Typeface.createFromAsset(getContext().getAssets(), "helvetica_neue.ttf");
        TextView textSendEmail = (TextView) view.findViewById(R.id.tv_send_email_to_account);
        Button buttonSendMail = (Button) view.findViewById(R.id.btn_send_email);
        EditText editTextEmail = (EditText) view.findViewById(R.id.input_email);
        editTextEmail.setTypeface(robotoRegular);
        textSendEmail.setTypeface(helvetica);
        buttonSendMail.setTypeface(helvetica);
        editTextEmail.setOnEditorActionListener(this);
        // The watcher clears the validation error on every edit, so an error shown by
        // validateEmail lasts only until the next keystroke.
        editTextEmail.addTextChangedListener(new EMTVTextWatcher(view));
        buttonSendMail.setOnClickListener(this);
        // An argument that fails the pattern leaves the field empty rather than prefilling it.
        if (email != null && isValidEmail(email)) {
            setEmail(email, view);
        }
    }

    private void setEmail(String email, View view) {
        EditText editTextEmail = (EditText) view.findViewById(R.id.input_email);
        editTextEmail.setText(email);
        // Puts the cursor after the last character, so typing continues the prefilled address.
        editTextEmail.setSelection(editTextEmail.getText().length());
    }


    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Pressing Done on the keyboard sends the request; returning false lets the editor keep
        // its default handling of the action.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            sendMailAction();
        }
        return false;
    }

    @Override
    public  void onClick(View v) {
        if (!inProgress) {
            switch (v.getId()) {
                case R.id.btn_send_email:
                    // The host activity must be an EMTVBaseActivity, or this cast throws.
                    EMTVBaseActivity baseActivity = (EMTVBaseActivity) getActivity();
                    baseActivity.hideKeyBoard(v);
                    sendMailAction();
                    break;
            }
        }

    }

    /**
     * The network check comes first, so with no connection the user sees the connectivity message
     * even when the field is empty. Otherwise validateEmail decides, and only a valid address sets
     * inProgress, disables input and sends.
     */
    private void sendMailAction() {
        EditText editTextEmail = (EditText) getView().findViewById(R.id.input_email);
        String email = (editTextEmail.getText().toString());
        if (!Utility.isNetworkAvailable(getContext())) {
            Utility.showMessage(getContext(), getString(R.string.network_connectivity_error_message));
        } else if (validateEmail(getView())) {
            inProgress = true;
            setProgressVisibility(inProgress);
            // This also disables the field; setProgressVisibility(false) enables it again when the
            // request ends.
            hideKeyBoard(editTextEmail);
            sendEmailRequestAPI(email);
        }
    }

    private void sendEmailRequestAPI(String email) {
        // Connectivity is checked again just before sending; if it is lost, the progress state set
        // by sendMailAction is undone so the field is usable again.
        if (!Utility.isNetworkAvailable(getActivity().getApplicationContext())) {
            inProgress = false;
            setProgressVisibility(inProgress);
            Utility.showMessage(getActivity().getApplicationContext(), getString(R.string.network_connectivity_error_message));
        } else {
            String url = "https://service.example/".concat("api/user.php?method=forgotPassword");
            LinkedHashMap<String, String> header = new LinkedHashMap<>();
            // This header matches the key=value form body built below.
            header.put("Content-Type", "application/x-www-form-urlencoded");
            EMTVUser emtvUser = new EMTVUser();
            emtvUser.setEmail(email);
            emtvUser.setBaseUrl(url);
            emtvUser.setMethodName("POST");
            emtvUser.setHttpHeaders(header);
            // The address is form-encoded, so a plus sign or an ampersand reaches the server as typed.
            String encodedEmail = email;
            try {
                encodedEmail = URLEncoder.encode(email, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Utility.printLog(CLASS_TAG, "sendEmailRequestAPI()====" + e.toString());
            }
            String requestBody = "".concat(" forgottenEmail=").concat(encodedEmail);
            emtvUser.setRequestBody(requestBody);
            // Registers this fragment as the listener, so the result arrives in
            // onWebRequestPostExecute.
            emtvUser.setRequestManager(this);
            emtvUser.execute(getContext());
            // Tells the host a request is running; the host must be an EMTVLoginSignUpActivity or
            // the cast throws.
            EMTVLoginSignUpActivity activity = (EMTVLoginSignUpActivity) getActivity();
            activity.inProgress(inProgress);
        }
    }

    private void setProgressVisibility(boolean inProgress) {
        // Does nothing when the view is gone, for example when the callback arrives after the view
        // was destroyed; callers still update inProgress themselves.
        if (getView() != null) {
            ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progressbar);
            EditText editTextEmail = (EditText) getView().findViewById(R.id.input_email);
            if (inProgress) {
                editTextEmail.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
                editTextEmail.setEnabled(true);
            }
        }
    }

    private void showMessage(Context context, String errorMsg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage("" + errorMsg);
        // The title comes from the message text: "success" in any letter case gives "Success ",
        // and anything else gives "Error ". The OK handler is empty, so the button only dismisses
        // the dialog.
        if (errorMsg.equalsIgnoreCase("success")) {
            alertDialog.setTitle("Success ");
        } else {
            alertDialog.setTitle("Error ");
        }
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        alertDialog.create().show();
    }


    /**
     * There are three outcomes. A non-empty address that matches the pattern clears the error and
     * returns true. An empty field shows enter_email_address. A non-matching address shows
     * invalid_email_address. Both failures move focus to the field.
     */
    private boolean validateEmail(View view) {
        boolean valid = false;
        TextInputLayout inputLayoutEmail = (TextInputLayout) view.findViewById(R.id.input_layout_email);
        EditText editTextEmail = (EditText) view.findViewById(R.id.input_email);
        String email = editTextEmail.getText().toString();
        if (!email.isEmpty() && isValidEmail(email)) {
            inputLayoutEmail.setErrorEnabled(false);
            valid = true;
        } else if (email.isEmpty()) {
            inputLayoutEmail.setError(getString(R.string.enter_email_address));
            editTextEmail.requestFocus();
        } else {
            inputLayoutEmail.setError(getString(R.string.invalid_email_address));
            editTextEmail.requestFocus();
        }
        return valid;
    }

    /**
     * Runs on every text change through EMTVTextWatcher; it hides the error display and keeps
     * focus in the field.
     */
    private void resetEmailError(View view) {
        TextInputLayout inputLayoutEmail = (TextInputLayout) view.findViewById(R.id.input_layout_email);
        EditText editTextEmail = (EditText) view.findViewById(R.id.input_email);
        inputLayoutEmail.setErrorEnabled(false);
        editTextEmail.requestFocus();
    }

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Keeps the fragment's root view so resetEmailError can find the layout and field; only
     * afterTextChanged does any work.
     */
    private class EMTVTextWatcher implements TextWatcher {
        View view;

        private EMTVTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            resetEmailError(view);
        }

    }

    private void hideKeyBoard(View view) {
        // Disables the given view before the host activity hides the keyboard for it.
        view.setEnabled(false);
        EMTVBaseActivity baseActivity = (EMTVBaseActivity) getActivity();
        baseActivity.hideKeyBoard(view);
    }

    @Override
    public void onWebRequestPreExecute(WebRequest webRequest) {
    }

    @Override
    public void onWebRequestProgress(WebRequest webRequest, int progress) {
        Log.d("Api in progress", "" + progress);
    }

    @Override
    public void onWebRequestPostExecute(WebRequest webRequest) {
        // Progress is cleared first, so the field is enabled again whatever the outcome.
        inProgress = false;
        setProgressVisibility(inProgress);
        EMTVLoginSignUpActivity activity = (EMTVLoginSignUpActivity) getActivity();
        // A timeout is checked before the status code, and shows request_time_out.
        if (webRequest != null && webRequest.isTimeout()) {
            showMessage(getContext(), getString(R.string.request_time_out));
            activity.inProgress(inProgress);
        } else if (webRequest.getResponse() != null && webRequest.getResponse().getStatusCode() == 200) {
            if (webRequest instanceof EMTVUser) {
                activity.inProgress(inProgress);
                EMTVUser emtvUser = (EMTVUser) webRequest;
                if (emtvUser.getS_status().contentEquals("error")) {
                    String errorMsg = emtvUser.getData();
                    showMessage(getContext(), errorMsg);
                } else {
                    // On success the dialog targets this fragment with FORGOT_PASSWORD, so its
                    // result comes back to onActivityResult.
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    EMTVSendMailSuccessFragment mailSuccessFragment = new EMTVSendMailSuccessFragment();
                    mailSuccessFragment.setTargetFragment(EMTVForgotPasswordFragment.this, FORGOT_PASSWORD);
                    mailSuccessFragment.show(fragmentManager, EMTVSendMailSuccessFragment.CLASS_TAG);
                }

            }

        } else {
            // Any other status leaves no response: the request failed.
            showMessage(getContext(), getString(R.string.request_failed));
            activity.inProgress(inProgress);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // Acts only on RESULT_OK for FORGOT_PASSWORD, and only while the view exists. It starts
        // the login screen with "isLogin" set to true and the typed email, then finishes the
        // current activity.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case FORGOT_PASSWORD:
                    if (getView() != null) {
                        EditText editTextEmail = (EditText) getView().findViewById(R.id.input_email);
                        Intent intent = new Intent(getActivity(), EMTVLoginSignUpActivity.class);
                        intent.putExtra("isLogin", true);
                        intent.putExtra("email", editTextEmail.getText().toString());
                        startActivity(intent);
                        getActivity().finish();
                    }
                    break;
            }
        }
    }
}
