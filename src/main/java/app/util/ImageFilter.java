package app.util;

public abstract class ImageFilter {

    /**
     * Creates a greyscale copy of the given bitmap.
     *
     * @param source the bitmap to convert
     * @return Converted image (bitmap)
     */
    public static android.graphics.Bitmap toGrayscale(android.graphics.Bitmap source) {
        var height = source.getHeight();
        // RGB_565 has no alpha channel, so the copy is always opaque.
        var dest = android.graphics.Bitmap.createBitmap(source.getWidth(), height,
                android.graphics.Bitmap.Config.RGB_565);
        var paint = new android.graphics.Paint();
        var colorMatrix = new android.graphics.ColorMatrix();
        // Saturation 0 removes all colour, so each pixel is drawn as grey.
        colorMatrix.setSaturation(0);
        paint.setColorFilter(new android.graphics.ColorMatrixColorFilter(colorMatrix));
        android.graphics.Canvas c = new android.graphics.Canvas(dest);
        c.drawBitmap(source, 0, 0, paint);
        return dest;
    }

}
