/*
 * Shows a consent dialog whose body is a SpanTextView built from five segments, two of them
 * clickable links that open a detail screen for the user agreement or the privacy policy. Tapping
 * the accept view dismisses the dialog, stores true under "PRIVACY_POLICY_KEY" in the default MMKV
 * store and then notifies the listener. Tapping the decline view only notifies the listener and
 * leaves the dialog showing. The accent color for both buttons comes from a JSON config asset at
 * data.content_style.color.
 */
package com.fenralia.app.appfactory.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.activity.sign.StartUserAgreementDetailActivity;
import com.fenralia.app.appfactory.view.SpanTextView;
import com.fenralia.app.assembly.util.AssetsManager;
import com.fenralia.app.assembly.util.Utility;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserPrivacyDialog extends Dialog {

    private String data;

    /**
     * Set by the caller; both click handlers skip the callback when it is null.
     */
    public ClickListener clickListener;
    private TextView tvIKnow;
    private SpanTextView textView;
    private TextView disagreeTv;

    public interface ClickListener {
        void onClick();

        void onDisagreeClick();
    }

    /**
     * Uses the dialog theme from resources when no theme is given.
     */
    public UserPrivacyDialog(Context context) {
        this(context, R.style.red_envelope_theme_dialog);
    }

    public UserPrivacyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected UserPrivacyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agree_and_privace);
        // Must run after setContentView, because every findViewById in initView looks up views in
        // that layout.
        initView();
    }

    private void initView() {
        tvIKnow = findViewById(R.id.tv_i_known);
        tvIKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                dismiss();
                // The consent flag is written after dismiss and before the listener runs, so the
                // listener already sees the stored value.
                MMKV.defaultMMKV().encode("PRIVACY_POLICY_KEY", true);
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });
        disagreeTv = findViewById(R.id.text_not_agree);
        // The asset path comes from a string resource, and the file is read as one text block.
        String config = AssetsManager.getTextFromAssetsFile(tvIKnow.getContext(), tvIKnow.getContext().getString(R.string.app_global_configpath));
        // If the config cannot be parsed, a key is missing or the color string is invalid, the
        // exception is caught and both views keep the styling from the layout.
        try {
            JSONObject globalConfig = new JSONObject(config);
            String colorStr = globalConfig.optJSONObject("data").optJSONObject("content_style").optString("color");
            tvIKnow.setBackground(Utility.tintDrawable(Color.parseColor(colorStr), ContextCompat.getDrawable(tvIKnow.getContext(), R.drawable.dialog_bg_agree)));
            disagreeTv.setTextColor(Color.parseColor(colorStr));
        } catch (Exception e) {
        }


        // Declining does not dismiss; closing the dialog is left to the listener.
        disagreeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoTrackerAgent.onViewClick(view);
                if (clickListener != null) {
                    clickListener.onDisagreeClick();
                }
            }
        });

        textView = findViewById(R.id.text_privacy);
        // The click position indexes a newly built list with the same five segments, so the
        // clicked segment's text picks the page: the privacy title opens the detail screen with 1
        // and the agreement title with 0. Any other text does nothing.
        textView.setText(createSpanTexts(), new SpanTextView.SpanClickListener() {
            @Override
            public void OnClickListener(int position) {
                switch (createSpanTexts().get(position).getContent()) {
                    case "《隐私政策》":
                        StartUserAgreementDetailActivity.startActivity(getOwnerActivity(), 1, StartUserAgreementDetailActivity.class);
                        break;
                    case "《用户协议》":
                        StartUserAgreementDetailActivity.startActivity(getOwnerActivity(), 0, StartUserAgreementDetailActivity.class);
                        break;
                }
            }
        });
    }


    /**
     * The order must stay plain, link, plain, link, plain, because the click handler looks
     * segments up by position in this list.
     */
    private List<SpanTextView.BaseSpanModel> createSpanTexts() {

        List<SpanTextView.BaseSpanModel> baseSpanModels = new ArrayList<>();

        SpanTextView.TextSpanModel first = new SpanTextView.TextSpanModel();
        first.setContent("感谢您的信任和使用。 \n我们将依据《用户协议》及《隐私政策》来帮助您了解我们在收集、使用、存储和共享个人信息的情况以及您享有的相关权利。\n\n在您使用App的过程中，我们会收集您的设备信息，操作日志以及浏览记录等信息。在您使用应用的内容上传、分享、评论、收藏等服务时，我们需要获取您设备的相机权限、相册权限、位置权限等信息。\n\n您可以在相关页面访问、修改、删除你的个人信息或管理您的授权。\n\n您可通过阅读完整的");

        baseSpanModels.add(first);

        SpanTextView.ClickSpanModel second = new SpanTextView.ClickSpanModel();
        second.setContent("《用户协议》");
        baseSpanModels.add(second);

        SpanTextView.TextSpanModel third = new SpanTextView.TextSpanModel();
        third.setContent("和");
        baseSpanModels.add(third);

        SpanTextView.ClickSpanModel fourth = new SpanTextView.ClickSpanModel();
        fourth.setContent("《隐私政策》");
        baseSpanModels.add(fourth);

        SpanTextView.TextSpanModel fifth = new SpanTextView.TextSpanModel();
        fifth.setContent("来了解详细信息。 ");
        baseSpanModels.add(fifth);

        return baseSpanModels;
    }

    /**
     * Once the view is bound, this replaces all the span segments with plain text. Called before
     * onCreate, it only stores the string.
     */
    public void setContentData(String data) {
        if (textView != null) {
            textView.setText(data);
        }
        this.data = data;
    }
}
