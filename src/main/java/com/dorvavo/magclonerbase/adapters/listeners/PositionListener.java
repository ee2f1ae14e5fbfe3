package com.dorvavo.magclonerbase.adapters.listeners;

/**
 * Receives a position.
 */
public interface PositionListener {

    /**
     * Called with the new position.
     */
    void onPositionChanged(int pos);
}
