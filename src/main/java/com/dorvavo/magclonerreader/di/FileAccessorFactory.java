/*
 * Supplies FilePathBuilder by resolving an IssueStorage from its provider and passing it to
 * CacheModule.provideFileAccessor on each get(). IssueStorage is bound in CoreModule, so this
 * factory links the two modules.
 */
package com.dorvavo.magclonerreader.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.dorvavo.magclonerreader.util.FilePathBuilder;
import com.dorvavo.magclonerreader.util.IssueStorage;

public final class FileAccessorFactory implements Factory<FilePathBuilder> {
  private final CacheModule module;
  private final Provider<IssueStorage> fileToolsProvider;

  public FileAccessorFactory(
      CacheModule module,
      Provider<IssueStorage> fileToolsProvider) {  
    assert module != null;
    this.module = module;
    assert fileToolsProvider != null;
    this.fileToolsProvider = fileToolsProvider;
  }

  @Override
  public FilePathBuilder get() {    
    // Calling fileToolsProvider.get() here, not in the constructor, delays building IssueStorage
    // and its own dependencies until a FilePathBuilder is actually requested.
    return Preconditions.checkNotNull(
        module.provideFileAccessor(
            fileToolsProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FilePathBuilder> create(
      CacheModule module,
      Provider<IssueStorage> fileToolsProvider) {    
    return new FileAccessorFactory(module, fileToolsProvider);
  }
}
