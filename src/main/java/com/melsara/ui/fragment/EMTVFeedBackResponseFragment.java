/*
 * Dialog that shows a feedback result message and hides the success image when the result is not a
 * success. The caller sets the text and outcome with setMessage before showing it, and
 * onSaveInstanceState stores both so a recreated dialog can restore them in onCreateView. Pressing
 * Continue sends RESULT_OK to the target fragment and dismisses the dialog.
 */
package com.melsara.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsara.R;

public class EMTVFeedBackResponseFragment extends DialogFragment
        implements View.OnClickListener {

    public static final String CLASS_TAG = EMTVFeedBackResponseFragment.class.getSimpleName();
    private String message;
    private boolean isSuccess;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.emtv_fragment_feedback_response,container,false);
        // A dialog recreated by the system gets its message back from the saved state.
        if (savedInstanceState != null) {
            setMessage(savedInstanceState.getString("message"), savedInstanceState.getBoolean("isSuccess"));
        }
        // Window features must be requested before content is set, which DialogFragment does only
        // after onCreateView returns.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Taps outside the dialog do not close it.
        this.getDialog().setCanceledOnTouchOutside(false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "roboto_regular.ttf");
        TextView tvMessage = (TextView) v.findViewById(R.id.tv_message);
        Button btnContinue = (Button) v.findViewById(R.id.btn_continue);
        ImageView imageView = (ImageView) v.findViewById(R.id.success_image_view);
        btnContinue.setOnClickListener(this);
        tvMessage.setTypeface(typeface);
        tvMessage.setText(message);
        if(!isSuccess) {
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // A target fragment must be set, or this call fails; it gets an empty intent and the
        // request code it registered with.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        getDialog().dismiss();
    }

    /**
     * Must be called before the view is built, because initView reads these values only once.
     */
    public void setMessage(String message, boolean isSuccess) {
        this.message = message;
        this.isSuccess = isSuccess;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("message", message);
        outState.putBoolean("isSuccess", isSuccess);
    }
}
