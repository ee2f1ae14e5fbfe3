package com.dorvavo.magclonerreader.di;

import com.dorvavo.magclonerreader.downloaders.bitmap.BinToBitmap;
import com.dorvavo.magclonerreader.reader.orientation.OrientationUtil;
import com.dorvavo.magclonerreader.reader.pages.PageRenderer;
import com.dorvavo.magclonerreader.util.FilePathBuilder;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for PageRenderer. Each of its three dependencies is resolved through its own
 * provider on every get().
 */
public final class PageRendererProvider implements Factory<PageRenderer> {
  private final ReaderModule module;
  private final Provider<BinToBitmap> binToBitmapProvider;
  private final Provider<FilePathBuilder> filePathBuilderProvider;
  private final Provider<OrientationUtil> orientationUtilProvider;

  public PageRendererProvider(ReaderModule module,
      Provider<BinToBitmap> binToBitmapProvider,
      Provider<FilePathBuilder> filePathBuilderProvider,
      Provider<OrientationUtil> orientationUtilProvider) {
    assert module != null;
    this.module = module;
    assert binToBitmapProvider != null;
    this.binToBitmapProvider = binToBitmapProvider;
    assert filePathBuilderProvider != null;
    this.filePathBuilderProvider = filePathBuilderProvider;
    assert orientationUtilProvider != null;
    this.orientationUtilProvider = orientationUtilProvider;
  }

  /**
   * Arguments are resolved in the order binToBitmap, filePathBuilder, orientationUtil. They must
   * line up with the parameter order of providePageRenderer.
   */
  @Override public PageRenderer get() {
    // Each call yields a new renderer, because the module method is unscoped. A null result throws
    // a NullPointerException.
    return Preconditions.checkNotNull(module.providePageRenderer(binToBitmapProvider.get(), filePathBuilderProvider.get(), orientationUtilProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PageRenderer> create(ReaderModule module,
      Provider<BinToBitmap> binToBitmapProvider,
      Provider<FilePathBuilder> filePathBuilderProvider,
      Provider<OrientationUtil> orientationUtilProvider) {
    return new PageRendererProvider(module, binToBitmapProvider, filePathBuilderProvider, orientationUtilProvider);
  }
}
