/*
 * View that measures to its suggested minimum width and height, each adjusted to the parent's
 * measure spec through resolveSize.
 */
package app.segments;

import android.content.Context;
import android.view.View;

public final class MinSizeView extends View {

    public MinSizeView(final Context context) {
        super(context);
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        this.setMeasuredDimension(
                resolveSize(this.getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(this.getSuggestedMinimumHeight(), heightMeasureSpec));
    }
}
