package unnamed;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

public class DrawableUtils {
    /**
     * A grey copy with the same bounds; the original keeps its colours.
     */
    public static Drawable toGrayscale(Drawable drawable) {
        Drawable gray = drawable.getConstantState().newDrawable().mutate();
        gray.setBounds(drawable.getBounds());
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        gray.setColorFilter(new ColorMatrixColorFilter(matrix));
        return gray;
    }
}
