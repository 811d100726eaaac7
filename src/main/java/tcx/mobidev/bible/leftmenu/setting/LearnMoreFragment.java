/*
 * Shows a web page inside the app under a header bar titled by the caller. A caller builds the
 * fragment with newInstance, which puts the URL and title into the arguments bundle, and onCreate
 * reads them back. onCreateView then sets the header title, configures the WebView and loads the
 * URL, in that order. Links tapped in the page load in the same WebView through the inner client.
 */
package tcx.mobidev.bible.leftmenu.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tcx.mobidev.bible.BaseFragment;
import tcx.mobidev.bible.R;
import tcx.mobidev.bible.widget.Headerbar;

public class LearnMoreFragment extends BaseFragment {

    public static final String KEY_URL = "URL";
    public static final String KEY_TITLE = "KEY_TITLE";
    private String urlWeb = "";
    private WebView webView;
    private Bundle extras;
    private String title = "";

    public LearnMoreFragment() {
        // Required empty public constructor
    }

    /**
     * Called on a throwaway instance, as in new LearnMoreFragment().newInstance(...), and returns
     * a separate fragment whose arguments carry the URL and title; the receiving instance is not
     * changed.
     */
    public LearnMoreFragment newInstance(String urlWeb, String title) {
        LearnMoreFragment f = new LearnMoreFragment();
        Bundle bd = new Bundle();
        bd.putString(KEY_URL, urlWeb);
        bd.putString(KEY_TITLE, title);
        f.setArguments(bd);
        return f;
    }

    @Override
    public void setEvent() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires that the fragment was built through newInstance, since the arguments bundle is
        // the only source of both values.
        urlWeb = getArguments().getString(KEY_URL);
        title = getArguments().getString(KEY_TITLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_support, null);
        // setValueHeaderbar and init both look up children of view, so they must run after the
        // inflate above, and title must already have been read in onCreate.
        setValueHeaderbar();
        init();
        setValue();
        setEvent();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTypeHeader(Headerbar.HeaderbarType.SETTING);
        // Re-applies the title each time the fragment resumes, after the header type has been set.
        headerbar.setTitleHeaderbar(title);
        setTypeHeader(Headerbar.HeaderbarType.SETTING);
    }

    @Override
    public void setValueHeaderbar() {
        headerbar = (Headerbar) view.findViewById(R.id.header_bar);
        headerbar.setIHeaderbar(this);
        headerbar.setTitleHeaderbar(title);
    }

    @Override
    public void init() {
        webView = (WebView) view.findViewById(R.id.webView);
        webView.setWebViewClient(new MyWebViewClient());
        // JavaScript is enabled before loadUrl, so scripts already run on the first page load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(urlWeb);
    }

    @Override
    public void setValue() {

    }

    /**
     * Loading the URL itself and returning true keeps every followed link inside this WebView
     * rather than handing it to another app.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
