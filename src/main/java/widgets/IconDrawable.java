/*
 * Renders one text glyph with a TextPaint, centred in the drawable's bounds. setup and the size
 * and typeface setters re-measure the glyph into textBounds, and draw uses that box to place the
 * baseline. textBounds reflects text only as of the last of those calls. applyStateColors picks
 * the tint's colour for a state, and onStateChange calls it when the host's state changes.
 */
package widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

/**
 * Draws one icon-font glyph, its text, centred in its bounds in the given typeface and size, in
 * the tint's colour for the drawable's state.
 */
public class IconDrawable extends Drawable {
    public final Context context;
    public final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final Rect textBounds = new Rect();
    /**
     * tint is null by default, and then the paint keeps its own colour and the drawable is not
     * stateful.
     */
    public String text = "";
    public ColorStateList tint;

    public IconDrawable(Context context) {
        this.context = context;
    }

    /** Prepares the paint: centred glyphs, the context's density for sizes. */
    public void setup() {
        // Centre alignment makes drawText treat x as the glyph's middle, which draw relies on.
        paint.density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        measure();
    }

    /** The glyph's size in pixels. */
    public void setRawTextSize(float size) {
        paint.setTextSize(size);
        measure();
    }

    public void setTypeface(Typeface typeface, int style) {
        // A style above 0, such as Typeface.BOLD, derives a styled face; 0 uses the face as given.
        paint.setTypeface(style > 0 ? Typeface.create(typeface, style) : typeface);
        measure();
    }

    /** Sets the paint to the tint's colour for this state; true when the colour changed. */
    public boolean applyStateColors(int[] state) {
        if (tint == null) {
            return false;
        }
        // A state that no entry matches falls back to the default colour.
        int color = tint.getColorForState(state, tint.getDefaultColor());
        // An unchanged colour returns false without invalidating, so onStateChange reports that no
        // redraw is needed.
        if (color == paint.getColor()) {
            return false;
        }
        paint.setColor(color);
        invalidateSelf();
        return true;
    }

    private void measure() {
        paint.getTextBounds(text, 0, text.length(), textBounds);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        // Square, each side the text size rounded up; for example, 24.5 px gives 25 by 25.
        return (int) Math.ceil(paint.getTextSize());
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) Math.ceil(paint.getTextSize());
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // the glyph's own box is centred vertically, the text is centred horizontally by the paint
        float baseline = bounds.exactCenterY() - textBounds.exactCenterY();
        canvas.drawText(text, bounds.exactCenterX(), baseline, paint);
    }

    @Override
    public boolean isStateful() {
        // Only a tint that varies by state makes the drawable stateful, so state changes are only
        // delivered then.
        return tint != null && tint.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        return applyStateColors(state);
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
        // Always reported translucent: the antialiased glyph covers only part of the bounds.
        return PixelFormat.TRANSLUCENT;
    }
}
