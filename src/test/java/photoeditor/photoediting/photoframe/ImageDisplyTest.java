/*
 * Drives the editor screen under Robolectric with native graphics and checks the results through
 * the view tree, shared static fields and drawn pixels. Each test starts from openEditor, which
 * puts a 100 x 80 blue photo in Config.bitmap and clears ImageDisply._url before building the
 * activity, because both statics outlive an activity. Touches go to fm_mainfr, the frame that
 * holds the photo and stickers. The main looper is idled after each touch, so posted work runs
 * before the checks.
 */
package photoeditor.photoediting.photoframe;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import photoeditor.photoediting.photoframe.Stickerview.view.StickerView;
import photoeditor.photoediting.photoframe.TextDemo.TextDemoActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native mode makes Bitmap, Canvas and BitmapFactory really decode and draw, which the pixel and
 * size checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageDisplyTest {
    /**
     * PHOTO is the fill of the test photo; DELETE_HANDLE is the colour the checks expect where a
     * delete handle is drawn.
     */
    private static final int PHOTO = Color.BLUE, DELETE_HANDLE = Color.rgb(220, 0, 0);
    private ImageDisply editor;
    private FrameLayout fm_mainfr;
    /**
     * Frame centre, where the photo and each new sticker are expected to be centred; the photo's
     * top-left corner is at (cx - 50, cy - 40).
     */
    private float cx, cy;

    @Before
    public void openEditor() {
        // Set before the build, because the editor draws its first sticker from this static during
        // setup.
        Config.bitmap = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        Config.bitmap.eraseColor(PHOTO);
        // Cleared so that a path left by an earlier test cannot pass the null check in the save
        // test.
        ImageDisply._url = null;
        editor = Robolectric.buildActivity(ImageDisply.class).setup().get();
        fm_mainfr = editor.findViewById(R.id.fm_mainfr);
        // Read after setup, once layout has sized the frame.
        cx = fm_mainfr.getWidth() / 2f;
        cy = fm_mainfr.getHeight() / 2f;
    }

    private void touch(View view, int action, float x, float y) {
        // Goes through dispatchTouchEvent, so the frame's own dispatch picks the child that takes
        // the touch, as with a real finger.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A single move step, so a StickerView applies the whole offset from start to target at once.
     */
    private void drag(float fromX, float fromY, float toX, float toY) {
        touch(fm_mainfr, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(fm_mainfr, MotionEvent.ACTION_MOVE, toX, toY);
        touch(fm_mainfr, MotionEvent.ACTION_UP, toX, toY);
    }

    private void tapItem(int id, int position) {
        AdapterView<?> list = editor.findViewById(id);
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt counts only attached rows, so the position is offset by the first visible
        // one.
        View item = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // the clock stands still while the looper idles: let the row's scroll to the item end first
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int pixel(float x, float y) {
        // Rendered anew on each call, in frame coordinates, so handles and borders drawn now
        // count.
        Bitmap picture = Bitmap.createBitmap(fm_mainfr.getWidth(), fm_mainfr.getHeight(), Bitmap.Config.ARGB_8888);
        fm_mainfr.draw(new Canvas(picture));
        return picture.getPixel((int) x, (int) y);
    }

    /**
     * Writes a real PNG to a new temp file, so opening and decoding the file Uri behave like a
     * gallery result.
     */
    private static Uri photoFile(Bitmap bitmap) throws Exception {
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
    }

    @Test
    public void startPicksPhotoAndOpensEditorWithItAsFirstSticker() throws Exception {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(launcher);
        launcher.findViewById(R.id.btn_gallery).performClick();
        // The pick is only recorded; receiveResult then feeds the launcher's onActivityResult.
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        // A cancelled pick starts nothing.
        assertNull(shadow.getNextStartedActivity());

        launcher.findViewById(R.id.btn_gallery).performClick();
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(photoFile(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888))));
        assertEquals(30, Config.bitmap.getWidth());
        Intent open = shadow.getNextStartedActivity();
        assertEquals(ImageDisply.class.getName(), open.getComponent().getClassName());
        ImageDisply opened = Robolectric.buildActivity(ImageDisply.class, open).setup().get();
        ViewGroup frame = opened.findViewById(R.id.fm_mainfr);
        // Two children, with the picked photo as the StickerView at index 1.
        assertEquals(2, frame.getChildCount());
        assertTrue(frame.getChildAt(1) instanceof StickerView);
    }

    @Test
    public void tappedFrameGoesIntoFrameImageAndGridCloses() {
        View grid = editor.findViewById(R.id.HLframe);
        assertEquals(View.GONE, grid.getVisibility());
        click(R.id.iv_frame_list);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The item at position 4 is expected to set frmid to ind5 and to close the grid.
        tapItem(R.id.HLframe, 4);
        assertEquals(R.drawable.ind5, ImageDisply.frmid);
        assertEquals(View.GONE, grid.getVisibility());
        Bitmap frame = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.iv_Frame)).getDrawable()).getBitmap();
        // Compares one pixel with a fresh decode of the same drawable, because the two bitmaps are
        // different objects.
        assertEquals(BitmapFactory.decodeResource(editor.getResources(), R.drawable.ind5).getPixel(0, 0), frame.getPixel(0, 0));
    }

    @Test
    public void backgroundPickReplacesFrameImageAndCancelChangesNothing() throws Exception {
        ImageView iv_Frame = editor.findViewById(R.id.iv_Frame);
        ShadowActivity shadow = shadowOf(editor);
        click(R.id.iv_bg);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // 4 is the request code the editor uses for the background pick.
        assertEquals(4, pick.requestCode);
        Object before = iv_Frame.getDrawable();
        shadow.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        // On cancel, the very same drawable object stays.
        assertSame(before, iv_Frame.getDrawable());

        shadow.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(photoFile(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888))));
        // On OK, the frame image shows the very bitmap object stored in Config.bitmap1.
        assertSame(Config.bitmap1, ((BitmapDrawable) iv_Frame.getDrawable()).getBitmap());
    }

    @Test
    public void tappedStickerIsAddedInEditAndStripCloses() {
        View strip = editor.findViewById(R.id.grid_Sticker);
        click(R.id.iv_stkr);
        assertEquals(View.VISIBLE, strip.getVisibility());
        tapItem(R.id.grid_Sticker, 2);
        assertEquals(View.GONE, strip.getVisibility());
        // The photo plus the new sticker.
        assertEquals(3, fm_mainfr.getChildCount());
        shadowOf(Looper.getMainLooper()).idle();
        // the 48 px sticker shows its delete handle; the photo below it is out of edit
        assertEquals(DELETE_HANDLE, pixel(cx - 24, cy - 24));
        // (cx - 46, cy - 36) lies inside the photo near its top-left corner, so it reads blue only
        // while no delete handle covers that corner.
        assertEquals(PHOTO, pixel(cx - 46, cy - 36));
    }

    @Test
    public void stickerIsMovedScaledTurnedSwitchedAndDeleted() {
        // drag the photo (100 x 80, centred) 60 px to the right
        float px = cx + 60;
        // px + 40 = cx + 100 lies beyond the photo's right edge at cx + 50 until the drag.
        assertNotEquals(PHOTO, pixel(px + 40, cy));
        drag(cx, cy, px, cy);
        assertEquals(PHOTO, pixel(px + 40, cy));
        // its corner handle turned a quarter about the centre and pulled twice as far: 160 wide, 200 high
        drag(px + 50, cy + 40, px - 80, cy + 100);
        // The turned photo spans px ± 80 across and cy ± 100 down, so (px, cy + 95) is inside and
        // (px + 90, cy) is outside.
        assertEquals(PHOTO, pixel(px, cy + 95));
        assertNotEquals(PHOTO, pixel(px + 90, cy));
        // Dragging back from the handle's new spot gives ratio 1/2 and -90 degrees, which restores
        // the upright 100 x 80 photo at px.
        drag(px - 80, cy + 100, px + 50, cy + 40);

        // a new 48 px sticker at the centre is the one in edit; a touch on the photo beside it reaches the photo
        click(R.id.iv_stkr);
        tapItem(R.id.grid_Sticker, 0);
        // The new sticker is child 2, above the photo.
        View sticker = fm_mainfr.getChildAt(2);
        assertEquals(DELETE_HANDLE, pixel(cx - 24, cy - 24));
        // (px + 20, cy + 30) = (cx + 80, cy + 30) is on the photo but outside the sticker, which
        // spans cx ± 24.
        touch(fm_mainfr, MotionEvent.ACTION_DOWN, px + 20, cy + 30);
        touch(fm_mainfr, MotionEvent.ACTION_UP, px + 20, cy + 30);
        // The photo is now in edit, with its delete handle at its top-left corner, and the sticker
        // is out of edit.
        assertEquals(DELETE_HANDLE, pixel(px - 50, cy - 40));
        assertNotEquals(DELETE_HANDLE, pixel(cx - 24, cy - 24));

        // a touch on the bare frame takes the photo out of edit
        touch(fm_mainfr, MotionEvent.ACTION_DOWN, 2, 2);
        touch(fm_mainfr, MotionEvent.ACTION_UP, 2, 2);
        assertNotEquals(DELETE_HANDLE, pixel(px - 50, cy - 40));

        // in edit again, the photo's delete handle removes it and leaves the sticker
        touch(fm_mainfr, MotionEvent.ACTION_DOWN, px, cy);
        touch(fm_mainfr, MotionEvent.ACTION_UP, px, cy);
        // A down on the photo's delete handle at its top-left corner.
        touch(fm_mainfr, MotionEvent.ACTION_DOWN, px - 50, cy - 40);
        assertEquals(2, fm_mainfr.getChildCount());
        // The sticker that remains moves down to index 1.
        assertSame(sticker, fm_mainfr.getChildAt(1));
    }

    @Test
    public void typedTextComesBackAsStickerAndEmptyOrBackAddsNothing() {
        click(R.id.iv_text);
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ImageDisply.REQ_TEXT, request.requestCode);
        TextDemoActivity text = Robolectric.buildActivity(TextDemoActivity.class, request.intent).setup().get();
        text.findViewById(R.id.btn_done).performClick();
        // Empty text only shows a toast; the screen stays open.
        assertFalse(text.isFinishing());
        assertEquals("Type some text first", ShadowToast.getTextOfLatestToast());

        ((EditText) text.findViewById(R.id.et_text)).setText("Hello");
        text.findViewById(R.id.btn_done).performClick();
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        assertTrue(TextDemoActivity.finalBitmapText.getWidth() > 0);

        // Cancel adds nothing. OK adds a sticker even with null data, since the text bitmap comes
        // through TextDemoActivity.finalBitmapText.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, fm_mainfr.getChildCount());
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(3, fm_mainfr.getChildCount());
    }

    @Test
    public void brightnessBarTogglesAndSetsFrameColourFilter() {
        SeekBar bar = editor.findViewById(R.id.sb_Brtness);
        click(R.id.iv_brightness);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // setProgress calls the bar's listener at once.
        bar.setProgress(30);
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) ((ImageView) editor.findViewById(R.id.iv_Frame)).getColorFilter()).getColorMatrix(matrix);
        // In the 4 x 5 colour matrix, index 4 is the red offset and index 0 the red scale:
        // progress 30 adds 30 and leaves the scale at 1.
        assertEquals(30f, matrix.getArray()[4], 0f);
        assertEquals(1f, matrix.getArray()[0], 0f);
        click(R.id.iv_brightness);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void effectButtonTogglesEffectsPanel() {
        View panel = editor.findViewById(R.id.li_efct);
        click(R.id.iv_effect);
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(R.id.iv_effect);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void saveAsksForPermissionThenWritesPictureWithoutHandles() {
        click(R.id.ibsave);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(editor).getLastRequestedPermission().requestedPermissions);
        // Without the permission, the save only asks for it and writes nothing.
        assertNull(ImageDisply._url);

        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.ibsave);
        File saved = new File(ImageDisply._url);
        assertTrue(saved.isFile());
        // Eight digits, an underscore, six digits, then .jpeg, in the folder named by
        // Utility.Edit_Folder_name.
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        assertEquals(Utility.Edit_Folder_name, saved.getParentFile().getName());
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        // The first broadcast carries the saved file's Uri.
        assertEquals(Uri.fromFile(saved), shadowOf(editor.getApplication()).getBroadcastIntents().get(0).getData());
        // Blue near the photo's top-left corner shows that no delete handle went into the saved
        // picture.
        assertEquals(PHOTO, ImageDisply.bm.getPixel((int) cx - 46, (int) cy - 36));
        Intent open = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), open.getComponent().getClassName());
        SaveActivity shown = Robolectric.buildActivity(SaveActivity.class, open).setup().get();
        Bitmap picture = ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.iv_saved)).getDrawable()).getBitmap();
        // The saved picture is as wide as the frame.
        assertEquals(fm_mainfr.getWidth(), picture.getWidth());

        click(R.id.iv_stkr); // uses up the ad: this save runs at once
        click(R.id.ibsave);
        assertEquals(SaveActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedWriteOpensNoSaveScreenAndAnAdThatFailsStillLetsSaveRun() throws Exception {
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStorageDirectory(), Utility.Edit_Folder_name);
        assertTrue(folder.createNewFile()); // a file where the folder goes: the write fails
        click(R.id.iv_stkr); // uses up the ad: this save runs at once
        click(R.id.ibsave);
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());

        assertTrue(folder.delete());
        // An ad that reports it was not shown, put into the private startAppAd field by reflection
        // so the next save takes that path.
        StartAppAd failing = new StartAppAd(editor) {
            @Override
            public boolean showAd(AdDisplayListener listener) {
                listener.adNotDisplayed(null);
                return false;
            }
        };
        failing.loadAd();
        Field ad = ImageDisply.class.getDeclaredField("startAppAd");
        ad.setAccessible(true);
        ad.set(editor, failing);
        click(R.id.ibsave);
        // The save still runs and SaveActivity still opens.
        assertTrue(new File(ImageDisply._url).isFile());
        assertEquals(SaveActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backFinishesWithAndWithoutAnAd() {
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        // Builds a fresh editor and replaces the fields.
        openEditor();
        click(R.id.iv_stkr); // shows, and so uses up, the ad loaded at start
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void isOnlineOnlyWhenNetworkConnectedOrConnecting() {
        ConnectivityManager manager = (ConnectivityManager) editor.getSystemService(Context.CONNECTIVITY_SERVICE);
        // CONNECTING counts as online; DISCONNECTED and no active network do not.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertTrue(editor.isOnline());
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(editor.isOnline());
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(editor.isOnline());
    }
}
