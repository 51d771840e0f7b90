/*
 * Shows a card with up to three followed-account slots, each an avatar flipper and a name flipper,
 * filled from a paged follow list. setViewHolderData decides whether the card collapses or loads.
 * When the user is logged in but no shared access_token exists, it first authenticates through
 * SpiderAttentionInvoker, and both success and fault end in the list request, which passes this
 * holder as its callback. onResponse caches the records and fills the slots, and refresh later
 * writes random cached records into each flipper's hidden child and flips to it. The image and
 * text flippers must stay on the same child index for those swaps to line up.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.fenralia.app.assembly.util.ConfiguRation
import com.fenralia.app.assembly.util.GlideUtils
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.guanzhu.GuanZhuModel
import com.fenralia.app.newsmodule.guanzhu.PageRecords
import com.fenralia.app.newsmodule.utils.SpiderAttentionInvoker
import com.fenralia.app.newsmodule.utils.SpiderFactoryReceiver
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.lanmelor.details.MediaAuthorDetailActivity

import java.io.IOException
import java.util.Random

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One object serves three roles: the OkHttp Callback for the list response, the DataInvokeCallBack
 * for the auth result, and the click listener for the refresh view.
 */
class CptSubscribeSwitchStyle(itemView: View) : RecyclerView.ViewHolder(itemView), Callback,
    DataInvokeCallBack<SpiderFactoryReceiver>, View.OnClickListener {
    var catalogItem: CatalogItem? = null

    /**
     * Holds the last record list parsed in onResponse; refresh draws from it with a non-null
     * assertion, so it must be filled before refresh runs.
     */
    var cacheData: List<PageRecords>? = null
    var componentItem: ComponentItem? = null
    var sharedPreferences: ConfiguRation
    var spiderAttentionInvoker: SpiderAttentionInvoker
    var flag = false

    var title: TextView

    var refresh: View
    var first: View
    var second: View
    var third: View
    /**
     * Index i of childArr, holders, attentionBtns, imageSwitchers and textSwitchers all point to
     * the same slot, and refresh and onResponse address a slot across these arrays by that single
     * index.
     */
    var childArr: Array<View>
    var firstHolder: CptSwitchItemHolder
    var secondHolder: CptSwitchItemHolder
    var thirdHolder: CptSwitchItemHolder
    var holders: Array<CptSwitchItemHolder>
    var attentionBtns: Array<TextView>
    var imageSwitchers: Array<ViewFlipper>
    var textSwitchers: Array<ViewFlipper>
    /**
     * Flip interval in milliseconds given to all six flippers; setInOut stops flipping when each
     * in-animation ends, so a showNext produces a single transition.
     */
    val INTERVAL = 500
    /**
     * Page size for the follow-list request, replaced in setViewHolderData by the item's page
     * value, or 12 when that is null.
     */
    var perPageSize = 12



    init {
        title = itemView.findViewById(R.id.title)
        refresh = itemView.findViewById(R.id.refresh)
        first = itemView.findViewById(R.id.first)
        second = itemView.findViewById(R.id.second)
        third = itemView.findViewById(R.id.third)
        childArr = arrayOf(first, second, third)
        firstHolder = CptSwitchItemHolder(first)
        secondHolder = CptSwitchItemHolder(second)
        thirdHolder = CptSwitchItemHolder(third)
        holders = arrayOf(firstHolder, secondHolder, thirdHolder)

        attentionBtns = arrayOf(firstHolder.attention, secondHolder.attention, thirdHolder.attention)
        imageSwitchers =
            arrayOf(firstHolder.imageSwitcher, secondHolder.imageSwitcher, thirdHolder.imageSwitcher)
        textSwitchers =
            arrayOf(firstHolder.textSwitcher, secondHolder.textSwitcher, thirdHolder.textSwitcher)
        sharedPreferences = ConfiguRation(itemView.context)
        // Registration lasts while the view is attached to a window; detaching unregisters and
        // attaching again registers anew. loginState also unregisters a detached holder.
        EventBus.getDefault().register(this)
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (!EventBus.getDefault().isRegistered(this@CptSubscribeSwitchStyle)) {
                    EventBus.getDefault().register(this@CptSubscribeSwitchStyle)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                if (EventBus.getDefault().isRegistered(this@CptSubscribeSwitchStyle)) {
                    EventBus.getDefault().unregister(this@CptSubscribeSwitchStyle)
                }
            }
        })
        firstHolder.imageSwitcher.flipInterval = INTERVAL
        secondHolder.imageSwitcher.flipInterval = INTERVAL
        thirdHolder.imageSwitcher.flipInterval = INTERVAL
        firstHolder.textSwitcher.flipInterval = INTERVAL
        secondHolder.textSwitcher.flipInterval = INTERVAL
        thirdHolder.textSwitcher.flipInterval = INTERVAL
        setInOut(firstHolder.imageSwitcher)
        setInOut(secondHolder.imageSwitcher)
        setInOut(thirdHolder.imageSwitcher)
        setInOut(firstHolder.textSwitcher)
        setInOut(secondHolder.textSwitcher)
        setInOut(thirdHolder.textSwitcher)
        spiderAttentionInvoker = SpiderAttentionInvoker(this)
        refresh.setOnClickListener(this)
    }

    /**
     * Puts all six flippers on the same child, 0 by default, which keeps image and text in step
     * for refresh's shared index. It also rebinds each slot's click so it opens the author page
     * for the record that setChildData last stored in that holder.
     */
    fun resetAll(childIndex: Int = 0) {

        firstHolder.imageSwitcher.stopFlipping()
        firstHolder.imageSwitcher.displayedChild = childIndex
        secondHolder.imageSwitcher.stopFlipping()
        secondHolder.imageSwitcher.displayedChild = childIndex
        thirdHolder.imageSwitcher.stopFlipping()
        thirdHolder.imageSwitcher.displayedChild = childIndex
        firstHolder.textSwitcher.stopFlipping()
        firstHolder.textSwitcher.displayedChild =childIndex
        secondHolder.textSwitcher.stopFlipping()
        secondHolder.textSwitcher.displayedChild =childIndex
        thirdHolder.textSwitcher.stopFlipping()
        thirdHolder.textSwitcher.displayedChild =childIndex


        for (holder in holders) {
            holder.itemView.setOnClickListener {
                //根据情况判断是否放开
                if(holder.itemView.visibility==View.VISIBLE) {
                    MediaAuthorDetailActivity.start(it.context, holder.pageRecord?.userId)
                }
            }
        }

    }

    /**
     * Loads the in and out animations and stops flipping when the in-animation ends, so a flipper
     * never keeps cycling after one showNext.
     */
    fun setInOut(viewFlipper: ViewFlipper) {
        viewFlipper.setInAnimation(itemView.context, R.anim.cpy_sub_switch_in)
        viewFlipper.setOutAnimation(itemView.context, R.anim.cpy_sub_switch_out)
        viewFlipper.inAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                viewFlipper.stopFlipping()
                Log.w("APPTAG", "显示动画执行完毕 $viewFlipper ")
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
    }

    /**
     * The click is reported to AutoTrackerAgent before any handling, and only the refresh view
     * triggers a reshuffle.
     */
    override fun onClick(v: View) {
        AutoTrackerAgent.onViewClick(v)

        if (v === refresh) {
            refresh()
        }
    }

    /**
     * Picks three distinct cached records. For each slot, it fills the flipper child that is not
     * currently shown and then flips both flippers to it.
     */
    fun refresh() {
        val list = random(3, cacheData!!)

        list.forEachIndexed { index, pageRecords ->
            // pick a child of the flipper other than the one currently shown
            val current = imageSwitchers[index].currentView
            val count = imageSwitchers[index].childCount
            var next = 0
            // Keeps the last child that is not the current one; with two children and child 0
            // shown, next becomes 1, the same child showNext moves to.
            for (i in 0 until count) {
                if (imageSwitchers[index].getChildAt(i) !== current) {
                    next = i
                }
            }
            val nextView = imageSwitchers[index].getChildAt(next) as ImageView
            // The text flipper reuses the index computed for the image flipper, which holds only
            // while resetAll keeps both flippers on the same child.
            val nextView2 = textSwitchers[index].getChildAt(next) as TextView
            setChildData(pageRecords, nextView, nextView2, attentionBtns[index], index)
            imageSwitchers[index].showNext()
            textSwitchers[index].showNext()
        }
    }

    /**
     * Stores the record in the slot's holder so its click listener opens that record's author,
     * then loads the avatar, sets the nickname, and picks the follow-button background.
     */
    fun setChildData(
        item: PageRecords,
        imageView: ImageView,
        accountName: TextView,
        attentionStatus: View,
        currentIndex: Int
    ) {
        val csi = holders[currentIndex]
        csi.pageRecord = item

        GlideUtils.loadUrl(
            item.userImage,
            imageView,
            null,
            AppFactoryGlobalConfig.getDefaultImageLoadDrawable(),
            false,
            true
        )
        accountName.text = item.userNickName
        // A record already followed gets the un_attention background; any other record gets
        // attention.
        if (item.attention) {
            attentionStatus.setBackgroundResource(R.drawable.un_attention)
        } else {
            attentionStatus.setBackgroundResource(R.drawable.attention)
        }
    }

    /**
     * Runs on the main thread. A holder whose view has no parent destroys its invoker and leaves
     * EventBus; an attached holder reloads its current item so the login change takes effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginState(loginEvent: LoginEvent) {
        loginEvent.toString()

        if (itemView != null) {
            if (itemView!!.parent == null) {
                if (spiderAttentionInvoker != null) {
                    spiderAttentionInvoker.destory()
                }
                EventBus.getDefault().unregister(this)
            } else {
                // componentItem is cleared first, or the identity check in setViewHolderData
                // would skip the reload.
                val item = componentItem
                componentItem = null
                setViewHolderData(item)
            }
        } else {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Returns early when given the very same item object, so rebinding an unchanged item makes no
     * request.
     */
    fun setViewHolderData(viewHolderData: ComponentItem?) {
        if (componentItem === viewHolderData) {
            return
        }
        componentItem = viewHolderData
        title.text = (viewHolderData?.title)
        // A text_align value of 1 centres the title; any other value, including a null item,
        // aligns it to the start.
        if (componentItem?.text_align == 1) {
            title.gravity = Gravity.CENTER
        } else {
            title.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        }
        try {

            // trigger comes from other_field, with 1 when the field or key is missing; if parsing
            // throws, the exception is printed and loading proceeds.
            val trigger = if (componentItem?.orginDataObject?.optJSONObject("other_field") != null) {
                componentItem?.orginDataObject?.optJSONObject("other_field")?.optInt("trigger",1)
            } else {
                1
            }
            // With trigger 2 and isTodayFirst false, the card shrinks to 1 pixel high and no
            // request is made.
            if (trigger == 2) {
                if (!AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.isTodayFirst) {//进入的时候不刷
                    if (itemView.layoutParams != null) {
                        itemView.layoutParams.height = 1
                        itemView.requestLayout()
                    }
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Restores the wrap-content height, since a recycled view may still be collapsed from an
        // earlier trigger-2 item.
        if (itemView.layoutParams != null) {
            itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            itemView.requestLayout()
        }
        val userInfo = UserInfo.getUserInfo(itemView.context)
        perPageSize = viewHolderData?.page ?: 12
        if (userInfo.isLogin) {
            // access_token is shared by every instance, so only the first logged-in holder without
            // a token calls spiderAuth; the others go straight to the list request.
            if (TextUtils.isEmpty(access_token)) {
                spiderAttentionInvoker.spiderAuth(userInfo.token, userInfo.userid)
            } else {
                DataInvokeUtil.guanzhuliebiao(1, perPageSize, null, this)
            }
        } else {
            fault(null)
        }
    }

    /**
     * A token is accepted only when state is true and the token is non-empty. It is then saved to
     * preferences, to the user info and to the shared field before the list request is made.
     */
    override fun success(data: SpiderFactoryReceiver) {
        if (data.state && !TextUtils.isEmpty(data.access_token)) {
            sharedPreferences.shardString("access_token", data.access_token)
            val userInfo = UserInfo.getUserInfo(itemView.context)
            userInfo.access_token = data.access_token
            userInfo.saveUserInfo(itemView.context)
            access_token = data.access_token
            DataInvokeUtil.guanzhuliebiao(1, perPageSize, null, this)
        } else {
            fault(null)
        }
    }

    /**
     * Failed auth and a logged-out user both still request the list, just without a newly obtained
     * token.
     */
    override fun fault(data: Any?) {
        DataInvokeUtil.guanzhuliebiao(1, perPageSize, null, this)
    }

    /**
     * Returns needSize distinct elements, compared with equals, in random order.
     */
    fun random(needSize: Int, originList: List<PageRecords>): List<PageRecords> {
        val result: MutableList<PageRecords> = ArrayList()
        // When too few records exist, the input list itself is returned, not a copy; with needSize
        // equal to the size, a shuffled copy comes back instead.
        if (needSize > originList.size) {
            return originList
        }
        val random = Random()
        // Example: needSize 3 over five records; indices are redrawn while the chosen record is
        // already in result, so the result ends with three different records.
        while (result.size < needSize) {
            var ran = random.nextInt(originList.size)
            while (result.indexOf(originList[ran]) != -1) {
                ran = random.nextInt(originList.size)
            }
            result.add(originList[ran])
        }
        return result
    }

    /**
     * A network failure is only printed, and the slots keep whatever they showed before.
     */
    override fun onFailure(call: Call, e: IOException) {
        e.printStackTrace()
    }

    /**
     * Runs on the OkHttp callback thread: the body is read here, the views are set on the main thread.
     */
    override fun onResponse(call: Call, response: Response) {
        // The body is read on the callback thread; only the parsing and view updates are posted to
        // the main thread.
        val body = response.body()!!.string()
        itemView.post {
        try {
            val backData = Gson().fromJson(body, GuanZhuModel::class.java)
            val dataList = backData.data.pageRecords
            // The cache is replaced before the size check, so refresh can draw from any record in
            // this page.
            cacheData = dataList
            for (pageRecords in dataList) {
                // Each record's avatar is passed to GlideUtils with only a context and no target
                // view, including records not yet shown in any slot.
                GlideUtils.loadUrl(pageRecords.userImage, itemView.context)
            }
            // More than three records show the refresh view and fill child 0 of every flipper with
            // three random records; resetAll then shows child 0.
            if (dataList.size > 3) {
                refresh.visibility = View.VISIBLE
                val list = random(3, dataList)
                var index = 0
                for (childView in childArr) {
                    childView.visibility = View.VISIBLE
                    val pageRecords = list[index++]
                    val switcherIndex = index - 1
                    val nextView = imageSwitchers[switcherIndex].getChildAt(0) as ImageView
                    val nextView2 = textSwitchers[switcherIndex].getChildAt(0) as TextView
                    setChildData(pageRecords, nextView, nextView2, attentionBtns[switcherIndex], switcherIndex)
                }
                resetAll()
            } else {
                // Three or fewer records hide refresh and fill the slots in list order. With two
                // records, for example, slots 0 and 1 are filled and slot 2 turns INVISIBLE, so it
                // still holds its layout space.
                refresh.visibility = View.GONE
                var index = 0
                for (childView in childArr) {
                    val switcherIndex = index++
                    if (switcherIndex >= dataList.size) {
                        childView.visibility = View.INVISIBLE
                        continue
                    }
                    childView.visibility = View.VISIBLE
                    val pageRecords = dataList[switcherIndex]
                    val nextView = imageSwitchers[switcherIndex].getChildAt(0) as ImageView
                    val nextView2 = textSwitchers[switcherIndex].getChildAt(0) as TextView
                    setChildData(pageRecords, nextView, nextView2, attentionBtns[switcherIndex], switcherIndex)
                }
                resetAll()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        }
    }

    companion object {
        @JvmStatic
        var access_token: String? = null
    }
}
