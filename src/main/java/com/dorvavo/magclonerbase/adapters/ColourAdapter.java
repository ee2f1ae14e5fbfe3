package com.dorvavo.magclonerbase.adapters;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import javax.inject.Inject;

import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerbase.storage.ArchiveStore;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.ultimamedia.interiormotives.R;

/**
 * The base of the grid adapters that draw in the brand colour. It holds the colour and the
 * injected inflater, image loader and archive store that the cells use.
 */
public abstract class ColourAdapter extends BaseAdapter {

    @Inject
    protected LayoutInflater layoutInflater;
    @Inject
    protected ImageLoader imageLoader;
    @Inject
    protected ArchiveStore archivedItems;

    @ColorInt
    protected final int brandColour;

    /**
     * A colour of 0 means none was given, and the app brand colour is used.
     */
    public ColourAdapter(Context context, @ColorInt int brandColour) {
        ((BaseApplication) context.getApplicationContext()).getAppComponent2().inject(this);
        if (brandColour == 0) {
            brandColour = context.getResources().getColor(R.color.app_brand_colour);
        }
        this.brandColour = brandColour;
    }
}
