package app.zalrevan;

import android.os.CountDownTimer;
import android.view.WindowManager;

import com.fenlato.screenrecorder.service.FloatingWidgetService2;

/**
 * A 500 ms countdown ticking every 5 ms. It pushes the panel window right from flush with the
 * right edge, then settles it right-aligned when finished.
 */
public final class SlideInRightTimer2 extends CountDownTimer {
    public final FloatingWidgetService2 service;
    public WindowManager.LayoutParams setLayoutParams;
    public final int amplitude;

    public SlideInRightTimer2(FloatingWidgetService2 service, int amplitude) {
        super(500L, 5L);
        this.service = service;
        this.amplitude = amplitude;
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
        long t = (500L - l) / 5L;
        // Starts at screen width minus panel width and grows by amplitude squared per elapsed
        // tick. For example, 1080 - 120 + 2·2·10 = 1000.
        setLayoutParams.x = (int) (service.screenSize.x - service.panelView.getWidth() + amplitude * amplitude * t);
        if(service.panelView.isAttachedToWindow()) {
            service.windowManager.updateViewLayout(service.panelView, setLayoutParams);
        }
    }
}
