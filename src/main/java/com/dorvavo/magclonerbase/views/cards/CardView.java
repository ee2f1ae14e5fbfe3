/*
 * Draws a card with a cover, title lines, a country flag and a price for a magazine, an issue or a
 * recommended title. Every constructor runs init, which inflates the card layout and caches the
 * child views, the image loader and the cover height. A bind method then fills the card for one
 * item and points the overflow button at the matching popupMenuListener callback. Covers go
 * through loadCover, which cancels this card's previous request before starting a new one.
 */
package com.dorvavo.magclonerbase.views.cards;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavo.magclonerbase.adapters.listeners.ItemClickListener;
import com.dorvavo.magclonerbase.purchasing.IapPriceStore;
import com.dorvavo.magclonerbase.purchasing.GooglePriceLoader;
import com.dorvavo.magclonerbase.pm.util.FlagHelper;
import com.dorvavo.magclonerbase.pm.views.IssueListView;
import com.dorvavo.magclonerbase.views.IssuePinProgress;
import com.dorvavo.magclonerbase.views.PinProgressButton;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.RecommendedTitle;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.k.network.ImageCache;
import com.dorvavo.magclonerreader.util.IssueStorage;
import com.ultimamedia.interiormotives.R;

public class CardView extends FrameLayout {
	/**
	 * Public so owners can show it; init hides it by default.
	 */
	public ImageButton overflowButton;
	private static final int DEFAULT_STYLE = 0;
	
	/**
	 * When null, overflow taps do nothing.
	 */
	protected ItemClickListener popupMenuListener;
	
	private Issue issue;
	private Magazine magazine;
	
	private IssuePinProgress pinProgress;
	private TextView primaryTextView, secondaryTextView, priceView;
	private ImageView flagView;
	
	private ImageView coverView;
	private ImageLoader imageLoader;
	/**
	 * Handle of this card's most recent cover request, kept so the next loadCover can cancel it.
	 */
	private ImageCache.ImageContainer coverLoadTask;
	private int coverHeight;
	private IssueListView pmView;
	
	public CardView(final Context context) {
		super(context);
		init(context);
	}
	
	public CardView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public CardView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(final Context context) {
		View v;
		// Inflating against this with attach false gives the root view layout params from its XML,
		// and addView then attaches it.
		v = LayoutInflater.from(context).inflate(R.layout.card_pm_issuemagazine, this, false);
		
		addView(v);
		
		coverView = (ImageView)findViewById(R.id.card_imageview_cover);
		primaryTextView = (TextView)findViewById(R.id.card_textview_primary);
		secondaryTextView = (TextView)findViewById(R.id.card_textview_secondary);
		overflowButton = (ImageButton)findViewById(R.id.card_imagebutton_overflow);
		overflowButton.setVisibility(GONE);
		priceView = (TextView)findViewById(R.id.card_textview_price);
		flagView = (ImageView)findViewById(R.id.card_imageview_flag);
		flagView.setVisibility(VISIBLE);
		pinProgress = (IssuePinProgress)findViewById(R.id.card_issue_progress);
		pinProgress.setVisibility(GONE);
		
		imageLoader = ImageLoader.getInstance(context);
		// The cover is requested at this pixel height, with 0 passed as the width.
		coverHeight = getResources().getDimensionPixelSize(R.dimen.card_issue_height);
	}
	
	public void setPopupMenuListener(final ItemClickListener onPopupMenuCalled) {
		popupMenuListener = onPopupMenuCalled;
	}
	
	/**
	 * Hides the secondary line and gives the primary two lines instead; with showRanking, position
	 * 0 shows as "1. " before the name.
	 */
	public void bindMagazine(final Magazine magazine, final boolean showRanking, final int position) {
		this.magazine = magazine;
		pinProgress.setVisibility(GONE);
		secondaryTextView.setVisibility(GONE);
		primaryTextView.setMinLines(2);
		
		loadCover(magazine.getLowCoverUrl());
		
		String rankingStart = "";
		if(showRanking) {
			rankingStart = position + 1 + ". ";
		}
		
		primaryTextView.setText(rankingStart + magazine.getName());
		
		FlagHelper.setFlagImage(getContext(), magazine.getCountryCode(), flagView);
		
		priceView.setText("");
		// A cached store price is shown after the "from" text; otherwise GooglePriceLoader fills
		// priceView with the same prefix.
		if(magazine.getBasicSubInAppString() != null && !magazine.getBasicSubInAppString().equals("")) {
			String price = IapPriceStore.getString(getContext(), magazine.getBasicSubInAppString());
			if(price != null) {
				price = getContext().getString(R.string.pm_from) + " " + price;
				priceView.setText(price);
			} else {
				try {
					// If the context is not an Activity, the cast fails inside the try and the
					// price stays empty.
					final Activity activity = (Activity)getContext();
					if(activity != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								final GooglePriceLoader pricing = GooglePriceLoader.getInstance(getContext());
								
								pricing.loadPrice(magazine.getBasicSubInAppString(), priceView, getContext().getString(R.string.pm_from) + " ");
							}
						});
					}
					
				} catch (final Exception ex) {

				}
			}
		} else {
			priceView.setText("");
		}
		
		// The listener captures this call's magazine, so each rebind replaces it.
		overflowButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				if(popupMenuListener != null) {
					popupMenuListener.onMagazineClick(v, magazine);
				}
			}
		});
		
	}
	
	/**
	 * With a null issue only the price is cleared; the cover, text, flag and earlier overflow
	 * listener stay from the previous bind.
	 */
	public void bindIssue(final Issue issue, final boolean showRanking, final int position) {
		this.issue = issue;
		secondaryTextView.setVisibility(VISIBLE);
		primaryTextView.setMinLines(1);
		
		if(issue != null) {
			
			loadCover(issue.getLowCoverUrl());
			
			String rankingStart = "";
			if(showRanking) {
				rankingStart = position + 1 + ". ";
			}
			
			primaryTextView.setText(rankingStart + issue.getTitleName());
			secondaryTextView.setText(issue.getName());
			
			FlagHelper.setFlagImage(getContext(), issue.getCountryCode(), flagView);
			
			// Owned takes precedence over free, which takes precedence over the cached store
			// price; that price is also written back to the issue.
			if(issue.isOwned()) {
				priceView.setText(R.string.pm_card_purchased);
			} else if(issue.isFree()) {
				priceView.setText(R.string.pm_card_free);
			} else {
				issue.setHumanPrice(IapPriceStore.getString(getContext(), issue.getAndroidInAppPurchaseString()));
				if(issue.getHumanPrice() == null) {
				}
				priceView.setText(issue.getHumanPrice());
			}
			
			overflowButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					if(popupMenuListener != null) {
						popupMenuListener.onIssueClick(v, issue);
					}
				}
			});
			
		} else {
			priceView.setText("");
		}
	}
	
	/**
	 * A null title leaves the card as it was. Otherwise it sets the secondary line to two small
	 * lines and the primary to a single line.
	 */
	public void bindRecommendedTitle(final RecommendedTitle title) {
		pinProgress.setVisibility(GONE);
		secondaryTextView.setVisibility(VISIBLE);
		primaryTextView.setMinLines(1);
		if(title != null) {
			loadCover(title.getLowCoverUrl());
			
			primaryTextView.setText(title.getName());
			
			// Names the referring title when there is one, or falls back to the top-selling text.
			if(title.ReferredName != null) {
				final String popular = getContext().getString(R.string.pm_card_popular_with);
				secondaryTextView.setText(popular + " " + title.ReferredName);
			} else {
				secondaryTextView.setText(R.string.pm_card_top_selling_magazine);
			}
			
			secondaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_micro));
			secondaryTextView.setSingleLine(false);
			secondaryTextView.setMinLines(2);
			secondaryTextView.setMaxLines(2);
			
			primaryTextView.setMaxLines(1);
			primaryTextView.setSingleLine(true);
			
			priceView.setText("");
			
			FlagHelper.setFlagImage(getContext(), title.getCountryCode(), flagView);
			
			overflowButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					if(popupMenuListener != null) {
						popupMenuListener.onRecommendedTitleClick(v, title);
					}
				}
			});
			
		}
	}
	
	/**
	 * Sets only the name and cover; price, flag and the overflow listener stay from any earlier
	 * bind.
	 */
	public void bindMagazineCover(final Magazine magazine) {
		this.magazine = magazine;
		pinProgress.setVisibility(GONE);
		primaryTextView.setText(magazine.getName());
		
		loadCover(magazine.getLowCoverUrl());
	}
	
	/**
	 * Changes the issue used by updatePinProgress without rebinding the views.
	 */
	public void setIssue(final Issue issue) {
		this.issue = issue;
	}
	
	private void loadCover(final String url) {
		if(coverLoadTask != null) {
			coverLoadTask.cancel();
		}
		coverLoadTask = imageLoader.loadImage(url, coverView, false, 0, coverHeight);
				
	}
	
	/**
	 * Sets pinBtn's progress to the issue's download percent and checks it when the progress is
	 * above 0, so 40 gives checked and 0 unchecked. Any exception is swallowed.
	 */
	private void updatePinProgress(final PinProgressButton pinBtn, final PinProgressButton pinBtnCustom) {
		try {
			pinBtn.setProgress(IssueStorage.getDownloadPercent(getContext(), issue));
			pinBtn.setChecked(pinBtn.getProgress() > 0);
			
		} catch (final Exception ex) {
		}
	}
	
}
