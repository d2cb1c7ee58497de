/*
 * Gives fragments one readiness check, isReadyForUi: it is true only when the fragment is
 * attached, its activity is not finishing or its lifecycle has reached STARTED, and it has a view.
 */
package com.fenlato.screenrecorder.fragment;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

public class BaseFragment extends Fragment {
    public final boolean isReadyForUi() {
        if (!isAdded() || getActivity() == null) {
            return false;
        }

        // Activity 未结束，或 Fragment 至少已经启动。
        Activity activity = getActivity();
        boolean isActivityReadyForUi = (activity != null && !activity.isFinishing()) ||
                getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);


        return isActivityReadyForUi && getView() != null;
    }
}
