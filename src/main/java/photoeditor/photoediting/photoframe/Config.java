package photoeditor.photoediting.photoframe;

import android.graphics.Bitmap;

/**
 * What the screens hand each other: the frame set (0 is the built-in list), the photo being
 * edited and the background picked from the gallery.
 */
public class Config {
    public static int frameid = 0;
    public static Bitmap bitmap;
    public static Bitmap bitmap1;
}
