/*
 * Shows the support web page in a WebView. The address it loads is built in onCreate from a server
 * URL plus a lang parameter for the saved language, not read from the arguments. onCreateView
 * wires the header bar at once but delays WebView setup and loading by 500 ms through a Handler.
 * Any link the page tries to open becomes a send intent addressed to that link, preferring a mail
 * client matched by package or activity name.
 */
package tcx.mobidev.bible.leftmenu.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;

import tcx.mobidev.bible.BaseFragment;
import tcx.mobidev.bible.R;
import tcx.mobidev.bible.apis.ApiService;
import tcx.mobidev.bible.ulti.SharePreference;
import tcx.mobidev.bible.widget.Headerbar;

public class SupportFragment extends BaseFragment {

    public static final String KEY_URL = "URL";
    private String urlWeb = "";
    private WebView webView;
    private Bundle extras;

    public SupportFragment() {
        // Required empty public constructor
    }

    /**
     * Returns a new fragment with the given URL in its arguments; like LearnMoreFragment, it is
     * called on a throwaway instance.
     */
    public SupportFragment newInstance(String urlWeb) {
        SupportFragment f = new SupportFragment();
        Bundle bd = new Bundle();
        bd.putString(KEY_URL, urlWeb);
        f.setArguments(bd);
        return f;
    }

    @Override
    public void setEvent() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One lang query parameter is appended: pt and es keep their own code, and anything else
        // falls back to en, so a saved "fr" gives ?lang=en.
        urlWeb = ApiService.serverUrl("http://203.0.113.10/support.php");

        String currentLanguage = SharePreference.readString(getActivity(), "locale_override", "en");
        if (currentLanguage.equals("pt")) {
            urlWeb = urlWeb + "?lang=pt";
        } else if (currentLanguage.equals("es")) {
            urlWeb = urlWeb + "?lang=es";
        } else {
            urlWeb = urlWeb + "?lang=en";
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_support, null);
        setValueHeaderbar();
        // The Handler is created on the main thread, so init, setValue and setEvent run there 500
        // ms later; until then webView is null, and onResume touches only the header bar.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                init();
                setValue();
                setEvent();
            }
        }, 500);
        // Analytics is skipped when no host activity interface is attached.
        if (iBaseActivity != null) {
            iBaseActivity.checkAnalytics(getString(R.string.anal_support));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTypeHeader(Headerbar.HeaderbarType.SETTING);
        // The title comes from a string resource on each resume, not from the arguments.
        headerbar.setTitleHeaderbar(getString(R.string.Support));
    }

    @Override
    public void setValueHeaderbar() {
        headerbar = (Headerbar) view.findViewById(R.id.header_bar);
        headerbar.setIHeaderbar(this);
    }

    @Override
    public void init() {
        webView = (WebView) view.findViewById(R.id.webView);
        webView.setWebViewClient(new MyWebViewClient());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(urlWeb);
    }

    @Override
    public void setValue() {

    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link in the support page is treated as a mail address
            String s = url.replace("mailto:", "");
            // Only the mailto: prefix is stripped, and the rest becomes the sole recipient;
            // returning true stops the WebView from loading the link.
            shareToGMail(getActivity(), new String[]{s}, "", "");
            return true;
        }
    }

    /**
     * Lists every activity able to handle a plain-text send. If several qualify, the last one
     * whose package ends in ".gm" or whose activity name contains "gmail" wins and the intent is
     * pinned to it; otherwise the system chooses a handler.
     */
    public void shareToGMail(Context contexts, String[] email, String subject, String content) {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, email);
        emailIntent.setType("text/plain");

        final PackageManager pm = contexts.getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
        ResolveInfo best = null;
        for (final ResolveInfo info : matches)
            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
                best = info;
        if (best != null)
            emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
        // Uses the fragment's own startActivity, so the fragment must still be attached; contexts
        // is used only for the package query.
        startActivity(emailIntent);

    }
}
