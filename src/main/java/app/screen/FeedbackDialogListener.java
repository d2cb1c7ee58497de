/*
 * Handles the feedback dialog's button: it checks whether the typed text is blank after trimming,
 * then shows either a thank-you tip or a prompt to enter content on the fragment's activity.
 */
package app.screen;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.fenlato.screenrecorder.fragment.FragmentMine;

import kotlin.text.StringsKt;
import util.UiUtils;

public final class FeedbackDialogListener implements DialogInterface.OnClickListener {

    public final EditText editText;
    public final FragmentMine fragment;

    public FeedbackDialogListener(EditText editText, FragmentMine fragmentMine) {
        this.editText = editText;
        this.fragment = fragmentMine;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        EditText editText = this.editText;
        Fragment fragment = this.fragment;
        boolean z = true;
        // Text of only whitespace counts as empty; for example, three spaces trim to length 0 and
        // bring up the prompt instead of the thank-you tip.
        if (StringsKt.trim((CharSequence) editText.getText().toString()).toString().length() <= 0) {
            z = false;
        }
        // The last argument 16 marks the fifth argument as left at its default
        if (z) {
            // The success tip passes 2000 to showTips, while the empty-text prompt below passes
            // 1500.
            UiUtils.showTips(fragment.getActivity(), "提交成功", "感谢您的反馈，我们会认真处理您的意见！", 2000L, null);
        } else {
            UiUtils.showTips(fragment.getActivity(), "提示", "请输入反馈内容", 1500L, null);
        }
    }
}
