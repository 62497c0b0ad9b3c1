/*
 * Subclasses name a layout and bind its views. onCreateView resolves the layout by name, drops the
 * title bar, inflates the layout and passes it to initView before returning it.
 */
package com.eltator.gamesdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * Base of the SDK's dialogs: inflates the layout named by getLayoutId and hands it to initView.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected Activity mContext;

    public abstract String getLayoutId();

    public abstract void initView(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set only here, so mContext is null until the view is first created.
        mContext = getActivity();
        if (getDialog() != null) {
            // getDialog is null when the fragment is embedded rather than shown as a dialog; the
            // title bar is removed only for a dialog.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // This three-argument call also stores the app context for TwUtils' two-argument form,
        // which initView implementations then use.
        View view = inflater.inflate(TwUtils.addRInfo(mContext, "layout", getLayoutId()), container, false);
        initView(view);
        return view;
    }
}
