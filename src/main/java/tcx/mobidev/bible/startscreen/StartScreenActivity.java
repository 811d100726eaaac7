package tcx.mobidev.bible.startscreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import tcx.mobidev.bible.MainActivity;
import tcx.mobidev.bible.R;
import tcx.mobidev.bible.common.Common;
import tcx.mobidev.bible.ulti.SharePreference;

/**
 * Launcher: welcome pages, sign up, sign in and forgot password in one fragment container.
 * Extra "signup" opens sign-up, extra "logout" opens sign-in; without either, a user who has
 * already passed the start screen or is signed in goes straight on to MainActivity.
 */
public class StartScreenActivity extends FragmentActivity implements IStartScreenActivity {

    /**
     * When true, FirstViewFragment hides its bottom bar once and resets this.
     */
    public static boolean isSkipAtTheFirstTime = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean isSignUp = intent.getBooleanExtra("signup", false);
        boolean isLogOut = intent.getBooleanExtra("logout", false);
        if (!isSignUp && !isLogOut
                && (!SharePreference.readBoolean(this, SharePreference.KEY_NOT_FIRST_TIME, true)
                || !Common.ACCESS_TOKEN.equals(""))) {
            close();
            return;
        }
        setContentView(R.layout.activity_start_screen);
        if (savedInstanceState == null) {
            if (isSignUp) {
                replaceFragment(new SignUpFragment(), false);
            } else if (isLogOut) {
                replaceFragment(new SignInFragment().newInstance(true), false);
            } else {
                replaceFragment(new FirstViewFragment(), false);
            }
        }
    }

    @Override
    public void replaceFragment(Fragment fragment, boolean isAddToBackStack) {
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
            if (isAddToBackStack)
                fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.start_screen_container, fragment);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException ex) {

        }
    }

    @Override
    public void onSignUpClick() {
        replaceFragment(new SignUpFragment(), true);
    }

    @Override
    public void onSignInClick() {
        replaceFragment(new SignInFragment().newInstance(false), true);
    }

    @Override
    public void onForgotPasswordClick() {
        replaceFragment(new ForgotPasswordFragment(), true);
    }

    /**
     * Called after a sign-in or sign-up has started MainActivity.
     */
    @Override
    public void finishStartScreen() {
        finish();
    }

    /**
     * Pops the back stack, or shows the welcome pages when it is empty.
     */
    @Override
    public void onBack() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            replaceFragment(new FirstViewFragment(), false);
        }
    }

    /**
     * Goes on to MainActivity as a guest.
     */
    @Override
    public void close() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onClickPrivacyPolicy(Fragment fragment, boolean isAddToBackStack) {
        replaceFragment(fragment, isAddToBackStack);
    }

    /**
     * super delivers results of requests a fragment started (Facebook login); results of requests
     * the activity started (Google's resolution, 1001) go to the fragment shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode & 0xffff0000) == 0) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.start_screen_container);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
