/*
 * Shows one full-size photo from the assets. onCreate lets the base lay out photo_content and set
 * up the toolbar, then reads the tapped position from the "index_position" extra. It picks that
 * file name from the gallery's photo array and decodes it into the photo view. Up goes back to
 * Gallery197999.
 */
package unas.decoracion;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the full-size photo of Gallery197999_photo_files at the "index_position" extra.
 */
public class Gallery197999_Content extends AndromoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery197999_activity_title);

        // A missing extra means position 0; the value must be a valid index into the photo array.
        int position = getIntent().getIntExtra("index_position", 0);
        String[] files = getResources().getStringArray(R.array.Gallery197999_photo_files);
        // E.g. position 1 with files {"a.jpg", "b.jpg"} opens "Gallery197999/gallery_0/b.jpg".
        try (InputStream is = getAssets().open("Gallery197999" + "/" + "gallery_0" + "/" + files[position])) {
            ((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(is));
        } catch (IOException e) {
            // If the asset cannot be opened, the photo view stays empty.
            e.printStackTrace();
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery197999_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Detail";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[] {Gallery197999.class.getName()};
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content);
    }
}
