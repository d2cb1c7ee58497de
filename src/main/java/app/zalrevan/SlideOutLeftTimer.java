package app.zalrevan;

import android.os.CountDownTimer;
import android.view.WindowManager;

import com.fenlato.screenrecorder.service.FloatingWidgetService;

/**
 * A 500 ms countdown ticking every 5 ms that moves the panel window left, then settles it at x =
 * 0.
 */
public final class SlideOutLeftTimer extends CountDownTimer {
    public final FloatingWidgetService service;
    public WindowManager.LayoutParams setLayoutParams;
    public final int amplitude;

    public SlideOutLeftTimer(FloatingWidgetService service, int amplitude) {
        super(500L, 5L);
        this.service = service;
        this.amplitude = amplitude;
        this.setLayoutParams = (WindowManager.LayoutParams) this.service.panelView.getLayoutParams();

    }

    @Override
    public void onFinish() {
        setLayoutParams.x = 0;
        if(service.panelView.isAttachedToWindow()) {
            service.windowManager.updateViewLayout(service.panelView, setLayoutParams);
        }
    }

    @Override
    public void onTick(long l) {
        // t counts elapsed ticks, from 0 to about 100. x falls by amplitude squared per tick, e.g.
        // amplitude 3 at t 20 gives -180.
        long t = (500L - l) / 5L;
        setLayoutParams.x = 0 - (int) (amplitude * amplitude * t);
        if(service.panelView.isAttachedToWindow()) {
            service.windowManager.updateViewLayout(service.panelView, setLayoutParams);
        }
    }
}
