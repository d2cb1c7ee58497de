package app.zalrevan;

import android.view.View;

import com.fenlato.screenrecorder.event.ActionEvent;

import app.bus.EventDispatcher;

/**
 * Posts ActionEvent 3 on every click and keeps no state.
 */
public final class ActionClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        EventDispatcher.getInstance().post(new ActionEvent(3));
    }
}
