/*
 * Draws one icon-font glyph as text, fitted and centred in the drawable's bounds, with a 24dp
 * intrinsic size. The constructor turns the icon's code point into a string and gets the typeface
 * from TypefaceManager, which loads each font once. Colour, alpha and colour filter all live on
 * the single Paint, and each setter invalidates so the next draw uses the new value.
 */
package zalnozo.vdesk.Common.Icons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import zalnozo.vdesk.R;

/**
 * Draws one glyph of an icon font, centred and scaled to the drawable's bounds (24dp by default).
 */
public class IconicFontDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private final String glyph;
    private final int intrinsicSize;

    /**
     * An icon whose colour is Icon.COLOR_DEFAULT is drawn in dark gray until setIconColor.
     */
    public IconicFontDrawable(Context context, Icon icon) {
        // Character.toChars yields one or two chars, so a code point above the basic plane becomes
        // a surrogate pair and is drawn as one glyph.
        glyph = new String(Character.toChars(icon.getIconUtfValue()));
        intrinsicSize = Math.round(24 * context.getResources().getDisplayMetrics().density);
        paint.setTypeface(icon.getIconicTypeface().getTypeface(context));
        paint.setColor(icon.getColor() != Icon.COLOR_DEFAULT
                ? icon.getColor() : ContextCompat.getColor(context, R.color.materialGrayDark));
    }

    public void setIconColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        // Text size starts at the shorter side, 48 for 48x64 bounds. If the measured glyph box
        // still overflows, the size shrinks by the tighter width or height ratio and the glyph is
        // measured again.
        paint.setTextSize(Math.min(bounds.width(), bounds.height()));
        paint.getTextBounds(glyph, 0, glyph.length(), textBounds);
        if (textBounds.width() > bounds.width() || textBounds.height() > bounds.height()) {
            float scale = Math.min(bounds.width() / (float) textBounds.width(),
                    bounds.height() / (float) textBounds.height());
            paint.setTextSize(paint.getTextSize() * scale);
            paint.getTextBounds(glyph, 0, glyph.length(), textBounds);
        }
        // The glyph box is measured relative to the baseline origin, so subtracting its centre
        // from the bounds' centre puts the glyph's centre on the bounds' centre.
        float x = bounds.exactCenterX() - textBounds.exactCenterX();
        float y = bounds.exactCenterY() - textBounds.exactCenterY();
        canvas.drawText(glyph, x, y, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicSize;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
