/*
 * Lists the device's image albums and, once one is tapped, shows that album's images in a
 * three-column grid; tapping an image starts InsertBackgroundActivityText with its path. Albums
 * and images each have their own loader: a background thread queries the media store, walks the
 * rows newest first and posts them to a main-thread handler, which refills the shared list and
 * builds or refreshes the adapter. Both handlers and their content observers are created in
 * onStart and torn down in onStop, and permissionGranted uses isLoadImage to pick which loader to
 * start. Every view, including an ad banner that pushes the list and grid down once it loads, is
 * built in code from Intro.width and Intro.height. Helpers that decode the selected paths into
 * JPEG files in a temp folder sit alongside.
 */
package com.es.background;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.es.background.selectphoto.adapter.CustomAlbumSelectAdapter;
import com.es.background.selectphoto.adapter.CustomImageSelectAdapter;
import com.es.background.selectphoto.helpers.Constants;
import com.es.background.selectphoto.helpers.HelperActivity;
import com.es.background.selectphoto.model.Album;
import com.es.background.selectphoto.model.Image;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;

import static android.provider.MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
import static android.provider.MediaStore.Images.Media.BUCKET_ID;
import static android.provider.MediaStore.Images.Media.DATA;
import static android.provider.MediaStore.Images.Media.DISPLAY_NAME;
import static android.provider.MediaStore.Images.Media._ID;

public class GalleryActivityText extends HelperActivity {
    /**
     * The same list object is given to adapterAlbum, so it is only cleared and refilled on the
     * main thread and never replaced while the adapter uses it; onDestroy nulls it.
     */
    private ArrayList<Album> albums;
    private ListView listViewAlbum;
    private ProgressBar progressBar;
    private CustomAlbumSelectAdapter adapterAlbum;
    /**
     * At most one album loader runs at a time, because startThreadAlbum interrupts and joins the
     * previous thread before it starts the next.
     */
    private Thread threadAlbum;
    private Handler handlerAlbum;
    private ContentObserver observerAlbum;
    /**
     * Shared with adapter_Image, and also read by ImageLoaderRunnable so that selections survive a
     * reload.
     */
    private ArrayList<Image> images;

    private GridView gridView_Image;
    private CustomImageSelectAdapter adapter_Image;
    private Thread thread_image;
    private Handler handler_image;
    private ContentObserver observer_image;
    private ActionMode actionMode_image;
    private int countSelected_image;

    /**
     * The loaders read columns by their index in this array, so the order bucket id, bucket name,
     * file path must not change.
     */
    private final String[] projectionAlbum = new String[]{BUCKET_ID, BUCKET_DISPLAY_NAME, DATA};
    private final String[] projection_Image = new String[]{_ID, DISPLAY_NAME, DATA};
    /**
     * The bucket display name of the tapped album, passed as the only selection argument of the
     * image query.
     */
    private String album;
    /**
     * False while albums are being shown and true after an album is tapped; permissionGranted uses
     * it to choose which handler gets the start message.
     */
    public boolean isLoadImage = false;
    private FrameLayout layoutRoot, layoutImageGrid;
    FrameLayout layoutListView;
    TextView titleText, titleLoad;
    /**
     * Static, so it is shared by every instance and outlives the activity; onCreate clears it, and
     * copyFile, CopyFile, calculationDuration and the remove buttons read or change it.
     */
    public static ArrayList<String> listSelectPath = new ArrayList<String>();
    LinearLayout layoutContainImageSelect;
    TextView numberSelectText;
    int currentEditImage = 0;

    /**
     * Extra key and request code that onActivityResult checks.
     */
    final String KEY_INDEX_NAME = "index_name";
    final int SELECT_PHOTO_SAVE = 1;
    ProgressDialog progressStatus;
    /**
     * Written only by calculationDuration.
     */
    float duration_frame = 1;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_album_select);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }

        layoutRoot = findViewById(R.id.layout_album_select);

        // Defaults to 10 when the extra is absent and is kept in Constants.limit for other
        // screens.
        int limit = intent.getIntExtra("limit", 10);
        Constants.limit = limit;


        progressBar = findViewById(R.id.progress_bar_album_select);
        setView(findViewById(R.id.layout_album_select));
        // The no-argument setView adds every view to layoutRoot, so layoutRoot has to be found
        // before it runs.
        setView();
        setView(layoutRoot);
        // Empties the static selection so picks from an earlier visit do not carry over.
        GalleryActivityText.listSelectPath.clear();
        resetFile();
    }

    /**
     * Deletes the temp data folder through Util.deleteDir; any exception is caught and ignored, so
     * a missing folder or a failed delete passes silently.
     */
    public void resetFile() {
        try {
            File mFolder = new File(AppUtil.getPath_DataTemp());
            Util.deleteDir(mFolder);
        } catch (Exception e) {
        }// end try...catch
    }// end function resetFile

    /**
     * To load image
     */
    public void initLoadImage() {
        // Message codes shared by both handlers: 1001 starts a load, 2001 hides the view while the
        // first load runs, 2002 carries the loaded rows, and 2005 means the query returned no
        // cursor.
        handler_image = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2001:
                        // Only the grid is hidden here; the progress bar is left as it is.
                        gridView_Image.setVisibility(View.INVISIBLE);
                        break;

                    case 2002:
                        // The loader hands its rows over in obj and they are copied into the
                        // shared images list here, on the main thread. The first result builds
                        // the adapter over that list; later results only notify it.
                        images.clear();
                        images.addAll((ArrayList<Image>) msg.obj);
                        if (adapter_Image == null) {

                            // Thumbnail size is 30% of Intro.width, for example 324 px when the
                            // width is 1080.
                            adapter_Image = new CustomImageSelectAdapter(getApplicationContext(), images, (int) (Intro.width * 0.3));
                            gridView_Image.setAdapter(adapter_Image);
                            // The first result also reveals the grid and runs orientationBasedUI,
                            // because cell sizes can only be set once the adapter exists.
                            progressBar.setVisibility(View.INVISIBLE);
                            gridView_Image.setVisibility(View.VISIBLE);
                            orientationBasedUI(getResources().getConfiguration().orientation);
                        } else {
                            adapter_Image.notifyDataSetChanged();


                            if (actionMode_image != null) {
                                countSelected_image = msg.arg1;
                                actionMode_image.setTitle(countSelected_image + " " + getString(R.string.selected));
                            }
                        }
                        break;

                    // With no cursor the spinner stops and the grid keeps whatever visibility it
                    // had.
                    case 2005:
                        progressBar.setVisibility(View.INVISIBLE);
                        break;

                    // Sent by permissionGranted; the load then runs on a new thread.
                    case 1001:
                        loadImages();
                        break;

                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        };
        // The observer is bound to handler_image, so onChange runs on the main thread, where
        // loadImages joins any running loader before it starts a new one; the main thread blocks
        // until that loader stops.
        observer_image = new ContentObserver(handler_image) {
            @Override
            public void onChange(boolean selfChange) {
                loadImages();
            }
        };
        // With notifyForDescendants false, only change notifications for this exact URI reach the
        // observer.
        getContentResolver().
                registerContentObserver(Images.Media.EXTERNAL_CONTENT_URI, false, observer_image);
    }

    /**
     * To Load album
     */
    public void initLoadAlbum() {
        // Resetting the flag means the next permission grant loads albums rather than images.
        isLoadImage = false;
        handlerAlbum = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2001:
                        // Only the first load shows the spinner, because the loader sends 2001
                        // only while adapterAlbum is null.
                        progressBar.setVisibility(View.VISIBLE);
                        listViewAlbum.setVisibility(View.INVISIBLE);
                        break;

                    case 2002:
                        // The loader hands its rows over in obj; the list the adapter draws from
                        // is refilled here, on the main thread.
                        albums.clear();
                        albums.addAll((ArrayList<Album>) msg.obj);
                        if (adapterAlbum == null) {
                            // new
                            adapterAlbum = new CustomAlbumSelectAdapter(getApplicationContext(), albums, convertDipToPixels(80));

                            listViewAlbum.setAdapter(adapterAlbum);
                            progressBar.setVisibility(View.INVISIBLE);
                            listViewAlbum.setVisibility(View.VISIBLE);
                            orientationBasedUI(getResources().getConfiguration().orientation);
                        } else {
                            adapterAlbum.notifyDataSetChanged();
                        }
                        break;

                    case 2005:
                        progressBar.setVisibility(View.INVISIBLE);
                        break;

                    case 1001:
                        loadAlbums();
                        break;

                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        };
        // This observer overrides the two-argument onChange, and like the image observer it runs
        // on its handler's thread, the main thread.
        observerAlbum = new ContentObserver(handlerAlbum) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                loadAlbums();
            }
        };
        getContentResolver().
                registerContentObserver(Images.Media.EXTERNAL_CONTENT_URI, false, observerAlbum);
    }

    /**
     * Both handlers must exist when this runs; onStart creates them before it calls
     * checkPermission.
     */
    @Override
    protected void permissionGranted() {
        if (!isLoadImage) {
            Message message = handlerAlbum.obtainMessage();
            message.what = 1001;
            message.sendToTarget();
        } else {
            Message message = handler_image.obtainMessage();
            message.what = 1001;
            message.sendToTarget();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both pipelines are rebuilt on every start because onStop nulls their handlers and
        // observers, and isLoadImage is cleared again so that a return to the activity begins with
        // albums.
        initLoadAlbum();
        initLoadImage();
        isLoadImage = false;
        checkPermission();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Loaders are joined first so they cannot post to a handler that is being removed;
        // sendMessageAlbum and sendMessageImage also drop messages once a handler is null.
        stopThreadAlbum();
        stopThreadImage();

        getContentResolver().
                unregisterContentObserver(observerAlbum);
        observerAlbum = null;

        getContentResolver().
                unregisterContentObserver(observer_image);
        observer_image = null;

        // Pending messages are cleared and the handlers nulled so that onStart builds fresh ones.
        if (handlerAlbum != null) {
            handlerAlbum.removeCallbacksAndMessages(null);
            handlerAlbum = null;
        }
        if (handler_image != null) {
            handler_image.removeCallbacksAndMessages(null);
            handler_image = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        albums = null;
        // Adapters release their resources and item listeners are cleared so the views stop
        // referring back to this activity.
        if (adapterAlbum != null) adapterAlbum.releaseResources();
        listViewAlbum.setOnItemClickListener(null);

        images = null;
        if (adapter_Image != null) adapter_Image.releaseResources();
        gridView_Image.setOnItemClickListener(null);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientationBasedUI(newConfig.orientation);
    }

    /**
     * The orientation argument is not read; sizes come from the current display metrics and
     * Intro.width.
     */
    private void orientationBasedUI(int orientation) {
        final WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        if (adapterAlbum != null) {
            // An album thumbnail is a quarter of the screen width, for example 270 px on a 1080 px
            // wide display.
            int size = metrics.widthPixels / 4;
            adapterAlbum.setLayoutParams(size);
        }

        if (adapter_Image != null) {
            // Image cells use (Intro.width - Intro.width / 3.2) / 3: with a width of 1080 that is
            // 1080 - 337.5 = 742.5, truncated to 742, then 742 / 3 = 247 px.
            int size = ((int) (Intro.width - Intro.width / 3.2)) / 3;
            adapter_Image.setLayoutParams(size);
        }

        if (gridView_Image != null) {
            gridView_Image.setNumColumns(3);

        }
    }

    @Override
    public void onBackPressed() {
        // An invisible album list means the grid is showing, so back returns to the album list and
        // restores the title.
        if (layoutListView != null && layoutListView.getVisibility() == View.INVISIBLE) {
            layoutListView.setVisibility(View.VISIBLE);
            layoutImageGrid.setVisibility(View.INVISIBLE);
            titleText.setText("Select Photo");
        } else {
            // Otherwise Intro starts with NEW_TASK and CLEAR_TASK, which clears the current task
            // so that Intro becomes its root.
            Intent intent = new Intent(this, Intro.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

    }

    /**
     * To Load albums
     */
    private void loadAlbums() {
        startThreadAlbum(new AlbumLoaderRunnable());
    }

    private void startThreadAlbum(Runnable runnable) {
        // Stopping first keeps a single writer for each list; the stop runs on the calling thread
        // and blocks until the old loader exits.
        stopThreadAlbum();
        threadAlbum = new Thread(runnable);
        threadAlbum.start();
    }

    private void stopThreadAlbum() {
        // Interruption is cooperative: the loader checks Thread.interrupted once per row, so join
        // can wait for a running query to return before the loader notices.
        if (threadAlbum == null || !threadAlbum.isAlive()) return;
        threadAlbum.interrupt();
        try {
            threadAlbum.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void sendMessageAlbum(int what) {
        sendMessageAlbum(what, null);
    }

    private void sendMessageAlbum(int what, Object obj) {
        // Returns quietly once onStop has nulled the handler, so a late loader's result is
        // dropped.
        if (handlerAlbum == null) return;
        Message message = handlerAlbum.obtainMessage();
        message.what = what;
        message.obj = obj;
        message.sendToTarget();
    }

    /**
     * Runs on its own thread, builds one Album for each bucket and posts the list to handlerAlbum.
     */
    private class AlbumLoaderRunnable implements Runnable {

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            // The placeholder state is requested only before the first adapter exists, so reloads
            // do not hide the list.
            if (adapterAlbum == null) {
                sendMessageAlbum(2001);
            }
            // Rows come back sorted by DATE_ADDED ascending, so walking from the last row to the
            // first visits the newest images first.
            Cursor cursor = getApplicationContext().getContentResolver().query(
                    Images.Media.EXTERNAL_CONTENT_URI,
                    projectionAlbum,
                    null,
                    null,
                    Images.Media.DATE_ADDED);

            if (cursor == null) {
                sendMessageAlbum(2005);
                return;
            }

            // The row count is only an upper bound on capacity, since each bucket yields at most
            // one album.
            ArrayList<Album> temp = new ArrayList<>(cursor.getCount());
            HashSet<Long> albumSet = new HashSet<>();
            File file;
            if (cursor.moveToLast()) {
                do {
                    // An interrupt from stopThreadAlbum closes the cursor and returns before
                    // any rows are handed over.
                    if (Thread.interrupted()) {
                        cursor.close();
                        return;
                    }
                    long albumId = cursor.getLong(cursor.getColumnIndex(projectionAlbum[0]));
                    String albumName = cursor.getString(cursor.getColumnIndex(projectionAlbum[1]));
                    String albumCoverPath = cursor.getString(cursor.getColumnIndex(projectionAlbum[2]));

                    // The first row of a bucket whose file exists becomes its cover: if the newest
                    // file of a bucket is missing, the bucket id is not yet recorded, so the next
                    // older row is tried.
                    if (!albumSet.contains(albumId)) {
                        file = new File(albumCoverPath);
                        if (file.exists()) {
                            temp.add(new Album(albumName, albumCoverPath));
                            albumSet.add(albumId);
                        }
                    }
                } while (cursor.moveToPrevious());
            }

            cursor.close();

            // Creates the list if it is null so the 2002 handler has one to refill.
            if (albums == null) {
                albums = new ArrayList<Album>();
            }
            // The adapter holds this same list, so it is refilled in place by the 2002 message on
            // the main thread, never here on the loader thread.
            sendMessageAlbum(2002, temp);
        }


    }

    /**
     * Builds a top bar whose height is Intro.width * 200 / 1440 (150 px when the width is 1080),
     * plus two frames of the same size placed under it for the album list and the image grid, and
     * an ad banner; only one of the two frames is visible at a time.
     */
    protected void setView() {

        FrameLayout layoutBannerTop = new FrameLayout(getApplicationContext());
        FrameLayout.LayoutParams layoutParams_layoutBannerTop = new FrameLayout.LayoutParams(Intro.width,
                Intro.width * 200 / 1440);
        layoutParams_layoutBannerTop.gravity = Gravity.TOP;
        layoutBannerTop.setLayoutParams(layoutParams_layoutBannerTop);
        layoutRoot.addView(layoutBannerTop);

        ImageView imageViewBackTop = new ImageView(this);
        imageViewBackTop.setLayoutParams(layoutParams_layoutBannerTop);

        Glide.with(this).load(Uri.parse("file:///android_asset/icon/image_top_list.png")).into(imageViewBackTop);
        layoutBannerTop.addView(imageViewBackTop);

        // The back icon finishes the activity directly, unlike the hardware back key, which goes
        // to the album list or to Intro.
        ImageView iconBack = Util.createImageViewLeft(getApplicationContext(), (int) (Intro.width * 0.03), 0, (int) (Intro.height * 0.03), (int) (Intro.height * 0.03));

        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_back_black.png")).into(iconBack);
        layoutBannerTop.addView(iconBack);
        iconBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleText = Util.createTextViewCENTERLEFT(this, (int) (Intro.height * 0.07), 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleText.setTextColor(Color.parseColor("#444444"));
        titleText.setText("Select Photo");
        layoutBannerTop.addView(titleText);

        layoutListView = new FrameLayout(this);
        FrameLayout.LayoutParams layoutParams_layoutListView = new FrameLayout.LayoutParams(Intro.width,
                Intro.height - Intro.width * 200 / 1440
        );
        layoutParams_layoutListView.gravity = Gravity.TOP | Gravity.LEFT;

        layoutParams_layoutListView.topMargin = Intro.width * 200 / 1440;
        layoutListView.setLayoutParams(layoutParams_layoutListView);
        layoutRoot.addView(layoutListView);

        listViewAlbum = new ListView(getApplicationContext());

        // Sets the album name and isLoadImage before LoadImage, whose permission check makes
        // permissionGranted post the start message to the image handler.
        listViewAlbum.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                album = albums.get(position).name;
                isLoadImage = true;
                // A null bucket name leaves the album list on screen even though isLoadImage is
                // already true.
                if (album != null) {
                    layoutListView.setVisibility(View.INVISIBLE);
                    layoutImageGrid.setVisibility(View.VISIBLE);
                    titleText.setText(album);
                    LoadImage();
                }

            }
        });
        listViewAlbum.setVerticalScrollBarEnabled(false);
        listViewAlbum.setDividerHeight(0);

        FrameLayout.LayoutParams layoutParams_listViewAlbum = new FrameLayout.LayoutParams(Intro.width,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams_listViewAlbum.gravity = Gravity.TOP;
        listViewAlbum.setLayoutParams(layoutParams_listViewAlbum);
        layoutListView.addView(listViewAlbum);

        //gridView_Image
        layoutImageGrid = new FrameLayout(getApplicationContext());
        FrameLayout.LayoutParams layoutParams_layoutImageGrid = new FrameLayout.LayoutParams(Intro.width,
                Intro.height - Intro.width * 200 / 1440
        );
        layoutParams_layoutImageGrid.gravity = Gravity.TOP | Gravity.LEFT;

        layoutParams_layoutImageGrid.topMargin = Intro.width * 200 / 1440;
        layoutImageGrid.setLayoutParams(layoutParams_layoutImageGrid);
        layoutRoot.addView(layoutImageGrid);

        gridView_Image = new GridView(this);
        FrameLayout.LayoutParams layoutParams_gridView_Image = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams_gridView_Image.gravity = Gravity.TOP | Gravity.LEFT;

        gridView_Image.setLayoutParams(layoutParams_gridView_Image);
        layoutImageGrid.addView(gridView_Image);
        // The grid frame starts hidden, so the album list is what shows first.
        layoutImageGrid.setVisibility(View.INVISIBLE);

        gridView_Image.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Only a path that still exists on disk is passed on under the "linkimage"
                    // extra; a missing file or any exception, including one from images.get, shows
                    // the same toast.
                    if (Util.checkExistFile(images.get(position).path)) {
                        Intent intent = new Intent(GalleryActivityText.this, InsertBackgroundActivityText.class);
                        intent.putExtra("linkimage", images.get(position).path);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), "Can't select photo", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Can't select photo", Toast.LENGTH_SHORT).show();
                }

            }
        });
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AppConst.id_banner_admob);
        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // The banner sits directly under the top bar and covers the top of the list until
        // onAdLoaded moves the frames.
        adParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        adParams.topMargin = Intro.width * 200 / 1440;
        adView.setLayoutParams(adParams);

        layoutRoot.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("Ads", "onAdLoaded");

                // Move the album list and image grid below the loaded banner
                FrameLayout.LayoutParams layoutParams_layoutListView = new FrameLayout.LayoutParams(Intro.width,
                        Intro.height - Intro.width * 200 / 1440 - convertDipToPixels(AdSize.BANNER.getHeight()));
                layoutParams_layoutListView.gravity = Gravity.TOP | Gravity.LEFT;
                layoutParams_layoutListView.topMargin = Intro.width * 200 / 1440 + convertDipToPixels(AdSize.BANNER.getHeight());
                layoutListView.setLayoutParams(layoutParams_layoutListView);

                FrameLayout.LayoutParams layoutParams_layoutImageGrid = new FrameLayout.LayoutParams(Intro.width,
                        Intro.height - Intro.width * 200 / 1440 - convertDipToPixels(AdSize.BANNER.getHeight()));

                layoutParams_layoutImageGrid.gravity = Gravity.TOP | Gravity.LEFT;

                layoutParams_layoutImageGrid.topMargin = Intro.width * 200 / 1440 + convertDipToPixels(AdSize.BANNER.getHeight());
                layoutImageGrid.setLayoutParams(layoutParams_layoutImageGrid);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i("Ads", "onAdFailedToLoad");
            }

            @Override
            public void onAdOpened() {
                Log.i("Ads", "onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                Log.i("Ads", "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                Log.i("Ads", "onAdClosed");
            }
        });

    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 80 dp at density 1.33 gives 106.4
     * + 0.5 = 106.9, which becomes 106.
     */
    public int convertDipToPixels(float dips) {

        return (int) (dips * getResources().getDisplayMetrics().density + 0.5f);

    }


    /**
     * Decodes each selected path at a width capped at 1080 and saves the results as numbered temp
     * JPEGs starting at 1; the first failed decode dismisses any progress dialog and stops,
     * leaving the earlier files in place.
     */
    public void copyFile() {
        //copy File
        int widthReal = Intro.width;

        // A width of 1440 is lowered to 1080, while 720 is kept as it is.
        if (widthReal > 1080) widthReal = 1080;

        if (GalleryActivityText.listSelectPath != null) {
            for (int i = 0; i < GalleryActivityText.listSelectPath.size(); i++) {
                Bitmap tempBitmap = Util.getBitmapGallery(GalleryActivityText.listSelectPath.get(i), widthReal);
                if (tempBitmap == null) {
                    try {
                        if (progressStatus != null && progressStatus.isShowing())
                            progressStatus.dismiss();
                    } catch (final Exception e) {
                        // Handle or log or ignore
                    } finally {
                        progressStatus = null;
                    }
                    return;
                }
                savePhoto(tempBitmap, (i + 1));
            }// end for
        }
    }// end copyFile

    /**
     * Writes the file as basic, then the index, then AppConst.prefixImageJPG, in the temp image
     * folder, at JPEG quality 100, and asks the media scanner to pick it up.
     */
    public String savePhoto(Bitmap bm, int index) {

        AppUtil.createAllFolderIfNotExist();
        File folder = new File(AppUtil.getPath_ImageTemp());
        File myFile = new File(folder, "basic" + index + AppConst.prefixImageJPG);

        try (FileOutputStream out = new FileOutputStream(myFile)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            scanPhoto(myFile.toString());
            // The bitmap is recycled only after a successful write, so callers must not use it
            // afterwards; on failure it is left alone and an empty string is returned.
            Util.recycleBitmap(bm);
            return myFile.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }// end save photo

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both cases need the returned intent, so a null one ends handling early.
        if (data == null) return;
        switch (requestCode) {

            case SELECT_PHOTO_SAVE:
                if (resultCode == RESULT_OK) {
                    currentEditImage = data.getIntExtra(KEY_INDEX_NAME, 0);


                    if (currentEditImage != -2) {
                        GalleryActivityText.listSelectPath.size();
                    }// if is not cancel from ViewPhotoSelect

                }// end if
                break;

            // A successful result from request 2000 is passed back unchanged to whoever started
            // this activity, which then closes.
            case 2000:
                if (resultCode == RESULT_OK) {
                    if (data == null) return;
                    setResult(RESULT_OK, data);
                    finish();
                }

                break;


        }
    }// end onActivityResult

    /**
     * mkdir creates only the last folder level, so the parent path must already exist; unlike the
     * other savePhoto, this one neither scans nor recycles the bitmap.
     */
    public String savePhoto(Bitmap bm, String folder, String imgName) {
        File myFile = new File(folder);
        myFile.mkdir();

        File myImageFile = new File(myFile, imgName);

        try (FileOutputStream out = new FileOutputStream(myImageFile)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return myImageFile.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }// end save photo

    public String fromInt(int value) {
        return String.valueOf(value);
    }// end function fromInt

    public void scanPhoto(final String imageFileName) {

        // From KitKat on a single-file scan is broadcast; older releases get a MEDIA_MOUNTED
        // broadcast for the whole external storage root instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(imageFileName);
            Uri contentUri = Uri.fromFile(f);
            intent.setData(contentUri);
            this.sendBroadcast(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory()));
            this.sendBroadcast(intent);
        }
    }// end function scanPhoto

    /**
     * Calculation duration of a frame from the number of selected photos
     */
    public void calculationDuration() {
        // Up to 20 selected paths gives 1.5 and every larger count gives 1, for example 12 gives
        // 1.5 and 30 gives 1.
        duration_frame = 1;
        float duration = 1F;
        // calculation the duration
        if (GalleryActivityText.listSelectPath.size() <= 20) {
            duration = 1.5F;
        } else if (GalleryActivityText.listSelectPath.size() <= 50) {
            duration = 1F;
        }
        duration_frame = duration;
    }//end calculationDuration

    /**
     * Builds a thumbnail tile for a selected path: the tile is Intro.height * 0.13 square and the
     * image Intro.height * 0.12, for example 249 and 230 px when the height is 1920, with a remove
     * icon in the top-left corner. The parameters are LinearLayout ones because the tile is meant
     * for a LinearLayout parent.
     */
    public FrameLayout addImageSelect(String path) {
        FrameLayout frameLayout = new FrameLayout(getApplicationContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (Intro.height * 0.13),
                (int) (Intro.height * 0.13));
        layoutParams.gravity = Gravity.BOTTOM;
        frameLayout.setLayoutParams(layoutParams);

        final ImageView imageView = new ImageView(this);
        FrameLayout.LayoutParams layoutParams_imageView = new FrameLayout.LayoutParams((int) (Intro.height * 0.12),
                (int) (Intro.height * 0.12));
        layoutParams_imageView.gravity = Gravity.BOTTOM;
        imageView.setPadding(4, 4, 4, 4);
        imageView.setLayoutParams(layoutParams_imageView);
        frameLayout.addView(imageView);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(getApplicationContext()).load(path)
                .placeholder(R.drawable.image_placeholder)
                .centerCrop().into(imageView);

        final ImageView imageExit = new ImageView(getApplicationContext());
        FrameLayout.LayoutParams layoutParams_imageExit = new FrameLayout.LayoutParams((Intro.width / 20),
                (Intro.width / 20));
        layoutParams_imageExit.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams_imageExit.topMargin = Intro.width / 50;
        layoutParams_imageExit.leftMargin = (Intro.width / 100);
        imageExit.setLayoutParams(layoutParams_imageExit);
        imageExit.setBackgroundResource(R.drawable.icon_remove);
        frameLayout.addView(imageExit);

        imageExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the image and icon first lets the bitmap go before the tile is
                // detached; the click needs layoutContainImageSelect and numberSelectText to be
                // set.
                imageView.setBackground(null);
                imageView.setImageBitmap(null);
                imageExit.setBackgroundResource(0);
                layoutContainImageSelect.removeView(frameLayout);
                removeStringArray(GalleryActivityText.listSelectPath, path);
                numberSelectText.setText(GalleryActivityText.listSelectPath.size() + " Images");
            }
        });

        return frameLayout;
    }

    /**
     * Removes only the first item equal to the value, so a duplicate stays; breaking right after
     * the removal stops the loop before the iterator could throw a
     * ConcurrentModificationException. A null item in the list would throw on equals.
     */
    public void removeStringArray(ArrayList<String> listName, String value) {
        for (String item : listName) {

            if (item.equals(value)) {
                listName.remove(item);
                break;
            }
        }

    }

    /**
     * Sets the flag before the permission check so that permissionGranted starts the image loader.
     */
    public void LoadImage() {
        isLoadImage = true;
        checkPermission();
    }


    private void loadImages() {
        startThreadImage(new ImageLoaderRunnable());
    }

    private void startThreadImage(Runnable runnable) {
        // Same single-loader rule as the album thread: the old loader is interrupted and joined
        // before a new one starts.
        stopThreadImage();
        thread_image = new Thread(runnable);
        thread_image.start();
    }

    private void stopThreadImage() {
        if (thread_image == null || !thread_image.isAlive()) return;
        thread_image.interrupt();
        try {
            thread_image.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void sendMessageImage(int what) {
        sendMessageImage(what, 0, null);
    }

    /**
     * arg1 carries the selected count that the 2002 handler shows in the action mode title.
     */
    private void sendMessageImage(int what, int arg1, Object obj) {
        if (handler_image == null) return;
        Message message = handler_image.obtainMessage();
        message.what = what;
        message.arg1 = arg1;
        message.obj = obj;
        message.sendToTarget();
    }

    /**
     * Reloads the tapped album's images on a background thread, keeps the selection state of
     * images already marked, and posts the rows to handler_image.
     */
    private class ImageLoaderRunnable implements Runnable {

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            try {
                if (adapter_Image == null) {
                    sendMessageImage(2001);
                }

                // Retrieve selected images ids
                HashSet<Long> selectedImages = new HashSet<>();
                // Only images that are both selected and still on disk have their ids kept, so a
                // deleted file loses its selection after the reload.
                if (images != null) {
                    int count = images.size();
                    for (int i = 0; i < count; i++) {
                        Image tempImage = images.get(i);
                        File file = new File(tempImage.path);
                        if (file.exists() && tempImage.isSelected) selectedImages.add(tempImage.id);
                    }
                }

                // Filters by bucket display name, with rows in ascending DATE_ADDED order, so they
                // are walked from last to first, newest first.
                Cursor cursor = getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
                        projection_Image, BUCKET_DISPLAY_NAME + " =?",
                        new String[]{album}, Images.Media.DATE_ADDED);
                if (cursor == null) {
                    sendMessageImage(2005);
                    return;
                }

                ArrayList<Image> temp = new ArrayList<>(cursor.getCount());
                int selectedCount = 0;
                if (cursor.moveToLast()) {
                    do {
                        if (Thread.interrupted()) {
                            cursor.close();
                            return;
                        }

                        long id = cursor.getLong(cursor.getColumnIndex(projection_Image[0]));
                        String name = cursor.getString(cursor.getColumnIndex(projection_Image[1]));
                        String path = cursor.getString(cursor.getColumnIndex(projection_Image[2]));
                        boolean isSelected = selectedImages.contains(id);
                        // The count goes up before the existence check, so a selected row whose
                        // file has gone still counts toward arg1.
                        if (isSelected) selectedCount++;
                        File file = new File(path);
                        // Rows whose file is missing are dropped from the grid.
                        if (file.exists()) temp.add(new Image(id, name, path, isSelected));
                        file = null;
                    } while (cursor.moveToPrevious());
                }

                cursor.close();
                if (images == null) {
                    images = new ArrayList<Image>();
                }

                // The selected count travels in arg1 so the action mode title can be updated; the
                // rows travel in obj and replace the shared list on the main thread.
                sendMessageImage(2002, selectedCount, temp);
            } catch (Exception e) {
            }

        }
    }

    /**
     * Does the same decode and save as copyFile off the main thread and reports progress to
     * progressStatus when a dialog is set.
     */
    public class CopyFile extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            int widthReal = Intro.width;

            if (widthReal > 1080) widthReal = 1080;

            for (int i = 0; i < GalleryActivityText.listSelectPath.size(); i++) {
                // Progress is the zero-based index of the path about to be decoded; -1 is sent
                // once when a decode fails, just before the task stops.
                publishProgress(i);

                Bitmap tempBitmap = Util.getBitmapGallery(GalleryActivityText.listSelectPath.get(i), widthReal);
                if (tempBitmap == null) {
                    publishProgress(-1);
                    return null;
                }
                savePhoto(tempBitmap, (i + 1));
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (progressStatus == null) return;

            if (values[0] != -1) {
                // Shown as a one-based count, for example index 0 of 5 paths reads "1/5".
                progressStatus.setMessage((values[0] + 1) + "/" + GalleryActivityText.listSelectPath.size());
            } else {
                Toast.makeText(GalleryActivityText.this, "Can't pick phot", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Dismissing is wrapped in try because the dialog's window may no longer be attached,
            // and the field is cleared either way so later progress updates do nothing.
            try {
                if (progressStatus != null && progressStatus.isShowing())
                    progressStatus.dismiss();
            } catch (final Exception e) {
                // Handle or log or ignore
            } finally {
                progressStatus = null;
            }
        }
    }

}
