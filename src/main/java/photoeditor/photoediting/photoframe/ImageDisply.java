/*
 * Lets the user compose a picture inside fm_mainfr from a frame image, the photo from
 * Config.bitmap as a movable sticker, drawable stickers picked from a list, and text rendered by
 * TextDemoActivity. Each toolbar click first takes stickers out of edit mode, then toggles one
 * panel (frame grid, sticker list, effects or brightness bar) and may show an interstitial ad.
 * Saving captures fm_mainfr's drawing cache, writes it as a JPEG under external storage, keeps the
 * bitmap and path in static fields and opens SaveActivity. onCreate must build items, stikerlist
 * and mViews before the first sticker and frame are set.
 */
package photoeditor.photoediting.photoframe;

import android.Manifest;
import android.app.ActionBar;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import photoeditor.photoediting.photoframe.StickerTextView.StickerTextView;
import photoeditor.photoediting.photoframe.StickerTextView.StickerViewClickedViewInterface;
import photoeditor.photoediting.photoframe.Stickerview.view.StickerView;
import photoeditor.photoediting.photoframe.TextDemo.TextDemoActivity;

public class ImageDisply extends AppCompatActivity {

    /**
     * Drawable ids of the stickers offered in Hlstiker, in list order; setArraylistForSticker
     * fills it and the item click reads it by position.
     */
    ArrayList<Integer> stikerlist;
    /**
     * Drawable id of the frame last picked from HLframe; being public static, it lives past this
     * activity instance.
     */
    public static int frmid;
    private int view_id;
    /**
     * Absolute path of the JPEG that saveImage last targeted; it is assigned before the write is
     * tried, so it holds the path even when that save then fails.
     */
    public static String _url;
    private static final String TAG = "EditActivity";
    String imgDecodableString;
    /**
     * Request code for the storage permission prompt, matched in onRequestPermissionsResult;
     * gallery picks use 4 and text editing uses REQ_TEXT, so the three results never collide.
     */
    private static final int MY_REQUEST_CODE = 3;
    private LinearLayout li_efct;
    /**
     * Last capture of fm_mainfr, overwritten by every getMainFrameBitmap call.
     */
    public static Bitmap bm;
    private ArrayList<FrameItem> items;
    private Frameadapter frameAdaptor;
    private HorizontalListView Hlstiker;
    public static int REQ_TEXT = 100;
    private StickerAdapter stikerAdaptor;
    /**
     * Set to 1 before the save ad is shown and to 5 before the back ad is shown.
     */
    int flg = 0;
    private HorizontalListView stkrAdapter;
    private ImageView iv_text, iv_Frame;
    private HorizontalListView Hleffct;
    private boolean isAlreadySave;
    private ImageView ibsave;
    /**
     * The capture handed to saveImage on each save; public static like bm.
     */
    public static Bitmap finalEditedBitmapImage;
    private boolean isSelectAnyStickerView = true;
    /**
     * Static list reset to empty in onCreate; each toolbar click walks it to hide the controls of
     * text stickers whose delete icon is visible.
     */
    private static ArrayList<StickerTextView> listStickerTextViewsObject;
    private FrameLayout fm_mainfr;
    private ImageView imgdis, iv_stkr, bg, iv_effact_frame, iv_glry,iv_Camera;
    private GridView HLframe;
    private Context context;
    private SeekBar sb_efctbrtnes;
    private SeekBar sb_Brtness;
    private HorizontalListView grid_effect;
    private int efcid;
    private ContentResolver cr;
    private int currentBackgroundColor = -1;
    private Boolean flagForTheme = true, isImgSelected = false;
    private ImageView iv_frame_list;

    private static StickerTextView stickerTextView;
    private static StickerTextView lastAddedStickersObject;
    private static TextView clickedView;

    PreferenceHelper preferenceHelper;
    private StartAppAd startAppAd;
    StickerViewClickedViewInterface stickerViewClickedViewInterface;
    /**
     * This starts as the identity color matrix, stored row by row. setBrightness changes it in
     * place, so the offsets carry over into every later filter built from this array.
     */
    public float[] mainMatrix = new float[]{
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0};
    /**
     * The one sticker currently in edit mode, or null before the first sticker is added;
     * setCurrentEdit and each onEdit callback turn the old one off before turning the new one on.
     */
    private StickerView mCurrentView;
    /**
     * Stickers in the order they were added to fm_mainfr; onDeleteClick removes its own entry.
     */
    private ArrayList<View> mViews;

    private int stickerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_disply);

        // Hides the status bar so the editor fills the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        preferenceHelper = new PreferenceHelper(ImageDisply.this);
        startAppAd = new StartAppAd(this);
        // Loads an ad early so isReady can already be true at the first frame pick, panel toggle
        // or save.
        startAppAd.loadAd();
        stikerlist = new ArrayList<>();
        li_efct = findViewById(R.id.li_efct);
        sb_Brtness = findViewById(R.id.sb_Brtness);
        context = getApplicationContext();
        sb_efctbrtnes = findViewById(R.id.sb_efctbrtnes);
        grid_effect = findViewById(R.id.grid_effect);

        fm_mainfr = findViewById(R.id.fm_mainfr);
        iv_Frame = findViewById(R.id.iv_Frame);
        // iv_effact_frame is the same view as iv_Frame, so brightness changes tint the frame image
        // and not the stickers.
        iv_effact_frame = iv_Frame;
        findViewById(R.id.iv_effect).setOnClickListener(new EffectToggleClickListener());
        findViewById(R.id.iv_brightness).setOnClickListener(new BrightnessToggleClickListener());
        // One listener serves both seek bars, so either bar sets the same brightness on the frame.
        SeekBarListener seekBarListener = new SeekBarListener();
        sb_Brtness.setOnSeekBarChangeListener(seekBarListener);
        sb_efctbrtnes.setOnSeekBarChangeListener(seekBarListener);

        HLframe = findViewById(R.id.HLframe);

        // Must run before the adapter is built and before items.get(0) below, because it creates
        // and fills items.
        setArraylistForTheme();

        frameAdaptor = new Frameadapter(ImageDisply.this, items);
        HLframe.setAdapter(frameAdaptor);

        HLframe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes items directly, since the adapter was built from that same
                // list.
                frmid = items.get(position).getFrmId();
                iv_Frame.setImageResource(frmid);
                // Picking a frame closes the grid; iv_frame_list reopens it.
                HLframe.setVisibility(View.GONE);
                // An ad is tried only for positions divisible by 4; with nine frames that is
                // positions 0, 4 and 8, and only if an ad has finished loading.
                if (position % 4 == 0 ) {
                    if (startAppAd.isReady()) {
                        startAppAd.showAd();
                    }}
            }
        });

        iv_frame_list = findViewById(R.id.iv_frame_list);
        iv_frame_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HLframe.setVisibility(View.VISIBLE);
            }
        });

        bg = findViewById(R.id.iv_bg);


        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the gallery; the chosen image arrives in onActivityResult with code 4 and
                // replaces the frame image.
                Intent i = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, 4);


            }
        });


        ibsave = findViewById(R.id.ibsave);
        ibsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The active sticker leaves edit mode so its editing state is off when fm_mainfr
                // is captured.
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                int count = listStickerTextViewsObject.size();

                for (int i = 0; i < count; i++) {
                    // Any text sticker whose delete icon shows gets its delete and scale icons
                    // cleared and its controls hidden before saving.
                    if (listStickerTextViewsObject.get(i).iv_delete.getVisibility() == View.VISIBLE) {

                        listStickerTextViewsObject.get(i).iv_delete.setImageResource(0);
                        listStickerTextViewsObject.get(i).iv_scale.setImageResource(0);
                        listStickerTextViewsObject.get(i).setControlsVisibility(false);
                        isSelectAnyStickerView = false;
                    }
                }
                // Closes the brightness bar, sticker list and effects panel before the capture.
                sb_Brtness.setVisibility(View.GONE);
                Hlstiker.setVisibility(View.GONE);
                li_efct.setVisibility(View.GONE);

                flagForTheme = false;

                // Before Android 6.0 storage permission is granted at install time, so saving can
                // go ahead without a runtime check.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    create_Save_Image();
                } else {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        create_Save_Image();
                    } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // This click does not save. The result arrives with MY_REQUEST_CODE and saves
                        // if the permission was granted.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_REQUEST_CODE);
                    }
                }


            }
        });



        iv_stkr = findViewById(R.id.iv_stkr);
        iv_stkr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }

                int count = listStickerTextViewsObject.size();
                for (int i = 0; i < count; i++) {

                    if (listStickerTextViewsObject.get(i).iv_delete.getVisibility() == View.VISIBLE) {

                        listStickerTextViewsObject.get(i).iv_delete.setImageResource(0);
                        listStickerTextViewsObject.get(i).iv_scale.setImageResource(0);
                        listStickerTextViewsObject.get(i).setControlsVisibility(false);
                        isSelectAnyStickerView = false;
                    }
                }

                // Toggles the sticker list; an ad is tried only when the list opens.
                if (Hlstiker.getVisibility() == View.GONE) {

                    Hlstiker.setVisibility(View.VISIBLE);
                    if (startAppAd.isReady()) {
                        startAppAd.showAd();
                    }
                } else if (Hlstiker.getVisibility() == View.VISIBLE) {
                    Hlstiker.setVisibility(View.GONE);
                }
                // The effect brightness bar becomes visible on every sticker-button click, whether
                // the list opened or closed.
                sb_efctbrtnes.setVisibility(View.VISIBLE);
                li_efct.setVisibility(View.GONE);
                sb_Brtness.setVisibility(View.GONE);

                flagForTheme = false;
            }
        });

        setStickerList();

        // mViews must exist before the first addStickerView call below, which appends to it.
        mViews = new ArrayList<View>();

        // A fresh list on each onCreate replaces whatever the static field held from an earlier
        // instance.
        listStickerTextViewsObject = new ArrayList<>();
        stickerViewClickedViewInterface = new StickerViewClickedViewInterface() {
            @Override
            public void clickedView(View mView) {
                // Stores the tapped view as the current text target and marks a sticker as
                // selected.
                clickedView = (TextView) mView;
                isSelectAnyStickerView = true;
            }
        };

        // The photo in Config.bitmap becomes the first sticker, so it can be moved, and
        // setCurrentEdit puts it in edit mode.
        addStickerView(Config.bitmap);
        // Shows the first frame by default; items has entries only when Config.frameid is 0,
        // otherwise get(0) throws IndexOutOfBoundsException.
        iv_Frame.setImageResource(items.get(0).getFrmId());

        iv_text = findViewById(R.id.iv_text);
        iv_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }

                int count = listStickerTextViewsObject.size();
                for (int i = 0; i < count; i++) {
                    if (listStickerTextViewsObject.get(i).iv_delete.getVisibility() == View.VISIBLE) {
                        listStickerTextViewsObject.get(i).iv_delete.setImageResource(0);
                        listStickerTextViewsObject.get(i).iv_scale.setImageResource(0);
                        listStickerTextViewsObject.get(i).setControlsVisibility(false);
                        isSelectAnyStickerView = false;
                    }
                }

                li_efct.setVisibility(View.GONE);
                Hlstiker.setVisibility(View.GONE);
                sb_Brtness.setVisibility(View.GONE);

                flagForTheme = false;

                // TextDemoActivity renders the text; on RESULT_OK onActivityResult calls addtext
                // to place it as a sticker.
                Intent i = new Intent(ImageDisply.this, TextDemoActivity.class);
                startActivityForResult(i, REQ_TEXT);
                // The text screen opens whether or not an ad is ready; the ad is only attempted
                // after the start request.
                if (startAppAd.isReady()) {
                    startAppAd.showAd();
                }
            }
        });

        Hleffct = findViewById(R.id.grid_effect);

        // Tapping the frame only deselects: editing is turned off and text sticker controls are
        // hidden, but their icons are left set.
        iv_Frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }

                int count = listStickerTextViewsObject.size();
                for (int i = 0; i < count; i++) {

                    if (listStickerTextViewsObject.get(i).iv_delete.getVisibility() == View.VISIBLE) {
                        listStickerTextViewsObject.get(i).setControlsVisibility(false);
                        isSelectAnyStickerView = false;
                    }
                }
            }
        });

    }

    public boolean isOnline() {
        // Returns false when there is no active network, and true while one is connected or
        // connecting.
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }




    /**
     * When an ad is ready, capturing, writing and opening SaveActivity all wait until adHidden, or
     * run at adNotDisplayed if it fails to show. When no ad is ready, the same three steps run right
     * away. SaveActivity opens only when the write succeeded. loadAd after showAd prepares the
     * next ad.
     */
    private void create_Save_Image() {
        if (startAppAd.isReady()) {
            flg = 1;
            startAppAd.showAd(new AdDisplayListener() {
                @Override
                public void adHidden(Ad ad) {
                    Log.v("TAG", "saveImageInCache is called");
                    finalEditedBitmapImage = ImageDisply.this.getMainFrameBitmap();
                    if (ImageDisply.this.saveImage(finalEditedBitmapImage))
                        ImageDisply.this.startActivity(new Intent(ImageDisply.this.getApplicationContext(), SaveActivity.class));
                }

                @Override
                public void adNotDisplayed(Ad ad) {
                    adHidden(ad);
                }

                @Override
                public void adClicked(Ad ad) {

                }

                @Override
                public void adDisplayed(Ad ad) {

                }
            });
            startAppAd.loadAd();
        } else {
            Log.v("TAG","saveImageInCache is called");
            finalEditedBitmapImage = getMainFrameBitmap();
            if (saveImage(finalEditedBitmapImage))
                startActivity(new Intent(ImageDisply.this, SaveActivity.class));
        }
    }

    private Bitmap getMainFrameBitmap() {
        bm = null;
        // The drawing cache renders the layout with all its child views, stickers included, into
        // one bitmap.
        fm_mainfr.setDrawingCacheEnabled(true);
        fm_mainfr.buildDrawingCache();
        // createBitmap copies the cache, so the returned bitmap stays usable once the cache is
        // destroyed.
        bm = Bitmap.createBitmap(fm_mainfr.getDrawingCache());
        fm_mainfr.destroyDrawingCache();
        return bm;

    }

    private boolean saveImage(Bitmap image) {
        // Marked as saved on entry, before the write is known to succeed or fail.
        isAlreadySave = true;
        Log.v("TAG", "saveImageInCache is called");
        File sdCard = Environment.getExternalStorageDirectory();
        // The target folder is Utility.Edit_Folder_name under the external storage root; mkdirs
        // does nothing when it already exists.
        File dir = new File(sdCard.getAbsolutePath() + "/" + Utility.Edit_Folder_name);
        dir.mkdirs();
        // The pattern yyyyMMdd_HHmmss is precise to the second, so two saves within one second
        // share a name and the later write replaces the earlier file.
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String outPath = fileName + ".jpeg";
        File outFile = new File(dir, outPath);
        outFile.renameTo(outFile);
        // filePath, with its file scheme, is only logged; _url keeps the plain path.
        String filePath = "file://" + sdCard.getAbsolutePath() + "/" + Utility.Edit_Folder_name + "/" + outPath;
        _url = sdCard.getAbsolutePath() + "/" + Utility.Edit_Folder_name + "/" + outPath;
        Log.d("cache uri=", filePath);
        try (FileOutputStream fos = new FileOutputStream(outFile)) {
            // Quality 100 is the highest JPEG setting; compress streams the whole bitmap into the
            // open file.
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // The scan broadcast lets the media store pick up the new file. The toast is reached
            // only if compression and close succeed. Any exception is printed and told to the user.
            Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(outFile);
            media.setData(contentUri);
            ImageDisply.this.sendBroadcast(media);
            Toast.makeText(getApplicationContext(), "Image Saved",Toast.LENGTH_LONG).show();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image not saved",Toast.LENGTH_LONG).show();
        }
        return false;
    }


    // Shifts the red, green and blue offsets of the color matrix by the given brightness
    private void setBrightness(ImageView iv, int brightness) {

        // Indices 4, 9 and 14 are the offset column of the red, green and blue rows. Progress 30
        // gives brightness 130 and an offset of 30, so each channel rises by 30 and stops at 255.
        // Assigning rather than adding means each call replaces the earlier offset.
        mainMatrix[4] = mainMatrix[9] = mainMatrix[14] = brightness - 100f;


        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(mainMatrix);
        // Setting a new filter replaces whatever filter the view had before.
        iv.setColorFilter(colorMatrixColorFilter);


    }

    private void addtext() {
        // Uses the bitmap TextDemoActivity left in its static field; called only after that screen
        // returns RESULT_OK.
        addStickerView(TextDemoActivity.finalBitmapText);
    }


    private void setStickerList() {
        setArraylistForSticker();

        Hlstiker = findViewById(R.id.grid_Sticker);
        stikerAdaptor = new StickerAdapter(ImageDisply.this, stikerlist);
        Hlstiker.setAdapter(stikerAdaptor);

        Hlstiker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight to stikerlist, which backs the adapter; each pick
                // adds one sticker and closes the list.
                stickerId = stikerlist.get(position);
                addStickerView(stickerId);
                Hlstiker.setVisibility(View.GONE);
            }
        });
    }

    private void setArraylistForTheme() {

        // A fresh list on each call; it stays empty unless Config.frameid is 0.
        items = new ArrayList<FrameItem>();

        if (Config.frameid == 0) {
            // Each item passes the same drawable for both constructor arguments.
            items.add(new FrameItem(R.drawable.ind1, R.drawable.ind1));
            items.add(new FrameItem(R.drawable.ind2, R.drawable.ind2));
            items.add(new FrameItem(R.drawable.ind3, R.drawable.ind3));
            items.add(new FrameItem(R.drawable.ind4, R.drawable.ind4));
            items.add(new FrameItem(R.drawable.ind5, R.drawable.ind5));
            items.add(new FrameItem(R.drawable.ind6, R.drawable.ind6));
            items.add(new FrameItem(R.drawable.ind7, R.drawable.ind7));
            items.add(new FrameItem(R.drawable.ind8, R.drawable.ind8));
            items.add(new FrameItem(R.drawable.ind9, R.drawable.ind9));

        }
    }


    private void setArraylistForSticker() {

        // Appends 27 ids: s_1 to s_17, s_19 to s_25 and s_27 to s_29, so s_18 and s_26 are not
        // offered. Because it appends, a second call would list every sticker twice.
        stikerlist.add(R.drawable.s_1);
        stikerlist.add(R.drawable.s_2);
        stikerlist.add(R.drawable.s_3);
        stikerlist.add(R.drawable.s_4);
        stikerlist.add(R.drawable.s_5);
        stikerlist.add(R.drawable.s_6);
        stikerlist.add(R.drawable.s_7);
        stikerlist.add(R.drawable.s_8);
        stikerlist.add(R.drawable.s_9);
        stikerlist.add(R.drawable.s_10);
        stikerlist.add(R.drawable.s_11);
        stikerlist.add(R.drawable.s_12);
        stikerlist.add(R.drawable.s_13);
        stikerlist.add(R.drawable.s_14);
        stikerlist.add(R.drawable.s_15);
        stikerlist.add(R.drawable.s_16);
        stikerlist.add(R.drawable.s_17);

        stikerlist.add(R.drawable.s_19);
        stikerlist.add(R.drawable.s_20);
        stikerlist.add(R.drawable.s_21);
        stikerlist.add(R.drawable.s_22);
        stikerlist.add(R.drawable.s_23);
        stikerlist.add(R.drawable.s_24);
        stikerlist.add(R.drawable.s_25);
        stikerlist.add(R.drawable.s_27);
        stikerlist.add(R.drawable.s_28);
        stikerlist.add(R.drawable.s_29);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Text is added only when the text screen returns RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == REQ_TEXT) {
            addtext();

        }
        // The gallery result is checked by request code and non-null data alone; with no data,
        // nothing changes.
        if (requestCode == 4) {

            if (data != null) {

                Uri selectedImage = data.getData();
                try {
                    // The chosen image is kept in Config.bitmap1 and replaces the frame image; on
                    // IOException the frame stays as it was.
                    Config.bitmap1 = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                    iv_Frame.setImageBitmap(Config.bitmap1);


                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the prompt is interrupted, hence the length check; a
        // denial leaves the picture unsaved.
        if (requestCode == MY_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            create_Save_Image();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * When an ad is ready, the activity finishes after the ad is hidden, or when it fails to show.
     * Otherwise default back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (startAppAd.isReady()) {
            flg = 5;
            startAppAd.showAd(new AdDisplayListener() {
                @Override
                public void adHidden(Ad ad) {
                    finish();
                }

                @Override
                public void adNotDisplayed(Ad ad) {
                    finish();
                }

                @Override
                public void adClicked(Ad ad) {

                }

                @Override
                public void adDisplayed(Ad ad) {

                }
            });
            // Starts loading the next ad right after this one is requested.
            startAppAd.loadAd();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Toggles the effects panel; an ad is tried only when the panel opens, and the sticker list
     * and brightness bar close either way.
     */
    class EffectToggleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
            int count = listStickerTextViewsObject.size();

            for (int i = 0; i < count; i++) {
                if (listStickerTextViewsObject.get(i).iv_delete.getVisibility() == View.VISIBLE) {
                    listStickerTextViewsObject.get(i).iv_delete.setImageResource(0);
                    listStickerTextViewsObject.get(i).iv_scale.setImageResource(0);
                    listStickerTextViewsObject.get(i).setControlsVisibility(false);
                    isSelectAnyStickerView = false;
                }
            }
            if (li_efct.getVisibility() == View.VISIBLE) {
                li_efct.setVisibility(View.GONE);
            } else if (li_efct.getVisibility() == View.GONE) {
                li_efct.setVisibility(View.VISIBLE);
                if (startAppAd.isReady()) {
                    startAppAd.showAd();
                }
            }

            Hlstiker.setVisibility(View.GONE);
            sb_Brtness.setVisibility(View.GONE);
            flagForTheme = false;
        }
    }

    /**
     * Same pattern as the effect toggle, applied to the brightness bar, and it closes the sticker
     * list and effects panel.
     */
    class BrightnessToggleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }

            int count = listStickerTextViewsObject.size();

            for (int i = 0; i < count; i++) {
                if (listStickerTextViewsObject.get(i).iv_delete.getVisibility() == View.VISIBLE) {
                    listStickerTextViewsObject.get(i).iv_delete.setImageResource(0);
                    listStickerTextViewsObject.get(i).iv_scale.setImageResource(0);
                    listStickerTextViewsObject.get(i).setControlsVisibility(false);
                    isSelectAnyStickerView = false;
                }
            }
            if (sb_Brtness.getVisibility() == View.VISIBLE) {
                sb_Brtness.setVisibility(View.GONE);
            } else if (sb_Brtness.getVisibility() == View.GONE) {
                sb_Brtness.setVisibility(View.VISIBLE);
                if (startAppAd.isReady()) {

                    startAppAd.showAd();
                }
            }

            Hlstiker.setVisibility(View.GONE);
            li_efct.setVisibility(View.GONE);
            flagForTheme = false;
        }
    }

    class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The +100 here cancels the -100 in setBrightness, so progress 0 leaves the colors
            // unchanged.
            setBrightness(iv_effact_frame, progress + 100);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Wraps a bitmap in a new sticker, appends it to fm_mainfr so it draws above earlier children,
     * and makes it the one in edit mode.
     */
    private void addStickerView(Bitmap  bitmap) {
        final StickerView stickerView = new StickerView(this);

        stickerView.setBitmap(bitmap);

        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onTop(StickerView stickerView) {
            }

            @Override
            public void onDeleteClick() {
                // Removes the sticker from both the tracking list and the layout.
                mViews.remove(stickerView);
                fm_mainfr.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // Needs mCurrentView to be non-null, which holds once any sticker has been added
                // through setCurrentEdit.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }
        });
        fm_mainfr.addView(stickerView, new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));


        mViews.add(stickerView);
        setCurrentEdit(stickerView);


    }

    /**
     * Same as the bitmap version, but the sticker image comes from a drawable id chosen in
     * Hlstiker.
     */
    private void addStickerView(int resId) {
        final StickerView stickerView = new StickerView(this);

        stickerView.setImageResource(resId);

        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onTop(StickerView stickerView) {
            }

            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                fm_mainfr.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }
        });
        fm_mainfr.addView(stickerView, new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));


        mViews.add(stickerView);
        setCurrentEdit(stickerView);


    }

    /**
     * Keeps at most one sticker in edit mode: the previous one is turned off before the new one is
     * turned on.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }


}
