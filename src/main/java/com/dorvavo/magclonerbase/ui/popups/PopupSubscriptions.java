/*
 * Shows a popup activity listing the subscription options for a title, and returns the one the
 * user picks. A fragment opens it for a result through start, which packs the subscriptions, a
 * single-issue price string, the issue and two colours into the intent. onCreate looks up the
 * views in setupToolbar, then showPrintSubButton reads the extras, fills the header and inflates
 * one row per subscription into subsContainer, flagging the row with the highest saving percent.
 * When a row's button is tapped while online, the chosen subscription goes back to the caller with
 * RESULT_BUY_SUBSCRIPTION and the popup closes. An options-menu item opens a help dialog.
 */
package com.dorvavo.magclonerbase.ui.popups;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavo.magclonerbase.views.ViewCornerTriangle;
import com.dorvavo.magclonerreader.analytics.GoogleAnalyticsHelper;
import com.dorvavo.magclonerreader.datamodel.GetSubscriptions;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.SubsInfoAppData;
import com.dorvavo.magclonerreader.pricing.PricingCalculator;
import com.dorvavo.magclonerreader.ui.PopupBase;
import com.dorvavo.magclonerreader.util.DialogUtils;
import com.dorvavo.magclonerreader.util.Logger;
import com.dorvavo.magclonerreader.constants.RequestCodes;
import com.ultimamedia.interiormotives.R;

public class PopupSubscriptions extends PopupBase {
	
	/**
	 * Intent extra keys shared by start and showPrintSubButton; selectedSubKey is public so the
	 * caller can read the chosen subscription from the result intent.
	 */
	private static final String subsKey = "subs";
	private static final String priceKey = "price";
	private static final String issueKey = "issue";
	public static final String selectedSubKey = "selectedsub";
	
	private Context context;
	
	private GetSubscriptions.GetSubscriptionsValue subscriptions;
	private Issue issue;
	
	private ImageView coverView;
	private TextView frequencyView, issuePriceView, issuePriceAmountView;
	private LinearLayout subsContainer;
	
	/**
	 * The result reaches the fragment's onActivityResult under REQUEST_POPUP; the two colour
	 * extras use literal keys rather than the constants above.
	 */
	public static void start(final Fragment fragment, final GetSubscriptions.GetSubscriptionsValue subs, final String singleIssuePrice, final Issue issue, final int toolbarColour, final int buttonColour) {
		final Intent intent = new Intent(fragment.getActivity(), PopupSubscriptions.class);
		intent.putExtra(subsKey, subs);
		intent.putExtra(priceKey, singleIssuePrice);
		intent.putExtra(issueKey, issue);
		intent.putExtra("toolbar_colour", toolbarColour);
		intent.putExtra("button_colour", buttonColour);
		fragment.startActivityForResult(intent, RequestCodes.REQUEST_POPUP);
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popup_subscriptions);
		
		setPopupSize();
		
		// Must be set before showPrintSubButton, because bindSubscriptionView passes context to
		// sub.getName and the button listener uses it.
		context = this;
		
		// Runs before showPrintSubButton because it assigns the view fields that method writes to.
		setupToolbar();
		
		showPrintSubButton();
		setupPopupToolbar();
		
	}
	
	@Override
	protected void setupToolbar() {
		super.setupToolbar();
		
		coverView = (ImageView)findViewById(R.id.popup_subscriptions_imageview_cover);
		frequencyView = (TextView)findViewById(R.id.popup_subscriptions_textview_frequency_amount);
		issuePriceView = (TextView)findViewById(R.id.popup_subscriptions_textview_issue_price);
		issuePriceAmountView = (TextView)findViewById(R.id.popup_subscriptions_textview_issue_price_amount);
		subsContainer = (LinearLayout)findViewById(R.id.popup_subscriptions_linearlayout_subs);
		
	}
	
	private void showPrintSubButton() {
		subscriptions = getIntent().getParcelableExtra(subsKey);
		// With no subscriptions extra the popup only logs, leaving the header and row container
		// unfilled.
		if(subscriptions == null) {
			Logger.logError("PopupSubscription", "Subscriptions were null");
		} else {
			// The issue extra is read without a null check, so start must be given an issue
			// whenever it passes subscriptions.
			issue = getIntent().getParcelableExtra(issueKey);
			imageLoader2.loadImage(issue.getLowCoverUrl(), coverView, false);
			
			final String singleIssuePrice = getIntent().getStringExtra(priceKey);
			// A null or empty price hides both the label and the amount; INVISIBLE keeps their
			// space in the layout.
			if(singleIssuePrice == null || singleIssuePrice.equals("")) {
				issuePriceAmountView.setVisibility(View.INVISIBLE);
				issuePriceView.setVisibility(View.INVISIBLE);
			} else {
				issuePriceAmountView.setVisibility(View.VISIBLE);
				issuePriceAmountView.setText(singleIssuePrice);
			}
			
			frequencyView.setText(String.valueOf(subscriptions.getFrequency()));
			
			// The search runs only with two or more options, and the strict comparison keeps the
			// first of equal savings: savings 10, 25, 25 pick the second subscription, and a
			// saving of 0 never replaces the starting values.
			int bestValueSubId = 0;
			long bestValuePercent = 0;
			if(subscriptions.getListSubsInfoAppData().size() > 1) {
				for(final SubsInfoAppData sub : subscriptions.getListSubsInfoAppData()){
					final PricingCalculator pricing = new PricingCalculator(sub, issue, subscriptions.getFrequency());
					if(pricing.getSavingPercent() > bestValuePercent){
						bestValueSubId = sub.getSubscriptionId();
						bestValuePercent = pricing.getSavingPercent();
					}
				}				
			}
			
			for(final SubsInfoAppData sub : subscriptions.getListSubsInfoAppData()) {
				// Rows are inflated without a parent, so layout params are set by hand; weight 1
				// gives every row an equal share of the container.
				final View v = LayoutInflater.from(this).inflate(R.layout.popup_subscriptions_sub, null, false);
				final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.weight = 1;
				v.setLayoutParams(lp);
				
				bindSubscriptionView(sub, v, sub.getSubscriptionId() == bestValueSubId);
				subsContainer.addView(v);
			}
			
		}
	}
	
	/**
	 * Fills one row: the name, an optional coloured per-issue price line, a trial or saving line,
	 * a buy button and the best-value badge.
	 */
	private void bindSubscriptionView(final SubsInfoAppData sub, final View v, final boolean isBestValue) {
		final TextView time = (TextView)v.findViewById(R.id.popup_subscriptions_sub_textview_duration);
		time.setText(sub.getName(context));
		
		
		final PricingCalculator pricing = new PricingCalculator(sub, issue, subscriptions.getFrequency());
		
		final String percentage = pricing.getSavingPercent() + "%";
		String issuePricePP = pricing.getPricePerIssue();
		
		// The per-issue line needs a non-empty price and a saving above 5 percent, so exactly 5
		// shows nothing.
		if(issuePricePP != null && !issuePricePP.equals("")) {
			if(pricing.getSavingPercent() > 5) {
				try {
					final String issuePricePerPerson = String.format(getString(R.string.subscriptions_price_per_issue), issuePricePP);
					if(issuePricePerPerson != null) {
						// The span runs from the first occurrence of the price inside the
						// formatted text to its end, held in length; if the text were "Only 1.50
						// per issue" with price "1.50", the span would be 5 to 9.
						final int start = issuePricePerPerson.indexOf(issuePricePP);
						final int length = issuePricePerPerson.indexOf(issuePricePP) + issuePricePP.length();
		
						final SpannableString spanText = new SpannableString(issuePricePerPerson);
						spanText.setSpan(new ForegroundColorSpan(resolveColour(buttonColour)), start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
						final TextView timeDetails = (TextView)v.findViewById(R.id.popup_subscriptions_sub_textview_details);
						timeDetails.setText(spanText);
					}
					
				} catch (final NullPointerException ex) {
					ex.printStackTrace();
				}
			}
		}
		
		// Trial text takes precedence over the saving text in details2; a trial of 0 days falls
		// through to the saving branch.
		if(sub.hasFreeTrial() && sub.getTrialLengthDays() > 0) {
			final TextView details2 = (TextView)v.findViewById(R.id.popup_subscriptions_sub_textview_details2);
			final String details2String = String.format(getString(R.string.subscriptions_free_trial_length), sub.getTrialLengthDays(), sub.getHumanPrice());
			details2.setText(details2String);
		} else {
			if(pricing.getSavingPercent() > 5) {
				final TextView timeDetails = (TextView)v.findViewById(R.id.popup_subscriptions_sub_textview_details2);
				final String timeDetails2String = String.format(getString(R.string.subscriptions_save_percentage), percentage);
				timeDetails.setText(timeDetails2String);
			}
		}
		
		final AppCompatButton button = (AppCompatButton)v.findViewById(R.id.popup_subscriptions_sub_button);
		// The trial label depends only on hasFreeTrial, not on the trial length.
		if(sub.hasFreeTrial()) {
			button.setText(R.string.subscriptions_start_trial);
		} else {
			button.setText(sub.getHumanPrice());
		}
		// A colour of 0 means no tint, so the layout's own button background stays.
		if(buttonColour != 0)
			button.setSupportBackgroundTintList(ColorStateList.valueOf(buttonColour));
		
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// Connectivity is checked at tap time; offline taps only show a toast and keep the
				// popup open.
				if(!deviceInfo3.isOnline()) {
					DialogUtils.showToastLimit(context);
				} else {
					final Intent intent = new Intent();
					intent.putExtra(selectedSubKey, sub);
					// The result must be set before finish so the chosen subscription reaches the
					// caller.
					setResult(RequestCodes.RESULT_BUY_SUBSCRIPTION, intent);
					// The label is, for example, "ClickSubscription_12_Months" for an
					// auto-renewing 12-month plan or "ClickSubscription_6_Issues" otherwise.
					GoogleAnalyticsHelper.sendEvent(context, "Homepage", "Subscriptions", "ClickSubscription_" + (sub.isAutorenewable() ? sub.getNumberOfMonths() + "_Months" : sub.getNumberOfIssues() + "_Issues"));
					finish();
				}
			}
		});
		
		
		// The badge shows only on the best-value row; the corner triangle is recoloured only when
		// a button colour is set.
		if(isBestValue) {
			v.findViewById(R.id.popup_subscriptions_sub_best_value).setVisibility(View.VISIBLE);
			if(buttonColour != 0) {
				final ViewCornerTriangle triangle = (ViewCornerTriangle)v.findViewById(R.id.popup_subscriptions_triangle);
				triangle.setColour(buttonColour);
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.subscription_details, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final boolean ret;
		if(item.getItemId() == R.id.menu_subs_info) {
			showSubsInfoDialog();
			ret = true;
		} else {
			ret = super.onOptionsItemSelected(item);
		}
		
		return ret;
	}
	
	/**
	 * Any exception while building or showing the dialog is printed and swallowed, so nothing
	 * appears to the user.
	 */
	private void showSubsInfoDialog() {
		try {
			final View v = LayoutInflater.from(context).inflate(R.layout.popup_subscriptions_help, null);
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setView(v).
			setTitle(R.string.menu_subs_info).
			setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(final DialogInterface dialog, final int arg1) {
					dialog.dismiss();
				}
			}).
			setCancelable(true);
			
			final AlertDialog alert = builder.create();
			alert.show();
			
		} catch (final Exception e) {
			e.printStackTrace();
		}
		
	}
	
}
