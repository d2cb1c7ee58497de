/*
 * Implements ViewBinding with no view fields; getRoot returns null, so callers get no root view.
 */
package com.fenlato.screenrecorder.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityWebViewBinding implements ViewBinding {
    @Override
    @NonNull
    public View getRoot() {
        return null;
    }
}
