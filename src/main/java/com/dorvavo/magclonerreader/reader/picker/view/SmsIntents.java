/*
 * Builds SMS intents from a text-message picker; both methods throw IllegalArgumentException for
 * any other picker type. createSmsIntent sends text to an smsto: address, while createSmsWithImage
 * writes the bitmap to a cache file and attaches it through the FileProvider, falling back to a
 * text/plain send intent with no stream when the file could not be written.
 */
package com.dorvavo.magclonerreader.reader.picker.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.dorvavo.magclonerreader.datamodel.Picker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SmsIntents
{
	public static Intent createSmsIntent(Picker picker) throws IllegalArgumentException
	{
		if(picker.getType().isTextMessage() == false)
		{
			throw new IllegalArgumentException("Not a text message element");
		}

		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		sendIntent.setType("text/plain");
		// The number is appended as is, e.g. 12345 gives smsto:12345.
		sendIntent.setData(Uri.parse("smsto:" + picker.getTextMessageNumber()));
		sendIntent.putExtra("sms_body", picker.getTextMessageText());
		sendIntent.putExtra("exit_on_sent", true);
		return sendIntent;
	}

	public static Intent createSmsWithImage(Context context, Picker picker, Bitmap bitmap) throws IllegalArgumentException
	{
		if(picker.getType().isTextMessage() == false)
		{
			throw new IllegalArgumentException("Not a text message element");
		}

		File imagePath = saveTempImage(context, bitmap);

		// A send-to intent carries no attachment, so the image goes with a send intent, shared
		// through the app's file provider; the number goes as its address.
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.putExtra("address", picker.getTextMessageNumber());
		sendIntent.putExtra("sms_body", picker.getTextMessageText());
		sendIntent.setType(imagePath != null ? "image/png" : "text/plain");
		if (imagePath != null)
		{
			// The authority, package name plus .fileprovider, has to match the provider declared
			// for the app, and the file must lie under its configured paths, or getUriForFile
			// throws.
			sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", imagePath));
			sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		sendIntent.putExtra("exit_on_sent", true);
		return sendIntent;
	}

	private static File saveTempImage(Context context, Bitmap bitmap)
	{
		// One fixed name, so each call overwrites the previous image.
		File imagePath = new File(context.getCacheDir(), "temp.jpg");
		FileOutputStream fos = null;
		boolean written = false;
		try
		{
			fos = new FileOutputStream(imagePath);
			// compress returns false when it cannot write, which makes this method return null as
			// well.
			written = bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
			fos.flush();
		}
		catch (FileNotFoundException e)
		{
			written = false;
			e.printStackTrace();
		}
		catch (IOException e)
		{
			written = false;
			e.printStackTrace();
		}
		finally
		{
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		// null tells createSmsWithImage to send text only.
		if (!written)
		{
			return null;
		}

		// World-readable as well; the messaging app reads it through the file provider's grant.
		imagePath.setReadable(true, false);
		return imagePath;
	}
}
