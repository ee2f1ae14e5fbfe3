/*
 * Plays one audio URL at a time through a MediaPlayer: toggle pauses or resumes the URL already
 * loaded, and otherwise stops the old player and prepares a new one on a background thread, with
 * playback starting from preparedListener. stop releases the player and sets it to null, so the
 * next toggle prepares again.
 */
package com.dorvavo.magclonerreader.reader.helper;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class AudioPlayer
{
	private MediaPlayer player;
	private String currentUrl = "";

	private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mediaPlayer) {
			mediaPlayer.start();
		}
	};

	private void prepareAndPlay(String url)
	{
		try
		{
			if(player != null)
				stop();

			// A fresh player is made for each new URL, because stop released the old one.
			player = new MediaPlayer(); // initialize it here
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(url);
			currentUrl = url;
			player.setOnPreparedListener(preparedListener);
			final MediaPlayer preparing = player;

			// prepare blocks while the source loads, so it runs off the calling thread; failures
			// there are only printed and nothing plays.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						preparing.prepare();
					}
					catch(IllegalStateException e)
					{
						e.printStackTrace();
					}
					catch(IOException e)
					{
						e.printStackTrace();
					}
				}
			}).start();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			stop();
		}

	}

	private void resume(String url)
	{
		try
		{
			if(player != null && currentUrl.equals(url))
			{
				player.start();
			}
			else
			{
				prepareAndPlay(url);
			}
		}
		catch(Exception ex)
		{
		}
	}

	private void pause()
	{
		try
		{
			if(player != null)
				player.pause();
		}
		catch(Exception ex)
		{
		}
	}

	public void toggle(String url)
	{
		try
		{
			// toggle(a) then toggle(a) plays and then pauses, and a third call resumes; a
			// different URL stops and replaces the current player.
			if(player != null && currentUrl.equals(url))
			{
				if(player.isPlaying())
				{
					pause();
				}
				else
				{
					resume(url);
				}
			}
			else
			{
				prepareAndPlay(url);
			}
		}
		catch(IllegalStateException ex)
		{
			ex.printStackTrace();
		}
	}

	public void stop()
	{
		if(player != null)
		{
			try
			{
				player.stop();
				player.release();
				player = null;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				player.release();
				player = null;
			}

		}
	}
}
