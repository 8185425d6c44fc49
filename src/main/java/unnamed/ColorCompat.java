package unnamed;

import android.support.v4.content.ContextCompat;

/**
 * ContextCompat under the name the code uses: permission checks, drawables and colours.
 */
public class ColorCompat extends ContextCompat {
}
