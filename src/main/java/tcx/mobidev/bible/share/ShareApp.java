/*
 * Helps share verses. One check tells whether a package name is one of eight fixed share targets,
 * and the other posts a link to Facebook through its share dialog. The Facebook share needs a
 * connection and picks its preview image from the stored locale override.
 */
package tcx.mobidev.bible.share;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import tcx.mobidev.bible.R;
import tcx.mobidev.bible.ulti.ConnectionUtil;
import tcx.mobidev.bible.ulti.SharePreference;

public class ShareApp {
    private static final String GOOGLE_PLUS = "com.google.android.apps.plus";
    private static final String HANGOUTS = "com.google.android.talk";
    private static final String KEEPS = "com.google.android.keep";
    private static final String GMAIL = "com.google.android.gm";
    private static final String DRIVER = "com.google.android.apps.docs";
    private static final String FLIPBOARD = "flipboard.app";
    private static final String FACEBOOK = "com.facebook.katana";
    private static final String WHATSAPP = "com.whatsapp";

    /**
     * Returns true only for an exact, case-sensitive match with one of the eight package
     * constants; null or empty input returns false before any comparison.
     */
    public static boolean isAvailableShareApp(String packetName) {
        if (packetName == null || packetName.equals("")) return false;
        if (packetName.equals(GOOGLE_PLUS)
                || packetName.equals(HANGOUTS)
                || packetName.equals(KEEPS)
                || packetName.equals(GMAIL)
                || packetName.equals(DRIVER)
                || packetName.equals(FLIPBOARD)
                || packetName.equals(FACEBOOK)
                || packetName.equals(WHATSAPP)) {
            return true;
        }
        return false;
    }


    public static void shareVerseFacebook(Activity context, String book, String chapter, String verser) {
        // Without a connection the user sees a toast and no dialog is built.
        if(!ConnectionUtil.isConnected(context)){
            Toast.makeText(context, "Can't connect to internet", Toast.LENGTH_SHORT).show();
            return;
        }
        String urlIcon = "";
        // The locale override defaults to "en" when unset. "en" and "es" each get their own icon,
        // and every other value, such as "fr", falls through to the pt icon.
        String locale = SharePreference.readString(context, "locale_override", "en");
        if (locale.equals("en")) {
            urlIcon = "http://203.0.113.10/upload/icon_en.png";
        } else if (locale.equals("es")) {
            urlIcon = "http://203.0.113.10/upload/icon_es.png";
        } else {
            urlIcon = "http://203.0.113.10/upload/icon_pt.png";
        }
        // The verse text goes in as the description and the app name as the title, over a fixed
        // content link.
        ShareLinkContent shareLink = (new ShareLinkContent.Builder()).setContentUrl(Uri.parse("https://fb.me/YOUR_APP_LINK_ID")).
                setContentDescription(verser).setContentTitle(context.getString(R.string.app_name)).setImageUrl(Uri.parse(urlIcon)).build();
        ShareDialog shareDialog = new ShareDialog(context);
        // NATIVE mode asks the dialog to use the installed Facebook app.
        shareDialog.show(shareLink, ShareDialog.Mode.NATIVE);
    }
}
