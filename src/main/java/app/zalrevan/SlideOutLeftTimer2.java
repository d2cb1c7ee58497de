/*
 * Over 500 ms, in 5 ms ticks, moves FloatingWidgetService2's panel window from startX to the left
 * edge and finishes with x fixed at 0.
 */
package app.zalrevan;

import android.os.CountDownTimer;
import android.view.WindowManager;

import com.fenlato.screenrecorder.service.FloatingWidgetService2;

public final class SlideOutLeftTimer2 extends CountDownTimer {
    public final FloatingWidgetService2 service;
    public WindowManager.LayoutParams setLayoutParams;
    public final int startX;

    public SlideOutLeftTimer2(FloatingWidgetService2 service, int startX) {
        super(500L, 5L);
        this.service = service;
        this.startX = startX;
        // Read once; onTick and onFinish keep editing this object and reapply it to the panel
        // window.
        this.setLayoutParams = (WindowManager.LayoutParams) this.service.panelView.getLayoutParams();

    }

    @Override
    public void onFinish() {
        // onTick may never see zero time remaining, so the finish step places the panel flush at x
        // 0.
        setLayoutParams.x = 0;
        if(service.panelView.isAttachedToWindow()) {
            service.windowManager.updateViewLayout(service.panelView, setLayoutParams);
        }
    }

    @Override
    public void onTick(long l) {
        // x falls from startX to 0 in step with the elapsed time, e.g. startX 300 at l 100 gives 60.
        setLayoutParams.x = (int) (startX * l / 500L);
        if(service.panelView.isAttachedToWindow()) {
            service.windowManager.updateViewLayout(service.panelView, setLayoutParams);
        }
    }
}
