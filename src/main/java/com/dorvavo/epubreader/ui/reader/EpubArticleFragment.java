/*
 * Shows one epub article in an ObservableWebView as a page of ActivityArticlePager, which must be
 * the hosting activity. onCreateView reads the article, epub location, colour and pager position
 * from the arguments built by newInstance, then loads the article URL and restores the scroll
 * offset. When the page finishes, the WebView client reapplies any search, the top padding and the
 * text colour. Scrolling moves the pager's toolbars and reports a read percentage for this page.
 * Taps that do not drag become hit tests, and text size comes from ReaderSettings in
 * applyTextZoom.
 */
package com.dorvavo.epubreader.ui.reader;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dorvavo.epubreader.model.EpubArticle;
import com.dorvavo.epubreader.ui.activities.ActivityArticlePager;
import com.dorvavo.epubreader.ui.activities.ActivityEpubImages;
import com.dorvavo.epubreader.ui.views.ObservableWebView;
import com.dorvavo.epubreader.ui.views.WebViewSearch;
import com.dorvavo.epubreader.utils.ArticleShare;
import com.dorvavo.epubreader.utils.ReaderSettings;
import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.application.ReaderApplication;
import com.dorvavo.magclonerreader.ui.ActivityWebView;
import com.dorvavo.magclonerreader.ui.BaseFragment;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.Logger;

import javax.inject.Inject;

public class EpubArticleFragment extends BaseFragment
{
    private static final String ARG_ARTICLE = "article";
    private static final String ARG_LOCATION = "location";
    private static final String ARG_COLOUR = "colour";
    private static final String ARG_SCROLL_POSITION = "scrollposition";
    /**
     * Drag threshold in pixels; the touch listener below uses the same value as a literal.
     */
    public static final int TOUCH_SLOP = 10;
    private static final String ARG_VIEWPAGER_POSITION = "viewpagerposition";
	private WebViewSearch searchView;
	private ObservableWebView webView;
	private ActivityArticlePager pager;
	private EpubArticle article;
	private String ePubLocation;
	private int pagePosition;
	/**
	 * The restored scroll offset, applied in onPageFinished: before the article loads, a scroll
	 * is clamped to zero.
	 */
	private int savedScrollY;
	/**
	 * Set by search() and reapplied in onPageFinished, so a query given before the page loads
	 * still highlights once it has loaded.
	 */
	private String searchQuery;
	private ProgressBar progressBar;
    @Inject
    DeviceInfo deviceInfo;
    @Inject
            ReaderSettings readerOptions;

    @Override
    public void injectDependencies()
    {
        ((ReaderApplication)getActivity().getApplication())
                .getAppComponent()
                .inject(this);
    }


    public EpubArticleFragment() {
	}
	/**
	 * The scroll offset is not an argument; it only comes from saved instance state.
	 */
	public static EpubArticleFragment newInstance(EpubArticle article, String location, int titleColour, int position)
	{
		EpubArticleFragment fragment = new EpubArticleFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_ARTICLE, article);

		args.putString(ARG_LOCATION, location);
		args.putInt(ARG_COLOUR, titleColour);
		args.putInt(ARG_VIEWPAGER_POSITION, position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        setHasOptionsMenu(true);
		// The cast fails if the fragment is hosted by any activity other than
		// ActivityArticlePager.
		pager = (ActivityArticlePager)getActivity();
		View view = inflater.inflate(AppResources.LayoutIds.fragmentEpubArticle, container, false);
		// Must run before applyProgressColour and loadUrl, since it assigns progressBar and
		// webView.
		setupWebView(view);
		Bundle args = getArguments();
		article = (EpubArticle)args.getParcelable(ARG_ARTICLE);
		ePubLocation = args.getString(ARG_LOCATION);
		pagePosition = args.getInt(ARG_VIEWPAGER_POSITION, 0);
		int colour = args.getInt(ARG_COLOUR, 0);
		applyProgressColour(colour);
		webView.loadUrl(article.getUrl(ePubLocation));
		// The WebView stays invisible, with the progress bar shown, until onPageFinished calls
		// hideLoading.
		showLoading();
		if(savedInstanceState != null)
		{
			savedScrollY = savedInstanceState.getInt(ARG_SCROLL_POSITION, 0);
		}
        // Runs against whatever document the WebView holds now; onPageFinished applies the colour
        // again to the loaded article.
        applyTextColour();
		return view;
	}

    @SuppressLint("SetJavaScriptEnabled")
	private void setupWebView(View v)
	{
		webView = (ObservableWebView)v.findViewById(AppResources.ViewIds.webViewArticle);
		webView.setWebChromeClient(new WebChromeClient());
		android.webkit.WebViewClient webViewClient = new WebViewClient() {


			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				// Reapplies a query set by search() so its matches are highlighted in the newly
				// loaded page.
				if(searchQuery != null && searchView != null)
				{
					searchView.clearMatches();
					searchView.find(searchQuery);
					searchView.showResults();
				}
				hideLoading();
                applyPageTopPadding();
                applyTextColour();
                if(savedScrollY > 0)
                {
                    webView.scrollTo(0, savedScrollY);
                    savedScrollY = 0;
                }
            }

            private void applyPageTopPadding() {
                // The computed margin is not applied; a fixed padding is used instead.
                int topMargin = deviceInfo.getStatusBarHeight() * 2 + pager.getToolbarHeight();
                webView.loadUrl("javascript:(function(){ document.body.style.paddingTop = '84px'})();");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
				ActivityWebView.openUrl(getActivity(), url);
				return true;
			}
		};
		webView.setWebViewClient(webViewClient);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setDisplayZoomControls(false);
		// Must stay enabled for the javascript: URLs and evaluateJavascript calls that style the
		// page.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setOnScrollChangedListener(new ObservableWebView.OnScrollChangedListener() {
			
			// Starts at 0 and holds the last vertical offset seen while toolbar moves were
			// allowed.
			private int lastScrollY;
			
			@Override
			public void onScrollChanged(int dx, int dy)
			{
				// While search is open or the pager refuses toolbar toggling, nothing moves and
				// lastScrollY is not updated, so the next allowed event moves the toolbars by the
				// whole distance since the last one.
				if(searchView.isSearchOpen() || !pager.canToggleToolbar())
				{
					return;
				} else
				{
					// Example: scrolling from 100 to 130 gives deltaY 30 and moves the toolbars by
					// -30, so they follow the content up; scrolling back moves them down.
					int deltaY = dy - lastScrollY;
					pager.moveToolbars(-deltaY);
					lastScrollY = dy;
					reportReadPercent();
					return;
				}
			}
		});
		webView.setOnTouchListener(new View.OnTouchListener() {

			private TouchState state;
			private float startY;
			private float startX;
			private float deltaY;
			private float deltaX;
			
			// A tap that did not move past the slop is handled as a hit test on release
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent)
			{
				// Masking with 255 drops the pointer index, and cases 0, 1 and 2 are MotionEvent's
				// down, up and move codes.
				switch(motionEvent.getAction() & 255)
				{
				case 0:
					if(state == TouchState.RELEASED)
						state = TouchState.TOUCHED;
					startY = motionEvent.getY();
					startX = motionEvent.getX();
					deltaY = 0.0F;
					deltaX = 0.0F;
					break;

				default:
					state = TouchState.RELEASED;
					break;

				case 1:
					if(state != TouchState.DRAGGING)
					{
						WebView webView = (WebView)view;
						android.webkit.WebView.HitTestResult result = webView.getHitTestResult();
						handleHitTest(result);
					}
					state = TouchState.RELEASED;
					break;

				case 2:
					deltaY = startY - motionEvent.getY();
					deltaX = startX - motionEvent.getX();
					// A move of more than 10 px along either axis from the down point marks a
					// drag, which skips the hit test on release: a 12 px vertical move counts, a 7
					// px move in each axis does not.
					if(Math.abs(deltaY) > 10F || Math.abs(deltaX) > 10F)
						state = TouchState.DRAGGING;
					break;
				}
				// Returning false lets the WebView still handle every event itself, so scrolling
				// and links behave as usual.
				return false;
			}
		});
		webView.setOnLongClickListener(new android.view.View.OnLongClickListener() {

			
			@Override
			public boolean onLongClick(View v)
			{
				// Consuming long presses here keeps the WebView's own long-press handling from
				// running.
				return true;
			}
		});
		webView.setLongClickable(false);
		searchView = (WebViewSearch)v.findViewById(AppResources.ViewIds.webViewSearch);
		// Adds the status bar height to the search view's top padding and zeroes the other sides.
		searchView.setPadding(0, searchView.getPaddingTop() + deviceInfo.getStatusBarHeight(), 0, 0);
		searchView.setWebView(webView);
		progressBar = (ProgressBar)v.findViewById(AppResources.ViewIds.progressBarArticle);
		// Colour 0 is fully transparent, so the layout behind shows through the page.
		webView.setBackgroundColor(0);
	}


    /**
     * Reduces the colour resource to its RGB bits as six hex digits (0xFF336699 becomes #336699)
     * and sets it on the body by script. evaluateJavascript exists only from KitKat, so older
     * devices use a javascript: URL. Nothing happens while the fragment has no context.
     */
    private void applyTextColour()
    {
        if( getContext() != null) {
            int color = ContextCompat.getColor(getContext(), AppResources.ColorIds.articleText);
            final String hexColor = String.format("#%06X", (0xFFFFFF & color));
            String javascript = String.format("document.body.style.color ='%s';", hexColor);

            if (DeviceInfo.isKitKatOrLater()) {
                webView.evaluateJavascript(javascript, null);
            } else {
                webView.loadUrl("javascript:" + javascript);
            }
        }

    }

    /**
     * Divides the scroll offset by the scrollable range: content of 2000 px at scale 1.5 is 3000
     * px, minus a 1000 px view leaves 2000, so scrollY 500 gives 25. At the top, or before the
     * content has a height, it reports 0; the value is not clamped.
     */
    private void reportReadPercent() 
	{
		int readPercentValue = 0;
		double contentHeight = (double)webView.getContentHeight() * webView.getScale();
		double scrolledPosition = webView.getScrollY();
		if(contentHeight > 0.0D && scrolledPosition > 0.0D)
		{
			double readPercent = scrolledPosition / (contentHeight - (double)webView.getHeight());
			readPercentValue = (int)(100D * readPercent);
		}
		if(pager != null)
			pager.setReadPercentage(pagePosition, Integer.valueOf(readPercentValue));
	}

	private void showLoading()
	{
		progressBar.setVisibility(View.VISIBLE);
		webView.setVisibility(View.INVISIBLE);
	}
	private void hideLoading()
	{
		progressBar.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
	}

	private void handleHitTest(android.webkit.WebView.HitTestResult result)
	{
		if(result != null)
			Logger.logInfo("HitTest", (new StringBuilder()).append("getExtra = ").append(result.getExtra()).append("\t\t Type=").append(result.getType()).toString());
		// Hit-test type 5 is HitTestResult.IMAGE_TYPE, whose extra is passed as the image name to
		// the images activity; any other tap, or a null result, calls the pager's
		// applyTranslucentStatusBar.
		if(result != null && result.getType() == 5)
		{
			String imageName = result.getExtra();
			ActivityEpubImages.start(getContext(), ePubLocation, article, imageName, null);
		} else
		{
			pager.applyTranslucentStatusBar();
		}
	}

	/**
	 * The query is kept even while searchView is null, so onPageFinished can run it later.
	 */
	public void search(String query)
	{
		searchQuery = query;
		if(searchView != null)
		{
			searchView.clearMatches();
			searchView.find(searchQuery);
			searchView.showResults();
		}
	}

    private void applyProgressColour(int colour) {
		// Colour 0 means none was given, and the tint-list setters are Lollipop APIs, so older
		// devices keep the default tint.
		if(colour == 0 || !DeviceInfo.isLollipopOrLater())
		{
			return;
		} else
		{
			progressBar.setProgressTintList(ColorStateList.valueOf(colour));
			progressBar.setIndeterminateTintList(ColorStateList.valueOf(colour));
			return;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Reapplying on resume picks up a text size changed while the fragment was not visible.
		applyTextZoom();
	}

	/**
	 * Text zoom is a percentage from ReaderSettings, raised by a fifth in dual-pane mode: 120
	 * becomes 144 and 140 becomes 168, with the cast truncating any fraction.
	 */
	public void applyTextZoom()
	{
		int textSize = readerOptions.getTextSize();
		if(deviceInfo.isDualPane())
			textSize = (int)((double)textSize * 1.2D);
		WebSettings setting = webView.getSettings();
		setting.setTextZoom(textSize);
	}
	public WebViewSearch getSearchView()
	{
		return searchView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		// Toolbars are hidden for every item, including ones passed to the base class.
		pager.showToolbars(false);
		if(item.getItemId() == AppResources.ViewIds.menuSearch)
			searchView.show();
		else	if(item.getItemId() == AppResources.ViewIds.menuShareArticle)
			ArticleShare.shareArticle(getActivity(), article, ePubLocation);
		else
			result = super.onOptionsItemSelected(item);
		return result;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Read back in onCreateView to restore the scroll offset.
		outState.putInt(ARG_SCROLL_POSITION, webView.getScrollY());
	}

	public boolean isScrolled()
	{
		// True once the page has scrolled more than 5 px, the same value as SCROLL_THRESHOLD.
		return webView.getScrollY() > 5;
	}

	public static final int SCROLL_THRESHOLD = 5;
	



	/**
	 * States of the touch listener; only DRAGGING suppresses the hit test on release.
	 */
	private static enum TouchState
	{
		TOUCHED, DRAGGING, RELEASED
	}
}
