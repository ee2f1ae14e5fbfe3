/*
 * Runtime-retained javax.inject scope annotation that marks a dependency-injection scope.
 */
package com.dorvavo.magclonerreader.injection.annotations;

import javax.inject.Scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface Marker {
}
