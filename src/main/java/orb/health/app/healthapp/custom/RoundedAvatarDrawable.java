package orb.health.app.healthapp.custom;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap cropped to a circle, as avatars are shown. The bitmap is centred and scaled to
 * cover the circle.
 */
public class RoundedAvatarDrawable extends Drawable {
    private final Bitmap mBitmap;
    private final Paint mPaint;
    private final RectF mRectF = new RectF();

    public RoundedAvatarDrawable(Bitmap bitmap) {
        mBitmap = bitmap;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    /**
     * Maps the bitmap onto a circle of the given diameter at (left, top), centre-cropped.
     */
    private RectF fitCircle(float left, float top, float width, float height) {
        float size = Math.min(width, height);
        float scale = Math.max(size / mBitmap.getWidth(), size / mBitmap.getHeight());
        RectF circle = new RectF(left + (width - size) / 2, top + (height - size) / 2,
                left + (width + size) / 2, top + (height + size) / 2);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(circle.centerX() - mBitmap.getWidth() * scale / 2,
                circle.centerY() - mBitmap.getHeight() * scale / 2);
        mPaint.getShader().setLocalMatrix(matrix);
        return circle;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mRectF.set(fitCircle(bounds.left, bounds.top, bounds.width(), bounds.height()));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawOval(mRectF, mPaint);
    }

    /**
     * Returns a new square bitmap, as wide as the shorter side of the source, holding the circle.
     */
    public Bitmap getRoundedBitmap() {
        int size = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawOval(fitCircle(0, 0, size, size), mPaint);
        // Restores the mapping for the drawable's own bounds.
        onBoundsChange(getBounds());
        return output;
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        if (mPaint.getAlpha() != alpha) {
            mPaint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
