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
import android.support.v4.content.ContextCompat;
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

/**
 * Index activity for the photo gallery.
 */
public class Gallery99032 extends AndromoActivity implements ItemClickListener {
    /**
     * The RecyclerView in the layout.
     */
    protected RecyclerView recyclerView;

    /**
     * The LayoutManager set up on the RecyclerView.
     */
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Layout type flag - List.
     */
    private static final int LAYOUT_TYPE_LIST = 0;

    /**
     * Layout type flag - Grid.
     */
    private static final int LAYOUT_TYPE_GRID = 1;

    /**
     * Flag to indicate whether or not 'Set Wallpaper' should be
     * supported on long hold.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();

    /**
     * Flag to indicate whether or not 'Share Photo' should be enabled on long hold.
     */
    private static boolean shareEnabled = true;

    /**
     * The adapter backing the RecyclerView that presents the index.
     */
    PhotoAdapter adapter;

    /**
     * Stores the current global theme style.
     */
    int themeStyle = -1;

    /**
     * Index position, initially unset.
     */
    private int lastIndex = -1;

    /**
     * Flag to indicate that a request for a setWallpaper call is pending.
     */
    private boolean wallpaperPending = false;

    /**
     * The receiver for the WALLPAPER_CHANGED action that is used to
     * notify the user that a request for setWallpaper was received and
     * successfully processed.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Static instance of the parent activity checker for the ActionBar.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    /**
     * Tells the activity how wide to make each item.
     */
    private int itemWidth = 0;

    /**
     * The number of span, used by Grid layout mode.
     */
    private int spanCount = 0;

    /**
     * The layout mode used for the index.
     */
    private int layoutType = LAYOUT_TYPE_GRID;

    /**
     * Sets content view resources specific to this activity.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Register the receiver to listen for when the wallpaper changed.
        final IntentFilter theFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver is registered for the whole life of the activity and must be unregistered
        // in onDestroy. Registering it anywhere else would break that pairing.
        this.registerReceiver(this.wallpaperReceiver, theFilter);

        // Initialize the theme style.
        if (themeStyle == -1) {
            // themeStyle starts at -1, so the theme is read only once per instance.
            themeStyle = LayoutHelper.getThemeStyle(this);
        }

        // Set the toolbar title.
        setToolbarTitle(R.string.Gallery99032_activity_title);

        // Find the RecyclerView.
        recyclerView = findViewById(R.id.recycler);
        // Without a RecyclerView in the layout the whole list setup is skipped, but the ad still
        // loads below.
        if (recyclerView != null) {
            // Find the width to use for the individual items in the list
            // takes 1/3 of the smaller display dimension.
            final WindowManager wm = (WindowManager)
                    getSystemService(Context.WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();
            // The item width is a third of the smaller screen side. On 1080x1920 that is min(360,
            // 640) = 360; in landscape 1920x1080 it is min(640, 360) = 360.
            this.itemWidth = Math.min(display.getWidth() / 3,
                    display.getHeight() / 3);

            // Create the span for the grid.
            this.spanCount = display.getWidth() / this.itemWidth;
            // This rounds the column count up whenever the width is not an exact multiple of
            // itemWidth, so no column is wider than itemWidth. For 1920 / 360 the integer result
            // is 5 but the real quotient is 5.33, so spanCount becomes 6. For 1080 / 360 it stays
            // 3.
            if (this.spanCount < ((double) display.getWidth()) / this.itemWidth) {
                this.spanCount++;
            }

            // Now adjust width so that it's even.
            this.itemWidth = (display.getWidth() / this.spanCount);

            // Since content doesn't change dynamically, set this property
            // to enhance performance.
            recyclerView.setHasFixedSize(true);

            // Apply the specified layout manager.
            switch (this.layoutType) {
                // layoutType is initialised to grid and never reassigned, so the grid branch is
                // the one used. Any unknown value falls back to a single-column list.
                case LAYOUT_TYPE_LIST:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case LAYOUT_TYPE_GRID:
                    this.layoutManager = new GridLayoutManager(this,
                        this.spanCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
            }

            // Hook up the manager to the RecyclerView.
            recyclerView.setLayoutManager(this.layoutManager);

            // Create the adapter.
            adapter = new PhotoAdapter(this, this.itemWidth, this);

            // Spacing is added only between grid cells; list mode has none.
            if (this.layoutType == LAYOUT_TYPE_GRID) {
                // Add grid spacer to make them look nice.
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.f));
            }

            // The adapter is attached last, after the layout manager and decoration are in place.
            recyclerView.setAdapter(adapter);
        }

        // Initiate Ad load and display.
        final LinearLayout theAdHolder = findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd(this, theAdHolder);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Return the analytics type for this activity.
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // Return the analytics title for this activity.
        return getString(R.string.Gallery99032_activity_title);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Initiate Ad load and display.
        final LinearLayout theAdHolder = findViewById(R.id.contentAdLayout);
        // This repeats the ad load from onCreate for the deferred case.
        AdLoader.loadContentAd(this, theAdHolder);
    }

    @Override
    public void onBackPressed() {
        // Called when the 'back' button was pressed.
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        // Called when the activity starts.
        super.onStart();
    }

    @Override
    public void onStop() {
        // Called when the activity stops.
        super.onStop();
    }

    @Override
    public void onResume() {
        // Called when the activity resumes.
        super.onResume();
    }

    @Override
    public void onPause() {
        // Called when the activity pauses.
        super.onPause();
    }

    /**
     * This unregisters the receiver registered in onCreate. Removing either call leaves them
     * unbalanced.
     */
    @Override
    public void onDestroy() {
        // Called before the activity destruct.
        super.onDestroy();

        // Unregister the Wallpaper receiver.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onContextItemSelected(final MenuItem inItem) {
        // Called when the context menu is requested, passes along the item.
        // Parse out the group - reflects the action.
        final int theItemId = inItem.getItemId();
        boolean processed =  true;
        // The item id is the adapter position set in onCreateContextMenu. RecyclerView reports -1
        // when the holder is not bound, so such items go to the superclass instead of being
        // treated as a photo.
        if (theItemId != RecyclerView.NO_POSITION) {
            switch(inItem.getGroupId()) {
                // Group 0 is not handled here and goes to the superclass.
                case 0:
                    // Unknown.
                    processed = super.onContextItemSelected(inItem);
                    break;

                case 1:
                    // Request a Wallpaper set action supported via Intent.
                    if (Gallery99032.wallpaperEnabled) {
                        // Flag a pending permission request (review after user accepts or rejects).
                        this.pendingRequestCode = 2;
                        // The position is kept so the permission result can resume with the same
                        // photo. The request code stored just above is 2. That matches the direct
                        // request below and case 2 in onRequestPermissionsResult; if these diverge,
                        // a grant from the rationale dialog is ignored.
                        this.pendingPosition = theItemId;

                        // Check if the permission has been granted.
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                PackageManager.PERMISSION_GRANTED) {
                            // Permission not granted - will need to either display a request,
                            // or an explanation based on whether the user has already
                            // turned off further request.
                            boolean request = true;
                            // This is true when the user denied the permission before without
                            // blocking further prompts. The dialog's positive button issues the
                            // request itself, so request is cleared to avoid a second system
                            // prompt.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Display an explanation to the user asynchronously.
                                // NOTE: The callback will re-try the permission request.
                                String theMessage = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogClick = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the positive button re-requests the permission. Any
                                        // other button just closes the dialog, leaving the pending
                                        // position unused until the next request.
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery99032.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        Gallery99032.this.pendingRequestCode);
                                                break;
                                        }
                                    }
                                };
                                // The request flag is cleared below, so only this dialog is shown
                                // for now and the system prompt waits for the positive button.
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(theMessage)
                                        .setPositiveButton(android.R.string.ok, dialogClick)
                                        .setNegativeButton(android.R.string.cancel, dialogClick).create().show();
                                request = false;
                            }
                            if (request) {
                                // Launch for a request.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            // Permission has already been granted.
                            // Proceed with request.
                            setWallpaper(this.pendingPosition);
                        }
                    }
                    break;

                case 3:
                    // Share request -- bring up acceptable apps on the device that can receive data.
                    if (Gallery99032.shareEnabled) {
                        Intent shareIntent = null;
                        if (Gallery99032.shareEnabled) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            // MUST specify the mime type of the outbound data — in this case we are using jpeg photos.
                            shareIntent.setType("image/jpeg");
                            // getPhotoPath returns an empty string when the array entry is empty,
                            // and then no share is started.
                            final String theImageFile = this.getPhotoPath(theItemId);
                            if (!theImageFile.equals("")) {
                                // The asset path is appended to the provider authority, e.g.
                                // ".../FileAssetProvider/Gallery99032/gallery_1/" followed by the
                                // file name.
                                Uri theImage = Uri.parse("content://unas.decoracion.provider.FileAssetProvider/" + theImageFile);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, theImage);
                                // The chooser wraps the send intent, so the user picks the
                                // receiving app each time.
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                // Bad news -- no file.
                                shareIntent = null;
                            }
                        }
                        // shareIntent is null when the entry has no file, and nothing is launched.
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;

                // No menu item is added with group 2, so this case does nothing.
                case 2:
                    // No action for this group.
                    break;

                default:
                    // Unknown.
                    processed = super.onContextItemSelected(inItem);

                    break;
            }
        } else {
            processed = super.onContextItemSelected(inItem);
        }

        return processed;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions,
                                           final int[] grantedPermissions) {
        // Parse the permission request response.
        switch (requestCode) {
            // This must match the request code 2 used in onContextItemSelected. The result array
            // is empty when the request is interrupted, so the length is checked before reading
            // the first entry.
            case 2:
                // Wallpaper set permission - expected response.
                if (grantedPermissions.length > 0 &&
                        grantedPermissions[0] == PackageManager.PERMISSION_GRANTED) {
                    // Attempt the set as once again — the permission is now active.
                    this.setWallpaper(this.pendingPosition);
                }
                break;

            default:
                // Other request codes belong to the base activity.
                super.onRequestPermissionsResult(requestCode, permissions, grantedPermissions);
                break;
        }
    }

    /**
     * Request code used when asking for the storage permission from the rationale dialog.
     */
    int pendingRequestCode;

    /**
     * Private field to track the pending position for the set wallpaper/set as action (onContextItemSelected)
     */
    private int pendingPosition;

    /**
     * Custom callback for photo clicks in the user interface.
     * @param inIndex   zero-based position displaying the item in the index.
     */
    @Override
    public final void openContent(final int inIndex) {
        // Callback for an item click.
        try {
            // Get the class associated with the navigation path.
            Class theClass = Class.forName("unas.decoracion.Gallery99032_Content");
            // Launch the detail page with the position specified.
            Intent intent = new Intent(this, theClass);
            // CLEAR_TOP closes any activities above an existing instance of the detail activity in
            // the task instead of stacking another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The index is the raw adapter position and may be -1 if the holder was unbound at
            // click time.
            intent.putExtra("index_position", inIndex);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
            // Unexpected class ref.
        }
    }

    /**
     * Copies the photo resource at the specified index to the Pictures folder
     * on the device and returns the Uri pointing to the new file.
     * NOTE: This operation presumes that the asset assigned as the photo is not contained
     * in a jar, zip, apk or other compressed structure.
     * @param inIndex       The index of the photo to copy from assets to the Pictures directory.
     * @param isWallpaper   Whether the copy is named as a wallpaper.
     * @return              The Uri of the newly created file.
     */
    private Uri copyToPictures(final int inIndex, final boolean isWallpaper) {
        // Copy the referenced photo to the Pictures directory on the SD card at the location:
        // Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) path.
        Uri theResult = null;
        // Get the asset path of the photo resource.
        String theSource = this.getPhotoPath(inIndex);
        File newFile = null;
        if (theSource != "") {
            // Valid path — proceed.
            Uri theFile = Uri.parse(theSource);
            // Generates components for a default file save.
            if (theFile != null) {
                // Get the filename and extension.
                String theFileName = theFile.getLastPathSegment();
                // The extension keeps its leading dot, so "rose.jpg" gives ".jpg".
                String theExtension = theFileName.substring(theFileName.lastIndexOf("."));
                // Derive a default name, if this is specified as a wallpaper.
                if (isWallpaper) {
                    // Wallpaper copies always take the base name "wallpaper" and keep the source
                    // extension. Repeated copies are told apart by uniqueFileName.
                    if (theFileName == null || "".equals(theFileName)) {
                        theFileName = "wallpaper";
                        theExtension = ".jpg";
                    } else {
                        theExtension = theFileName.substring(theFileName.lastIndexOf("."));
                        theFileName = "wallpaper";
                    }
                } else {
                    // Derive a default name.
                    if (theFileName == null || "".equals(theFileName)) {
                        theFileName = "image";
                        theExtension = ".jpg";
                    }
                }

                // Get the Pictures directory - API >= 8 only: use Environment.getExternalStoragePublicDirectory.
                File picDir;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Decoración de uñas");
                } else {
                    picDir = new File(Environment.getExternalStorageDirectory() +
                            File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Decoración de uñas");
                }
                if (!picDir.exists()) {
                    picDir.mkdirs();
                }

                // Get the destination for the file.
                // Create the file name, use uniqueFileName to prevent duplication.
                String theTarget = picDir.getAbsolutePath();
                if (theTarget != null) {
                    theTarget = uniqueFileName(theTarget, theFileName, theExtension);
                }

                if (theTarget != null) {
                    // Create the file at the Uri.
                    theResult = Uri.parse(theTarget);
                    if (theResult != null) {
                        newFile = new File(theResult.getPath());
                    }
                }
                if (newFile != null) {
                    // Presumes the path is associated directly with the asset.
                    try {
                        // openFd only works on assets stored uncompressed in the package; a
                        // compressed asset makes it throw an IOException. That exception is caught
                        // below, the failed copy removed and the user told.
                        AssetFileDescriptor afd =
                                this.getResources().getAssets().openFd(theSource);
                        // Copy the file.
                        copyAssetToFile(afd, newFile);
                        // Inform the system that the file has been added.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, theResult));
                    } catch (IOException inE) {
                        // Problem opening the asset.
                        inE.printStackTrace();
                        newFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        // Once a target name has been chosen, the file Uri is returned even if opening or copying
        // the asset threw; the file is then gone, so getMediaUri finds no row for it.
        return theResult;
    }

    /**
     * Returns the media Uri for the file that's being set.
     * @param inContext     the Activity context.
     * @param inFile         the file.
     * @return              the Uri or null if error.
     */
    private static Uri getMediaUri(Context inContext, File inFile) {
        // Create the resource Uri given the actual file.
        final String thePath = inFile.getAbsolutePath();
        Cursor cur = inContext.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ", new String[] { thePath }, null);
        Uri theResult = null;
        // An existing MediaStore row for this exact path is reused, so repeated lookups do not add
        // duplicate rows.
        if (cur != null && cur.moveToFirst()) {
            final int theId = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
            theResult =  Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(theId));
        } else {
            // A new row is inserted only when the file exists on disk; otherwise the method
            // returns null.
            if (inFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, thePath);
                theResult = inContext.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        if (cur != null) {
            cur.close();
        }
        // Return the result.
        return theResult;
    }

    /**
     * Helper method that returns a unique file name given a set of constraints.
     * This method is used to make sure a file copied to the SD card does not collide with
     * an existing file in the directory.
     * @param inDirPath     the directory to write the file to.
     * @param inFileName    the file name - without extension.
     * @param extension     the extension for the file.
     * @return              the unique file path as a file:// Uri string.
     */
    private static String uniqueFileName(String inDirPath, String inFileName, String extension) {
        // Derive the target file with count concatenated to suffix until we can't find it in the
        // directory anymore.
        String theResult;
        File targetFile;
        // Count the number of tries.
        int count = 0;
        // First try the most basic form.
        theResult = inFileName + extension;
        // The plain name is tried first, then a counter is added before the extension until no
        // file with that name exists. For example, wallpaper.jpg, then wallpaper1.jpg, then
        // wallpaper2.jpg.
        targetFile = new File(inDirPath, theResult);
        // Extend the count until we've got a unique non-matching name.
        while(targetFile.exists()) {
            count++;
            theResult = inFileName + count + extension;
            targetFile = new File(inDirPath, theResult);
        }
        // Return the result.
        theResult = "file://" + inDirPath + File.separator + theResult;
        return theResult;
    }

    /**
     * Copies the asset from the assetFileDescriptor to the target file on disk.
     * @param inAFD     the assetFileDescriptor referencing the asset to be copied.
     * @param target    the File to be written.
     */
    private static void copyAssetToFile(AssetFileDescriptor inAFD, File target)
            throws IOException {

        InputStream in = null;
        OutputStream out = null;
        try {
            // The asset is copied in 8192-byte chunks until read() returns -1 at the end of the
            // stream.
            byte[] buffer = new byte[8192];
            int read;
            in = new BufferedInputStream(inAFD.createInputStream());

            // FileOutputStream truncates any existing file. uniqueFileName normally picks a name
            // that does not exist yet.
            out = new BufferedOutputStream(new FileOutputStream(target));

            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        catch (IOException e) {
            // The exception is logged and rethrown, so copyToPictures sees the failure and skips
            // the media scan broadcast.
            e.printStackTrace();
            throw e;
        } finally {
            // Both streams are closed whether or not the copy succeeded.
            try {
                if(in != null)
                    in.close();
                if(out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Gets the asset name of the photo at the specified index.
     * @param inIndex   The index of the photo.
     * @return          The asset name of the photo, or an empty string.
     */
    private String getPhotoPath(final int inIndex) {
        // Get the photo asset for the indicated index.
        // NOTE: This presumes the path is associated directly with the asset.
        String thePhotoAsset = "";
        // The index comes from an adapter position over Gallery99032_photo_index_files, but here
        // it selects from Gallery99032_photo_files. Both arrays must list the same photos in the
        // same order, and this one must be at least as long. An index of -1 or one past the end
        // throws ArrayIndexOutOfBoundsException.
        String[] thePhotoFiles =
                this.getResources().getStringArray(R.array.Gallery99032_photo_files);

        if (!"".equals(thePhotoFiles[inIndex])) {
            // Valid path - proceed.
            thePhotoAsset = "Gallery99032/gallery_1/" + thePhotoFiles[inIndex];
        }

        return thePhotoAsset;
    }

    /**
     * Sets the photo as wallpaper; below API 9 without set-as support this is done
     * via an InputStream, otherwise the system set-as prompt is used.
     * @param inIndex   The index of the photo to set as wallpaper.
     */
    private void setWallpaper(final int inIndex) {
        if (Gallery99032.wallpaperEnabled) {
            // API 9 and above, or devices that report set-as support, use the system set-as
            // prompt. Only older devices without it write the asset stream directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.supportsSetAs()) {
                this.setPhotoAs(inIndex);
            } else {
                // Get the asset path of the photo resource.
                String theSource = this.getPhotoPath(inIndex);
                if (theSource != "") {
                    // Opens the asset as an InputStream instead of using the setResource API.
                    InputStream in = null;
                    // wallpaperPending is raised before setStream, because the WALLPAPER_CHANGED
                    // broadcast may arrive as soon as the wallpaper changes. It is lowered again
                    // if the asset cannot be opened.
                    try {
                        // Flag a pending request.
                        this.wallpaperPending = true;
                        // NOTE: This presumes the path is associated directly with the asset.
                        in = this.getResources().getAssets().open(theSource);
                        // Retrieve the instance of the WallpaperManager for this activity.
                        WallpaperManager theManager = WallpaperManager.getInstance(this);
                        // Perform the set wallpaper operation.
                        theManager.setStream(in);
                        // Retrieve the title to use for logging/analytics.
                        this.getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Target file could not be retrieved from assets.
                        // Disable pending flag.
                        this.wallpaperPending = false;
                        // Notify the user.
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    } finally {
                        try {
                            if (in != null) {
                                in.close();
                            }
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Puts up the system prompt to set the photo as something.
     * Wallpaper, or other application.
     * @param inIndex   The index of the photo to set as wallpaper.
     */
    private void setPhotoAs(final int inIndex) {
        if (Gallery99032.wallpaperEnabled) {
            // Get the asset path of the photo resource.
            String theSource = this.getPhotoPath(inIndex);
            if (theSource != "") {
                // Copy the asset to the Pictures directory.
                final Uri theUri = copyToPictures(inIndex, Gallery99032.wallpaperEnabled);
                // Creates the intent to perform the custom Set as activity.
                File theFile = new File(theUri.getPath());
                // The file is turned into a MediaStore content Uri, which is passed to the
                // receiving app in place of the file Uri. A null result means no row was found and
                // the file did not exist, so nothing is launched.
                Uri theContentUri = getMediaUri(this, theFile);
                if (theContentUri != null) {
                    // Use ATTACH_DATA as the action for wallpaper/contact image, and also
                    // put a mimeType parameter.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(theContentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // These flags let the chosen app open the content Uri passed as data.
                    intent.addFlags(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent theIntent = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title));
                    // The chooser starts in a new task.
                    theIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Retrieve the title to use for analytics.
                    this.getActivityTitleForAnalytics();
                    try {
                        // Launch the activity.
                        this.startActivity(theIntent);
                    } catch (ActivityNotFoundException e) {
                        // No app handles the set-as intent.
                        if (WallpaperSupport.hasFallback()) {
                            WallpaperSupport.showFallback(this);
                            return;
                        }
                        try {
                            // This mirrors the stream path in setWallpaper. wallpaperPending is
                            // set first so the WALLPAPER_CHANGED receiver can report success.
                            if (theSource != "") {
                                // Use the InputStream based wallpaper set.
                                // Flag a pending request.
                                this.wallpaperPending = true;
                                // Opens the asset as an InputStream instead of using the setResource API.
                                InputStream in = null;
                                try {
                                    // NOTE: This presumes the path is associated directly with the asset.
                                    in = this.getResources().getAssets().open(theSource);
                                    // Retrieve the instance of the WallpaperManager for this activity.
                                    WallpaperManager theManager = WallpaperManager.getInstance(this);
                                    // Perform the set wallpaper operation.
                                    theManager.setStream(in);
                                    // Retrieve the title to use for logging/analytics.
                                    this.getActivityTitleForAnalytics();
                                } catch (IOException e2) {
                                    // Target file could not be retrieved from assets.
                                    // Disable pending flag.
                                    this.wallpaperPending = false;
                                    // Notify the user.
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                            Toast.LENGTH_LONG).show();
                                } finally {
                                    try {
                                        if (in != null) {
                                            in.close();
                                        }
                                    } catch (IOException e2) {
                                    }
                                }
                            }
                        } catch (NullPointerException e3) {
                            // Ignored.
                        }
                    }
                }
            }
        }
    }

    /**
     * Static inner subclass of RecyclerView.Adapter to manage the index display.
     */
    public final static class PhotoAdapter
            extends RecyclerView.Adapter {
        /**
         * The string array resource defining the data to display in this Adapter.
         */
        int filesArrayId = R.array.Gallery99032_photo_index_files;

        /**
         * The ItemClicklistener to implement the click response.
         */
        private ItemClickListener listener;

        /**
         * The photoFiles array acting as a model for the Adapter.
         */
        String[] photoFiles;
        /**
         * The resources object from the activity context.
         */
        Resources resources;
        /**
         * Layout inflater for the adapter's context.
         */
        private final LayoutInflater inflater;

        // Image cache used to load the thumbnails.
        private BitmapCache imageLoader =
                null;

        /**
         * Define the size of the grid row elements.
         */
        private int columnWidth;

        /**
         * A static subclass of RecyclerView.ViewHolder point to an ImageView
         * to display a photograph, and supporting click and context menu handling.
         */
        public final static class PhotoViewHolder
                extends RecyclerView.ViewHolder
                implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            /**
             * The thumbnail image view for the viewholder to display the photo.
             */
            ImageView thumbnail = null;

            /**
             * The ItemClickListener set by the adapter to implement the onClick action.
             */
            private ItemClickListener clickListener;

            /**
             * Constructs the viewholder, assigning the container for the holder
             * as the specified inItemView and looking up the ImageView
             * included in that container for access via this object.
             * @param inItemView    The view containing the photo or other content to be displayed.
             * @param columnSpace   The width and height of the thumbnail.
             * @param listener      The click listener.
             */
            public PhotoViewHolder(View inItemView, final int columnSpace, final ItemClickListener listener) {
                super(inItemView);
                // Assign the listener for Click action.
                this.clickListener = listener;
                // Set the Click action for the view.
                inItemView.setOnClickListener(this);
                // Add context menu support.
                if (Gallery99032.wallpaperEnabled || Gallery99032.shareEnabled) {
                    // A long press offers a menu only when at least one of wallpaper or share is
                    // enabled.
                    inItemView.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = inItemView.findViewById(R.id.thumbnail);

                if (this.thumbnail != null) {
                    // Now adjust the ImageView to the correct width by setting
                    // the LayoutParams.
                    final LinearLayout.LayoutParams theParams =
                            new LinearLayout.LayoutParams(columnSpace,
                                    columnSpace);
                    // The thumbnail is square, columnSpace on each side, e.g. 360x360 for three
                    // columns on a 1080-wide screen.
                    this.thumbnail.setLayoutParams(theParams);
                }
            }

            @Override
            public final void onClick(View v) {
                if (this.clickListener != null) {
                    // Fire the event to the listener.
                    final int thePosition = this.getAdapterPosition();
                    // getAdapterPosition() can be -1 while the list is changing, and that value
                    // reaches openContent unchanged.
                    this.clickListener.openContent(thePosition);
                }
            }

            @Override
            public final void onCreateContextMenu(final ContextMenu inMenu,
                                                  final View inView,
                                                  final ContextMenu.ContextMenuInfo inMenuInfo) {
                // Context menu item for the index.
                int theGroup;
                int theId;
                final int theSortOrder = Menu.NONE;

                // Retrieve the position for this viewholder.
                final int thePosition = this.getAdapterPosition();
                // Set the header for the context menu.
                inMenu.setHeaderTitle(R.string.photo_context_menu_title);
                // Add 'Set Wallpaper' support if enabled.
                if (Gallery99032.wallpaperEnabled) {
                    final int theTitle = R.string.photo_context_menu_wallpaper;
                    // Group 1 is handled as the wallpaper action in onContextItemSelected.
                    theGroup = 1;
                    theId = thePosition;
                    inMenu.add(theGroup, theId, theSortOrder, theTitle);
                }
                // Add 'Share Photo' support if enabled.
                if (Gallery99032.shareEnabled) {
                    // Group 3 is handled as the share action in onContextItemSelected.
                    theGroup = 3;
                    final int theTitle = R.string.photo_context_menu_share;
                    theId = thePosition;
                    inMenu.add(theGroup, theId, theSortOrder, theTitle);
                }
            }
        }

        /**
         * Constructs the adapter for the specified context.
         * @param inContext     the context for the adapter's activity.
         * @param inColumnSpace the dimension of the column space when a grid adapter.
         * @param inListener    the click listener for clicks on items in the Adapter's view.
         */
        public PhotoAdapter(Context inContext,
                            final int inColumnSpace,
                            final ItemClickListener inListener) {
            // Initialize the array of string resources
            // and inflater.
            this.inflater = LayoutInflater.from(inContext);
            // Get the image loader instance from the cache.
            imageLoader = BitmapCache.getInstance(inContext);

            this.resources = inContext.getResources();

            // The adapter shows thumbnails from the index array, while the actions use
            // Gallery99032_photo_files by the same position.
            this.photoFiles = this.resources.getStringArray(this.filesArrayId);

            this.columnWidth = inColumnSpace;

            // Save off the listener.
            this.listener = inListener;
        }

        /**
         * Returns the count of how many items there are in the underlying data for this Adapter.
         * @return      the number of elements in the data.
         */
        @Override
        public final int getItemCount() {
            // The item count is the length of the index array; an empty array gives an empty grid.
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder inHolder,
                                           final int inPosition) {
            PhotoViewHolder theViewHolder =
                    (PhotoViewHolder) inHolder;
            // The holder is cast to PhotoViewHolder because onCreateViewHolder only creates that
            // type.
            if (theViewHolder != null && theViewHolder.thumbnail != null) {
                // Compute the full source path to the image.
                String theSource = "Gallery99032" +
                        "/gallery_1/" +
                        this.photoFiles[inPosition];
                // Create a callback to display the source when available.
                ImageLoadCallback theCallback =
                        new ImageLoadCallback(theViewHolder.thumbnail, theSource);
                // Put the source in as the tag.
                theViewHolder.thumbnail.setTag(theSource);
                // Call the image loader to populate.
                // If an image is available, set it.
                BitmapDrawable theDrawable = this.imageLoader.loadDrawable(theSource, theCallback);

                // When the cache returns a drawable at once, the view is filled now and the tag
                // set just above is cleared. Otherwise the tag still holds the source path this
                // view was bound to.
                if (theDrawable != null) {
                    // Bitmap available - populate the ImageView.
                    theViewHolder.thumbnail.setImageDrawable(theDrawable);
                    // Don't need the tag.
                    theViewHolder.thumbnail.setTag(null);
                }
            }
        }

        /**
         * Creates a new index entry and returns it instantiated in the ViewHolder.
         * @param inParent  the ViewGroup onto which the new view resource will be positioned.
         * @param viewType  the viewtype of the new entry.
         * @return          a new PhotoViewHolder instance with index_grid_entry layout instantiated.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup inParent,
                                                                int viewType) {
            // Inflate the custom layout
            View theItemView = LayoutInflater.from(inParent.getContext())
                    .inflate(R.layout.index_grid_entry, inParent, false);
            // Return a new view holder instance containing this resource.
            return new PhotoViewHolder(theItemView, this.columnWidth, this.listener);
        }
    }

    /**
     * Broadcast Receiver for the WALLPAPER_CHANGED action that is used to
     * notify the user that a request for setWallpaper was received and
     * successfully processed.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context inContext,
                              final Intent inIntent) {
            // Process only if set wallpaper has been called.
            if (Gallery99032.this.wallpaperPending) {
                // Show a small popup message that the wallpaper has been set.
                Toast.makeText(inContext, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // No longer pending.
                Gallery99032.this.wallpaperPending = false;
            }
        }
    }
}
