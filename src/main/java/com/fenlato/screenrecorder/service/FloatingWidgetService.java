/*
 * Runs a floating control overlay for the recorder. onCreate adds two overlay windows, a mini icon
 * that starts hidden and a panel placed from the top-left corner, and looks up the panel's
 * buttons. onStartCommand then gives the stop and open-app buttons their click handlers: stop
 * posts ActionEvent(1) on the default EventBus, open-app brings up MainActivity, and both close
 * the sub-menus. Dragging goes through a FloatingWidgetTouchListener built with this service.
 * Rotation keeps the panel on screen through timer-driven slides, and onDestroy removes whichever
 * windows are still attached.
 */
package com.fenlato.screenrecorder.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fenlato.screenrecorder.R;
import com.fenlato.screenrecorder.activities.MainActivity;
import com.umeng.umcrash.UMCrash;

import org.greenrobot.eventbus.EventBus;
import event.ActionEvent;
import app.zalrevan.FloatingWidgetTouchListener;
import app.zalrevan.SlideOutLeftTimer;
import app.zalrevan.SlideInRightTimer;

public class FloatingWidgetService extends Service {

    public View     panelView;      // uses overlay toggle panel
    public View     miniView;      // using overlay mini-view
    public View     subMenuUpper;
    public View     subMenuLower;
    public ImageView handleIcon;
    public ImageView miniIcon;

    public WindowManager windowManager;
    public int           touchStartX;
    public int           touchStartY;
    public int           lastX;
    public int           lastY;
    public Point         screenSize   = new Point();

    public ImageView stopButton;
    public ImageView openAppButton;

    // Keeps the panel inside the screen after a rotation.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The display size is read first, so the checks below and slideToEdge measure against the
        // rotated screen.
        super.onConfigurationChanged(newConfig);
        Display display = windowManager.getDefaultDisplay();
        display.getSize(screenSize);

        WindowManager.LayoutParams panelLayoutParams = (WindowManager.LayoutParams) panelView.getLayoutParams();
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                // This is the panel's bottom plus a 25dp margin. For example, take a 1080px-tall
                // screen, a 300px panel and a 75px margin at density 3: a y of 1500 gives 1875,
                // which is past 1080, so y becomes 1080 - 375 = 705.
                int potentialRemainderY = panelLayoutParams.y + panelView.getHeight() + getEdgeMarginPx();
                if (potentialRemainderY > screenSize.y) {
                    panelLayoutParams.y = screenSize.y - (panelView.getHeight() + getEdgeMarginPx());
                    // The window manager can only relayout a view it holds, so a panel that is not
                    // attached is skipped.
                    if (panelView.isAttachedToWindow()) {
                        windowManager.updateViewLayout(panelView, panelLayoutParams);
                    }
                }
                // A panel at x 0, on the left edge, stays put, and any other x within the width
                // goes to the right edge. Passing the full width always picks the right-hand
                // slide, since a positive width is above its half.
                if ((panelLayoutParams.x != 0) && (panelLayoutParams.x < screenSize.x)) {
                    slideToEdge(screenSize.x);
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                // Turning to portrait narrows the screen, so an x left over from landscape can lie
                // beyond the new width; such a panel is slid back to the right edge.
                if (panelLayoutParams.x > screenSize.x) {
                    slideToEdge(screenSize.x);
                }
                break;
        }
    }

    public FloatingWidgetService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getSize(screenSize);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        miniView = inflater.inflate(R.layout.layout_floating_mini_icon, null);

        int layoutParamsType;
        // From Android O on, overlays must use TYPE_APPLICATION_OVERLAY, and older releases use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            layoutParamsType = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            layoutParamsType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        WindowManager.LayoutParams miniLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                layoutParamsType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // TOP|LEFT makes x and y offsets from the top-left corner, the frame that the rotation
        // checks and slides work in.
        miniLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        miniView.setVisibility(View.GONE);
        miniIcon = miniView.findViewById(R.id.mini_icon);

        // Adding an overlay can throw, for example when the app may not draw over other apps. The
        // error is logged, sent to UMCrash as a custom log, and the service asks to stop.
        try {
            windowManager.addView(miniView, miniLayoutParams);
        }catch (Exception e){
            e.printStackTrace();
            Log.e("FloatingWidgetService", e.toString());
            UMCrash.generateCustomLog(e, "UmengException");

            this.stopSelf();
        }

        panelView = inflater.inflate(R.layout.service_floating_main_panel, null);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            layoutParamsType = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            layoutParamsType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        WindowManager.LayoutParams panelLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                layoutParamsType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // These flags replace the one given to the constructor. NOT_TOUCH_MODAL lets touches
        // outside the panel reach the windows behind it, and WATCH_OUTSIDE_TOUCH still reports
        // them to the panel as outside events.
        panelLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        panelLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // The panel starts on the left edge, 200px below the top.
        panelLayoutParams.x = 0;
        panelLayoutParams.y = 200;

        try {
            windowManager.addView(panelView, panelLayoutParams);
        }catch (Exception e){
            e.printStackTrace();
            Log.e("FloatingWidgetService", e.toString());
            UMCrash.generateCustomLog(e, "UmengException");

            this.stopSelf();
        }

        panelView.findViewById(R.id.top_icon);
        subMenuUpper = panelView.findViewById(R.id.sub_menu_upper);
        subMenuLower = panelView.findViewById(R.id.sub_menu_lower);

        stopButton = panelView.findViewById(R.id.stop_button);
        openAppButton = panelView.findViewById(R.id.open_app_button);

        handleIcon = panelView.findViewById(R.id.handle_icon);
        View dismissButton = panelView.findViewById(R.id.dismiss_button);

        // One drag listener, holding this service, is set on the dismiss button alone.
        View.OnTouchListener dragListener = new FloatingWidgetTouchListener(this);

        dismissButton.setOnTouchListener(dragListener);
    }

    public void slideToEdge(int edge) {
        // Edges past half the width slide right, otherwise left. For example, on a 1080px-wide
        // screen an edge of 1080 is above 540. The slide starts where the panel is now.
        int startX = ((WindowManager.LayoutParams) panelView.getLayoutParams()).x;
        if (edge > (screenSize.x / 2)) {
            new SlideInRightTimer(this, startX).start();
        } else {
            new SlideOutLeftTimer(this, startX).start();
        }
    }

    /**
     * Closes both sub-menus and resets the handle to the vertical-dots icon; each panel button
     * calls it after its own action.
     */
    public void hideMenu() {
        subMenuUpper.setVisibility(View.GONE);
        subMenuLower.setVisibility(View.GONE);
        handleIcon.setImageResource(R.drawable.ic_more_vert_white_24dp);
    }

    // 25dp in pixels, rounded up.
    public int getEdgeMarginPx() {
        Resources resources = getApplicationContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        final float density = metrics.density;

        // For example, density 2.625 gives 65.625, which rounds up to 66px.
        Float floatEdgeMargin = density * 25f;
        int edgeMargin = (int) Math.ceil(floatEdgeMargin);
        return edgeMargin;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; this service is only started.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A window is removed only while attached, since a failed addView leaves it detached and
        // removeView on a detached view throws.
        if ((panelView != null) && (panelView.isAttachedToWindow())) {
            windowManager.removeView(panelView);
        }
        if ((miniView != null) && (miniView.isAttachedToWindow())) {
            windowManager.removeView(miniView);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The handlers are set here and not in onCreate, so each start command replaces them with
        // new ones.
        openAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FloatingWidgetService.this, MainActivity.class);
                // Starting an activity from a service needs FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                hideMenu();
            }
        });

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new ActionEvent(1));
                hideMenu();
            }
        });

        // With START_NOT_STICKY, a killed service is not recreated until something starts it
        // again.
        return START_NOT_STICKY;
    }
}
