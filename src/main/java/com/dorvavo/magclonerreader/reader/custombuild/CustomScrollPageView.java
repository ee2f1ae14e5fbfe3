/*
 * Shows the pages of one scroll page in a vertical column inside a ScrollView, one PageFrame per
 * custom page with that page's picker views laid over the image. setup must run first, since it
 * builds the frames that showPage, loadPage, refreshPickers and the scrolling methods walk.
 * showPage decodes low-resolution files on the UI thread into frames that have no image yet.
 * loadPage decodes the full files on a background AsyncTask and swaps them in on the UI thread.
 * For jump pages, flings are skipped and each released touch snaps the scroll to the frame whose
 * top is nearest.
 */
package com.dorvavo.magclonerreader.reader.custombuild;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomIssue;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomPage;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomScrollPage;
import com.dorvavo.magclonerreader.downloaders.bitmap.BitmapDecoder;
import com.dorvavo.magclonerreader.reader.listener.PickerTouchListener;
import com.dorvavo.magclonerreader.reader.picker.view.HotSpotHelper;
import com.dorvavo.magclonerreader.reader.picker.view.IssuePicker;
import com.dorvavo.magclonerreader.reader.picker.view.PickerView;
import com.dorvavo.magclonerreader.util.IssueStorage;
import com.dorvavo.magclonerreader.util.issue.PagePaths;

import java.io.File;
import java.util.ArrayList;

/**
 * One position of the custom reader: its pages stacked in a column that scrolls up and down
 *
 * showPage shows the low-resolution images, loadPage the full ones. Jump pages stop on a whole
 * page after each scroll. Pickers lie over their pages; taps elsewhere go to the listener.
 */
public class CustomScrollPageView extends ScrollView
{
	public int pageIndex;

	private CustomScrollPage scrollPage;
	private CustomIssue customIssue;
	private PickerTouchListener listener;
	private final LinearLayout column;
	/**
	 * One frame per custom page, in the order of getCustomPages and of the column's children;
	 * LoadTask results are matched to frames by this index.
	 */
	private final ArrayList<PageFrame> frames = new ArrayList<>();
	private final BitmapDecoder bitmapDecoder = new BitmapDecoder();
	/**
	 * The running full-image task, or null after pause; loadPage replaces it.
	 */
	private LoadTask loadTask;
	private GestureDetector tapDetector;

	public CustomScrollPageView(Context context)
	{
		super(context);
		column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		// A WRAP_CONTENT height lets the column grow to the sum of its frames' heights, which is
		// the range the ScrollView scrolls over.
		addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setup(CustomScrollPage scrollPage, CustomIssue customIssue, ViewPager viewPager,
					  final PickerTouchListener listener, int pageIndex, AnalyticsReporter tracker)
	{
		this.scrollPage = scrollPage;
		this.customIssue = customIssue;
		this.listener = listener;
		this.pageIndex = pageIndex;

		// Taps that no picker view takes reach this detector through onTouchEvent;
		// onSingleTapConfirmed waits out the double-tap window before the listener hears of the
		// tap.
		tapDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				if(listener != null)
					listener.onPickerTouch(e, getWidth(), getHeight());
				return true;
			}
		});

		// One factory serves all pages, and each picker view's click reports its own page number
		// to the listener.
		IssuePicker pickerFactory = new IssuePicker(getContext(), customIssue.getIssue());
		for(CustomPage customPage : scrollPage.getCustomPages())
		{
			PageFrame frame = new PageFrame(getContext(), customPage,
					pickerFactory.createPickerViews(customPage.getPicker(), customPage.getPage(), listener));
			column.addView(frame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			frames.add(frame);
		}
	}

	/**
	 * Shows the low-resolution images of pages that have none yet
	 */
	public void showPage()
	{
		for(PageFrame frame : frames)
		{
			// Frames that already hold an image, low or full, are skipped, so calling showPage
			// after loadPage does not bring back the low-resolution image. A missing file or
			// failed decode gives null, which leaves the frame empty so the next call tries it
			// again.
			if(!frame.hasImage())
				frame.setImage(decode(frame.customPage.getPage(), PagePaths.FolderType.CUSTOM_LOW));
		}
		refreshPickers();
	}

	/**
	 * Loads the full images in the background
	 */
	public void loadPage()
	{
		// Cancelling first keeps a single decode loop running; cancel(true) also interrupts the
		// old task's thread, and AsyncTask calls onCancelled rather than onPostExecute for a
		// cancelled task.
		if(loadTask != null)
			loadTask.cancel(true);
		loadTask = new LoadTask();
		// THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queueing
		// behind them on the serial executor.
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Back to the first page, with the hot spots closed
	 */
	public void resetPage()
	{
		scrollTo(0, 0);
		for(PageFrame frame : frames)
			HotSpotHelper.hideHotSpots(frame, frame.pickerViews);
	}

	public void pause()
	{
		if(loadTask != null)
		{
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	public void destroy()
	{
		pause();
		for(PageFrame frame : frames)
			frame.setImage(null);
	}

	/**
	 * Shows or hides each hot spot as its picker says
	 */
	public void refreshPickers()
	{
		for(PageFrame frame : frames)
			HotSpotHelper.layoutHotSpots(frame, frame.pickerViews);
	}

	public void scrollToPage(int page)
	{
		// Out-of-range indexes are ignored. The target is the frame's top within the column, which
		// is the scroll offset that puts that frame at the top of the view.
		if(page >= 0 && page < frames.size())
			smoothScrollTo(0, frames.get(page).getTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// The tap detector sees every event before ScrollView handles it, so it tracks whole
		// gestures even when the touch scrolls.
		if(tapDetector != null)
			tapDetector.onTouchEvent(ev);
		boolean handled = super.onTouchEvent(ev);
		// The snap runs after super has handled the release, so nearestPage reads the scroll
		// offset the finger left behind.
		if(scrollPage != null && scrollPage.getIsJump()
				&& (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL))
		{
			scrollToPage(nearestPage());
		}
		return handled;
	}

	@Override
	public void fling(int velocityY)
	{
		// Jump pages stop on a whole page instead of sliding on.
		if(scrollPage == null || !scrollPage.getIsJump())
			super.fling(velocityY);
	}

	/**
	 * Linear scan for the frame whose top is closest to the scroll offset; ties keep the earlier
	 * frame. Example: tops 0, 1200 and 2400 with scrollY 1500 give distances 1500, 300 and 900, so
	 * the result is 1. With no frames it returns 0, which scrollToPage then ignores.
	 */
	private int nearestPage()
	{
		int nearest = 0;
		int distance = Integer.MAX_VALUE;
		for(int i = 0; i < frames.size(); i++)
		{
			int d = Math.abs(frames.get(i).getTop() - getScrollY());
			if(d < distance)
			{
				distance = d;
				nearest = i;
			}
		}
		return nearest;
	}

	/**
	 * Reads the page's file from the issue directory under the given folder. Returns null when the
	 * file is absent or the decode runs out of memory, and every caller treats null as no image.
	 */
	private Bitmap decode(int page, PagePaths.FolderType folder)
	{
		Issue issue = customIssue.getIssue();
		File file = new File(PagePaths.binPagePath(IssueStorage.getIssueDirectory(getContext(), issue), folder, page));
		if(!file.exists())
			return null;
		try
		{
			return bitmapDecoder.decodeFile(file, 1);
		}
		catch(OutOfMemoryError e)
		{
			e.printStackTrace();
			return null;
		}
	}

	private class LoadTask extends AsyncTask<Void, Void, ArrayList<Bitmap>>
	{
		@Override
		protected ArrayList<Bitmap> doInBackground(Void... voids)
		{
			ArrayList<Bitmap> bitmaps = new ArrayList<>();
			for(PageFrame frame : frames)
			{
				// Checked before each decode so a cancelled task stops at the next page; the
				// shorter list still lines up with the frames by index.
				if(isCancelled())
					break;
				bitmaps.add(decode(frame.customPage.getPage(), PagePaths.FolderType.CUSTOM));
			}
			return bitmaps;
		}

		@Override
		protected void onPostExecute(ArrayList<Bitmap> bitmaps)
		{
			// Bounding by both sizes covers a list cut short by cancellation. Null entries leave
			// whatever image the frame already shows.
			for(int i = 0; i < bitmaps.size() && i < frames.size(); i++)
			{
				if(bitmaps.get(i) != null)
					frames.get(i).setImage(bitmaps.get(i));
			}
			refreshPickers();
		}
	}

	/**
	 * A page image at the width of the column, with its pickers laid over it by their place on
	 * the page
	 */
	private class PageFrame extends FrameLayout
	{
		final CustomPage customPage;
		final ArrayList<PickerView> pickerViews;
		private final ImageView imageView;
		/**
		 * The bitmap shown, kept so onMeasure can take the page's shape from it; null until an
		 * image is set.
		 */
		private Bitmap image;

		PageFrame(Context context, CustomPage customPage, ArrayList<PickerView> pickerViews)
		{
			super(context);
			this.customPage = customPage;
			this.pickerViews = pickerViews;
			imageView = new ImageView(context);
			// FIT_XY fills the frame exactly, and because onMeasure gives the frame the image's
			// own aspect, the image keeps its proportions.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			addView(imageView);
			for(PickerView pickerView : pickerViews)
				addView(pickerView.view);
		}

		boolean hasImage()
		{
			return image != null;
		}

		void setImage(Bitmap bitmap)
		{
			image = bitmap;
			imageView.setImageBitmap(bitmap);
			requestLayout();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
		{
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Before its image loads a page keeps the shape of the build's pages.
			float aspect = image != null ? (float) image.getHeight() / image.getWidth()
					: customIssue.isLandscape() ? 768f / 1004f : 1004f / 768f;
			// Example: with no image in portrait, width 768 gives round(768 × 1004 / 768) = 1004;
			// in landscape, width 1004 gives 768. With a 1000 by 1500 image, width 800 gives 1200.
			int height = Math.round(width * aspect);
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom)
		{
			// Picker X, Y, Width and Height are fractions of the page, so picker boxes scale with
			// the frame. Example: X 0.25 and Width 0.5 on an 800-wide frame place the view from
			// 200 to 600.
			int width = right - left;
			int height = bottom - top;
			imageView.layout(0, 0, width, height);
			for(PickerView pickerView : pickerViews)
			{
				Picker picker = pickerView.picker;
				int l = Math.round(picker.X * width);
				int t = Math.round(picker.Y * height);
				int r = Math.round((picker.X + picker.Width) * width);
				int b = Math.round((picker.Y + picker.Height) * height);
				// Each picker view is measured to its exact box before layout; Math.max stops a
				// negative size from reaching the measure spec.
				pickerView.view.measure(MeasureSpec.makeMeasureSpec(Math.max(r - l, 0), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(Math.max(b - t, 0), MeasureSpec.EXACTLY));
				pickerView.view.layout(l, t, r, b);
			}
		}
	}
}
