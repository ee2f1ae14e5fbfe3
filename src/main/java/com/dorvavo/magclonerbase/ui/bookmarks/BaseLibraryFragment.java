/*
 * Gives library screens five shared collaborators, which injectDependencies fills in: it takes the
 * application's component, extends it with an ActivityModule that wraps the host activity, and
 * injects into this fragment.
 */
package com.dorvavo.magclonerbase.ui.bookmarks;

import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerbase.storage.ArchiveStore;
import com.dorvavo.magclonerbase.di.modules.ActivityModule;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.ui.library.IssueMenuController;
import com.dorvavo.magclonerreader.ui.BaseFragment;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;

import javax.inject.Inject;

public abstract class BaseLibraryFragment extends BaseFragment{

    @Inject protected IssueMenuController libraryUtils;
    @Inject protected MagazineApi appRequests;
    @Inject protected AppInfo appInfo;
    @Inject protected DeviceInfo deviceInfo;
    @Inject protected ArchiveStore archivedItems;

    /**
     * getActivity() is null before attach and after detach, so calling this at those times throws
     * a NullPointerException; until this has run, the five fields stay null.
     */
    @Override
    public void injectDependencies() {
        ((BaseApplication) getActivity().getApplication()).getAppComponent2()
                .plus(new ActivityModule(getActivity()))
                .inject(this);
    }
}
