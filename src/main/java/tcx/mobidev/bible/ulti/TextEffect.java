/*
 * Renders a verse string into a TextView with a leading-margin span over the whole text and, on
 * the range start to end, either an underline, a line-background highlight or nothing, plus a text
 * color chosen from the stored day or night setting. Each call builds a new spannable from the
 * plain string and replaces the view's text, so spans from an earlier call are not kept.
 */
package tcx.mobidev.bible.ulti;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import tcx.mobidev.bible.widget.BetterHighlightSpan;
import tcx.mobidev.bible.widget.CustomLeadingMarginSpan;

public class TextEffect {

	public static void setUnderLineText(Context context, TextView textview,
			String strcontent, int start, int end, int margin) {
		SpannableString spanText = new SpannableString(strcontent);
		spanText.setSpan(new UnderlineSpan(), start, end, 0);
		spanText.setSpan(new CustomLeadingMarginSpan(1, margin), 0,
				strcontent.length(), 0);

		spanText.setSpan(setTextColor(context), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		textview.setText(spanText);
	}

	public static void unSetUnderLineText(Context context, TextView textview,
			String strcontent, int start, int end, int margin) {
		SpannableString spanText = new SpannableString(strcontent);
		// A plain Object span marks the range without drawing anything, so only the margin and the
		// color stay visible.
		spanText.setSpan(new Object(), start, end, 0);
		spanText.setSpan(new CustomLeadingMarginSpan(1, margin), 0,
				strcontent.length(), 0);

		spanText.setSpan(setTextColor(context), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textview.setText(spanText);
	}

	public static void setHighLightTextView(Context context, TextView textview,
			String strcontent, int start, int end, int color, int margin) {
		Spannable spanText = Spannable.Factory.getInstance().newSpannable(strcontent);
		spanText.setSpan(
				new CustomLeadingMarginSpan(1, margin), 0,
				strcontent.length(), 0);
		// The view is passed in so the highlight can size its box from the view's text size.
		spanText.setSpan(new BetterHighlightSpan(color, margin, textview),
				start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		spanText.setSpan(setTextColor(context), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		textview.setText(spanText);
	}

	/**
	 * The day flag is checked first, so it wins when both flags are true, and with neither flag
	 * set the result is null.
	 */
	private static ForegroundColorSpan setTextColor(Context context) {
		ForegroundColorSpan colorSpan = null;

		if (SharePreference.getPreferences(context).getBoolean(
				SharePreference.SAVE_BACKGROUND_DAY, false)) {
			colorSpan = new ForegroundColorSpan(Color.BLACK);
		} else if (SharePreference.getPreferences(context).getBoolean(
				SharePreference.SAVE_BACKGROUND_NIGHT, false)) {
			colorSpan = new ForegroundColorSpan(Color.WHITE);
		}

		return colorSpan;
	}
}
