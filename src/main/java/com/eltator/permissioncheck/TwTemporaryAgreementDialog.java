/*
 * Shows the agreement text supplied through setData, turning the keywords of its service and
 * secret entries into links that open TwCommonWebActivity with the matching URL. setData must be
 * called before the view is built, because initView reads the data only once. The left and right
 * buttons each dismiss the dialog and then forward to the OnButtonClickListener. onStart sizes the
 * window from the shorter screen side.
 */
package com.eltator.permissioncheck;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.dialog.BaseDialogFragment;
import com.eltator.gamesdk.log.Log;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.Arrays;
import java.util.regex.Pattern;

public class TwTemporaryAgreementDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView mTextViewContent;
    private TextView mTextViewLeft;
    private TextView mTextViewRight;
    private InitBeforeBean.DataDTO.UserOnceDetailDTO userOnceDetailDTO;
    private InitBeforeBean.DataDTO dataDTO;
    private OnButtonClickListener mOnButtonClickListener;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_temporary_agreement";
    }

    @Override
    public void initView(View view) {
        // With no data the views stay unbound and no click listeners are attached, so neither
        // button responds.
        userOnceDetailDTO = dataDTO == null ? null : dataDTO.getUserOnceDetail();
        if (userOnceDetailDTO == null) {
            Log.e("eltator", "协议数据为 null");
            return;
        }
        mTextViewContent = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_content"));
        mTextViewLeft = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_lift"));
        mTextViewRight = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_right"));
        mTextViewLeft.setOnClickListener(this);
        mTextViewRight.setOnClickListener(this);
        String content = userOnceDetailDTO.getGameText();
        // Keywords and URLs are paired by index, so a span made for words[j] opens urls[j].
        String[] words = new String[]{
                userOnceDetailDTO.getGameService().getKeyWord(),
                userOnceDetailDTO.getGameSecret().getKeyWord()
        };
        String[] urls = new String[]{
                userOnceDetailDTO.getGameService().getUrl(),
                userOnceDetailDTO.getGameSecret().getUrl()
        };
        mTextViewContent.setText(getSpannableString(content, words, urls));
        mTextViewContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view identity. Each button dismisses first, and with no
        // listener set it only closes the dialog.
        if (v == mTextViewLeft) {
            dismiss();
            if (mOnButtonClickListener != null) {
                mOnButtonClickListener.onLeftButtonClick();
            }
        } else if (v == mTextViewRight) {
            dismiss();
            if (mOnButtonClickListener != null) {
                mOnButtonClickListener.onRightButtonClick();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Both sizes use the shorter side. On a 1080 by 1920 portrait screen the window is 864
            // by 896 pixels.
            if (metrics.widthPixels > metrics.heightPixels) {
                getDialog().getWindow().setLayout((int) (metrics.heightPixels * 0.8), (int) (metrics.heightPixels * 0.83));
            } else {
                getDialog().getWindow().setLayout((int) (metrics.widthPixels * 0.8), (int) (metrics.widthPixels * 0.83));
            }
        }
    }

    public void setData(InitBeforeBean.DataDTO dataDTO) {
        this.dataDTO = dataDTO;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        mOnButtonClickListener = onButtonClickListener;
    }

    public interface OnButtonClickListener {
        void onLeftButtonClick();

        void onRightButtonClick();
    }

    /**
     * Adds one clickable span for each occurrence of each keyword, counting positions from the
     * split pieces. Any exception, such as a null keyword, is printed and the string is returned
     * with the spans added so far.
     */
    private SpannableString getSpannableString(String content, String[] underLineItems, final String[] urls) {
        SpannableString spannableString = new SpannableString(content);
        try {
            for (int j = 0; j < underLineItems.length; j++) {
                // The keyword is quoted, so it is matched as plain text, and the limit -1 keeps the
                // empty piece after a keyword at the end, so that occurrence is linked too.
                String[] split = content.split(Pattern.quote(underLineItems[j]), -1);
                Log.e("eltator", Arrays.toString(split));
                // A single piece means the keyword does not occur, so no span is added.
                if (split.length > 1) {
                    int offset = 0;
                    // The last piece follows the final occurrence, so the loop stops one short of
                    // it.
                    for (int i = 0; i < split.length - 1; i++) {
                        // offset ends just after the current keyword occurrence, e.g. pieces
                        // "ab","cd" with keyword "XY" give span 2 to 4.
                        offset = offset + split[i].length() + underLineItems[j].length();
                        // Copies j so the anonymous click handler can use it.
                        final int finalJ = j;
                        spannableString.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View view) {
                                // Passes the URL paired with this keyword as the url extra of the
                                // web screen.
                                getActivity().startActivity(new Intent(getActivity(), TwCommonWebActivity.class).putExtra("url", urls[finalJ]));
                            }
                        }, offset - underLineItems[j].length(), offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableString;
    }
}
