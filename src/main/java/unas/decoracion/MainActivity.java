/*
 * Launcher screen: fills a plain list with the three gallery titles and starts the gallery whose
 * row is tapped.
 */
package unas.decoracion;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** The launcher screen: lists the galleries by their titles and opens the one tapped. */
public class MainActivity extends ListActivity {

    /**
     * Parallel to TITLES: row i shows TITLES[i] and opens GALLERIES[i], so both arrays must keep
     * the same order and length.
     */
    private static final Class<?>[] GALLERIES = {Gallery197999.class, Gallery99032.class, Gallery198040.class};
    private static final int[] TITLES = {R.string.Gallery197999_activity_title,
            R.string.Gallery99032_activity_title, R.string.Gallery198040_activity_title};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // E.g. tapping row 1 starts Gallery99032.
        startActivity(new Intent(this, GALLERIES[position]));
    }
}
