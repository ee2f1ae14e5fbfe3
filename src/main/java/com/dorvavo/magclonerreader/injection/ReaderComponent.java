package com.dorvavo.magclonerreader.injection;

import com.dorvavo.magclonerreader.di.ReaderModule;
import com.dorvavo.magclonerreader.reader.activities.BaseReader;
import com.dorvavo.magclonerreader.reader.activities.ReadMagazine;
import com.dorvavo.magclonerreader.reader.activities.ReadMagazineCustom;
import com.dorvavo.magclonerreader.reader.pages.BookmarkPanel;
import com.dorvavo.magclonerreader.reader.pages.TextAndEpubController;

import dagger.Subcomponent;

/**
 * Child of AppComponent, obtained through plus(ReaderModule). It may use all parent bindings, and
 * its ReaderModule bindings stay invisible to the parent.
 */
@Subcomponent(modules = ReaderModule.class)
public interface ReaderComponent {

    /**
     * The base-type method fills only fields declared on BaseReader and its supertypes.
     */
    void inject(BaseReader baseActivity);

    void inject(ReadMagazine readMagazineActivity);
    void inject(ReadMagazineCustom readMagazineCustomActivity);
    void inject(TextAndEpubController textAndEpubController);
    void inject(BookmarkPanel bookmarkPanel);

}
