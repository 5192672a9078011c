/*
 * Shows a grid of photo thumbnails from bundled assets and lets the user open a photo, set it as
 * wallpaper or share it. onCreate sizes the thumbnails from the display and hands them to a
 * RecyclerView adapter. Its view holders report taps back through openContent and build a context
 * menu keyed by the item position. Choosing the wallpaper entry stores the position in
 * pendingPosition, asks for write-storage permission when needed, and on grant continues through
 * setWallpaper. That either streams the asset into WallpaperManager or copies it to the public
 * Pictures folder, registers it with MediaStore and offers a "Set as" chooser. The
 * wallpaperPending flag, raised before a direct stream, lets the receiver registered in onCreate
 * show a success toast on the next wallpaper change.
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

public class Gallery198040
        extends AndromoActivity implements ItemClickListener
{
    /** Whether wallpaper-related menu items and logic are enabled. */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    /** Whether the share menu item is enabled. */
    private static boolean shareEnabled = true;

    /**
     * Static, so all instances share it; only isParentReachable uses it.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    PhotoAdapter adapter;
    /**
     * Set to 2 before storage permission is requested; the rationale dialog passes it as the
     * request code so the result lands in case 2 of onRequestPermissionsResult.
     */
    int pendingRequestCode;
    /**
     * Holds the position chosen in the context menu across the asynchronous permission request, so
     * the grant callback sets the same photo.
     */
    private int pendingPosition;
    /**
     * -1 means not yet resolved; onCreate fills it from LayoutHelper only while it is still -1.
     */
    int themeStyle = -1;
    private int lastIndex = -1;
    /**
     * True only between the start of a direct WallpaperManager stream and the next
     * wallpaper-changed broadcast or an IOException; the receiver reads it to decide whether to
     * toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it is active for the activity's
     * whole created lifetime.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Edge length in pixels of each square thumbnail; computed in onCreate before the adapter is
     * built, because the adapter copies it.
     */
    private int thumbnailSize = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 or any other value gives a plain vertical list
     * without decoration.
     */
    private int layoutType = 1;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;

    /**
     * Binds the entries of the photo index string array to square thumbnails, loading bitmaps
     * through the shared BitmapCache. The item count is the array length, and position p maps to
     * the asset path Gallery198040/gallery_2/ followed by entry p.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        /**
         * Thumbnail index array; the activity's getPhotoPath reads a separate full-size array, and
         * both are addressed by the same position.
         */
        int photoFilesResId = R.array.Gallery198040_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private int thumbnailSize;
        private final LayoutInflater inflater;
        private BitmapCache bitmapCache = null;
        private ItemClickListener clickListener;

        /**
         * Holds one thumbnail and forwards its click and long-press to the listener supplied by
         * the activity.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            /**
             * The click listener is always attached; the context-menu listener only when wallpaper
             * or share is enabled, so with both off a long press opens no menu.
             */
            public PhotoViewHolder(final View itemView, final int thumbnailSize, final ItemClickListener
                    listener)
            {
                super(itemView);
                this.clickListener = listener;
                itemView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled)
                {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                {
                    // LinearLayout.LayoutParams make the thumbnail a
                    // thumbnailSize-by-thumbnailSize square, which assumes its parent in
                    // index_grid_entry is a LinearLayout.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(final View view)
            {
                if (clickListener != null)
                {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is
                    // being changed; the value is passed on unchanged.
                    final int position = getAdapterPosition();
                    clickListener.openContent(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu
                    .ContextMenuInfo menuInfo)
            {
                // Each menu entry carries the adapter position as its item id and the action as
                // its group id (1 wallpaper, 3 share); onContextItemSelected decodes both.
                final int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled)
                {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * Reads the photo index array once, so later resource changes are not seen by this adapter
         * instance.
         */
        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener clickListener)
        {
            this.inflater = LayoutInflater.from(context);
            this.bitmapCache = BitmapCache.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            PhotoViewHolder photoHolder = (PhotoViewHolder)holder;
            if (photoHolder != null && photoHolder.thumbnail != null)
            {
                // Same folder prefix as getPhotoPath, but built from the index array entry.
                final String imagePath = "Gallery198040" + "/" +
                        "gallery_2" + "/" + photoFiles[position];
                ImageLoadCallback callback = new ImageLoadCallback(photoHolder.thumbnail, imagePath);
                // The tag records the path the view is waiting for; it is cleared below when the
                // cache answers at once.
                photoHolder.thumbnail.setTag(imagePath);

                // A non-null result is applied immediately; on null the view keeps its current
                // image and is left to the callback built above.
                BitmapDrawable drawable = bitmapCache.loadDrawable(imagePath, callback);
                if (drawable != null)
                {
                    photoHolder.thumbnail.setImageDrawable(drawable);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
        {
            // attachToRoot is false because RecyclerView attaches item views itself.
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(view, thumbnailSize, clickListener);
        }

        @Override
        public final int getItemCount()
        {
            return photoFiles.length;
        }
    }

    /**
     * Fires on every wallpaper change while registered, including changes made by other apps, but
     * toasts only when this activity started a direct set, then clears the flag so the toast
     * appears once.
     */
    final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(final Context context, final Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Saves a copy of the specified photo to the public Pictures directory. If a file with the same
     * name already exists, a new copy with a unique name is created.
     *
     * @param position Specifies the photo to store.
     * @param forWallpaper Specifies whether the type is that for a wallpaper.
     * @return Returns the resulting URI.
     */
    private Uri saveToGallery(final int position, final boolean forWallpaper)
    {
        Uri sourceUri = null;
        Uri targetUri = null;
        File targetFile = null;
        String separator = ".";
        // getPhotoPath returns an empty string when the array entry is empty.
        String photoFile = getPhotoPath(position);

        if (photoFile != "")
        {
            sourceUri = Uri.parse(photoFile);
        }

        if (sourceUri != null)
        {
            String targetFileName = sourceUri.getLastPathSegment();
            // The extension runs from the last dot, so "nail_03.png" gives ".png".
            String targetFileExtension = targetFileName.substring(targetFileName.lastIndexOf(separator));
            if (!forWallpaper)
            {
                if (targetFileName == null || "".equals(targetFileName))
                {
                    targetFileName = "image";
                    targetFileExtension = ".jpg";
                }
            }
            else
            {
                // For a wallpaper the base name is replaced by "wallpaper" while the original
                // extension is kept, so "nail_03.png" is saved as "wallpaper.png", or
                // "wallpaper1.png" if that already exists.
                if (targetFileName == null || "".equals(targetFileName))
                {
                    targetFileName = "wallpaper";
                    targetFileExtension = ".jpg";
                }
                else
                {
                    targetFileExtension = targetFileName.substring(targetFileName.lastIndexOf(separator));
                    targetFileName = "wallpaper";
                }
            }

            File path;
            // API 8 and later use the public Pictures directory call; older versions build the
            // same path from the storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            {
                path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        File.separator + "Decoraci\u00f3n de u\u00f1as");
            }
            else
            {
                //noinspection deprecation
                path = new File(Environment.getExternalStorageDirectory() + File.separator +
                        Environment.DIRECTORY_PICTURES + File.separator + "Decoraci\u00f3n de u\u00f1as");
            }

            String targetFilePath = null;
            // The mkdirs result is not checked; if the folder cannot be made, the FileOutputStream
            // in copyAsset throws and the catch below handles it.
            if (!path.exists())
            {
                path.mkdirs();
            }
            if (path.getAbsolutePath() != null)
            {
                targetFilePath = uniqueFilePath(path.getAbsolutePath(), targetFileName, targetFileExtension);
            }

            if (targetFilePath != null)
            {
                targetUri = Uri.parse(targetFilePath);
                if (targetUri != null)
                {
                    targetFile = new File(targetUri.getPath());
                }
            }

            if (targetFile != null)
            {
                try
                {
                    // AssetFileDescriptor.openFd works only for assets stored uncompressed in the
                    // package; otherwise it throws an IOException, caught below.
                    copyAsset(getResources().getAssets().openFd(photoFile), targetFile);
                    // Asks the media scanner to index the new file so gallery apps list it.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    // Leaves no partial copy for findOrInsertMediaUri to offer.
                    targetFile.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        // targetUri is returned even after a failed copy; chooseSetAs then finds no file unless
        // MediaStore already holds a row for that path.
        return targetUri;
    }

    /**
     * Looks up a MediaStore image row whose DATA column equals the file's absolute path and
     * returns its content URI. If there is none and the file exists, it inserts a row with only
     * DATA set; otherwise it returns null. For row id 42 the result is EXTERNAL_CONTENT_URI with
     * "/42" appended.
     */
    private static Uri findOrInsertMediaUri(final Context context, final File file)
    {
        final Uri uri;

        String filePath = file.getAbsolutePath();
        String selection = MediaStore.Images.Media.DATA + "=? ";
        String[] selectionArgs = new String[] {filePath};
        String[] projection = new String[] {MediaStore.Images.Media._ID};

        Cursor query = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

        // moveToFirst is false for an empty result, so a missing row falls through to the insert
        // branch.
        if (query != null && query.moveToFirst())
        {
            final int columnIndex = query.getColumnIndex(MediaStore.Images.Media._ID);
            final int id = query.getInt(columnIndex);
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        else if (file.exists())
        {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            uri = context.getContentResolver().insert(MediaStore.Images.Media
                    .EXTERNAL_CONTENT_URI, values);
        }
        else
        {
            uri = null;
        }
        // The cursor is closed after the URI is chosen, on every branch.
        if (query != null)
        {
            query.close();
        }

        return uri;
    }

    private static String uniqueFilePath(String basePath, String baseName, String extension)
    {
        int increment = 0;
        String fileName = baseName + extension;
        File file;

        file = new File(basePath, fileName);
        while (file.exists())
        {
            increment++;
            fileName = baseName + increment + extension;
            file = new File(basePath, fileName);
        }

        return "file://" + basePath + File.separator + fileName;
    }

    /**
     * Copies the asset in 8 KB chunks; failures are printed and rethrown so saveToGallery can
     * delete the partial file.
     */
    private static void copyAsset(final AssetFileDescriptor assetFileDescriptor, final File targetFile)
            throws IOException
    {
        InputStream in = null;
        OutputStream out = null;

        try
        {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));

            int bytesRead;
            // read returns -1 only at end of stream; a 20000-byte asset is written as 8192, 8192
            // and 3616 bytes.
            while ((bytesRead = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, bytesRead);
            }
        }
        catch (IOException ie)
        {
            ie.printStackTrace();
            throw ie;
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
                if (out != null)
                {
                    out.close();
                }
            }
            catch (IOException ie)
            {
                ie.printStackTrace();
                throw ie;
            }
        }
    }

    /**
     * Maps a position to the full-size asset path, or an empty string when that array entry is
     * empty; the position must lie inside the array.
     */
    private String getPhotoPath(int position)
    {
        String photoFile = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery198040_photo_files);

        if (!"".equals(photoFiles[position]))
        {
            photoFile = "Gallery198040" + "/" +
                    "gallery_2" + "/" + photoFiles[position];
        }
        return photoFile;
    }

    /**
     * The direct WallpaperManager route is used only below API 9 on devices without set-as
     * support; every other device goes to chooseSetAs.
     */
    private void setWallpaper(int position)
    {
        if (!wallpaperEnabled)
        {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.supportsSetAs())
        {
            String photoFile = getPhotoPath(position);

            if (photoFile != "")
            {
                InputStream ims = null;
                try
                {
                    // Raised before setStream so the wallpaper-changed broadcast this causes
                    // produces the success toast.
                    wallpaperPending = true;
                    ims = getResources().getAssets().open(photoFile);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery198040.this);
                    wallpaperManager.setStream(ims);
                    getActivityTitleForAnalytics();
                }
                catch (IOException e)
                {
                    // Cleared on failure so a later unrelated wallpaper change does not show a
                    // success toast.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
                finally
                {
                    try
                    {
                        if (ims != null)
                        {
                            // Close errors are ignored; the stream has already been handed to
                            // WallpaperManager.
                            ims.close();
                        }
                    }
                    catch (IOException e)
                    {
                    }
                }
            }
        }
        else
        {
            chooseSetAs(position);
        }
    }

    /**
     * Copies the photo into the public Pictures folder, resolves its MediaStore URI and offers an
     * ACTION_ATTACH_DATA chooser. When no app handles it, a WallpaperSupport fallback or a direct
     * WallpaperManager stream is used instead.
     */
    private void chooseSetAs(final int position)
    {
        if (!wallpaperEnabled)
        {
            return;
        }

        final String photoFile = getPhotoPath(position);
        if (photoFile == "")
        {
            return;
        }

        // wallpaperEnabled is true here because of the early return, so the copy is named
        // wallpaper plus the original extension.
        Uri uri = saveToGallery(position, wallpaperEnabled);
        Uri mediaUri = findOrInsertMediaUri(this, new File(uri.getPath()));

        // With no MediaStore URI, nothing is launched and nothing is shown.
        if (mediaUri != null)
        {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(mediaUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            // The grant flags let the chosen app open the media URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            // NEW_TASK lets the chooser start even when the context is not an activity's own task.
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            try
            {
                startActivity(chooserIntent);
                return;
            }
            catch (ActivityNotFoundException e)
            {
                // No "Set as" activity was found, so fall back to another way of setting the wallpaper.
                if (WallpaperSupport.hasFallback())
                {
                    // WallpaperSupport decides what the fallback shows; this method does nothing
                    // further on that branch.
                    WallpaperSupport.showFallback(this);
                }
                else
                {
                    // Same direct stream as setWallpaper, with the same pending-flag handling so
                    // the receiver toasts on success.
                    try
                    {
                        InputStream ims = null;
                        try
                        {
                            wallpaperPending = true;
                            ims = getResources().getAssets().open(photoFile);
                            WallpaperManager.getInstance(Gallery198040.this).setStream(ims);
                            getActivityTitleForAnalytics();
                        }
                        catch (IOException ioe)
                        {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                        finally
                        {
                            try
                            {
                                if (ims != null)
                                {
                                    ims.close();
                                }
                            }
                            catch (IOException ioe)
                            {
                            }
                        }
                    }
                    catch (NullPointerException ne) { }
                }
                // Returns here both after the fallback and after the direct stream.
                return;
            }
        }
    }

    /**
     * Loads the detail activity by name and passes the tapped position as "index_position".
     * CLEAR_TOP removes activities above an existing instance, and a missing class leaves the tap
     * without effect.
     */
    @Override
    public final void openContent(final int position)
    {
        try
        {
            Class<?> activityClass = Class.forName("unas.decoracion.Gallery198040_Content");
            Intent detailIntent = new Intent(this, activityClass);
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            detailIntent.putExtra("index_position", position);
            ActivityLauncher.launch(this, detailIntent);
        }
        catch (ClassNotFoundException cnfe)
        {
            return;
        }
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery198040_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    /**
     * Parent class names come from a shared resource array, not from this class.
     */
    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean isParentReachable()
    {
        // Delegates to the shared checker with the "material" key.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * The item id is the adapter position and the group id the action. Group 1 sets a wallpaper,
     * group 3 shares, group 2 is consumed with no action, and other groups, or a position of
     * NO_POSITION, go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item)
    {
        int position = item.getItemId();
        if (position != RecyclerView.NO_POSITION)
        {
            switch (item.getGroupId())
            {
                case 1:
                    if (wallpaperEnabled)
                    {
                        // Both fields are stored before the permission check so the grant callback
                        // can resume with the same photo.
                        pendingRequestCode = 2;
                        pendingPosition = position;
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED)
                        {
                            // True when the user has denied the permission before without choosing
                            // not to be asked again; the dialog explains the request first.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {
                                String request = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface
                                        .OnClickListener()
                                {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which)
                                    {
                                        if (which == DialogInterface.BUTTON_POSITIVE)
                                        {
                                            // pendingRequestCode is 2 at this point, so this request
                                            // reaches the same case 2 as the direct request below.
                                            ActivityCompat.requestPermissions(Gallery198040.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    pendingRequestCode);
                                        }
                                    }
                                };
                                // The positive and negative buttons share the listener; only the
                                // positive one requests the permission.
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(request)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener).create().show();
                            }
                            else
                            {
                                // The literal 2 equals pendingRequestCode, so the result reaches
                                // case 2 of onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this, new String[]
                                        {
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        }, 2);
                            }
                        }
                        else
                        {
                            // With the permission already held, the wallpaper is set at once.
                            setWallpaper(pendingPosition);
                        }
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareEnabled)
                    {
                        Intent i = null;
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String photoFile = getPhotoPath(position);
                        if (photoFile != "")
                        {
                            shareIntent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://unas.decoracion.provider.FileAssetProvider/"
                                            + photoFile));
                            i = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                        // An empty array entry leaves i null, so no chooser opens.
                        if (i != null)
                        {
                            startActivity(i);
                        }
                    }
                    return true;
                default:
                    break;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The receiver is registered here and unregistered in onDestroy; the two calls must stay
        // paired.
        super.onCreate(savedInstanceState);

        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // Determine the theme style if it has not been set yet.
        if (themeStyle == -1)
        {
            themeStyle = LayoutHelper.getThemeStyle(this);
        }
        setToolbarTitle(R.string.Gallery198040_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null)
        {
            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // Picks about a third of the shorter side, then rounds the column count up so the
            // columns fill the width. On 1920x1080: min(640, 360) = 360, 1920 / 360 = 5, and 5 <
            // 5.33 makes it 6, so the thumbnails are 1920 / 6 = 320 pixels.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / thumbnailSize;
            if (spanCount < ((double)display.getWidth()) / thumbnailSize)
            {
                spanCount++;
            }
            thumbnailSize = display.getWidth() / spanCount;

            // The item count comes from a fixed resource array, so adapter changes never resize
            // the RecyclerView.
            recyclerView.setHasFixedSize(true);
            switch (layoutType)
            {
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // Built after thumbnailSize is final, since the adapter copies the value.
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutType == 1)
            {
                // Spacing is added only in grid mode.
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }
        // Loads an ad into the content ad layout; onDelayedAdLoad repeats this when the base class
        // triggers a later load.
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd(this, contentAdLayout);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Only request code 2 is handled here; it sets the photo saved in pendingPosition. A denied or
     * cancelled request, which gives an empty grantResults, does nothing, and other codes go to
     * the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults)
    {
        switch (requestCode)
        {
            case 2:
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * The layout must contain the recycler and contentAdLayout views that onCreate looks up.
     */
    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_index_main);
    }
}
