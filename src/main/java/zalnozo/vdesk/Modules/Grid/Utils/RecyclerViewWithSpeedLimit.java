/*
 * A RecyclerView that caps fling speed at 8000 in each axis and records the capped velocities and
 * the time of the last fling. Listeners can read these afterwards.
 */
package zalnozo.vdesk.Modules.Grid.Utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.Date;

public class RecyclerViewWithSpeedLimit extends RecyclerView {
    private static final int MAX_SCROLL_SPEED = 8000;
    private int currentVelocityX, currentVelocityY;
    private long lastTime = 0;

    public RecyclerViewWithSpeedLimit(Context context) {
        super(context);
    }

    public RecyclerViewWithSpeedLimit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewWithSpeedLimit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Caps the magnitude and keeps the sign. Example: -12000 becomes -8000, while 3000 is
        // unchanged.
        velocityX = (int) (Math.min(Math.abs(velocityX), MAX_SCROLL_SPEED) * Math.signum(velocityX));
        this.currentVelocityX = velocityX;
        velocityY = (int) (Math.min(Math.abs(velocityY), MAX_SCROLL_SPEED) * Math.signum(velocityY));
        this.currentVelocityY = velocityY;
        // Records the fling time in epoch milliseconds.
        lastTime = new Date().getTime();

        return super.fling(velocityX, velocityY);
    }

    public long getLastTimeFling() {
        return lastTime;
    }

    public int getCurrentVelocityY() {
        return currentVelocityY;
    }
    public int getCurrentVelocityX() {
        return currentVelocityX;
    }


}
