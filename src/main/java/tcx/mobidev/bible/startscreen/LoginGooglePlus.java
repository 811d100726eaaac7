/*
 * Signs the user in through Google Plus and passes the result to the app's backend login.
 * onCreateView builds the shared static GoogleApiClient and onStart connects it. A failed
 * connection that has a resolution is resolved through startResolutionForResult with request code
 * 1001, and onActivityResult then either backs out or reconnects. Once connected,
 * getProfileInformation reads the profile and runs a background task that fetches an OAuth2 token
 * into ggAccessToken, after which loginWithGoogle hands token, email and name to
 * SignInGoogleAsyncTask. That task reports through onLoginGoogleFinish, which opens MainActivity
 * or goes back with a message, and onDestroyView cancels running tasks and drops the client.
 */
package tcx.mobidev.bible.startscreen;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.io.IOException;

import tcx.mobidev.bible.MainActivity;
import tcx.mobidev.bible.R;
import tcx.mobidev.bible.ulti.ConnectionUtil;
import tcx.mobidev.bible.ulti.LogUtil;

/**
 *Sign in with Google Plus
 */
public class LoginGooglePlus extends Fragment implements GoogleApiClient.OnConnectionFailedListener,
		GoogleApiClient.ConnectionCallbacks, SignInGoogleAsyncTask.ISignInGoogleAsyncTask {
	
	/**
	 * Pixel size written into the end of the profile photo URL in getProfileInformation.
	 */
	private static final int PROFILE_PIC_SIZE = 400;
	private static final int RC_SIGN_IN = 0;
	private IStartScreenActivity iStartScreenActivity;
	/**
	 * Public and static, so one client is shared by every instance of this class. onDestroyView
	 * sets it to null, so onStart and the connection callbacks rely on onCreateView having built
	 * it again.
	 */
	public static GoogleApiClient mGoogleApiClient;
	/**
	 * True while a resolution activity started by resolveSignInError is open, so
	 * onConnectionFailed doesn't start another one. Cleared when its result arrives or the intent
	 * fails to send.
	 */
	private boolean mIntentInProgress;
	private ProgressBar mlogin_google_progress;
	/**
	 * Last failed connection that had a resolution, kept by onConnectionFailed for
	 * resolveSignInError.
	 */
	private ConnectionResult mConnectionResult;

	private String personName = "";
	private String personPhotoUrl = "";
	private String personGooglePlusProfile = "";
	private String emailGoogle = "";
	/**
	 * Filled by the background token task; an empty value makes loginWithGoogle report failure.
	 */
	private String ggAccessToken = "";
	private String tag;

	private SignInGoogleAsyncTask mSignInGoogleAsyncTask;
	private AsyncTask<Void, String, String> mTokenTask;

	private static final String TAG = "LoginGooglePlus";

	@Override
	public void onAttach(Activity activity) {
		LogUtil.dd("onAttach");
		super.onAttach(activity);
		try {
			// Throws ClassCastException if the host activity doesn't implement
			// IStartScreenActivity; that is caught and printed, leaving iStartScreenActivity null.
			iStartScreenActivity = (IStartScreenActivity) activity;
			tag = TAG;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_login_google, container, false);

		mlogin_google_progress = (ProgressBar) view.findViewById(R.id.login_google_progress);
		// Build new google api client google plus login
		mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
				// Abstract method
				.addConnectionCallbacks(this)
				// Abstract method
				.addOnConnectionFailedListener(this)
				// Request for specific API
				.addApi(Plus.API)
				// Specific scope for requesting at OAuth2 token
				.addScope(Plus.SCOPE_PLUS_LOGIN).build();

		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		LogUtil.dd("onActivityResult");
		// 1001 is the request code passed to startResolutionForResult in resolveSignInError, so
		// only that resolution's result is handled here.
		if (requestCode == 1001) {
			mIntentInProgress = false;

			// A cancelled or failed resolution leaves the login screen; a successful one
			// reconnects so that onConnected can fire.
			if (responseCode != Activity.RESULT_OK) {
				iStartScreenActivity.onBack();
			} else if (!mGoogleApiClient.isConnecting()) {
				mGoogleApiClient.connect();
			}


		}
	}
	private void loginWithGoogle() {
		LogUtil.dd("loginWithGoogle");
		if (!ConnectionUtil.isConnected(getActivity())) {
			// Without a network the login ends at once as a failure, which hides the progress bar
			// and goes back.
			onLoginGoogleFinish(false, getString(R.string.please_check_again));
		} else {
			// While a sign-in request is still running this call does nothing, so a second token
			// result can't start a duplicate request.
			if (mSignInGoogleAsyncTask != null
					&& mSignInGoogleAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {

			} else {
				// An empty token means the token task failed, since ggAccessToken is only written
				// when getToken returns.
				if ((!ggAccessToken.equals(""))) {
					mSignInGoogleAsyncTask = new SignInGoogleAsyncTask(getActivity(),
							ggAccessToken, emailGoogle, personName, this, null);
					mSignInGoogleAsyncTask.execute();
				} else {
					onLoginGoogleFinish(false, getString(R.string.please_check_again));
				}
			}
		}
	}
	private void signInWithGplus() {
		LogUtil.dd("signInWithGplus");
		if (!mGoogleApiClient.isConnecting()) {
			resolveSignInError();
		}
	}

	/**
	 * Connects Google Play Services when the first activity is shown.
	 */
	@Override
	public void onStart() {
		LogUtil.dd("onStart");
		super.onStart();
		mGoogleApiClient.connect();
	}
	/**
	 * Disconnects Google Play Services when the activity is no longer in the
	 * foreground
	 */
	@Override
	public void onStop() {
		LogUtil.dd("onStop");
		super.onStop();
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
 	}

	/**
	 * Method to resolve any signin errors
	 */
	private void resolveSignInError() {
		LogUtil.dd("resolveSignInError");
		if (mConnectionResult.hasResolution()) {
			try {
				mIntentInProgress = true;
				if (mConnectionResult != null) {
					// Starts the activity that resolves the error; its result comes back to
					// onActivityResult with request code 1001.
					mConnectionResult.startResolutionForResult(getActivity(),
							1001);
				}
			} catch (IntentSender.SendIntentException e) {
				// When the intent can't be sent, clearing the flag and reconnecting lets
				// onConnectionFailed try again with a fresh result.
				mIntentInProgress = false;
				if (mGoogleApiClient != null) {
					mGoogleApiClient.connect();
				}
			}
		}
	}

	/**
	 * Get the profile information
	 * */
	@Override
	public void onConnected(Bundle arg0) {
		LogUtil.dd("onConnected");
		// Profile reading needs a connected client, so it starts only from here.
		getProfileInformation();
	}

	@Override
	public void onConnectionSuspended(int i) {
		LogUtil.dd("onConnectionSuspended");
		// Reconnects right after a suspension, so onConnected then reads the profile again.
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		LogUtil.dd("onConnectionFailed");
		// With no resolution, the Play Services error dialog for the error code is shown; with
		// one, it is resolved unless a resolution is already open.
		if (!result.hasResolution()) {
			GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(),
					getActivity(), 0).show();
		}
		else if (!mIntentInProgress) {
			// Store the ConnectionResult for later usage
			mConnectionResult = result;
			resolveSignInError();
		}
	}
	/**
	 * Fetching user's information name, email, profile pic
	 * */
	private void getProfileInformation() {
		try {
			Person currentPerson = null;
			// When getCurrentPerson returns null, a toast is shown and no token is fetched.
			if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
				currentPerson = Plus.PeopleApi
						.getCurrentPerson(mGoogleApiClient);
				personName = currentPerson.getDisplayName();
				personPhotoUrl = currentPerson.getImage().getUrl();
				personGooglePlusProfile = currentPerson.getUrl();
				emailGoogle = Plus.AccountApi.getAccountName(mGoogleApiClient);

				Log.e("GPLUS_DEBUG","Name: " + personName + ", plusProfile: " + personGooglePlusProfile
						+ ", email: " + emailGoogle + ", Image: " + personPhotoUrl);

				// getToken blocks, so it runs off the main thread. onPostExecute then calls
				// loginWithGoogle on the main thread whether or not a token was fetched.
				mTokenTask = new AsyncTask<Void, String, String>() {

					@Override
					protected String doInBackground(Void... params) {
						String scope = "oauth2:https://www.googleapis.com/auth/plus.login";

						String token = "";

						try {
							token = GoogleAuthUtil.getToken(
									getActivity(), emailGoogle, scope);
							// Written only on success; any of the caught exceptions leaves the
							// token empty, and loginWithGoogle treats that as failure.
							ggAccessToken = token;
						} catch (UserRecoverableAuthException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (GoogleAuthException e) {
							e.printStackTrace();
						}

						return token;

					}

					@Override
					protected void onPostExecute(String s) {
						super.onPostExecute(s);

						loginWithGoogle();
					}

				};
				// The task runs asynchronously, so the photo URL adjustment below happens right
				// after it is started. It swaps the last two characters for the size: a URL ending
				// in "sz=50" becomes one ending in "sz=400". A URL shorter than two characters
				// throws, and the surrounding catch prints it.
				mTokenTask.execute();

				// replace the trailing size value of the photo url with PROFILE_PIC_SIZE
				personPhotoUrl = personPhotoUrl.substring(0,
						personPhotoUrl.length() - 2)
						+ PROFILE_PIC_SIZE;
			} else {
				Toast.makeText(getActivity(),
						getString(R.string.person_information), Toast.LENGTH_LONG)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoginGoogleFinish(boolean isSuccess, String message) {

		// The progress bar is hidden on both outcomes.
		mlogin_google_progress.setVisibility(View.GONE);

		LogUtil.e(isSuccess + "");

		if (isSuccess) {
			getActivity().finish();
			// IS_TYPE_LOGIN is a static field on SignUpFragment; the Facebook path sets it to
			// "facebook".
			SignUpFragment.IS_TYPE_LOGIN = "google";
			LogUtil.e("+++---___");
			Intent intent = new Intent(getActivity(), MainActivity.class);
			intent.putExtra("KEY_FROM_STARTSCREEN", true);
			startActivity(intent);
		} else {
			iStartScreenActivity.onBack();
			Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling the running tasks stops their onPostExecute, which would otherwise reach this
		// fragment's views and activity after the view is gone.
		if (mSignInGoogleAsyncTask != null
				&& mSignInGoogleAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			mSignInGoogleAsyncTask.cancel(true);
			mSignInGoogleAsyncTask = null;
		}
		if (mTokenTask != null && mTokenTask.getStatus() == AsyncTask.Status.RUNNING) {
			mTokenTask.cancel(true);
			mTokenTask = null;
		}
		// Drops the shared client; onCreateView builds a new one when the view is created again.
		mGoogleApiClient = null;
		if (mlogin_google_progress != null) {
			if (mlogin_google_progress.getVisibility() == View.VISIBLE) {
				mlogin_google_progress.setVisibility(View.GONE);
			}
		}
	}
}
