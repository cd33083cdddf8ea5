// Stand-in for androidx.appcompat's AppCompatActivity, which the registries here do not serve:
// a plain framework Activity, enough for the screens that extend it.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
