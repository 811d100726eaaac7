/*
 * Sign-up screen fragment that offers three routes into the app. The email form is checked and
 * then sent through SignUpAsyncTask. The Facebook button runs the Facebook SDK login, fetches the
 * email with a Graph "me" request and then starts SignInFacebookAsyncTask. The Google button hands
 * off to CheckService. Whenever a route reports success, the fragment opens MainActivity and asks
 * the host activity to close the start screen. The host, cast to IStartScreenActivity when the
 * fragment attaches, also handles back, close and the in-app pages for the privacy policy and the
 * terms of service. Running tasks are cancelled when the view is destroyed.
 */
package tcx.mobidev.bible.startscreen;

import android.app.Activity;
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
import tcx.mobidev.bible.apis.ApiService;
import tcx.mobidev.bible.asyntask.SignUpAsyncTask;
import tcx.mobidev.bible.leftmenu.setting.LearnMoreFragment;
import tcx.mobidev.bible.ulti.ConnectionUtil;
import tcx.mobidev.bible.ulti.KeyboardUtil;
import tcx.mobidev.bible.ulti.LogUtil;
import tcx.mobidev.bible.ulti.NotifiUtil;
import tcx.mobidev.bible.ulti.SharePreference;

public class SignUpFragment extends Fragment implements View.OnClickListener, SignUpAsyncTask.OnSignUpListener, SignInFacebookAsyncTask.OnLoginFacebookListener {

    private TextView txtPrivacypolicy, txtTermofservice;
    private ImageView imgBack, imgClose;
    private EditText edtUserName, edtEmail, edtPass;
    private CallbackManager callbackManager;
    private String email;
    private TextView txtSingUp, txtSingUpWithFacebook, txtSingUpWithGoogle;

    private IStartScreenActivity iStartScreenActivity;

    SignInFacebookAsyncTask signInFacebookAsyncTask;
    private SignUpAsyncTask signUpAsyncTask;

    private String fb_access_token;
    private String user_ID;

    private static final int PROFILE_PIC_SIZE = 400;
    private static final String TAG = "MainActivity";
    private ImageView imageView;

    /**
     * Static, so the value is shared by every instance. It is set to "facebook" when a Facebook
     * sign-in finishes.
     */
    public static String IS_TYPE_LOGIN = "";


    /**
     * If the host does not implement IStartScreenActivity, the cast fails, the exception is
     * printed and the field stays null. That is why every use of iStartScreenActivity is
     * null-checked.
     */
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
    }

    private static final int RC_SIGN_IN = 0;

    /**
     * init must run before setEvent, because setEvent attaches listeners to the views that init
     * looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup, container, false);
        init(view);
        setValue();
        setEvent();
        return view;
    }

    private void init(View view) {
        imgBack = (ImageView) view.findViewById(R.id.fragment_signup_imgBack);
        imgClose = (ImageView) view.findViewById(R.id.fragment_signup_imgClose);

        edtUserName = (EditText) view.findViewById(R.id.fragment_signup_et_user_name);
        edtEmail = (EditText) view.findViewById(R.id.fragment_signup_et_email);
        edtPass = (EditText) view.findViewById(R.id.fragment_signup_et_pass);

        txtSingUp = (TextView) view.findViewById(R.id.fragment_firstview_txtSignUp);
        txtSingUpWithFacebook = (TextView) view.findViewById(R.id.fragment_firstview_txtSignUpFacebook);
        txtSingUpWithGoogle = (TextView) view.findViewById(R.id.fragment_firstview_txt_SignInGoogle);

        imageView = (ImageView) view.findViewById(R.id.spinnerImageView);
        // The spinner animation is started here but kept invisible; the same view is passed to
        // SignUpAsyncTask together with the sign-up button.
        AnimationDrawable spinner = (AnimationDrawable) imageView
                .getBackground();
        spinner.start();
        imageView.setVisibility(View.INVISIBLE);

        txtPrivacypolicy = (TextView) view.findViewById(R.id.fragment_signup_privacypolicy);
        txtTermofservice = (TextView) view.findViewById(R.id.fragment_signup_txt_termofservice);
    }

    private void setValue() {
    }

    private void setEvent() {
        txtTermofservice.setOnClickListener(this);
        txtPrivacypolicy.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        imgClose.setOnClickListener(this);

        txtSingUp.setOnClickListener(this);

        // The Facebook and Google buttons use their own listeners and do not go through the
        // onClick switch.
        txtSingUpWithFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginFBAutomatic();
            }
        });

        txtSingUpWithGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Google route runs through CheckService with the host interface, not through
                // this fragment's callbacks.
                CheckService.checkGoogleService(getActivity(), iStartScreenActivity);

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The Facebook SDK gets its login result only through this forwarding. callbackManager stays
     * null until loginFBAutomatic has run once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each click creates a new CallbackManager and registers the callback with it before login
     * starts. On success the token and user id are kept in fields, because loginWithFacebook reads
     * them later from inside the Graph callback.
     */
    private void loginFBAutomatic() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        fb_access_token = loginResult.getAccessToken().getToken();
                        user_ID = loginResult.getAccessToken().getUserId();

                        //Get email facebook
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {

                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        try {
                                            // If the profile has no "email", getString throws
                                            // JSONException. The exception is only printed, so the
                                            // sign-in stops without a message to the user.
                                            email = object.getString("email");
                                            loginWithFacebook();

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                });
                        Bundle parameters = new Bundle();
                        // Asks for email explicitly, because the me request's callback reads it.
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
        // The login dialog only opens here; its result comes back through onActivityResult to the
        // callback registered above.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends", "email"));
    }

    /**
     * Returns silently if a Facebook task is still running, so repeated callbacks cannot start a
     * second request.
     */
    private void loginWithFacebook() {
        //check connection
        if (!ConnectionUtil.isConnected(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.please_check_again), Toast.LENGTH_SHORT).show();
            return;
        }

        if (signInFacebookAsyncTask != null && signInFacebookAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        // No view is passed, so nothing on screen is disabled while this task runs.
        signInFacebookAsyncTask = new SignInFacebookAsyncTask(getActivity(), user_ID, fb_access_token, SignUpFragment.this, null);
        signInFacebookAsyncTask.execute();
    }

    @Override
    public void onLoginFacebookFinish(boolean isSuccess, String message, String id_user) {
        // The login type and the preference flag are written whether isSuccess is true or false.
        IS_TYPE_LOGIN = "facebook";
        SharePreference.writeString(getActivity(), "LOGINFACBOOK", "true");
        checkSessionFacebook(isSuccess, message);
    }

    private void checkSessionFacebook(boolean isSuccess, String message) {
        // On failure nothing happens, and the user stays on this screen without a message.
        if (isSuccess) {
            LogUtil.e("+++---___");
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("KEY_FROM_STARTSCREEN", true);
            startActivity(intent);

            if (iStartScreenActivity != null) {
                iStartScreenActivity.finishStartScreen();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling with interruption means a finished request no longer delivers its result to a
        // fragment whose views are gone; each reference is cleared only after its task is
        // cancelled.
        if (signInFacebookAsyncTask != null && signInFacebookAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            signInFacebookAsyncTask.cancel(true);
            signInFacebookAsyncTask = null;
        }
        if (signUpAsyncTask != null && signUpAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            signUpAsyncTask.cancel(true);
            signUpAsyncTask = null;
        }
    }

    private void onClickSignUp(String displayname, String email, String password) {

        // Rejects only when all three fields are empty. onClick has already required each trimmed
        // field to be non-empty before calling this.
        if(displayname.equals("") && email.equals("") && password.equals("")){
            Toast.makeText(getActivity(), getString(R.string.please_fill_full_info), Toast.LENGTH_LONG).show();
        }
        else {
            KeyboardUtil.hideKeyboard(getActivity(), edtEmail);
            signUpAsyncTask = new SignUpAsyncTask(getActivity(), displayname, email, password, this, imageView, txtSingUp);
            signUpAsyncTask.execute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_firstview_txtSignUp: {
                // Values are trimmed before the check, so a field holding only spaces, such as "
                // ", counts as empty and shows the fill-in message.
                if (!edtUserName.getText().toString().trim().equals("") && !edtEmail.getText().toString().trim().equals("") && !edtPass.getText().toString().trim().equals("")) {

                    //check connection
                    if (!ConnectionUtil.isConnected(getActivity())) {
                        Toast.makeText(getActivity(), getString(R.string.please_check_again), Toast.LENGTH_SHORT).show();
                        // This break ends the whole switch, so no sign-up starts while offline.
                        break;
                    }

                    onClickSignUp(edtUserName.getText().toString().trim(), edtEmail.getText().toString().trim(), edtPass.getText().toString().trim());
                    break;
                }
                else {
                    Toast.makeText(getActivity(), getString(R.string.please_fill_full_info), Toast.LENGTH_SHORT).show();
                    break;
                }
            }

            case R.id.fragment_signup_imgBack:
                if (iStartScreenActivity != null) {
                    iStartScreenActivity.onBack();
                }
                break;
            case R.id.fragment_signup_imgClose:
                if (iStartScreenActivity != null) {
                    iStartScreenActivity.close();
                }
                break;
            case R.id.fragment_signup_privacypolicy: {
                String urlWeb = "";

                // The language defaults to "en". Only "pt" and "es" have their own policy page,
                // and any other value, such as "fr", gets the default page.
                String currentLanguage = SharePreference.readString(getActivity(), "locale_override", "en");

                if (currentLanguage.equals("pt")) {
                    urlWeb = "https://www.iubenda.com/privacy-policy/900673";
                } else if (currentLanguage.equals("es")) {
                    urlWeb = "https://www.iubenda.com/privacy-policy/685682";
                } else {
                    urlWeb = "https://www.iubenda.com/privacy-policy/380661";
                }


                if (iStartScreenActivity != null) {
                    // The page opens in-app as a LearnMoreFragment, titled with the link's own
                    // text.
                    iStartScreenActivity.onClickPrivacyPolicy(new LearnMoreFragment().newInstance(urlWeb, txtPrivacypolicy.getText().toString()), true);

                }

                break;
            }
            case R.id.fragment_signup_txt_termofservice: {

                // The lang parameter follows the same language rule as the privacy policy: "es"
                // gives "?lang=es", while "fr" falls back to "?lang=en".
                String urlWeb = ApiService.serverUrl("http://203.0.113.10/term.php");

                String currentLanguage = SharePreference.readString(getActivity(), "locale_override", "en");

                if (currentLanguage.equals("pt")) {
                    urlWeb = urlWeb + "?lang=" + "pt";
                } else if (currentLanguage.equals("es")) {
                    urlWeb = urlWeb + "?lang=" + "es";
                } else {
                    urlWeb = urlWeb + "?lang=" + "en";
                }


                if (iStartScreenActivity != null) {
                    iStartScreenActivity.onClickPrivacyPolicy(new LearnMoreFragment().newInstance(urlWeb, getString(R.string.termsofService)), true);

                }

                break;
            }
        }

    }

    /**
     * Success opens MainActivity with KEY_FROM_STARTSCREEN set to true and closes the start
     * screen. Failure shows the server's message as a toast.
     */
    @Override
    public void onSignUpFinish(boolean isSuccess, String message) {
        if (isSuccess) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("KEY_FROM_STARTSCREEN", true);
            startActivity(intent);

            if (iStartScreenActivity != null) {
                iStartScreenActivity.finishStartScreen();
            }
        } else {
            NotifiUtil.showToast(getActivity(), message);
        }
    }
}
