/*
 * Renders a drawable into a new ARGB bitmap at its intrinsic size, with every painted pixel in one
 * colour and its alpha kept.
 */
package graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/**
 * Drawables turned into bitmaps.
 */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    /** The drawable drawn in one colour (its shape kept), as a bitmap. */
    public static Bitmap toTintedBitmap(Drawable drawable, int color) {
        // A drawable with no intrinsic size reports -1, so each side is clamped to at least 1
        // pixel for createBitmap.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // mutate keeps the colour filter off other drawables that share this one's constant state.
        Drawable d = drawable.mutate();
        d.setBounds(0, 0, w, h);
        // SRC_IN keeps the drawable's alpha and replaces its colour with the given one.
        d.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        d.draw(new Canvas(bitmap));
        return bitmap;
    }
}
