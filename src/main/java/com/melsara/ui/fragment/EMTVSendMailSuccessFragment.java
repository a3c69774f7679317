/*
 * Shows a title-less dialog that a touch outside cannot close, sets the font on its message, and
 * closes itself after five seconds. A Timer runs the delay on its own background thread. When it
 * fires, the result and dismissal are posted to the main looper, because fragment and dialog calls
 * belong on the UI thread. The timer is created in onCreateView and cancelled in onDestroyView, so
 * a pending task is dropped once the view is torn down.
 */
package com.melsara.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.melsara.R;

import java.util.Timer;
import java.util.TimerTask;

public class EMTVSendMailSuccessFragment extends DialogFragment {
    public static final String CLASS_TAG = EMTVSendMailSuccessFragment.class.getSimpleName();
    private Timer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.emtv_fragment_send_mail_success, container, false);
        // The window feature has to be requested before the dialog's content is set, and
        // onCreateView runs before that happens.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        Typeface robotoRegular = Typeface.createFromAsset(getContext().getAssets(), "roboto_regular.ttf");
        TextView textSuccessMsg = (TextView) view.findViewById(R.id.tv_message);
        textSuccessMsg.setTypeface(robotoRegular);
        // The five-second countdown starts as soon as the view is built, not when the dialog
        // becomes visible.
        disMissDialog();
    }

    /**
     * Method is used to dismiss dialog after five second, on the main thread. The timer ends with
     * the view.
     */
    private void disMissDialog() {

        timer = new Timer();
        final Handler mainThread = new Handler(Looper.getMainLooper());
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run executes on the timer thread, so the fragment callback is handed
                // to a Handler on the main looper.
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent returnIntent = new Intent();
                        // Sends RESULT_OK with an empty Intent to the target fragment under the
                        // request code it was registered with.
                        getTargetFragment()
                                .onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, returnIntent);
                        // The dialog may already be gone by the time the posted runnable runs, so
                        // dismissal only happens while it still exists.
                        if (getDialog() != null) {
                            getDialog().dismiss();
                        }
                    }
                });
                // The task runs only once; cancelling here ends the timer's background thread once
                // the work has been posted.
                timer.cancel();
            }
        }, 5000);
    }

    @Override
    public void onDestroyView() {
        // The timer field is always set here, because onCreateView calls initView, which assigns
        // it before this method can run.
        timer.cancel();
        super.onDestroyView();
    }
}
