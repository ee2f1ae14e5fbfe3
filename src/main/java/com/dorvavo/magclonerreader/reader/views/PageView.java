package com.dorvavo.magclonerreader.reader.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.prefs.ReaderPrefs;
import com.dorvavo.magclonerreader.reader.helper.OrientationResolver;
import com.dorvavo.magclonerreader.reader.listener.PickerTouchListener;
import com.dorvavo.magclonerreader.reader.picker.view.HotSpotHelper;
import com.dorvavo.magclonerreader.reader.picker.view.IssuePicker;
import com.dorvavo.magclonerreader.reader.picker.view.PickerView;

import java.util.ArrayList;

/**
 * One pager item of the reader: a page, or a left and right page side by side, fitted to the view
 *
 * Low-resolution bitmaps show first; high-resolution ones replace them while the page is current.
 * The page zooms by pinch or double tap and pans while zoomed. The pickers of the pages shown lie
 * over them as views; other taps go to the listener's onPickerTouch.
 */
public class PageView extends FrameLayout
{
	private static final float DOUBLE_TAP_SCALE = 2.5f;

	private Bitmap leftBitmap;
	private Bitmap rightBitmap;
	private boolean highRes;

	private int position;
	private Issue issue;
	private PickerTouchListener listener;
	private ArrayList<Picker> allPickers;
	private ArrayList<PickerView> pickerViews = new ArrayList<>();
	private IssuePicker pickerFactory;
	private boolean doublePage;
	private float maxScale = 4f;

	private float scale = 1f;
	private float translateX;
	private float translateY;

	private final RectF pageRect = new RectF();
	private final RectF drawRect = new RectF();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public PageView(Context context)
	{
		super(context);
		setWillNotDraw(false);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
		{
			@Override
			public boolean onScale(ScaleGestureDetector detector)
			{
				zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDown(MotionEvent e)
			{
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
			{
				if(scale > 1f)
				{
					translateX -= distanceX;
					translateY -= distanceY;
					applyTransform();
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				if(listener != null)
					listener.onPickerTouch(e, getWidth(), getHeight());
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e)
			{
				zoomTo(scale > 1f ? 1f : Math.min(DOUBLE_TAP_SCALE, maxScale), e.getX(), e.getY());
				return true;
			}
		});
	}

	public void setup(Context context, int position, PickerTouchListener listener, ArrayList<Picker> pickers, Issue issue, ViewPager viewPager, AnalyticsReporter tracker)
	{
		this.position = position;
		this.listener = listener;
		this.issue = issue;
		this.pickerFactory = new IssuePicker(context, issue);
		ReaderPrefs prefs = new ReaderPrefs(PreferenceManager.getDefaultSharedPreferences(context));
		if(prefs.getMaxZoom() != null && prefs.getMaxZoom() > 1f)
			maxScale = prefs.getMaxZoom();
		if(context instanceof Activity)
			doublePage = new OrientationResolver(prefs).resolveForActivity((Activity) context, issue)
					== OrientationResolver.LayoutMode.LANDSCAPE_DOUBLE_PAGE;
		setPickers(pickers);
	}

	/**
	 * Shows the pickers of the pages this item holds, out of the given list
	 */
	public void setPickers(ArrayList<Picker> pickers)
	{
		allPickers = pickers;
		for(PickerView pickerView : pickerViews)
			removeView(pickerView.view);
		pickerViews = new ArrayList<>();
		if(pickers == null || pickerFactory == null)
			return;

		int[] pages = getPageIndexes();
		for(int side = 0; side < 2; side++)
		{
			if(pages[side] < 0)
				continue;
			ArrayList<Picker> pagePickers = new ArrayList<>();
			for(Picker picker : pickers)
			{
				// Pickers number their pages from 1.
				if(picker.getPageNumber() == pages[side] + 1)
					pagePickers.add(picker);
			}
			for(PickerView pickerView : pickerFactory.createPickerViews(pagePickers, pages[side], listener))
			{
				pickerView.view.setTag(side);
				addView(pickerView.view);
				pickerViews.add(pickerView);
			}
		}
		HotSpotHelper.layoutHotSpots(this, pickerViews);
		requestLayout();
	}

	/**
	 * The page indexes on the left and right of this item, -1 for none. A double-page item n holds
	 * pages 2n-1 and 2n; otherwise the item is one page, shown on the side its bitmap comes on.
	 */
	private int[] getPageIndexes()
	{
		if(doublePage)
			return new int[]{position == 0 ? -1 : 2 * position - 1, position == 0 ? 0 : 2 * position};
		if(position % 2 == 0)
			return new int[]{-1, position};
		return new int[]{position, -1};
	}

	public void setBitmaps(Bitmap left, Bitmap right)
	{
		leftBitmap = left;
		rightBitmap = right;
		highRes = false;
		onBitmapsChanged();
	}

	/**
	 * Low-resolution bitmaps replace the ones shown unless high-resolution ones are shown
	 */
	public void setLowResBitmaps(Bitmap left, Bitmap right)
	{
		if(highRes && hasBitmaps())
			return;
		setBitmaps(left, right);
	}

	/**
	 * Each side given replaces that side; a missing side keeps its low-resolution bitmap
	 */
	public void setHighResBitmaps(Bitmap left, Bitmap right)
	{
		if(left != null)
			leftBitmap = left;
		if(right != null)
			rightBitmap = right;
		highRes = left != null || right != null;
		onBitmapsChanged();
	}

	public boolean hasBitmaps()
	{
		return leftBitmap != null || rightBitmap != null;
	}

	private void onBitmapsChanged()
	{
		computePageRect();
		requestLayout();
		invalidate();
	}

	/**
	 * Back to the whole page unzoomed
	 */
	public void reset()
	{
		scale = 1f;
		translateX = 0;
		translateY = 0;
		applyTransform();
	}

	public void setScale(float newScale)
	{
		zoomTo(newScale, getWidth() / 2f, getHeight() / 2f);
	}

	public float getScale()
	{
		return scale;
	}

	/**
	 * Drops the high-resolution bitmaps, which the page loads again when it is next current
	 */
	public void release()
	{
		if(highRes)
		{
			leftBitmap = null;
			rightBitmap = null;
			highRes = false;
			invalidate();
		}
	}

	/**
	 * Drops every bitmap and the zoom, as the item leaves the pager
	 */
	public void recycle()
	{
		leftBitmap = null;
		rightBitmap = null;
		highRes = false;
		reset();
	}

	private void zoomTo(float newScale, float focusX, float focusY)
	{
		newScale = Math.max(1f, Math.min(newScale, maxScale));
		// Keeps the point under the focus where it is.
		translateX = focusX - (focusX - translateX) * newScale / scale;
		translateY = focusY - (focusY - translateY) * newScale / scale;
		scale = newScale;
		applyTransform();
	}

	/**
	 * Keeps the zoomed page covering the view, then lays the pickers out again
	 */
	private void applyTransform()
	{
		if(scale <= 1f)
		{
			translateX = 0;
			translateY = 0;
		}
		else
		{
			translateX = clamp(translateX, getWidth() - getWidth() * scale, 0);
			translateY = clamp(translateY, getHeight() - getHeight() * scale, 0);
		}
		requestLayout();
		invalidate();
	}

	private static float clamp(float value, float min, float max)
	{
		return Math.max(min, Math.min(max, value));
	}

	private void computePageRect()
	{
		int width = getWidth();
		int height = getHeight();
		float bitmapWidth = 0;
		float bitmapHeight = 0;
		int sides = 0;
		for(Bitmap bitmap : new Bitmap[]{leftBitmap, rightBitmap})
		{
			if(bitmap != null)
			{
				bitmapWidth = Math.max(bitmapWidth, bitmap.getWidth());
				bitmapHeight = Math.max(bitmapHeight, bitmap.getHeight());
				sides++;
			}
		}
		if(doublePage)
			sides = 2;
		if(width == 0 || height == 0 || bitmapWidth == 0 || bitmapHeight == 0)
		{
			pageRect.set(0, 0, width, height);
			return;
		}
		float totalWidth = bitmapWidth * Math.max(sides, 1);
		float fit = Math.min(width / totalWidth, height / bitmapHeight);
		float left = (width - totalWidth * fit) / 2f;
		float top = (height - bitmapHeight * fit) / 2f;
		pageRect.set(left, top, left + totalWidth * fit, top + bitmapHeight * fit);
	}

	/**
	 * The rectangle of one side's page on screen, zoom included
	 */
	private RectF getSideRect(int side, RectF out)
	{
		boolean twoSides = doublePage || (leftBitmap != null && rightBitmap != null);
		float sideWidth = twoSides ? pageRect.width() / 2f : pageRect.width();
		float left = pageRect.left + (twoSides && side == 1 ? sideWidth : 0);
		out.set(left * scale + translateX, pageRect.top * scale + translateY,
				(left + sideWidth) * scale + translateX, pageRect.bottom * scale + translateY);
		return out;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		computePageRect();
		applyTransform();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		RectF sideRect = new RectF();
		for(PickerView pickerView : pickerViews)
		{
			Picker picker = pickerView.picker;
			getSideRect((Integer) pickerView.view.getTag(), sideRect);
			int l = Math.round(sideRect.left + picker.X * sideRect.width());
			int t = Math.round(sideRect.top + picker.Y * sideRect.height());
			int r = Math.round(sideRect.left + (picker.X + picker.Width) * sideRect.width());
			int b = Math.round(sideRect.top + (picker.Y + picker.Height) * sideRect.height());
			pickerView.view.measure(MeasureSpec.makeMeasureSpec(Math.max(r - l, 0), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(b - t, 0), MeasureSpec.EXACTLY));
			pickerView.view.layout(l, t, r, b);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		boolean twoSides = doublePage || (leftBitmap != null && rightBitmap != null);
		if(leftBitmap != null)
			canvas.drawBitmap(leftBitmap, null, getSideRect(0, drawRect), paint);
		if(rightBitmap != null)
			canvas.drawBitmap(rightBitmap, null, getSideRect(twoSides ? 1 : 0, drawRect), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * While zoomed the page scrolls itself until its edge shows, so the pager does not turn it
	 */
	@Override
	public boolean canScrollHorizontally(int direction)
	{
		if(scale <= 1f)
			return false;
		if(direction < 0)
			return translateX < 0;
		return translateX > getWidth() - getWidth() * scale;
	}
}
