package app.zalrevan;

import android.view.View;

import com.fenlato.screenrecorder.event.ActionEvent;
import com.fenlato.screenrecorder.service.FloatingWidgetService2;

import app.bus.EventDispatcher;

public final class ServiceToggleClickListener implements View.OnClickListener {
    public final FloatingWidgetService2 service;

    public ServiceToggleClickListener(FloatingWidgetService2 service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        // Posts ActionEvent 5 while the service reports expanded, otherwise 4. The menu is hidden
        // either way.
        if (service.expanded) {
            EventDispatcher.getInstance().post(new ActionEvent(5));
        } else {
            EventDispatcher.getInstance().post(new ActionEvent(4));
        }

        service.hideMenu();
    }
}
