/*
 * Base of the ask-politics form; each subclass supplies the layout. onCreate settles the catalog.
 * onViewCreated binds the input fields through initView and then runs initOther. onSubmit
 * validates the inputs and sends them. platid, the chosen target, starts as "" and must be set
 * before onSubmit gets past its first check. The request is disposed when the view is destroyed.
 */
package com.dralania.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import io.reactivex.disposables.Disposable

/**
 * The ask-politics form: whom to ask (platid), a title and the question, sent to the server.
 * The catalog comes from the argument "catalog", else from the config's navigation item whose id
 * is the argument "id" (a home tab).
 */
abstract class NeedToAskingPoliticsFragment : Fragment() {
    lateinit var fragmentArguments: Bundle
    var catalogItem: CatalogItem? = null
    var platid: String? = ""
    var mTvAskingPoliticsObjectName: TextView? = null
    private var mEtTitle: EditText? = null
    private var mEtContent: EditText? = null
    private var disposable: Disposable? = null

    abstract fun getLayoutResID(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An absent arguments bundle becomes an empty one, so the reads below return null instead
        // of failing.
        fragmentArguments = arguments ?: Bundle()
        catalogItem = fragmentArguments.getParcelable("catalog") ?: navCatalog(fragmentArguments.getString("id"))
    }

    private fun navCatalog(id: String?): CatalogItem? {
        // Takes the first navigation entry whose id equals the argument; with no match the method
        // returns null and catalogItem stays null.
        val nav = AppFactoryGlobalConfig.getAppServerConfigInfo(requireContext()).navigate.firstOrNull { it.id == id } ?: return null
        return CatalogItem().apply {
            this.id = nav.id
            catname = nav.title
            politics_type = nav.politics_type
            politics_identification = nav.politics_identification
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutResID(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initOther()
    }

    /**
     * requireView throws outside the span from onCreateView to onDestroyView, so this helper works
     * only while the view exists.
     */
    fun findViewById(id: Int): View = requireView().findViewById(id)

    /**
     * A subclass that overrides this must still call it, because onSubmit reads the title and
     * content fields with !!.
     */
    open fun initView() {
        mTvAskingPoliticsObjectName = findViewById(R.id.tv_asking_politics_object_name) as TextView
        mEtTitle = findViewById(R.id.et_politics_title) as EditText
        mEtContent = findViewById(R.id.et_politics_content) as EditText
    }

    /** Runs after initView. */
    open fun initOther() {
    }

    /**
     * Checks the form and sends the question; on success the title and question are cleared.
     */
    fun onSubmit() {
        val title = mEtTitle!!.text.toString().trim()
        val content = mEtContent!!.text.toString().trim()
        // The checks run in order and only the first failing one is reported: with platid "" the
        // user is told to choose a target even when the title and question are empty too.
        when {
            TextUtils.isEmpty(platid) -> ToastUtil.show(requireContext(), getString(R.string.please_choose_politic_object, catalogItem?.politics_identification))
            title.isEmpty() -> ToastUtil.show(requireContext(), getString(R.string.politics_title_empty))
            content.isEmpty() -> ToastUtil.show(requireContext(), getString(R.string.politics_content_empty))
            else -> {
                val user = UserInfo.getUserInfo(requireContext())
                // A missing catalog, user id or nickname is sent as "", so every parameter is
                // always present.
                val params = hashMapOf(
                        "catalog_id" to (catalogItem?.id ?: ""),
                        "plat_id" to platid!!,
                        "title" to title,
                        "content" to content,
                        "userid" to (user.userid ?: ""),
                        "nickname" to (user.nickname ?: ""))
                disposable = DataInvokeUtil.getLanmeLorApi().submitPolitics(params)
                        .compose(RxUtils.schedulersTransformer())
                        .subscribe({
                            if (it.optBoolean("state")) {
                                ToastUtil.show(requireContext(), getString(R.string.politics_submit_success))
                                mEtTitle!!.setText("")
                                mEtContent!!.setText("")
                            } else {
                                // The server's "message" is shown when the key is present;
                                // otherwise the generic failure text is shown.
                                ToastUtil.show(requireContext(), it.optString("message", getString(R.string.politics_submit_failed)))
                            }
                        }) {
                            ToastUtil.show(requireContext(), getString(R.string.politics_submit_failed))
                        }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing here stops the callbacks, which use requireContext and the fields, from
        // running after the view is gone.
        disposable?.dispose()
    }
}
