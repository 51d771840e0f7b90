/*
 * Composes a post: text, either up to 9 images or one video with an optional cover image, plus an
 * optional topic and place. The media lives in mDataList, whose first entry is the cover and whose
 * order is also the upload order. Publishing first uploads all files in one multipart request,
 * then sends the post as JSON with the returned paths read by position. Text-only posts skip the
 * upload. isSubmitting blocks a second publish until a failure resets it.
 */
package com.fenralia.app.quanzi

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.interfaces.ILocation
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.fragment.baoliao.model.polotics.PoliticsSubmitImageReturnData
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.quanzi.adapter.FaBuDongTaiAdapter
import com.fenralia.app.quanzi.model.BaseDataBean
import com.fenralia.app.quanzi.model.FaBuDongTaiBean
import com.fenralia.app.quanzi.model.FaBuDongTaiImageBean
import com.fenralia.app.quanzi.model.FaBuDongTaiVideoBean
import com.fenralia.app.quanzi.model.HuaTiBean
import com.fenralia.app.quanzi.model.LocationInfo
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.map.SLocation
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.pictureselector.GlideEngine
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

/**
 * 发布动态：正文，最多 9 张图片或 1 个视频（可换封面），话题和位置；文件先上传，再提交帖子
 */
class FaBuDongTaiActivity : BaseBackActivity(), View.OnClickListener {
    /**
     * Holds either a single FaBuDongTaiVideoBean or up to 9 FaBuDongTaiImageBean entries;
     * onActivityResult keeps the two kinds from mixing.
     */
    private val mDataList: MutableList<FaBuDongTaiBean> = ArrayList()
    private var mAdapter: FaBuDongTaiAdapter? = null
    /**
     * Null until a topic is picked; topicId and topicName are sent only when it is set.
     */
    private var huaTiBean: HuaTiBean? = null
    /**
     * Null when no place is chosen; only its POI name is sent.
     */
    private var locationInfo: LocationInfo? = null
    /**
     * True from an accepted publish tap until failed() runs.
     */
    private var isSubmitting = false

    override fun getLayoutResID(): Int = R.layout.activity_fabu_dongtai

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("发布动态")
        setMoreText("发布")
        // Shows the title bar's right-hand container, which holds the publish text set above.
        mTitlebar_MoreContainer.visibility = View.VISIBLE
        val recyclerview = findViewById<RecyclerView>(R.id.recyclerview)
        // Three media tiles per row.
        recyclerview.layoutManager = GridLayoutManager(this, 3)
        mAdapter = FaBuDongTaiAdapter(mDataList)
        mAdapter?.bindToRecyclerView(recyclerview)
        mAdapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_delete -> {
                    // Deleting the first image moves the cover to the next one, so the labels are
                    // recomputed.
                    mDataList.removeAt(position)
                    updateCover()
                }
                // Opens a preview of every item, starting at the tapped one.
                R.id.clayout_cardview -> PictureSelector.create(this).themeStyle(R.style.picture_default_style)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .openExternalPreview(position, mDataList.map { it.localMedia })
                R.id.iv_play -> PictureSelector.create(this).externalPictureVideo(mDataList[position].localMedia?.path)
                // Picks a single image. The result arrives with REQUEST_COVER and applies only
                // when a video heads the list.
                R.id.tv_update_fengmian_image -> PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine()).selectionMode(PictureConfig.SINGLE).forResult(REQUEST_COVER)
            }
        }
        // 长按一张图片，把它设为封面（移到第一张）
        mAdapter?.setOnItemChildLongClickListener { _, _, position ->
            mDataList.add(0, mDataList.removeAt(position))
            // The long-pressed item now leads: [A, B, C] with C pressed becomes [C, A, B].
            updateCover()
            // Marks the long press as handled.
            true
        }
        findViewById<View>(R.id.tv_add_media).setOnClickListener(this)
        findViewById<View>(R.id.tv_choose_huati).setOnClickListener(this)
        findViewById<View>(R.id.tv_choose_location).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Opens a mixed gallery that allows up to 9 images or 1 video; the picks come back
            // with REQUEST_MEDIA.
            R.id.tv_add_media -> PictureSelector.create(this).openGallery(PictureMimeType.ofAll())
                .imageEngine(GlideEngine.createGlideEngine()).maxSelectNum(9).maxVideoSelectNum(1)
                .selectionMode(PictureConfig.MULTIPLE).forResult(REQUEST_MEDIA)
            R.id.tv_choose_huati -> {
                val fragment = ChooseHuaTiFragment()
                // The chosen topic is kept for submit and shown on the button as # followed by its
                // name.
                fragment.onChoose = { huaTi ->
                    huaTiBean = huaTi
                    findViewById<TextView>(R.id.tv_choose_huati).text = "#" + huaTi.name
                }
                fragment.show(supportFragmentManager, "huati")
            }
            R.id.tv_choose_location -> {
                // A known location lets the chooser open at once. Otherwise the location is
                // requested first, and a failure only shows a toast.
                if (AppFactoryGlobalConfig.location != null) {
                    chooseLocation()
                } else {
                    PermissionUtil.getLocation(this, object : ILocation {
                        override fun onLocation(location: SLocation) {
                            chooseLocation()
                        }

                        override fun onFail() {
                            toast(this@FaBuDongTaiActivity, getString(R.string.net_not_give_force))
                        }
                    })
                }
            }
        }
    }

    private fun chooseLocation() {
        ChooseLocationFragment().setOnSelectItemClickListener(object : ChooseLocationFragment.OnSelectItemClickListener {
            override fun onSelectItemClick(data: LocationInfo?) {
                // 第一行“不显示位置”清除位置
                locationInfo = if (data?.localLocationType == -1 && data.poiInfo.location == null) null else data
                // With no place chosen, the label falls back to its default text.
                findViewById<TextView>(R.id.tv_choose_location).text = locationInfo?.poiInfo?.name ?: "所在位置"
            }
        })?.show(supportFragmentManager, "location")
    }

    /** 选中的视频替换全部内容；图片追加，最多 9 张 */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) return
        val picked = PictureSelector.obtainMultipleResult(data)
        // A cancelled picker gives no data or an empty list, and nothing changes.
        if (picked.isEmpty()) return
        // A cover attaches only when the first item is a video; with images the picked cover is
        // dropped.
        if (requestCode == REQUEST_COVER) {
            (mDataList.firstOrNull() as? FaBuDongTaiVideoBean)?.localVideoFengmianMedia = picked[0]
        } else if (requestCode == REQUEST_MEDIA) {
            // Any video in the pick wins and replaces everything, including images picked
            // alongside it.
            val video = picked.firstOrNull { PictureMimeType.isHasVideo(it.mimeType) }
            if (video != null) {
                mDataList.clear()
                mDataList.add(FaBuDongTaiVideoBean().apply { localMedia = video })
            } else {
                // New images replace a previous video. The cap counts images already there, so 7
                // kept plus 4 picked adds only 2.
                mDataList.removeAll { it is FaBuDongTaiVideoBean }
                for (media in picked) {
                    if (mDataList.size < 9) mDataList.add(FaBuDongTaiImageBean().apply { localMedia = media })
                }
            }
        }
        updateCover()
    }

    /** 第一张图片是封面 */
    private fun updateCover() {
        // Only image beans carry the cover label; a video's cover is its separate image.
        for ((i, bean) in mDataList.withIndex()) {
            (bean as? FaBuDongTaiImageBean)?.isShowFengmianLabel = i == 0
        }
        mAdapter?.notifyDataSetChanged()
    }

    override fun moreClicked() {
        val user = UserInfo.getUserInfo(this)
        // A guest is sent to login, and nothing is posted.
        if (!user.isLogin) {
            LoginUtils.invokeLogin(this)
            return
        }
        val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
        if (TextUtils.isEmpty(content)) {
            toast(this, "请输入内容")
            return
        }
        // Checked after the login and text checks, so a rejected tap never sets the flag.
        if (isSubmitting) return
        isSubmitting = true
        val files = ArrayList<File>()
        // Each image adds one file. A video adds its own file and then its cover's file if one was
        // picked, so a video post uploads one or two files in that order.
        for (bean in mDataList) {
            files.add(File(bean.localMedia.path))
            (bean as? FaBuDongTaiVideoBean)?.localVideoFengmianMedia?.let { files.add(File(it.path)) }
        }
        // A post without media goes straight to submit with no paths.
        if (files.isEmpty()) {
            submit(user, content, emptyList())
            return
        }
        // Every file goes in a part named "file", as raw bytes under its own file name.
        val parts = files.map { MultipartBody.Part.createFormData("file", it.name, RequestBody.create(MediaType.parse("application/octet-stream"), it)) }
        SpiderCmsApi.getSpiderCmsApi(this).uploadImages(HashMap(), parts, getString(R.string.tenantid))
            .enqueue(object : Callback<PoliticsSubmitImageReturnData> {
                override fun onResponse(call: Call<PoliticsSubmitImageReturnData>, response: Response<PoliticsSubmitImageReturnData>) {
                    val body = response.body()
                    // The upload is accepted only with state 200 and exactly one returned path per
                    // file sent, because submit reads the paths by position. Anything else is a
                    // failure, with the server's message if there is one.
                    if (body != null && body.state == 200 && body.data?.returnPaths?.size == files.size) {
                        submit(user, content, body.data.returnPaths)
                    } else {
                        failed(body?.message)
                    }
                }

                override fun onFailure(call: Call<PoliticsSubmitImageReturnData>, t: Throwable) {
                    failed(null)
                }
            })
    }

    /** paths: the uploaded images, or the video and then its cover */
    private fun submit(user: UserInfo, content: String, paths: List<String>) {
        val body = JSONObject()
        body["content"] = content
        // The spider user id is preferred as author; an empty one falls back to the app user id.
        body["authorId"] = if (TextUtils.isEmpty(user.spider_userid)) user.userid else user.spider_userid
        body["addUser"] = user.nickname
        body["userId"] = user.userid
        body["cmsAppId"] = DataInvokeUtil.Cms_App_Id
        huaTiBean?.let {
            body["topicId"] = it.id
            body["topicName"] = it.name
        }
        locationInfo?.let { body["location"] = it.poiInfo.name }
        // The post type comes from mDataList, not from paths. For a video, paths[0] is the video
        // and paths[1], when present, its cover, which also serves as the logo.
        if (mDataList.firstOrNull() is FaBuDongTaiVideoBean) {
            val poster = paths.getOrNull(1) ?: ""
            body["videoInfo"] = JSONArray().fluentAdd(JSONObject().fluentPut("poster", poster)
                .fluentPut("formats", JSONArray().fluentAdd(JSONObject().fluentPut("url", paths[0])))).toJSONString()
            body["logo"] = poster
        } else if (paths.isNotEmpty()) {
            // Images become an array of {path} objects in upload order; the first one, the cover,
            // is also the logo.
            body["imageInfo"] = JSONArray(paths.map { JSONObject().fluentPut("path", it) }).toJSONString()
            body["logo"] = paths[0]
        }
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), body.toJSONString())
        SpiderCmsApi.getSpiderCmsApi(this).addDongTai(requestBody, getString(R.string.tenantid))
            .enqueue(object : Callback<BaseDataBean<String>> {
                override fun onResponse(call: Call<BaseDataBean<String>>, response: Response<BaseDataBean<String>>) {
                    // Success closes the screen; any other reply is a failure with its message.
                    if (response.body()?.isSuccess == true) {
                        toast(this@FaBuDongTaiActivity, "发布成功")
                        finish()
                    } else {
                        failed(response.body()?.message)
                    }
                }

                override fun onFailure(call: Call<BaseDataBean<String>>, t: Throwable) {
                    failed(null)
                }
            })
    }

    private fun failed(message: String?) {
        isSubmitting = false
        // Skips the toast while the screen is closing. A blank message falls back to the generic
        // failure text.
        if (!isFinishing) toast(this, if (TextUtils.isEmpty(message)) "发布失败" else message!!)
    }

    companion object {
        /**
         * Request codes that let onActivityResult tell a media pick from a cover pick.
         */
        const val REQUEST_MEDIA = 1
        const val REQUEST_COVER = 2

        fun startActivity(context: Context) {
            context.startActivity(Intent(context, FaBuDongTaiActivity::class.java))
        }
    }
}
