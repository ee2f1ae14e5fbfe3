/*
 * Shows a dialog with a seek bar that picks one of a fixed set of text sizes. Each choice is
 * stored in ReaderSettings, and the target EpubArticleFragment is asked to reapply its text zoom
 * at once. The target is taken in onAttach, settings are injected in onCreateView, and onStart
 * moves the bar to the stored size, so these calls must keep that order.
 */
package com.dorvavo.epubreader.ui.reader;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.dorvavo.epubreader.utils.ReaderSettings;
import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.application.ReaderApplication;

import javax.inject.Inject;

public class TextSizeDialogFragment extends DialogFragment
	implements android.widget.SeekBar.OnSeekBarChangeListener
{
    @Inject
    ReaderSettings readerOptions;
	private SeekBar seekBar;
	private EpubArticleFragment articleFragment;

	public TextSizeDialogFragment()
	{
	}
	public static TextSizeDialogFragment newInstance()
	{
		TextSizeDialogFragment dialogFragment = new TextSizeDialogFragment();
		return dialogFragment;
	}


	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The caller must set an EpubArticleFragment as the target fragment; without one this is
		// null and only the setting changes, and a target of another type makes the cast throw.
		articleFragment = (EpubArticleFragment)getTargetFragment();
	}

	/**
	 * Injection happens here, before onStart reads readerOptions.
	 */
	@Override
	@Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		((ReaderApplication)getActivity().getApplication())
				.getAppComponent()
				.inject(this);
		View view = inflater.inflate(AppResources.LayoutIds.dialogTextSize, container, false);
		seekBar = (SeekBar)view.findViewById(AppResources.ViewIds.seekBarTextSize);
		seekBar.setOnSeekBarChangeListener(this);
		seekBar.setMax(4);
		return view;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		int textSize = readerOptions.getTextSize();
		// The listener is already attached, so if the index differs from the bar's current value,
		// onProgressChanged runs and writes the mapped size back; a stored size not in the table
		// shows as index 2 and is saved as 100.
		seekBar.setProgress(indexForTextSize(textSize));
	}

	/**
	 * Maps a stored size to a bar index: 60, 80, 120 and 140 give 0, 1, 3 and 4, and any other
	 * size gives 2.
	 */
	private int indexForTextSize(int textSize)
	{
		int index = 2;
		switch(textSize)
		{
		case 60:
			index = 0;
			break;

		case 80:
			index = 1;
			break;

		case 120:
			index = 3;
			break;

		case 140:
			index = 4;
			break;
		}
		return index;
	}

	/**
	 * Inverse of indexForTextSize: index 3 gives 120, while index 2 and any unlisted index give
	 * 100.
	 */
	private int textSizeForIndex(int index)
	{
		int textSize = 100;
		switch(index)
		{
		case 0:
			textSize = 60;
			break;

		case 1:
			textSize = 80;
			break;

		case 3:
			textSize = 120;
			break;

		case 4:
			textSize = 140;
			break;
		}
		return textSize;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Every change is saved, including ones set from code, because fromUser is not checked.
		int textSize = textSizeForIndex(progress);
		readerOptions.setTextSize(textSize);
		if(articleFragment != null)
			articleFragment.applyTextZoom();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekbar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar)
	{
	}
}
