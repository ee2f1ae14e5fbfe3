/*
 * Orders the children of a picker FrameLayout and fades hot spot views in or out. A FrameLayout
 * draws its last child on top, so bringToFront raises activator buttons, close buttons and shown
 * hot spots. layoutHotSpots raises activators and close buttons, shows or hides each hot spot by
 * its picker's visibility flag, then raises close buttons again so they stay above any hot spot
 * just shown. The shared fadingOutViews set links the two fades: a show during a pending fade-out
 * takes the view back, so that fade's end does not hide it.
 */
package com.dorvavo.magclonerreader.reader.picker.view;

import android.animation.Animator;
import android.view.View;
import android.widget.FrameLayout;

import com.dorvavo.magclonerreader.animation.HotSpotAnimation;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.reader.listener.Toggleable;
import com.dorvavo.magclonerreader.reader.picker.ButtonPicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class HotSpotHelper
{
	/**
	 * Weak keys, so views dropped from the layout do not stay here; a view is in the set only from
	 * the start of its fade-out until that fade ends or a show takes it back.
	 */
	private static final Set<View> fadingOutViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

	public static void bringActivatorsToFront(FrameLayout layout)
	{
		for(int index = 0; index < layout.getChildCount(); index++)
		{
			View view = layout.getChildAt(index);
			if(view instanceof ButtonPicker)
			{
				Picker picker = ((ButtonPicker) view).getPicker();
				if(picker.getType().IsHotSpotActivator())
				{
					view.bringToFront();
					view.invalidate();
				}
			}
		}

		layout.invalidate();
		layout.requestLayout();
	}

	private static void bringCloseButtonsToFront(FrameLayout layout)
	{
		for(int index = 0; index < layout.getChildCount(); index++)
		{
			View view = layout.getChildAt(index);
			if(view instanceof ButtonPicker)
			{
				Picker picker = ((ButtonPicker) view).getPicker();
				if(picker.getType().isCloseButton())
				{
					view.bringToFront();
					view.invalidate();
				}
			}
		}

		layout.invalidate();
		layout.requestLayout();
	}

	public static void layoutHotSpots(FrameLayout parent, ArrayList<PickerView> pickerViews)
	{
		bringActivatorsToFront(parent);
		bringCloseButtonsToFront(parent);

		for(PickerView pickerView : pickerViews)
		{
			// Pickers with no created view are skipped.
			if(pickerView.picker.isHotSpot() && pickerView.view != null)
			{
				if(pickerView.picker.isHotSpotVisible())
				{

					showHotSpot(parent, pickerView);
				}
				else
				{
					hideHotSpot(pickerView);
				}
			}
		}
		bringCloseButtonsToFront(parent);
	}

	public static void hideHotSpots(FrameLayout parent, ArrayList<PickerView> pickerViews)
	{
		bringActivatorsToFront(parent);

		for(PickerView pickerView : pickerViews)
		{
			if(pickerView.picker.isHotSpot() && pickerView.view != null)
			{
				hideHotSpot(pickerView);
			}
		}
		bringCloseButtonsToFront(parent);
	}

	/**
	 * Only acts on views not already visible or fading out, so repeated layout calls do not replay the fade.
	 */
	private static void showHotSpot(FrameLayout parent, PickerView pickerView)
	{
		// Acts when the view is not visible, or when it is visible but fading out; remove both
		// tests for that and cancels the pending hide, so a visible view with no fade-out is left
		// alone.
		if(pickerView.view.getVisibility() != View.VISIBLE || fadingOutViews.remove(pickerView.view))
		{
			pickerView.view.setVisibility(View.VISIBLE);
			HotSpotAnimation.fadeIn(pickerView.view);

			bringHotSpotToFront(parent, pickerView);

			if(pickerView.view instanceof Toggleable)
				((Toggleable) pickerView.view).show();

			try
			{
				// A view that is not a PickerListener throws ClassCastException here, which the
				// catch ignores, so only listeners get onShow.
				PickerListener listener = (PickerListener) pickerView.view;
				if(listener != null)
				{
					listener.onShow();
				}
			}
			catch(Exception ignored)
			{

			}
		}
	}

	private static void hideHotSpot(PickerView pickerView)
	{
		// A GONE view passes this test too and ends INVISIBLE after the fade.
		if(pickerView.view.getVisibility() != View.INVISIBLE)
		{
			fadingOutViews.add(pickerView.view);
			HotSpotAnimation.fadeOut(pickerView.view, new Animator.AnimatorListener()
			{
				@Override
				public void onAnimationStart(Animator animation)
				{
				}

				@Override
				public void onAnimationEnd(Animator animation)
				{
					// If showHotSpot took the view back during the fade, it stays visible and
					// onHide is not called.
					if(!fadingOutViews.remove(pickerView.view))
						return;
					pickerView.view.setVisibility(View.INVISIBLE);

					try
					{
						PickerListener listener = (PickerListener) pickerView.view;
						if(listener != null)
						{
							listener.onHide();
						}
					}
					catch(Exception ignored)
					{

					}
				}

				@Override
				public void onAnimationCancel(Animator animation)
				{
				}

				@Override
				public void onAnimationRepeat(Animator animation)
				{
				}
			});

			// Toggleable views are told at the start of the fade, while onHide waits for its end.
			if(pickerView.view instanceof Toggleable)
				((Toggleable) pickerView.view).hide();
		}
	}

	private static void bringHotSpotToFront(FrameLayout layout, PickerView pickerView)
	{
		pickerView.view.bringToFront();
		layout.invalidate();
		layout.requestLayout();

		for(int index = 0; index < layout.getChildCount(); index++)
		{
			View view = layout.getChildAt(index);
			if(view instanceof ButtonPicker)
			{
				Picker picker = ((ButtonPicker) view).getPicker();
				// Only the first activator whose element id equals this hot spot's id is raised,
				// placing it just above its hot spot.
				if(picker.getType().IsHotSpotActivator() && picker.getPickerElementId() == pickerView.picker.getId())
				{
					view.bringToFront();
					layout.invalidate();
					layout.requestLayout();
					break;
				}
			}
		}
	}
}
