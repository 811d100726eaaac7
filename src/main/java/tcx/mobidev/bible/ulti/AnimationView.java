/*
 * Static helpers that play a 500 ms TranslateAnimation on a view and then set its visibility.
 * showViewFromTop slides the view down 200 pixels into place and makes it VISIBLE. The other
 * methods slide it out of place, by 200 pixels upward or by its own width or height, and set it
 * GONE.
 */
package tcx.mobidev.bible.ulti;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationView {

	// animation
	private static final int DURATION = 500;

	/**
	 * Slides the view in from above and makes it visible.
	 */
	public static void showViewFromTop(View v) {
		// The offsets are in pixels, so the view starts 200 px above its laid-out spot and ends on
		// it. setFillAfter keeps the final position once the animation stops.
		Animation show = new TranslateAnimation(0, 0, -200, 0);
		show.setDuration(DURATION);
		show.setFillAfter(true);
		// Visibility is set right after startAnimation, without waiting for the 500 ms to end.
		v.startAnimation(show);
		v.setVisibility(View.VISIBLE);
	}

	public static void hideViewToTop(View v) {
		Animation show = new TranslateAnimation(0, 0, 0, -200);
		show.setDuration(DURATION);
		show.setFillAfter(true);
		v.startAnimation(show);
		v.setVisibility(View.GONE);
	}

	public static void slideToRight(View v) {
		// getWidth() is 0 until the view has been laid out, and then the slide covers no distance.
		Animation show = new TranslateAnimation(0, v.getWidth(), 0, 0);
		show.setDuration(DURATION);
		show.setFillAfter(true);
		v.startAnimation(show);
		v.setVisibility(View.GONE);
	}

	public static void slideToLeft(View v) {
		Animation show = new TranslateAnimation(0, -v.getWidth(), 0, 0);
		show.setDuration(DURATION);
		show.setFillAfter(true);
		v.startAnimation(show);
		v.setVisibility(View.GONE);
	}

	public static void slideToBottom(View v) {
		Animation show = new TranslateAnimation(0, 0, 0, v.getHeight());
		show.setDuration(DURATION);
		show.setFillAfter(true);
		v.startAnimation(show);
		v.setVisibility(View.GONE);
	}
	public static void slideToTop(View v) {
		Animation show = new TranslateAnimation(0, 0, 0, -v.getHeight());
		show.setDuration(DURATION);
		show.setFillAfter(true);
		v.startAnimation(show);
		v.setVisibility(View.GONE);
	}

}
