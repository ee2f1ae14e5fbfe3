/*
 * Custom scope annotation, kept at runtime, for marking component-shared bindings.
 */
package com.dorvavo.magclonerreader.injection2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface AppScope {
}
