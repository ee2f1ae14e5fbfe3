/*
 * Callback that hands a selected drawer Section2 item to a listener.
 */
package com.dorvavo.magclonerbase.ui.navigation;

public interface DrawerListener {
	boolean onItemAction(BaseNavigationDrawer.Section2 drawerItem);
}
