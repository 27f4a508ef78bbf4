/*
 * Builds a photo editing screen in code. An image arrives either as a file path in the "linkimage"
 * extra or from a later gallery pick, goes through the CropImage cropper, and the cropped result
 * is scaled into frameLayoutSticker, where bitmap overlays are stacked as CutView instances.
 * Toolbar buttons toggle horizontal rows of asset thumbnails, open the text and typography editors
 * with the current image source, or start a crop again. Saving renders frameLayoutSticker to a
 * bitmap on the UI thread, writes it as a JPEG in a background SaveThread, has the media scanner
 * index it, and then shares it or opens a done screen. Shared fields tie these steps together:
 * changePhoto chooses between the two image sources, the static width and height size every view,
 * the static mCurrentView marks the overlay in edit mode, and the static isTextOK flag makes
 * onResume add an overlay read from a fixed file.
 */
package com.es.background;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.es.background.view.BubbleTextView;
import com.es.background.view.CutView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import yuku.ambilwarna.AmbilWarnaDialog;

public class InsertBackgroundActivityText extends Activity{
    FrameLayout layoutMain;
    FrameLayout layoutEdit;
    private Button buttonAddText;
    private Button buttonSticker;
    private Button buttonArtWorks;
    private Button buttonCrop;
    private FrameLayout frameLayoutSticker;
    /**
     * Shows the cropped image inside frameLayoutSticker. Its size is recomputed for every crop
     * result in onActivityResult, and tapping it takes the current overlay out of edit mode.
     */
    public ImageView imageViewBackground;
    public HorizontalListView listview;
    public HorizontalListView listSticker;
    public HorizontalListView listEcho;
    /**
     * Request code for the gallery chooser started by loadImage. onActivityResult checks it only
     * when the result is RESULT_OK.
     */
    private static final int SELECT_PICTURE = 1;
    /**
     * Filesystem path of the most recent crop result, resolved by getPath and decoded twice in
     * onActivityResult.
     */
    private String selectedImagePath;
    /**
     * Holds a plain filesystem path taken from the launching intent's "linkimage" extra. It is
     * wrapped with Uri.fromFile before cropping, and it is passed on as text to the editors while
     * changePhoto is 0.
     */
    private String selectedImageUri;
    /**
     * Decoded once in onCreate from a fixed file in the external storage root.
     * BitmapFactory.decodeFile gives null when that file is absent or cannot be decoded.
     */
    private Bitmap mainImage;
    /**
     * Intent extra key under which SaveThread passes the saved JPEG path to
     * InsertBackgroundDoneActivity.
     */
    public static final String LINK_PHOTO = "link_photo_es";
    /**
     * Static, so another screen can raise it before this activity resumes. onResume adds an
     * overlay when it is true and then always clears it.
     */
    public static boolean isTextOK = false;
    private Button buttonSave;
    /**
     * Each SaveThread constructor creates and shows a new dialog here, and onPostExecute dismisses
     * whichever dialog the field holds at that moment.
     */
    ProgressDialog savingProcessing;
    private Button buttonChangePhoto;
    private Button buttonBack;
    /**
     * Translucent backdrop behind the thumbnail rows. Every toggle handler shows or hides it
     * together with the row it opens or closes.
     */
    private FrameLayout layoutColor;
    /**
     * Display size in pixels, assigned in onCreate before any view is built. Every size and offset
     * below is a fraction of these two values, so the adapters and add methods depend on onCreate
     * having run first.
     */
    static int width, height;
    /**
     * The one overlay currently in edit mode. It is static, so it outlives a single instance of
     * the activity, and setCurrentEdit and the onEdit callbacks are the only places that assign
     * it.
     */
    public static CutView mCurrentView;
    /**
     * Only read in this class, to take a text view out of edit mode before another overlay becomes
     * current.
     */
    public static BubbleTextView mCurrentEditTextView;
    /**
     * Overlays in the order they were added. A delete removes a view from this list and from
     * frameLayoutSticker together.
     */
    private ArrayList<View> mViews;
    /**
     * Held in a field because the scanner callbacks created in scanPhoto call scanFile and
     * disconnect through it.
     */
    MediaScannerConnection msConn;
    private InterstitialAd mInterstitialAd;
    private Button buttonShare;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are requested together, although verifyStoragePermissions checks
     * only the write permission.
     */
    private static String[] PERMISSIONS_STORAGE = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE };
    HorizontalScrollView scorList1;
    HorizontalScrollView scorList2;
    HorizontalScrollView scorList3;
    HorizontalScrollView scorListTypo;
    /**
     * Content URI returned by the gallery pick. It is used, instead of selectedImageUri, once
     * changePhoto becomes 1.
     */
    private Uri selectedImageUriInner;
    /**
     * Starts at 0 and becomes 1 after a successful gallery pick. Every editor launch and the crop
     * button use it to choose which of the two image sources to pass on.
     */
    private int changePhoto = 0;
    private TextView txtText;
    private boolean isBackground = true;

    /**
     * Supplies 22 background thumbnails, ThumbBackground/b0.jpg to b21.jpg. getView inflates a
     * fresh view on each call and ignores convertView, so rows are never recycled; getItem returns
     * null and every item id is 0.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
        private View.OnClickListener mOnButtonClicked = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getId();
            }
        };

        @Override
        public int getCount() {
            return 22;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewitem_square, null);
            FrameLayout root = retval.findViewById(R.id.root);
            root.setBackgroundColor(Color.RED);
            ImageView thumb = new ImageView(InsertBackgroundActivityText.this);
            // The thumbnail is 18% of the screen width wide and 600/750 of that tall. On a 1080 px
            // wide screen this gives 194 by 155 px, after the int casts truncate 194.4 and 155.52.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(width*0.18),(int)(width*0.18*600.0/750.0));
            params.gravity = Gravity.CENTER;
            thumb.setLayoutParams(params);
            // getBitmapFromAsset returns null for a missing asset, which leaves the thumbnail
            // empty rather than failing.
            thumb.setImageBitmap(getBitmapFromAsset(InsertBackgroundActivityText.this,"ThumbBackground/b" + position + ".jpg"));
            thumb.setId(position);
            root.addView(thumb);
            return retval;
        }
    };

    /**
     * Supplies 32 sticker thumbnails from ThumbSticker/sticker_0.png onward, decoding each asset
     * synchronously on the calling thread.
     */
    private BaseAdapter mAdapterSticker = new BaseAdapter() {
        private View.OnClickListener mOnButtonClicked = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getId();
            }
        };

        @Override
        public int getCount() {
            return 32;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewitem_square, null);
            ImageView thumb = retval.findViewById(R.id.imageFrame);
            thumb.setImageBitmap(getBitmapFromAsset(InsertBackgroundActivityText.this,"ThumbSticker/sticker_" + position + ".png"));
            thumb.setId(position);
            return retval;
        }
    };

    /**
     * Supplies 22 entries from Echo/e0.png onward. Each is inflated from viewitem_echo and tagged
     * with its position as the view id.
     */
    private BaseAdapter mAdapterEcho = new BaseAdapter() {
        private View.OnClickListener mOnButtonClicked = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getId();
            }
        };

        @Override
        public int getCount() {
            return 22;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewitem_echo, null);
            ImageView thumb = retval.findViewById(R.id.imageFrame);
            thumb.setImageBitmap(getBitmapFromAsset(InsertBackgroundActivityText.this,"Echo/e" + position + ".png"));
            thumb.setId(position);
            return retval;
        }
    };

    /**
     * Appends one background thumbnail to a row. The frame is 12% and the image 11% of the screen
     * height, so 230 and 211 px on a 1920 px tall screen. Glide loads the thumbnail from the asset
     * URI, while a tap decodes the full Background asset with the same index into
     * imageViewBackground.
     */
    public void addAnimal(LinearLayout root, int id) {
        FrameLayout frameLayout = Util.createLayerFrameContainofLine(this, 0, 0,
                (int)(height*0.12), (int)(height*0.12));
        ImageView button = Util.createImageView(this, 0, 0, (int)(height*0.11), (int)(height*0.11));
        Glide.with(this).load(Uri.parse("file:///android_asset/ThumbBackground/b" + id + ".jpg")).centerCrop().into(button);
        frameLayout.addView(button);
        root.addView(frameLayout);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from decoding or setting the image is swallowed. A missing asset
                // decodes to null, which empties the background image.
                try {
                    imageViewBackground.setImageBitmap(getBitmapFromAsset(InsertBackgroundActivityText.this,"Background/b" + id + ".jpg"));

                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Appends one typography thumbnail. A tap toggles the typo row and the backdrop, hides the
     * background and sticker rows, and opens EditTypoActivity with the current image source and
     * this thumbnail's index as "idTypo".
     */
    public void addTypo(LinearLayout root, int id) {
        FrameLayout frameLayout = Util.createLayerFrameContainofLine(this, 0, 0,
                (int)(height*0.12), (int)(height*0.12));
        ImageView button = Util.createImageView(this, 0, 0, (int)(height*0.09), (int)(height*0.09));
        Glide.with(this).load(Uri.parse("file:///android_asset/TypoThumb/v" + id + ".png")).fitCenter().into(button);
        frameLayout.addView(button);
        root.addView(frameLayout);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if(scorListTypo.getVisibility()==View.GONE) {
                        scorListTypo.setVisibility(View.VISIBLE);
                        layoutColor.setVisibility(View.VISIBLE);
                    }
                    else{
                        scorListTypo.setVisibility(View.GONE);
                        layoutColor.setVisibility(View.GONE);
                    }
                    scorList1.setVisibility(View.GONE);
                    scorList2.setVisibility(View.GONE);
                    Intent intent = new Intent(InsertBackgroundActivityText.this,EditTypoActivity.class);
                    // The source chosen by changePhoto must be non-null: otherwise toString
                    // throws, the empty catch below swallows it, and no activity starts.
                    if(changePhoto==1)
                    {
                        intent.putExtra("linkimage",selectedImageUriInner.toString());
                        intent.putExtra("idTypo",id);
                    }
                    else
                    {
                        intent.putExtra("linkimage",selectedImageUri.toString());
                        intent.putExtra("idTypo",id);
                    }
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
    }
    /**
     * Appends one sticker thumbnail. A tap decodes the same asset at full size and adds it as a
     * new overlay that becomes the current edit target.
     */
    public void addSticker(LinearLayout root, int id) {
        FrameLayout frameLayout = Util.createLayerFrameContainofLine(this, 0, 0,
                (int)(height*0.12), (int)(height*0.12));
        ImageView button = Util.createImageView(this, 0, 0, (int)(height*0.09), (int)(height*0.09));
        Glide.with(this).load(Uri.parse("file:///android_asset/Sticker/sticker_" + id + ".png")).fitCenter().into(button);
        frameLayout.addView(button);
        root.addView(frameLayout);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    addStickerView(getBitmapFromAsset(InsertBackgroundActivityText.this,"Sticker/sticker_" + id + ".png"));

                } catch (Exception e) {
                }
            }
        });
    }
    /**
     * Works like addTypo with the same TypoThumb assets and extras, but uses larger buttons (20%
     * and 12% of the height) and toggles scorList3 instead of the typo row.
     */
    public void addArtWork(LinearLayout root, int id) {
        FrameLayout frameLayout = Util.createLayerFrameContainofLine(this, 0, 0,
                (int)(height*0.2), (int)(height*0.2));
        ImageView button = Util.createImageView(this, 0, 0, (int)(height*0.12), (int)(height*0.12));
        Glide.with(this).load(Uri.parse("file:///android_asset/TypoThumb/v" + id + ".png")).fitCenter().into(button);
        frameLayout.addView(button);
        root.addView(frameLayout);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if(scorList3.getVisibility()==View.GONE) {
                        scorList3.setVisibility(View.VISIBLE);
                        layoutColor.setVisibility(View.VISIBLE);
                    }
                    else{
                        scorList3.setVisibility(View.GONE);
                        layoutColor.setVisibility(View.GONE);
                    }
                    scorList1.setVisibility(View.GONE);
                    scorList2.setVisibility(View.GONE);
                    Intent intent = new Intent(InsertBackgroundActivityText.this,EditTypoActivity.class);
                    if(changePhoto==1)
                    {
                        intent.putExtra("linkimage",selectedImageUriInner.toString());
                        intent.putExtra("idTypo",id);
                    }
                    else
                    {
                        intent.putExtra("linkimage",selectedImageUri.toString());
                        intent.putExtra("idTypo",id);
                    }
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call and the
        // fullscreen flag come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Display display = getWindowManager().getDefaultDisplay();
        // Every size computed later in onCreate, in the adapters and in the add methods reads
        // these two values, so they have to be set before any view is built.
        width = display.getWidth();  // deprecated
        height = display.getHeight();
        setContentView(R.layout.activity_insert_background);
        // The permission prompt is asynchronous, so onCreate carries on without waiting for the
        // answer.
        verifyStoragePermissions(InsertBackgroundActivityText.this);
        layoutMain = findViewById(R.id.ln1);
        layoutEdit = new FrameLayout(this);
        // The edit panel takes the bottom third of the screen, the button bar its bottom 10%, and
        // the list area the rest. For a 1920 px tall screen this gives 640, 192 and 448 px.
        FrameLayout.LayoutParams param05 = new FrameLayout.LayoutParams(width,(int)(height/3.0));
        param05.gravity = Gravity.BOTTOM;
        layoutEdit.setLayoutParams(param05);

        FrameLayout layoutMenu = new FrameLayout(this);
        param05 = new FrameLayout.LayoutParams(width,(int)(height*0.1));
        param05.gravity = Gravity.BOTTOM;
        layoutMenu.setLayoutParams(param05);
        layoutEdit.addView(layoutMenu);
        layoutMenu.setBackgroundColor(Color.parseColor("#ffffff"));

        FrameLayout layoutMenuList = new FrameLayout(this);
        param05 = new FrameLayout.LayoutParams(width,(int)(height/3.0-height*0.1));
        param05.gravity = Gravity.TOP;
        layoutMenuList.setLayoutParams(param05);
        layoutEdit.addView(layoutMenuList);

        layoutColor = new FrameLayout(this);
        // layoutColor gets no layout params, so it is added with FrameLayout's default
        // match_parent size. The translucent grey then covers the whole list area behind the
        // visible row.
        layoutColor.setAlpha(0.8f);
        layoutMenuList.addView(layoutColor);
        layoutColor.setVisibility(View.GONE);
        layoutColor.setBackgroundColor(Color.parseColor("#f0f0f0"));

        buttonAddText = new Button(this);
        // Buttons are width/4 wide and three quarters of that tall, evaluated left to right in
        // integers. A 1080 px width gives 270 by 202. The left margins 0, width/4, 2width/4 and
        // 3width/4 place the four buttons side by side.
        FrameLayout.LayoutParams params16 = new FrameLayout.LayoutParams(width/4,width/4*3/4);
        params16.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        buttonAddText.setLayoutParams(params16);
        buttonAddText.setBackgroundResource(R.drawable.button_add_text_photo);
        buttonAddText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current image source as text. Its toString call is not guarded, so
                // the chosen source must already be set.
                Intent intent = new Intent(InsertBackgroundActivityText.this,EditTextActivityForAddText.class);
                if(changePhoto==1)
                    intent.putExtra("linkimage",selectedImageUriInner.toString());
                else
                    intent.putExtra("linkimage",selectedImageUri.toString());
                startActivity(intent);
            }
        });

        FrameLayout.LayoutParams params18 = new FrameLayout.LayoutParams(width/4,width/4*3/4);
        txtText = new TextView(this);
        txtText.setLayoutParams(params18);
        txtText.setTextColor(Color.WHITE);
        txtText.setText("Add Text");

        buttonSticker = new Button(this);
        FrameLayout.LayoutParams params17 = new FrameLayout.LayoutParams(width/4,width/4*3/4);
        params17.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        params17.leftMargin = width/4;
        buttonSticker.setLayoutParams(params17);
        buttonSticker.setBackgroundResource(R.drawable.button_sticker_photo);
        buttonSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the sticker row if it is hidden and closes it otherwise, always closing
                // the background and art work rows so that at most one of these rows shows. The
                // typo row is not touched here.
                if(scorList2.getVisibility()==View.GONE) {
                    scorList2.setVisibility(View.VISIBLE);
                    layoutColor.setVisibility(View.VISIBLE);
                }
                else {
                    scorList2.setVisibility(View.GONE);
                    layoutColor.setVisibility(View.GONE);
                }
                scorList1.setVisibility(View.GONE);
                scorList3.setVisibility(View.GONE);
            }
        });

        buttonArtWorks = new Button(this);
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(width/4,width/4*3/4);
        params3.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        params3.leftMargin = width*2/4;
        buttonArtWorks.setLayoutParams(params3);
        buttonArtWorks.setBackgroundResource(R.drawable.button_art_works_photo);
        buttonArtWorks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(scorList3.getVisibility()==View.GONE) {
                    scorList3.setVisibility(View.VISIBLE);
                    layoutColor.setVisibility(View.VISIBLE);
                }
                else {
                    scorList3.setVisibility(View.GONE);
                    layoutColor.setVisibility(View.GONE);
                }
                scorList1.setVisibility(View.GONE);
                scorList2.setVisibility(View.GONE);
            }
        });

        buttonCrop = new Button(this);
        FrameLayout.LayoutParams params31 = new FrameLayout.LayoutParams(width/4,width/4*3/4);
        params31.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        params31.leftMargin = width*3/4;
        buttonCrop.setLayoutParams(params31);
        buttonCrop.setBackgroundResource(R.drawable.button_crop_photo);
        buttonCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // changePhoto can make only one of these two checks true, so a tap starts at most
                // one crop. The result arrives in onActivityResult.
                if(selectedImageUri!=null&&changePhoto==0)
                {
                    CropImage.activity(Uri.fromFile(new File(selectedImageUri)))
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(InsertBackgroundActivityText.this);
                }
                if(selectedImageUriInner!=null&&changePhoto==1)
                {
                    CropImage.activity(selectedImageUriInner)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(InsertBackgroundActivityText.this);
                }
            }
        });
        layoutMenu.addView(buttonAddText);
        layoutMenu.addView(buttonSticker);
        layoutMenu.addView(buttonArtWorks);
        layoutMenu.addView(buttonCrop);

        scorList1 = new HorizontalScrollView(this);
        scorList1.setHorizontalScrollBarEnabled(false);
        LinearLayout root = new LinearLayout(this);
        FrameLayout.LayoutParams param0 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,(int)(height*0.12));
        param0.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        root.setLayoutParams(param0);
        scorList1.addView(root);
        layoutMenuList.addView(scorList1);
        scorList1.setVisibility(View.GONE);
        // Fills the background row with indices 0 to 21, matching the 22 ThumbBackground assets
        // the first adapter uses.
        for (int i=0;i<22;i++) addAnimal(root,i);

        buttonShare = new Button(this);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width/4,width/4*3/4);
        buttonShare.setLayoutParams(params2);
        buttonShare.setBackgroundResource(R.drawable.button_share);
        // The top bar is placed with setX: back at 0, change photo at width/4, share at width/2
        // and save at 3width/4.
        buttonShare.setX(width/2);
        buttonShare.setY(0);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current overlay leaves edit mode, then frameLayoutSticker is drawn to a
                // bitmap on the UI thread before the background save starts with share set to
                // true.
                if(mCurrentView!=null)
                    mCurrentView.setInEdit(false);
                SaveThread sThread = new SaveThread(getBitmapFromView(frameLayoutSticker), true );
                sThread.execute();
            }
        });

        buttonSave = new Button(this);
        LinearLayout.LayoutParams params21 = new LinearLayout.LayoutParams(width/4,width/4*3/4);
        buttonSave.setLayoutParams(params21);
        buttonSave.setBackgroundColor(Color.parseColor("#192233"));
        buttonSave.setBackgroundResource(R.drawable.button_save_photo);
        buttonSave.setX(width*3/4);
        buttonSave.setY(0);
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When an interstitial is ready, the save is postponed to its onAdClosed listener;
                // otherwise it runs at once. Either way, one save follows each tap.
                if(mInterstitialAd.isLoaded())
                {
                    mInterstitialAd.show();
                }else {
                    if(mCurrentView!=null)
                        mCurrentView.setInEdit(false);
                    SaveThread sThread = new SaveThread(getBitmapFromView(frameLayoutSticker), false);
                    sThread.execute();
                }
            }
        });

        buttonBack = new Button(this);
        LinearLayout.LayoutParams params22 = new LinearLayout.LayoutParams(width/4,width/4*3/4);

        buttonBack.setLayoutParams(params22);
        buttonBack.setBackgroundResource(R.drawable.button_back_insert);
        buttonBack.setX(0);
        buttonBack.setY(0);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        buttonChangePhoto = new Button(this);
        LinearLayout.LayoutParams params23 = new LinearLayout.LayoutParams(width/4,width/4*3/4);
        buttonChangePhoto.setLayoutParams(params23);
        buttonChangePhoto.setBackgroundResource(R.drawable.button_change_photo);
        buttonChangePhoto.setX(width/4);
        buttonChangePhoto.setY(0);
        buttonChangePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadImage();
            }
        });
        mViews = new ArrayList<View>();

        // Container for the image and every overlay, and the only view captured on save. It starts
        // as a width by width square placed one tenth of the height down, and each crop result
        // resizes it.
        frameLayoutSticker = new FrameLayout(this);
        LinearLayout.LayoutParams param01 = new LinearLayout.LayoutParams(width,width);
        frameLayoutSticker.setLayoutParams(param01);
        frameLayoutSticker.setBackgroundColor(Color.DKGRAY);
        frameLayoutSticker.setY(height/10);

        layoutMain.addView(buttonShare);
        layoutMain.addView(buttonSave);
        layoutMain.addView(buttonChangePhoto);
        layoutMain.addView(buttonBack);
        layoutMain.addView(frameLayoutSticker);

        imageViewBackground = new ImageView(this);
        LinearLayout.LayoutParams param02 = new LinearLayout.LayoutParams(width,width);
        imageViewBackground.setLayoutParams(param02);
        imageViewBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCurrentView!=null)
                    mCurrentView.setInEdit(false);
            }
        });
        frameLayoutSticker.addView(imageViewBackground);

        // When the launching intent carries a path, cropping starts at once and the result reaches
        // onActivityResult under the cropper's request code.
        selectedImageUri = getIntent().getStringExtra("linkimage");
        if(selectedImageUri!=null) {
            CropImage.activity(Uri.fromFile(new File(selectedImageUri)))
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(this);
        }

        mainImage = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/temporary_new_cut_out_tai.png");

        scorList2 = new HorizontalScrollView(this);
        scorList2.setHorizontalScrollBarEnabled(false);
        root = new LinearLayout(this);
        FrameLayout.LayoutParams param3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,(int)(height*0.2));
        param3.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        root.setLayoutParams(param3);
        scorList2.addView(root);
        layoutMenuList.addView(scorList2);
        // Builds 31 sticker buttons, indices 0 to 30, each backed by its own Sticker asset.
        for (int i=0;i<31;i++) addSticker(root,i);
        scorList2.setVisibility(View.GONE);

        scorListTypo = new HorizontalScrollView(this);
        scorListTypo.setHorizontalScrollBarEnabled(false);
        root = new LinearLayout(this);
        FrameLayout.LayoutParams param11 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,(int)(height*0.2));
        param3.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        root.setLayoutParams(param11);
        scorListTypo.addView(root);
        layoutMenuList.addView(scorListTypo);
        // Typo and art work rows both load TypoThumb/v0..v45. The two rows differ only in button
        // size and in which scroll view they toggle.
        for (int i=0;i<46;i++) addTypo(root,i);
        scorListTypo.setVisibility(View.GONE);

        scorList3 = new HorizontalScrollView(this);
        scorList3.setHorizontalScrollBarEnabled(false);
        root = new LinearLayout(this);
        FrameLayout.LayoutParams param31 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,(int)(height*0.2));
        param31.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        root.setLayoutParams(param31);
        scorList3.addView(root);
        scorList3.setVisibility(View.GONE);
        layoutMenuList.addView(scorList3);
        // Fills the art work row with the same 46 TypoThumb indices as the typo row.
        for (int i=0;i<46;i++) addArtWork(root,i);

        layoutMain.setBackgroundColor(Color.parseColor("#ffffff"));
        layoutMain.addView(layoutEdit);

        // The interstitial is loaded here and loaded again after each close, so a later save can
        // show a fresh one.
        mInterstitialAd = new InterstitialAd(this);
        // set the ad unit ID
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.app_full));
        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(new AdRequest.Builder()
                .addTestDevice("TEST_DEVICE_ID_PLACEHOLDER")
                .build());

        // Closing the ad runs the save that the save button postponed, with share set to false.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if(mCurrentView!=null)
                    mCurrentView.setInEdit(false);
                SaveThread sThread = new SaveThread(getBitmapFromView(frameLayoutSticker), false );
                sThread.execute();
                // Load ads into Interstitial Ads
                mInterstitialAd.loadAd(new AdRequest.Builder()
                        .build());
            }
        });

        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getResources().getString(R.string.app_banner));
        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        adParams.gravity=Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        adView.setLayoutParams(adParams);

        layoutMain.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Once the banner has loaded, the edit panel is lifted by the banner's height so
                // the banner does not cover the menu. The banner is 50 dp, which on a 3.0-density
                // screen comes to 150 px via convertDipToPixels.
                FrameLayout.LayoutParams param05 = new FrameLayout.LayoutParams(width,(int)(height/3.0));
                param05.gravity = Gravity.BOTTOM;
                param05.bottomMargin = convertDipToPixels(AdSize.BANNER.getHeight());
                layoutEdit.setLayoutParams(param05);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the user is about to return
                // to the app after tapping on an ad.
            }
        });
    }

    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds positive
     * values to the nearest pixel. For example, 50 dp at density 2.625 gives 131.25 + 0.5 =
     * 131.75, truncated to 131.
     */
    public int convertDipToPixels(float f) {
        float scale = this.getResources().getDisplayMetrics().density;
        return (int)(f*scale + 0.5f);
    }

    /**
     * Draws a view into a new RGB_565 bitmap, which has no alpha channel. Either the background
     * drawable or plain white goes down first, then view.draw paints the view, including its own
     * background and children. The view must already be laid out, because Bitmap.createBitmap
     * rejects a zero width or height.
     */
    public static Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.RGB_565);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        }   else{
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }
    /**
     * Handles two steps. A gallery pick starts a crop, and that crop's result comes back through
     * this method again under the cropper's request code, where the image is sized into the
     * preview area.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            // SELECT_PICTURE comes from loadImage. REQUEST_EXTERNAL_STORAGE shares its value, 1,
            // but only as a permission code, not as an activity result.
            if (requestCode == SELECT_PICTURE){
                // Switches editors and the crop button to the gallery source before the crop
                // starts, even if the crop is later cancelled.
                changePhoto = 1;
                selectedImageUriInner = data.getData();
                if(selectedImageUriInner!=null) {
                    CropImage.activity(selectedImageUriInner)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(this);
                }
            }
        }
        // This block runs for every crop started in this activity, whether from the launch intent,
        // the gallery pick or the crop button.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // The path comes from the media store when the query succeeds, or from the URI
                // itself otherwise. See getPath.
                selectedImagePath= getPath(result.getUri());
                Bitmap bitmap = BitmapFactory.decodeFile(selectedImagePath);
                int widthHor = bitmap.getWidth();
                int heightHor = bitmap.getHeight();
                Log.d("Ratio",widthHor+" x "+heightHor);
                // The preview area is width wide and 5/4 width tall. An image wider than 4:5 fills
                // the width and is centred vertically below the top bar; anything else fills the
                // height and is centred horizontally. For a 1080 px screen, a 3000x2000 image
                // gives a 1080x720 box at Y = (1350 - 720)/2 + 202 = 517.
                if(heightHor<widthHor*5/4){
                    imageViewBackground.setLayoutParams(new FrameLayout.LayoutParams(width,width*heightHor/widthHor));
                    frameLayoutSticker.setLayoutParams(new FrameLayout.LayoutParams(width,width*heightHor/widthHor));
                    frameLayoutSticker.setY((width*5/4-width*heightHor/widthHor)/2+width/4*3/4);
                    frameLayoutSticker.setX(0);
                    imageViewBackground.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(selectedImagePath),width,width*heightHor/widthHor,false));
                }else{
                    // Portrait branch: for a 2000x4000 image on a 1080 px screen, the box is
                    // 1350*2000/4000 = 675 wide and 1350 tall, placed at X = (1080 - 675)/2 = 202
                    // and Y = 202.
                    imageViewBackground.setLayoutParams(new FrameLayout.LayoutParams(width*5/4*widthHor/heightHor,width*5/4));
                    frameLayoutSticker.setLayoutParams(new FrameLayout.LayoutParams(width*5/4*widthHor/heightHor,width*5/4));
                    frameLayoutSticker.setX((width-width*5/4*widthHor/heightHor)/2);
                    frameLayoutSticker.setY(width/4*3/4);
                    imageViewBackground.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(selectedImagePath),width*5/4*widthHor/heightHor,width*5/4,false));
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Can't crop photo", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks the content resolver for the media store DATA column of the first row and closes the
     * cursor before returning. When the query yields no cursor, the raw path part of the URI is
     * returned instead.
     */
    public String getPath(Uri uri) {
        // try to retrieve the image path from the media store first
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if( cursor != null ){
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            String filePath = cursor.getString(column_index);
            cursor.close();
            return filePath;
        }
        // this is our fallback here
        return uri.getPath();
    }
    /**
     * Starting colour for the picker dialog. onOk overwrites it, so the dialog reopens with the
     * last chosen colour.
     */
    int color = 0xffac3342;
    void openDialog(boolean supportsAlpha) {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color, supportsAlpha,
                new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int newcolor) {
                        color = newcolor;
                        // Formats the ARGB int as eight hex digits, which Color.parseColor
                        // accepts; the initial value 0xffac3342 becomes "#ffac3342".
                        String hex=String.format("#%08x", newcolor);
                        // The image is cleared so that the view's background colour shows in its
                        // place.
                        imageViewBackground.setImageBitmap(null);
                        imageViewBackground.setBackgroundColor(Color.parseColor(hex));
                    }
                });
        dialog.show();
    }
    /**
     * Opens a chooser over the media store image picker. The picked URI comes back in
     * onActivityResult under SELECT_PICTURE.
     */
    public void loadImage(){
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
    }

    /**
     * When isTextOK is set, the image at a fixed external storage path is added as a new overlay
     * and a boolean preference is written as false. The flag is then cleared in every case, and
     * any exception, such as a failed decode, is swallowed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try{
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(InsertBackgroundActivityText.this);
            if (isTextOK) {
                addStickerView(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/temporary_new_cut_out_text_tai.png"));
                SharedPreferences.Editor editor1 = prefs.edit();
                editor1.putBoolean("com.tai.cutout.bubble_id.true",false);
                editor1.apply();
            }
            isTextOK=false;
        }catch (Exception e){

        }
    }
    /**
     * Writes one captured bitmap to storage off the UI thread. The constructor shows the progress
     * dialog, so it must run on the UI thread. doInBackground stores the result in the activity's
     * linkSave field, and onPostExecute reads that field back on the UI thread.
     */
    public class SaveThread extends AsyncTask<Void, Void, Void> {
        Bitmap bitmap;
        private boolean share;
        public SaveThread(Bitmap bitmap,boolean share) {
            super();
            this.bitmap = bitmap;
            this.share = share;
            savingProcessing = new ProgressDialog(InsertBackgroundActivityText.this);
            savingProcessing.setMessage("Saving..");
            savingProcessing.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Save the image to external storage
            linkSave = savePhoto(bitmap);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            savingProcessing.dismiss();
            // An empty linkSave means the save failed: that is reported, and nothing opens. Every
            // plain save opens the done screen with the path.
            if(linkSave.equals("")) {
                Toast.makeText(InsertBackgroundActivityText.this, "Can't save photo", Toast.LENGTH_SHORT).show();
                return;
            }
            if(share) {
                // Shares the saved JPEG through a FileProvider URI built from the authority in the
                // string resources. Sending a content URI lets the receiving app read the file
                // through the provider instead of needing a raw path.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Here is the share content body");
                Uri bmpUri = FileProvider.getUriForFile(InsertBackgroundActivityText.this,
                        getString(R.string.file_provider_authority), new File(linkSave));
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            }else {
                Intent intent = new Intent(InsertBackgroundActivityText.this, InsertBackgroundDoneActivity.class);
                intent.putExtra(LINK_PHOTO, linkSave);
                // With share false, the done screen receives the saved path under LINK_PHOTO and
                // is started with request code 2000.
                startActivityForResult(intent, 2000);
            }
        }
    }
    /**
     * Path of the last saved file. An empty string means the last save failed, and onPostExecute
     * checks for that.
     */
    private String linkSave="";
    /**
     * Writes the bitmap as a JPEG into a folder at the external storage root and returns its path,
     * or an empty string on any exception. The result of mkdir is ignored: if the folder is
     * missing, opening the stream fails and the empty string is returned.
     */
    public String savePhoto(Bitmap bitmap) {
        File sdCardDirectory = new File(Environment.getExternalStorageDirectory(),"Photo Background Changer Es");
        sdCardDirectory.mkdir();
        File imageFile;
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, and the fields are not zero-padded. Example: 5 March 2024
        // 09:07:03 gives "2" + "5" + "2024" + "9" + "7" + "3" = "25202497.3" without the dot.
        // Different times, or two saves in one second, can therefore produce the same name; a
        // number is then added so an earlier file is not overwritten.
        String nameImage = fromInt(cal.get(Calendar.MONTH))+fromInt(cal.get(Calendar.DATE))
                +fromInt(cal.get(Calendar.YEAR))+fromInt(cal.get(Calendar.HOUR_OF_DAY))
                +fromInt(cal.get(Calendar.MINUTE))+fromInt(cal.get(Calendar.SECOND));


        imageFile = Util.freeJpegFile(sdCardDirectory,nameImage);
        try (FileOutputStream out = new FileOutputStream(imageFile)) {
            // Quality 100 gives the least JPEG loss. The stream is closed on success and on error.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            // Scanning after the write lets the media store and gallery apps see the new file.
            scanPhoto(imageFile.toString());
            return imageFile.toString();
        }
        catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    /**
     * Plain decimal conversion with no zero padding, which is why the name fields in savePhoto run
     * together.
     */
    public String fromInt(int num) {
        return String.valueOf(num);
    }
    /**
     * Connects to the media scanner, requests a scan of the file once connected, and disconnects
     * when the scan completes. Passing null as the MIME type lets the scanner infer it from the
     * file extension.
     */
    public void scanPhoto(final String imageFileName){
        msConn = new MediaScannerConnection(this,
                new MediaScannerConnection.MediaScannerConnectionClient() {
                    public void onMediaScannerConnected() {
                        msConn.scanFile(imageFileName, null);
                        Log.i("msClient obj", "connection established");
                    }
                    public void onScanCompleted(String path, Uri uri) {
                        msConn.disconnect();
                        Log.i("msClient obj", "scan completed");
                    }
                });
        msConn.connect();
    }

    /**
     * Returns null when the asset is missing. The stream is closed after decoding.
     */
    public static Bitmap getBitmapFromAsset(Context context, String strName)
    {
        AssetManager assetManager = context.getAssets();
        Bitmap bitmap = null;
        try (InputStream istr = assetManager.open(strName)) {
            // decodeStream returns null when the data is not a decodable image, so callers can get
            // null even when the asset exists.
            bitmap = BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
            return null;
        }
        return bitmap;
    }

    /**
     * Adds an overlay like addStickerView, but its delete callback only shows a toast. Its onTop
     * callback adds a copy through addStickerView, and that copy can be deleted.
     */
    private void addCutOutView(final Bitmap b) {
        final CutView stickerView = new CutView(this);
        stickerView.setImageBitmap(b);
        stickerView.setOperationListener(new CutView.OperationListener() {
            @Override
            public void onDeleteClick() {
                Toast.makeText(getApplicationContext(),"Not me >.<",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEdit(CutView cutView) {
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
                // mCurrentView is non-null here because setCurrentEdit made this view current when
                // it was added.
                mCurrentView.setInEdit(false);
                mCurrentView = cutView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(CutView cutView) {
                addStickerView(b);
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        frameLayoutSticker.addView(stickerView, params);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }
    /**
     * Adds a bitmap as a new CutView overlay that spans the whole container and becomes the edit
     * target. Children added later draw above earlier ones, so onTop effectively duplicates the
     * bitmap into a fresh overlay on top. Delete removes the view from both mViews and the
     * container.
     */
    private void addStickerView(Bitmap b) {
        final CutView stickerView = new CutView(this);
        stickerView.setImageBitmap(b);
        stickerView.setOperationListener(new CutView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                frameLayoutSticker.removeView(stickerView);
            }

            @Override
            public void onEdit(CutView cutView) {
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
                mCurrentView.setInEdit(false);
                mCurrentView = cutView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(CutView cutView) {
                addStickerView(b);
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        frameLayoutSticker.addView(stickerView, params);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }
    /**
     * Turns off edit mode on the previous overlay and on any text view, then turns it on for the
     * new one, so only one view is in edit mode at a time.
     */
    private void setCurrentEdit(CutView cutView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
        mCurrentView = cutView;
        mCurrentView.setInEdit(true);
    }
    /**
     * Asks for both storage permissions when write access is not yet granted. The answer arrives
     * asynchronously with request code 1.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }
}
