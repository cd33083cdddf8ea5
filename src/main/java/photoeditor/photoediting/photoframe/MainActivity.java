/*
 * Lets the user pick a gallery image with ACTION_PICK and, for an OK result of that request only,
 * decodes it into the static Config.bitmap before starting ImageDisply. The start intent carries
 * no data, so the photo reaches the editor only through that shared field, and it must be set
 * before startActivity runs.
 */
package photoeditor.photoediting.photoframe;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

/**
 * The launcher: the photo picked from the gallery goes to Config.bitmap and the editor opens with
 * it. A cancelled pick stays here.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Matched in onActivityResult so that results of other requests are ignored.
     */
    private static final int REQ_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.btn_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, REQ_PICK);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one without data skips the whole block, so data.getData() is only
        // read once both checks pass.
        if (requestCode == REQ_PICK && resultCode == RESULT_OK && data != null) {
            try {
                Config.bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                startActivity(new Intent(this, ImageDisply.class));
            } catch (IOException e) {
                // If the picked content cannot be opened, the error is only logged and the editor
                // is not started.
                e.printStackTrace();
            }
        }
    }
}
