/*
 * Collects an email for a password reset, sends it with ForgotPasswordAsyncTask when online, and
 * reports the server message in a toast. Back and close go to the host through
 * IStartScreenActivity, and a reply with code 200 also returns to the previous screen. The running
 * task is tracked so that repeated taps do not start a second request and leaving the view cancels
 * it.
 */
package tcx.mobidev.bible.startscreen;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import tcx.mobidev.bible.R;
import tcx.mobidev.bible.asyntask.ForgotPasswordAsyncTask;
import tcx.mobidev.bible.ulti.ConnectionUtil;

public class ForgotPasswordFragment extends Fragment implements View.OnClickListener, ForgotPasswordAsyncTask.IForgotPasswordAsyncTask {
    private static final String TAG = ForgotPasswordFragment.class.getSimpleName();
    private IStartScreenActivity iStartScreenActivity;
    private EditText edEmail;
    private ImageView imgBack, imgClose;
    private TextView txtSignUp;
    /**
     * Holds the task in flight, or the last one run; it is checked before starting another and
     * cancelled in onDestroyView.
     */
    private ForgotPasswordAsyncTask mForgotPasswordAsyncTask;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is only logged and leaves the host null, so every click handled below
            // then does nothing.
            iStartScreenActivity = (IStartScreenActivity) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        init(view);
        setValue();
        setEvent();
        return view;
    }

    private void init(View view) {
        imgBack = (ImageView) view.findViewById(R.id.fragment_signin_imgBack);
        imgClose = (ImageView) view.findViewById(R.id.fragment_forgot_imgClose);
        txtSignUp = (TextView) view.findViewById(R.id.fragment_firstview_txtSignUp);
        edEmail = (EditText) view.findViewById(R.id.fragment_firstview_edEmail);
    }

    private void setValue() {

    }

    private void setEvent() {
        imgBack.setOnClickListener(this);
        imgClose.setOnClickListener(this);
        txtSignUp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The view with this id is the submit action on this screen; an empty email is refused
            // with a toast before any request is made.
            case R.id.fragment_firstview_txtSignUp:
                if (iStartScreenActivity != null) {
                    if (edEmail.getText().toString().equals("")) {
                        Toast.makeText(getActivity(), getString(R.string.please_enter_your_email), Toast.LENGTH_SHORT).show();
                    } else {
                        forgotPassword(edEmail.getText().toString());
                    }
                }
                break;
            case R.id.fragment_signin_imgBack:
                if (iStartScreenActivity != null) {
                    iStartScreenActivity.onBack();
                }
                break;
            case R.id.fragment_forgot_imgClose:
                if (iStartScreenActivity != null) {
                    iStartScreenActivity.close();
                }
                break;
        }
    }

    public void forgotPassword(String email) {
        if (ConnectionUtil.isConnected(getActivity())) {
            // A new task starts only when none is running, so a second tap during a request is
            // ignored rather than queued.
            if (mForgotPasswordAsyncTask == null || mForgotPasswordAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
                mForgotPasswordAsyncTask = new ForgotPasswordAsyncTask(getActivity(), this, null, email);
                mForgotPasswordAsyncTask.execute();
            }
        } else {
            // Offline input is not kept for later; the user must tap again.
            Toast.makeText(getActivity(), getString(R.string.please_check_again), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only a running task is cancelled and dropped; a finished one stays referenced.
        if (mForgotPasswordAsyncTask != null && mForgotPasswordAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            mForgotPasswordAsyncTask.cancel(true);
            mForgotPasswordAsyncTask = null;
        }
    }

    @Override
    public void onForgotPasswordFinish(int code, String message) {
        // The server message shows for every reply, but only code 200 goes back, so on failure the
        // user stays on this screen to retry.
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        if (code == 200) {
            if (iStartScreenActivity != null) {
                iStartScreenActivity.onBack();
            }
        }
    }
}
