/*
 * Version-update dialog with its own layout. onCreate shows the version name and the release text
 * in two separate views, each after a fixed string resource, and passes cancel and confirm clicks
 * to the listener if one is set. Clicks do not dismiss the dialog; the caller decides through the
 * listener. Unlike UpdateDialog, it has no isAfter choice and no scrolling on the release text.
 */
package com.fenralia.app.assembly.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenralia.app.assembly.interfaces.OnUpdateClickListener;
import com.fenralia.app.reslib.R;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;

public class UpdateDialog4JiNan extends Dialog {
    private TextView versionNum;
    private TextView updateDetails;
    OnUpdateClickListener mOnUpdateClickListener;
    private TextView cancel;
    String name;
    String title;
    private TextView makesure;

    /**
     * Stores name and title for onCreate, which runs when the dialog is first shown.
     */
    public UpdateDialog4JiNan(Context context, String name,String title) {
        super(context, R.style.ProgressDialogStyle);
        this.name=name;
        this.title=title;
    }

    public void setVerDetails(String verDetails, String date) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_layout_4jinan);
        versionNum = (TextView) findViewById(R.id.t2);
        updateDetails = (TextView) findViewById(R.id.t3);
        cancel = (TextView) findViewById(R.id.tx_cancel);
        makesure = (TextView) findViewById(R.id.tx_makesure);
        // Texts are set once in onCreate, so changing name or title after the dialog is created
        // has no effect on what it shows.
        versionNum.setText(getContext().getResources().getString(R.string.find_newverson) + name);
        updateDetails.setText(getContext().getResources().getString(R.string.webhad_download_inwifi) + title);
        // Both handlers read the listener at click time, so setOnUpdateClickListener may also be
        // called after show.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                if (null != mOnUpdateClickListener) {
                    mOnUpdateClickListener.onCancel();
                }
            }
        });
        makesure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                if (null != mOnUpdateClickListener) {
                    mOnUpdateClickListener.onMakeSure();
                }

            }
        });

    }

    public void setOnUpdateClickListener(OnUpdateClickListener onUpdateClickListener) {
        this.mOnUpdateClickListener = onUpdateClickListener;
    }

    private UpdateDialog4JiNan(Context context, int theme) {
        super(context, theme);
    }

}
