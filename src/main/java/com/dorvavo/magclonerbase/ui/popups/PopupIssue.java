/*
 * Shows an issue detail popup: cover, name, synopsis, custom and ePub panels, a horizontal strip
 * of preview pages, and a buy or download button. A fragment starts it through launch or
 * launchWithOptions with the issue parcelled in the intent. onCreate reads the issue back, binds
 * views in setupToolbar, and then fills them in onRequestFinished, which drives the synopsis,
 * cover and preview helpers. The popup buys nothing itself: a buy tap, or any non-cancelled result
 * from a screen it opened, is returned to the caller as an activity result, and the popup
 * finishes.
 */
package com.dorvavo.magclonerbase.ui.popups;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerbase.ui.activities.ActivityPreview;
import com.dorvavo.magclonerbase.views.MagazineTypeIcon;
import com.dorvavo.magclonerbase.views.PreCachingLayoutManager;
import com.dorvavo.magclonerreader.datamodel.GetSubscriptions;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.ui.BaseFragment;
import com.dorvavo.magclonerreader.ui.PopupBase;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.DialogUtils;
import com.dorvavo.magclonerreader.util.ShareHelper;
import com.dorvavo.magclonerreader.constants.RequestCodes;
import com.ultimamedia.interiormotives.R;

import java.util.ArrayList;

import javax.inject.Inject;

public class PopupIssue extends PopupBase {
    public static final String ISSUE_EXTRA = "issue";
    private static final String SUBS_EXTRA = "subs";
    /**
     * Where possible only show the synopsis for the exact issue
     */
    private static final int SYNOPSIS_MIN_LENGTH = 30;

    // Dependencies
    @Inject
    ShareHelper shareHelper;
    @Inject
    AppInfo accountState;
    // Data
    private Issue issue;
    private GetSubscriptions.GetSubscriptionsValue subscriptions;
    private TextView titleView, descriptionView, titleNameView, titleDescriptionView;
    private RecyclerView previewList;
    private ImageView coverView;
    private AppCompatButton buyButton;
    private TextView customTextView;
    private View customView, epubView;
    private Activity activity;

    /**
     * Returns without starting anything when fragment or issue is null. Otherwise it starts this
     * popup for a result with request code 1001, so the fragment's onActivityResult receives
     * whatever result the popup sets before finishing.
     */
    public static void launch(BaseFragment fragment, Issue issue, View heroView, int toolbarColour, int buttonColour) {
        if (fragment == null || issue == null) {
            return;
        }
        final Intent i = new Intent(fragment.getActivity(), PopupIssue.class);
        i.putExtra(ISSUE_EXTRA, issue);
        i.putExtra("toolbar_colour", toolbarColour);
        i.putExtra("button_colour", buttonColour);
        fragment.startActivityForResult(i, RequestCodes.REQUEST_POPUP);
    }

    /**
     * Same as launch, but passes the options bundle only on Lollipop or later. On older versions
     * options is never read, so it may be null there; on newer versions it must not be.
     */
    public static void launchWithOptions(BaseFragment fragment, Issue issue, int toolbarColour, int buttonColour, ActivityOptionsCompat options) {
        if (fragment == null || issue == null) {
            return;
        }
        final Intent i = new Intent(fragment.getActivity(), PopupIssue.class);
        i.putExtra(ISSUE_EXTRA, issue);
        i.putExtra("toolbar_colour", toolbarColour);
        i.putExtra("button_colour", buttonColour);
        if (DeviceInfo.isLollipopOrLater()) {
            fragment.startActivityForResult(i, RequestCodes.REQUEST_POPUP, options.toBundle());
        } else {
            fragment.startActivityForResult(i, RequestCodes.REQUEST_POPUP);
        }
    }

    @Override
    public void injectDependencies() {
        ((BaseApplication) getApplication()).getAppComponent2().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_issue);
        if (deviceInfo3.isDualPane()) {
            setPopupDimensions();
        }
        this.activity = this;
        this.issue = getIntent().getParcelableExtra(PopupIssue.ISSUE_EXTRA);
        this.subscriptions = getIntent().getParcelableExtra(SUBS_EXTRA);

        // setupToolbar must run before onRequestFinished and applyButtonTint because it looks up
        // every view they write to. Calling them in any other order would leave those fields null.
        setupToolbar();
        onRequestFinished();

        setupPopupToolbar();
        applyButtonTint();
        if (issue.getTitleName() != null) {
            setTitle(issue.getTitleName());
        }
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        titleView = (TextView) findViewById(R.id.popup_issue_textview_title);
        descriptionView = (TextView) findViewById(R.id.popup_issue_textview_description);
        titleNameView = (TextView) findViewById(R.id.popup_issue_textview_title_name);
        titleDescriptionView = (TextView) findViewById(R.id.popup_issue_textview_title_description);
        coverView = (ImageView) findViewById(R.id.popup_issue_imageview_cover);
        buyButton = (AppCompatButton) findViewById(R.id.popup_issue_button_buy_issue);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceInfo3.isOnline()) {
                    final Intent i = new Intent();
                    i.putExtra(ISSUE_EXTRA, issue);
                    setResult(RequestCodes.RESULT_BUY_ISSUE, i);
                    finish();
                } else {
                    DialogUtils.showToastLimit(activity);
                }
            }
        });
        customTextView = (TextView) findViewById(R.id.popup_issue_textview_custom);
        customView = findViewById(R.id.popup_issue_custom);
        epubView = findViewById(R.id.popup_issue_epub);

        MagazineTypeIcon customIcon = (MagazineTypeIcon) findViewById(R.id.popup_issue_custom_icon);
        MagazineTypeIcon epubIcon = (MagazineTypeIcon) findViewById(R.id.popup_issue_epub_icon);
        customIcon.setBackgroundColor(buttonColour);
        epubIcon.setBackgroundColor(buttonColour);
        previewList = (RecyclerView) findViewById(R.id.popup_issue_recyclerview_preview);
    }

    private void onRequestFinished() {
        // Everything below is skipped when the intent carried no issue, so the views keep their
        // layout contents.
        if (issue != null) {
            titleView.setText(issue.getName());
            bindSynopsis();

            // if is a custom issue show the custom text
            if (issue.isCustom() && deviceInfo3.getScreenSize() != DeviceInfo.ScreenSize.NONE) {
                // Reached only for custom issues on a screen size other than NONE. The wording
                // depends on isCustomOnly.
                customView.setVisibility(View.VISIBLE);
                if (issue.isCustomOnly()) {
                    customTextView.setText(R.string.issue_popup_custom_only);
                } else {
                    customTextView.setText(R.string.issue_popup_custom);
                }
            } else {
                customView.setVisibility(View.GONE);
            }

            // The ePub panel is only ever hidden here, never made visible, so an issue with ePub
            // keeps whatever visibility the layout gives that view.
            if (!issue.getHasEPub()) {
                epubView.setVisibility(View.GONE);
            }
            loadCover();
            setupPreviews();
            // Button label priority: when the reader is enabled the button is hidden altogether.
            // Otherwise a free issue gets the download string, a priced issue shows its
            // getHumanPrice text, and anything else falls back to the store buy string. For
            // example, a non-free issue whose getHumanPrice returns null gets the store buy label.
            if (accountState.isReaderEnabled()) {
                buyButton.setVisibility(View.GONE);
            } else if (issue.isFree()) {
                buyButton.setText(R.string.download);
            } else if (issue.getHumanPrice() != null) {
                buyButton.setText(issue.getHumanPrice());
            } else {
                buyButton.setText(R.string.store_buy);
            }
            // The action bar title is switched to the issue's title name only when checkFlavorCode
            // passes and a support action bar exists.
            if (AppInfo.checkFlavorCode(this) && getSupportActionBar() != null) {
                getSupportActionBar().setTitle(issue.getTitleName());
            }
        }
    }

    /**
     * Chooses between the issue's own synopsis and the title's. An issue synopsis over 30
     * characters fills descriptionView, and the title views are filled only if the title synopsis
     * is also over 30. Otherwise a title synopsis of any length fills descriptionView. Example: an
     * issue synopsis of 12 characters and a title synopsis of 20 show the 20-character title text.
     * An issue synopsis of 45 with a title synopsis of 20 shows only the issue text and leaves the
     * title views untouched.
     */
    private void bindSynopsis() {

        // See if we have a synopsis for the issue itself
        if (issue.getIssueSynopsis() != null && issue.getIssueSynopsis().length() > SYNOPSIS_MIN_LENGTH) {
            descriptionView.setText(issue.getIssueSynopsis());
            // In this case we also show the title synopsis because there was good enough content
            if (issue.getTitleSynopsis() != null && issue.getTitleSynopsis().length() > SYNOPSIS_MIN_LENGTH) {
                titleNameView.setText(issue.getTitleName());
                titleDescriptionView.setText(issue.getTitleSynopsis());
            }
        }
        // We don't have a decent synopsis for the issue
        // so show the title synopsis if available
        else if (issue.getTitleSynopsis() != null) {
            descriptionView.setText(issue.getTitleSynopsis());
        }
    }

    private void loadCover() {
        // shareCover later reads the bitmap back from this same coverView, so sharing includes an
        // image only after this load has set a BitmapDrawable.
        imageLoader2.loadImage(issue.getLowCoverUrl(), coverView, false);
    }

    /**
     * Sets up the adapter for the preview pages horizontal recyclerview
     */
    private void setupPreviews() {
        final PreCachingLayoutManager layoutManager = new PreCachingLayoutManager(this);
        // 0 is for horizontal scroll, 1 is vertical
        layoutManager.setOrientation(0);
        layoutManager.setReverseLayout(issue.getIsRtl());
        previewList.setLayoutManager(layoutManager);
        previewList.setAdapter(new PreviewAdapter(this, issue.getPreviewPages(), issue.isCustomOnly()));
    }

    /**
     * page is the value taken from the adapter's pages list at the clicked position, not the
     * adapter position itself.
     */
    private void openPreview(int page, View view) {
        ActivityPreview.start(this, issue, null, false, page, view);
    }


	/*
     * Actionbar menu and sharing stuff
	 * below
	 */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.issue_details, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean handled;
        // Only the single-share item is handled here; every other item, including home, goes to
        // the superclass.
        if (item.getItemId() == R.id.menu_share_single) {
            shareCover();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * The bitmap stays null when coverView holds no drawable, or holds one that is not a
     * BitmapDrawable, because the cast or getBitmap throws and the catch ignores it.
     * createShareChooser then receives null. When it returns a null intent, nothing is started.
     */
    private void shareCover() {
        Bitmap bitmap = null;
        try {
            bitmap = ((BitmapDrawable) coverView.getDrawable()).getBitmap();
        } catch (Exception e) {
        }
        final Intent shareIntent = shareHelper.createShareChooser(issue, bitmap);
        if (shareIntent != null) {
            startActivity(shareIntent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-cancelled result from a screen started from here is copied into this popup's own
        // result, and the popup closes so the launching fragment receives it.
        if (resultCode != RESULT_CANCELED) {
            // Pass on other activity result codes
            setResult(resultCode, data);
            finish();
        }
    }

    /**
     * Apply the button colour as the buy button's tint
     */
    private void applyButtonTint() {
        // A colour of zero is treated as unset and leaves the button's existing background tint in
        // place.
        if (buttonColour != 0) {
            buyButton.setSupportBackgroundTintList(ColorStateList.valueOf(buttonColour));
        }
    }

    @Override
    protected void setupPopupToolbar() {
        super.setupPopupToolbar();
        // Up and home display are enabled only outside dual-pane layouts, and only when a support
        // action bar exists.
        if(!deviceInfo3.isDualPane()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
            }
        }
    }

    protected boolean shouldUseTransition() {
        return DeviceInfo.isLollipopOrLater() && !deviceInfo3.isDualPane();
    }

    /**
     * pages holds page numbers indexed by adapter position. customOnly selects both the URL
     * variant passed to getPreviewPageUrl and the item count.
     */
    public class PreviewAdapter extends RecyclerView.Adapter {
        private ArrayList<Integer> pages;
        private final boolean customOnly;

        public PreviewAdapter(Context context, ArrayList<Integer> pages, boolean isCustomOnly) {
            this.pages = pages;
            customOnly = isCustomOnly;
        }

        /**
         * Inflating with a null parent drops the thumbnail root's XML layout params, so
         * RecyclerView applies its default params to each item.
         */
        public PreviewViewHolder createPreviewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.popup_issue_thumbnail, null);
            PreviewViewHolder holder = new PreviewViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPreview((PreviewViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPreviewHolder(parent, viewType);
        }

        /**
         * The click handler reads getAdapterPosition at tap time rather than capturing position,
         * so a recycled or shifted holder opens the page it currently shows.
         */
        public void bindPreview(final PreviewViewHolder viewHolder, final int position) {
            imageLoader2.loadImage(issue.getPreviewPageUrl(position, this.customOnly),
                    viewHolder.imageView, false, true);
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int adapterPosition = viewHolder.getAdapterPosition();
                    if (adapterPosition < pages.size()) {
                        openPreview(pages.get(adapterPosition), viewHolder.imageView);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Custom-only issues always report 8 items whatever the size of pages; other issues
            // show one item per entry in pages.
            if (this.customOnly) {
                return 8;
            } else {
                return pages.size();
            }
        }

        public class PreviewViewHolder extends RecyclerView.ViewHolder {
            public FrameLayout rootView;
            public ImageView imageView;

            public PreviewViewHolder(View v) {
                super(v);
                rootView = (FrameLayout) v.findViewById(R.id.popup_issue_thumbnail_root);
                imageView = (ImageView) v.findViewById(R.id.popup_issue_thumbnail_imageview);
            }
        }
    }
}
