/*
 * Shows the signed-in user's profile, with the nickname, intro, round avatar and an
 * official-letter entry. A UserViewModel holds the profile, and the observer repaints the views
 * from it. Editing the intro goes through EditIntroActivity, whose result is sent back through
 * updateIntro. A picked or shot photo is only drawn into the avatar view here.
 */
package com.talberio.user

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.fenralia.app.newsmodule.fragment.ugc.CameraToolsKt
import com.fenralia.app.newsmodule.utils.PhotoSelectKit
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.talberio.common.Utils
import com.talberio.common.base.AppConvergentActivity
import com.talberio.common.tools.UserManager
import com.talberio.common.vo.Status
import com.talberio.config.AppConfigManager
import com.talberio.user.tools.UserViewModel
import kotlinx.android.synthetic.main.activity_user_detail.*

/** The signed-in user's profile: the intro is edited in EditIntroActivity, the official letter opens full screen. */
class UserDetailActivity : AppConvergentActivity() {
    // These are the last intro and letter URL received from the profile. They are passed on to the
    // edit screen and the letter screen.
    private lateinit var viewModel: UserViewModel
    private var intro = ""
    private var letterUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_detail)
        val theme = AppConfigManager.instance.get().theme
        toolbar.setBackgroundColor(Color.parseColor(theme.color))
        titleView.setTextColor(Color.parseColor(theme.topbarColor))
        backButton.imageTintList = Utils.getColorStateList(Color.parseColor(theme.topbarColor))
        backButton.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            finish()
        }
        // The Factory supplies the token and the cache directory that UserViewModel needs in its
        // constructor. Because the model is kept for this activity, the profile survives
        // configuration changes.
        viewModel = ViewModelProviders.of(this, UserViewModel.Factory(UserManager(this).user.accessToken, cacheDir.absolutePath))
            .get(UserViewModel::class.java)
        viewModel.userInfo.observe(this, Observer {
            // Any status other than SUCCESS, including an error arriving after a cached profile
            // was shown, only shows a toast with the message.
            if (it.status != Status.SUCCESS) {
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                return@Observer
            }
            val info = it.data!!
            intro = info.meta.description
            letterUrl = info.official_letter
            nickNameView.text = info.meta.userNickName
            introView.text = intro
            // With no letter URL, the letter entry is hidden, so it never opens an empty address.
            officialLetterView.visibility = if (letterUrl.isEmpty()) android.view.View.GONE else android.view.View.VISIBLE
            // The avatar is cropped to a circle, and the default avatar is shown while it loads
            // and if the load fails.
            Glide.with(this).load(info.meta.userImage)
                .apply(RequestOptions.bitmapTransform(CircleCrop()).placeholder(R.drawable.ic_avatar_default).error(R.drawable.ic_avatar_default))
                .into(avatarView)
        })
        // The current intro goes out as "data" with a 120-character limit. The edited text comes
        // back in onActivityResult under REQUEST_INTRO.
        introLayout.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            startActivityForResult(
                Intent(this, EditIntroActivity::class.java).putExtra("data", intro)
                    .putExtra("title", "账号简介").putExtra("maxInputLength", 120), REQUEST_INTRO
            )
        }
        // The avatar opens the photo source sheet; its camera (23023) and gallery (1) results show here.
        avatarView.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            PhotoSelectKit.optBottomSheet(this, PictureConfig.TYPE_IMAGE, true).show()
        }
        officialLetterView.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            startActivity(Intent(this, OfficialLetterActivity::class.java).putExtra("url", letterUrl))
        }
        // This fetches after the observer is attached, so the cached profile and the server's
        // answer both reach the views.
        viewModel.fetch()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A returned intro without the "data" extra is sent as an empty string.
        if (requestCode == REQUEST_INTRO && resultCode == RESULT_OK && data != null) {
            viewModel.updateIntro(data.getStringExtra("data") ?: "")
        } else if (resultCode == RESULT_OK && (requestCode == REQUEST_CAMERA || requestCode == REQUEST_GALLERY)) {
            // A camera result is read from CameraToolsKt.getFile(). A gallery result uses the
            // first selected picture, preferring its compressed path.
            val path = if (requestCode == REQUEST_CAMERA) CameraToolsKt.getFile()?.absolutePath
            else PictureSelector.obtainMultipleResult(data).firstOrNull()?.let { it.compressPath ?: it.path }
            Glide.with(this).load(path).apply(RequestOptions.bitmapTransform(CircleCrop())).into(avatarView)
        }
    }

    // These request codes tell the intro result apart from the camera and gallery results in
    // onActivityResult.
    companion object {
        private const val REQUEST_INTRO = 2
        private const val REQUEST_GALLERY = 1
        private const val REQUEST_CAMERA = 23023
    }
}
