package com.dorvavo.magclonerreader.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Easy to use ImageLoader helper class.
 */
public class ImageLoader {

  public static void loadImage(final Context context, String url, ImageView imageView) {
    // The chain takes the context, then the url, then the target view, in that order.
    Glide.with(context)
        .load(url) // load url
        .into(imageView); // into image view
  }

  public static void loadFileImage(final Context context, File file, ImageView imageView) {
  }

}
