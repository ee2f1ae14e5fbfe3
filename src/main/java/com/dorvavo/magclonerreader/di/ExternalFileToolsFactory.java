/*
 * Supplies ImagePathBuilder by calling CacheModule.provideExternalFileTools, which takes no
 * dependencies, on each get(). Each direct call builds a new builder, and a null result throws
 * instead of being returned.
 */
package com.dorvavo.magclonerreader.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.dorvavo.magclonerreader.util.ImagePathBuilder;

public final class ExternalFileToolsFactory implements Factory<ImagePathBuilder> {
  private final CacheModule module;

  public ExternalFileToolsFactory(CacheModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ImagePathBuilder get() {    
    return Preconditions.checkNotNull(
        module.provideExternalFileTools(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ImagePathBuilder> create(CacheModule module) {    
    return new ExternalFileToolsFactory(module);
  }
}
