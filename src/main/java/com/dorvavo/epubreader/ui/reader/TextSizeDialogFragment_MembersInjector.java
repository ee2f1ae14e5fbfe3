/*
 * Members injector for TextSizeDialogFragment: it holds a provider of ReaderSettings, and
 * injectMembers sets the fragment's readerOptions field from a fresh get() call. That field must
 * stay non-private for the direct assignment to compile.
 */
package com.dorvavo.epubreader.ui.reader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TextSizeDialogFragment_MembersInjector implements MembersInjector<TextSizeDialogFragment> {
  private final Provider<com.dorvavo.epubreader.utils.ReaderSettings> readerOptionsProvider;

  public TextSizeDialogFragment_MembersInjector(Provider<com.dorvavo.epubreader.utils.ReaderSettings> mReaderOptionsProvider) {  
    // The assert only runs when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails later, in injectMembers.
    assert mReaderOptionsProvider != null;
    this.readerOptionsProvider = mReaderOptionsProvider;
  }

  public static MembersInjector<TextSizeDialogFragment> create(Provider<com.dorvavo.epubreader.utils.ReaderSettings> mReaderOptionsProvider) {  
      return new TextSizeDialogFragment_MembersInjector(mReaderOptionsProvider);
  }

  @Override
  public void injectMembers(TextSizeDialogFragment instance) {  
    // A null target is rejected before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.readerOptions = readerOptionsProvider.get();
  }

  /**
   * Static form that sets the single field from a provider the caller supplies; unlike
   * injectMembers, it does not check the instance for null.
   */
  public static void injectReaderOptions(TextSizeDialogFragment instance, Provider<com.dorvavo.epubreader.utils.ReaderSettings> mReaderOptionsProvider) {  
    instance.readerOptions = mReaderOptionsProvider.get();
  }
}
