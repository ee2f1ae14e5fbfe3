package com.dorvavo.magclonerbase.adapters.holders;

import com.dorvavo.magclonerreader.k.network.ImageCache;

/**
 * Holds the image container of a cover image load.
 */
public class ImageContainerHolder {

    /**
     * Stays null until a load stores its container here.
     */
    public ImageCache.ImageContainer imageContainer;

}
