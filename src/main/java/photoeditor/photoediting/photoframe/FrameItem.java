package photoeditor.photoediting.photoframe;

/**
 * One entry of the frame grid: the drawable shown in the grid and the frame drawable it sets.
 */
public class FrameItem {
    int thumbId;
    private int frmId;

    public FrameItem(int thumbId, int frmId) {
        this.thumbId = thumbId;
        this.frmId = frmId;
    }

    public int getFrmId() {
        return frmId;
    }
}
