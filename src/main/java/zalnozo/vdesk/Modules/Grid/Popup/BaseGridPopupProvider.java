/*
 * Base for objects that show a popup for a grid cell, anchored to a given view.
 */
package zalnozo.vdesk.Modules.Grid.Popup;

import android.view.View;

public abstract class BaseGridPopupProvider {
    public abstract void showPopup(View anchorView);
}
