/*
 * Turns touches on FloatingWidgetService's panel into taps, drags and a long-press close gesture.
 * ACTION_DOWN records the press point and panel start in the service's lastX, lastY, touchStartX
 * and touchStartY, and schedules longPressRunnable after 600 ms; ACTION_UP cancels it. Once that
 * runnable has shown miniView at the bottom centre, ACTION_MOVE checks a zone around it, enlarging
 * miniIcon and snapping the panel onto it while the finger is inside. On release, inCloseZone
 * picks between two paths: stopping the service, storing prefs_float_check as false and
 * broadcasting ACTION_FLOAT_CLOSE_UPDATE, or toggling the sub-menus if it was a tap, clamping y
 * and calling slideToEdge.
 */
package app.zalrevan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenlato.screenrecorder.app.AppHolder;
import com.fenlato.screenrecorder.service.FloatingWidgetService;


public final class FloatingWidgetTouchListener implements View.OnTouchListener {
    /**
     * The service whose panel, miniView, miniIcon, window manager and shared drag coordinates this
     * listener reads and writes.
     */
    public final FloatingWidgetService service;

    /**
     * Wall-clock time of the last ACTION_DOWN; ACTION_UP treats the touch as a tap only if it ends
     * within 300 ms of it.
     */
    public long lastTouchTime;
    /**
     * Set by longPressRunnable after 600 ms of holding and cleared on ACTION_UP; ACTION_MOVE tests
     * the close zone only while it is true.
     */
    public boolean longPressed;
    /**
     * True while a long-press drag sits inside the close zone; ACTION_UP reads it to choose
     * between closing and snapping to an edge.
     */
    public boolean inCloseZone;
    /**
     * Width and height of miniIcon as read on ACTION_DOWN, used to size the close zone and to undo
     * the 1.5x enlargement.
     */
    public int originalWidth;
    public int originalHeight;

    /**
     * Created without a Looper argument, so it binds to the constructing thread's Looper and runs
     * longPressRunnable on that thread.
     */
    public Handler handler;
    public Runnable longPressRunnable;

    public FloatingWidgetTouchListener(FloatingWidgetService service) {
        this.service = service;
        this.lastTouchTime = 0;
        this.longPressed = false;
        this.inCloseZone = false;
        this.originalWidth = 0;
        this.originalHeight = 0;
        this.handler = new Handler();
        this.longPressRunnable = new Runnable() {
            @Override
            public void run() {
                // Marks the hold as long before showing the target, so the following ACTION_MOVE
                // events start testing the close zone.
                longPressed = true;

                // show close view
                service.miniView.setVisibility(View.VISIBLE);
                WindowManager.LayoutParams setMiniViewLayoutParams =
                        (WindowManager.LayoutParams) service.miniView.getLayoutParams();
                // Centres miniView and lifts it getEdgeMarginPx above the bottom; e.g. screen
                // 1080x1920, view 120x120 and margin 40 give x 480 and y 1760.
                setMiniViewLayoutParams.x = (service.screenSize.x - service.miniView.getWidth()) / 2;
                setMiniViewLayoutParams.y = service.screenSize.y - (service.getEdgeMarginPx() + service.miniView.getHeight());
                // WindowManager throws when updating a view it does not hold, so the update waits
                // until miniView is attached.
                if (service.miniView.isAttachedToWindow()) {
                    service.windowManager.updateViewLayout(service.miniView, setMiniViewLayoutParams);
                }
            }
        };
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(final View view, MotionEvent event) {
        // The panel's own params object; the branches below edit it in place, and ACTION_UP sets y
        // without calling updateViewLayout itself.
        WindowManager.LayoutParams setPanelViewLayoutParams =
                (WindowManager.LayoutParams) service.panelView.getLayoutParams();


        // Raw coordinates are screen-relative, so they stay steady while the panel window moves
        // under the finger.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchTime = System.currentTimeMillis();

                // If the finger is still down 600 ms later, longPressRunnable shows the close
                // target; an earlier ACTION_UP removes it first.
                handler.postDelayed(longPressRunnable, 600L);

                // Remembers miniIcon's size before any enlargement, so both release and leaving
                // the zone can restore it.
                originalWidth = service.miniIcon.getLayoutParams().width;
                originalHeight = service.miniIcon.getLayoutParams().height;

                // The finger start and the panel start go into the service; MOVE and UP add the
                // finger's travel to the panel start.
                service.lastX = x;
                service.lastY = y;
                service.touchStartX = setPanelViewLayoutParams.x;
                service.touchStartY = setPanelViewLayoutParams.y;
                // Returning true claims the gesture, so the later MOVE and UP events keep arriving
                // here.
                return true;
            }

            case MotionEvent.ACTION_UP: {
                // Resets the long-press state on every ACTION_UP, whether or not the gesture
                // closes the panel.
                longPressed = false;
                service.miniView.setVisibility(View.GONE);
                service.miniIcon.getLayoutParams().height = originalHeight;
                service.miniIcon.getLayoutParams().width = originalWidth;
                // Cancels a pending long press, so a release before 600 ms never shows the close
                // target.
                handler.removeCallbacks(longPressRunnable);

                // move-out for close
                if (inCloseZone) {
                    // The close path returns false before the tap test, the y clamp and the edge
                    // snap below, and clears inCloseZone for the next gesture.
                    service.stopSelf();

                    // update preferences
                    AppHolder.getInstance().putBoolean("prefs_float_check", false);

                    Intent intent = new Intent("ACTION_FLOAT_CLOSE_UPDATE");
                    LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(intent);

                    inCloseZone = false;
                    return false;
                }

                // handle sub-menus
                int Xdiff = x - service.lastX;
                int Ydiff = y - service.lastY;
                // A release within 5 px on both axes and 300 ms of the press counts as a tap; e.g.
                // 3 px right and 2 px down in 200 ms toggles the menus.
                if (Math.abs(Xdiff) < 5 && Math.abs(Ydiff) < 5) {
                    if (System.currentTimeMillis() - lastTouchTime < 300) {
                        // Both sub-menus switch together, and the handle image is swapped to match
                        // their new visibility.
                        if (service.subMenuUpper.getVisibility() == View.VISIBLE) {
                            service.subMenuUpper.setVisibility(View.GONE);
                            service.subMenuLower.setVisibility(View.GONE);
                            service.handleIcon.setImageResource(
                                    2131230868
                            );
                        } else {
                            service.subMenuUpper.setVisibility(View.VISIBLE);
                            service.subMenuLower.setVisibility(View.VISIBLE);
                            service.handleIcon.setImageResource(
                                    2131230850
                            );
                        }
                    }
                }

                // Runs even after a tap; y is rebuilt from the press point and clamped to
                // 0..limit, e.g. screen 1920, panel 200, margin 40 give a limit of 1680, so 1750
                // becomes 1680.
                setPanelViewLayoutParams.y = service.touchStartY + Ydiff;
                int highYLimit = service.screenSize.y - (service.panelView.getHeight() + service.getEdgeMarginPx());
                if (setPanelViewLayoutParams.y < 0) {
                    setPanelViewLayoutParams.y = 0;
                } else if (setPanelViewLayoutParams.y > highYLimit) {
                    setPanelViewLayoutParams.y = highYLimit;
                }

                inCloseZone = false;
                // Only the raw release x is passed; the clamped y is already on the shared params.
                service.slideToEdge(x);
                return true;
            }

            case MotionEvent.ACTION_MOVE: {
                // The panel follows the finger, at its start plus the finger's travel since
                // ACTION_DOWN; e.g. start 100 and +40 of travel give 140.
                int Xdiff = x - service.lastX;
                int Ydiff = y - service.lastY;
                int newX = service.touchStartX + Xdiff;
                int newY = service.touchStartY + Ydiff;

                if (longPressed) {
                    double displacement = 1.5;

                    int mingleX = (service.screenSize.x / 2);
                    int closeZoneHalfWidth = (int) (originalWidth * displacement);

                    // The zone is centred, spans 1.5x the icon width on each side and begins 1.5x
                    // the icon height above the bottom; e.g. a 100x100 icon on 1080x1920 gives x
                    // 390..690 and y at least 1770.
                    if (x >= (mingleX - closeZoneHalfWidth) && x <= (mingleX + closeZoneHalfWidth) && y >= service.screenSize.y - (int) (originalHeight * displacement)) {
                        // move-in to close icon
                        inCloseZone = true;
                        // The enlarged icon size is 1.5x the original, e.g. 100x100 becomes
                        // 150x150.
                        int miniNewWidth = (int) (originalWidth * displacement);
                        int miniNewHeight = (int) (originalHeight * displacement);

                        // mini icon resize
                        newX = (int) ((service.screenSize.x - originalWidth * displacement) / 2.0);
                        // Bottom-centre spot for the enlarged box; e.g. 1080x1920, icon 100 and
                        // margin 40 give x 465 and y 1730.
                        newY = (int) (service.screenSize.y - (originalHeight * displacement + service.getEdgeMarginPx()));

                        // A height still equal to the original means not yet enlarged, so the
                        // resize and the miniView move happen once per entry, not on every MOVE.
                        if (service.miniIcon.getLayoutParams().height == originalHeight) {
                            service.miniIcon.getLayoutParams().height = miniNewHeight;
                            service.miniIcon.getLayoutParams().width = miniNewWidth;

                            WindowManager.LayoutParams setMiniViewLayoutParams =
                                    (WindowManager.LayoutParams) service.miniView.getLayoutParams();
                            setMiniViewLayoutParams.x = newX;
                            setMiniViewLayoutParams.y = newY;
                            if (service.miniView.isAttachedToWindow()) {
                                service.windowManager.updateViewLayout(service.miniView, setMiniViewLayoutParams);
                            }
                        }

                        // set the window position to centered on the delete view
                        newX += (Math.abs(service.miniView.getWidth() - service.panelView.getWidth()) / 2);
                        // Adds half the absolute size difference between miniView and the panel on
                        // each axis; e.g. miniView 150 wide and panel 100 wide shift x by 25.
                        newY += (Math.abs(service.miniView.getHeight() - service.panelView.getHeight()) / 2);

                        setPanelViewLayoutParams.x = newX;
                        setPanelViewLayoutParams.y = newY;
                        if (service.panelView.isAttachedToWindow()) {
                            service.windowManager.updateViewLayout(service.panelView, setPanelViewLayoutParams);
                        }

                        // Returning here skips the normal drag update below, so the panel stays
                        // pinned while the finger moves inside the zone.
                        return false;
                    } else {
                        // back to mini icon to close view
                        inCloseZone = false;
                        // Leaving the zone restores miniIcon's original size and calls hideMenu,
                        // then falls through to the normal drag update.
                        service.miniIcon.getLayoutParams().height = originalHeight;
                        service.miniIcon.getLayoutParams().width = originalWidth;

                        service.hideMenu();
                    }
                }

                // An ordinary drag, or a long press outside the zone, moves the panel to the
                // finger-relative position.
                setPanelViewLayoutParams.x = newX;
                setPanelViewLayoutParams.y = newY;
                if (service.panelView.isAttachedToWindow()) {
                    service.windowManager.updateViewLayout(service.panelView, setPanelViewLayoutParams);
                }

                return true;
            }

            case MotionEvent.ACTION_OUTSIDE: {
                // Delivered for a touch outside the panel window; it collapses both sub-menus and
                // resets the handle image.
                service.subMenuUpper.setVisibility(View.GONE);
                service.subMenuLower.setVisibility(View.GONE);
                service.handleIcon.setImageResource(
                        2131230868
                );
                return true;
            }
        }

        // Any other action, including ACTION_CANCEL, is left unhandled.
        return false;
    }
}
