/*
 * Runs every test once per gallery and drives the real screens under Robolectric. startGallery
 * opens a gallery and waits for its background-loaded thumbnails, and longPress picks a
 * context-menu entry. The checks compare centre pixels or raw bytes against the assets named by
 * the gallery's resource arrays. Screen classes and resources are found by joining the gallery
 * name with fixed suffixes, so every gallery must follow that naming.
 */
package unas.decoracion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What each of the three galleries does, run through the app's own screens. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    /**
     * Each row is the gallery's class name and its asset folder with a trailing slash, so folder
     * plus a file name from the gallery's arrays is an asset path. "{0}" names each run after the
     * gallery.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        return Arrays.asList(new Object[][] {
                {"Gallery197999", "Gallery197999/gallery_0/"},
                {"Gallery99032", "Gallery99032/gallery_1/"},
                {"Gallery198040", "Gallery198040/gallery_2/"}});
    }

    private final String name;
    private final String folder;
    private final Application app = RuntimeEnvironment.getApplication();

    public GalleryTest(String name, String folder) {
        this.name = name;
        this.folder = folder;
    }

    @Test
    public void launcherOpensTheGalleryByItsTitle() {
        MainActivity launcher = Robolectric.setupActivity(MainActivity.class);
        ListView list = launcher.getListView();
        // The title must be in the list; the loop keeps the last matching row.
        int position = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if (title().equals(list.getItemAtPosition(i))) {
                position = i;
            }
        }
        shadowOf(list).performItemClick(position);
        // The started class must be the gallery of that title, which shows the launcher's titles
        // and screens stay in step.
        assertEquals("unas.decoracion." + name,
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gridShowsTitleAndOneSquareThumbnailPerIndexEntry() throws IOException {
        AndromoActivity gallery = startGallery();
        assertEquals(title(), ((Toolbar) gallery.findViewById(R.id.toolbar)).getTitle());
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        String[] thumbs = array("_photo_index_files");
        // One child per thumbnail holds only while every cell fits on the screen, since
        // RecyclerView creates views just for visible positions.
        assertEquals(thumbs.length, recycler.getChildCount());
        int span = ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount();
        int displayWidth = gallery.getWindowManager().getDefaultDisplay().getWidth();
        for (int i = 0; i < thumbs.length; i++) {
            ImageView thumbnail = thumbnail(recycler, i);
            // Cells are square, with side displayWidth / span in integer pixels; e.g. a 480-pixel
            // display and 3 columns give 160.
            assertEquals(displayWidth / span, thumbnail.getLayoutParams().width);
            assertEquals(displayWidth / span, thumbnail.getLayoutParams().height);
            // The centre pixel is a cheap check that cell i shows thumbnail i rather than another
            // one.
            assertEquals(centre(asset(thumbs[i])), centre(((BitmapDrawable) thumbnail.getDrawable()).getBitmap()));
        }
        // A gap between the first two cells shows the spacing decoration is applied; this needs
        // both cells on the same row.
        assertTrue(recycler.getChildAt(1).getLeft() > recycler.getChildAt(0).getRight());
    }

    @Test
    public void upReturnsToTheLauncher() {
        AndromoActivity gallery = startGallery();
        // Up shows only when the base screen finds the parent activity resolvable.
        assertTrue((gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // clickMenuItem returns true only when the base handled Up itself, starting the parent
        // with clear-top and finishing.
        assertTrue(shadowOf(gallery).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(),
                shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void tapOnSecondThumbnailOpensSecondFullSizePhoto() throws IOException {
        AndromoActivity gallery = startGallery();
        ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(1).performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals("unas.decoracion." + name + "_Content", intent.getComponent().getClassName());
        // The content screen reads this extra as the photo index.
        assertEquals(1, intent.getIntExtra("index_position", -1));

        // Built from the captured intent so its extras reach the new screen.
        AndromoActivity content = start(intent);
        assertEquals(title(), ((Toolbar) content.findViewById(R.id.toolbar)).getTitle());
        Bitmap shown = ((BitmapDrawable) ((ImageView) content.findViewById(R.id.photo)).getDrawable()).getBitmap();
        String[] photos = array("_photo_files");
        assertEquals(centre(asset(photos[1])), centre(shown));
        // Also differs from photo 0, so the check needs the first two photos to differ at their
        // centres.
        assertNotEquals(centre(asset(photos[0])), centre(shown));
        // Equal width shows the full-size photo was decoded, not the thumbnail.
        assertEquals(asset(photos[1]).getWidth(), shown.getWidth());

        assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
        // From the photo, Up returns to its own gallery.
        assertEquals("unas.decoracion." + name,
                shadowOf(content).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wallpaperAsksForStoragePermissionFirst() {
        AndromoActivity gallery = startGallery();
        longPress(gallery, 0, R.string.photo_context_menu_wallpaper);
        // Long-pressing with no grant only asks for storage write permission, under request code
        // 2, the same code passed to onRequestPermissionsResult below.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(gallery).getLastRequestedPermission().requestedPermissions);

        // Asked before and refused: the rationale comes first, and its OK button asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // A fresh screen, so the previous screen's recorded request cannot satisfy the checks
        // below.
        gallery = startGallery();
        longPress(gallery, 0, R.string.photo_context_menu_wallpaper);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // While the rationale dialog is up, nothing has been requested yet.
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted, so the request is recorded before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);

        // A denial does nothing.
        shadowOf(app).clearNextStartedActivities();
        gallery.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(gallery).getNextStartedActivity());
        // wallpaper.jpg is where a granted request copies the photo, as the next test shows.
        assertFalse(new File(picturesFolder(), "wallpaper.jpg").exists());
    }

    @Test
    public void wallpaperAfterGrantCopiesPhotoAndOffersSetAs() throws IOException {
        AndromoActivity gallery = startGallery();
        longPress(gallery, 1, R.string.photo_context_menu_wallpaper);
        // Grants in the shadow too, so a permission check made while handling the result agrees
        // with it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        gallery.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});

        File copy = new File(picturesFolder(), "wallpaper.jpg");
        // The copy must match the asset byte for byte.
        assertArrayEquals(bytes(app.getAssets().open(folder + array("_photo_files")[1])),
                bytes(new FileInputStream(copy)));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());
        // The first insert into the content resolver registers the copy's absolute path with
        // MediaStore, and the set-as intent points at a row under the external images URI.
        assertEquals(copy.getAbsolutePath(), shadowOf(app.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DATA));
        assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));

        // With the grant in place, the long press copies at once. Because wallpaper.jpg exists,
        // the new copy is numbered instead of overwriting it.
        longPress(gallery, 1, R.string.photo_context_menu_wallpaper);
        assertTrue(new File(picturesFolder(), "wallpaper1.jpg").exists());
    }

    /**
     * Robolectric 4.18.1's own WallpaperManager shadow names a class of SDK 36, which fails on SDK 35:
     * this one keeps the picture that is set.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        /**
         * Static so the test can read what the app set; each call replaces it.
         */
        static Bitmap wallpaper;

        @Implementation
        protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) {
            wallpaper = BitmapFactory.decodeStream(data);
            return 1;
        }
    }

    @Test
    @Config(shadows = WallpaperShadow.class)
    public void wallpaperWithoutSetAsAppIsSetDirectlyAndReported() throws IOException {
        AndromoActivity gallery = startGallery();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Makes startActivity throw for intents no activity resolves, so the set-as request finds
        // no taker and the gallery must set the wallpaper itself.
        shadowOf(app).checkActivities(true);
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // A change the gallery did not ask for raises no toast.
        assertEquals(0, ShadowToast.shownToastCount());

        longPress(gallery, 2, R.string.photo_context_menu_wallpaper);
        // The shadow recorded photo 2 as the wallpaper.
        assertEquals(centre(asset(array("_photo_files")[2])), centre(WallpaperShadow.wallpaper));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // After the gallery's own request, the next change broadcast is reported with the success
        // message.
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsAssetThatTheProviderServes() throws IOException {
        AndromoActivity gallery = startGallery();
        longPress(gallery, 0, R.string.photo_context_menu_share);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream is typed as a JPEG, matching what the provider reports.
        assertEquals("image/jpeg", send.getType());
        String path = folder + array("_photo_files")[0];
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the provider's authority followed by the asset path.
        assertEquals("content://unas.decoracion.provider.FileAssetProvider/" + path, uri.toString());
        // Reading the URI through the provider must give the asset's exact bytes.
        assertArrayEquals(bytes(app.getAssets().open(path)), bytes(app.getContentResolver().openInputStream(uri)));
        assertEquals("image/jpeg", app.getContentResolver().getType(uri));
    }

    private static AndromoActivity start(Intent intent) {
        try {
            // The intent's component names the screen. It must extend AndromoActivity, and an
            // unknown class fails the test through AssertionError.
            Class<?> screen = Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start and resume and makes it visible, so
            // its layout and toolbar exist.
            return Robolectric.buildActivity(screen.asSubclass(AndromoActivity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the gallery and waits until every cell shows its thumbnail. */
    private AndromoActivity startGallery() {
        AndromoActivity gallery = start(new Intent().setClassName(app, "unas.decoracion." + name));
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // Thumbnails arrive from BitmapCache's loader thread as posts to the main looper. The loop
        // idles that looper and yields until every cell has a drawable or ten seconds pass. On
        // timeout it returns anyway, and later checks see the empty cells.
        long end = System.currentTimeMillis() + 10000;
        boolean loaded = false;
        while (!loaded && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // An empty grid never counts as loaded.
            loaded = recycler.getChildCount() > 0;
            for (int i = 0; i < recycler.getChildCount(); i++) {
                loaded &= thumbnail(recycler, i).getDrawable() != null;
            }
            Thread.yield();
        }
        return gallery;
    }

    /** Long-presses a cell and picks the context menu entry with the given title. */
    private void longPress(AndromoActivity gallery, int cell, int entry) {
        ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(cell).performLongClick();
        // Lets the context menu dialog appear before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            // Entries are matched by their text, and every matching entry is clicked.
            if (app.getString(entry).equals(items.getItemAtPosition(i).toString())) {
                shadowOf(items).performItemClick(i);
            }
        }
        // Runs whatever the picked entry posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ImageView thumbnail(RecyclerView recycler, int i) {
        return recycler.getChildAt(i).findViewById(R.id.thumbnail);
    }

    private String title() {
        // E.g. "Gallery99032" looks up string Gallery99032_activity_title.
        return app.getString(app.getResources().getIdentifier(name + "_activity_title", "string", app.getPackageName()));
    }

    private String[] array(String suffix) {
        // E.g. suffix "_photo_files" for Gallery99032 reads array Gallery99032_photo_files.
        return app.getResources().getStringArray(app.getResources().getIdentifier(name + suffix, "array", app.getPackageName()));
    }

    private Bitmap asset(String file) throws IOException {
        return BitmapFactory.decodeStream(app.getAssets().open(folder + file));
    }

    private static int centre(Bitmap bitmap) {
        assertNotNull(bitmap);
        // Pixel at half width and half height, e.g. (320, 240) for a 640×480 bitmap; a null bitmap
        // fails first.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static File picturesFolder() {
        // The gallery's copies land in this subfolder of the public Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Decoración de uñas");
    }

    private static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies in 8192-byte chunks until read returns -1, then closes the stream.
        for (int r; (r = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, r);
        }
        in.close();
        return out.toByteArray();
    }
}
