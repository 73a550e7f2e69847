/*
 * Robolectric tests that drive the gallery screen as a user would and check what it shows and
 * starts. Each test begins from a freshly built screen. The helpers long-press cells, pick
 * context-menu items and idle the main looper so that posted work runs. assertShows waits for the
 * asynchronous image load to finish, then compares decoded pixels. The tests cover the grid size
 * and columns, reuse of cached images, opening a photo, the menu, the storage-permission flow,
 * setting the wallpaper and sharing through FileAssetProvider.
 */
package com.cyrivel.wallpapers.desert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyrivel.wallpapers.desert.provider.FileAssetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class Gallery98853Test {
    /**
     * The asset folder for both thumbnails and full photos; the file names from the string arrays
     * are appended to it.
     */
    private static final String FOLDER = "Gallery98853/gallery_0/";
    /**
     * The one permission the wallpaper flow asks for; tests grant it, deny it or leave it
     * ungranted.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Gallery98853 activity;
    private RecyclerView recycler;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the grid is already laid out when a test
        // begins.
        activity = Robolectric.buildActivity(Gallery98853.class).setup().get();
        recycler = activity.findViewById(R.id.recycler);
    }

    @Test
    public void opensWithGridOfThumbnails() throws Exception {
        assertEquals("Desert Wallpapers", activity.getTitle().toString());
        String[] thumbs = activity.getResources().getStringArray(R.array.Gallery98853_photo_index_files);
        // Every thumbnail must be a laid-out child at once, so the default screen fits them all.
        assertEquals(thumbs.length, recycler.getChildCount());
        for (int i = 0; i < thumbs.length; i++) {
            assertShows(FOLDER + thumbs[i], thumbnail(i));
        }
    }

    @Test
    public void columnsFillTheScreenWidth() {
        // Default 320x470 screen: cells of min(106, 156) leave 320 - 3 * 106 px, so a fourth column.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // Four columns across 320 px give each cell 320 / 4 = 80 px.
        assertEquals(80, thumbnail(0).getLayoutParams().width);

        // The new qualifiers apply only to activities built afterwards, so the screen is rebuilt.
        RuntimeEnvironment.setQualifiers("w1080dp-h1920dp");
        activity = Robolectric.buildActivity(Gallery98853.class).setup().get();
        recycler = activity.findViewById(R.id.recycler);
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // At this width three columns fill 1080 px, or 360 px per cell.
        assertEquals(360, thumbnail(0).getLayoutParams().width);
    }

    @Test
    public void secondBindOfLoadedPathComesFromCache() throws Exception {
        // Waiting for the first load puts dune_thumb.jpg into ImageCache.
        assertShows(FOLDER + "dune_thumb.jpg", thumbnail(0));
        RecyclerView.ViewHolder holder = recycler.getAdapter().onCreateViewHolder(recycler, 0);
        // This bind finds the path cached, so loadImage starts no task and the drawable is set at
        // once.
        recycler.getAdapter().onBindViewHolder(holder, 0);
        ImageView again = holder.itemView.findViewById(R.id.thumbnail);
        // The same BitmapDrawable object comes back from the cache, so no second decode took
        // place.
        assertEquals(thumbnail(0).getDrawable(), again.getDrawable());
        // A null tag means no load is pending for this view.
        assertNull(again.getTag());
    }

    @Test
    public void tapOpensThatPhoto() throws Exception {
        recycler.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery98853_Content.class.getName(), intent.getComponent().getClassName());
        // The intent carries the tapped cell's position, which the content screen reads as
        // index_position.
        assertEquals(1, intent.getIntExtra("index_position", -1));

        Gallery98853_Content content = Robolectric.buildActivity(Gallery98853_Content.class, intent).setup().get();
        ViewGroup frame = content.findViewById(android.R.id.content);
        // Position 1 of Gallery98853_photo_files is expected to be mesa.jpg, and the content
        // screen's ImageView is the only child of its content frame.
        assertShows(FOLDER + "mesa.jpg", (ImageView) frame.getChildAt(0));
    }

    @Test
    public void longPressShowsMenuWithPositionIds() {
        AlertDialog menu = longPress(2);
        assertEquals("Photo", shadowOf(menu).getTitle().toString());
        ListView items = menu.getListView();
        assertEquals(2, items.getAdapter().getCount());
        MenuItem wallpaper = (MenuItem) items.getAdapter().getItem(0);
        MenuItem share = (MenuItem) items.getAdapter().getItem(1);
        assertEquals("Set as wallpaper", wallpaper.getTitle().toString());
        assertEquals("Share", share.getTitle().toString());
        // Both items take the cell's position as their id, here 2.
        assertEquals(2, wallpaper.getItemId());
        assertEquals(2, share.getItemId());
    }

    @Test
    public void setAsWallpaperCopiesEachPhotoAndOpensChooser() throws Exception {
        // With the permission granted, no request interrupts the flow.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Desert Wallpapers");
        // The second copy in the same folder is expected to be wallpaper1.jpg, so the first file
        // is kept.
        String[] files = {"wallpaper.jpg", "wallpaper1.jpg"};
        String[] assets = {"dune.jpg", "mesa.jpg"};
        for (int i = 0; i < 2; i++) {
            choose(i, 0);
            assertArrayEquals(asset(FOLDER + assets[i]), Files.readAllBytes(new File(folder, files[i]).toPath()));
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            // The chooser wraps an ATTACH_DATA intent whose data is a MediaStore image URI.
            Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
            assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        }
    }

    @Test
    public void onlyGrantedRequestContinues() {
        // Without the permission, choosing "Set as wallpaper" requests it with code 2.
        choose(0, 0);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        shadowOf(activity).clearNextStartedActivities();
        // A denial, and then an empty result, must each start nothing.
        activity.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Only a granted result carries on with the pending action and opens the chooser.
        activity.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void rationaleDialogRequestsOnlyOnPositive() {
        // With a rationale due, a dialog is shown before any request is made.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        choose(0, 0);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button closes the dialog and requests nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        choose(0, 0);
        dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void setsWallpaperDirectlyWhenNoChooserAndToastsOnlyForOwnSet() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // With this set, an intent that no activity resolves fails to start, so the screen sets
        // the wallpaper itself.
        shadowOf(activity.getApplication()).checkActivities(true);
        choose(1, 0);
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        byte[] mesa = asset(FOLDER + "mesa.jpg");
        // The wallpaper's pixels must match the decoded asset.
        assertTrue(BitmapFactory.decodeByteArray(mesa, 0, mesa.length).sameAs(wallpaper));

        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The first change broadcast after the screen's own set shows the toast.
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // A second broadcast shows no further toast, so the count stays at 1.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void shareSendsPhotoBytesThroughProvider() throws Exception {
        // Registers the provider under the authority that the share URI uses, so the resolver can
        // open it.
        Robolectric.setupContentProvider(FileAssetProvider.class, "com.cyrivel.wallpapers.desert.provider.FileAssetProvider");
        choose(2, 1);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            // The streamed bytes must equal the raw asset bytes, which come from openAssetFile.
            assertArrayEquals(asset(FOLDER + "oasis.jpg"), in.readAllBytes());
        }
    }

    private ImageView thumbnail(int position) {
        // Child i is taken to be position i, which holds while the grid is unscrolled.
        return recycler.getChildAt(position).findViewById(R.id.thumbnail);
    }

    /** Long-presses a cell and returns the context menu dialog. */
    private AlertDialog longPress(int position) {
        recycler.getChildAt(position).performLongClick();
        // The menu dialog is shown through the main looper, so it must be idled first.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Chooses a context menu item of a cell, as the user would. */
    private void choose(int position, int item) {
        shadowOf(longPress(position).getListView()).performItemClick(item);
        // Idling lets the chosen item's work run before the test checks its results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private byte[] asset(String path) throws Exception {
        try (InputStream in = activity.getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    /** Waits for the view to show the asset's image, decoded. */
    private void assertShows(String path, ImageView view) throws Exception {
        // Gives the background decode up to 5 seconds.
        long end = System.currentTimeMillis() + 5000;
        while (view.getDrawable() == null && System.currentTimeMillis() < end) {
            // The sleep lets the thread pool decode, and idling runs onPostExecute on the main
            // looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        byte[] bytes = asset(path);
        Bitmap expected = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Pixels are compared rather than bytes; if the wait ran out, the drawable is still null
        // and the assertion fails.
        assertTrue(expected.sameAs(((BitmapDrawable) view.getDrawable()).getBitmap()));
    }
}
