/*
 * Base for the reader's list adapters. Its constructor fills the inflater, thumbnail loader and
 * path builder from the application's component, so subclasses can use them as soon as
 * super(context) returns.
 */
package com.dorvavo.magclonerreader.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.dorvavo.magclonerreader.application.ReaderApplication;
import com.dorvavo.magclonerreader.util.FilePathBuilder;

import javax.inject.Inject;

public abstract class ReaderBaseAdapter extends BaseAdapter {

    @Inject protected LayoutInflater inflater;
    @Inject protected ThumbnailLoader imageLoader;
    @Inject protected FilePathBuilder filePathBuilder;

    /**
     * context.getApplicationContext() must be a ReaderApplication, or this constructor throws
     * ClassCastException.
     */
    public ReaderBaseAdapter(Context context){
        ((ReaderApplication)context.getApplicationContext()).getAppComponent().inject(this);
    }

}
