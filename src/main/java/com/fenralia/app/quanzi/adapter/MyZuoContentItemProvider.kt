/*
 * Shows one of the user's own posts as a list row and lets the user switch that post between
 * public and private. convert fills the date, cover, topic and title from a DongTaiBean, then uses
 * the post's status to choose whether the privacy switch or a status label shows. A tap on the
 * container, or on the switch itself, reaches the checked-change listener, which updates the
 * labels and sends the new isPublic value through the private modifyPublic. A successful response
 * writes that value back into the same bean, so a later rebind shows it; a failure only shows a
 * toast.
 */
package com.fenralia.app.quanzi.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.load
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.quanzi.model.BaseDataBean
import com.fenralia.app.quanzi.model.DongTaiBean
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.utils.TextUtils
import com.utils.TimeUtils
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyZuoContentItemProvider : BaseItemProvider<DongTaiBean, ZuopPinViewHolder>() {
    override fun layout(): Int {
        return R.layout.item_my_zuopin_content
    }

    /**
     * Called for each bind, and holders are reused, so every view the branches below touch is
     * reset here or set again. The date reads as a large bold day of the month followed by the
     * month and 月.
     */
    override fun convert(helper: ZuopPinViewHolder?, data: DongTaiBean?, position: Int) {
        val tvDate = helper?.getView<TextView>(R.id.tv_date) //发布时间
        val logoC = helper?.getView<CardView>(R.id.cv_logo) //封面图片容器
        val logo = helper?.getView<ImageView>(R.id.iv_logo) //封面图片
        val huatiImage = helper?.getView<ImageView>(R.id.iv_huati_icon) //话题图标
        val huati = helper?.getView<TextView>(R.id.tv_huati) //话题文字
        val status = helper?.getView<TextView>(R.id.tv_status) //帖子状态
        val tvPrivate = helper?.getView<TextView>(R.id.tv_private) //私有
        val tvPublic = helper?.getView<TextView>(R.id.tv_public) //公开
        val magicSwitch = helper?.getView<Switch>(R.id.switch_public_or_private)//开关
        val title = helper?.getView<TextView>(R.id.tv_title)//标题
        val statusRlayout = helper?.getView<RelativeLayout>(R.id.rlayout_status_or_public_private) //状态和公开私有容器
        //设置日期
        val builder = TextUtils.getBuilder(mContext, TimeUtils.toFormat(data?.addDate, TimeUtils.DD_FORMAT) ?: "")
                .setBold().setProportion(2.18f).setForegroundColor(ContextCompat.getColor(mContext, R.color.color_18191b))
        //设置月份
        builder.append("${TimeUtils.toFormat(data?.addDate, TimeUtils.M_FORMAT) ?: ""}月")
                .setForegroundColor(ContextCompat.getColor(mContext, R.color.color_18191b))
                .into(tvDate)
        //设置封面
        if (android.text.TextUtils.isEmpty(data?.logo)) {
            // A null or empty logo hides the whole card, so no blank frame is left in the row.
            logoC?.visibility = View.GONE
        } else {
            logo?.load(data?.logo)
            logoC?.visibility = View.VISIBLE
        }
        //设置话题标题
        val drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_quanzi_huati_jinghao)!!.mutate()
        // The drawable is mutated before tinting so that the orange tint does not spread to other
        // users of the same icon resource.
        val mutateDrawable = Utility.tintDrawable(Color.parseColor("#EB721F"), drawable)
        huatiImage?.setImageDrawable(mutateDrawable)
        huati?.text = data?.topicName
        //文章标题
        title?.text = if (!android.text.TextUtils.isEmpty(data?.title)) data?.title else data?.content

        //公开私密状态
        //复用时避免触发上一条数据的监听
        magicSwitch?.setOnCheckedChangeListener(null)
        // Both start hidden on every bind. Only statuses 1, 2, 4, 3 and 5 make one of them visible
        // again, so a null or other status leaves both hidden.
        magicSwitch?.visibility = View.GONE
        status?.visibility = View.GONE

        // Statuses 1, 2 and 4 get the privacy switch, 3 shows 审核中 and 5 shows 未通过. For example,
        // status 3 hides the switch, so tapping the row does nothing except tracking.
        when (data?.status) {
            1, 2, 4 -> {
                if (data.isPublic == 1) {  //公开
                    // Setting isChecked here sends no request, because the listener was cleared
                    // above and is attached only after this block. Reordering these steps would
                    // send a request on every bind.
                    magicSwitch?.isChecked = false
                    tvPublic?.visibility = View.VISIBLE
                    tvPrivate?.visibility = View.GONE
                } else {  //私密
                    magicSwitch?.isChecked = true
                    tvPublic?.visibility = View.GONE
                    tvPrivate?.visibility = View.VISIBLE
                }
                magicSwitch?.visibility = View.VISIBLE
            }
            3 -> {
                status?.text = "审核中"
                status?.visibility = View.VISIBLE
            }
            5 -> {
                status?.text = "未通过"
                status?.visibility = View.VISIBLE
            }
        }

        // The container is a bigger tap target for the switch. Flipping isChecked fires the
        // listener set below, which then sends the request.
        statusRlayout?.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            // A hidden switch means status 3, 5 or another value, so the tap changes nothing.
            if (magicSwitch?.visibility != View.VISIBLE) return@setOnClickListener
            if (magicSwitch.isChecked) {
                magicSwitch.isChecked = false
            } else {
                magicSwitch?.isChecked = true
            }
        }

        // Checked means private: the listener flips the labels to match, then sends the value
        // derived from isChecked.
        magicSwitch?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                tvPublic?.visibility = View.GONE
                tvPrivate?.visibility = View.VISIBLE
            } else {
                tvPublic?.visibility = View.VISIBLE
                tvPrivate?.visibility = View.GONE
            }
            // The lambda captures the bean from this bind, so the request targets the post shown
            // at the moment the listener was set.
            modifyPublic(data, if (isChecked) 0 else 1)
        }
    }

    /**
     * View type 0 tells these rows apart from providers that return other types, such as the year
     * header's 1.
     */
    override fun viewType(): Int {
        return 0
    }

    /**
     * 修改帖子可见性
     */
    fun modifyPublic(dongTaiBean: DongTaiBean?) {
        // Flips the bean's current value without touching the switch or labels. isPublic 1 sends
        // 0; any other value, including a null bean, sends 1.
        modifyPublic(dongTaiBean, if (dongTaiBean?.isPublic == 1) 0 else 1)
    }

    /**
     * Sends the change as an asynchronous JSON POST body holding the user's nickname, user id, the
     * target isPublic, the app id and the post id, with the tenant id from resources as a second
     * argument. The result comes back only through the callbacks below.
     */
    private fun modifyPublic(dongTaiBean: DongTaiBean?, gonkai: Int) {
        val userInfo = UserInfo.getUserInfo(mContext)
        val jsonObject = JSONObject()
        jsonObject.put("addUser", userInfo.nickname)
        // A missing id is sent as an empty string, so the key is still present.
        jsonObject.put("authorId", userInfo.spider_userid ?: "")
        jsonObject.put("isPublic", gonkai)
        jsonObject.put("cmsAppId", DataInvokeUtil.Cms_App_Id)
        jsonObject.put("id", dongTaiBean?.id)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), jsonObject.toString())
        SpiderCmsApi.getSpiderCmsApi(mContext).modifyDongTaiPublic(requestBody, mContext.getString(R.string.tenantid)).enqueue(object : Callback<BaseDataBean<String>> {
            override fun onResponse(call: Call<BaseDataBean<String>>, response: Response<BaseDataBean<String>>) {
                val body = response.body()
                // On a non-success body the bean keeps its old isPublic while the switch stays
                // moved; a toast reports it.
                if (body?.isSuccess() == true) {
                    // The bean changes only here, after the server confirms, so a rebind shows the
                    // confirmed state.
                    dongTaiBean?.isPublic = gonkai
                } else {
                    // The toast text follows the requested value: 1 reports that going public
                    // failed, and 0 reports that going private failed.
                    if (gonkai == 1) ToastUtil.showIconToast(mContext, mContext.getString(R.string.setting_dongtai_public_fail), R.drawable.attention_failed)
                    else ToastUtil.showIconToast(mContext, mContext.getString(R.string.setting_dongtai_private_fail), R.drawable.attention_failed)
                }
            }

            // Network errors and failed calls show the same toasts as a non-success body, and they
            // leave the bean unchanged.
            override fun onFailure(call: Call<BaseDataBean<String>>, t: Throwable) {
                if (gonkai == 1) ToastUtil.showIconToast(mContext, mContext.getString(R.string.setting_dongtai_public_fail), R.drawable.attention_failed)
                else ToastUtil.showIconToast(mContext, mContext.getString(R.string.setting_dongtai_private_fail), R.drawable.attention_failed)
            }
        })
    }
}
