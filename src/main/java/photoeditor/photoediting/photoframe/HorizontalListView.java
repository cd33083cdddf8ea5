package photoeditor.photoediting.photoframe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A row of its adapter's items that scrolls sideways and reports a tapped item to its
 * OnItemClickListener.
 */
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
