package photoeditor.photoediting.photoframe;

import android.content.Context;

/**
 * The editor builds one at start and reads nothing from it yet.
 */
public class PreferenceHelper {

    public PreferenceHelper(Context context) {
    }
}
