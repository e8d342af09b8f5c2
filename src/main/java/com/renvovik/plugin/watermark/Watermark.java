/*
 * Draws text or image watermarks onto a mutable ARGB_8888 copy of the source bitmap and returns
 * the copy, so the source is never drawn on. Both methods place the mark through the same margin
 * and offset helpers. The align string is matched by substring, so one value such as "top-right"
 * sets both axes, and an axis it does not name is centred. Callers reach it through a shared
 * singleton that holds no state.
 */
package com.renvovik.plugin.watermark;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class Watermark {
    private static final Watermark instance = new Watermark();

    public static Watermark getInstance() {
        return instance;
    }

    /** 在图片 align 位置逐行绘制文字水印 */
    public Bitmap createTextWatermark(Bitmap source, List<String> texts, int color, String align, float textSize, int alpha) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setAlpha(alpha);
        // Text size is given in scaled pixels and multiplied by the system scaledDensity: 14 at a
        // density of 2.0 draws 28 px glyphs.
        paint.setTextSize(textSize * Resources.getSystem().getDisplayMetrics().scaledDensity);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so this is the full span from the top of the tallest glyph to the
        // bottom of the lowest.
        float lineHeight = metrics.descent - metrics.ascent;
        List<TextMarks> lines = new ArrayList<>();
        for (String text : texts) {
            lines.add(new TextMarks((int) paint.measureText(text), text));
        }
        int margin = margin(bitmap);
        // All lines are placed vertically as one block. Three 40 px lines in a 1000 px tall image
        // aligned to the bottom with margin 20 start at 1000 - 120 - 20 = 860.
        float top = offset(align, "top", "bottom", bitmap.getHeight(), (int) (lineHeight * lines.size()), margin);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.size(); i++) {
            TextMarks line = lines.get(i);
            // Each line is aligned horizontally on its own width, so right-aligned lines of
            // different lengths share a right edge.
            float x = offset(align, "left", "right", bitmap.getWidth(), line.getTextWidth(), margin);
            // drawText takes the baseline, so subtracting the negative ascent puts the top of each
            // line's glyphs at its slot.
            canvas.drawText(line.getMarks(), x, top + i * lineHeight - metrics.ascent, paint);
        }
        return bitmap;
    }

    /** 在图片 align 位置绘制图片水印, width/height 大于 0 时按此大小绘制 */
    public Bitmap createPictureWatermark(Bitmap source, Bitmap picture, String align, int alpha, int width, int height) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        // A non-positive width or height falls back to the picture's own size on that axis, and
        // the picture is scaled to fill the target rect.
        int w = width > 0 ? width : picture.getWidth();
        int h = height > 0 ? height : picture.getHeight();
        int margin = margin(bitmap);
        int x = offset(align, "left", "right", bitmap.getWidth(), w, margin);
        int y = offset(align, "top", "bottom", bitmap.getHeight(), h, margin);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(alpha);
        new Canvas(bitmap).drawBitmap(picture, null, new Rect(x, y, x + w, y + h), paint);
        return bitmap;
    }

    private static int margin(Bitmap bitmap) {
        // The margin is 2% of the shorter side, for example 20 px on a 1000x1500 image. Integer
        // division makes it 0 for images under 50 px.
        return Math.min(bitmap.getWidth(), bitmap.getHeight()) / 50;
    }

    /** 一个方向上的起点: 靠 start 边, 靠 end 边, 或居中 */
    private static int offset(String align, String start, String end, int outer, int inner, int margin) {
        // start is checked first, so an align that names both edges of one axis uses the start
        // edge.
        if (align.contains(start)) {
            return margin;
        }
        if (align.contains(end)) {
            return outer - inner - margin;
        }
        return (outer - inner) / 2;
    }
}
