/*
 * Shows the politics-question form in the micro-navigation entry. It reuses the parent fragment's
 * form but changes how the chosen object is shown and picked. The chosen object is kept twice: as
 * the name text in mTvAskingPoliticsObjectName and as its id in platid. Argument loading, the
 * chooser result and the close icon each set or clear both together. initView wires the clicks and
 * the icon-switching watcher, initOther pre-fills from the arguments, and onActivityResult takes
 * the chooser's pick.
 */
package com.dralania.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.newsmodule.R
import com.dralania.activity.PoliticsObjectListActivity
import com.dralania.model.filter.PoliticsAuthorItem
import com.sobey.tmkit.dev.track2.AutoTrackerAgent

/**
 * 微导航入口，在原有基础上进行修改展示效果
 */
class NavNeedToAskingPoliticsFragment : NeedToAskingPoliticsFragment() {

    override fun getLayoutResID(): Int {
        return R.layout.fragment_nav_need_to_asking_polotics
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navPaddingTopMatch(this)
    }

    override fun initView() {
        super.initView()
        mTvAskingPoliticsObjectName?.text = ""
        val imageClose = findViewById(R.id.image_close) as ImageView
        val rlTitle = findViewById(R.id.rl_title) as RelativeLayout
        (findViewById(R.id.tv_cancel) as TextView).setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
        }
        (findViewById(R.id.tv_submit) as TextView).setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            onSubmit()
        }
        imageClose.visibility = View.VISIBLE
        imageClose.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            // Nothing needs clearing when both the name and platid are already empty; otherwise
            // both are reset, so the form no longer refers to any object.
            if (mTvAskingPoliticsObjectName!!.text.isEmpty() && TextUtils.isEmpty(platid)) {
                return@setOnClickListener
            }
            mTvAskingPoliticsObjectName?.text = ""
            platid = ""
        }
        mTvAskingPoliticsObjectName?.let {
            // Shows a prompt built from the catalog item's politics_identification. The watcher
            // below is attached after this, so setting this text does not change the close icon.
            it.text = it.context.resources.getString(R.string.please_choose_politic_object, catalogItem?.politics_identification)
        }
        mTvAskingPoliticsObjectName?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Shows the close drawable while any name text is present and the ic_right drawable
            // once it is cleared, for example after the close icon is tapped.
            override fun afterTextChanged(s: Editable?) {
                if (mTvAskingPoliticsObjectName!!.text.toString().isNotEmpty()) {
                    imageClose.setImageResource(R.drawable.close)
                } else {
                    imageClose.setImageResource(R.drawable.ic_right)
                }
            }
        })
        findViewById(R.id.linear_asking_politics_title).setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            PoliticsObjectListActivity.startChoosePoliticsObject(activity!!, catalogItem!!)
        }
    }


    override fun initOther() {
        super.initOther()
        // An author passed in the arguments under Intent.ACTION_ATTACH_DATA pre-selects the object
        // and replaces the prompt text; with none, the prompt stays.
        val parcelable = fragmentArguments.getParcelable<PoliticsAuthorItem>(Intent.ACTION_ATTACH_DATA)
        if (parcelable != null) {
            mTvAskingPoliticsObjectName?.text = parcelable.userName
            platid = parcelable.authorId
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 12306 with data is handled here. It is consumed without calling super,
        // even when the extra holds no item; other results go to the parent.
        if (requestCode == 12306 && data != null) {
            val item = data.getParcelableExtra<PoliticsAuthorItem>(PoliticsMediaNumberTypeListFragmentV2.SELECT_MEDIA_TYPE)
            if (item != null) {
                mTvAskingPoliticsObjectName?.text = item.userName
                platid = item.authorId
            }
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
