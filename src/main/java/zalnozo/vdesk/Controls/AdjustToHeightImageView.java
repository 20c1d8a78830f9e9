/*
 * Measures the view so its height comes from the height spec and its width follows the drawable's
 * aspect ratio. Without a drawable it uses ImageView's normal measuring.
 */
package zalnozo.vdesk.Controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class AdjustToHeightImageView extends ImageView
{
    public AdjustToHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        Drawable d = getDrawable();
        if(d!=null){
            // width follows the drawable's aspect ratio, rounded up
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            // For example, a height of 200 with a 300x450 drawable gives 200 * 300 / 450 = 133.33.
            float scaledWidth = (float)height * d.getIntrinsicWidth() / d.getIntrinsicHeight();
            // Rounding up turns 133.33 into 134.
            int width = (int) Math.ceil(scaledWidth);

            setMeasuredDimension(width, height);
        }
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
