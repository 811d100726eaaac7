/*
 * Shows a long toast with the message, or with the can_not_connect_to_host string when the message
 * is null or empty.
 */
package tcx.mobidev.bible.ulti;

import android.content.Context;
import android.widget.Toast;

import tcx.mobidev.bible.R;

public class NotifiUtil {

	public static void showToast(Context context, String msg) {
		if (msg != null && !msg.equals("")) {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, context.getString(R.string.can_not_connect_to_host), Toast.LENGTH_LONG)
					.show();
		}

	}

}
