package unas.decoracion;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Detail activity for the photo gallery: shows the full-size photo of Gallery99032_photo_files
 * at the "index_position" extra.
 */
public class Gallery99032_Content extends AndromoActivity {

    /**
     * Sets content view resources specific to this activity.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the toolbar title.
        setToolbarTitle(R.string.Gallery99032_activity_title);

        // Show the photo at the position the index passed on.
        final int theIndex = getIntent().getIntExtra("index_position", 0);
        String[] thePhotoFiles = this.getResources().getStringArray(R.array.Gallery99032_photo_files);
        try (InputStream in = this.getAssets().open("Gallery99032/gallery_1/" + thePhotoFiles[theIndex])) {
            ((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // Target file could not be retrieved from assets.
            e.printStackTrace();
        }
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[] {Gallery99032.class.getName()};
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Detail";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery99032_activity_title);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }
}
