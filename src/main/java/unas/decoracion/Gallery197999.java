/*
 * Shows the photo assets listed in string-array resources as a grid of square thumbnails and
 * reacts to taps and long-press menus on them. A tap opens a detail activity at the tapped index.
 * The context menu offers setting the photo as wallpaper or sharing it, and the static flags
 * wallpaperEnabled and shareEnabled decide which entries exist. Setting wallpaper first asks for
 * write-storage permission, keeping the request code and position in fields so
 * onRequestPermissionsResult can resume; it then copies the asset to the public Pictures folder
 * and offers it through a chooser, or streams it straight into WallpaperManager. The
 * wallpaperRequested flag links a direct write to WallpaperReceiver, which shows a success toast
 * on the system's wallpaper-changed broadcast.
 */
package unas.decoracion;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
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

public class Gallery197999 extends AndromoActivity implements ItemClickListener {

    /**
     * Evaluated once, when the class loads. It gates the wallpaper context-menu entry as well as
     * setWallpaper and setWallpaperViaChooser. It is static so the static nested PhotoViewHolder
     * can read it without an activity reference.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    /**
     * Not reassigned anywhere in this class, so the share entry is offered and handled whenever
     * the context menu is built.
     */
    private static boolean shareEnabled = true;
    /**
     * -1 means the theme has not been resolved yet; onCreate fills it from LayoutHelper only in
     * that case.
     */
    int themeId = -1;
    /**
     * Shared by every instance of this activity and used only by isParentReachable.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    private int selectedPosition = -1;
    /**
     * Set to true just before a direct WallpaperManager write and back to false when that write
     * fails or once the receiver has shown its toast. This lets the receiver ignore wallpaper
     * changes this activity did not start.
     */
    private boolean wallpaperRequested = false;
    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired,
     * because unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    protected RecyclerView recyclerView;
    /**
     * Both values are derived from the display size in onCreate; the final itemWidth becomes the
     * thumbnail edge length handed to PhotoAdapter.
     */
    private int itemWidth = 0;
    private int spanCount = 0;
    protected RecyclerView.LayoutManager layoutManager;
    // 0 = linear list, 1 = grid
    private int layoutType = 1;
    /**
     * Set to 2 before a storage-permission request; onRequestPermissionsResult acts only on
     * request code 2.
     */
    int pendingRequestCode;
    /**
     * The adapter position of the photo that awaits a permission answer, so setWallpaper can run
     * for the right item once permission is granted.
     */
    private int pendingPosition;
    PhotoAdapter adapter;

    private Uri copyToPictures(int position, final boolean isWallpaper) {
        Uri uri;
        String pathName = getPhotoPath(position);

        // Makes a shared copy of the asset in the public Pictures folder so other apps can use it.
        if (pathName != "") {
            uri = Uri.parse(pathName);
        }
        else {
            return null;
        }
        String name = null;
        String ext = null;
        if (uri != null) {
            // The extension is the last segment from its final dot onward: for a path ending in
            // "gallery_0/rose.png" the segment is "rose.png" and ext is ".png".
            String lastPath = uri.getLastPathSegment();
            int index = lastPath.lastIndexOf(".");
            ext = lastPath.substring(index);
            // Wallpaper copies are always called "wallpaper" plus the asset's extension, e.g.
            // "wallpaper.png". uniqueFilePath then adds a number if that name is already taken.
            if (isWallpaper) {
                if ((lastPath != null) && !("".equals(lastPath))) {
                    index = lastPath.lastIndexOf(".");
                    ext = lastPath.substring(index);
                    name = "wallpaper";
                } else {
                    name = "wallpaper";
                    ext = ".jpg";
                }
            }
            else {
                if ((lastPath == null) || ("".equals(lastPath))) {
                    name = "image";
                    ext = ".jpg";
                }
                else {
                    name = lastPath;
                }
            }
        }
        else {
            return null;
        }

        File dir = null;
        // From API 8 the public Pictures directory comes from the platform call; older versions
        // build the same location by joining the external storage root with DIRECTORY_PICTURES.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Decoración de uñas");
        }
        else {
            dir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Decoración de uñas");
        }
        if (!dir.exists())
            dir.mkdirs();

        // The directory path is only a base; the final name is chosen by uniqueFilePath below.
        String filepath = dir.getAbsolutePath();

        // Pick a file name that is not taken yet.
        if(filepath != null){
            filepath = uniqueFilePath(filepath, name, ext);
        }

        uri = null;
        File f = null;
        if(filepath != null) {
            uri = Uri.parse(filepath);
            if (uri != null) {
                f = new File(uri.getPath());
            }
        }

        if (f != null) {
            try {
                // AssetManager.openFd only works for assets stored uncompressed in the APK; a
                // compressed asset throws here. A failed copy is removed and reported, so no
                // MediaStore entry is found for uri and nothing is offered.
                copyStream(getResources().getAssets().openFd(pathName), f);
                // Refresh the content provider with the new file.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                // The scan request is a broadcast and runs asynchronously, so the MediaStore row
                // may not exist yet when the caller queries; findOrInsertMediaUri covers that by
                // inserting the row itself.
                sendBroadcast(mediaScanIntent);
            } catch ( IOException e) {
                e.printStackTrace();
                f.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }

        // On a copy failure this is still the file URI, even though the file has been deleted.
        return uri;
    }

    /**
     * Turns a file on external storage into a MediaStore content URI. It first queries for a row
     * whose DATA column equals the absolute path and appends that row's _ID to the base URI (id 42
     * gives EXTERNAL_CONTENT_URI/42). With no row but an existing file, it inserts a row holding
     * only DATA and returns the URI of the new row. If neither holds, it returns null. The cursor
     * is closed on every path.
     */
    private static Uri findOrInsertMediaUri(Context context, File imageFile) {

        String filePath = imageFile.getAbsolutePath();
        Uri base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = { MediaStore.Images.Media._ID };
        String selection = MediaStore.Images.Media.DATA + "=? ";
        String[] selectionArgs = new String[] { filePath };
        String sortOrder = null;
        Uri result = null;

        // Try looking up the actual media first.
        Cursor c =
                context.getContentResolver().query(base, projection, selection, selectionArgs, sortOrder);
        if ((c != null) && c.moveToFirst()) {
            int columnIndex = c.getColumnIndex(MediaStore.Images.Media._ID);
            int imageId = c.getInt(columnIndex);
            result = Uri.withAppendedPath(base, String.valueOf(imageId));
        } else if (imageFile.exists()) {
            // The image exists but is not yet known to the content provider.
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DATA, filePath);
            result = context.getContentResolver().insert(base, v);
        }
        // Closed after both branches so that the insert path, which runs when the query matched
        // nothing, does not leak the cursor.
        if (c != null) {
            c.close();
        }

        return result;
    }

    private static String uniqueFilePath(String dirpath, String lastPath, String ext) {
        String result = lastPath + ext;
        File tmp = new File(dirpath, result);
        int i=0;

        while(tmp.exists()){
            i++;
            result = lastPath + i + ext;
            tmp = new File(dirpath, result);
        }

        return "file://" + dirpath + File.separator + result;
    }

    /**
     * Maps an adapter position to an asset path under "Gallery197999/gallery_0/" using the
     * photo_files array, or returns "" when that entry is empty. Positions come from PhotoAdapter,
     * which sizes itself from photo_index_files, so both arrays must share order and length. A
     * position outside photo_files throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position) {
        String pathName = "";
        String[] files = getResources().getStringArray(R.array.Gallery197999_photo_files);
        if (!"".equals(files[position])) {
            pathName = "Gallery197999" + "/" + "gallery_0" + "/" + files[position];
        }
        return pathName;
    }

    /**
     * Does nothing when wallpaper is disabled. From Gingerbread on, or when WallpaperSupport
     * reports set-as support, it always hands off to the chooser path. Otherwise it streams the
     * asset directly into the system wallpaper.
     */
    private void setWallpaper(int position) {
        if (wallpaperEnabled) {

            // Two ways to set the wallpaper:
            // 1) Copy the image to shared storage and let the user set it via an external intent.
            // 2) On older systems without that support, set it directly through WallpaperManager.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperSupport.supportsSetAs())) {
                setWallpaperViaChooser(position);
                return;
            }

            final String pathName = getPhotoPath(position);
            if (pathName != "") {

                InputStream is = null;
                try {
                    // The flag must be true before setStream, because that write triggers the
                    // wallpaper-changed broadcast WallpaperReceiver reacts to. A failed open or
                    // write resets it so no success toast appears later.
                    wallpaperRequested = true;
                    AssetManager am = getResources().getAssets();
                    is = am.open(pathName);
                    WallpaperManager wpm = WallpaperManager.getInstance(this);
                    wpm.setStream(is);
                    getActivityTitleForAnalytics();
                } catch (IOException ex) {
                    wallpaperRequested = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                } finally {
                    // The asset stream is closed whatever happened above; an error while closing
                    // is deliberately ignored.
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException ex) {
                    }
                }
            }
        }
    }

    /**
     * Copies the photo to shared storage, resolves its MediaStore URI and offers it through an
     * ACTION_ATTACH_DATA chooser so another app can apply it. When no app can handle the chooser,
     * it shows the WallpaperSupport fallback if there is one, or else writes the wallpaper
     * directly.
     */
    private void setWallpaperViaChooser(int position) {
        if (wallpaperEnabled) {

            final String pathName = getPhotoPath(position);
            if (pathName != "") {
                // wallpaperEnabled is always true at this point, so the copy is named "wallpaper".
                Uri fileUri = copyToPictures(position, wallpaperEnabled);
                // Look up the media store entry of the copy so other apps can read it.
                File file = new File(fileUri.getPath());
                Uri mediaUri = findOrInsertMediaUri(this, file);
                // A null result means the copy failed or could not be registered; in that case no
                // chooser is shown and no message beyond the copy error appears.
                if (mediaUri != null) {

                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The grant flags let whichever app is picked open the MediaStore URI without
                    // holding storage permissions of its own.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK starts the picked app in its own task rather than stacking it on
                    // this activity's task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    }
                    catch (ActivityNotFoundException ex) {
                        if (WallpaperSupport.hasFallback()) {
                            WallpaperSupport.showFallback(this);
                        }
                        else {
                            // Same direct WallpaperManager path as in setWallpaper, with the same
                            // flag handling, used only when the chooser could not be started and
                            // no fallback exists.
                            InputStream is = null;
                            try {
                                if (pathName != "") {
                                    try {
                                        wallpaperRequested = true;
                                        AssetManager am = getResources().getAssets();
                                        is = am.open(pathName);
                                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                                        wpm.setStream(is);
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ex1) {
                                        wallpaperRequested = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    } finally {
                                        try {
                                            if (is != null) {
                                                is.close();
                                            }
                                        } catch (IOException ex1) {
                                        }
                                    }
                                }
                            }
                            catch (NullPointerException npe) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the asset's bytes into target in 8 KB chunks until read returns -1, then closes the
     * input and the output in the finally block. Any IOException is logged and rethrown, so
     * copyToPictures can delete the partial file and report the failure.
     */
    private static void copyStream(AssetFileDescriptor asset, File target) throws IOException {

        InputStream is = null;
        OutputStream os = null;

        try {
            byte[] b = new byte[8192];
            is = new BufferedInputStream(asset.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(target));

            while (true) {
                int r = is.read(b);
                if (r == -1) break;
                os.write(b, 0, r);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Supplies one square thumbnail per entry of photo_index_files. Bitmaps come from the shared
     * BitmapCache instance, and each holder forwards clicks and context-menu requests to the
     * activity.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * The list size and the thumbnail file names come from this array, while the full-size
         * paths used by the activity come from photo_files.
         */
        int photoFilesResId = R.array.Gallery197999_photo_index_files;
        String[] photoFiles;
        Resources resources;
        private BitmapCache imageCache = null;
        private final LayoutInflater inflater;
        private int thumbnailSize;
        private ItemClickListener itemListener;

        public PhotoAdapter(Context ctx, int thumbSize, ItemClickListener itemClickListener) {
            inflater = LayoutInflater.from(ctx);
            imageCache = BitmapCache.getInstance(ctx);
            resources = ctx.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            thumbnailSize = thumbSize;
            itemListener = itemClickListener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbnailSize, itemListener);
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder partHolder = (PhotoViewHolder)holder;
            if ((partHolder != null) && (partHolder.thumbnail != null)) {
                // Built with the same "Gallery197999/gallery_0/" prefix that getPhotoPath uses,
                // but indexed into the thumbnail array.
                String filename = "Gallery197999" + "/" + "gallery_0" + "/" + photoFiles[position];
                ImageLoadCallback imageLoadCallback = new ImageLoadCallback(partHolder.thumbnail, filename);
                // The view is tagged with the file it is waiting for, and ImageLoadCallback
                // receives the same view and name. When the cache already holds the drawable, it
                // is set at once and the tag is cleared.
                partHolder.thumbnail.setTag(filename);
                BitmapDrawable thumbnailImage = imageCache.loadDrawable(filename, imageLoadCallback);
                if (thumbnailImage != null) {
                    partHolder.thumbnail.setImageDrawable(thumbnailImage);
                    partHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Holds the thumbnail view, sized to thumbSize by thumbSize. It registers for a context
         * menu only when at least one of the two menu actions is enabled, so with both off a long
         * press shows no menu.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener{

            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public PhotoViewHolder(View view, int thumbSize, ItemClickListener itemClickListener) {
                super(view);
                clickListener = itemClickListener;
                view.setOnClickListener(this);
                if ((wallpaperEnabled) || (shareEnabled)){
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION while the item is being
                    // removed or laid out; the value is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.openContent(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position is stored as the menu item's id and the action as its group
                // (1 for wallpaper, 3 for share); onContextItemSelected reads both back.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * An inner class, so it reads and clears the activity's wallpaperRequested. It only toasts for
     * a wallpaper change that a direct write from this activity started.
     */
    final class WallpaperReceiver extends BroadcastReceiver {

        private WallpaperReceiver() { }

        @Override
        public final void onReceive(Context context, Intent intent) {

            if (wallpaperRequested) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperRequested = false;
            }
        }
    }

    /**
     * Loads the detail activity by class name and starts it with the tapped index in the
     * "index_position" extra. CLEAR_TOP reuses an existing instance below in the stack. If the
     * class cannot be found, the tap is silently ignored.
     */
    @Override
    public final void openContent(int position) {
        try {
            Class c = Class.forName("unas.decoracion.Gallery197999_Content");
            Intent intent = new Intent(this, c);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
            return;
        } catch(ClassNotFoundException e) {
            return;
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery197999_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Delegates to the shared ParentChecker with the "material" argument.
     */
    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id carries the adapter position and the group id picks the action. An id equal to
     * NO_POSITION goes straight to the base class.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Intent intent = null;

        int position = item.getItemId();
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1: { //set wallpaper
                if (wallpaperEnabled) {
                    // The code 2 here must match the case in onRequestPermissionsResult, which
                    // resumes the wallpaper request for pendingPosition.
                    pendingRequestCode = 2;
                    pendingPosition = position;
                    // Request the storage permission if needed. Set wallpaper on grant permission callback.
                    if ((android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                        // When the system advises a rationale, a dialog explains the need first.
                        // Only its positive button actually requests the permission; cancelling
                        // leaves the wallpaper unchanged.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String permissionRequest = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener permissionDialogListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery197999.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(permissionRequest)
                                    .setPositiveButton(android.R.string.ok, permissionDialogListener)
                                    .setNegativeButton(android.R.string.cancel, permissionDialogListener).create()
                                    .show();
                            return true;
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
                            return true;
                        }
                    }
                    // If permission involved, set wallpaper happens in the permission callback. Otherwise set it here.
                    setWallpaper(position);
                    return true;
                }
                break;
            }

            // No menu entry built in this class uses group 2; an item with that group is consumed
            // without any action.
            case 2:
                {
                    break;
                }

            case 3: { //share photo

                if (shareEnabled) {
                    if (shareEnabled) {
                        // The MIME type is fixed to image/jpeg whatever the asset's extension is.
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        String path = getPhotoPath(position);
                        if (path != "") {
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://unas.decoracion.provider.FileAssetProvider/" + path));
                            intent = Intent.createChooser(intent, getString(R.string.share_using));
                        }
                        else {
                            intent = null;
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                    return true;
                }
                break;
            }

            default: {
                return super.onContextItemSelected(item);
            }
        }

        // Reached when a matched action is disabled; the event still counts as handled.
        return true;
    }

    /**
     * Registers the wallpaper receiver, resolves the theme, sets the toolbar title, builds the
     * thumbnail grid and asks AdLoader to fill the ad layout. Grid setup is skipped when the
     * layout has no recycler view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1) {
            themeId = LayoutHelper.getThemeStyle(this);
        }

        setToolbarTitle(R.string.Gallery197999_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {

            final float spacing = 4.0F;

            WindowManager windowMgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowMgr.getDefaultDisplay();

            // Square thumbnails of about a third of the shorter side, stretched to fill the width.
            itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            spanCount = display.getWidth() / itemWidth;
            if (spanCount < (double)display.getWidth() / itemWidth) {
                spanCount++;
            }
            itemWidth = display.getWidth() / spanCount;

            // Item size does not depend on the adapter's contents here, so the RecyclerView can
            // skip re-measuring itself when the adapter changes.
            recyclerView.setHasFixedSize(true);

            // Value 1 selects a grid with spanCount columns; 0 and any other value give a vertical
            // list.
            switch (layoutType) {
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, itemWidth, this);
            // Spacing is added only in grid mode.
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new SpacingDecoration(this, spacing));
            }
            recyclerView.setAdapter(adapter);
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Repeats the ad request from onCreate when the base class triggers a delayed ad load.
     */
    @Override
    public void onDelayedAdLoad() {

        super.onDelayedAdLoad();

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd(this, adLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only request code 2, the storage request made for wallpaper, is handled here; other codes go
     * to the base class. The position comes from pendingPosition, set just before the request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingPosition);
                }
                return;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Supplies the photo index layout; onCreate then looks up the recycler and contentAdLayout
     * views in it.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }
}
