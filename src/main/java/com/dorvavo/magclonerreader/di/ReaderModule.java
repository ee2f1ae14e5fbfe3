package com.dorvavo.magclonerreader.di;

import android.content.Context;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.downloaders.bitmap.BinToBitmap;
import com.dorvavo.magclonerreader.preferences.ReaderPreferences;
import com.dorvavo.magclonerreader.reader.orientation.OrientationUtil;
import com.dorvavo.magclonerreader.reader.pages.PageRenderer;
import com.dorvavo.magclonerreader.reader.picker.view.IssuePicker;
import com.dorvavo.magclonerreader.util.FilePathBuilder;

import dagger.Module;
import dagger.Provides;

/**
 * Module tied to one issue being read. A new module, with its Context and Issue, is needed for
 * each issue, and every object it builds captures that issue.
 */
@Module
public class ReaderModule {
    private final Context context;
    private final Issue issue;

    public ReaderModule(Context context, Issue issue) {
        this.context = context;
        this.issue = issue;
    }

    /**
     * Unscoped, so each injection creates a new PageRenderer for this module's issue.
     */
    @Provides
    PageRenderer
    providePageRenderer(BinToBitmap binToBitmap, FilePathBuilder filePathBuilder,
                                                       OrientationUtil orientationUtil){

        //instantiate
        PageRenderer pageRenderer = new
                PageRenderer(issue, binToBitmap, filePathBuilder,
                orientationUtil);


        //return
        return pageRenderer;
    }


    /**
     * Takes ReaderPreferences from the preference singleton, so orientation settings are shared
     * across readers.
     */
    @Provides
    OrientationUtil
    provideOrientationUtil(ReaderPreferences readerPreferences){

        //instantiate
        OrientationUtil orientationUtil = new OrientationUtil(readerPreferences);


        //return
        return orientationUtil;
    }

    /**
     * Uses the module's Context and issue directly and requires no other bindings.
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
