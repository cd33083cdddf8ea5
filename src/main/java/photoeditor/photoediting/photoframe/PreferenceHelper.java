package photoeditor.photoediting.photoframe;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    private SharedPreferences preferences;

    public PreferenceHelper(Context context) {
        preferences = context.getSharedPreferences("photoframe", Context.MODE_PRIVATE);
    }
}
