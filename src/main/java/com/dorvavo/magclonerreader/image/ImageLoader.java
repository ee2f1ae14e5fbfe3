package com.dorvavo.magclonerreader.image;

import android.content.Context;
import android.widget.ImageView;

import com.b.a.l;

import java.io.File;

/**
 * Easy to use ImageLoader helper class.
 */
public class ImageLoader {

  public static void loadImage(final Context context, String url, ImageView imageView) {
    // The chain takes the context, then the url, then the target view, in that order.
    l.c(context)
        .a(url) // load url
        .a(imageView); // into image view
  }

  public static void loadFileImage(final Context context, File file, ImageView imageView) {
  }

}
