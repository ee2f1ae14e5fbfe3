package com.dorvavo.magclonerreader.reader.picker;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.reader.helper.AudioPlayer;
import com.dorvavo.magclonerreader.reader.picker.view.IssuePicker;

import java.util.ArrayList;

/**
 * The reader's audio bar: the name of the audio picker playing and a play/pause button
 *
 * It plays the picker's downloaded file when there is one, else its URL. Shown while audio plays
 * or is paused; the container it sits in is shown and hidden with it.
 */
public class AudioPlayerView extends LinearLayout
{
	private final FrameLayout container;
	private final AudioPlayer player = new AudioPlayer();
	private final ImageButton playButton;
	private final TextView titleText;

	private ArrayList<Picker> pickers = new ArrayList<>();
	private IssuePicker mediaSources;
	private Picker current;
	private boolean playing;

	public AudioPlayerView(Context context, FrameLayout container)
	{
		super(context);
		this.container = container;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		playButton = new ImageButton(context);
		playButton.setBackgroundColor(0);
		playButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				toggle();
			}
		});
		addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		titleText = new TextView(context);
		titleText.setTextColor(0xFFFFFFFF);
		titleText.setSingleLine(true);
		addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		updateButton();
	}

	public void setPickers(ArrayList<Picker> pickers, Issue issue)
	{
		this.pickers = pickers;
		this.mediaSources = new IssuePicker(getContext(), issue);
	}

	public boolean isPlaying(Picker picker)
	{
		return playing && current != null && current.getId() == picker.getId();
	}

	/**
	 * Plays the picker from its start, stopping any other
	 */
	public void play(Picker picker)
	{
		if(current != null && current.getId() != picker.getId())
			player.stop();
		current = picker;
		player.toggle(getSource(picker));
		playing = true;
		titleText.setText(picker.getName());
		show();
		updateButton();
	}

	/**
	 * Pauses or resumes the picker last played; with none yet, plays the first audio picker
	 */
	public void toggle()
	{
		if(current == null)
		{
			if(!pickers.isEmpty())
				play(pickers.get(0));
			return;
		}
		player.toggle(getSource(current));
		playing = !playing;
		show();
		updateButton();
	}

	public void pause()
	{
		if(playing && current != null)
		{
			player.toggle(getSource(current));
			playing = false;
			updateButton();
		}
	}

	public void hide()
	{
		setVisibility(GONE);
		if(container != null)
			container.setVisibility(GONE);
	}

	private void show()
	{
		setVisibility(VISIBLE);
		if(container != null)
			container.setVisibility(VISIBLE);
	}

	private String getSource(Picker picker)
	{
		return mediaSources != null ? mediaSources.getMediaSource(picker) : picker.getHyperlink();
	}

	private void updateButton()
	{
		playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
	}
}
