/*
 * A FrameLayout that creates its delete and scale ImageViews, adds them as children in that order
 * and exposes both publicly. setControlsVisibility shows or hides the pair together.
 */
package photoeditor.photoediting.photoframe.StickerTextView;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A text sticker with its delete and scale controls.
 */
public class StickerTextView extends FrameLayout {
    public ImageView iv_delete, iv_scale;

    public StickerTextView(Context context) {
        super(context);
        iv_delete = new ImageView(context);
        iv_scale = new ImageView(context);
        addView(iv_delete);
        addView(iv_scale);
    }

    public void setControlsVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so hidden controls also take no layout space.
        iv_delete.setVisibility(visible ? View.VISIBLE : View.GONE);
        iv_scale.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
