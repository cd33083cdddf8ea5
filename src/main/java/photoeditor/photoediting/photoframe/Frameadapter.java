package photoeditor.photoediting.photoframe;

import android.content.Context;

import java.util.ArrayList;

/**
 * The frame grid: each item shows its frame's thumbnail, at the item's position.
 */
public class Frameadapter extends StickerAdapter {

    public Frameadapter(Context context, ArrayList<FrameItem> items) {
        super(context, new ArrayList<Integer>());
        for (FrameItem item : items) {
            ids.add(item.thumbId);
        }
    }
}
