/*
 * A ViewBinding with no view fields or inflate method; its getRoot returns null.
 */
package com.dranoren.DroidRec.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogAudioSourcesBinding implements ViewBinding {

    @Override
    @NonNull
    public final View getRoot() {
        return null;
    }
}
