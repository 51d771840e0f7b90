/*
 * Runs the cash-withdrawal screen for a balance passed in the intent, paid out to a bound WeChat
 * account. onCreate reads any existing WeChat binding from the cached user's origin JSON, then
 * initWechatBindView and initSmallProcedures switch the account and official-account sections
 * between bound and unbound states. Submit checks three things in a fixed order before startCash
 * posts the withdrawal: a payout account exists, the user has a subWXOpenId, and the amount is
 * between 1 and 200. Binding runs from the sheet into OAuth, then bindOutward, then
 * getOutwardList; unbinding runs from the sheet into a confirm popup, then unbindOutward. The
 * shared tipsType field records which validation tip tipTv shows, so later events hide only the
 * tip they resolve.
 */
package com.fenralia.app.appfactory.activity.redenvelopex.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.redenvelopex.mod.Item
import com.fenralia.app.appfactory.activity.redenvelopex.mod.OutwardListData
import com.fenralia.app.appfactory.activity.redenvelopex.utils.CashierInputFilter
import com.fenralia.app.appfactory.activity.redenvelopex.view.BindWechatBottomSheet
import com.fenralia.app.appfactory.activity.redenvelopex.view.OfficialAccountTipPop
import com.fenralia.app.appfactory.activity.redenvelopex.view.UnBindTipPop
import com.fenralia.app.appfactory.activity.redenvelopex.view.UnBindWechatBottomSheet
import com.fenralia.app.appfactory.utils.OutwardListDataInvoker
import com.fenralia.app.appfactory.utils.UserInfoUtils
import com.fenralia.app.assembly.util.loadRound
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.activity.SwipeBackFragmentActivity
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.newsmodule.utils.ComponentClickUtils
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.reslib.view.SimpleDialog
import com.fenralia.app.share.SocialLoginControl
import com.fenralia.app.share.socialuserinfo.SocialUserInfo
import com.fenralia.app.user.model.UserInfo
import com.umeng.socialize.bean.SHARE_MEDIA

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class CashOutActivity : SwipeBackFragmentActivity(), BindWechatBottomSheet.BindWechatListener, OfficialAccountTipPop.OfficialAccountTipPopListener, UnBindWechatBottomSheet.UnBindWechatListener, UnBindTipPop.UnBindWechatTipsListener, DataInvokeCallBack<BaseMessageReciver>, SocialLoginControl.SocialLoginListenerV2 {
    /**
     * Built in onCreate with this activity as its DataInvokeCallBack; getOutwardList is called
     * without a callback of its own.
     */
    var outwardListDataInvoker: OutwardListDataInvoker? = null

    companion object {
        /**
         * Platform key matched against member_other entries and outward-list meta items, and sent
         * to unbindOutward.
         */
        const val appfactory_WX = "appfactory_WX"
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_cash_out_x
    }

    /**
     * Raw string from the USER_BALANCE extra; shown in the label and copied into the input by
     * allCash, never parsed here.
     */
    var userBalance: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy; loginState receives LoginEvent on the main
        // thread.
        EventBus.getDefault().register(this)
        val color = Color.parseColor("#A9A9A9")
        var drawable = Utility.tintDrawable(color, ContextCompat.getDrawable(this, R.drawable.arrow_right_cash))
        // setCompoundDrawables uses the drawable's current bounds, unlike the WithIntrinsicBounds
        // variant, so without these bounds the arrow would not show; both v1 and v2 share this one
        // tinted drawable.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        findViewById<TextView>(R.id.v1).setCompoundDrawables(null, null, drawable, null)
        findViewById<TextView>(R.id.v2).setCompoundDrawables(null, null, drawable, null)
        userBalance = intent.getStringExtra("USER_BALANCE")
        findViewById<TextView>(R.id.userBalanceTv).text = "可提现金额 ¥ $userBalance "

        // Created before any path that can show it: submit, bind, unbind and refresh all use this
        // one dialog.
        dialog = SimpleDialog(this)
        outwardListDataInvoker = OutwardListDataInvoker(this)
        // Removed in onDestroy; this registration is how getSocialUserInfoComplete receives the
        // OAuth result.
        SocialLoginControl.addSocialLoginListener(this)
        // Cached snapshot; the submit check and initSmallProcedures read subWXOpenId from it, and
        // loginState replaces it.
        userInfo = UserInfo.getUserInfo(this)

        findViewById<ImageView>(R.id.live_title_back).setOnClickListener {
            finish()
        }
        // Takes the first member_other entry whose platform equals appfactory_WX, and missing
        // fields become "". For example, with [{platform: appfactory_QQ}, {platform:
        // appfactory_WX, nickname: A}] the second entry is used. Malformed JSON is caught and
        // leaves outwardItem null, which shows the unbound state.
        if (userInfo != null && userInfo!!.originData != null) {
            try {
                val originJson = JSONObject(userInfo!!.originData)
                val other = originJson.optJSONArray("member_other")
                other?.let {
                    for (i in 0 until it.length()) {
                        val pger = it.optJSONObject(i)
                        if (appfactory_WX == pger.optString("platform", "")) {
                            outwardItem = Item()
                            outwardItem!!.nickname = pger.optString("nickname", "")
                            outwardItem?.openid = pger.optString("openid", "")
                            outwardItem?.avatar = pger.optString("avatar", "")
                            break
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Must run after outwardItem is set, because the bound branch reads its nickname and
        // avatar.
        initWechatBindView(outwardItem != null)

        val filters = arrayOfNulls<InputFilter>(1)
        filters[0] = CashierInputFilter()
        findViewById<EditText>(R.id.cashEditText).filters = filters
        findViewById<EditText>(R.id.cashEditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Editing clears only the amount tip (tipsType 2); the account and subscription tips
            // stay until their conditions are resolved.
            override fun afterTextChanged(p0: Editable?) {
                if (findViewById<TextView>(R.id.tipTv).visibility == View.VISIBLE && tipsType == 2) {
                    tipsType = -1
                    findViewById<TextView>(R.id.tipTv).visibility = View.GONE
                }
            }

        })

        // The server theme colour tints the allCash, serviceTv and v2 text and the submit button
        // background.
        val mainColor = AppFactoryGlobalConfig.getAppServerConfigInfo(this).mainColor
        findViewById<TextView>(R.id.allCash).setTextColor(mainColor)
        findViewById<TextView>(R.id.serviceTv).setTextColor(mainColor)
        findViewById<TextView>(R.id.v2).setTextColor(mainColor)
        // Fills in the whole balance and puts the cursor after the last character.
        findViewById<TextView>(R.id.allCash).setOnClickListener {
            findViewById<EditText>(R.id.cashEditText).setText(userBalance)
            findViewById<EditText>(R.id.cashEditText).setSelection(userBalance.toString().length)
        }
        findViewById<TextView>(R.id.serviceTv).setOnClickListener {
            startActivity(Intent(this, CashServerActivity::class.java))
        }
        findViewById<TextView>(R.id.submitButton).background = Utility.tintDrawable(mainColor, ContextCompat.getDrawable(this, R.drawable.hebei_theme_shape))
        // Checks run in order and the first failure wins, setting the tip text and tipsType and
        // then returning. For example, with an account bound, no subWXOpenId and an amount of 500,
        // tip 1 shows, not tip 2.
        findViewById<TextView>(R.id.submitButton).setOnClickListener {
            if (outwardItem == null) {
                findViewById<TextView>(R.id.tipTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tipTv).text = "请选择到账方式"
                tipsType = 0
                return@setOnClickListener
            }

            // Reads the snapshot in userInfo, which is refreshed only through loginState.
            if (TextUtils.isEmpty(userInfo?.subWXOpenId)) {
                findViewById<TextView>(R.id.tipTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tipTv).text = "关注公众号后可提现金额"
                tipsType = 1
                return@setOnClickListener
            }

            // Despite its name, isMaxAmount is true for empty input and for any amount outside 1
            // to 200.
            if (isMaxAmount()) {
                findViewById<TextView>(R.id.tipTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tipTv).text = "单次提现金额需在1~200元之间"
                tipsType = 2
                return@setOnClickListener
            }

            startCash()

        }
    }

    private var dialog: SimpleDialog? = null
    /**
     * Sends the userid from a freshly read UserInfo and the raw input text as money. The request
     * runs on the io scheduler and is observed on the main thread.
     */
    private fun startCash() {
        dialog?.show()
        val money = findViewById<EditText>(R.id.cashEditText).text.toString()
        DataInvokeUtil.getLanmeLorApi().withdrawal(UserInfo.getUserInfo(this@CashOutActivity).userid, money).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<JSONObject> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: JSONObject) {
                        dialog?.dismiss()
                        // On success the input is cleared and CashResultActivity opens with
                        // request code 1000, which onActivityResult turns into finishing this
                        // screen. On failure, if an error object exists but has no description,
                        // optString gives "" and an empty toast shows; the fallback text is used
                        // only when error itself is missing.
                        if (t.optBoolean("state")) {
                            findViewById<EditText>(R.id.cashEditText).text.clear()
                            val intent = Intent(this@CashOutActivity, CashResultActivity::class.java)
                            intent.putExtra("OUT_WAY_MONEY", money)
                            startActivityForResult(intent, 1000)
                        } else {
                            val error = t.optJSONObject("error")
                            val description = error?.optString("description")
                            toast(this@CashOutActivity, description ?: "提现失败")

                        }
                    }

                    // Any network or parse error closes the dialog and shows the generic failure
                    // toast; onComplete adds nothing.
                    override fun onError(e: Throwable) {
                        dialog?.dismiss()
                        toast(this@CashOutActivity, "提现失败")
                    }

                    override fun onComplete() {

                    }

                })
    }

    /**
     * Tip state: -1 none, 0 no payout account, 1 no official-account subscription, 2 amount out of
     * range.
     */
    var tipsType = -1
    /**
     * Worked values: "" gives true, "0.5" gives true, "1" and "200" give false, "200.01" gives
     * true.
     */
    private fun isMaxAmount(): Boolean {
        val inputText = findViewById<EditText>(R.id.cashEditText).text.toString()
        return if (TextUtils.isEmpty(inputText)) {
            true
        } else inputText.toFloat() > 200 || inputText.toFloat() < 1
    }

    override fun onBindWechatSheetClicked() {
        // Starts WeChat OAuth; the result arrives through getSocialUserInfoComplete.
        SocialLoginControl.socialdoOauthVerify(SHARE_MEDIA.WEIXIN, this)
    }

    override fun onUnBindWechatSheetClicked() {
        // Centred over mRootView; confirming calls back into onUnBindWechatTipsConfirm.
        val unBindTipPop = UnBindTipPop(this)
        unBindTipPop.listener = this
        unBindTipPop.showAtLocation(mRootView, Gravity.CENTER, 0, 0)
    }

    /** Unbinds the payout account, then reloads the user so the cached binding goes too. */
    override fun onUnBindWechatTipsConfirm() {
        dialog?.show()
        outwardListDataInvoker?.unbindOutward(userInfo?.token, userInfo?.userid, appfactory_WX, object : DataInvokeCallBack<BaseMessageReciver> {
            override fun success(data: BaseMessageReciver?) {
                dialog?.dismiss()
                // Clears the local binding and shows the unbound views at once, without waiting
                // for the refresh.
                outwardItem = null
                initWechatBindView(false)
                UserInfoUtils.refreshUserInfo(applicationContext)
            }

            override fun fault(data: Any?) {
                dialog?.dismiss()
                // Shows the callback's data as text, or the unbind-failed message when it is null.
                toast(this@CashOutActivity, data?.toString() ?: "解除绑定失败")
            }
        })
    }

    private fun showUnBindWechatSheet() {
        val unBindWechatBottomSheet = UnBindWechatBottomSheet()
        // Passes the nickname as WECHAT_NAME; a tap in the sheet comes back as
        // onUnBindWechatSheetClicked.
        unBindWechatBottomSheet.arguments = Bundle().apply { putString("WECHAT_NAME", outwardItem?.nickname) }
        unBindWechatBottomSheet.listener = this
        unBindWechatBottomSheet.show(supportFragmentManager, "")
    }

    /**
     * Current payout account; null means unbound and blocks submit with tip 0.
     */
    private var outwardItem: Item? = null
    /**
     * Handles the outward list: the "data" string inside orginData is parsed with Gson, and the
     * first meta item with platform appfactory_WX becomes outwardItem. If none matches,
     * outwardItem keeps its earlier value rather than being cleared. When state is false, only the
     * dialog is dismissed.
     */
    override fun success(data: BaseMessageReciver) {
        dialog?.dismiss()
        if (data.state) {
            val dataObj = data.orginData.optString("data")
            val outWardListData = Gson().fromJson(dataObj, OutwardListData::class.java)
            if (outWardListData != null && outWardListData.meta != null) {
                for (i in 0 until outWardListData.meta.size) {
                    val item = outWardListData.meta[i]
                    if (appfactory_WX == item.platform) {
                        Log.e("CashOutActivity", item.openid)
                        outwardItem = item
                        break
                    }
                }
                UserInfoUtils.refreshUserInfo(applicationContext)
                initWechatBindView(outwardItem != null)
                // Hides the tip only if it is the no-account tip (0), since the account now
                // exists.
                if (outwardItem != null && findViewById<TextView>(R.id.tipTv).visibility == View.VISIBLE) {
                    if (tipsType == 0) {
                        tipsType = -1
                        findViewById<TextView>(R.id.tipTv).visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun fault(data: Any?) {
        dialog?.dismiss()
        // Any failure to load the list shows only this toast and leaves the current binding views
        // as they are.
        toast(this, "获取绑定状态失败")
    }

    private fun showBindWechatSheet() {
        val bindWechatBottomSheet = BindWechatBottomSheet()
        // A tap in the sheet comes back as onBindWechatSheetClicked.
        bindWechatBottomSheet.listener = this
        bindWechatBottomSheet.show(supportFragmentManager, "")
    }

    var userInfo: UserInfo? = null
    /**
     * When bound, tapping layout1 opens the unbind sheet instead of the bind sheet. Only the bound state shows the official-account section.
     */
    private fun initWechatBindView(isBind: Boolean) {
        if (isBind) {
            findViewById<TextView>(R.id.v1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout2).visibility = View.VISIBLE
            // A null nickname shows as the text null, because toString is called on the nullable
            // value.
            findViewById<TextView>(R.id.wechatTv).text = outwardItem?.nickname.toString()
            loadRound(findViewById(R.id.avatarIv), outwardItem?.avatar)
            findViewById<LinearLayout>(R.id.layout1).setOnClickListener { showUnBindWechatSheet() }
            initSmallProcedures()
        } else {
            findViewById<TextView>(R.id.v1).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout2).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout1).setOnClickListener {
                showBindWechatSheet()
            }
        }
    }

    /**
     * Shows layout3 each time it runs. With a subWXOpenId it hides v2, shows layout4 with the
     * launcher icon and clears tip 1. Without one it hides layout4, and tapping layout3 opens
     * OfficialAccountTipPop, whose callbacks are onGoAction and refreshUserInfo.
     */
    private fun initSmallProcedures() {
        findViewById<LinearLayout>(R.id.layout3).visibility = View.VISIBLE
        if (!TextUtils.isEmpty(userInfo?.subWXOpenId)) {
//            绑定状态
            findViewById<TextView>(R.id.v2).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout4).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.accountLogo).setImageResource(R.drawable.ic_launcher)
            // Replaces the popup listener set in the other branch, so a subscribed user's tap does
            // nothing.
            findViewById<LinearLayout>(R.id.layout3).setOnClickListener { }
            if (findViewById<TextView>(R.id.tipTv).visibility == View.VISIBLE) {
                if (tipsType == 1) {
                    tipsType = -1
                    findViewById<TextView>(R.id.tipTv).visibility = View.GONE
                }
            }
        } else {
//            未绑定
            findViewById<LinearLayout>(R.id.layout4).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout3).setOnClickListener {
                val officialAccountTipPop = OfficialAccountTipPop(this)
                officialAccountTipPop.listener = this
                officialAccountTipPop.showAtLocation(mRootView, Gravity.CENTER, 0, 0)
            }
        }
    }

    /**
     * Login-phase callbacks are left empty; only getSocialUserInfoComplete acts.
     */
    override fun getSocialuserInfoError() {
    }

    override fun loginComplete(userMap: MutableMap<String, String>?, platform: SHARE_MEDIA?) {
    }

    override fun loginError(errorMessage: String?, platform: SHARE_MEDIA?) {
    }

    override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
    }

    override fun onStart(platform: SHARE_MEDIA?) {

    }

    override fun getSocialUserInfoComplete(socialUserInfo: SocialUserInfo?) {
        if (socialUserInfo != null) {
            // The platform is sent as appfactory_ followed by the social platform name. On success
            // the dialog is shown while getOutwardList runs; a bind failure is ignored without any
            // message.
            outwardListDataInvoker?.bindOutward(userInfo?.token, userInfo?.userid, socialUserInfo.uid, socialUserInfo.unionid, socialUserInfo.nickName, "appfactory_" + socialUserInfo.platform, socialUserInfo.headURL, "", "", "", "", socialUserInfo.sex, object : DataInvokeCallBack<BaseMessageReciver> {
                override fun success(data: BaseMessageReciver?) {
                    dialog?.show()
                    outwardListDataInvoker?.getOutwardList(userInfo?.token.toString(), userInfo?.userid.toString())
                }

                override fun fault(data: Any?) {

                }

            })
        }

    }

    override fun getSocialUserInfoError(platform: SHARE_MEDIA?, action: Int) {

    }

    override fun getStatusBarColor(): Int {
        // Passes -1 to the base class unchanged.
        return -1
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registrations in onCreate, so no events or OAuth callbacks reach a
        // destroyed activity.
        EventBus.getDefault().unregister(this)
        SocialLoginControl.removeSocialLoginListener(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginState(loginEvent: LoginEvent) {
        // Dismisses the dialog shown by refreshUserInfo. When logged in, it reloads userInfo and
        // re-runs initSmallProcedures, which can clear tip 1 once subWXOpenId is present.
        dialog?.dismiss()
        if (UserInfo.isLogin(this)) {
            userInfo = UserInfo.getUserInfo(this)
            initSmallProcedures()
        }
    }

    override fun onGoAction() {
        // Opens the WeChat mini program whose id and path come from the global server config.
        ComponentClickUtils.openWxSmallApp(this, AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.wallet_mini_program_id, AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.wallet_mini_program_url)
    }

    override fun refreshUserInfo() {
        // The dialog stays up until loginState dismisses it on the next LoginEvent.
        dialog?.show()
        UserInfoUtils.refreshUserInfo(applicationContext)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 1000 means the user has returned from CashResultActivity: whatever its result code,
        // this screen reports 1001 and closes. Every other code goes to SocialLoginControl to
        // finish OAuth.
        if (requestCode == 1000) {
            setResult(1001)
            finish()
        } else {
            SocialLoginControl.onActivityResult(requestCode, resultCode, data)

        }
    }
}
