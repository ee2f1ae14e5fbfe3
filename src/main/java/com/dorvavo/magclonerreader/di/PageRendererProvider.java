/*
 * Supplies the reader's page bitmap loader to Dagger. It feeds a BitmapDecoder, a FilePathBuilder
 * and an OrientationResolver into ReaderModule.providePageRenderer, which pairs them with the
 * module's Issue. So every loader made from one ReaderModule targets the same issue.
 */
package com.dorvavo.magclonerreader.di;

import com.dorvavo.magclonerreader.downloaders.bitmap.BitmapDecoder;
import com.dorvavo.magclonerreader.reader.helper.OrientationResolver;
import com.dorvavo.magclonerreader.reader.pages.PageBitmapLoader;
import com.dorvavo.magclonerreader.util.FilePathBuilder;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for PageBitmapLoader. Each of its three dependencies is resolved through its own
 * provider on every get().
 */
public final class PageRendererProvider implements Factory<PageBitmapLoader> {
  /**
   * Holds the Issue the loaders are built for, fixed when that ReaderModule was constructed.
   */
  private final ReaderModule module;
  private final Provider<BitmapDecoder> binToBitmapProvider;
  private final Provider<FilePathBuilder> filePathBuilderProvider;
  /**
   * Asked for a resolver on each get(). ReaderModule's orientation binding is unscoped, so each
   * loader may get its own OrientationResolver.
   */
  private final Provider<OrientationResolver> orientationUtilProvider;

  public PageRendererProvider(ReaderModule module,
      Provider<BitmapDecoder> binToBitmapProvider,
      Provider<FilePathBuilder> filePathBuilderProvider,
      Provider<OrientationResolver> orientationUtilProvider) {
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
   * Java evaluates the arguments left to right: decoder, then path builder, then resolver. If an
   * earlier provider throws, the later ones never run and the module is not called.
   */
  @Override public PageBitmapLoader get() {
    return Preconditions.checkNotNull(module.providePageRenderer(binToBitmapProvider.get(), filePathBuilderProvider.get(), orientationUtilProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PageBitmapLoader> create(ReaderModule module,
      Provider<BitmapDecoder> binToBitmapProvider,
      Provider<FilePathBuilder> filePathBuilderProvider,
      Provider<OrientationResolver> orientationUtilProvider) {
    return new PageRendererProvider(module, binToBitmapProvider, filePathBuilderProvider, orientationUtilProvider);
  }
}
