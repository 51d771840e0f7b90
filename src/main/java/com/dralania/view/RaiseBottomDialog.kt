/*
 * A bottom rating dialog that spans the full window width and lets the user give a star score to
 * the item identified by id, then posts it. onCreate sets up the window, the title, the RatingBar
 * and the buttons. The sure button calls submit(), which sends the score with the current user's
 * nickname and userid and passes the reply's "state" flag to listener. dismiss() also disposes the
 * pending request, so its callbacks no longer fire once the dialog is closed.
 */
package com.dralania.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import android.widget.RatingBar
import android.widget.TextView
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.interfaces.ICatalogNav
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import io.reactivex.disposables.Disposable
import org.json.JSONObject

@SuppressLint("ResourceAsColor")
class RaiseBottomDialog(context: Context, var id: String, var listener: RaiseStatusListener? = null, var navigate: ICatalogNav) : Dialog(context, R.style.ProgressDialogStyle) {
    interface RaiseStatusListener {
        fun raiseStatusCall(status: Boolean)
    }

    var disposable: Disposable? = null
    /**
     * Whole stars taken from the RatingBar by toInt(), so 3.5 becomes 3. A value of 0 means
     * nothing has been picked yet, and the sure button refuses to submit.
     */
    var score = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window!!.decorView.setPadding(0, 0, 0, 0)
        val layoutParams: WindowManager.LayoutParams = window!!.getAttributes()
        layoutParams.width =  WindowManager.LayoutParams.FILL_PARENT
        layoutParams.horizontalMargin = 0F
        window!!.setAttributes(layoutParams)
        // The back key does not close the dialog. Only the cancel button or a successful submit
        // closes it.
        setCancelable(false)
        setContentView(R.layout.politics_raise_dialog)
        val dataTitle: TextView = findViewById(R.id.raise_left_title);
        // Types 4 and 5 get the identification text with a plain suffix. Every other type fills
        // the politic_pingjia format string with it.
        if (navigate.getPolitics_type() == 4 || navigate.getPolitics_type() == 5) {
            dataTitle.setText(navigate.getPolitics_identification() + "评分")//数据显示
        } else {
            dataTitle.setText(context.resources.getString(R.string.politic_pingjia, navigate.getPolitics_identification()));//数据显示
        }

        findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismiss()
        }
        findViewById<RatingBar>(R.id.ratingbar).onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { _, rating, _ ->
            score = rating.toInt()
        }
        findViewById<TextView>(R.id.sure).setOnClickListener {
            if (score == 0) {
                ToastUtil.show(context, "请先打分");
                return@setOnClickListener
            }
            submit()

        }
    }

    fun submit() {
        val userinfo= UserInfo.getUserInfo(context)
        disposable = DataInvokeUtil.getLanmeLorApi().politicsMarkScore(id, score, userinfo.nickname, userinfo.userid).compose(RxUtils.schedulersTransformer<JSONObject>()).subscribe({
            Log.w("APPTAG", it.toString())
            listener?.raiseStatusCall(it.optBoolean("state", false))
            dismiss()
        }, {
            Log.w("APPTAG", it.toString())
            listener?.raiseStatusCall(false);
        })
    }

    override fun dismiss() {
        super.dismiss()
        // The request is disposed after closing, so a reply that arrives late does not call
        // listener or dismiss again.
        disposable?.dispose()
    }
}
