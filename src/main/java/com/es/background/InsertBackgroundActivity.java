/*
 * Builds a photo-compositing screen entirely in code. A photo named by a file path in the
 * launching intent becomes the background layer. Movable stickers sit in a middle layer, and an
 * optional cut-out image read from external storage sits on top. A bottom panel of tool buttons
 * toggles stacked horizontal strips of asset thumbnails, and only one strip shows at a time;
 * tapping a thumbnail swaps the background bitmap or adds a sticker. The gallery path runs from
 * loadImage through onActivityResult and a crop step back into the background. The save and share
 * paths run from getBitmapFromView through SaveThread and savePhoto to a done screen or a share
 * chooser. Static state is shared with other screens: the selected sticker (mCurrentView), the
 * selected text view and the isTextOK flag, which onResume reads to add a text sticker.
 */
package com.es.background;

import android.Manifest;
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
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import yuku.ambilwarna.AmbilWarnaDialog;

public class InsertBackgroundActivity extends Activity {
    /**
     * Screen size in pixels, read from the default display in onCreate, and the base of every size
     * and offset here. They are static, so they keep the values from the most recent onCreate and
     * are shared by any other instance.
     */
    static int width, height;
    private ImageView buttonBackground, buttonGallery, buttonSticker,
            buttonText, buttonShare, buttonSave, buttonColor, buttonBackEditor;
    /**
     * imageViewBackground is the bottom layer of the canvas and imageViewCutOut the top one; both
     * are added to frameLayoutSticker in onCreate.
     */
    public ImageView imageViewBackground, imageViewCutOut;
    /**
     * layoutMain comes from the inflated layout; layoutEdit (tool panel) and layoutCatalog
     * (category buttons) are built in code and pinned to its bottom.
     */
    FrameLayout layoutMain, layoutEdit, layoutCatalog;

    /**
     * Request code for the gallery pick handled in onActivityResult; the crop result comes back
     * under the crop library's own request code.
     */
    private static final int SELECT_PICTURE = 1;
    /**
     * frameLayoutSticker is the whole canvas that gets saved; frameLayoutAnimation is its middle
     * layer, where addStickerView puts stickers.
     */
    private FrameLayout frameLayoutSticker, frameLayoutAnimation;
    /**
     * A plain file path, not a content URI, because onCreate passes it straight to
     * BitmapFactory.decodeFile.
     */
    private String selectedImageUri;
    /**
     * Replaced by each new SaveThread and dismissed in its onPostExecute.
     */
    ProgressDialog savingProcessing;
    /**
     * When an interstitial is loaded, the save button shows it first and the save runs from its
     * onAdClosed callback.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Horizontal strips stacked in one frame of the tool panel; the click handlers keep at most
     * one background strip visible.
     */
    HorizontalScrollView scorList1, scorList2, scorList3, scorListMoon,
            scorListBeach, scorListNatural, scorListRoad, scorListSpace,
            scorListTemp, scorListWater;
    public HorizontalListView listview, listEcho, listSticker;
    /**
     * Both storage permissions are requested together, though verifyStoragePermissions checks only
     * the write permission before asking.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    /**
     * Intent extra key under which the saved JPEG path is passed to the done screen.
     */
    public static final String LINK_PHOTO = "link_photo_es";
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    private boolean isBackground = true;

    /**
     * Adapter for background thumbnails: position p shows asset ThumbBackground/bp.jpg on a red
     * backing, so positions 0 to 36 map to b0 to b36.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
        private OnClickListener mOnButtonClicked = new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getId();
            }
        };

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh item for every call rather than reusing convertView, so each bind
            // decodes its asset again.
            View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewitem_square, null);
            FrameLayout root = retval.findViewById(R.id.root);
            root.setBackgroundColor(Color.RED);
            ImageView imageFrame = new ImageView(InsertBackgroundActivity.this);
            // A 0.18-of-width box at the 750:600 ratio of the thumbnails; at width 1080 that is
            // 194 by 155 pixels, centred in the item.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (width * 0.18),
                    (int) (width * 0.18 * 600.0 / 750.0));
            params.gravity = Gravity.CENTER;
            imageFrame.setLayoutParams(params);
            // getBitmapFromAsset returns null for a missing asset, which leaves the item blank
            // instead of throwing.
            imageFrame.setImageBitmap(getBitmapFromAsset(InsertBackgroundActivity.this,
                    "ThumbBackground/b" + position + ".jpg"));
            // The view id is set to the position, so a click handler can read back which item was
            // tapped.
            imageFrame.setId(position);
            root.addView(imageFrame);
            return retval;
        }

        @Override
        public int getCount() {
            return 37;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    };

    /**
     * Adapter for sticker thumbnails: position p shows ThumbSticker/sticker_p.png in the layout's
     * own imageFrame view, for positions 0 to 31.
     */
    private BaseAdapter mAdapterSticker = new BaseAdapter() {
        private OnClickListener mOnButtonClicked = new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getId();
            }
        };

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewitem_square, null);
            ImageView imageFrame = retval.findViewById(R.id.imageFrame);
            imageFrame.setImageBitmap(getBitmapFromAsset(InsertBackgroundActivity.this,
                    "ThumbSticker/sticker_" + position + ".png"));
            imageFrame.setId(position);
            return retval;
        }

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
    };

    /**
     * Adapter for the Echo thumbnails, Echo/ep.png for positions 0 to 36, shown in the
     * viewitem_echo layout.
     */
    private BaseAdapter mAdapterEcho = new BaseAdapter() {
        private OnClickListener mOnButtonClicked = new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getId();
            }
        };

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewitem_echo, null);
            ImageView imageFrame = retval.findViewById(R.id.imageFrame);
            imageFrame.setImageBitmap(getBitmapFromAsset(InsertBackgroundActivity.this,
                    "Echo/e" + position + ".png"));
            imageFrame.setId(position);
            return retval;
        }

        @Override
        public int getCount() {
            return 37;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    };


    /**
     * Adds one background choice to a strip: a square cell with a thumbnail loaded by Glide, whose
     * tap decodes the full-size asset of the same index into imageViewBackground. The seven
     * category methods below follow the same pattern with their own asset folder.
     */
    public void addMoon(LinearLayout layout, final int id_background) {
        // Cell size is 12% of screen height and the image 11%; at height 1920 that is a 230-pixel
        // cell holding a 211-pixel thumbnail.
        int size = (int) (height * 0.12);
        FrameLayout layer = Util.createLayerFrameContainofLine(InsertBackgroundActivity.this, 0, 0, size, size);

        ImageView imageArt = Util.createImageView(InsertBackgroundActivity.this, 0, 0, (int) (height * 0.11),
                (int) (height * 0.11));
        // The thumbnail comes from ThumbBackground/Moon and loads off the UI thread through Glide;
        // only the tapped full image from Background/Moon is decoded on the UI thread.
        Glide.with(InsertBackgroundActivity.this).load(Uri.parse("file:///android_asset/ThumbBackground/Moon/b" + id_background + ".jpg")).centerCrop()
                .into(imageArt);
        layer.addView(imageArt);
        layout.addView(layer);
        imageArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A missing asset yields null, and setImageBitmap(null) then clears the
                    // background instead of throwing.
                    Bitmap bitmapSR = getBitmapFromAsset(InsertBackgroundActivity.this, "Background/Moon/b" + id_background + ".jpg");
                    imageViewBackground.setImageBitmap(bitmapSR);
                } catch (Exception e) {
                }

            }

        });
    }

    /**
     * Natural category, assets ThumbBackground/Natural and Background/Natural, filled with indexes
     * 0 to 16 in onCreate.
     */
    public void addNatural(LinearLayout layout, final int id_background) {
        int size = (int) (height * 0.12);
        FrameLayout layer = Util.createLayerFrameContainofLine(InsertBackgroundActivity.this, 0, 0, size, size);

        ImageView imageArt = Util.createImageView(InsertBackgroundActivity.this, 0, 0, (int) (height * 0.11),
                (int) (height * 0.11));
        Glide.with(InsertBackgroundActivity.this).load(Uri.parse("file:///android_asset/ThumbBackground/Natural/b" + id_background + ".jpg")).centerCrop()
                .into(imageArt);
        layer.addView(imageArt);
        layout.addView(layer);
        imageArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Bitmap bitmapSR = getBitmapFromAsset(InsertBackgroundActivity.this, "Background/Natural/b" + id_background + ".jpg");
                    imageViewBackground.setImageBitmap(bitmapSR);
                } catch (Exception e) {
                }

            }

        });
    }

    /**
     * Beach category, assets ThumbBackground/Beach and Background/Beach, filled with indexes 0 to
     * 9.
     */
    public void addBeach(LinearLayout layout, final int id_background) {
        int size = (int) (height * 0.12);
        FrameLayout layer = Util.createLayerFrameContainofLine(InsertBackgroundActivity.this, 0, 0, size, size);

        ImageView imageArt = Util.createImageView(InsertBackgroundActivity.this, 0, 0, (int) (height * 0.11),
                (int) (height * 0.11));
        Glide.with(InsertBackgroundActivity.this).load(Uri.parse("file:///android_asset/ThumbBackground/Beach/b" + id_background + ".jpg")).centerCrop()
                .into(imageArt);
        layer.addView(imageArt);
        layout.addView(layer);
        imageArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Bitmap bitmapSR = getBitmapFromAsset(InsertBackgroundActivity.this, "Background/Beach/b" + id_background + ".jpg");
                    imageViewBackground.setImageBitmap(bitmapSR);
                } catch (Exception e) {
                }

            }

        });
    }

    /**
     * Road category, assets ThumbBackground/Road and Background/Road, filled with indexes 0 to 11.
     */
    public void addRoad(LinearLayout layout, final int id_background) {
        int size = (int) (height * 0.12);
        FrameLayout layer = Util.createLayerFrameContainofLine(InsertBackgroundActivity.this, 0, 0, size, size);

        ImageView imageArt = Util.createImageView(InsertBackgroundActivity.this, 0, 0, (int) (height * 0.11),
                (int) (height * 0.11));
        Glide.with(InsertBackgroundActivity.this).load(Uri.parse("file:///android_asset/ThumbBackground/Road/b" + id_background + ".jpg")).centerCrop()
                .into(imageArt);
        layer.addView(imageArt);
        layout.addView(layer);
        imageArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Bitmap bitmapSR = getBitmapFromAsset(InsertBackgroundActivity.this, "Background/Road/b" + id_background + ".jpg");
                    imageViewBackground.setImageBitmap(bitmapSR);
                } catch (Exception e) {
                }

            }

        });
    }

    /**
     * Space category, assets ThumbBackground/Space and Background/Space, filled with indexes 0 to
     * 36.
     */
    public void addSpace(LinearLayout layout, final int id_background) {
        int size = (int) (height * 0.12);
        FrameLayout layer = Util.createLayerFrameContainofLine(InsertBackgroundActivity.this, 0, 0, size, size);

        ImageView imageArt = Util.createImageView(InsertBackgroundActivity.this, 0, 0, (int) (height * 0.11),
                (int) (height * 0.11));
        Glide.with(InsertBackgroundActivity.this).load(Uri.parse("file:///android_asset/ThumbBackground/Space/b" + id_background + ".jpg")).centerCrop()
                .into(imageArt);
        layer.addView(imageArt);
        layout.addView(layer);
        imageArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Bitmap bitmapSR = getBitmapFromAsset(InsertBackgroundActivity.this, "Background/Space/b" + id_background + ".jpg");
                    imageViewBackground.setImageBitmap(bitmapSR);
                } catch (Exception e) {
                }

            }

        });
    }

    /**
     * Temp folder, assets ThumbBackground/Temp and Background/Temp, filled with indexes 0 to 7 and
     * opened by the catalog button labelled Abstract.
     */
    public void addTemp(LinearLayout layout, final int id_background) {
        int size = (int) (height * 0.12);
        FrameLayout layer = Util.createLayerFrameContainofLine(InsertBackgroundActivity.this, 0, 0, size, size);

        ImageView imageArt = Util.createImageView(InsertBackgroundActivity.this, 0, 0, (int) (height * 0.11),
                (int) (height * 0.11));
        Glide.with(InsertBackgroundActivity.this).load(Uri.parse("file:///android_asset/ThumbBackground/Temp/b" + id_background + ".jpg")).centerCrop()
                .into(imageArt);
        layer.addView(imageArt);
        layout.addView(layer);
        imageArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Bitmap bitmapSR = getBitmapFromAsset(InsertBackgroundActivity.this, "Background/Temp/b" + id_background + ".jpg");
                    imageViewBackground.setImageBitmap(bitmapSR);
                } catch (Exception e) {
                }

            }

        });
    }

    /**
     * Water folder, assets ThumbBackground/Water and Background/Water, filled with indexes 0 to 19
     * and opened by the catalog button labelled Waterfall.
     */
    public void addWater(LinearLayout layout, final int id_background) {
        int size = (int) (height * 0.12);
        FrameLayout layer = Util.createLayerFrameContainofLine(InsertBackgroundActivity.this, 0, 0, size, size);

        ImageView imageArt = Util.createImageView(InsertBackgroundActivity.this, 0, 0, (int) (height * 0.11),
                (int) (height * 0.11));
        Glide.with(InsertBackgroundActivity.this).load(Uri.parse("file:///android_asset/ThumbBackground/Water/b" + id_background + ".jpg")).centerCrop()
                .into(imageArt);
        layer.addView(imageArt);
        layout.addView(layer);
        imageArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Bitmap bitmapSR = getBitmapFromAsset(InsertBackgroundActivity.this, "Background/Water/b" + id_background + ".jpg");
                    imageViewBackground.setImageBitmap(bitmapSR);
                } catch (Exception e) {
                }

            }

        });
    }

    /**
     * Animal category, which uses the root ThumbBackground and Background folders directly, filled
     * with indexes 0 to 74.
     */
    public void addAnimal(LinearLayout layout, final int backgroundid) {
        int size = (int) (height * 0.12);
        FrameLayout layer = Util.createLayerFrameContainofLine(InsertBackgroundActivity.this, 0, 0, size, size);

        ImageView imageArt = Util.createImageView(InsertBackgroundActivity.this, 0, 0, (int) (height * 0.11),
                (int) (height * 0.11));
        Glide.with(InsertBackgroundActivity.this).load(Uri.parse("file:///android_asset/ThumbBackground/b" + backgroundid + ".jpg")).centerCrop()
                .into(imageArt);
        layer.addView(imageArt);
        layout.addView(layer);
        imageArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Bitmap bitmapSR = getBitmapFromAsset(InsertBackgroundActivity.this, "Background/b" + backgroundid + ".jpg");
                    imageViewBackground.setImageBitmap(bitmapSR);
                } catch (Exception e) {
                }

            }

        });
    }

    /**
     * Adds one sticker choice: tapping it decodes Sticker/sticker_N.png and places it on the
     * canvas as a movable CutView through addStickerView.
     */
    public void addSticker(LinearLayout layout, final int id_sticker) {
        int size = (int) (height * 0.12);
        FrameLayout layer = Util.createLayerFrameContainofLine(InsertBackgroundActivity.this, 0, 0, size, size);

        // Stickers use a smaller 9%-of-height image with fitCenter, so transparent PNGs show whole
        // rather than cropped to the square.
        ImageView imageArt = Util.createImageView(InsertBackgroundActivity.this, 0, 0, (int) (height * 0.09),
                (int) (height * 0.09));
        Glide.with(InsertBackgroundActivity.this).load(Uri.parse("file:///android_asset/Sticker/sticker_" + id_sticker + ".png")).fitCenter()
                .into(imageArt);
        layer.addView(imageArt);
        layout.addView(layer);
        imageArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Clearing the middle layer first means a picked sticker replaces every
                    // sticker there, including the one added at the end of onCreate and any text
                    // sticker added in onResume.
                    frameLayoutAnimation.removeAllViews();
                    Bitmap bitmapSticker = getBitmapFromAsset(InsertBackgroundActivity.this, "Sticker/sticker_" + id_sticker + ".png");
                    addStickerView(bitmapSticker);
                } catch (Exception e) {
                }

            }

        });
    }

    /**
     * Adds one cell to the Echo strip, with its thumbnail from Echo/eN.png; onCreate fills indexes
     * 0 to 59.
     */
    public void addEcho(LinearLayout layout, final int position) {
        int size = (int) (height * 0.12);
        FrameLayout layer = Util.createLayerFrameContainofLine(InsertBackgroundActivity.this, 0, 0, size, size);

        ImageView imageArt = Util.createImageView(InsertBackgroundActivity.this, 0, 0, (int) (height * 0.09),
                (int) (height * 0.09));
        Glide.with(InsertBackgroundActivity.this).load(Uri.parse("file:///android_asset/Echo/e" + position + ".png")).fitCenter()
                .into(imageArt);
        layer.addView(imageArt);
        layout.addView(layer);
        imageArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (position == 0) {
                    }
                    if (position == 1) {
                    }
                    if (position == 2) {
                    }
                    if (position == 3) {
                    }
                    if (position == 4) {
                    }
                    if (position == 5) {
                    }
                    if (position == 6) {
                    }
                    if (position == 7) {
                    }
                    if (position == 8) {
                    }
                    if (position == 9) {
                    }
                    if (position == 10) {
                    }
                    if (position == 11) {
                    }
                    if (position == 12) {
                    }
                    if (position == 13) {
                    }
                    if (position == 14) {
                    }
                    if (position == 15) {
                    }
                    if (position == 16) {
                    }
                    if (position == 17) {
                    }
                    if (position == 18) {
                    }
                    if (position == 19) {
                    }
                    if (position == 20) {
                    }
                } catch (Exception e) {
                }

            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws, so this
        // runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Display display = getWindowManager().getDefaultDisplay();
        // These must be set before any sizing below, since every width and height in the panels
        // and canvas is derived from them.
        width = display.getWidth();
        height = display.getHeight();
        setContentView(R.layout.activity_insert_background);
        // Asks for storage access up front because the canvas reads a cut-out file from external
        // storage and saves there.
        verifyStoragePermissions(this);
        layoutMain = findViewById(R.id.ln1);
        layoutEdit = new FrameLayout(this);
        // Tool panel spans the full width and 1/3.5 of the height at the bottom; at 1080 by 1920
        // that is 1080 by 548.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, (int) (height / 3.5));
        params.gravity = Gravity.BOTTOM;
        layoutEdit.setLayoutParams(params);
        FrameLayout llButton = new FrameLayout(this);
        // Button row is the bottom 10% of the panel, 192 pixels at height 1920, leaving the strip
        // area above it.
        FrameLayout.LayoutParams params_ll_button = new FrameLayout.LayoutParams(width, (int) (height * 0.1));
        params_ll_button.gravity = Gravity.BOTTOM;
        llButton.setLayoutParams(params_ll_button);
        layoutEdit.addView(llButton);
        llButton.setBackgroundColor((Color.parseColor("#232323")));
        FrameLayout frameLayout = new FrameLayout(this);
        // Strip area fills the panel above the button row: 548.57 minus 192 gives 356 pixels at
        // height 1920.
        FrameLayout.LayoutParams params_frameLayout = new FrameLayout.LayoutParams(width - 0, (int) (height / 3.5 - height * 0.1));
        params_frameLayout.gravity = Gravity.TOP;
        frameLayout.setLayoutParams(params_frameLayout);
        layoutEdit.addView(frameLayout);

        // Translucent backing added first, so it lies under the strips; it is shown only with the
        // sticker strip and hidden when the catalog opens.
        final FrameLayout layoutColor = new FrameLayout(this);
        frameLayout.addView(layoutColor);
        layoutColor.setBackgroundColor((Color.parseColor("#80232323")));
        layoutColor.setVisibility(View.GONE);


        buttonBackground = new ImageView(this);
        // Each tool button takes a quarter of the width at 4:3, 270 by 202 at width 1080, and the
        // left margins below place them at 0, 270, 540 and 810.
        FrameLayout.LayoutParams params_buttonBackground = new FrameLayout.LayoutParams(width / 4,
                width / 4 * 3 / 4);
        params_buttonBackground.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        buttonBackground.setLayoutParams(params_buttonBackground);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/button_bg_insert.png")).into(buttonBackground);
        buttonBackground.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {


                // Restores whatever bitmapSR holds, which onCreate replaces with the decoded photo
                // scaled to the canvas.
                imageViewBackground.setImageBitmap(bitmapSR);

            }
        });

        buttonGallery = new ImageView(this);
        FrameLayout.LayoutParams params_buttonGallery = new FrameLayout.LayoutParams(
                width / 4, width / 4 * 3 / 4);
        params_buttonGallery.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        params_buttonGallery.leftMargin = width / 4;
        buttonGallery.setLayoutParams(params_buttonGallery);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/button_bg_choose.png")).into(buttonGallery);
        buttonGallery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the gallery; the picked image returns through onActivityResult and goes
                // through cropping before it replaces the background.
                loadImage();

            }
        });


        buttonSticker = new ImageView(this);
        FrameLayout.LayoutParams params_buttonSticker = new FrameLayout.LayoutParams(
                width / 4, width / 4 * 3 / 4);
        params_buttonSticker.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        params_buttonSticker.leftMargin = width * 2 / 4;
        buttonSticker.setLayoutParams(params_buttonSticker);

        Glide.with(this).load(Uri.parse("file:///android_asset/icon/button_sticker.png")).into(buttonSticker);

        buttonSticker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Toggles the sticker strip and its translucent backing together; since scorList2
                // starts visible, the first tap hides it.
                if (scorList2.getVisibility() == View.GONE) {
                    scorList2.setVisibility(View.VISIBLE);
                    layoutColor.setVisibility(View.VISIBLE);
                } else {
                    scorList2.setVisibility(View.GONE);
                    layoutColor.setVisibility(View.GONE);
                }
                // Every background strip, the catalog and the Echo strip are hidden on each tap,
                // so the sticker strip never overlaps them.
                scorList1.setVisibility(View.GONE);
                scorListMoon.setVisibility(View.GONE);
                scorListNatural.setVisibility(View.GONE);
                scorListBeach.setVisibility(View.GONE);
                scorListRoad.setVisibility(View.GONE);
                scorListSpace.setVisibility(View.GONE);
                scorListTemp.setVisibility(View.GONE);
                scorListWater.setVisibility(View.GONE);

                layoutCatalog.setVisibility(View.GONE);
                scorList3.setVisibility(View.GONE);

            }
        });


        buttonText = new ImageView(this);
        FrameLayout.LayoutParams params_buttonText = new FrameLayout.LayoutParams(
                width / 4, width / 4 * 3 / 4);
        params_buttonText.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        params_buttonText.leftMargin = width * 3 / 4;
        buttonText.setLayoutParams(params_buttonText);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/button_bg_text.png")).into(buttonText);


        buttonText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Opens the text editor; on return, onResume adds the produced text image as a
                // sticker when isTextOK is set.
                Intent intent = new Intent(InsertBackgroundActivity.this, EditTextActivity.class);
                startActivity(intent);

            }
        });


        llButton.addView(buttonBackground);
        llButton.addView(buttonGallery);
        llButton.addView(buttonSticker);
        llButton.addView(buttonText);


        // Animal strip: a horizontal scroller around a LinearLayout that grows with each added
        // cell.
        scorList1 = new HorizontalScrollView(this);
        scorList1.setHorizontalScrollBarEnabled(false);
        LinearLayout layout = new LinearLayout(this);
        // The row height equals the 12%-of-height cell size, so cells fit with no vertical scroll.
        FrameLayout.LayoutParams params_layout = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, (int) (height * 0.12));
        params_layout.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        layout.setLayoutParams(params_layout);
        scorList1.addView(layout);


        scorList1.setBackgroundColor(Color.parseColor("#80232323"));
        frameLayout.addView(scorList1);


        // Appends 75 cells, indexes 0 to 74, each loading its thumbnail through Glide.
        for (int i = 0; i < 75; i++) {
            addAnimal(layout, i);
        }
        // Each category strip below follows the same construction; its loop count must match the
        // number of numbered assets in its folder, from index 0.
        scorListMoon = new HorizontalScrollView(this);
        scorListMoon.setHorizontalScrollBarEnabled(false);
        LinearLayout layout2 = new LinearLayout(this);
        FrameLayout.LayoutParams params_layout2 = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, (int) (height * 0.12));
        params_layout2.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        layout2.setLayoutParams(params_layout2);
        scorListMoon.addView(layout2);
        scorListMoon.setBackgroundColor(Color.parseColor("#80000000"));
        frameLayout.addView(scorListMoon);


        for (int i = 0; i < 27; i++) {
            addMoon(layout2, i);
        }
        scorListNatural = new HorizontalScrollView(this);
        scorListNatural.setHorizontalScrollBarEnabled(false);
        LinearLayout layout3 = new LinearLayout(this);
        FrameLayout.LayoutParams params_layout3 = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, (int) (height * 0.12));
        params_layout3.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        layout3.setLayoutParams(params_layout3);
        scorListNatural.addView(layout3);
        scorListNatural.setBackgroundColor(Color.parseColor("#80000000"));
        frameLayout.addView(scorListNatural);

        for (int i = 0; i < 17; i++) {
            addNatural(layout3, i);
        }

        scorListBeach = new HorizontalScrollView(this);
        scorListBeach.setHorizontalScrollBarEnabled(false);
        LinearLayout layout4 = new LinearLayout(this);
        FrameLayout.LayoutParams params_layout4 = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, (int) (height * 0.12));
        params_layout4.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        layout4.setLayoutParams(params_layout4);
        scorListBeach.addView(layout4);
        scorListBeach.setBackgroundColor(Color.parseColor("#80000000"));
        frameLayout.addView(scorListBeach);

        for (int i = 0; i < 10; i++) {
            addBeach(layout4, i);
        }

        scorListRoad = new HorizontalScrollView(this);
        scorListRoad.setHorizontalScrollBarEnabled(false);
        LinearLayout layout5 = new LinearLayout(this);
        FrameLayout.LayoutParams params_layout5 = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, (int) (height * 0.12));
        params_layout5.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        layout5.setLayoutParams(params_layout5);
        scorListRoad.addView(layout5);
        scorListRoad.setBackgroundColor(Color.parseColor("#80000000"));
        frameLayout.addView(scorListRoad);

        for (int i = 0; i < 12; i++) {
            addRoad(layout5, i);
        }

        scorListSpace = new HorizontalScrollView(this);
        scorListSpace.setHorizontalScrollBarEnabled(false);
        LinearLayout layout6 = new LinearLayout(this);
        FrameLayout.LayoutParams params_layout6 = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, (int) (height * 0.12));
        params_layout6.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        layout6.setLayoutParams(params_layout6);
        scorListSpace.addView(layout6);
        scorListSpace.setBackgroundColor(Color.parseColor("#80000000"));
        frameLayout.addView(scorListSpace);
        for (int i = 0; i < 37; i++) {
            addSpace(layout6, i);
        }

        scorListTemp = new HorizontalScrollView(this);
        scorListTemp.setHorizontalScrollBarEnabled(false);
        LinearLayout layout7 = new LinearLayout(this);
        FrameLayout.LayoutParams params_layout7 = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, (int) (height * 0.12));
        params_layout7.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        layout7.setLayoutParams(params_layout7);
        scorListTemp.addView(layout7);
        scorListTemp.setBackgroundColor(Color.parseColor("#80000000"));
        frameLayout.addView(scorListTemp);

        for (int i = 0; i < 8; i++) {
            addTemp(layout7, i);
        }
        scorListWater = new HorizontalScrollView(this);
        scorListWater.setHorizontalScrollBarEnabled(false);
        LinearLayout layout8 = new LinearLayout(this);
        FrameLayout.LayoutParams params_layout8 = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, (int) (height * 0.12));
        params_layout8.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        layout8.setLayoutParams(params_layout8);
        scorListWater.addView(layout8);
        scorListWater.setBackgroundColor(Color.parseColor("#80000000"));
        frameLayout.addView(scorListWater);


        for (int i = 0; i < 20; i++) {
            addWater(layout8, i);
        }

        // Top-row buttons use setX with quarter-width steps: back at 0, colour at 270, share at
        // 540 and save at 810 for width 1080.
        buttonShare = new ImageView(this);
        buttonShare.setLayoutParams(new LinearLayout.LayoutParams(
                width / 4, width / 4 * 3 / 4));
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/button_share.png")).into(buttonShare);

        buttonShare.setX(width / 2);
        buttonShare.setY(0);
        buttonShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Takes the selected sticker out of edit mode before the canvas is drawn into the
                // bitmap.
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }

                // The canvas is captured on the UI thread here; only the JPEG encoding and file
                // write run in the background, and share true routes the result to a chooser.
                SaveThread saveThread = new SaveThread(getBitmapFromView(frameLayoutSticker), true);
                saveThread.execute();

            }
        });


        buttonSave = new ImageView(this);
        buttonSave.setLayoutParams(new LinearLayout.LayoutParams(
                width / 4, width / 4 * 3 / 4));
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/button_save.png")).into(buttonSave);
        buttonSave.setX(width * 3 / 4);
        buttonSave.setY(0);
        buttonSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // With an ad ready, the save is deferred to the ad listener's onAdClosed;
                // otherwise it runs now. Share never shows the ad.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    if (mCurrentView != null) {
                        mCurrentView.setInEdit(false);
                    }

                    SaveThread saveThread = new SaveThread(getBitmapFromView(frameLayoutSticker), false);
                    saveThread.execute();

                }

            }
        });


        buttonColor = new ImageView(this);
        buttonColor.setLayoutParams(new LinearLayout.LayoutParams(
                width / 4, width / 4 * 3 / 4));
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/button_fillcolor.png")).into(buttonColor);
        buttonColor.setX(width * 1 / 4);
        buttonColor.setY(0);

        buttonColor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Passes true so the picker offers an alpha slider; the chosen colour replaces the
                // background image.
                openDialog(true);
            }
        });


        buttonBackEditor = new ImageView(this);

        buttonBackEditor.setLayoutParams(new LinearLayout.LayoutParams(
                width / 4, width / 4 * 3 / 4));
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/button_editcut.png")).into(buttonBackEditor);


        buttonBackEditor.setX(0);
        buttonBackEditor.setY(0);

        buttonBackEditor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Closes this screen and returns to the one that launched it.
                finish();
            }
        });

        // Records each sticker CutView added, and addStickerView's delete handler removes it
        // again.
        mViews = new ArrayList<View>();
        frameLayoutSticker = new FrameLayout(this);
        frameLayoutAnimation = new FrameLayout(this);
        // A square placeholder size and offset, replaced below once the photo's aspect ratio is
        // known.
        frameLayoutSticker.setLayoutParams(new LinearLayout.LayoutParams(
                width, width * 5 / 5));
        frameLayoutSticker.setBackgroundColor(Color.DKGRAY);
        frameLayoutSticker.setY(height / 10);
        layoutMain.addView(buttonShare);
        layoutMain.addView(buttonSave);
        // Children of layoutMain are drawn in insertion order, so the top buttons come first and
        // the canvas, panels and banner added later draw over them where they overlap.
        layoutMain.addView(buttonBackEditor);
        layoutMain.addView(buttonColor);

        layoutMain.addView(frameLayoutSticker);

        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        sharedPreferences.getInt("com.es.background.photobackgroundchanger.idbackground", 15);
        // The photo arrives as a file path under this extra; decodeFile returns null when the path
        // is missing or not an image.
        selectedImageUri = getIntent().getStringExtra("linkimageinsert");
        imageViewBackground = new ImageView(this);
        imageViewCutOut = new ImageView(this);

        bitmapSR = BitmapFactory.decodeFile(selectedImageUri);
        imageViewBackground.setImageBitmap(bitmapSR);
        // When decoding fails, w and h stay 1:1 and the canvas keeps the square width x width size
        // set above.
        if (bitmapSR != null) {
            w = bitmapSR.getWidth();
            h = bitmapSR.getHeight();
            // A photo no taller than 5:4 is fitted to the screen width: 4000 by 3000 becomes 1080
            // by 810 at width 1080, with the canvas moved down by height/5.
            if (h < w * 5 / 4) {
                bitmapSR = Bitmap.createScaledBitmap(bitmapSR, width, width * h / w, false);
                imageViewBackground.setLayoutParams(new LayoutParams(
                        width, width * h / w));
                frameLayoutAnimation.setLayoutParams(new LayoutParams(
                        width, width * h / w));
                frameLayoutSticker.setLayoutParams(new LayoutParams(
                        width, width * h / w));
                frameLayoutSticker.setY(height / 5);
            } else {
                // A taller photo is fitted to a height of 5/4 of the width: 3000 by 4000 gives
                // 1350 high and 1350*3000/4000 = 1012 wide.
                bitmapSR = Bitmap.createScaledBitmap(bitmapSR, width * 5 / 4 * w / h, width * 5 / 4, false);
                imageViewBackground.setLayoutParams(new LayoutParams(
                        width * 5 / 4 * w / h, width * 5 / 4));
                frameLayoutAnimation.setLayoutParams(new LayoutParams(
                        width * 5 / 4 * w / h, width * 5 / 4));
                frameLayoutSticker.setLayoutParams(new LayoutParams(
                        width * 5 / 4 * w / h, width * 5 / 4));
                // Centres the narrower canvas horizontally: (1080 - 1012) / 2 = 34 pixels.
                frameLayoutSticker.setX((width - width * 5 / 4 * w / h) / 2);
            }

            // Square photos end up at width by width with the canvas at height/12, 160 pixels at
            // height 1920, whichever branch ran above.
            if (h == w) {
                bitmapSR = Bitmap.createScaledBitmap(bitmapSR, width, width * h / w, false);
                imageViewBackground.setLayoutParams(new LayoutParams(
                        width, width * h / w));
                frameLayoutAnimation.setLayoutParams(new LayoutParams(
                        width, width * h / w));
                frameLayoutSticker.setLayoutParams(new LayoutParams(
                        width, width * h / w));
                frameLayoutSticker.setY(height / 12);
            }
        }
        // A view holds a single click listener, so the one set next is the one that takes effect.
        imageViewBackground.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
            }
        });
        imageViewBackground.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping the photo toggles the catalog. layoutCatalog starts visible, so the
                // first tap takes the else branch and hides the catalog and every strip.
                if (layoutCatalog.getVisibility() == View.GONE) {
                    scorList1.setVisibility(View.VISIBLE);
                    scorListMoon.setVisibility(View.GONE);
                    scorListBeach.setVisibility(View.GONE);
                    scorListRoad.setVisibility(View.GONE);
                    scorListNatural.setVisibility(View.GONE);
                    scorListSpace.setVisibility(View.GONE);
                    scorListTemp.setVisibility(View.GONE);
                    scorListWater.setVisibility(View.GONE);
                    layoutCatalog.setVisibility(View.VISIBLE);
                    layoutColor.setVisibility(View.GONE);
                } else {
                    scorList1.setVisibility(View.GONE);
                    scorListMoon.setVisibility(View.GONE);
                    scorListBeach.setVisibility(View.GONE);
                    scorListRoad.setVisibility(View.GONE);
                    scorListSpace.setVisibility(View.GONE);
                    scorListTemp.setVisibility(View.GONE);
                    scorListWater.setVisibility(View.GONE);
                    scorListNatural.setVisibility(View.GONE);
                    layoutCatalog.setVisibility(View.GONE);
                    layoutColor.setVisibility(View.GONE);
                }

                // The sticker and Echo strips are hidden in both branches, so the catalog and the
                // sticker strip never show together.
                scorList2.setVisibility(View.GONE);
                scorList3.setVisibility(View.GONE);


                scorList1.invalidate();
                scorListMoon.invalidate();
                scorListBeach.invalidate();
                layoutCatalog.invalidate();
            }
        });
        // Layer order, bottom to top: background photo, sticker layer, cut-out image. The cut-out
        // therefore draws over stickers where it is opaque.
        frameLayoutSticker.addView(imageViewBackground);
        frameLayoutSticker.addView(frameLayoutAnimation);
        frameLayoutSticker.addView(imageViewCutOut);

        // An absent or unreadable file leaves the top layer empty.
        Bitmap bitmapCutOut = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/" + "temporary_new_cut_out_tai.png");
        if (bitmapCutOut != null) {
            imageViewCutOut.setImageBitmap(bitmapCutOut);
        }

        // Sticker strip, added to the same frame as the background strips and toggled by
        // buttonSticker.
        scorList2 = new HorizontalScrollView(this);
        scorList2.setHorizontalScrollBarEnabled(false);
        LinearLayout linearLayoutSticker = new LinearLayout(this);
        FrameLayout.LayoutParams params_linearLayoutSticker = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, (int) (height * 0.12));
        params_linearLayoutSticker.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        linearLayoutSticker.setLayoutParams(params_linearLayoutSticker);
        scorList2.addView(linearLayoutSticker);


        frameLayout.addView(scorList2);


        // 37 sticker cells, indexes 0 to 36, each loading Sticker/sticker_N.png.
        for (int i = 0; i < 37; i++) {
            addSticker(linearLayoutSticker, i);
        }


        // The sticker strip is the one strip visible when the screen opens.
        scorList2.setVisibility(View.VISIBLE);
        // The Echo strip starts hidden and is hidden again by the sticker, photo and catalog
        // handlers.
        scorList3 = new HorizontalScrollView(this);
        scorList3.setHorizontalScrollBarEnabled(false);
        LinearLayout linearLayoutEcho = new LinearLayout(this);
        FrameLayout.LayoutParams params_linearLayoutEcho = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, (int) (height * 0.12));
        params_linearLayoutEcho.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        linearLayoutEcho.setLayoutParams(params_linearLayoutEcho);
        scorList3.addView(linearLayoutEcho);
        scorList3.setVisibility(View.GONE);
        frameLayout.addView(scorList3);


        for (int i = 0; i < 60; i++) {
            addEcho(linearLayoutEcho, i);
        }


        layoutMain.setBackgroundColor(Color.parseColor("#232323"));
        layoutMain.addView(layoutEdit);
        // Catalog panel of eight category buttons, one sixth of the height, sitting directly above
        // the tool panel through a bottom margin of height/3.5.
        layoutCatalog = new FrameLayout(this);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(width - 0, height / 6);
        params2.gravity = Gravity.BOTTOM;
        params2.bottomMargin = (int) (height / 3.5);
        layoutCatalog.setLayoutParams(params2);
        layoutCatalog.setBackgroundColor((Color.parseColor("#80232323")));
        layoutMain.addView(layoutCatalog);
        Button button = new Button(this);
        button.setBackgroundResource(R.drawable.background_catalo);
        // Buttons form a 4-by-2 grid: each is a fifth of the width by a tenth, and the spare fifth
        // splits into 8 units of (width/5)/4/2. At width 1080 a unit is 27, so lefts are 27, 297,
        // 567 and 837.
        FrameLayout.LayoutParams params_button = new FrameLayout.LayoutParams(width / 5, width / 10);
        button.setLayoutParams(params_button);
        // The margins are set after setLayoutParams, but they change the same params object, so
        // they still apply when the view is laid out.
        params_button.leftMargin = (width - width * 4 / 5) / 4 / 2;
        params_button.topMargin = (width - width * 4 / 5) / 4 / 2;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each catalog button shows exactly its own strip and hides the other seven.
                scorList1.setVisibility(View.VISIBLE);
                scorListMoon.setVisibility(View.GONE);
                scorListBeach.setVisibility(View.GONE);
                scorListNatural.setVisibility(View.GONE);
                scorListRoad.setVisibility(View.GONE);
                scorListSpace.setVisibility(View.GONE);
                scorListTemp.setVisibility(View.GONE);
                scorListWater.setVisibility(View.GONE);
            }
        });
        button.setText("Animal");
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        layoutCatalog.addView(button);
        final FrameLayout.LayoutParams params_button2 = new FrameLayout.LayoutParams(width / 5, width / 10);
        Button button2 = new Button(this);
        button2.setBackgroundResource(R.drawable.background_catalo);
        button2.setLayoutParams(params_button2);
        // Second column: three units plus one button width, 81 + 216 = 297 at width 1080.
        params_button2.leftMargin = (width - width * 4 / 5) / 4 / 2 * 3 + width / 5;
        params_button2.topMargin = (width - width * 4 / 5) / 4 / 2;
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scorList1.setVisibility(View.GONE);
                scorListMoon.setVisibility(View.VISIBLE);
                scorListBeach.setVisibility(View.GONE);
                scorListNatural.setVisibility(View.GONE);
                scorListRoad.setVisibility(View.GONE);
                scorListSpace.setVisibility(View.GONE);
                scorListTemp.setVisibility(View.GONE);
                scorListWater.setVisibility(View.GONE);
            }
        });
        button2.setText("Moon");
        button2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        layoutCatalog.addView(button2);
        final FrameLayout.LayoutParams params_button3 = new FrameLayout.LayoutParams(width / 5, width / 10);
        Button button3 = new Button(this);
        button3.setBackgroundResource(R.drawable.background_catalo);
        button3.setLayoutParams(params_button3);
        // Third column: five units plus two button widths, 135 + 432 = 567.
        params_button3.leftMargin = (width - width * 4 / 5) / 4 / 2 * 5 + width * 2 / 5;
        params_button3.topMargin = (width - width * 4 / 5) / 4 / 2;
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scorList1.setVisibility(View.GONE);
                scorListMoon.setVisibility(View.GONE);
                scorListBeach.setVisibility(View.GONE);
                scorListNatural.setVisibility(View.VISIBLE);
                scorListRoad.setVisibility(View.GONE);
                scorListSpace.setVisibility(View.GONE);
                scorListTemp.setVisibility(View.GONE);
                scorListWater.setVisibility(View.GONE);
            }
        });
        button3.setText("Natural");
        button3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        layoutCatalog.addView(button3);
        final FrameLayout.LayoutParams params_button4 = new FrameLayout.LayoutParams(width / 5, width / 10);
        Button button4 = new Button(this);
        button4.setBackgroundResource(R.drawable.background_catalo);
        button4.setLayoutParams(params_button4);
        // Fourth column: seven units plus three widths, 189 + 648 = 837, leaving a 27-pixel right
        // edge.
        params_button4.leftMargin = (width - width * 4 / 5) / 4 / 2 * 7 + width * 3 / 5;
        params_button4.topMargin = (width - width * 4 / 5) / 4 / 2;
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scorList1.setVisibility(View.GONE);
                scorListMoon.setVisibility(View.GONE);
                scorListBeach.setVisibility(View.VISIBLE);
                scorListNatural.setVisibility(View.GONE);
                scorListRoad.setVisibility(View.GONE);
                scorListSpace.setVisibility(View.GONE);
                scorListTemp.setVisibility(View.GONE);
                scorListWater.setVisibility(View.GONE);
            }
        });
        button4.setText("Beach");
        button4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        layoutCatalog.addView(button4);
        final FrameLayout.LayoutParams params_button5 = new FrameLayout.LayoutParams(width / 5, width / 10);
        Button button5 = new Button(this);
        button5.setBackgroundResource(R.drawable.background_catalo);
        button5.setLayoutParams(params_button5);
        params_button5.leftMargin = (width - width * 4 / 5) / 4 / 2;
        // Second row: two units plus one button height, 54 + 108 = 162, a 27-pixel gap below the
        // first row's 27 to 135.
        params_button5.topMargin = (width - width * 4 / 5) / 4 + width / 10;
        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scorList1.setVisibility(View.GONE);
                scorListMoon.setVisibility(View.GONE);
                scorListBeach.setVisibility(View.GONE);
                scorListNatural.setVisibility(View.GONE);
                scorListRoad.setVisibility(View.VISIBLE);
                scorListSpace.setVisibility(View.GONE);
                scorListTemp.setVisibility(View.GONE);
                scorListWater.setVisibility(View.GONE);
            }
        });
        button5.setText("Road");
        button5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        layoutCatalog.addView(button5);
        final FrameLayout.LayoutParams params_button6 = new FrameLayout.LayoutParams(width / 5, width / 10);
        Button button6 = new Button(this);
        button6.setBackgroundResource(R.drawable.background_catalo);
        button6.setLayoutParams(params_button6);
        params_button6.leftMargin = (width - width * 4 / 5) / 4 / 2 * 3 + width / 5;
        params_button6.topMargin = (width - width * 4 / 5) / 4 + width / 10;
        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scorList1.setVisibility(View.GONE);
                scorListMoon.setVisibility(View.GONE);
                scorListBeach.setVisibility(View.GONE);
                scorListNatural.setVisibility(View.GONE);
                scorListRoad.setVisibility(View.GONE);
                scorListSpace.setVisibility(View.VISIBLE);
                scorListTemp.setVisibility(View.GONE);
                scorListWater.setVisibility(View.GONE);
            }
        });
        button6.setText("Space");
        button6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        layoutCatalog.addView(button6);
        final FrameLayout.LayoutParams params_button7 = new FrameLayout.LayoutParams(width / 5, width / 10);
        Button button7 = new Button(this);
        button7.setBackgroundResource(R.drawable.background_catalo);
        button7.setLayoutParams(params_button7);
        params_button7.leftMargin = (width - width * 4 / 5) / 4 / 2 * 5 + width * 2 / 5;
        params_button7.topMargin = (width - width * 4 / 5) / 4 + width / 10;
        button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scorList1.setVisibility(View.GONE);
                scorListMoon.setVisibility(View.GONE);
                scorListBeach.setVisibility(View.GONE);
                scorListNatural.setVisibility(View.GONE);
                scorListRoad.setVisibility(View.GONE);
                scorListSpace.setVisibility(View.GONE);
                scorListTemp.setVisibility(View.VISIBLE);
                scorListWater.setVisibility(View.GONE);
            }
        });
        // Labelled Abstract, but it shows the strip filled from the Temp asset folders.
        button7.setText("Abstract");
        button7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        layoutCatalog.addView(button7);
        final FrameLayout.LayoutParams params_button8 = new FrameLayout.LayoutParams(width / 5, width / 10);
        final Button button8 = new Button(this);
        button8.setBackgroundResource(R.drawable.background_catalo);
        button8.setLayoutParams(params_button8);
        params_button8.leftMargin = (width - width * 4 / 5) / 4 / 2 * 7 + width * 3 / 5;
        params_button8.topMargin = (width - width * 4 / 5) / 4 + width / 10;
        button8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scorList1.setVisibility(View.GONE);
                scorListMoon.setVisibility(View.GONE);
                scorListBeach.setVisibility(View.GONE);
                scorListNatural.setVisibility(View.GONE);
                scorListRoad.setVisibility(View.GONE);
                scorListSpace.setVisibility(View.GONE);
                scorListTemp.setVisibility(View.GONE);
                scorListWater.setVisibility(View.VISIBLE);
            }
        });
        // Labelled Waterfall, it shows the strip filled from the Water asset folders.
        button8.setText("Waterfall");
        button8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        layoutCatalog.addView(button8);
        // The ad unit id comes from string resources; the ad loads now so it may be ready by the
        // time save is tapped.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.app_full));
        AdRequest adRequestInters = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build();
        mInterstitialAd.loadAd(adRequestInters);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Runs the save that the save button deferred, with the selected sticker first
                // taken out of edit mode as on the direct path.
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }

                SaveThread saveThread = new SaveThread(getBitmapFromView(frameLayoutSticker), false);
                saveThread.execute();
                // Requests the next interstitial, so a later save can show an ad again.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        // Banner pinned to the bottom centre; until it loads, the panels keep their original
        // bottom positions.
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getResources().getString(R.string.app_banner));
        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        adParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
        adView.setLayoutParams(adParams);
        layoutMain.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLoaded() {
                // A loaded banner pushes the tool panel up by its height; AdSize.BANNER is 50 dp,
                // so 138 pixels at density 2.75.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, (int) (height / 3.5));
                params.gravity = Gravity.BOTTOM;
                params.bottomMargin = convertDipToPixels(AdSize.BANNER.getHeight());
                layoutEdit.setLayoutParams(params);

                // The catalog also grows to one fifth of the height and moves above both the
                // banner and the tool panel.
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(width, height / 5);
                params2.gravity = Gravity.BOTTOM;
                params2.bottomMargin = (int) (height / 3.5 + convertDipToPixels(AdSize.BANNER.getHeight()));
                layoutCatalog.setLayoutParams(params2);
            }
        });

        // All background strips start hidden; this runs after every strip exists, as their
        // handlers expect.
        scorList1.setVisibility(View.GONE);
        scorListMoon.setVisibility(View.GONE);
        scorListBeach.setVisibility(View.GONE);
        scorListNatural.setVisibility(View.GONE);
        scorListRoad.setVisibility(View.GONE);
        scorListSpace.setVisibility(View.GONE);
        scorListTemp.setVisibility(View.GONE);
        scorListWater.setVisibility(View.GONE);
        // Starts the canvas with sticker 9 selected, which also sets mCurrentView before any
        // sticker edit callback can read it.
        addStickerView(getBitmapFromAsset(this, "Sticker/sticker_" + 9 + ".png"));
    }


    /**
     * Rounds to the nearest pixel: 50 dp at density 2.75 is 137.5 + 0.5 = 138.
     */
    public int convertDipToPixels(float dip) {
        float r = getResources().getDisplayMetrics().density;
        return (int) (dip * r + 0.5f);
    }

    /**
     * Renders a view into a new bitmap of its current size, so it must already be laid out,
     * because createBitmap rejects a zero width or height.
     */
    public static Bitmap getBitmapFromView(View view) {
        // RGB_565 has no alpha, so transparent areas take the white fill or the view's background
        // drawn first.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Written by SaveThread on its worker thread and read in onPostExecute; an empty value marks a
     * failed save.
     */
    private String linkSave = "";

    // 1:1 until onCreate decodes the photo, matching the square canvas kept when it cannot.
    private int w = 1, h = 1;
    private Bitmap mainImage;

    /**
     * Handles two results in turn: a gallery pick, which starts cropping, and the crop result,
     * which becomes the new background.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Only a successful gallery pick starts cropping; a cancelled pick falls through without
        // changing the background.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PICTURE) {
                Uri selectedImageUri = imageReturnedIntent.getData();
                Log.d("URI VAL", "selectedImageUri = " + selectedImageUri.toString());
                // The crop aspect ratio is locked to w:h of the photo decoded in onCreate, so a
                // gallery replacement fills the same frame without distortion; it stays 1:1, the
                // square canvas, if that decode returned null.
                CropImage.activity(selectedImageUri).setAspectRatio(w,h).setGuidelines(CropImageView.Guidelines.ON).start(this);

            }
        }
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(imageReturnedIntent);
            if (resultCode == RESULT_OK) {
                // The crop result URI is turned into a file path, since the bitmap is decoded from
                // a file.
                selectedImagePath = getPath(result.getUri());
                Bitmap croppedImage = BitmapFactory.decodeFile(selectedImagePath);
                // The crop result is scaled to 600 wide with height 600*h/w from the originally
                // loaded photo, so the background keeps the first image's aspect ratio, or 600 high
                // when no photo decoded in onCreate.
                croppedImage = Bitmap.createScaledBitmap(croppedImage, 600, 600 * h / w, false);
                imageViewBackground.setImageBitmap(croppedImage);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Can't crop photo", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Starts as a blank 600-square bitmap; onCreate replaces it with the decoded photo, or null if
     * decoding failed.
     */
    private Bitmap bitmapSR = Bitmap.createBitmap(600, 600, Bitmap.Config.RGB_565);

    /**
     * Resolves a URI to a file path through the media DATA column, using the URI's own path when
     * the query returns no cursor.
     */
    public String getPath(Uri uri) {
        String[] projection = {
                MediaStore.Images.Media.DATA
        };
        Cursor cursor = getContentResolver().query(uri, projection, null, null,
                null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Reads the first row only; the cursor is closed before returning.
            cursor.moveToFirst();
            String tmp = cursor.getString(column_index);
            cursor.close();
            return tmp;
        }
        return uri.getPath();
    }


    /**
     * Last picked colour, opaque by its 0xff alpha byte; the dialog opens on it and onOk
     * overwrites it.
     */
    int color = 0xffac3342;

    /**
     * Colour fill: the picked ARGB colour becomes the background view's colour and the photo
     * bitmap is removed so the colour shows.
     */
    void openDialog(boolean supportsAlpha) {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                InsertBackgroundActivity.this.color = color;
                // %08x writes the int as eight hex digits including alpha, so 0xffac3342 becomes
                // "#ffac3342", which parseColor reads back as the same colour.
                String hex = String.format("#%08x", color);
                // The bitmap is cleared first; otherwise it would cover the background colour.
                imageViewBackground.setImageBitmap(null);
                imageViewBackground.setBackgroundColor(Color.parseColor(hex));
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }
        });
        dialog.show();
    }

    /**
     * Path of the last cropped image, set from the crop result in onActivityResult.
     */
    private String selectedImagePath;

    /**
     * Opens a chooser over the media store's image pick; the result returns under SELECT_PICTURE.
     */
    public void loadImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
    }

    /**
     * On every resume, including the return from the text editor, adds the saved text image as a
     * sticker when isTextOK is set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            preferences.getBoolean("com.tai.cutout.bubble_id.true", false);
            if (isTextOK) {

                // An unreadable file gives null, which is still passed to addStickerView; any
                // exception from that is swallowed by the catch.
                Bitmap bitmapCutOut = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/" + "temporary_new_cut_out_text_tai.png");
                addStickerView(bitmapCutOut);
                SharedPreferences.Editor e = preferences.edit();
                e.putBoolean("com.tai.cutout.bubble_id.true", false);
                // Resets the stored flag with apply, which writes asynchronously.
                e.apply();
            }
            // Clearing the static flag stops the same text image being added again on later
            // resumes.
            isTextOK = false;
        } catch (Exception e) {

        }
    }

    /**
     * Saves a captured canvas bitmap off the UI thread, then opens the done screen or a share
     * chooser on the UI thread.
     */
    public class SaveThread extends AsyncTask<Void, Void, Void> {
        Bitmap bitmap;
        private boolean share;

        /**
         * Shows the progress dialog in the constructor, so it must be built on the UI thread; it
         * also replaces the activity's shared dialog field.
         */
        public SaveThread(Bitmap bitmap, boolean share) {
            this.bitmap = bitmap;
            this.share = share;
            savingProcessing = new ProgressDialog(InsertBackgroundActivity.this);
            savingProcessing.setMessage("Saving..");
            savingProcessing.show();
        }


        @Override
        protected Void doInBackground(Void... arg0) {

            // savePhoto returns "" on failure; onPostExecute relies on that to report it rather
            // than open the done screen or share.
            linkSave = savePhoto(bitmap);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


            // The dialog is dismissed before the result check, so it closes on failure too.
            savingProcessing.dismiss();

            // An empty path means the save failed: that is reported, and nothing opens.
            if (linkSave.equals("")) {
                Toast.makeText(InsertBackgroundActivity.this, "Can't save photo", Toast.LENGTH_SHORT).show();
                return;
            }
            // A plain save opens the done screen; a save with share set builds the share intent.
            if (!share) {
                Intent intent = new Intent(InsertBackgroundActivity.this,
                        InsertBackgroundDoneActivity.class);
                intent.putExtra(LINK_PHOTO, linkSave);
                // The done screen is started for a result under CODE_DONE with the saved path as
                // its extra.
                startActivityForResult(intent, CODE_DONE);
            } else {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Here is the share content body");
                File media = new File(linkSave);
                // Wraps the saved file in a content URI from the FileProvider whose authority is
                // in string resources, so the receiving app can read it.
                Uri uri = FileProvider.getUriForFile(InsertBackgroundActivity.this, getString(R.string.file_provider_authority),
                        media);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // Replaces the VM policy with one that has no checks enabled, before the chooser
                // starts.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            }


        }

    }

    /**
     * Writes the bitmap as a JPEG into a folder on external storage and returns its path, or "" if
     * anything in the write throws.
     */
    public String savePhoto(Bitmap b) {

        File folder = new File(Environment.getExternalStorageDirectory(), "Photo Background Eraser ES");
        // mkdir's result is ignored; an existing folder is fine, and a failed one shows up as an
        // exception when the stream opens.
        folder.mkdir();
        Calendar calendar = Calendar.getInstance();
        StringBuilder stringBuilderName = new StringBuilder();
        // The name joins unpadded fields with a zero-based month, so different times, or two saves
        // in one second, can give the same name; a number is then added so none is overwritten.
        stringBuilderName.append(fromInt(calendar.get(Calendar.MONTH)));
        stringBuilderName.append(fromInt(calendar.get(Calendar.DATE)));
        stringBuilderName.append(fromInt(calendar.get(Calendar.YEAR)));
        stringBuilderName.append(fromInt(calendar.get(Calendar.HOUR_OF_DAY)));
        stringBuilderName.append(fromInt(calendar.get(Calendar.MINUTE)));
        stringBuilderName.append(fromInt(calendar.get(Calendar.SECOND)));
        File file = Util.freeJpegFile(folder, stringBuilderName.toString());
        try (OutputStream fout = new FileOutputStream(file)) {
            // Quality 100 keeps JPEG compression at its lowest loss; try-with-resources closes the
            // stream on both paths.
            b.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            new MyMediaScannerConnectionClient(getApplicationContext(), file, null);
            return file.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Plain decimal with no zero padding, which is why the name fields can run together.
     */
    public String fromInt(int val) {
        return String.valueOf(val);
    }

    /**
     * Current media scanner connection, shared between scanPhoto and its callbacks.
     */
    MediaScannerConnection msConn;


    /**
     * Asks the media scanner to index one file: any previous connection is closed, a new one is
     * opened, and the scan runs once it connects.
     */
    public void scanPhoto(final String imageFileName) {

        if (msConn != null)
            msConn.disconnect();

        msConn = new MediaScannerConnection(this,new MediaScannerConnection.MediaScannerConnectionClient() {
            public void onMediaScannerConnected() {
                try {
                    // scanFile throws IllegalStateException when the connection is not open; that
                    // case is caught and only logged past.
                    msConn.scanFile(imageFileName, null);
                }catch (IllegalStateException ilsState)
                {

                }
                Log.i("msClient obj", "connection established");
            }
            public void onScanCompleted(String path, Uri uri) {
                // Disconnects after the single scan, so each connection handles one file.
                msConn.disconnect();
                Log.i("msClient obj", "scan completed");
            }
        });
        msConn.connect();
    }

    /**
     * Decodes an asset into a bitmap, returning null when the asset cannot be opened or decoded;
     * the stream is always closed.
     */
    public static Bitmap getBitmapFromAsset(Context context, String strName) {
        AssetManager assetManager = context.getAssets();
        Bitmap bitmap = null;
        try (InputStream istr = assetManager.open(strName)) {
            bitmap = BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
        }

        return bitmap;
    }

    /**
     * Sticker CutViews currently tracked; added in addStickerView and addCutOutView, removed in
     * the sticker delete handler.
     */
    private ArrayList<View> mViews;
    /**
     * Static, so the selected text view is shared across screens; every selection change here
     * takes it out of edit mode.
     */
    public static BubbleTextView mCurrentEditTextView;
    /**
     * Static current selection among the CutViews; setCurrentEdit and the onEdit handlers keep
     * exactly one of them in edit mode.
     */
    public static CutView mCurrentView;
    /**
     * Static flag read and cleared in onResume, telling this screen a text image is waiting on
     * external storage.
     */
    public static boolean isTextOK = false;

    /**
     * Adds a CutView directly to the canvas rather than the sticker layer, so it draws above the
     * cut-out image; its delete action only shows a toast.
     */
    private void addCutOutView(Bitmap b) {
        final CutView mCutView;
        mCutView = new CutView(this);
        mCutView.setImageBitmap(b);

        mCutView.setOperationListener(new CutView.OperationListener() {
            @Override
            public void onDeleteClick() {
                Toast.makeText(getApplicationContext(), "Not me >.<", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEdit(CutView cutView) {
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
                // Moves edit mode from the previous selection to the tapped view, after first
                // clearing any selected text view.
                InsertBackgroundActivity.mCurrentView.setInEdit(false);
                InsertBackgroundActivity.mCurrentView = cutView;
                InsertBackgroundActivity.mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(CutView cutView) {
                // Adds a new sticker with the same bitmap to the sticker layer, so it lands in
                // frameLayoutAnimation rather than beside this view.
                addStickerView(b);
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Added after imageViewCutOut, so it draws over every earlier layer.
        frameLayoutSticker.addView(mCutView, lp);
        mViews.add(mCutView);
        setCurrentEdit(mCutView);
    }

    /**
     * Places a bitmap on the sticker layer as a movable CutView, records it in mViews and makes it
     * the selected view.
     */
    private void addStickerView(Bitmap b) {
        final CutView stickerView;
        stickerView = new CutView(this);
        stickerView.setImageBitmap(b);
        stickerView.setOperationListener(new CutView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Removes the view from both the tracking list and the sticker layer.
                mViews.remove(stickerView);
                frameLayoutAnimation.removeView(stickerView);
            }

            @Override
            public void onEdit(CutView cutView) {
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
                InsertBackgroundActivity.mCurrentView.setInEdit(false);
                InsertBackgroundActivity.mCurrentView = cutView;
                InsertBackgroundActivity.mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(CutView cutView) {
                // Adds a duplicate sticker with the same bitmap, which becomes the new selection
                // on top of the layer.
                addStickerView(b);
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayoutAnimation.addView(stickerView, lp);
        mViews.add(stickerView);
        // New stickers are always selected on creation, so exactly one CutView is in edit mode
        // afterwards.
        setCurrentEdit(stickerView);
    }

    /**
     * Deselects the previous CutView and any text view, then selects this one; the null checks
     * cover the first call, when nothing is selected yet.
     */
    private void setCurrentEdit(CutView cutView) {
        if (InsertBackgroundActivity.mCurrentView != null) {
            InsertBackgroundActivity.mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
        InsertBackgroundActivity.mCurrentView = cutView;
        cutView.setInEdit(true);
    }


    /**
     * Request code for the done screen, started from SaveThread after a plain save.
     */
    private static final int CODE_DONE = 2000;

    /**
     * Requests storage permissions only when write access is missing; the answer arrives
     * asynchronously, after onCreate goes on building the screen.
     */
    public static void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
        }
    }

}
