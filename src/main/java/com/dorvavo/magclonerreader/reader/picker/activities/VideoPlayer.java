/*
 * Plays one picker's media in a full-screen VideoView with a MediaController, and closes when
 * playback ends. The playback point lives in the position field. It starts from the saved state or
 * the intent's seek extra, is sought to on each resume, is read from the view on each pause, and
 * is written back on state save.
 */
package com.dorvavo.magclonerreader.reader.picker.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.reader.picker.view.IssuePicker;

/**
 * Plays a video picker full screen, from its downloaded file when there is one, else its URL
 */
public class VideoPlayer extends Activity
{
	private static final String EXTRA_ISSUE = "issue";
	private static final String EXTRA_PICKER = "picker";
	/**
	 * One key serves both the intent's start point and the saved state.
	 */
	private static final String EXTRA_SEEK = "seek";

	private VideoView videoView;
	private int position;

	public static void startVideo(Context context, Issue issue, Picker picker)
	{
		// Starts from 0 milliseconds.
		startVideoAt(context, issue, picker, 0);
	}

	/**
	 * @param seekTo where to start, in milliseconds
	 */
	public static void startVideoAt(Context context, Issue issue, Picker picker, int seekTo)
	{
		Intent intent = new Intent(context, VideoPlayer.class);
		intent.putExtra(EXTRA_ISSUE, issue);
		intent.putExtra(EXTRA_PICKER, picker);
		intent.putExtra(EXTRA_SEEK, seekTo);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Issue issue = getIntent().getParcelableExtra(EXTRA_ISSUE);
		Picker picker = getIntent().getParcelableExtra(EXTRA_PICKER);
		// Saved state wins over the intent, so a recreated activity resumes where it stopped
		// rather than at the first start point. Example: started with seek 5000 and paused at
		// 12000, a recreation reads 12000.
		position = savedInstanceState != null ? savedInstanceState.getInt(EXTRA_SEEK) : getIntent().getIntExtra(EXTRA_SEEK, 0);

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(0xFF000000);
		videoView = new VideoView(this);
		// A WRAP_CONTENT height with centre gravity lets the video keep its proportions, centred
		// on black.
		root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(root);

		videoView.setMediaController(new MediaController(this));
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				// Finishing on completion returns to the reader instead of leaving the last frame
				// on screen.
				finish();
			}
		});
		// getMediaSource gives the downloaded file for audio or video pickers when it exists, else
		// the hyperlink.
		videoView.setVideoURI(Uri.parse(new IssuePicker(this, issue).getMediaSource(picker)));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Seeking on every resume restores the point read in onPause.
		videoView.seekTo(position);
		videoView.start();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Read before pausing so the field holds the exact stopping point.
		position = videoView.getCurrentPosition();
		videoView.pause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt(EXTRA_SEEK, position);
	}
}
