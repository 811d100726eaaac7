/*
 * Runs the logout sequence as a fragment with no view. When online, it deletes the device's GCM id
 * on the server, then unregisters GCM locally and calls the logout endpoint. When that call
 * finishes, it clears the cached user, the stored preferences and the database, signs out of
 * Google or Facebook by login type, and restarts StartScreenActivity. Each step starts in the
 * previous step's callback, so the order is fixed and no step waits on a success code.
 */
package tcx.mobidev.bible.startscreen;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;

import tcx.mobidev.bible.R;
import tcx.mobidev.bible.apis.ApiService;
import tcx.mobidev.bible.asyntask.DeleteGCMAsyncTask;
import tcx.mobidev.bible.asyntask.MetaAsyncTask;
import tcx.mobidev.bible.common.Common;
import tcx.mobidev.bible.database.DatabaseHandler;
import tcx.mobidev.bible.ulti.ConnectionUtil;
import tcx.mobidev.bible.ulti.LogUtil;
import tcx.mobidev.bible.ulti.SharePreference;

public class LogOutFragment extends Fragment implements MetaAsyncTask.OnMetaAsyncTaskListener, DeleteGCMAsyncTask.IDeleteGCMAsyncTask {
    private static final String TAG = LogOutFragment.class.getSimpleName();

    public static final String TYPE_LOGOUT = "logout";
    private DeleteGCMAsyncTask mDeleteGCMAsyncTask;
    /**
     * Holds the login type read from the arguments; it is empty when no arguments were given.
     */
    private String isTypeLogOut = "";

    public LogOutFragment newInstance(String isTypeLogOut) {
        LogOutFragment fragment = new LogOutFragment();
        Bundle args = new Bundle();
        args.putString(TYPE_LOGOUT, isTypeLogOut);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The value is null if the key is missing from the Bundle, which onMetaAsyncTaskFinish
        // guards against.
        if (getArguments() != null) {
            isTypeLogOut = getArguments().getString(TYPE_LOGOUT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (!ConnectionUtil.isConnected(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.please_check_again), Toast.LENGTH_SHORT).show();
        } else {
            deleteGCM_ID();
        }
        // Returning null gives the fragment no view; it only starts the work.
        return null;
    }

    @Override
    public void onMetaAsyncTaskFinish(boolean isSuccess, String message) {
        // Local data is cleared whatever isSuccess says, so logout goes through even when the
        // server call fails.
        clearData();
        // With a null type the data is cleared but no screen restart follows; an empty type
        // restarts without a provider sign-out.
        if (isTypeLogOut != null) {
            if (isTypeLogOut.equals("google")) {
                callGoogleLogout();
            } else if (isTypeLogOut.equals("facebook")) {
                callFacebookLogout();
            }
            SignUpFragment.IS_TYPE_LOGIN = "";
            SharePreference.writeString(getActivity(), "SAVE_ACCESS_TOKEN", "");
            Intent intent = new Intent(getActivity(), StartScreenActivity.class);
            intent.putExtra(TYPE_LOGOUT, true);
            startActivity(intent);
            // Finishing this activity after starting the new one takes the logged-in screen off
            // the back stack.
            getActivity().finish();

        }
    }

    /**
     * Resets the static session fields in Common and overwrites the stored session preferences
     * with empty strings, then wipes the tables through DatabaseHandler.
     */
    private void clearData() {
        Common.PASSWORD = "";
        Common.FULLNAME = "";
        Common.LOCATION = "";
        Common.AVATAR = "";
        Common.ID_USER = "";
        Common.ACCESS_TOKEN = "";
        SharePreference.writeString(getActivity(), "PASSWORD", "");
        SharePreference.writeString(getActivity(), "EMAIL", "");
        SharePreference.writeString(getActivity(), "FULLNAME", "");
        SharePreference.writeString(getActivity(), "LOCATION", "");
        SharePreference.writeString(getActivity(), "AVATAR", "");
        SharePreference.writeString(getActivity(), "ID", "");
        SharePreference.writeString(getActivity(), "SAVE_ACCESS_TOKEN", "");
        SharePreference.writeString(getActivity(), "LOGINFACBOOK", "");
        SharePreference.writeString(getActivity(), "KEY_CURRENT_DAY", "");

        DatabaseHandler databaseHandler = new DatabaseHandler(getActivity());
        databaseHandler.removeAllTable();
    }

    private void callFacebookLogout() {
        LoginManager.getInstance().logOut();
    }

    private void callGoogleLogout() {
        // Both blocks run only while the shared LoginGooglePlus client is connected. The first
        // revokes access; the second clears the account and cycles the connection if the client is
        // still up.
        if(LoginGooglePlus.mGoogleApiClient!=null && LoginGooglePlus.mGoogleApiClient.isConnected()){
            Plus.AccountApi.clearDefaultAccount(LoginGooglePlus.mGoogleApiClient);
            Plus.AccountApi.revokeAccessAndDisconnect(LoginGooglePlus.mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    LogUtil.e("devLog","callGoogleLogout");
                }
            });
        }
        if(LoginGooglePlus.mGoogleApiClient!=null && LoginGooglePlus.mGoogleApiClient.isConnected()){
            Plus.AccountApi.clearDefaultAccount(LoginGooglePlus.mGoogleApiClient);
            LoginGooglePlus.mGoogleApiClient.disconnect();
            LoginGooglePlus.mGoogleApiClient.connect();
        }

    }

    public void deleteGCM_ID() {
        // A delete that is still running is not started twice.
        if (mDeleteGCMAsyncTask == null || mDeleteGCMAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
            // The request uses the device id held in Common.
            mDeleteGCMAsyncTask = new DeleteGCMAsyncTask(getActivity(), this, null, Common.DEVICE_ID);
            mDeleteGCMAsyncTask.execute();
        }
    }

    @Override
    public void onIDeleteGCMFinish(int code, String message) {
        LogUtil.i(TAG, "===>" + code);
        LogUtil.i(TAG, "===>" + message);
        // GCM is unregistered and the logout call made whatever code the delete returned.
        GCMRegistrar.unregister(getActivity());
        MetaAsyncTask metaAsyncTask = new MetaAsyncTask(getActivity(), ApiService.ApiRequestionType.TYPE_DELETE, "https://203.0.113.10/api/auth/logout", true, this);
        metaAsyncTask.execute();
    }
}
