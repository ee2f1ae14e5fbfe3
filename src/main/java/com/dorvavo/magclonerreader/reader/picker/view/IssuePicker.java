package com.dorvavo.magclonerreader.reader.picker.view;

import android.content.Context;
import android.view.View;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.reader.listener.PickerTouchListener;
import com.dorvavo.magclonerreader.reader.picker.ButtonPicker;
import com.dorvavo.magclonerreader.util.IssueStorage;

import java.io.File;
import java.util.ArrayList;

/**
 * Makes the picker views of one issue and finds the media the pickers play
 */
public class IssuePicker
{
	private final Context context;
	private final Issue issue;

	public IssuePicker(Context context, Issue issue)
	{
		this.context = context;
		this.issue = issue;
	}

	/**
	 * One view per picker of the page; a tap on a view goes to the listener's onPickerBind
	 */
	public ArrayList<PickerView> createPickerViews(ArrayList<Picker> pickers, final int page, final PickerTouchListener listener)
	{
		ArrayList<PickerView> pickerViews = new ArrayList<>();
		if(pickers == null)
			return pickerViews;

		for(final Picker picker : pickers)
		{
			if(picker.getType() == null)
				continue;
			final ButtonPicker view = new ButtonPicker(context, picker);
			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(listener != null)
						listener.onPickerBind(picker, page, view);
				}
			});
			pickerViews.add(new PickerView(picker, view));
		}
		return pickerViews;
	}

	/**
	 * The downloaded file of an audio or video picker when there is one, else its URL
	 */
	public String getMediaSource(Picker picker)
	{
		String url = picker.getHyperlink();
		if(picker.getType() != null && (picker.getType().isAudio() || picker.getType().isVideo()))
		{
			String folder = picker.getType().isAudio() ? "/audio/" : "/video/";
			File file = new File(IssueStorage.getIssueDirectory(context, issue) + folder + IssueStorage.toVideoFileName(url));
			if(file.exists())
				return file.getPath();
		}
		return url;
	}

	/**
	 * The unpacked page of an HTML picker when it was downloaded, else its URL
	 */
	public String getHtmlSource(Picker picker)
	{
		File index = new File(IssueStorage.getIssueDirectory(context, issue) + "html/" + picker.getId() + "/index.html");
		if(index.exists())
			return "file://" + index.getPath();
		return picker.getHyperlink();
	}
}
