/*
 * Clicks post an ActionEvent with code 3 to the default EventBus for its subscribers.
 */
package app.zalrevan;

import android.view.View;

import event.ActionEvent;

import org.greenrobot.eventbus.EventBus;

public final class ActionClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        EventBus.getDefault().post(new ActionEvent(3));
    }
}
