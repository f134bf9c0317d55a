package de.renvilio.emag.android.folioview.view;

import android.content.Context;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * The folio view's drawer container. Besides the usual drawer events, its listener hears
 * {@link DpsDrawerListener#onDrawerOpening(int)} when a closed drawer is opened programmatically.
 */
public class FolioDrawerLayout extends DrawerLayout {

    public static abstract class DpsDrawerListener extends DrawerLayout.SimpleDrawerListener {
        /**
         * A closed drawer starts to open through openDrawer. A user drag is announced by
         * onDrawerStateChanged(STATE_DRAGGING) instead.
         *
         * @param drawerGravity the absolute gravity of the drawer, e.g. Gravity.LEFT
         */
        public abstract void onDrawerOpening(int drawerGravity);
    }

    private DpsDrawerListener _dpsDrawerListener = null;

    public FolioDrawerLayout(Context context) {
        super(context);
    }

    public FolioDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setDrawerListener(DrawerListener listener) {
        // Only a DpsDrawerListener hears onDrawerOpening. Any other listener, or null, clears the
        // one held here.
        _dpsDrawerListener = listener instanceof DpsDrawerListener ? (DpsDrawerListener) listener : null;
        super.setDrawerListener(listener);
    }

    /**
     * openDrawer(int) finds the drawer view and ends up here as well.
     */
    @Override
    public void openDrawer(View drawerView) {
        // Only a closed drawer announces opening, and a visible one stays silent. The listener
        // hears it before super starts the opening.
        if (_dpsDrawerListener != null && !isDrawerVisible(drawerView)) {
            final int gravity = ((LayoutParams) drawerView.getLayoutParams()).gravity;
            // Start and end become left and right for the layout direction. START in a
            // right-to-left layout gives RIGHT.
            _dpsDrawerListener.onDrawerOpening(GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(this)));
        }
        super.openDrawer(drawerView);
    }
}
