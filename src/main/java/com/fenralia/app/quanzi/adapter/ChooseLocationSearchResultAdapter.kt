/*
 * Lists location search results, showing the check mark only on the checked entry. Every
 * case-insensitive occurrence of keyWord in the place name is wrapped in orange font HTML. The
 * name is rewritten as HTML only when both it and keyWord are non-empty, and is shown as plain
 * text otherwise. The address line is hidden when empty.
 */
package com.fenralia.app.quanzi.adapter

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.newsmodule.R
import com.fenralia.app.quanzi.model.LocationInfo

import java.util.HashMap
import java.util.regex.Pattern

class ChooseLocationSearchResultAdapter(data: List<LocationInfo>) : BaseQuickAdapter<LocationInfo, BaseViewHolder>(R.layout.item_choose_location, data) {
    /**
     * convert reads this on every bind, so set it before refreshing the list.
     */
    var keyWord: String? = null

    override fun convert(helper: BaseViewHolder, item: LocationInfo) {
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        val tvDetail = helper.getView<TextView>(R.id.tv_detail)
        val imageCheck = helper.getView<ImageView>(R.id.image_check)
        if (item.isLocalChecked) {
            imageCheck.visibility = View.VISIBLE
        } else {
            imageCheck.visibility = View.GONE
        }
        val title = item.poiInfo.name
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(keyWord)) {
            // Pattern.quote makes the keyword match literally, so characters such as '.' are not
            // treated as regex syntax.
            val ignoreCasePattern = Pattern.compile("(?i)" + Pattern.quote(keyWord))
            val ignoreCaseMatcher = ignoreCasePattern.matcher(title)
            // Keys collect each distinct spelling found. For example, keyword "ab" in "AB ab"
            // yields "AB" and "ab", and each key is replaced everywhere it occurs in the title.
            val matches: MutableMap<String, String> = HashMap()
            while (ignoreCaseMatcher.find()) {
                matches[ignoreCaseMatcher.group()] = ignoreCaseMatcher.group()
            }
            var newStr = title
            for ((key) in matches) {
                newStr = newStr.replace(Regex.escape(key).toRegex(), Regex.escapeReplacement(replaceString(key, mContext.resources.getDimension(R.dimen.sp_16).toInt())))
            }
            tvTitle.text = Html.fromHtml(newStr)
        } else {
            tvTitle.text = title
        }
        tvDetail.setText(item.poiInfo.address)
        if (TextUtils.isEmpty(item.poiInfo.address)) {
            tvDetail.setVisibility(View.GONE)
        } else {
            tvDetail.setVisibility(View.VISIBLE)
        }
    }

    private fun replaceString(keyString: String, fontSize: Int): String {
        return "<font color=\"#eb721f\" font-size=\"$fontSize\"px>$keyString</font>"
    }
}
