/*
 * Shows a web page in a WebView inside a fragment, with back, forward, cancel/refresh and
 * open-externally buttons placed in a custom action bar view. The page address comes from the
 * hosting activity's intent. onCreateView builds the container once and keeps it, so later calls
 * detach and return the same view and only rebuild the action bar. The chrome client's progress
 * callback drives updateProgress and updateNavigationButtons, which keep the progress bar, the
 * cancel/refresh icon and the button states in step with the page. Pause and resume are passed on
 * to the web view.
 */
package de.renvilio.emag.android.webview;

import android.app.ActionBar;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.adobe.widget.ProgressBar;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.R;
import de.renvilio.emag.android.utils.ExternalIntentHandler;
import de.renvilio.emag.android.web.WebViewUtils;

import javax.inject.Inject;

public class InAppBrowserFragment extends Fragment
{
    /**
     * Kept across onCreateView calls so the same WebView, with its page and history, is reused
     * when the fragment's view is recreated.
     */
    private ViewGroup _containerView = null;

    private WebView _webView = null;

    private ProgressBar _progressBar = null;

    private ImageButton _backButton = null;

    private ImageButton _forwardButton = null;

    private ImageButton _cancelRefreshButton = null;

    private ImageButton _externalButton = null;

    private String _url = null;

    @Inject
    WebViewUtils _webViewUtils = null;

    @Inject
    ExternalIntentHandler _externalIntentHandler = null;

    @Inject
    WebViewClientFactory _webViewClientFactory = null;

    public InAppBrowserFragment()
    {
        // Fills the three @Inject fields from the application graph during construction, so they
        // are set before onCreateView uses them.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy()
    {
        // Replaces the current page with an empty one before the fragment is torn down.
        _webView.loadUrl("about:blank");
        super.onDestroy();
    };

    private final OnClickListener _cancelRefreshClickListener = new OnClickListener() {

        @Override
        public void onClick(final View view)
        {
            // Matches the icon set by updateProgress: at 100 the button shows refresh, so a click
            // reloads; below 100 it shows cancel, so a click stops loading.
            if (_webView.getProgress() == 100) {
                _webView.reload();
            }
            else {
                _webView.stopLoading();
            }
        }
    };

    private final OnClickListener _goBackClickListener = new OnClickListener() {

        @Override
        public void onClick(final View view)
        {
            _webView.goBack();
            // onProgressChanged updates these buttons again while the new page loads.
            updateNavigationButtons();
        }
    };

    private final OnClickListener _goForwardClickListener = new OnClickListener() {

        @Override
        public void onClick(final View view)
        {
            _webView.goForward();
            updateNavigationButtons();
        }
    };

    private final OnClickListener _openExternalClickListener = new OnClickListener() {

        @Override
        public void onClick(final View view)
        {
            // Hands over the page currently shown, which can differ from _url once the user has
            // followed links.
            _externalIntentHandler.handleUri(Uri.parse(_webView.getUrl()));
        }
    };

    private final WebChromeClient _webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            // Each progress report, from 0 to 100, updates both the progress bar and the back and
            // forward buttons.
            updateProgress(newProgress);
            updateNavigationButtons();
        };
    };

    /*
     * (non-Javadoc)
     *
     * @see
     * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState)
    {
        // A view can have only one parent, so the kept container is detached from its old parent
        // before being returned again. The action bar belongs to the activity, so its custom view
        // is rebuilt on each call.
        if (_containerView != null) {
            if (_containerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) _containerView.getParent()).removeView(_containerView);
            }
            updateActionBar(inflater);
        }
        else {
            // Inflated without a parent; the returned view is attached by the framework.
            _containerView = (ViewGroup) inflater.inflate(R.layout.fragment_inapp_browser, null);

            _webView = (WebView) _containerView.findViewById(R.id.inappbrowser_webview);
            _progressBar = (ProgressBar) _containerView.findViewById(R.id.inappbrowser_progressbar);
            // Must come after _webView is set, because updateActionBar reads the web view's
            // progress and history.
            updateActionBar(inflater);

            // Apply general dps on demand settings to the webview:
            _webViewUtils.applyViewerConfig(_webView);
            // Loads pages zoomed out to fit, honours the page's viewport width, and allows pinch
            // zoom without on-screen zoom controls.
            _webView.getSettings().setLoadWithOverviewMode(true);
            _webView.getSettings().setUseWideViewPort(true);
            _webView.getSettings().setSupportZoom(true);
            _webView.getSettings().setBuiltInZoomControls(true);
            _webView.getSettings().setDisplayZoomControls(false);

            _webView.setWebViewClient(_webViewClientFactory.createInAppBrowserClient());
            _webView.setWebChromeClient(_webChromeClient);

            // Requires the activity's intent to carry extras with a "url" string.
            _url = getActivity().getIntent().getExtras().getString("url");
            _webView.loadUrl(_url);
        }

        return _containerView;
    }

    private void updateActionBar(final LayoutInflater inflater)
    {
        final ActionBar actionBar = getActivity().getActionBar();
        // Passing 0 with a single mask clears only that flag, so the home and title areas are
        // hidden while the custom view is shown.
        actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setDisplayShowCustomEnabled(true);
        // A fresh custom view is inflated on every call, so all four button fields are pointed at
        // the new views and their listeners are attached again.
        final View actionBarView = inflater.inflate(R.layout.actionbar_inappbrowser, null);
        actionBar.setCustomView(actionBarView);

        _backButton = (ImageButton) actionBarView.findViewById(R.id.inappbrowser_backbutton);
        _backButton.setOnClickListener(_goBackClickListener);

        _forwardButton = (ImageButton) actionBarView.findViewById(R.id.inappbrowser_forwardbutton);
        _forwardButton.setOnClickListener(_goForwardClickListener);
        // Runs before the cancel/refresh button is looked up because it only touches the back and
        // forward buttons.
        updateNavigationButtons();

        _cancelRefreshButton = (ImageButton) actionBarView
                .findViewById(R.id.inappbrowser_cancelrefreshbutton);
        _cancelRefreshButton.setOnClickListener(_cancelRefreshClickListener);
        // updateProgress uses _cancelRefreshButton, so it can only run after that button is found.
        // For a reused view whose page finished loading, the progress is 100 and the refresh icon
        // is shown.
        updateProgress(_webView.getProgress());

        _externalButton = (ImageButton) actionBarView.findViewById(R.id.inappbrowser_externalbutton);
        _externalButton.setOnClickListener(_openExternalClickListener);

    }

    private void updateNavigationButtons()
    {
        // Relies on updateActionBar having set both buttons; onCreateView does that before it
        // installs the chrome client that also calls this method.
        _backButton.setEnabled(_webView.canGoBack());
        _forwardButton.setEnabled(_webView.canGoForward());
    }

    private void updateProgress(final int progress)
    {
        // getResources needs the fragment to be attached, so progress reports that arrive while it
        // is not added are ignored.
        if (isAdded()) {
            if (progress < 100) {
                // Switches to the cancel icon only when the bar goes from hidden to shown. For
                // example, reports of 10 and then 40 change the icon only once.
                if (_progressBar.getVisibility() == View.GONE) {
                    _progressBar.setVisibility(View.VISIBLE);
                    _cancelRefreshButton.setImageResource(R.drawable.ic_navigation_cancel);
                    _cancelRefreshButton.setContentDescription(getResources()
                            .getString(R.string.cancel));
                }
            }

            _progressBar.setProgress(progress);

            // At 100 the bar is hidden and the button switches to refresh, so a later report below
            // 100 passes the GONE check above and shows cancel again.
            if (progress == 100) {
                _progressBar.setVisibility(View.GONE);
                _cancelRefreshButton.setImageResource(R.drawable.ic_navigation_refresh);
                _cancelRefreshButton
                        .setContentDescription(getResources().getString(R.string.refresh));
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onPause()
     */
    @Override
    public void onPause()
    {
        super.onPause();
        // _webView is null until the first onCreateView, so lifecycle calls before then are
        // skipped.
        if (_webView != null) {
            _webView.onPause();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (_webView != null) {
            _webView.onResume();
        }
    }

}
