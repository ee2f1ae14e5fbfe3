/*
 * Per-reader Dagger module built with the Context and Issue of one issue. All three bindings are
 * unscoped, so each injection creates a new IssuePicker, OrientationResolver or PageBitmapLoader.
 * The loader combines the module's Issue with a decoder, a path builder and a resolver taken from
 * other bindings.
 */
package com.dorvavo.magclonerreader.di;

import android.content.Context;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.downloaders.bitmap.BitmapDecoder;
import com.dorvavo.magclonerreader.prefs.ReaderPrefs;
import com.dorvavo.magclonerreader.reader.helper.OrientationResolver;
import com.dorvavo.magclonerreader.reader.pages.PageBitmapLoader;
import com.dorvavo.magclonerreader.reader.picker.view.IssuePicker;
import com.dorvavo.magclonerreader.util.FilePathBuilder;

import dagger.Module;
import dagger.Provides;

@Module
public class ReaderModule {
    /**
     * Used only by provideIssuePicker.
     */
    private final Context context;
    /**
     * Shared by every PageBitmapLoader and IssuePicker this module creates, so a different issue
     * needs a new ReaderModule.
     */
    private final Issue issue;

    /**
     * Neither argument is null-checked. A null Issue is passed straight into the loaders and
     * pickers.
     */
    public ReaderModule(Context context, Issue issue) {
        this.context = context;
        this.issue = issue;
    }

    /**
     * Unscoped, so each injection creates a new PageBitmapLoader for this module's issue.
     */
    @Provides
    PageBitmapLoader
    providePageRenderer(BitmapDecoder binToBitmap, FilePathBuilder filePathBuilder,
                                                       OrientationResolver orientationUtil){

        //instantiate
        PageBitmapLoader pageRenderer = new
                PageBitmapLoader(issue, binToBitmap, filePathBuilder,
                orientationUtil);


        //return
        return pageRenderer;
    }


    /**
     * Takes ReaderPrefs from the preference singleton, so orientation settings are shared
     * across readers.
     */
    @Provides
    OrientationResolver
    provideOrientationUtil(ReaderPrefs readerPreferences){

        //instantiate
        OrientationResolver orientationUtil = new OrientationResolver(readerPreferences);


        //return
        return orientationUtil;
    }

    /**
     * Takes no bindings: each request builds a new IssuePicker from the stored Context and Issue.
     */
    @Provides
    IssuePicker
    provideIssuePicker(){
        //instantiate
        IssuePicker issuePicker = new IssuePicker(context, issue);

        //return
        return issuePicker;
    }
}
