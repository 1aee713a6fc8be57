/*
 * Back-press handler that closes the drawer at the given gravity and consumes the press when that
 * drawer is open; otherwise it returns false so the caller can apply other handling.
 */
package au.com.tq.connect.app.ui.common;

import android.support.v4.widget.DrawerLayout;

import au.com.tq.connect.app.base.BackPressedHandler;

public final class DrawerLayoutBackHandler implements BackPressedHandler {
    private final DrawerLayout drawerLayout;
    private final int gravity;

    public DrawerLayoutBackHandler( DrawerLayout drawerLayout, int gravity ) {
        this.drawerLayout = drawerLayout;
        this.gravity = gravity;
    }

    @Override
    public boolean handleOnBackPressed() {
        if ( drawerLayout.isDrawerOpen( gravity ) ) {
            drawerLayout.closeDrawer( gravity );
            return true;
        }
        else {
            return false;
        }
    }
}
