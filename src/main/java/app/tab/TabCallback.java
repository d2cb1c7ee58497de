package app.tab;

import com.flyco.tablayout.listener.OnTabSelectListener;

/** Bottom-tab callback: selecting a tab sets the page. */
public interface TabCallback extends OnTabSelectListener {
    void onReady();

    void setPage(int position);

    @Override
    default void onTabSelect(int position) {
        setPage(position);
    }

    @Override
    default void onTabReselect(int position) {
        onReady();
    }
}
