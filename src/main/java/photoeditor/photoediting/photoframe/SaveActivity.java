/*
 * Decodes the file at the path the editor left in the static ImageDisply._url and shows it in
 * iv_saved. Nothing is read from its intent, so that path must be set before this screen opens.
 */
package photoeditor.photoediting.photoframe;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the picture the editor saved last, from ImageDisply._url.
 */
public class SaveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        ((ImageView) findViewById(R.id.iv_saved)).setImageBitmap(BitmapFactory.decodeFile(ImageDisply._url));
    }
}
