package app.zalrevan;

import android.os.CountDownTimer;
import android.view.WindowManager;

import com.fenlato.screenrecorder.service.FloatingWidgetService;

/**
 * A 500 ms countdown ticking every 5 ms. It moves the panel window from startX to flush with the
 * right edge, then settles it right-aligned when finished.
 */
public final class SlideInRightTimer extends CountDownTimer {
    public final FloatingWidgetService service;
    public WindowManager.LayoutParams setLayoutParams;
    public final int startX;

    public SlideInRightTimer(FloatingWidgetService service, int startX) {
        super(500L, 5L);
        this.service = service;
        this.startX = startX;
        this.setLayoutParams = (WindowManager.LayoutParams) this.service.panelView.getLayoutParams();
    }


    @Override
    public void onFinish() {
        setLayoutParams.x = (service.screenSize.x - service.panelView.getWidth());
        if(service.panelView.isAttachedToWindow()) {
            service.windowManager.updateViewLayout(service.panelView, setLayoutParams);
        }
    }

    @Override
    public void onTick(long l) {
        // Covers the share of the way to the right edge that matches the elapsed time. For example,
        // from 400 to 1080 - 120 = 960, half-way (l 250) gives 680.
        int endX = service.screenSize.x - service.panelView.getWidth();
        setLayoutParams.x = (int) (startX + (endX - startX) * (500L - l) / 500L);
        if(service.panelView.isAttachedToWindow()) {
            service.windowManager.updateViewLayout(service.panelView, setLayoutParams);
        }
    }
}
