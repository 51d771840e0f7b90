/*
 * Builds UserViewModel in onCreate from the stored user's access token and the cache directory,
 * and observes its userInfo. onResume calls fetch on every resume, so the profile header reloads
 * each time the screen returns. A SUCCESS result fills the name, description, round avatar and
 * header background, and other statuses leave the views unchanged. onViewCreated wires five entry
 * views, and each one reports its click to AutoTrackerAgent before starting its activity.
 */
package com.talberio.user.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.talberio.common.tools.UserManager
import com.talberio.common.vo.Resource
import com.talberio.common.vo.Status
import com.talberio.repository.UserInfo
import com.talberio.user.R
import com.talberio.user.SettingsActivity
import com.talberio.user.StatisticsActivity
import com.talberio.user.UserDetailActivity
import com.talberio.user.tools.UserViewModel
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.talberio.assistantwrite.WriteActivity
import com.torvarex.moudle_live.LiveManagerActivity

/**
 * Shows the signed-in user's profile header and routes taps to statistics, the editor, live
 * management, settings and the detail screen.
 */
class MineFragment : Fragment() {

    /**
     * Assigned in onCreate; onResume calls fetch on it, which relies on onCreate having run first.
     */
    private lateinit var viewModel: UserViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val user = UserManager(requireContext()).user
        val viewModelFactory =
            UserViewModel.Factory(user.accessToken, requireContext().cacheDir.absolutePath)
        viewModel = ViewModelProviders
            .of(this, viewModelFactory)
            .get(UserViewModel::class.java)
        // Observed with the fragment, not its view, as lifecycle owner, while bindToView reaches
        // the views through requireView.
        viewModel.userInfo.observe(this, object : Observer<Resource<UserInfo>> {
            override fun onChanged(t: Resource<UserInfo>) {
                when (t.status) {
                    Status.SUCCESS -> {
                        // SUCCESS is taken to carry data; a null here throws.
                        val data = t.data!!
                        bindToView(
                            data.meta.userNickName,
                            data.meta.description,
                            data.meta.userImage,
                            data.bg_img
                        )
                    }
                    else -> {

                    }
                }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    override fun onResume() {
        super.onResume()
        viewModel.fetch()
    }


    /**
     * Each view is looked up by id on every call. The avatar is circle-cropped and the header
     * centre-cropped, and both show their default drawable while loading and when loading fails.
     */
    private fun bindToView(name: String, desc: String, avatar: String, bg: String) {
        requireView().findViewById<TextView>(R.id.nameView).text = name
        requireView().findViewById<TextView>(R.id.descView).text = desc
        this.requireView().findViewById<ImageView>(R.id.avatarView).apply {
            val options = RequestOptions.bitmapTransform(CircleCrop())
            options.placeholder(R.drawable.ic_avatar_default)
            options.error(R.drawable.ic_avatar_default)
            // Tying the load to the fragment lets Glide cancel it when the fragment is destroyed.
            Glide.with(this@MineFragment)
                .load(avatar)
                .apply(options)
                .into(this)
        }
        this.requireView().findViewById<ImageView>(R.id.headerImageView).apply {
            val options = RequestOptions().centerCrop()
            options.placeholder(R.drawable.b_mine_header)
            options.error(R.drawable.b_mine_header)
            Glide.with(this@MineFragment)
                .load(bg)
                .apply(options)
                .into(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each listener records the click first, then starts its screen with a plain Intent that
        // carries no extras.
        requireView().findViewById<TextView>(R.id.dataStatisticsView).apply {
            setOnClickListener {
                AutoTrackerAgent.onViewClick(it)
                startActivity(Intent(requireContext(), StatisticsActivity::class.java))
            }
        }
        requireView().findViewById<TextView>(R.id.writeView).apply {
            setOnClickListener {
                AutoTrackerAgent.onViewClick(it)
                startActivity(Intent(requireContext(), WriteActivity::class.java))
            }
        }
        requireView().findViewById<TextView>(R.id.liveManagerView).apply {
            setOnClickListener {
                AutoTrackerAgent.onViewClick(it)
                startActivity(Intent(requireContext(), LiveManagerActivity::class.java))
            }
        }
        requireView().findViewById<TextView>(R.id.settingsView).apply {
            setOnClickListener {
                AutoTrackerAgent.onViewClick(it)
                startActivity(Intent(requireContext(), SettingsActivity::class.java))
            }
        }
        // The whole info row, not only the avatar or name, opens UserDetailActivity.
        requireView().findViewById<LinearLayout>(R.id.infoLayout).apply {
            setOnClickListener {
                AutoTrackerAgent.onViewClick(it)
                startActivity(Intent(requireContext(), UserDetailActivity::class.java))
            }
        }
    }
}
