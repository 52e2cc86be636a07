package app.util;

import java.io.IOException;

public abstract class JsonBitmapHelper {

    /**
     * Parses the next value from the reader. A reader mode of 2 is switched to 1 while parsing,
     * and the previous mode is restored afterwards; a mode of 0 ends in a NullPointerException.
     */
    public static n.n_2 parseJson(u.a_2 reader) {

        var strictness = reader.n;
        // Only mode 2 is changed for the parse. Other nonzero modes are used as they are.
        if (strictness == 2) {
            reader.n = 1;
        }
        n.n_2 element;
        try {
            try {
                element = p.i_2.j(reader);
            } catch (StackOverflowError | OutOfMemoryError error) {
                throw new n.r_2("Failed parsing JSON source: " + reader + " to Json", error);
            }
        } catch (Throwable e) {
            // The saved mode is put back before rethrowing, so a failed parse leaves the reader's
            // mode as it was.
            if (strictness != 0) {
                reader.n = strictness;
                throw e;
            }
            throw null;
        }
        if (strictness == 0) {
            throw null;
        }
        reader.n = strictness;
        return element;
    }

    /**
     * Parses a JSON string; parse and read errors are rethrown as {@link n.o_2}.
     */
    public static n.n_2 parseJsonString(String json) {

        try {
            var jsonReader = new u.a_2(new java.io.StringReader(json));
            var element = parseJson(jsonReader);
            // Any result other than n.p_2 must be followed by j() returning 10, or the input is
            // rejected.
            if (!(element instanceof n.p_2) && jsonReader.j() != 10) {
                throw new n.o_2();
            }
            return element;
        } catch (u.d_2 e) {
            throw new n.o_2(e);
        } catch (NumberFormatException e) {
            throw new n.o_2(e);
        } catch (IOException e) {
            throw new n.o_2(e);
        }
    }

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
