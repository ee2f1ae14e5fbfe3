/*
 * Supplies BitmapDecoder instances by calling CacheModule.provideBinToBitmap on each get(), so
 * every call yields a new decoder, and a null result throws NullPointerException instead of being
 * returned.
 */
package com.dorvavo.magclonerreader.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.dorvavo.magclonerreader.downloaders.bitmap.BitmapDecoder;

public final class BinToBitmapFactory implements Factory<BitmapDecoder> {
  private final CacheModule module;

  public BinToBitmapFactory(CacheModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public BitmapDecoder get() {    
    return Preconditions.checkNotNull(
        module.provideBinToBitmap(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BitmapDecoder> create(CacheModule module) {    
    return new BinToBitmapFactory(module);
  }
}
