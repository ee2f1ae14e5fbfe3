/*
 * Builds its own children in code: a weighted query field, a match counter and three icon buttons,
 * added left to right. The bar acts on one WebView given through setWebView, which also routes
 * find results back to onFindResultReceived to update the counter. Two states are tracked:
 * visibility says whether the bar is on screen, and searchOpen says whether it is waiting for
 * typed input. show() sets both, showResults() shows the bar with searchOpen false, and
 * hideSearch() clears both.
 */
package com.dorvavo.epubreader.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A find-in-page bar for a WebView: a query field, the match count and buttons for the previous
 * and next match and to close the bar. Hidden until shown.
 */
public class WebViewSearch extends LinearLayout implements WebView.FindListener {

    private WebView webView;
    private EditText queryText;
    private TextView matchCount;
    private boolean searchOpen;

    public WebViewSearch(Context context) {
        super(context);
        init(context);
    }

    public WebViewSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xF0FFFFFF);
        setVisibility(GONE);

        queryText = new EditText(context);
        queryText.setSingleLine(true);
        queryText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        queryText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, not only the search key, runs a fresh search: old highlights
                // go first, then the query is sent and the keyboard closes. Returning true
                // consumes the action.
                clearMatches();
                find(v.getText().toString());
                showResults();
                return true;
            }
        });
        // Zero width with weight 1 lets the field take whatever width the counter and buttons
        // leave.
        addView(queryText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        matchCount = new TextView(context);
        matchCount.setTextColor(0xFF333333);
        // These paddings are in pixels, not density-independent units.
        matchCount.setPadding(16, 0, 16, 0);
        addView(matchCount, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addButton(context, android.R.drawable.arrow_up_float, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // false steps back to the previous match; the down button passes true to go
                // forward.
                if (webView != null) webView.findNext(false);
            }
        });
        addButton(context, android.R.drawable.arrow_down_float, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null) webView.findNext(true);
            }
        });
        addButton(context, android.R.drawable.ic_menu_close_clear_cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSearch();
            }
        });
    }

    private void addButton(Context context, int icon, OnClickListener listener) {
        ImageButton button = new ImageButton(context);
        button.setImageResource(icon);
        button.setBackgroundColor(0);
        button.setOnClickListener(listener);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
        // The WebView must not be null, since the listener is set on it at once; until a WebView
        // is given, the arrow buttons do nothing.
        webView.setFindListener(this);
    }

    public void clearMatches() {
        matchCount.setText("");
        if (webView != null) {
            webView.clearMatches();
        }
    }

    public void find(String query) {
        // The field is updated before the checks, so an empty query still replaces the text but
        // starts no search.
        queryText.setText(query);
        if (webView != null && query != null && query.length() > 0) {
            webView.findAllAsync(query);
        }
    }

    /**
     * Shows the bar with the matches of the last query, without the keyboard
     */
    public void showResults() {
        setVisibility(VISIBLE);
        searchOpen = false;
        hideKeyboard();
    }

    /**
     * Shows the bar ready for typing a query
     */
    public void show() {
        setVisibility(VISIBLE);
        searchOpen = true;
        // Focus is requested first so that the field is the view that receives the soft input.
        queryText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(queryText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideSearch() {
        clearMatches();
        hideKeyboard();
        searchOpen = false;
        setVisibility(GONE);
    }

    /**
     * True while the query is being typed
     */
    public boolean isSearchOpen() {
        return searchOpen;
    }

    /**
     * True while the bar is on screen, with a query or its results
     */
    public boolean isSearchShowing() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
        // isDoneCounting is not checked, so the counter may update several times while the WebView
        // is still counting.
        if (numberOfMatches == 0) {
            matchCount.setText("0/0");
        } else {
            // Ordinals are 0-based: ordinal 2 of 5 matches shows as "3/5".
            matchCount.setText((activeMatchOrdinal + 1) + "/" + numberOfMatches);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }
}
