package com.dorvavo.magclonerreader.injection;

import com.dorvavo.magclonerreader.di.ReaderModule;
import com.dorvavo.magclonerreader.reader.activities.BaseReader;
import com.dorvavo.magclonerreader.reader.activities.ReadMagazine;
import com.dorvavo.magclonerreader.reader.activities.ReadMagazineCustom;
import com.dorvavo.magclonerreader.reader.custombuild.FragPopupCustomBuilt;
import com.dorvavo.magclonerreader.reader.custombuild.FragPopupReadMore;
import com.dorvavo.magclonerreader.reader.fragments.FragMagazinePager;
import com.dorvavo.magclonerreader.reader.fragments.FragPagerLocalArticles;
import com.dorvavo.magclonerreader.reader.picker.PickerFragManager;
import com.dorvavo.magclonerreader.reader.share.ReaderShareActivity;
import com.dorvavo.magclonerreader.reader.views.ReaderPageView;
import com.dorvavo.magclonerreader.reader.views.ReaderZoomView;

import dagger.Subcomponent;

/**
 * Child of AppComponent, obtained through readerComponent(). It may use all parent bindings, and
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
    void inject(FragMagazinePager fragMagazinePager);
    void inject(FragPagerLocalArticles fragPagerLocalArticles);
    void inject(FragPopupReadMore fragPopupReadMore);
    void inject(FragPopupCustomBuilt fragPopupCustomBuilt);
    void inject(PickerFragManager pickerFragManager);
    void inject(ReaderShareActivity shareActivity);
    void inject(ReaderPageView readerActivityBase);
    void inject(ReaderZoomView readerActivityBase);

}
