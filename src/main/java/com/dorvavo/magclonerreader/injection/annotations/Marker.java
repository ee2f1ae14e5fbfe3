package com.dorvavo.magclonerreader.injection.annotations;

import b.a.e;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kept at runtime so the annotation can be read by reflection.
 */
@e
@Retention(RetentionPolicy.RUNTIME)
public @interface Marker {
}
