package unas.decoracion;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of the app's screens. onCreate lays the screen out through the setContentView() hook, sets
 * the layout's Toolbar as the action bar and shows Up when the parent screen can be reached; Up
 * starts that parent and closes this screen.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract void setContentView();

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean isParentReachable() {
        return new ParentChecker().isReachable(this, "material");
    }

    /** Class names of the parent screens; Up starts the first. */
    public abstract String[] getParentClassNamesArray();

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /** Analytics are a service not rebuilt here; the subclasses still name their screen. */
    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    /** Called when a deferred ad may load; the ad service is not rebuilt here. */
    public void onDelayedAdLoad() {
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            Intent intent = new Intent().setClassName(this, getParentClassNamesArray()[0]);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Tells whether a screen's parent, the first of its parent class names, can be started. */
    public static class ParentChecker {

        /** The theme name is the Up arrow's style; this app has one, so it does not decide. */
        public boolean isReachable(AndromoActivity activity, String theme) {
            String[] parents = activity.getParentClassNamesArray();
            return parents.length > 0 && new Intent().setClassName(activity, parents[0])
                    .resolveActivity(activity.getPackageManager()) != null;
        }
    }
}
