package com.dorvavo.epubreader.ui.zoom;

/**
 * Listener for zoom level changes
 */

public interface ZoomListener {
    /**
     * Callback received when zoom level changes.
     *
     * @param level The new zoom level.
     */
    void onZoom( float level );

}
