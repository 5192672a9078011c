/*
 * Shows one full-size photo from the assets. The base lays out photo_content and installs the
 * toolbar. onCreate then decodes the file at the "index_position" extra from this gallery's photo
 * array into the photo view. Up returns to Gallery198040.
 */
package unas.decoracion;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the full-size photo of Gallery198040_photo_files at the "index_position" extra.
 */
public class Gallery198040_Content
        extends AndromoActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // super.onCreate must run first, because it inflates the layout and installs the toolbar
        // that findViewById and the title rely on.
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery198040_activity_title);

        final int position = getIntent().getIntExtra("index_position", 0);
        String[] photoFiles = getResources().getStringArray(R.array.Gallery198040_photo_files);
        // The asset path is the gallery folder, then "gallery_2", then the file name. E.g. index 1
        // with entry "b.jpg" gives "Gallery198040/gallery_2/b.jpg".
        try (InputStream ims = getAssets().open("Gallery198040" + "/" + "gallery_2" + "/" +
                photoFiles[position]))
        {
            ((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(ims));
        }
        catch (IOException e)
        {
            e.printStackTrace();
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
        return "Photo Detail";
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return new String[] {Gallery198040.class.getName()};
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_content);
    }
}
