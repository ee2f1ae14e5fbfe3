/*
 * Opens a picker full screen in one of two modes, chosen by an intent flag. One mode is a WebView
 * on the picker's HTML source; the other is a black ViewPager with one ImageView per gallery
 * image. Callers use startGallery or startWebView, which share createIntent, so the issue, picker
 * and custom flag always travel under the same keys that onCreate reads back.
 */
package com.dorvavo.magclonerreader.reader.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dorvavo.magclonerreader.animation.ActivityTransitions;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.datamodel.v5.IssueGalleryImage;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.reader.picker.view.IssuePicker;

import java.util.ArrayList;

/**
 * Shows a picker full screen: the images of a gallery, one per page, or a picker's web page
 */
public class PickerActivity extends Activity
{
	/**
	 * Extra keys shared by the start methods and onCreate; changing one on only one side loses
	 * that value.
	 */
	private static final String EXTRA_ISSUE = "issue";
	private static final String EXTRA_PICKER = "picker";
	private static final String EXTRA_PAGE = "page";
	private static final String EXTRA_CUSTOM = "custom";
	private static final String EXTRA_WEB_VIEW = "webview";

	public static void startGallery(Context context, Issue issue, Picker picker, int page, boolean custom, View view)
	{
		Intent intent = createIntent(context, issue, picker, custom);
		intent.putExtra(EXTRA_PAGE, page);
		// With a source view, the launch animates from that view's bounds; with null, the default
		// transition is used.
		Bundle options = view != null ? ActivityTransitions.getScaleUpBundle(view) : null;
		context.startActivity(intent, options);
	}

	public static void startWebView(Context context, Issue issue, Picker picker, boolean custom)
	{
		Intent intent = createIntent(context, issue, picker, custom);
		intent.putExtra(EXTRA_WEB_VIEW, true);
		context.startActivity(intent);
	}

	private static Intent createIntent(Context context, Issue issue, Picker picker, boolean custom)
	{
		Intent intent = new Intent(context, PickerActivity.class);
		intent.putExtra(EXTRA_ISSUE, issue);
		intent.putExtra(EXTRA_PICKER, picker);
		intent.putExtra(EXTRA_CUSTOM, custom);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Issue issue = getIntent().getParcelableExtra(EXTRA_ISSUE);
		Picker picker = getIntent().getParcelableExtra(EXTRA_PICKER);

		// Only startWebView sets this flag, so intents from startGallery default to false and take
		// the gallery branch.
		if(getIntent().getBooleanExtra(EXTRA_WEB_VIEW, false))
		{
			WebView webView = new WebView(this);
			// A plain WebViewClient keeps the links the page follows inside this WebView instead
			// of handing them to another app.
			webView.setWebViewClient(new WebViewClient());
			webView.getSettings().setJavaScriptEnabled(true);
			webView.loadUrl(new IssuePicker(this, issue).getHtmlSource(picker));
			setContentView(webView);
		}
		else
		{
			ViewPager pager = new ViewPager(this);
			pager.setBackgroundColor(0xFF000000);
			ArrayList<IssueGalleryImage> images = picker.getListIssueGalleryImageAppData();
			// A null image list becomes an empty one, so getCount returns 0 and the pager shows no
			// pages.
			pager.setAdapter(new GalleryAdapter(images != null ? images : new ArrayList<IssueGalleryImage>()));
			setContentView(pager);
		}
	}

	private class GalleryAdapter extends PagerAdapter
	{
		private final ArrayList<IssueGalleryImage> images;

		GalleryAdapter(ArrayList<IssueGalleryImage> images)
		{
			this.images = images;
		}

		@Override
		public int getCount()
		{
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// Each page builds a fresh ImageView; the pager keeps only a few pages alive and
			// removes the rest through destroyItem.
			ImageView imageView = new ImageView(PickerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// A tap on an image closes the gallery.
			imageView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finish();
				}
			});
			container.addView(imageView);
			// The image loads by its original path through the shared ImageLoader, after the view
			// is already in the container.
			ImageLoader.getInstance(PickerActivity.this).loadImage(images.get(position).getOriginalPath(), imageView);
			// The view itself is the key object for this page, which is why isViewFromObject
			// compares by identity.
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}
	}
}
