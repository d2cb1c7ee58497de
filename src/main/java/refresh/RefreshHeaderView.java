/*
 * Header view for the pull-to-refresh list: a single centred TextView whose caption the refresh
 * layout switches through onStateChanged.
 */
package refresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/** Pull-to-refresh header of the recordings list: one line of text that follows the refresh state. */
public final class RefreshHeaderView extends SimpleComponent implements RefreshHeader {
    private final TextView textView;

    public RefreshHeaderView(Context context) {
        super(context, null, 0);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // Converts 16 dp to pixels for the vertical padding, e.g. density 2.75 gives (int) 44.0 =
        // 44 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(0, padding, 0, padding);
        textView.setText("下拉刷新");
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Refreshing and ReleaseToRefresh each get their own caption; every other state falls back
        // to the caption set in the constructor.
        textView.setText(newState == RefreshState.Refreshing ? "正在刷新"
                : newState == RefreshState.ReleaseToRefresh ? "释放刷新" : "下拉刷新");
    }
}
