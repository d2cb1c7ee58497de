/*
 * Implements ViewBinding with no fields; its getRoot returns null in place of a view.
 */
package com.fenlato.screenrecorder.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PolicyDialogBinding implements ViewBinding {
    @Override
    @NonNull
    public View getRoot() {
        return null;
    }
}
