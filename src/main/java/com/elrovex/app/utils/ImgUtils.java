/*
 * Builds a glowing copy of a drawable resource: a red blur drawn only outside the image's alpha
 * shape, with the original image painted over it, on a canvas padded on every side by the blur
 * radius. The resource is looked up through the App singleton's context. Any exception, including
 * a resource that cannot be decoded, is printed and the method returns null.
 */
package com.elrovex.app.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;

import com.elrovex.app.App;

public class ImgUtils {

    public static Bitmap setGlow(int resid) {
        Bitmap glowBitmap = null;
        int blurRadius = 15;
        try {
            Resources res = App.getInstance().getContext().getResources();
            Bitmap bitmap = BitmapFactory.decodeResource(res, resid);
            Bitmap alphaBitmap = bitmap.extractAlpha();
            // Padding each side by blurRadius leaves room for the outer blur: a 100x80 source
            // gives a 130x110 result.
            glowBitmap = Bitmap.createBitmap(bitmap.getWidth() + blurRadius * 2, bitmap.getHeight() + blurRadius * 2,Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(glowBitmap);
            Paint paint = new Paint();
            paint.setColor(Color.RED);
            // 生成模糊
            //有四种模糊的效果about：
            // NORMAL: 内外都模糊绘制
            // SOLID:内部正常绘制,外部模糊
            // INNER: 内部模糊,外部不绘制
            // OUTER: 内部不绘制,外部模糊
            MaskFilter maskFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.OUTER);
            paint.setMaskFilter(maskFilter);
            // The mask and the original use the same blurRadius offset, so the image sits centred
            // over its glow, and the original is drawn last so it lies on top.
            c.drawBitmap(alphaBitmap, blurRadius, blurRadius, paint);
            c.drawBitmap(bitmap, blurRadius,blurRadius, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return glowBitmap;

    }
}
