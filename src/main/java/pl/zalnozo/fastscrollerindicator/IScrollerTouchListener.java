/*
 * Touch listener that also reports whether a touch is currently active.
 */
package pl.zalnozo.fastscrollerindicator;

import android.view.View;

public interface IScrollerTouchListener extends View.OnTouchListener {
    boolean isTouching();
}
