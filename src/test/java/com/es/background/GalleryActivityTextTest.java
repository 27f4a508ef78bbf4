/*
 * Robolectric tests drive the real path from Intro's Text button into GalleryActivityText against
 * a fake media store registered under the "media" authority that MediaStore URIs use. Each row
 * points at a real JPEG on disk, so deleting a file tests how the gallery treats rows whose file
 * is gone. Helpers open the gallery, wait for its adapters, and tap albums and photos by reaching
 * into its view tree by child index, so any change to that layout order must be mirrored here.
 * Tests call Host.grantStorage before opening, except the refusal test, which answers the request
 * itself.
 */
package com.es.background;

import static android.provider.MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
import static android.provider.MediaStore.Images.Media.BUCKET_ID;
import static android.provider.MediaStore.Images.Media.DATA;
import static android.provider.MediaStore.Images.Media.DATE_ADDED;
import static android.provider.MediaStore.Images.Media.DISPLAY_NAME;
import static android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
import static android.provider.MediaStore.Images.Media._ID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.es.background.selectphoto.helpers.HelperActivity;
import com.es.background.selectphoto.model.Album;
import com.es.background.selectphoto.model.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTextTest {

    /** The device's media store: image rows over real files. */
    public static class Media extends ContentProvider {
        /**
         * Gives the layout of every row array; query maps each projected column to its index here,
         * so a projection may name only these six.
         */
        static final List<String> COLUMNS = Arrays.asList(_ID, BUCKET_ID, BUCKET_DISPLAY_NAME, DATA, DISPLAY_NAME, DATE_ADDED);
        final List<Object[]> rows = new ArrayList<>();
        /**
         * Lets the refusal test prove nothing was loaded.
         */
        int queries;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            queries++;
            // Sorting is ascending by date only when sort is exactly DATE_ADDED; otherwise rows
            // keep insertion order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // No selection returns every row, the bucket selection keeps rows whose bucket name
            // equals args[0], and any other selection matches nothing.
            rows.stream().filter(r -> selection == null || (BUCKET_DISPLAY_NAME + " =?").equals(selection) && r[2].equals(args[0]))
                    .sorted(DATE_ADDED.equals(sort) ? Comparator.comparing(r -> (Long) r[5]) : (r, s) -> 0)
                    .forEach(r -> cursor.addRow(Arrays.stream(projection).map(c -> r[COLUMNS.indexOf(c)]).toArray()));
            return cursor;
        }

        public boolean onCreate() {
            return true;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Media media;
    private GalleryActivityText gallery;

    @Before
    public void setUp() {
        // A fresh provider per test, so the rows and the query count start empty.
        media = Robolectric.setupContentProvider(Media.class, "media");
    }

    private File photo(long id, String bucket, long dateAdded) throws Exception {
        // Files are named bucket plus id, e.g. Camera2.jpg, which the tests match by suffix.
        File file = Host.photo(bucket + id + ".jpg", 40, 30);
        // The bucket id comes from the name's hash, so photos sharing a bucket name share an id.
        media.rows.add(new Object[]{id, (long) bucket.hashCode(), bucket, file.getPath(), file.getName(), dateAdded});
        return file;
    }

    /** Intro's Text button, then the gallery it starts. */
    private static ActivityController<GalleryActivityText> open() {
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        ((ViewGroup) ((ViewGroup) intro.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        return Robolectric.buildActivity(GalleryActivityText.class, shadowOf(intro).getNextStartedActivity()).setup();
    }

    private static ListView albums(GalleryActivityText gallery) throws Exception {
        ListView list = (ListView) gallery.layoutListView.getChildAt(0);
        // The adapter may be set after setup returns, so this waits for it before items are read.
        Host.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static String album(ListView list, int position) {
        Album album = (Album) list.getItemAtPosition(position);
        return album.name + " " + album.cover;
    }

    private static GridView tapAlbum(GalleryActivityText gallery, int position) throws Exception {
        ListView list = albums(gallery);
        list.performItemClick(list.getChildAt(position), position, position);
        // The grid sits in child 3 of the gallery's root, the same root that holds the album list.
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) gallery.layoutListView.getParent()).getChildAt(3)).getChildAt(0);
        Host.waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    private static String path(GridView grid, int position) {
        return ((Image) grid.getItemAtPosition(position)).path;
    }

    private GridView cameraAlbum() throws Exception {
        // Fixture: Screens holds photo 1 at date 200, and Camera holds photo 2 at 300 and photo 3
        // at 100.
        photo(1, "Screens", 200);
        photo(2, "Camera", 300);
        photo(3, "Camera", 100);
        Host.grantStorage();
        gallery = open().get();
        return tapAlbum(gallery, 0);
    }

    @Test
    public void albumsShowOneRowPerBucketWithTheNewestAsCover() throws Exception {
        File shot = photo(1, "Screens", 200);
        File newest = photo(2, "Camera", 300);
        photo(3, "Camera", 100);
        Host.grantStorage();
        ListView list = albums(open().get());
        assertEquals(2, list.getCount());
        // Camera's cover is photo 2, its newest by date (300 over 100), and Camera is listed
        // before Screens.
        assertEquals("Camera " + newest, album(list, 0));
        assertEquals("Screens " + shot, album(list, 1));
        // The row's text view, child 1, shows the album name.
        assertEquals("Camera", ((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(1)).getText().toString());
    }

    @Test
    public void tappedAlbumShowsItsImagesNewestFirst() throws Exception {
        GridView grid = cameraAlbum();
        assertEquals(2, grid.getCount());
        // Newest first: photo 2 (300) before photo 3 (100).
        assertTrue(path(grid, 0).endsWith("Camera2.jpg"));
        assertTrue(path(grid, 1).endsWith("Camera3.jpg"));
        assertEquals("Camera", gallery.titleText.getText().toString());
        assertEquals(View.INVISIBLE, gallery.layoutListView.getVisibility());
        assertTrue(grid.isShown());
    }

    @Test
    public void mediaChangeRefillsTheListsOnTheMainThreadOnly() throws Exception {
        GridView grid = cameraAlbum();
        ListView list = albums(gallery);
        photo(4, "Camera", 400);
        photo(5, "Downloads", 500);
        for (String observer : new String[]{"observerAlbum", "observer_image"}) {
            // Fires both observers by field name, as a media store change would.
            ReflectionHelpers.<ContentObserver>getField(gallery, observer).onChange(false, EXTERNAL_CONTENT_URI);
        }
        // Joining the load threads makes sure their queries are done before the checks.
        ReflectionHelpers.<Thread>getField(gallery, "threadAlbum").join();
        ReflectionHelpers.<Thread>getField(gallery, "thread_image").join();
        // Still the old counts after the threads end: results reach the adapters only through the
        // main looper.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, grid.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, Downloads adds a third album and photo 4 becomes Camera's newest image.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(3, grid.getAdapter().getCount());
        assertTrue(path(grid, 0).endsWith("Camera4.jpg"));
    }

    @Test
    public void tappedPhotoOpensTheTextEditorUnlessItsFileIsGone() throws Exception {
        GridView grid = cameraAlbum();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(InsertBackgroundActivityText.class.getName(), next.getComponent().getClassName());
        // The tapped photo's path travels as the linkimage extra.
        assertEquals(path(grid, 0), next.getStringExtra("linkimage"));
        assertTrue(new File(path(grid, 1)).delete());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // getNextStartedActivity consumed the first start, so null here means the tap on a deleted
        // file started nothing.
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertEquals("Can't select photo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backGoesFromGridToAlbumsToIntroAndTheIconCloses() throws Exception {
        GridView grid = cameraAlbum();
        // The first back leaves the grid for the album list without leaving the activity.
        gallery.onBackPressed();
        assertTrue(gallery.layoutListView.isShown());
        assertFalse(grid.isShown());
        assertEquals("Select Photo", gallery.titleText.getText().toString());
        assertNull(shadowOf(gallery).getNextStartedActivity());
        gallery.onBackPressed();
        Intent intro = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intro.class.getName(), intro.getComponent().getClassName());
        // The second back starts Intro as a new, cleared task without finishing the gallery.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intro.getFlags());
        assertFalse(gallery.isFinishing());
        ((ViewGroup) gallery.titleText.getParent()).getChildAt(1).performClick();
        // Only the tap on the title bar's second child, just above, finishes it.
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void refusedPermissionLoadsNothingAndSaysWhy() throws Exception {
        photo(1, "Camera", 100);
        ActivityController<GalleryActivityText> controller = open();
        GalleryActivityText gallery = controller.get();
        // Without grantStorage, opening the gallery requests permission.
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(HelperActivity.REQUEST_STORAGE, request.requestCode);
        ViewGroup root = (ViewGroup) gallery.layoutListView.getParent();
        int children = root.getChildCount();
        // Two refusals in a row check that the message is added once, not once per refusal.
        for (int i = 0; i < 2; i++) {
            gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED});
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Idling and stopping give any late load a chance to query, so zero queries shows none was
        // started.
        controller.pause().stop();
        assertEquals(0, media.queries);
        assertEquals(children + 1, root.getChildCount());
        TextView message = (TextView) root.getChildAt(children);
        assertEquals("Storage permission is needed to show photos", message.getText().toString());
    }

    @Test
    public void goneFilesAreSkippedAndTheCoverFallsToTheNextNewest() throws Exception {
        File older = photo(1, "Camera", 100);
        // Photo 2, Camera's newest, and photo 3, the only Screens photo, lose their files.
        assertTrue(photo(2, "Camera", 300).delete());
        assertTrue(photo(3, "Screens", 200).delete());
        Host.grantStorage();
        GalleryActivityText gallery = open().get();
        ListView list = albums(gallery);
        // Screens disappears because none of its files exist, and Camera's cover falls to photo 1.
        assertEquals(1, list.getCount());
        assertEquals("Camera " + older, album(list, 0));
        GridView grid = tapAlbum(gallery, 0);
        assertEquals(1, grid.getCount());
        assertEquals(older.getPath(), path(grid, 0));
    }
}
