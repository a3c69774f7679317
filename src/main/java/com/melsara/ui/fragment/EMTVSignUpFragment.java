/*
 * Runs the sign-up screen: it validates the email and password, then makes a chain of web requests
 * that all report back to onWebRequestPostExecute. A proxy check comes first. If it does not
 * report an active proxy, a configuration-settings request follows, and only its 200 response
 * triggers the sign-up POST. The inProgress flag is shared by the fragment, its progress bar and
 * the hosting activity, and blocks clicks while a request is running. A successful sign-up stores
 * the credentials in preferences and moves on to the link-account screen, passing along the
 * returned id.
 */
package com.melsara.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsara.R;
import com.melsara.Utils.AppPref;
import com.melsara.model.EMTVCheckProxy;
import com.melsara.model.EMTVConfigurationSetting;
import com.melsara.model.EMTVUser;
import com.melsara.ui.activity.EMTVBaseActivity;
import com.melsara.ui.activity.EMTVLoginSignUpActivity;
import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class EMTVSignUpFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener, IWebRequest {

    public static final String CLASS_TAG = EMTVSignUpFragment.class.getSimpleName();
    private Toolbar toolbar;
    private boolean inProgress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps the same object across configuration changes, so inProgress
        // and the request listener registered as this stay intact while a request is pending.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.emtv_fragment_signup, container, false);
        Typeface robotoMedium = Typeface.createFromAsset(getContext().getAssets(), "roboto_medium.ttf");
        EMTVBaseActivity activity = ((EMTVBaseActivity) getActivity());
        activity.hideSoftKeyBoard();
        String isTablet = AppPref.getInstance(getContext()).getValue("Tablet");
        Utility.printLog(CLASS_TAG, "IsTablet==================: " + isTablet);
        // The preference is stored as a string. Boolean.parseBoolean returns false for null or any
        // value other than "true" (ignoring case), so a missing entry gets the phone toolbar.
        if (!Boolean.parseBoolean(isTablet)) {
            toolbar = (Toolbar) view.findViewById(R.id.toolbar);
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
            TextView toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
            toolbarTitle.setText(R.string.create_account_title);
            toolbarTitle.setTypeface(robotoMedium);
        }
        initView(view);
        return view;
    }

    private void initView(View view) {

        Typeface robotoRegular = Typeface.createFromAsset(getContext().getAssets(), "roboto_regular.ttf");
        Typeface robotoMedium = Typeface.createFromAsset(getContext().getAssets(), "roboto_medium.ttf");

        TextView textCreateAccount = (TextView) view.findViewById(R.id.tv_create_account);
        TextView textHeader = (TextView) view.findViewById(R.id.tv_header);
        TextView textLogin = (TextView) view.findViewById(R.id.text_view_login);
        Button buttonSignUp = (Button) view.findViewById(R.id.btn_sign_up);
        EditText editTextPass = (EditText) view.findViewById(R.id.input_password);
        EditText editTextEmail = (EditText) view.findViewById(R.id.input_email);
        textCreateAccount.setTypeface(robotoRegular);
        editTextEmail.setTypeface(robotoRegular);
        editTextPass.setTypeface(robotoRegular);
        buttonSignUp.setTypeface(robotoRegular);
        textLogin.setTypeface(robotoRegular);

        EMTVBaseActivity activity = (EMTVBaseActivity) getActivity();

        // The header view can be absent from the layout, so it is styled only when found and the
        // activity reports a tablet.
        if (activity.isTablet() && textHeader != null) {
            textHeader.setTypeface(robotoMedium);
        }
        buttonSignUp.setOnClickListener(this);
        textLogin.setOnClickListener(this);
        // Pressing Done on the keyboard while the password field is focused goes through the same
        // signUp path as the button.
        editTextPass.setOnEditorActionListener(this);
        editTextPass.addTextChangedListener(new EMTVTextWatcher(editTextPass));
        editTextEmail.addTextChangedListener(new EMTVTextWatcher(editTextEmail));
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            signUp();
        }
        // Returning false means the event is not marked as consumed, so the editor's default Done
        // handling still runs.
        return false;
    }

    @Override
    public void onClick(View v) {

        // Both the sign-up button and the login link are ignored while a request is in flight.
        if (!inProgress) {
            switch (v.getId()) {
                case R.id.btn_sign_up:
                    EMTVBaseActivity baseActivity = (EMTVBaseActivity) getActivity();
                    baseActivity.hideKeyBoard(v);
                    signUp();
                    break;
                case R.id.text_view_login:
                    loadEMTVLoginFragment();
                    break;
            }
        }
    }

    /**
     * The field values are read when the settings response arrives, not when they were validated,
     * so the text is taken from the view as it stands at that moment.
     */
    private void signUpAction() {
        EditText editTextPass = (EditText) getView().findViewById(R.id.input_password);
        EditText editTextEmail = (EditText) getView().findViewById(R.id.input_email);
        String email = editTextEmail.getText().toString();
        String password = editTextPass.getText().toString();
        editTextPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
        editTextPass.setSelection(editTextPass.getText().length());
        userSignUpAPIRequest(email, password);
    }

    private void signUp() {

        EditText editTextPass = (EditText) getView().findViewById(R.id.input_password);
        editTextPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
        editTextPass.setSelection(editTextPass.getText().length());
        // The && short-circuits, so the password is not checked and shows no error while the email
        // is invalid.
        if (validateEmail() && validatePassword()) {
            checkProxyAPIRequest();
        }
    }

    private void checkProxyAPIRequest() {
        EMTVLoginSignUpActivity activity = (EMTVLoginSignUpActivity) getActivity();
        // Progress is switched on before the network check and switched back off when offline, so
        // the flag is never left true without a request behind it.
        inProgress = true;
        setProgressVisibility(inProgress);
        activity.inProgress(inProgress);
        if (!Utility.isNetworkAvailable(getContext())) {
            Utility.showMessage(getContext(), getString(R.string.network_connectivity_error_message));
            inProgress = false;
            setProgressVisibility(inProgress);
            activity.inProgress(inProgress);
        } else {
            EMTVCheckProxy checkProxy = new EMTVCheckProxy();
            // The response comes back to onWebRequestPostExecute, which tells the request types
            // apart with instanceof.
            checkProxy.setRequestManager(this);
            checkProxy.execute(getContext());
        }
    }

    private void userSignUpAPIRequest(String email, String password) {
        // When offline, only a message is shown. inProgress is left as is, because the proxy
        // branch has already cleared it before this request starts.
        if (!Utility.isNetworkAvailable(getContext())) {
            Utility.showMessage(getContext(), getString(R.string.network_connectivity_error_message));
        } else {
            EMTVLoginSignUpActivity activity = (EMTVLoginSignUpActivity) getActivity();
            inProgress = true;
            setProgressVisibility(inProgress);
            activity.inProgress(inProgress);
            String url = "https://api.example/".concat("api/user.php?method=signup");
            LinkedHashMap<String, String> header = new LinkedHashMap<>();
            header.put("Content-Type", "application/x-www-form-urlencoded");
            EMTVUser emtvUser = new EMTVUser();
            emtvUser.setEmail(email);
            emtvUser.setPassword(password);
            emtvUser.setBaseUrl(url);
            emtvUser.setMethodName("POST");
            emtvUser.setHttpHeaders(header);
            // Both values are URL-encoded so that characters such as & or = cannot split the form
            // fields. For example, a password a&b=c is sent as a%26b%3Dc.
            String requestBody = "".concat(" txtUserEmail=").concat(formEncode(email)).concat("&txtPassword=").concat(formEncode(password));
            emtvUser.setRequestBody(requestBody);
            emtvUser.setRequestManager(this);
            emtvUser.execute(getContext());
        }
    }

    /**
     * UTF-8 must be supported by every Java platform, so the checked exception cannot occur in
     * practice and is rethrown unchecked rather than declared.
     */
    private static String formEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The fields are enabled or disabled only when the layout contains the progress bar; without
     * one, their enabled state is never changed.
     */
    private void setProgressVisibility(boolean inProgress) {
        ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progressbar);
        EditText editTextPass = (EditText) getView().findViewById(R.id.input_password);
        EditText editTextEmail = (EditText) getView().findViewById(R.id.input_email);
        if (inProgress && progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            editTextPass.setEnabled(false);
            editTextEmail.setEnabled(false);
        } else {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
                editTextPass.setEnabled(true);
                editTextEmail.setEnabled(true);
            }
        }
    }

    private void showAPIResponseMessage(Context context, final String errorMsg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        // Setting Dialog Message
        alertDialog.setMessage("" + errorMsg);
        // The title depends on the message text: "success" in any letter case gets the sign-up
        // title, and any other text gets the error title.
        if (errorMsg.equalsIgnoreCase("success")) {
            alertDialog.setTitle("SignUp ");
        } else {
            alertDialog.setTitle("Error ");
        }
        alertDialog.setCancelable(true);

        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (errorMsg.equalsIgnoreCase("success")) {
                }
            }
        });
        alertDialog.create().show();
    }

    /**
     * The login screen is loaded through the base activity's animated transaction helper, using
     * the fragment's tag.
     */
    private void loadEMTVLoginFragment() {
        EMTVBaseActivity baseActivity = (EMTVBaseActivity) getActivity();
        EMTVLoginFragment loginFragment = new EMTVLoginFragment();
        baseActivity.loadFragmentWithAnimation(false, loginFragment,
                EMTVLoginFragment.CLASS_TAG);
    }

    /**
     * Marks the activity so that leaving the next screen exits the application, then passes the
     * server-issued id to the link fragment under the key "Id".
     */
    private void loadEMTVLinkActFragment(String id) {
        EMTVBaseActivity baseActivity = (EMTVBaseActivity) getActivity();
        ((EMTVLoginSignUpActivity) getActivity()).setExitApplication(true);
        EMTVLinkActFragment linkActFragment = new EMTVLinkActFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Id", id);
        linkActFragment.setArguments(bundle);
        baseActivity.loadFragmentWithAnimation(false, linkActFragment,
                EMTVLinkActFragment.CLASS_TAG);
    }

    private boolean validatePassword() {
        EditText editTextPass = (EditText) getView().findViewById(R.id.input_password);
        TextInputLayout inputLayoutPassword = (TextInputLayout) getView().findViewById(R.id.input_layout_password);
        boolean status = false;
        // Trimming applies only to the emptiness check. A password of only spaces counts as empty,
        // but the length rule counts the untrimmed text, so "12345" fails and "123456" passes.
        if (editTextPass.getText().toString().trim().isEmpty()) {
            inputLayoutPassword.setError(getString(R.string.enter_password));
            requestFocus(editTextPass);
        } else if (!editTextPass.getText().toString().trim().isEmpty() && editTextPass.getText().toString().length() < 6) {
            inputLayoutPassword.setError(getString(R.string.password_must_be_at_least_6_characters));
            requestFocus(editTextPass);
        } else {
            inputLayoutPassword.setErrorEnabled(false);
            status = true;
        }

        return status;
    }

    private boolean validateEmail() {
        boolean status = false;
        EditText editTextEmail = (EditText) getView().findViewById(R.id.input_email);
        TextInputLayout inputLayoutEmail = (TextInputLayout) getView().findViewById(R.id.input_layout_email);
        String email = editTextEmail.getText().toString();
        // The email is not trimmed. Empty text gets the "enter address" error, and non-empty text
        // that does not fully match Patterns.EMAIL_ADDRESS gets the "invalid" error.
        if (!email.isEmpty() && isValidEmail(email)) {
            inputLayoutEmail.setErrorEnabled(false);
            status = true;
        } else {
            if (email.isEmpty()) {
                inputLayoutEmail.setError(getString(R.string.enter_email_address));
                requestFocus(editTextEmail);
            } else {
                inputLayoutEmail.setError(getString(R.string.invalid_email_address));
                requestFocus(editTextEmail);
            }
        }
        return status;
    }


    /**
     * Called on every edit of the email field. It clears a shown error as soon as the user types
     * and moves focus back to the field.
     */
    private void resetEmailError() {
        if (getView() != null) {
            EditText editTextEmail = (EditText) getView().findViewById(R.id.input_email);
            TextInputLayout inputLayoutEmail = (TextInputLayout) getView().findViewById(R.id.input_layout_email);
            inputLayoutEmail.setErrorEnabled(false);
            requestFocus(editTextEmail);
        }
    }

    private void resetPasswordError() {
        EditText inputPassword = (EditText) getView().findViewById(R.id.input_password);
        TextInputLayout inputLayoutPassword = (TextInputLayout) getView().findViewById(R.id.input_layout_password);
        inputLayoutPassword.setErrorEnabled(false);
        requestFocus(inputPassword);
    }

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The keyboard is forced visible only when the view actually takes focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The watched view's id decides which field's error is cleared after each change; a watcher
     * attached to any other view does nothing.
     */
    private class EMTVTextWatcher implements TextWatcher {

        private View view;

        private EMTVTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable editable) {

            switch (view.getId()) {
                case R.id.input_email:
                    resetEmailError();
                    break;
                case R.id.input_password:
                    resetPasswordError();
                    break;
            }
        }
    }

    /**
     * Stores nothing unless Utility.isEmpty reports both values as non-empty. The pair is saved as
     * a JSON object with username and password keys under the "login" preference. Any failure is
     * only logged.
     */
    private void saveUserCredentialsInPreferences(String emailId, String password) {
        if (!Utility.isEmpty(emailId) && !Utility.isEmpty(password)) {
            try {
                JSONObject userCredentialsJson = new JSONObject();
                userCredentialsJson.put("username", emailId);
                userCredentialsJson.put("password", password);
                String credentials = userCredentialsJson.toString();
                AppPref.getInstance(getActivity().getApplicationContext())
                        .setValue("login", credentials);
            } catch (Exception ex) {
                Log.e(CLASS_TAG, ex.toString());
            }
        }
    }


    /**
     * api call to get android setting values
     */
    private void getAndroidSettings() {
        // The settings response is not parsed here. Its 200 status alone is what allows the
        // sign-up request to go ahead.
        if (!Utility.isNetworkAvailable(getContext())) {
            Utility.showMessage(getContext(), getString(R.string.network_connectivity_error_message));
        } else {
            EMTVConfigurationSetting setting = new EMTVConfigurationSetting();
            setting.setRequestManager(this);
            setting.execute(getContext());
        }
    }

    @Override
    public void onWebRequestPreExecute(WebRequest webRequest) {

    }

    @Override
    public void onWebRequestProgress(WebRequest webRequest, int progress) {

    }

    public void onWebRequestPostExecute(WebRequest webRequest) {

        EMTVLoginSignUpActivity activity = (EMTVLoginSignUpActivity) getActivity();

        // A timeout is checked before the request type, so any request in the chain that times out
        // ends the flow with the time-out message.
        if (webRequest != null && webRequest.isTimeout() && activity != null) {
            inProgress = false;
            setProgressVisibility(inProgress);
            activity.inProgress(inProgress);
            showAPIResponseMessage(getContext(), getString(R.string.request_time_out));
        } else if (webRequest instanceof EMTVConfigurationSetting && webRequest.getResponse() != null && webRequest.getResponse().getStatusCode() == 200) {
            EMTVConfigurationSetting setting = (EMTVConfigurationSetting) webRequest;
            if (setting != null) {
                signUpAction();
            }
        } else if (activity != null && webRequest instanceof EMTVCheckProxy && webRequest.getResponse() != null && webRequest.getResponse().getStatusCode() == 200) {
            EMTVCheckProxy checkProxy = (EMTVCheckProxy) webRequest;
            inProgress = false;
            setProgressVisibility(inProgress);
            activity.inProgress(inProgress);
            // Only a "success" status together with a true data status stops the flow with the
            // proxy message. Any other answer continues to the settings request.
            if (checkProxy.getStatus() != null && checkProxy.getStatus().contentEquals("success") && checkProxy.getData().getStatus()) {
                showAPIResponseMessage(getContext(), getString(R.string.proxy_msg));
            } else {
                getAndroidSettings();
            }
        } else if (activity != null && webRequest instanceof EMTVUser && webRequest.getResponse() != null && webRequest.getResponse().getStatusCode() == 200) {
            inProgress = false;
            setProgressVisibility(inProgress);
            activity.inProgress(inProgress);
            final EMTVUser emtvUser = (EMTVUser) webRequest;

            // A status of "error" shows the server's data text as the message. Any other status is
            // treated as success.
            if (emtvUser.getS_status().contentEquals("error")) {
                String errorMsg = emtvUser.getData();
                showAPIResponseMessage(getContext(), errorMsg);
            } else {
                EditText editTextPass = (EditText) getView().findViewById(R.id.input_password);
                EditText editTextEmail = (EditText) getView().findViewById(R.id.input_email);
                String email = editTextEmail.getText().toString();
                String password = editTextPass.getText().toString();
                // The credentials are read again from the fields, which were disabled while the
                // request ran, so they match what was sent.
                saveUserCredentialsInPreferences(email, password);
                loadEMTVLinkActFragment(emtvUser.getId());
                // The new link fragment is loaded first, and then the back stack is popped.
                getFragmentManager().popBackStack();
            }
        } else if (activity != null) {
            // Any other status leaves no response: the request failed.
            inProgress = false;
            // Reached for a non-timeout response without a 200 status from any of the three
            // requests, including the settings request.
            setProgressVisibility(inProgress);
            activity.inProgress(inProgress);
            showAPIResponseMessage(getContext(), getString(R.string.request_failed));
        }
    }

}
