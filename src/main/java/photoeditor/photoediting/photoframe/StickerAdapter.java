/*
 * Adapter over a list of drawable resource ids. The list size is the item count, the item is the
 * id itself, and the item id is the position. Each row is an ImageView showing that resource.
 */
package photoeditor.photoediting.photoframe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows each drawable id of the list as an image, in list order.
 */
public class StickerAdapter extends BaseAdapter {
    private Context context;
    /**
     * Package-visible so Frameadapter can fill it after super(); the caller's list object is kept,
     * so later additions to it show up here.
     */
    ArrayList<Integer> ids;

    public StickerAdapter(Context context, ArrayList<Integer> ids) {
        this.context = context;
        this.ids = ids;
    }

    @Override
    public int getCount() {
        return ids.size();
    }

    @Override
    public Object getItem(int position) {
        return ids.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled ImageView is reused; any other convertView, null included, gets a new one.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        imageView.setImageResource(ids.get(position));
        return imageView;
    }
}
