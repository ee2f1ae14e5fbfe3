/*
 * Dagger factory that asks ReaderModule for an IssuePicker on every get(). The picker uses no
 * other bindings, only the Context and Issue the module was built with, and a null result throws.
 */
package com.dorvavo.magclonerreader.di;

import com.dorvavo.magclonerreader.reader.picker.view.IssuePicker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IssuePickerProvider implements Factory<IssuePicker> {
  private final ReaderModule module;

  public IssuePickerProvider(ReaderModule module) {
    assert module != null;
    this.module = module;
  }

  @Override public IssuePicker get() {
    return Preconditions.checkNotNull(module.provideIssuePicker(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IssuePicker> create(ReaderModule module) {
    return new IssuePickerProvider(module);
  }
}
