// Stand-in for SpinKit's Wave (com.github.ybq.android.spinkit), which no registry serves:
// an indeterminate progress drawable of five solid bars whose heights step with the level.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Has no start or stop and changes only when its level changes, whereas SpinKit's Wave is
 * Animatable and runs its own animation.
 */
public class Wave extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Wave() {
        paint.setColor(0xFF2E7D32);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        int bars = 5, w = b.width() / (bars * 2);
        for (int i = 0; i < bars; i++) {
            float scale = 0.4f + 0.6f * (((getLevel() / 2000) + i) % bars) / (bars - 1);
            int h = (int) (b.height() * scale), left = b.left + i * 2 * w;
            canvas.drawRect(left, b.centerY() - h / 2f, left + w, b.centerY() + h / 2f, paint);
        }
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
