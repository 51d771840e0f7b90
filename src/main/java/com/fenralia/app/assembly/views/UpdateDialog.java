/*
 * Dialog that tells the user a new version exists and offers cancel and confirm buttons. The
 * constructor stores the version name, the release text and isAfter. onCreate builds the texts
 * from these, with isAfter choosing which string resource goes before the release text, and wires
 * both buttons to the listener. Each click reads the listener field at that moment and does
 * nothing when it is null, so it may be set before or after show. Neither button dismisses the
 * dialog; the listener decides.
 */
package com.fenralia.app.assembly.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenralia.app.assembly.interfaces.OnUpdateClickListener;
import com.fenralia.app.reslib.R;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;

public class UpdateDialog extends Dialog {
    private TextView tv_message;
    private TextView versionNum;
    OnUpdateClickListener mOnUpdateClickListener;
    private ImageView cancel;
    /**
     * Chooses between the two message prefixes in onCreate; it stays false through the private
     * constructor.
     */
    boolean isAfter=false;
    String name;
    String title;
    private TextView makesure;


    public UpdateDialog(Context context, String name, String title,boolean isAfter) {
        super(context, R.style.ProgressDialogStyle);
        this.isAfter =isAfter;
        this.name=name;
        this.title=title;
    }

    public void setVerDetails(String verDetails, String date) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_layout);
        versionNum = (TextView) findViewById(R.id.t2);
        tv_message = (TextView) findViewById(R.id.tv_message);
        cancel = (ImageView) findViewById(R.id.tx_cancel);
        makesure = (TextView) findViewById(R.id.tx_makesure);
        // Lets a long release text scroll inside its TextView.
        tv_message.setMovementMethod(ScrollingMovementMethod.getInstance()) ;
        // The resource prefix is followed directly by name, with no separator.
        versionNum.setText(getContext().getResources().getString(R.string.find_newverson) + name);
        String mm;
        // isAfter true uses the prefix for a package already downloaded over Wi-Fi; false uses the
        // plain new-version prefix.
        if (isAfter){
            mm =   getContext().getResources().getString(R.string.webhad_download_inwifi) + title  + "" ;
        }else {
            mm = getContext().getResources().getString(R.string.check_havenewversion) + title;
        }
        tv_message.setText(mm);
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

    /**
     * Usable only inside this class; it leaves name and title null and isAfter false.
     */
    private UpdateDialog(Context context, int theme) {
        super(context, theme);
    }

}
