/*
 * Declares a single callback interface whose one method, onComplete, takes no arguments and
 * returns nothing.
 */
package com.dorvavo.magclonerbase.callbacks;

/**
 * Generic callback
 */
public interface ActionListener {
    void onComplete();
}
