/*
 * Dialog listing agreement links. initView binds four clickable views, found by resource name
 * through TwUtils.addRInfo, and may replace the privacy and service urls with a stored pair;
 * onClick then either dismisses the dialog or opens TwCommonWebActivity on the chosen url. The
 * account-removal link always uses its fixed url.
 */
package com.eltator.gamesdk.dialog;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

public class TwAgreeDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView eltatorIvCloseDia;
    private RelativeLayout eltatorDialogAgreeRlPrivacy;
    private RelativeLayout eltatorDialogAgreeRlUser;
    private RelativeLayout eltatorDialogAgreeRlRelease;

    /**
     * These defaults are kept unless initView finds a stored examination_url.
     */
    private String privacyUrl = "http://m.sdk-portal.example/gycq/xieyi/144368.html?t=1615286388";
    private String serviceUrl = "http://m.sdk-portal.example/gycq/xieyi/144369.html?t=1615286388";

    /**
     * title is ignored; only the url and action extras reach the activity, started with request code
     * 333.
     */
    private void startWeb(String title, String url, String action) {
        mContext.startActivityForResult(new Intent(mContext, TwCommonWebActivity.class)
                .putExtra("url", url)
                .putExtra("action", action), 333);
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_agree";
    }

    @Override
    public void initView(View view) {

        eltatorIvCloseDia = view.findViewById(TwUtils.addRInfo("id","eltator_iv_close_dia"));
        eltatorIvCloseDia.setOnClickListener(this);
        eltatorDialogAgreeRlPrivacy = view.findViewById(TwUtils.addRInfo("id","eltator_dialog_agree_rl_privacy"));
        eltatorDialogAgreeRlPrivacy.setOnClickListener(this);
        eltatorDialogAgreeRlUser = view.findViewById(TwUtils.addRInfo("id","eltator_dialog_agree_rl_user"));
        eltatorDialogAgreeRlUser.setOnClickListener(this);
        eltatorDialogAgreeRlRelease = view.findViewById(TwUtils.addRInfo("id","eltator_dialog_agree_rl_release"));
        eltatorDialogAgreeRlRelease.setOnClickListener(this);
        // The stored value is read as two comma-separated urls, privacy first: "a,b" sets
        // privacyUrl to "a" and serviceUrl to "b"; an empty string keeps the defaults.
        String examinationUrl = (String) SPUtils.get(getActivity(), "examination_url", "");
        if (!TextUtils.isEmpty(examinationUrl)) {
            String[] split = examinationUrl.split(",");
            privacyUrl = split[0];
            serviceUrl = split[1];
        }

    }

    @Override
    public void onClick(View view) {
        // These are separate ifs rather than else-if, but each view is a distinct object, so one
        // click matches at most one branch.
        if (view == eltatorIvCloseDia) {
            dismiss();
        }

        if (view == eltatorDialogAgreeRlPrivacy) {
            // All three links pass the same action value, so the activity can tell them apart only
            // by url.
            startWeb("用户隐私协议", privacyUrl, "520");
        }

        if (view == eltatorDialogAgreeRlUser) {
            startWeb("用户服务协议", serviceUrl, "520");
        }

        if (view == eltatorDialogAgreeRlRelease) {
            // Unlike the other two links, this url is a literal and is not affected by
            // examination_url.
            startWeb("注销账号", "http://zlzz.sdk-portal.example/xieyi/140265.html?t=1609384175", "520");
        }
    }

}
