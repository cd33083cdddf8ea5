/*
 * Callback interface with a single method, handed the View that was clicked.
 */
package photoeditor.photoediting.photoframe.StickerTextView;

import android.view.View;

public interface StickerViewClickedViewInterface {
    void clickedView(View mView);
}
