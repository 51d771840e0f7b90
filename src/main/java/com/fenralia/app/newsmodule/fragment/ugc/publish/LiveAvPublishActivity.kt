/*
 * Lets the user publish a video with a cover image, a topic and an optional place, by uploading
 * the video and cover and then submitting a publish form. The publish click checks the title and
 * topic, shows the progress dialog and starts both uploads. The shared flags videoOver and
 * imageOver make whichever upload finishes second call publish(). On success, publish() posts the
 * form and opens the user's video list. Picker results come back through onActivityResult under
 * request code 1 for the cover and 12358 for the place.
 */
package com.fenralia.app.newsmodule.fragment.ugc.publish

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager

import androidx.recyclerview.widget.LinearLayoutManager

import cc.cloudist.acplibrary.ACProgressFlower

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.torvarex.ugc.IUGCSDKProvider
import com.jaeger.library.StatusBarUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.pictureselector.GlideEngine
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.load
import com.fenralia.app.model.activity.SwipeBackFragmentActivity
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.fragment.ugc.CameraToolsKt
import com.fenralia.app.newsmodule.fragment.ugc.MediaScanner
import com.fenralia.app.newsmodule.fragment.ugc.mod.CmsCatalog
import com.fenralia.app.newsmodule.fragment.ugc.mod.CmsCatalogListResult
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.map.PoiInfo
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.then
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.utils.PopKit

import kotlinx.android.synthetic.main.activity_liteav_publish.*

import java.io.File
import java.io.FileOutputStream
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

import org.json.JSONObject
import org.xutils.common.util.MD5

/**
 * Also serves as the ICatalogListener given to LiteCmsCatalogListAdapter, so taps in the topic
 * list arrive in onCatalog.
 */
class LiveAvPublishActivity : SwipeBackFragmentActivity(), ICatalogListener {

    /**
     * Local path of the video, read from the key_video_editer_path extra; it is also the source of
     * the local-camera cover frame and of the metadata duration fallback.
     */
    var videoPath: String? = null
    /**
     * Local cover path: the coverpath extra, the frame written by saveBitmap, or the picked
     * gallery image; uploadImage sends whatever it holds when publish is tapped.
     */
    var logoPath: String? = null
    /**
     * True for local recordings; decides how the cover is obtained and how saveVideo stores the
     * video.
     */
    var isLocalCamera: Boolean = false
    var selectedCatalog: CmsCatalog? = null
    var catalogAdapter: LiteCmsCatalogListAdapter? = null
    /**
     * Values from the data field of the two upload responses; publish() sends them as video_url
     * and tip_image.
     */
    var remoteVideo: String? = null
    var remoteImage: String? = null
    /**
     * Set by the upload callbacks and reset to false when each upload starts; publish() is called
     * only once both are true.
     */
    var videoOver = false
    var imageOver = false
    /**
     * Length in milliseconds from the duration extra; 0 makes publish() read the length from the
     * file instead.
     */
    var videoDuration: Long = 0
    /**
     * Shown from the publish click until an upload fails or the publish response arrives.
     */
    private var dialog: ACProgressFlower? = null

    override fun getLayoutResID(): Int {
        return R.layout.activity_liteav_publish
    }

    override fun getFitSystemWindow(): Boolean {
        return false
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Missing extras fall back: no local_camera means false and no duration means 0.
        videoPath = intent.extras?.getString("key_video_editer_path")
        isLocalCamera = intent.extras?.getBoolean("local_camera") ?: false
        // Edited videos arrive with a ready cover path and duration; local recordings have
        // neither, so a frame is taken from the video itself.
        if (!isLocalCamera) {
            logoPath = intent.extras?.getString("coverpath")
            videoDuration = intent.extras?.getLong("duration") ?: 0
            Glide.with(this).load(logoPath).into(logo)
        } else {
            // Glide's frame() takes microseconds, so 1000000 picks the frame at one second.
            val requestOptions = RequestOptions().frame(1000000).centerCrop()
            Glide.with(this)
                .asBitmap()
                .load(videoPath)
                .apply(requestOptions)
                .listener(object : RequestListener<Bitmap> {
                    // The frame is written to disk so it can be uploaded as the cover; returning
                    // false still lets Glide show it in logo.
                    override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        saveBitmap(resource)
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                        return false
                    }
                }).into(logo)
        }

        //获取statusbar高度
        val params = titleBar.layoutParams as ViewGroup.MarginLayoutParams
        val statusbarHeight: Int = (StatusBarUtil.getStatusBarHeight(this) * 1.5).toInt()
        //设置标题栏的上边距
        params.topMargin = statusbarHeight
        titleBar.layoutParams = params

        dialog = ACProgressFlower.Builder(this)
            .direction(100)
            .bgColor(Color.parseColor("#ffffff"))
            .bgAlpha(1.0f)
            .sizeRatio(0.18f)
            .themeColor(Color.WHITE)
            .fadeColor(Color.DKGRAY).build()

        mRecyclerView.layoutManager = LinearLayoutManager(this)
        catalogAdapter = LiteCmsCatalogListAdapter(this, this)
        mRecyclerView.adapter = catalogAdapter
        // Toggles the topic list by its current visibility; the keyboard is hidden first so it
        // does not cover the list.
        hotSelected.setOnClickListener {

            if (hotListLayout.visibility == View.VISIBLE) {
                close()
            } else {
                hintKeyBoard()
                open()
            }
        }

        back.setOnClickListener {

            // Same exit prompt as the hardware back key; only the confirm item finishes the
            // screen.
            PopKit.chose(
                this, "是否退出发布?", "退出后视频编辑内容将无法保存",
                PopKit.ChoseItem("取消", Color.parseColor("#333333")) {

                }, PopKit.ChoseItem("确认", Color.parseColor("#4ca9f7")) {
                    finish()
                }
            )

        }
        logoChose.setOnClickListener {
            openPhoto()
        }

        locationLayout.setOnClickListener {
            PermissionUtil.invokeLocationPermission(
                this,
                "用于获取当前位置",
                LocationPermissionAgree(this)
            )
        }

        locationCancel.setOnClickListener{

            // Clearing mPoiInfo drops location from the publish form; the three isSelected checks
            // then evaluate to false, restoring the unselected look.
            mPoiInfo = null
            location.text = "我在哪里"
            locationIco.isSelected = mPoiInfo != null
            location.isSelected = mPoiInfo != null
            locationCancel.isSelected = mPoiInfo != null
        }
        // Once loaded, the first entry becomes the default topic, which lets the topic check below
        // pass without the user picking one.
        getCmsCatalogList()
        publish.setOnClickListener {
            val title = titleView.text.toString()
            if (title.isBlank()) {
                toast(this, "视频标题不能为空")
                return@setOnClickListener
            }
            // Stays null if the list fails to load or is empty, because only getCmsCatalogList and
            // onCatalog assign it.
            if (selectedCatalog == null) {
                toast(this, "话题不能为空")
                return@setOnClickListener
            }
            dialog?.show()
            dialog?.setCanceledOnTouchOutside(false)
            // Blocks a second submission while uploads run; the upload failure branches and the
            // publish response enable it again.
            publish.isEnabled = false
            // Both uploads start together and may finish in either order; the flag check in each
            // callback decides which one triggers publish().
            uploadVideo(videoPath);
            uploadImage(logoPath)
        }


        saveVideo.setOnClickListener {
            PopKit.chose(
                this, null, "是否将此作品保存至手机？", PopKit.ChoseItem(
                    "不保存", Color.parseColor("#333333")
                ) {
                }, PopKit.ChoseItem(
                    "保存", Color.parseColor("#333333")
                ) {
                    // Local recordings go to MediaScanner with the file from
                    // CameraToolsKt.getFile(); other videos go through the IUGCSDKProvider from
                    // ARouter, skipped when navigation returns null.
                    if (isLocalCamera) {
                        MediaScanner(this).scanFile(CameraToolsKt.getFile(), null)
                    } else {
                        val sdkProvider = ARouter.getInstance().navigation(IUGCSDKProvider::class.java)
                        sdkProvider?.saveVideoToDCIM(this, videoPath, videoDuration, logoPath)
                    }
                    // The toast appears without waiting for either save call to report a result.
                    toast(this, "视频已保存到手机相册")
                }
            )

        }
    }

    /**
     * Hides the soft keyboard of the focused view, if there is one, before the topic list slides
     * in.
     */
    private fun hintKeyBoard() {
        //拿到InputMethodManager
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //如果window上view获取焦点 && view不为空
        if (imm.isActive && currentFocus != null) {
            //拿到view的token 不为空
            if (currentFocus!!.windowToken != null) {
                imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
            }
        }
    }

    /**
     * Single-image gallery picker with a camera entry and compression; the pick returns to
     * onActivityResult under request code 1.
     */
    private fun openPhoto() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())//外部传入图片加载引擎
            .imageSpanCount(3)
            .enableCrop(false)
            .cropCompressQuality(70) // 裁剪压缩质量
            .compress(true) // 是否压缩 true or false
            .minimumCompressSize(800) // 小于多少kb的图片不压缩
            .isGif(false) // 是否显示gifText true or false
            .previewImage(false)// 是否可预览图片 true or false
            .isCamera(true)// 是否显示拍照按钮 true or false
            .selectionMode(PictureConfig.SINGLE)
            .forResult(1)
    }

    /**
     * Back asks before leaving; the prompt's confirm closes the screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PopKit.chose(
                this, "是否退出发布?", "退出后视频编辑内容将无法保存",
                PopKit.ChoseItem("取消", Color.parseColor("#333333")) {

                }, PopKit.ChoseItem("确认", Color.parseColor("#4ca9f7")) {
                    finish()
                }
            )
            // Returning true keeps super.onKeyDown from handling back; every other key falls
            // through to it.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun getCmsCatalogList() {
        // Requests the list with argument 31 through the fastjson and scheduler transformers;
        // errors are only printed.
        DataInvokeUtil.getLanmeLorApi().getCmsCatalogList(31)
            .compose(TransUtils.fastJSonTransform(CmsCatalogListResult::class.java))
            .compose(RxUtils.schedulersTransformer())
            .subscribe({

                if (it.data.meta.isNotEmpty()) {
                    // The first entry is renamed and preselected so it acts as the no-topic
                    // choice; onCatalog treats position 0 the same way.
                    it.data.meta[0].name = "不选择话题"
                    selectedCatalog = it.data.meta[0]
                }

                catalogAdapter?.setData(it.data.meta)
            }, { it.printStackTrace() })
    }

    /**
     * Writes the frame as a JPEG at quality 100 to <external files dir>/camera/<current
     * millis>.jpg, and the second then block points logoPath at it; a null bitmap or missing
     * external directory leaves logoPath unchanged.
     */
    private fun saveBitmap(bmp: Bitmap?) {

        if (bmp == null) {
            return
        }

        val sdcardDir = getExternalFilesDir(null);

        if (sdcardDir == null) {
            Log.e(TAG, "sdcardDir is null");
            return;
        }

        val cameraFileDir = sdcardDir.toString() + File.separator + "camera"

        val file1 = File(cameraFileDir)
        if (!file1.exists()) {
            file1.mkdirs()
        }

        val saveFileName = System.currentTimeMillis().toString() + ".jpg"

        val coverImageFile = File(file1, saveFileName)

        then(load(this) {
            FileOutputStream(coverImageFile).use { out ->
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out)
            }
        }, {
            logoPath = coverImageFile.absolutePath
        })


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A null data Intent skips both branches.
        data?.apply {



            if (requestCode == 1) {
                // 图片选择结果回调
                val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)

                if (selectList.isNotEmpty()) {
                    // Only the first pick is used, matching the single-selection picker; caches
                    // are bypassed so the image is read from the file each time.
                    logoPath = selectList[0].path


                    val options = RequestOptions()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)

                    Glide.with(this@LiveAvPublishActivity)
                        .load(logoPath)
                        .apply(options)
                        .into(logo)
                }

            } else if(requestCode == 12358){

                // 12358 is the code both location callbacks use when opening
                // BaoLiaoLocationActivity.
                val poiInfo = getParcelableExtra<PoiInfo>("location")

                mPoiInfo = poiInfo

                var text = poiInfo?.name

                var show = false

                // An empty name or 不显示位置 falls back to the 我在哪里 placeholder with unselected
                // styling. A name of 我的地址 shows the address instead, so such a PoiInfo displays
                // its address and marks all three views selected.
                if (!text.isNullOrEmpty() && "不显示位置" != text) {
                    if ("我的地址" == text) {
                        text = poiInfo?.address
                    }
                    show = true
                } else {
                    text = "我在哪里"
                }
                this@LiveAvPublishActivity.location.text = text
                locationIco.isSelected = show
                location.isSelected = show
                locationCancel.isSelected = show
            }
        }
    }

    /**
     * Chosen place: set from the 12358 result, cleared by locationCancel, and read by publish(),
     * which sends its name as location when it is not null.
     */
    var mPoiInfo: PoiInfo? = null

    /**
     * Hides the list only when the animation ends, so it stays visible while sliding out; the
     * hotSelected toggle reads this visibility.
     */
    private fun close() {

        val animation =
            AnimationUtils.loadAnimation(this@LiveAvPublishActivity, R.anim.edit_nav_close)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                hotListLayout.visibility = View.GONE
            }

            override fun onAnimationStart(p0: Animation?) {
            }
        })
        hotListLayout.startAnimation(animation)
    }

    /**
     * The list becomes visible as the animation starts so the slide-in can be seen.
     */
    private fun open() {

        val animation = AnimationUtils.loadAnimation(this@LiveAvPublishActivity, R.anim.edit_nav_show)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
            }

            override fun onAnimationStart(p0: Animation?) {
                hotListLayout.visibility = View.VISIBLE
            }
        })
        hotListLayout.startAnimation(animation)
    }

    /**
     * On a topic tap, closes the list and stores the topic. Position 0 is the renamed first entry,
     * so the label returns to the grey prompt while that entry still becomes selectedCatalog.
     */
    override fun onCatalog(position: Int, catalog: CmsCatalog) {
        close()
        selectedCatalog = catalog
        if (position == 0) {
            hotSelected.setTextColor(Color.parseColor("#666666"))
            hotSelected.text = "#选择话题"
        } else {
            hotSelected.setTextColor(Color.parseColor("#7095F7"))
            hotSelected.text = "#" + catalog.name
        }
    }

    /**
     * Called from the upload callbacks once both remote values are stored; builds the form and
     * posts it with publishRequest.
     */
    fun publish() {

        val params = HashMap<String, String>()

        params["video_url"] = remoteVideo.toString()
        params["title"] = titleView.text.toString()

        val userInfo = UserInfo.getUserInfo(this)

        params["tip_image"] = remoteImage.toString()
        params["user_id"] = userInfo.userid
        params["nickname"] = userInfo.nickname
        params["logo"] = userInfo.avatar
        params["catalog_id"] = selectedCatalog?.id.toString()
        // duration starts empty. It takes the extra when that is non-zero, else the file's
        // metadata; if reading the metadata throws, it is sent empty.
        params["duration"] = ""
        mPoiInfo?.let { params["location"] = it.name.toString() }

        if (videoDuration != 0L) {
            params["duration"] = durationFormat(videoDuration)
        }
        if (params["duration"].isNullOrEmpty()) {
            try {
                val metadataRetriever = MediaMetadataRetriever()
                metadataRetriever.setDataSource(videoPath)
                // The extracted value is parsed as a long and formatted with durationFormat, the
                // same way as videoDuration.
                val l = metadataRetriever.extractMetadata(9)!!
                    .toLong()
                params["duration"] = durationFormat(l)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The then block enables the button and hides the dialog before checking the result. If
        // the response is successful and state is true, this screen closes and MySmallVIdeo starts
        // by class name with POSITION 1 and SHOW_LOADING false; a non-successful response shows no
        // toast.
        then(load(this) {
            DataInvokeUtil.getLanmeLorApi().publishRequest(params)

        }, {
            publish.isEnabled = true
            dialog?.dismiss()
            if (it.isSuccessful) {
                if (it.body()?.optBoolean("state") == true) {
                    toast(this, "发布成功")
                    finish()
                    val intent = Intent();
                    intent.putExtra("POSITION", 1)
                    intent.putExtra("SHOW_LOADING", false)
                    intent.setClassName(this, "com.fenralia.app.appfactory.activity.smallvideo.MySmallVIdeo");
                    startActivity(intent)
                } else {
                    toast(this, "发布失败")
                }
            }
        })
    }

    /**
     * Uploads the video; a state of 200 with success true stores data as remoteVideo and calls
     * publish() if the cover is done too, while any other result enables the button and hides the
     * dialog.
     */
    private fun uploadVideo(path: String?) {
        videoOver = false
        val file = File(path)
        if (!file.exists()) return

        then(load(this) {

            upload(file)

        }, {

            if (it != null) {

                // A body that is not JSON becomes an empty object, whose optInt gives 0, so it
                // takes the failure branch.
                val jsonObject = try { JSONObject(it.body()?.string().toString()) } catch (e: Exception) { JSONObject() }

                if (jsonObject.optInt("state") == 200 && jsonObject.optBoolean("success")) {

                    remoteVideo = jsonObject.optString("data")
                    videoOver = true
                    // Whichever callback runs second sees both flags true and triggers publish().
                    if (videoOver && imageOver) {
                        publish()
                    }
                } else {
                    publish.isEnabled = true
                    dialog?.dismiss()
                }
            } else {
                publish.isEnabled = true
                dialog?.dismiss()
            }
        })
    }

    /**
     * Same flow as uploadVideo for the cover, filling remoteImage and imageOver; a null logoPath
     * returns here before any request.
     */
    private fun uploadImage(path: String?) {
        imageOver = false
        val file = File(path ?: return)
        if (!file.exists()) return

        then(load(this) {
            upload(file)
        }, {
            if (it != null) {
                val jsonObject = try { JSONObject(it.body()?.string().toString()) } catch (e: Exception) { JSONObject() }
                if (jsonObject.optInt("state") == 200 && jsonObject.optBoolean("success")) {
                    remoteImage = jsonObject.optString("data")
                    imageOver = true
                    if (videoOver && imageOver) {
                        publish()
                    }
                } else {
                    publish.isEnabled = true
                    dialog?.dismiss()
                }
            } else {
                publish.isEnabled = true
                dialog?.dismiss()
            }
        })

    }

    /**
     * Posts the file as multipart part "file", named by the MD5 of its name plus its suffix, with
     * the selected catalog id, to spider_cms + api/tipoff/uploadFile with a tenantId header. The
     * call blocks with five-minute connect and read timeouts, and any exception returns null,
     * which the callers treat as failure.
     */
    private fun upload(file: File): okhttp3.Response? {

        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        builder.addFormDataPart(
            "file", "${MD5.md5(file.name)}." + fileSuffix(file.absolutePath), RequestBody.create(
                MediaType.parse("application/octet-stream"), file
            )
        )
        builder.addFormDataPart("catalogId", selectedCatalog?.id.toString())
        val okHttpClient = OkHttpClient
            .Builder()
            .readTimeout(5 * 60 * 1000.toLong(), TimeUnit.MILLISECONDS)
            .connectTimeout(5 * 60 * 1000.toLong(), TimeUnit.MILLISECONDS)
            .build()

        val url = AppFactoryGlobalConfig.getAppServerConfigInfo(this).spider_cms + "api/tipoff/uploadFile"

        val requestBody = builder.build()
        return try {
            val request = Request.Builder().url(url).post(requestBody).apply {
                addHeader("tenantId", resources.getString(R.string.tenantid))
            }.build()
            okHttpClient.newCall(request).execute()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 文件后缀
     */
    private fun fileSuffix(filePath: String): String {
        // Returns the text after the last dot of the name: clip.mp4 gives mp4; with no dot,
        // lastIndexOf gives -1, so the whole name comes back.
        val file = File(filePath)
        this.apply {
            return file.name.substring(file.name.lastIndexOf(".") + 1)
        }
    }

    /**
     * 时间格式化
     * @param millisecond 毫秒
     * @return 分:秒
     */
    private fun durationFormat(millisecond: Long): String {
        // Example: 125000 ms gives second 125, minute 2 and second1 5, so "02:05"; minutes wrap at
        // 60, so 3725000 ms also gives "02:05".
        val second = millisecond / 1000
        val minute = second / 60 % 60
        val second1 = second % 60
        return String.format(Locale.getDefault(), "%02d:%02d", minute, second1)
    }
}
