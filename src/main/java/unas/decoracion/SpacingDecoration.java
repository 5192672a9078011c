package unas.decoracion;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Keeps the given space, in dp, between neighbouring grid cells: half of it on each side. */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpace;

    public SpacingDecoration(Context context, float spaceDp) {
        halfSpace = Math.round(spaceDp * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
    }
}
