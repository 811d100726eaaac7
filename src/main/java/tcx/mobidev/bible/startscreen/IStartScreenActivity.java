/*
 * Callbacks the start screen fragments use to ask the host activity for navigation, fragment swaps
 * and closing.
 */
package tcx.mobidev.bible.startscreen;

import android.support.v4.app.Fragment;

public interface IStartScreenActivity {
    void replaceFragment(Fragment fragment, boolean isAddToBackStack);
    void onSignUpClick();
    void onSignInClick();
    void onForgotPasswordClick();
    void finishStartScreen();
    void onBack();
    void close();
    void onClickPrivacyPolicy(Fragment fragment, boolean isAddToBackStack);
}
