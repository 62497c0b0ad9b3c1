package com.eltator.gamesdk.dialog;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * Agreement menu: close, privacy, user terms and account cancellation, each page opened in
 * TwCommonWebActivity.
 */
public class TwAgreeDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView eltator_iv_close_dia;
    private RelativeLayout eltatorDialogAgreeRlPrivacy;
    private RelativeLayout eltatorDialogAgreeRlUser;
    private RelativeLayout eltatorDialogAgreeRlRelease;

    private String gameSecret = "http://m.sdk-portal.example/gycq/xieyi/144368.html?t=1615286388";
    private String gameService = "http://m.sdk-portal.example/gycq/xieyi/144369.html?t=1615286388";

    /**
     * str is ignored; only the url and action extras reach the activity, started with request code
     * 333.
     */
    private void startWeb(String str, String str2, String str3) {
        mContext.startActivityForResult(new Intent(mContext, TwCommonWebActivity.class)
                .putExtra("url", str2)
                .putExtra("action", str3), 333);
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_agree";
    }

    @Override
    public void initView(View view) {

        eltator_iv_close_dia = view.findViewById(TwUtils.addRInfo("id","eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        eltatorDialogAgreeRlPrivacy = view.findViewById(TwUtils.addRInfo("id","eltator_dialog_agree_rl_privacy"));
        eltatorDialogAgreeRlPrivacy.setOnClickListener(this);
        eltatorDialogAgreeRlUser = view.findViewById(TwUtils.addRInfo("id","eltator_dialog_agree_rl_user"));
        eltatorDialogAgreeRlUser.setOnClickListener(this);
        eltatorDialogAgreeRlRelease = view.findViewById(TwUtils.addRInfo("id","eltator_dialog_agree_rl_release"));
        eltatorDialogAgreeRlRelease.setOnClickListener(this);
        // A stored "examination_url" value is read as "privacyUrl,serviceUrl" and overrides the
        // defaults; a value with no comma makes split[1] throw ArrayIndexOutOfBoundsException.
        String str = (String) SPUtils.get(getActivity(), "examination_url", "");
        if (!TextUtils.isEmpty(str)) {
            String[] split = str.split(",");
            gameSecret = split[0];
            gameService = split[1];
        }

    }

    /**
     * Separate ifs, not else-if; each view matches at most one branch anyway.
     */
    @Override
    public void onClick(View view) {
        if (view == eltator_iv_close_dia) {
            dismiss();
        }

        if (view == eltatorDialogAgreeRlPrivacy) {
            startWeb("用户隐私协议", gameSecret, "520");
        }

        if (view == eltatorDialogAgreeRlUser) {
            startWeb("用户服务协议", gameService, "520");
        }

        if (view == eltatorDialogAgreeRlRelease) {
            // The cancellation page address is fixed and not overridden by "examination_url".
            startWeb("注销账号", "http://zlzz.sdk-portal.example/xieyi/140265.html?t=1609384175", "520");
        }
    }

}
