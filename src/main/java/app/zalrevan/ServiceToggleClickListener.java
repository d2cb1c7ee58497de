/*
 * Each click posts ActionEvent 5 to the default EventBus if the service's isExpanded flag is set,
 * or ActionEvent 4 if not, then calls the service's hideMenu in both cases.
 */
package app.zalrevan;

import android.view.View;

import event.ActionEvent;
import com.fenlato.screenrecorder.service.FloatingWidgetService2;

import org.greenrobot.eventbus.EventBus;

public final class ServiceToggleClickListener implements View.OnClickListener {
    public final FloatingWidgetService2 service;

    public ServiceToggleClickListener(FloatingWidgetService2 service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        if (service.isExpanded) {
            EventBus.getDefault().post(new ActionEvent(5));
        } else {
            EventBus.getDefault().post(new ActionEvent(4));
        }

        service.hideMenu();
    }
}
