/*
 * Shows the start flow's email and password sign-in screen and also starts Facebook and Google
 * sign-in. Email sign-in runs SignInAsyncTask. Facebook sign-in runs the SDK login, then a Graph
 * "me" request, then SignInFacebookAsyncTask. Both report to callbacks here that open MainActivity
 * and ask the host to finish the start screen, or else show the error. The Google button hands off
 * to CheckService with the host activity. The host must implement IStartScreenActivity, and the
 * fragment must be created through newInstance because onCreate reads the logout flag from its
 * arguments.
 */
package tcx.mobidev.bible.startscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import tcx.mobidev.bible.MainActivity;
import tcx.mobidev.bible.R;
import tcx.mobidev.bible.asyntask.SignInAsyncTask;
import tcx.mobidev.bible.ulti.ConnectionUtil;
import tcx.mobidev.bible.ulti.KeyboardUtil;
import tcx.mobidev.bible.ulti.LogUtil;
import tcx.mobidev.bible.ulti.SharePreference;

public class SignInFragment extends Fragment implements View.OnClickListener, SignInAsyncTask.OnLoginListener,
		SignInFacebookAsyncTask.OnLoginFacebookListener {

	private TextView txtSignIn, txtSignInFacebook, txtSignInGoogle, txtForgotPassword;
	private ImageView imgBack, imageView, imgClose;
	private static final String TAG = "SignInFragment";
	private EditText edtEmail, edtPass;
	private IStartScreenActivity iStartScreenActivity;
	private Context mContext;
	private CallbackManager callbackManager;
	/**
	 * True when the screen is shown after logging out; setValue then leaves the password field
	 * empty.
	 */
	private Boolean isLogOut = false;
	public static final String KEY_LOG_OUT = "logout";

	/**
	 * An instance method, so it is called on an existing SignInFragment; it returns a new fragment
	 * carrying the flag under KEY_LOG_OUT.
	 */
	public SignInFragment newInstance(Boolean isLogOut) {
		SignInFragment fragment = new SignInFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean(KEY_LOG_OUT, isLogOut);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			iStartScreenActivity = (IStartScreenActivity) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// getArguments() holds this flag only when the fragment came from newInstance.
		this.isLogOut = getArguments().getBoolean(KEY_LOG_OUT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_signin, container, false);
		init(view);
		setValue();
		setEvent();
		return view;
	}

	private void init(View v) {
		txtSignInGoogle = (TextView) v.findViewById(R.id.fragment_firstview_txt_SignInGoogle);
		imgBack = (ImageView) v.findViewById(R.id.fragment_signin_imgBack);
		txtForgotPassword = (TextView) v.findViewById(R.id.fragment_signin_txtForgotPassword);
		txtSignIn = (TextView) v.findViewById(R.id.fragment_firstview_SignIn);
		txtSignInFacebook = (TextView) v.findViewById(R.id.fragment_firstview_txt_SignInFacebook);
		edtEmail = (EditText) v.findViewById(R.id.fragment_firstview_edt_email);
		edtPass = (EditText) v.findViewById(R.id.fragment_firstview_edt_pass);
		imageView = (ImageView) v.findViewById(R.id.spinnerImageView);
		imgClose = (ImageView) v.findViewById(R.id.fragment_signin_imgClose);

		// get the background, which has been compiled to an AnimationDrawable
		// object
		AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
		spinner.start();
		imageView.setVisibility(View.INVISIBLE);
	}

	private void setValue() {
		// Prefills the form from the last saved login. Facebook login saves an empty PASSWORD, so
		// after it only the email is filled.
		if (SharePreference.getPreferences(getActivity()).getString("EMAIL", "").equals("")) {

		} else {
			edtEmail.setText(SharePreference.getPreferences(getActivity()).getString("EMAIL", ""));
			edtPass.setText(SharePreference.getPreferences(getActivity()).getString("PASSWORD", ""));
		}
		// Applied after the prefill, so a logout clears the saved password from the field.
		if (isLogOut) {
			edtPass.setText("");
		}
	}

	private void setEvent() {
		imgBack.setOnClickListener(this);
		txtForgotPassword.setOnClickListener(this);
		imgClose.setOnClickListener(this);
		txtSignInFacebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loginFBAutomatic();
			}
		});
		txtSignIn.setOnClickListener(this);
		txtSignInGoogle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Google sign-in is handed to CheckService together with the host activity.
				CheckService.checkGoogleService(getActivity(),
						iStartScreenActivity);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each navigation case does nothing if the host didn't implement IStartScreenActivity,
		// since onAttach leaves the field null then.
		case R.id.fragment_signin_imgBack:
			if (iStartScreenActivity != null) {
				iStartScreenActivity.onBack();
			}
			break;
		case R.id.fragment_signin_imgClose:
			if (iStartScreenActivity != null) {
				iStartScreenActivity.close();
			}
			break;
		case R.id.fragment_signin_txtForgotPassword:
			if (iStartScreenActivity != null) {
				iStartScreenActivity.onForgotPasswordClick();
			}
			break;

		case R.id.fragment_firstview_SignIn:
			KeyboardUtil.hideKeyboard(getActivity(), edtPass);
			// Both fields must be non-empty. The email is trimmed before sending, but the password
			// is sent as typed.
			if (!edtEmail.getText().toString().equals("") && !edtPass.getText().toString().equals("")) {
				if (!ConnectionUtil.isConnected(getActivity())) {
					Toast.makeText(getActivity(), getString(R.string.please_check_again),
							Toast.LENGTH_SHORT).show();
				} else {
					// The spinner stays visible until onLoginFinish hides it. txtSignIn is passed
					// to the task along with this listener.
					imageView.setVisibility(View.VISIBLE);
					mLoginAsyncTask = new SignInAsyncTask(getActivity(), edtEmail
							.getText().toString().trim(), edtPass.getText().toString(),
							this, null, txtSignIn);
					mLoginAsyncTask.execute();
				}
			} else {
				Toast.makeText(getActivity(), getString(R.string.please_fill_full_info),
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	SignInFacebookAsyncTask signInFacebookAsyncTask;
	private SignInAsyncTask mLoginAsyncTask;

	@Override
	public void onLoginFinish(boolean isSuccess, String message) {
		// The spinner is hidden on both outcomes.
		imageView.setVisibility(View.INVISIBLE);
		if (isSuccess) {
			Intent intent = new Intent(getActivity(), MainActivity.class);
			intent.putExtra("KEY_FROM_STARTSCREEN", true);
			// MainActivity is started before the host is asked to finish the start screen.
			startActivity(intent);
			if (iStartScreenActivity != null) {
				iStartScreenActivity.finishStartScreen();
			}
		} else {
			Toast.makeText(getActivity(), message.toString(), Toast.LENGTH_SHORT).show();
		}

	}

	private String fb_access_token, user_ID;

	/**
	 * Each tap creates a new CallbackManager and registers the callback on it. onActivityResult
	 * must forward results to this manager for the callback to run.
	 */
	private void loginFBAutomatic() {
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(final LoginResult loginResult) {
						// Token and user id are kept in fields because the Graph callback runs
						// later and loginWithFacebook reads them from there.
						fb_access_token = loginResult.getAccessToken().getToken();
						user_ID = loginResult.getAccessToken().getUserId();

						GraphRequest request = GraphRequest.newMeRequest(
								loginResult.getAccessToken(),
								new GraphRequest.GraphJSONObjectCallback() {
									@Override
									public void onCompleted(JSONObject object, GraphResponse response) {
										try {
											// getString throws if the response has no "email" key;
											// the exception is printed and the backend login
											// doesn't start.
											email = object.getString("email");
											loginWithFacebook();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});

						Bundle parameters = new Bundle();
						// Asks Graph only for id, name and email.
						parameters.putString("fields", "id,name,email");
						request.setParameters(parameters);
						request.executeAsync();

					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onError(FacebookException exception) {
					}
				});

		// Starts the SDK login from this fragment, so its result returns to this fragment's
		// onActivityResult.
		LoginManager.getInstance().logInWithReadPermissions(SignInFragment.this, Arrays.asList("public_profile", "user_friends", "email"));
	}

	private String email;

	/**
	 * Sends only user_ID and fb_access_token; the email read from Graph is kept in a field but not
	 * passed on. The call is ignored while an earlier Facebook request is still running.
	 */
	private void loginWithFacebook() {
		if (!ConnectionUtil.isConnected(getActivity())) {
			Toast.makeText(getActivity(), getString(R.string.please_check_again),
					Toast.LENGTH_SHORT).show();
		} else {
			if (signInFacebookAsyncTask != null
					&& signInFacebookAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {

			} else {
				signInFacebookAsyncTask = new SignInFacebookAsyncTask(getActivity(),
						user_ID, fb_access_token, this, null);
				signInFacebookAsyncTask.execute();
			}
		}
	}

	@Override
	public void onLoginFacebookFinish(boolean isSuccess, String message, String idAvatar) {

		// The login type and the LOGINFACBOOK preference are set on every finish, failed ones
		// included.
		SignUpFragment.IS_TYPE_LOGIN = "facebook";
		SharePreference.writeString(mContext, "LOGINFACBOOK", "true");

		checkSessionFacebook(isSuccess, message);
	}

	/**
	 * Opens the main screen after a successful Facebook login, otherwise
	 * shows the message
	 */
	private void checkSessionFacebook(boolean isSuccess, String message) {
		if (isSuccess) {
			LogUtil.e("+++---___");
			Intent intent = new Intent(mContext, MainActivity.class);
			intent.putExtra("KEY_FROM_STARTSCREEN", true);
			startActivity(intent);
			if (iStartScreenActivity != null) {
				iStartScreenActivity.finishStartScreen();
			}
		} else {
			Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Running tasks are cancelled so that their onPostExecute can't call back into a fragment
		// that has no view.
		if (signInFacebookAsyncTask != null
				&& signInFacebookAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			signInFacebookAsyncTask.cancel(true);
			signInFacebookAsyncTask = null;
		}
		if (mLoginAsyncTask != null
				&& mLoginAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			mLoginAsyncTask.cancel(true);
			mLoginAsyncTask = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// callbackManager stays null until the Facebook button has been tapped, so until then
		// results go only to super.
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}
}
