/*
 * Runs the email-and-password login screen and the network exchanges behind it. A login starts
 * from the login button, from the keyboard Done action, or in onStart from credentials saved after
 * an earlier success. Every path first sends a proxy check. If the check's data status is false, a
 * configuration request follows, and only after that succeeds is the login request itself sent;
 * every response arrives in onWebRequestPostExecute. The inProgress flag, the progress bar and the
 * host activity's inProgress call are kept in step so that clicks are ignored while a request
 * runs. A successful login saves the credentials as JSON under the "login" preference and opens
 * the home screen, while a login error clears them once its dialog is dismissed.
 */
package com.melsara.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.melsara.ui.activity.EMTVHomeActivity;
import com.melsara.ui.activity.EMTVLoginSignUpActivity;
import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.Utility;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * This class contains methods and listeners for the email and password login interface.
 */
public class EMTVLoginFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener, IWebRequest {

    /**
     * Used as the fragment tag and as the log tag.
     */
    public static final String CLASS_TAG = EMTVLoginFragment.class.getSimpleName();

    /**
     * Variable is user for getting email value from forgot password fragment and using for set data
     */
    private String email = null;
    /**
     * Both fields are assigned in initView; setProgressVisibility, validation and the response
     * handler all read and toggle them, so they must be set before any request can finish.
     */
    private EditText editTextPass = null;
    private EditText editTextEmail = null;
    /**
     * Kept across responses: if a success response has no default publisher, the previous value
     * (initially null) is passed on to the home screen.
     */
    private String defaultPub;
    /**
     * True from the moment a proxy check or login request is sent until a response or network
     * failure clears it; onClick ignores all taps while it is set.
     */
    private boolean inProgress;

    /**
     * This is an overridden method which is being overridden to set the EMTV Login Fragment as retained state.
     *
     * @param savedInstanceState Bundle type parameter is being passed to specify basic and default information regarding Fragment class.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Because the instance is retained, fields such as inProgress and defaultPub survive a
        // rotation, while the views are rebuilt by onCreateView.
        super.onCreate(savedInstanceState);
        // this will retain the state of the fragment when screen rotates
        setRetainInstance(true);
    }

    /**
     * This method is an overridden method which is being overridden in order to inflate EMTV Login Fragment layout from resource.
     * It specifies basic controls required to define all the events from Login Fragment class.
     * EMTV Login Fragment code all starts from this overridden method only.
     *
     * @param inflater           instance of LayoutInflater is being passed to get the controls of the login fragment xml file in order to set all the events over all elements related to Login Fragment class.
     * @param container          instance of ViewGroup is being passed as this is the general class for all of the layouts like LinearLayout, RelativeLayout etc and in overridden onCreateView method this parameter is required to specify which layout having controls to set all the events.
     * @param savedInstanceState Bundle type parameter is being passed to specify basic and default information regarding Fragment class.
     * @return View to update the changes of view to the Login Fragment.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // The layout is inflated with attachToRoot false because the fragment manager attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.emtv_fragment_login, container, false);
        // The host must be castable to EMTVBaseActivity here and to EMTVLoginSignUpActivity in the
        // request methods, or a ClassCastException is thrown.
        EMTVBaseActivity baseActivity = (EMTVBaseActivity) getActivity();
        baseActivity.hideSoftKeyBoard();
        // The "email" argument is supplied when this screen is opened with a known address;
        // without arguments the email field starts empty.
        if (getArguments() != null)
            email = getArguments().getString("email");
        // initView needs the email field read above, because it prefills the field as its last
        // step.
        initView(view);
        return view;
    }

    /**
     * This method is being used to look up the controls, define regular font to them and attach the listeners.
     * @param view The inflated login layout.
     */
    private void initView(View view) {
        // The typeface is loaded from assets on every view creation and shared by all six controls
        // below.
        Typeface robotoRegular = Typeface.createFromAsset(getContext().getAssets(), "roboto_regular.ttf");
        TextView tvNeedAccount = (TextView) view.findViewById(R.id.tv_need_reward_account);
        TextView textViewSignUp = (TextView) view.findViewById(R.id.text_view_sign_up);
        TextView tvForgotPassword = (TextView) view.findViewById(R.id.tv_forgot_password);
        editTextPass = (EditText) view.findViewById(R.id.input_password);
        editTextEmail = (EditText) view.findViewById(R.id.input_email);
        Button buttonLogin = (Button) view.findViewById(R.id.btn_login);

        tvForgotPassword.setTypeface(robotoRegular);
        tvNeedAccount.setTypeface(robotoRegular);
        editTextEmail.setTypeface(robotoRegular);
        editTextPass.setTypeface(robotoRegular);
        buttonLogin.setTypeface(robotoRegular);
        textViewSignUp.setTypeface(robotoRegular);

        tvForgotPassword.setOnClickListener(this);

        buttonLogin.setOnClickListener(this);

        textViewSignUp.setOnClickListener(this);

        // Each watcher knows which field it watches, so afterTextChanged can clear only that
        // field's error.
        editTextPass.addTextChangedListener(new MyTextWatcher(editTextPass, view));

        editTextEmail.addTextChangedListener(new MyTextWatcher(editTextEmail, view));

        // Only the password field reacts to the Done key; the email field has no editor action
        // listener.
        editTextPass.setOnEditorActionListener(this);

        // The watchers are attached before this call, so the prefill fires afterTextChanged, which
        // clears the email error and requests focus on the email field.
        if (email != null)
            setData(email, view);

    }

    /**
     * This method is being used to set the data for email address when user comes from sign up or forgot password.
     * @param email Receiving email address for set data.
     * @param view This is View type parameter passed to access the control email address Edittext.
     */
    private void setData(String email, View view) {
        // The field is looked up again from the passed view rather than through the editTextEmail
        // member; both refer to the same control.
        EditText editTextEmail = (EditText) view.findViewById(R.id.input_email);
        editTextEmail.setText(email);
        editTextEmail.setSelection(editTextEmail.getText().length());
    }

    /**
     * This is an overrided method which is being called when Login activity is started at the starting point of activity life cycle.
     */
    @Override
    public void onStart() {
        // onStart runs whenever the fragment becomes visible, so returning to this screen with
        // stored credentials starts the automatic login chain again.
        super.onStart();
        //get stored login info if avaialble
        final String userEnteredCredentials = AppPref.getInstance(getActivity().getApplicationContext()).getValue("login");
        // An empty string means no stored credentials; any non-empty value starts the proxy check,
        // and the stored JSON is parsed only later in autoLogin.
        if(!userEnteredCredentials.isEmpty()){
            checkProxyAPIRequest();
        }
    }

    /**
     * This is an overridden method related to Edittext which is being used to continue fill the information for password field.
     *
     * @param textView          This is a TextView type parameter which is being passed to identify that editor action is used on which element.
     * @param actionId          This is an integer type parameter which is used to get reference for that action.
     * @param keyEvent This is KeyEvent type parameter passed from uses of keyboard.
     * @return boolean is being return.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Done starts the same validated login path as the button; returning false lets the system
        // also apply its default Done handling, such as closing the keyboard.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            login();
        }
        return false;
    }

    /**
     * This method is an overridden method from View.OnClickListener for the task performed when any element is being clicked is set.
     *
     * @param v View type parameter is being passed to identify that which element is clicked.
     */
    @Override
    public void onClick(View v) {
        // Taps on all three controls are dropped while a request runs, which keeps a second login
        // or a navigation from starting mid-request.
        if(!inProgress) {
            switch (v.getId()) {
                case R.id.btn_login:
                    hideKeyBoard(v);
                    login();
                    break;

                case R.id.tv_forgot_password:
                    hideKeyBoard(v);
                    loadEMTVForgotPasswordFragment();
                    break;

                case R.id.text_view_sign_up:
                    hideKeyBoard(v);
                    loadEMTVSignUpFragment();
                    break;
            }
        }
    }

    /**
     * Sends the proxy check request; its result decides whether the login continues.
     */
    private void checkProxyAPIRequest() {

        // This method is the first step of both manual and automatic login; its response, handled
        // in onWebRequestPostExecute, decides whether the configuration request follows.
        final EMTVLoginSignUpActivity emtvSignUpActivity = (EMTVLoginSignUpActivity) getActivity();
        // Progress is switched on before the network check, so the offline branch has to switch it
        // off again.
        inProgress = true;
        setProgressVisibility(inProgress);
        emtvSignUpActivity.inProgress(inProgress);
        if (!Utility.isNetworkAvailable(getContext())) {
            Utility.showMessage(getContext(), getString(R.string.network_connectivity_error_message));
            inProgress = false;
            setProgressVisibility(inProgress);
            emtvSignUpActivity.inProgress(inProgress);
        } else {
            // The request reports back through this fragment's IWebRequest callbacks, which is why
            // the fragment itself is passed as the request manager.
            final EMTVCheckProxy emtvCheckProxy = new EMTVCheckProxy();
            emtvCheckProxy.setRequestManager(this);
            emtvCheckProxy.execute(getContext());
        }
    }

    /**
     * Fills in the stored credentials and logs in with them.
     * @param credentials The stored credentials as a JSON string.
     */
    private void autoLogin( String credentials) {

        // Any failure, such as malformed JSON, a missing "username" or "password" key, or a
        // detached activity, is caught here and only logged.
        try {
            final JsonParser jsonParser = new JsonParser();
            if(!Utility.isEmpty(credentials)) {
                final JsonObject logingJson = jsonParser.parse(credentials).getAsJsonObject();
                final String username = logingJson.get("username").getAsString();
                final String password = logingJson.get("password").getAsString();
                // The fields are filled first because the success handler later reads the
                // credentials back from these fields and stores them again.
                editTextEmail.setText(username);
                editTextEmail.setSelection(username.length());
                editTextPass.setText(password);
                // This path skips validateEmail and validatePassword and sends the stored values
                // as they are.
                userLoginAPIRequest(editTextEmail.getText().toString(), editTextPass.getText().toString());
                // The fields stay locked until setProgressVisibility(false) unlocks them when a
                // response or failure arrives.
                editTextEmail.setEnabled(false);
                editTextPass.setEnabled(false);
                ((EMTVBaseActivity) getActivity()).hideSoftKeyBoard();
            }
        }catch(Exception e) {
            Log.d(CLASS_TAG, e.toString());
        }
    }

    /**
     * Sends the login request with the values entered by the user.
     */
    private void loginAction() {
        // Used only after a successful configuration response when no credentials are stored, so
        // the values come from what the user typed and validated in login().
        final EMTVLoginSignUpActivity emtvLoginSignUpActivity = ((EMTVLoginSignUpActivity) getActivity());
        String email = editTextEmail.getText().toString();
        String password = editTextPass.getText().toString();
        // userLoginAPIRequest repeats this network check and sets progress itself, so this branch
        // only covers a connection lost before that call.
        if (!Utility.isNetworkAvailable(getContext())) {
             Utility.showMessage(getContext(), getString(R.string.network_connectivity_error_message));
             inProgress = false;
             emtvLoginSignUpActivity.inProgress(inProgress);
             setProgressVisibility(inProgress);

         } else {
             userLoginAPIRequest(email, password);
             editTextEmail.setEnabled(false);
             editTextPass.setEnabled(false);
        }

    }
    /**
     *When username( email id) and password are entered by user click on login button this method will be called.
     */
    private void login() {
        // Connectivity is tested before validation, so with no network the user sees the
        // connectivity message even when the fields are empty.
        final EMTVLoginSignUpActivity emtvSignUpActivity = ((EMTVLoginSignUpActivity) getActivity());
        if (!Utility.isNetworkAvailable(getContext())) {
                Utility.showMessage(getContext(), getString(R.string.network_connectivity_error_message));
                inProgress = false;
                emtvSignUpActivity.inProgress(inProgress);
                setProgressVisibility(inProgress);

        } else {

            // Because of short-circuit evaluation, the password is not checked when the email
            // fails; with email "abc" and an empty password only the email error is shown.
            if (validateEmail(getView()) && validatePassword()) {
                // the proxy check runs before the actual login request
                checkProxyAPIRequest();
                // These calls run after checkProxyAPIRequest has switched progress on; had that
                // call hit its offline branch, the fields would still end up disabled here.
                editTextEmail.setEnabled(false);
                editTextPass.setEnabled(false);
            }
        }
    }

    /***
     * This is a non static method which is used to create and replace a new Fragment with a new 'tag' which is exactly the class name(SimpleName
     * of it (Sign Up Fragment) class.
     */
    private void loadEMTVSignUpFragment() {
        EMTVBaseActivity baseActivity = (EMTVBaseActivity) getActivity();
        EMTVSignUpFragment emtvSignUpFragment = new EMTVSignUpFragment();
        // The first argument is false here but true for forgot password; its meaning is defined by
        // loadFragmentWithAnimation in the base activity.
        baseActivity.loadFragmentWithAnimation(false, emtvSignUpFragment, EMTVSignUpFragment.CLASS_TAG);
    }

    /***
     * This is a non static method which is used to create and replace a new Fragment with a new 'tag' which is exactly the class name(SimpleName
     * of it (EMTV ForgotPassword Fragment) class.
     */
    private void loadEMTVForgotPasswordFragment() {
        EMTVBaseActivity baseActivity = (EMTVBaseActivity) getActivity();
        EMTVForgotPasswordFragment emtvForgotPasswordFragment = new EMTVForgotPasswordFragment();

        //Storing email in bundle to get on forgot password fragment
        Bundle bundle = new Bundle();
        // The address currently typed, even an invalid or empty one, is handed over under the same
        // "email" key this fragment reads in onCreateView.
        bundle.putString("email", ((EditText) getView().findViewById(R.id.input_email)).getText().toString());
        emtvForgotPasswordFragment.setArguments(bundle);

        baseActivity.loadFragmentWithAnimation(true, emtvForgotPasswordFragment, EMTVForgotPasswordFragment.CLASS_TAG);
    }


    /**
     * This method is used to send the request for the configuration settings using EMTVConfigurationSetting class.
     */
    private void getAndroidSettings() {
        // Offline, this only shows a message and leaves inProgress and the progress bar as the
        // proxy check left them.
        if (!Utility.isNetworkAvailable(getContext())) {
            Utility.showMessage(getContext(), getString(R.string.network_connectivity_error_message));
        } else {
            // A 200 response to this request is what triggers either autoLogin or loginAction in
            // onWebRequestPostExecute.
            final EMTVConfigurationSetting emtvConfigurationSetting = new EMTVConfigurationSetting();
            emtvConfigurationSetting.setRequestManager(this);
            emtvConfigurationSetting.execute(getContext());
        }
    }

    /**
     * @param email Email address associated with user account from Edittext.
     * @param password Password associated with user account from Edittext
     */

    private void userLoginAPIRequest(String email, String password) {
        // Progress is switched on and reported to the host before the network check, so a double
        // trigger is blocked even while the offline message shows.
        inProgress = true;
        setProgressVisibility(inProgress);
        EMTVLoginSignUpActivity emtvSignUpActivity = (EMTVLoginSignUpActivity) getActivity();
        emtvSignUpActivity.inProgress(inProgress);
        // autoLogin and loginAction both reach this method, so this check is the last guard before
        // the request is built.
        if (!Utility.isNetworkAvailable(getContext())) {
            Utility.showMessage(getContext(), getString(R.string.network_connectivity_error_message));
            inProgress = false;
            setProgressVisibility(inProgress);
            emtvSignUpActivity.inProgress(inProgress);
        } else {
            // The endpoint is fixed; the login method is chosen by the query parameter, and the
            // data travels in a form-encoded POST body.
            String url = "https://service.example/".concat("api/user.php?method=loginAccount");
            LinkedHashMap<String, String> httpHeaders = new LinkedHashMap<>();
            httpHeaders.put("Content-Type", "application/x-www-form-urlencoded");
            EMTVUser emtvUser = new EMTVUser();
            emtvUser.setEmail(email);
            emtvUser.setPassword(password);
            emtvUser.setBaseUrl(url);
            emtvUser.setMethodName("POST");
            emtvUser.setHttpHeaders(httpHeaders);
            String requestBody = "".concat(" txtUserEmail=").concat(encodeFormValue(email))
                    .concat("&txtUserPass=").concat(encodeFormValue(password)).concat("&platform=1");
            // The email and password are set both on the request object and in the body; the body
            // is what the form-encoded POST carries.
            emtvUser.setRequestBody(requestBody);
            emtvUser.setRequestManager(this);
            emtvUser.execute(getContext());
        }
    }

    /**
     * Encodes a value for use in a form-urlencoded request body.
     *
     * @param value The raw value.
     * @return The encoded value.
     */
    private static String encodeFormValue(String value) {
        try {
            // URLEncoder applies form encoding: letters, digits and ".-*_" stay as they are, a
            // space becomes "+", and other characters become %XX bytes of their UTF-8 form.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch should not run; if it did,
            // the raw value would be sent unencoded.
            return value;
        }
    }

    /**
     * This method is being used to set the visibility of ProgressBar on.
     *
     * @param inProgress boolean parameter is being passed to check whether progress is on , for disabling two rapid request..
     */
    private void setProgressVisibility(boolean inProgress) {
        // Responses can arrive after the view is destroyed, so without a view nothing is changed.
        if(getView() != null){
            ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progressbar);
            if (inProgress)
                progressBar.setVisibility(View.VISIBLE);
            else{
                // Turning progress off also unlocks both fields, which is what reverses the
                // disabling done when a request is sent.
                editTextPass.setEnabled(true);
                editTextEmail.setEnabled(true);
                progressBar.setVisibility(View.GONE);
            }
    }
    }

    /**
     * @param context The context of this application
     * @param errorMsg The error messages
     * @param fromLoginApi The flag to check if method is called from Login api
     * This method is being used to show API response error message.
     */
    private void showAPIResponseMessage(Context context, final String errorMsg, final boolean fromLoginApi) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Concatenating with an empty string turns the value into a String before it is shown.
        builder.setMessage(errorMsg+"");
        // The comparison ignores case, so "Success" and "SUCCESS" also get the "Login " title and
        // the finishing behaviour on OK.
        if(errorMsg.equalsIgnoreCase("success"))
        builder.setTitle("Login ");
        else
            builder.setTitle("Error ");

        // The dialog cannot be dismissed by back or an outside tap, so the OK handler below always
        // runs before the user can continue.
        builder.setCancelable(false);
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if(errorMsg.equalsIgnoreCase("success")) {
                            // A "success" message closes the whole host activity instead of
                            // returning to the form.
                            getActivity().finish();
                        }else{
                            // Only a login error clears the stored credentials, so onStart will
                            // not retry a rejected login; timeouts, proxy messages and generic
                            // failures keep them.
                            if(fromLoginApi)
                                AppPref.getInstance(getActivity().getApplicationContext()).clearValue("login");
                        }
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**Method which validates the password field and shows its error message
     * @return to check password is not empty or has six character
     */
    private boolean validatePassword() {
        boolean isValid = false;
        TextInputLayout inputLayoutPassword = (TextInputLayout) getView().findViewById(R.id.input_layout_password);

        // Emptiness is tested on the trimmed text, so a password made only of spaces counts as
        // empty.
        if (editTextPass.getText().toString().trim().isEmpty()) {
            inputLayoutPassword.setError(getString(R.string.enter_password));
            requestFocus(editTextPass);
        } else if (!editTextPass.getText().toString().trim().isEmpty() && editTextPass.getText().toString().length() < 6) {
            inputLayoutPassword.setError(getString(R.string.password_must_be_at_least_6_characters));
            requestFocus(editTextPass);
        } else {
            // Disabling the error also removes the space the TextInputLayout kept for the error
            // text.
            inputLayoutPassword.setErrorEnabled(false);
            isValid = true;
        }


        return isValid;
    }

    /**
     * This method is being used to validate the email address where user enter the. This method is also responsible to show the alert message if there are any validation errors for email address.
     *
     * @param view View type parameter is being used to access layout element from xml file.
     * @return This method will return true if email address is validated successfully otherwise it will return false.
     */
    private boolean validateEmail(View view) {
        boolean isValid = false;

        TextInputLayout inputLayoutEmail = (TextInputLayout) view.findViewById(R.id.input_layout_email);
        String email = editTextEmail.getText().toString();
        // Exactly one of three outcomes applies: valid, empty, or non-empty but not matching the
        // address pattern; only the first returns true.
        if (!email.isEmpty() && isValidEmail(email)) {
            inputLayoutEmail.setErrorEnabled(false);
            isValid = true;
        } else if (email.isEmpty()) {
            inputLayoutEmail.setError(getString(R.string.enter_email_address));
            // Focus moves to the failing field and, through requestFocus, the keyboard is forced
            // visible.
            requestFocus(editTextEmail);
        } else {
            inputLayoutEmail.setError(getString(R.string.invalid_email_address));
            requestFocus(editTextEmail);
        }
        return isValid;
    }

    /**
     * This method is being used to request focus for email address field and reset email address field error message.
     * @param view View view type parameter is being used to access layout element from xml file.
     */
    private void resetEmailError(View view) {
        // Called from the email watcher on every edit, so any shown email error disappears as soon
        // as the user types.
        EditText editTextEmail = (EditText) view.findViewById(R.id.input_email);
        TextInputLayout inputLayoutEmail = (TextInputLayout) view.findViewById(R.id.input_layout_email);
        inputLayoutEmail.setErrorEnabled(false);
        requestFocus(editTextEmail);
    }

    /**
     * This method is being used to request focus for password field and reset password field error message.
     */
    private void resetPasswordError() {
        // Uses getView(), so it works only while the fragment's view exists, which is true while
        // its watcher can fire.
        TextInputLayout inputLayoutPass = (TextInputLayout) getView().findViewById(R.id.input_layout_password);
        inputLayoutPass.setErrorEnabled(false);
        requestFocus(editTextPass);
    }


    /**
     * This method is being used to check the valiation of email address field using default in-built Patterns class.
     *
     * @param email Email address associated with user account from Editetext.
     * @return This will return true if the email address is valid otherwise it will return false.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * This method is being used to set focus over one of the editext if validation failed for that.
     *
     * @param view view type parameter is being passed to recognize which editext is failed in validation.
     */
    private void requestFocus(View view) {
        // The keyboard mode is only changed when the view actually took focus.
        if (view.requestFocus()) {
            // SOFT_INPUT_STATE_ALWAYS_VISIBLE asks the window to show the keyboard, so the user
            // can correct the field at once.
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * This method is being passed from onClick event of the views to hide the key board.
     *
     * @param view view type parameter is being passed to recognize which editext is using.
     */
    private void hideKeyBoard(View view) {
        EMTVBaseActivity baseActivity = (EMTVBaseActivity) getActivity();
        baseActivity.hideKeyBoard(view);
    }

    /**
     * storing user credentials as a string in appPrefences
     * @param emailId The email address of the user.
     * @param password The password of the user.
     */
    private void saveUserCredentialsInPreferences(String emailId, String password) {
        // Nothing is stored unless both values are non-empty, so a blank field never overwrites
        // earlier credentials.
        if(!Utility.isEmpty(emailId) && !Utility.isEmpty(password)) {
            try {
                final JSONObject  loginObject = new JSONObject();
                // The keys "username" and "password" must match those autoLogin reads, or the
                // automatic login cannot parse the stored value.
                loginObject.put("username",emailId);
                loginObject.put("password", password);
                String loginStr = loginObject.toString();
                // This value is what onStart checks and what a dismissed login error clears.
                AppPref.getInstance(getActivity().getApplicationContext()).setValue("login", loginStr);
            }catch (Exception e) {
                // A failure while building the JSON is only logged, so the login still proceeds to
                // the home screen without storing the credentials.
                Utility.printLog(CLASS_TAG, e.toString());
            }
        }
    }

    /**
     * This is an overridden method which gathers the result after any previous executed activity is finished or ended.
     *
     * @param requestCode int type parameter is being passed to manage background.
     * @param resultCode  int type parameter is being passed to manage background.
     * @param data        Intent type parameter is being passed in which data is being passed from other activity when that activity is tended to release the view and return to call the current activity again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass; this fragment does not handle results itself.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * OnWebRequestProgress method is invoked to update the Login details.
     *
     * @param webRequest the webRequest
     * @param progress   the progress
     */
    @Override
    public void onWebRequestProgress(WebRequest webRequest, int progress) {

    }

    /**
     * OnWebRequestPreExecute method is invoked before update the details.
     *
     * @param webRequest the webRequest
     */
    @Override
    public void onWebRequestPreExecute(WebRequest webRequest) {

    }
    /**
     * This is an overrided method which is being called when the fragment is paused.
     */
    @Override
    public void onPause() {
        // Only delegates to the superclass; pausing is checked through the host's isPaused flag in
        // the success branch instead.
        super.onPause();
    }

    /**
     * This is an overrided method which is being called when the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * This method is an overridden method to handle the responses of the timeout, configuration setting, proxy check and login requests.
     *
     * @param webRequest WebRequest type parameter is being returned as result from the api.
     */
    @Override
    public void onWebRequestPostExecute(WebRequest webRequest) {
        // The timeout branch is tested first, before the request type, so a timed-out request of
        // any kind ends here.
        if (webRequest != null && webRequest.isTimeout()) {
            // The activity may already be gone when the callback fires, so it is null-checked
            // before use.
            EMTVLoginSignUpActivity emtvSignUpActivity = (EMTVLoginSignUpActivity) getActivity();
            inProgress = false;
            setProgressVisibility(inProgress);
            if (emtvSignUpActivity != null) {
                emtvSignUpActivity.inProgress(inProgress);
            }

            // The dialog needs a context, so it is not shown once the fragment is detached;
            // passing false keeps the stored credentials.
            if (!isDetached()) {
                showAPIResponseMessage(getContext(), getString(R.string.request_time_out), false);

            }
        }else if (webRequest instanceof EMTVConfigurationSetting && webRequest.getResponse() != null
                    && webRequest.getResponse().getStatusCode() == 200) {
                final EMTVConfigurationSetting emtvConfigurationSetting = (EMTVConfigurationSetting) webRequest;
                 if(emtvConfigurationSetting != null) {
                     // The preference decides which path follows: stored credentials go through
                     // autoLogin, an empty value uses the typed fields through loginAction.
                     final String userEnteredCredentials = AppPref.getInstance(getActivity().getApplicationContext()).getValue("login");
                     if(!userEnteredCredentials.isEmpty()) {
                         autoLogin(userEnteredCredentials);
                     } else {
                         loginAction();
                     }
                 }

        }else if (webRequest instanceof EMTVCheckProxy && webRequest.getResponse() != null
                && webRequest.getResponse().getStatusCode() == 200) {
            // A 200 response whose status is not "success", or that arrives without a view,
            // matches neither inner branch and changes nothing here.
            final EMTVCheckProxy emtvCheckProxy = (EMTVCheckProxy) webRequest;
            if (emtvCheckProxy.getStatus() != null && emtvCheckProxy.getStatus().contentEquals("success")
                    && emtvCheckProxy.getData().getStatus() && getView() != null) {
                final EMTVLoginSignUpActivity emtvSignUpActivity = (EMTVLoginSignUpActivity) getActivity();
                inProgress = false;
                setProgressVisibility(inProgress);
                emtvSignUpActivity.inProgress(inProgress);
                showAPIResponseMessage(getContext(), getString(R.string.proxy_msg), false);
        } else if (emtvCheckProxy.getStatus() != null && emtvCheckProxy.getStatus().contentEquals("success")
                    && !emtvCheckProxy.getData().getStatus() && getView() != null) {

            // Progress stays on and inProgress stays true while the configuration request runs.
            getAndroidSettings();
        }
    }else if (webRequest instanceof EMTVUser && webRequest.getResponse() != null
                && webRequest.getResponse().getStatusCode() == 200) {
            // Only a 200 login response reaches this branch; the server's own result comes from
            // getS_status.
            EMTVUser emtvUser = (EMTVUser) webRequest;

            if (getActivity() != null){
                if (emtvUser != null) {
                    final EMTVLoginSignUpActivity emtvSignUpActivity = ((EMTVLoginSignUpActivity) getActivity());
                    // An "error" status shows the server's message text; true marks the dialog as
                    // coming from the login request, so its OK clears the stored credentials.
                    if (emtvUser.getS_status() != null && emtvUser.getS_status().contentEquals("error")) {
                        inProgress = false;
                        setProgressVisibility(inProgress);
                        emtvSignUpActivity.inProgress(inProgress);
                        String errorMsg = emtvUser.getData();
                        showAPIResponseMessage(getContext(), errorMsg, true);
                    } else if (emtvUser.getS_status() != null && emtvUser.getS_status().contentEquals("success")) {
                        // The credentials are read back from the fields, which hold either the
                        // typed values or those autoLogin filled in.
                        String email = editTextEmail.getText().toString();
                        String password = editTextPass.getText().toString();

                        // Saving happens before navigation, so the next onStart can log in
                        // automatically even if the app is paused now.
                        saveUserCredentialsInPreferences(email, password);

                        inProgress = false;
                        setProgressVisibility(inProgress);
                        emtvSignUpActivity.inProgress(inProgress);

                        if (emtvUser.getDefaultPublisher() != null) {
                            defaultPub = emtvUser.getDefaultPublisher().getDefault_pub();
                        }
                        // When the host is paused, the app does not open the home screen; progress
                        // is already off and the credentials are saved.
                        if(!emtvSignUpActivity.isPaused) {
                            Intent intent = new Intent(getActivity(), EMTVHomeActivity.class);
                            // The extra may be null when no response has carried a default
                            // publisher yet.
                            intent.putExtra("defaultPub", defaultPub);
                            startActivity(intent);
                            // Finishing the host removes the login screen from the back stack, so
                            // back from home does not return here.
                            getActivity().finish();
                        } else {
                            Utility.printLog(CLASS_TAG, "*************************************** App is in background mode");
                        }
                    }
                }
            }

        } else if (getActivity() != null) {
            // Any other status leaves no response: the request failed.
            inProgress = false;
            // This branch catches a null request, non-200 responses of every kind and unknown
            // request types; all get the same failure dialog, with false so stored credentials are
            // kept.
            setProgressVisibility(inProgress);
            ((EMTVLoginSignUpActivity) getActivity()).inProgress(inProgress);
            // The dialog shows the request_failed text as its message.
            showAPIResponseMessage(getContext(), getString(R.string.request_failed), false);
        }


    }

    /**
     * This class is used to apply text change listener to email address and password field for validations.
     */
    private class MyTextWatcher implements TextWatcher {

        /**
         * The watched field; its id selects which error is reset.
         */
        private View view;
        /**
         * The root layout, passed to resetEmailError to find the email controls.
         */
        private View parentView;

        private MyTextWatcher(View view, View parentView) {
            this.view = view;
            this.parentView = parentView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //Nothing to do
            Log.d("","");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //Nothing to do
            Log.d("","");

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Any text change, including one made in code by setText, clears the matching field's
            // error and moves focus to that field.
            switch (view.getId()) {
                case R.id.input_email:
                    resetEmailError(parentView);
                    break;
                case R.id.input_password:
                    resetPasswordError();
                    break;
            }
        }
    }

}
