package com.cyrivel.wallpapers.desert;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery98853 extends AndromoActivity implements OnPhotoClickListener {
    /** Whether to enable the "set wallpaper" feature. */
    private static boolean canSetWallpaper = !DeviceFeatures.isWallpaperDisabled();

    /** Whether to enable the "share" feature. */
    private static boolean canShare = true;

    /** Settings helper. */
    private static AndromoActivity.SettingChecker settingsHelper = new AndromoActivity.SettingChecker();

    /** Photo index position; loaded in onCreate() while still unset. */
    int currentIndex = -1;
    private int selectedIndex = -1;

    /** The photo adapter for the gallery. */
    PhotoAdapter adapter;

    /** A request code for permissions. */
    int permissionRequestCode;

    /** The position waiting to be set as wallpaper while the storage permission is requested. */
    private int pendingPosition;

    /**
     * True from just before a direct WallpaperManager.setStream call until the change broadcast
     * arrives or the set fails.
     */
    private boolean wallpaperPending = false;

    /** A WallpaperSetReceiver that puts up a "Wallpaper set" toast message when the wallpaper is set. */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    protected RecyclerView recyclerView;

    /** The number of columns used to display photos. */
    private int columnCount = 0;

    /** The width of each column. */
    private int columnWidth = 0;

    private static final int GRID_LAYOUT = 1;
    private static final int LINEAR_LAYOUT = 0;
    private int layoutType = GRID_LAYOUT;
    protected RecyclerView.LayoutManager layoutManager;

    @Override
    protected final boolean isRootActivity() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery98853_activity_title);
    }

    @Override
    protected final boolean checkSetting() {
        return settingsHelper.check(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();
        AdLoader.load(this, this.findViewById(R.id.contentAdLayout));
    }

    /**
     * The BroadcastReceiver for setting the wallpaper.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The flag is set only just before this activity changes the wallpaper. Wallpaper
            // changes made elsewhere therefore show no toast, and each set shows at most one.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        // Registered once per instance here and unregistered in onDestroy; the two calls must stay
        // paired.
        registerReceiver(wallpaperReceiver, filter);

        // The field starts at -1, so the stored position is read only while it is still unset.
        if (currentIndex == -1) {
            currentIndex = PositionStore.getPosition(this);
        }

        initializeActivity();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Each cell is a third of the shorter screen side, then widened to fill the width
            // exactly. For 1000x1600: min(333, 533) = 333, so 1000 / 333 = 3 columns. Because 3 <
            // 3.003, this becomes 4 columns of 1000 / 4 = 250 px. For 1080x1920 it stays at 3
            // columns of 360 px.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;

            // Add a column when the integer division left part of the screen width uncovered.
            if (columnCount < (double) display.getWidth() / columnWidth) {
                columnCount++;
            }
            // Integer division can leave a few pixels unused at the right edge, e.g. 1001 / 4 =
            // 250 with 1 px left over.
            columnWidth = display.getWidth()/ columnCount;

            recyclerView.setHasFixedSize(true);
            switch(layoutType) {
                case (GRID_LAYOUT): layoutManager = new GridLayoutManager(this, columnCount); break;
                case (LINEAR_LAYOUT): layoutManager = new LinearLayoutManager(this); break;
                default: layoutManager = new LinearLayoutManager(this); break;
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, columnWidth, this);
            if (layoutType == GRID_LAYOUT) {
                // Spacing is added for the grid only; the linear layout gets none.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }

        AdLoader.load(this, this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Matches permissionRequestCode as set in onContextItemSelected.
            case 2:
                // A cancelled request delivers empty arrays, and a denial leaves pendingPosition
                // unused, so only an explicit grant continues.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaperFromAsset(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    /**
     * Saves an image to external storage and returns its file:// URI.
     *
     * @param position the position of the image to save
     * @param setWallpaper if true, the saved file is named "wallpaper"
     *
     * @return the saved image file URI, or null
     */
    private Uri saveWallpaperImage(int position, boolean setWallpaper) {
        String assetPath = getAssetPath(position);
        // Returns null when the array entry at this position is empty.
        if (assetPath != "") {
            return copyAssetContentToFile(assetPath, setWallpaper);
        } else {
            return null;
        }
    }

    /**
     * Obtains the {@link Uri} of the media store entry for a file.  If the file doesn't exist in the media store
     * but exists on the filesystem, it is added to the media store.  If the file isn't in the media store and
     * doesn't exist in the filesystem, returns null.
     *
     * @param context context to be used for retrieving the media store query helper
     * @param file the file being looked up in the media store
     * @return a Uri for the file in the media store's Images table
     */
    private static Uri getMediaStoreUri(Context context, File file) {
        // Look for an existing media store entry for this file
        ContentResolver resolver = context.getContentResolver();
        String filePathToImage = file.getAbsolutePath();
        // Matches on the DATA column holding the absolute path; the first matching row wins.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] {filePathToImage}, null);

        Uri result = null;

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            result = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePathToImage);
            result = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /** Builds a unique file URI in the given directory, with an incremented file name-- e.g. base.ext, base1.ext,
     * base2.ext, etc.
     * @param dirPath the path to the directory in which the file will be created
     * @param base the prefix of the file name
     * @param ext the suffix of the file name, including a dot (.)
     * @return a unique file path in the given directory
     */
    private static String buildUniqueFileUri(String dirPath, String base, String ext) {
        // Never returns the name of an existing file. With wallpaper.jpg and wallpaper1.jpg
        // present, the result ends in wallpaper2.jpg.
        String fileName = base + ext;
        int i = 0;
        File file = new File(dirPath, fileName);
        while (file.exists()) {
            i++;
            fileName = base + i + ext;
            file = new File(dirPath, fileName);
        }
        return "file://" + dirPath + File.separator + fileName;
    }
    /**
     * Copies an asset to external storage as a file.
     * @param assetPath the asset to copy
     * @param setWallpaper whether to name the copied file "wallpaper"
     * @return the Uri of the copied file, or null if the copy failed
     */
    private Uri copyAssetContentToFile(String assetPath, boolean setWallpaper) {
        Uri result = null;

        String fileExtension = "";
        String fileName = "";

        Uri assetUri = Uri.parse(assetPath);
        if (assetUri != null) {
            String assetFileName = assetUri.getLastPathSegment();
            // Attempt to figure out the file extension; otherwise, assume jpg
            fileExtension = assetFileName.substring(assetFileName.lastIndexOf("."));

            // With setWallpaper the base name is fixed, so repeated saves give wallpaper.png,
            // wallpaper1.png and so on. Otherwise the asset name, extension included, is the base,
            // e.g. dune.jpg becomes dune.jpg.jpg.
            if (setWallpaper) {
                if (assetFileName != null && !"".equals(assetFileName)) {
                    fileName = "wallpaper";
                    fileExtension = assetFileName.substring(assetFileName.lastIndexOf("."));
                } else {
                    fileName = "wallpaper";
                    fileExtension = ".jpg";
                }
            } else {
                if (assetFileName != null && !"".equals(assetFileName)) {
                    fileName = assetFileName;
                    fileExtension = assetFileName.substring(assetFileName.lastIndexOf("."));
                } else {
                    fileName = "image";
                    fileExtension = ".jpg";
                }
            }

            File pictureDirectory = null;
            // getExternalStoragePublicDirectory exists from API 8; the older branch builds the
            // same Pictures path by hand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                pictureDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Desert Wallpapers");
            } else {
                pictureDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Desert Wallpapers");
            }

            if (!pictureDirectory.exists()) {
                pictureDirectory.mkdirs();
            }

            String pictureDirectoryPath = pictureDirectory.getAbsolutePath();
            if (pictureDirectoryPath != null) {
                String outputFileUri = buildUniqueFileUri(pictureDirectoryPath, fileName, fileExtension);

                Uri dstUri = null;
                File dstFile = null;
                if (outputFileUri != null) {
                    dstUri = Uri.parse(outputFileUri);
                    if (dstUri != null) {
                        dstFile = new File(dstUri.getPath());
                        if (dstFile != null) {
                            // The result is assigned before the copy runs and cleared again if the
                            // copy throws.
                            result = Uri.parse(outputFileUri);
                        }
                    }
                }

                if (dstFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the package;
                        // otherwise it throws an IOException, which is caught below.
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), dstFile);

                        // Notify the gallery that a new file has been added to the gallery.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dstUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        result = null;
                    }
                }
            }
        }
        return result;
    }

    private static void copyAssetToFile(AssetFileDescriptor afd, File dstFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];

            int byteCount = 0;
            inputStream = new BufferedInputStream(afd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(dstFile));
            // read returns -1 at end of stream, and each write covers only the bytes read in that
            // pass.
            while ((byteCount = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, byteCount);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // Rethrown after logging so the caller sees the copy fail.
            throw ex;
        } finally {
            try {
                if (inputStream != null) {inputStream.close();}
                if (outputStream != null) {outputStream.close();}
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Returns the asset path to an image at the given index.
     *
     * @param index the position of the image to return
     *
     * @return the asset path to an image at the given index
     */
    private String getAssetPath(int index) {
        // An empty entry in the array means no image at that index, and callers test for "".
        String[] array = getResources().getStringArray(R.array.Gallery98853_photo_files);
        if (!"".equals(array[index])) {
            // Asset paths are relative to the assets folder, e.g. "Gallery98853/gallery_0/" plus
            // the entry.
            return "Gallery98853/gallery_0/" + array[index];
        } else {
            return "";
        }
    }

    /**
     * Sets the photo at the given position as the wallpaper.
     *
     * @param position The position of the photo in {@link PhotoAdapter#photoFiles}.
     */
    private void setWallpaperFromAsset(int position) {
        if (!canSetWallpaper) {
            return; // wallpaper setting is not enabled
        }
        // Below API 9, unless the platform prefers a chooser, the asset is streamed straight to
        // WallpaperManager with no file copy and no storage write.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !PlatformHelper.prefersChooser()) {
            // Set the wallpaper directly from the asset
            String assetPath = getAssetPath(position);
            if (assetPath != "") {
                InputStream input = null;
                try {
                    // Set before setStream so the WALLPAPER_CHANGED broadcast triggered by it
                    // finds the flag raised; cleared again on failure.
                    wallpaperPending = true;
                    input = getResources().getAssets().open(assetPath);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    wallpaperManager.setStream(input);
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                } finally {
                    try {
                        if (input != null) {input.close();}
                    } catch (IOException ignored) {
                    }
                }
            }
        } else {
            // Find an activity that can set the wallpaper
            openSetAsChooser(position);
        }
    }

    private void openSetAsChooser(int position) {
        if (!canSetWallpaper) {
            return; // wallpaper setting is not enabled
        }
        String assetPath = getAssetPath(position);
        if (assetPath != "") {
            // canSetWallpaper is always true here because of the check above, so the copy is
            // always named "wallpaper".
            Uri imageUri = saveWallpaperImage(position, canSetWallpaper);
            if (imageUri == null) {
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }

            // Look up or add the saved file in the media store
            Uri mediaUri = getMediaStoreUri(this, new File(imageUri.getPath()));
            if (mediaUri != null) {
                final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(mediaUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // Lets the chosen app read the media store entry without holding storage
                // permission itself.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent startWallpaperIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                startWallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    startActivity(startWallpaperIntent);
                } catch (ActivityNotFoundException e) {
                    // Fallback order: chooser first, then the platform fallback, then setting the
                    // stream directly.
                    if (PlatformHelper.hasWallpaperFallback()) {
                        PlatformHelper.openWallpaperFallback(this);
                    } else {
                        // No chooser target; set the wallpaper directly instead
                        try {
                            if (assetPath != "") {
                                InputStream input = null;
                                try {
                                    wallpaperPending = true;
                                    input = getResources().getAssets().open(assetPath);
                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                    wallpaperManager.setStream(input);
                                } catch (IOException e2) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                } finally {
                                    try {
                                        if (input != null) {input.close();}
                                    } catch (IOException ignored) {
                                    }
                                }
                            }
                        } catch (NullPointerException ne) {
                            // fail silently...
                        }
                    }
                }
            }
        }
    }


    /**
     * An array adapter that provides views for displaying photo thumbnails in a gallery.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        // The photo index file names
        String[] photoFiles;

        // array.xml entry for the array of index image filenames
        int photoFilesResId = com.cyrivel.wallpapers.desert.R.array.Gallery98853_photo_index_files;

        /** A listener that reacts to the user choosing a photo from a thumbnail view. Can be null. */
        private OnPhotoClickListener listener;

        /** Layout inflater for the views. */
        private final LayoutInflater inflater;

        /** The size in pixels of each thumbnail icon. */
        private int thumbnailSize;

        private ImageCache imageCache = null;
        Resources resources;

        public PhotoAdapter(Context context, int thumbnailSize, OnPhotoClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = resources.getStringArray(this.photoFilesResId);
            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        public int getItemCount() {
            return photoFiles.length;
        }


        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder vh = (PhotoViewHolder) holder;
            if (vh != null && vh.thumbnail != null) { //check if imageView is null
                // Thumbnails come from the index-files array but share the folder of the full
                // images. Positions in Gallery98853_photo_index_files and Gallery98853_photo_files
                // must line up, because menu actions resolve the adapter position against the
                // full-image array.
                String path = "Gallery98853/gallery_0/" + photoFiles[position];

                final ImageLoadTask loadTask = new ImageLoadTask(vh.thumbnail, path);
                // Tag the view with the path it is loading
                vh.thumbnail.setTag(path);

                // Use the cached image right away if there is one
                BitmapDrawable value = imageCache.loadImage(path, loadTask);
                if (value != null) {
                    vh.thumbnail.setImageDrawable(value);
                    // The tag is cleared only when a cached drawable is shown at once, so a tag
                    // still holding a path means the view is waiting for that path.
                    vh.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoAdapter.PhotoViewHolder(view, this.thumbnailSize, this.listener);
        }



        /**
         * A wrapper for thumbnail views that handles clicks on the thumbnails.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            /** The image view for the photo. */
            ImageView thumbnail = null;

            /** The click listener that will be notified of clicks on the thumbnail. */
            private OnPhotoClickListener clickListener = null;

            public PhotoViewHolder(View gridItemView, int thumbnailSize, OnPhotoClickListener clickListener) {
                super(gridItemView);
                this.clickListener = clickListener;
                gridItemView.setOnClickListener(this);
                // Long-press menus are attached only when at least one menu action is enabled.
                if (canSetWallpaper || canShare) { // use of context menu is enabled
                    gridItemView.setOnCreateContextMenuListener(this);
                }
                // Set the thumbnail size
                thumbnail = gridItemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Square cells sized to the column width computed in onCreate.
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(param);
                }
            }


            public final void onClick(View v) {
                if (this.clickListener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while an adapter
                    // change is pending layout. That value is passed on unchanged.
                    int position = getAdapterPosition();
                    this.clickListener.onPhotoClick(position);
                }
            }

            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    // The group id carries the action (1 wallpaper, 3 share) and the item id
                    // carries the adapter position. onContextItemSelected decodes both, so these
                    // numbers must stay in step with its cases.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    @Override
    public final void onPhotoClick(final int position) {
        try {
            // Looked up by name; if the class is absent the click does nothing.
            Class<?> contentActivityClass = Class.forName("com.cyrivel.wallpapers.desert.Gallery98853_Content");

            final Intent intent = new Intent(this, contentActivityClass);
            // If the content activity is already in the task, the activities above it are closed
            // and that instance is reused.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);

            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException ex) {}
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Index is stored in the item ID, or -1 to signify that this is not a context menu item
        int position = item.getItemId();
        if (position != -1) {
            // Group ids match those added in PhotoViewHolder.onCreateContextMenu.
            switch (item.getGroupId()) {
                case 1: { // Set as wallpaper
                    if (canSetWallpaper) {
                        // Must equal the case label in onRequestPermissionsResult. The position is
                        // stored first because the permission callback only receives the request
                        // code.
                        permissionRequestCode = 2;
                        pendingPosition = position;
                        // The chooser path copies the image into the public Pictures folder before
                        // handing it on, so external write access is needed first.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface di, int type) {
                                        // Only the positive button leads to a permission request;
                                        // any other choice leaves the wallpaper unset.
                                        if (type == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery98853.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                        }
                                    }
                                };
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                Dialog dialog = builder
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create();
                                dialog.show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            }
                        } else {
                            setWallpaperFromAsset(position);
                        }
                    }
                    break;
                }

                case 2:
                    break;

                case 3: { // Share with...
                    if (canShare) {
                        Intent intent = null;
                        if (canShare) { // use of share feature is enabled
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String assetPath = getAssetPath(position);
                            if (assetPath != "") {
                                // Shares through the app's content provider using the asset path,
                                // so nothing is copied and no storage permission is needed. Every
                                // asset is declared as image/jpeg.
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.cyrivel.wallpapers.desert.provider.FileAssetProvider/" + assetPath));
                                intent = Intent.createChooser(intent, getString(R.string.share_using));
                            } else {
                                intent = null;
                            }
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                }

                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

}
