// Stand-in for the shadow helper (ShadowDrawable/ShadowHelper/ShadowUtils, ShapeUtils, DividerUtils in the callers):
// a rounded rectangle of one colour with a soft shadow around it, set as a view's background.
package com.view.shadow;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.View;

public class ShadowDrawable extends Drawable {

    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int shapeRadius;
    private final int shadowRadius;
    private final int offsetX;
    private final int offsetY;
    private final RectF rect = new RectF();

    private ShadowDrawable(int shapeColor, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        this.shapeRadius = shapeRadius;
        this.shadowRadius = shadowRadius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        shapePaint.setColor(shapeColor);
        shadowPaint.setColor(shapeColor);
        shadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
    }

    /**
     * The shape is inset by the shadow radius (shifted against the offset) so the shadow stays inside the view.
     * Shadow layers are drawn in software only, so the view gets a software layer.
     */
    public static void setShadowDrawable(View view, int shapeColor, int shapeRadius, int shadowColor,
                                         int shadowRadius, int offsetX, int offsetY) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, new ShadowDrawable(shapeColor, shapeRadius, shadowColor, shadowRadius, offsetX, offsetY));
    }

    @Override
    protected void onBoundsChange(android.graphics.Rect bounds) {
        super.onBoundsChange(bounds);
        rect.set(bounds.left + shadowRadius - offsetX, bounds.top + shadowRadius - offsetY,
                bounds.right - shadowRadius - offsetX, bounds.bottom - shadowRadius - offsetY);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(rect, shapeRadius, shapeRadius, shadowPaint);
        canvas.drawRoundRect(rect, shapeRadius, shapeRadius, shapePaint);
    }

    @Override
    public void setAlpha(int alpha) {
        shapePaint.setAlpha(alpha);
        shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shapePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
