/*
 * A configure-then-show dialog. The setters only store fields, except setDiaCancelable, which
 * applies at once. initView copies those fields into the views of the common layout when the view
 * is created, so text or listener changes made after that do not reach the views already shown.
 */
package com.eltator.gamesdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * Two-button dialog with a title and a text; each setter returns the dialog for chaining.
 */
public class TwCommomDialog extends BaseDialogFragment {
    private String title;
    private String content;
    private String leftBtnText;
    private String rightBtnText;
    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_common";
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_title"))).setText(title);
        ((TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_content"))).setText(content);
        // The id name really is "eltator_tv_dialog_lift"; changing it here without changing the
        // layout makes the lookup return 0 and the view null.
        TextView left = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_lift"));
        TextView right = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_right"));
        // A null button text keeps whatever text the layout defines for that button.
        if (leftBtnText != null) left.setText(leftBtnText);
        if (rightBtnText != null) right.setText(rightBtnText);
        // A null listener leaves the button with no click handling.
        left.setOnClickListener(leftClickListener);
        right.setOnClickListener(rightClickListener);
    }

    public TwCommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public TwCommomDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public TwCommomDialog setDiaCancelable(boolean cancelable) {
        // Calls DialogFragment.setCancelable directly, so it works before or after the dialog is
        // shown.
        setCancelable(cancelable);
        return this;
    }

    public TwCommomDialog setLeftBtnText(String text) {
        leftBtnText = text;
        return this;
    }

    public TwCommomDialog setRightBtnText(String text) {
        rightBtnText = text;
        return this;
    }

    public TwCommomDialog setLeftClickListener(View.OnClickListener listener) {
        leftClickListener = listener;
        return this;
    }

    public TwCommomDialog setRightClickListener(View.OnClickListener listener) {
        rightClickListener = listener;
        return this;
    }

    /**
     * @param allowStateLoss true dismisses even after the activity has saved its state
     */
    public void dismiss(boolean allowStateLoss) {
        // dismiss() fails once the activity has saved its state, and dismissAllowingStateLoss()
        // does not.
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }
}
