/*
 * Extension functions that build the body and header of an image-and-text article detail screen
 * for three fragment types and one activity. The three parseHtml variants work on the Default
 * dispatcher. The two Jsoup-based ones inject the web scripts, number the images into the
 * fragment's webImages list, strip raw video and audio tags, tune iframes and fill the font
 * placeholder, then switch to the main thread to display the result. The other functions inflate
 * ViewStub sections and fill TextViews from article fields and serverInfo flags, mostly through
 * the shared showView helper. Every Jsoup variant clears and refills the static
 * ImageTextDetailFragment.iframe_vote_releationship map, so only the most recent parse's
 * act_id-to-iframe entries remain.
 */
package com.fenralia.app.newsmodule.fragment.imagetext

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StyleSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.webkit.URLUtil
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.gardavia.HeBeiMicroImageTextDetailFragment
import com.fenralia.app.assembly.util.AssetsManager
import com.fenralia.app.assembly.util.FileUtil
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.model.utils.WebViewUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.ImageTextDetailActivity2
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.model.JSImgItem
import com.fenralia.app.newsmodule.newsdetail_component.NewsDetailComponentUtils
import com.fenralia.app.newsmodule.pay.GivenMoneyPeopleListAdapter
import com.fenralia.app.newsmodule.pay.GivenMoneyResult
import com.fenralia.app.newsmodule.pay.NormalPayUtil
import com.fenralia.app.newsmodule.pay.PaidContentListener
import com.fenralia.app.newsmodule.pay.PaidMetas
import com.fenralia.app.newsmodule.view.BaseSpiderView
import com.fenralia.app.newsmodule.view.WeatherSetter
import com.fenralia.app.newsmodule.view.WrapLinearLayout
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.select.Elements

/**
 * Builds a fixed HTML page on the Default dispatcher. Its images already carry android_imgindex
 * values 0 to 9 and the onclick, onload and onerror handlers that the Jsoup variants add
 * themselves, so this page needs no rewriting before it is shown.
 */
fun ImageTextDetailFragment.parseHtml(html : String) = CoroutineScope(Dispatchers.Default).launch {
    // 使用内置的示例文章内容，传入的 html 未使用
    var htmlString: String = "<html><head>" +
            "<link rel=\"stylesheet\" type=\"text/css\" href=\"https://web.example/cms/demo/css/cssbase.css\">" +
            "<script type=\"text/javascript\">#appfactoryContentJSHead#</script>" +
            "<meta name=\"format-detection\" content=\"telephone=no\">" +
            "<meta name=\"viewport\" content=\"width=device-width,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no\">" +
            "<style>" +
            "@font-face{font-family: appfactoryClientFont;src: url(\"APPFACTORY_CLIENT_LOCAL_FONT_SRC\");}" +
            "body * {font-family: appfactoryClientFont;word-wrap: break-word;}" +
            "</style>" +
            "<script src=\"file:///android_asset/web/webnews.txt\"></script><script src=\"file:///android_asset/web/webiframe.txt\"></script>" +
            "</head><body>" + "<div style=\"font-family:PingFang SC;font-size:小四px;letter-spacing:1px;line-height: 1.75em;margin-top: 26px;margin-bottom: 26px\" id=\"editWrap\"><p>" +
            " 大部分战队开始休假</p><p>" +
            " 随着各战队的春季赛的告一段落，选手们也是已经进入到休赛期了，距离夏季赛还有比较长的时间，这段时间对于选手们来说，是可以很好的恢复状态和放松自己的一个假期，也有部分选手已经回家了，当然大部分选手都是选择留在基地休息，也有选手是计划着要去出游的，毕竟假期的时间那么长，选手们也是可以做一些自己想做的事情，比如小情侣之间约约会，一起出去玩一下，或者是跟队友们外出游玩，都是很不错的选择。</p><p class=\"\" data-type=\"image\" style=\"text-align:center;\"><img src=\"https://images.example/cms/demo/upload/HttpImage/mrtpsc/2021/04/16/e1d24d60c41d452ab3dd49a6e42ee62d.jpg\" style=\"max-width:640px;\" title=\"\" alt=\"\" data-type=\"image\" android_imgindex=\"0\" onclick=\"webImgClick(this);\" onload=\"resizeNativeControl(this)\" onerror=\"resizeNativeControl(this)\"></p><p>" +
            " 选手陆续开播</p><p>" +
            " 当然直播对于假期中的选手来说是首选，近日选手们也是陆续开了直播，像卡萨，rookie也是在直播间整活，卡萨化身“灵魂画手”，画了不少LPL选手，rookie这边则是照常跟粉丝们聊天，在直播中打排位，不过近两次rookie打排位都不是很顺利，上一次是一直进不去游戏，还有遇到闪退的问题，也是将rookie给气到了，这一次rookie是打的国服，没有了闪退的问题。</p><p class=\"\" data-type=\"image\" style=\"text-align:center;\"><img src=\"https://images.example/cms/demo/upload/HttpImage/mrtpsc/2021/04/16/253617424ce84850ac7cf237b7b87166.jpg\" style=\"max-width:640px;\" title=\"\" alt=\"\" data-type=\"image\" android_imgindex=\"1\" onclick=\"webImgClick(this);\" onload=\"resizeNativeControl(this)\" onerror=\"resizeNativeControl(this)\"></p><p>" +
            " 不过rookie使用滑板鞋，引起了观众们的热议，粉丝们不想要看到rookie玩这个英雄，不希望看到滑板鞋在IG的地位越来越高，但是奈何rookie对这个英雄以及喜欢上了，rookie还跟大家透露这个英雄有多好玩，并且告知粉丝，这个英雄是Theshy推荐他去玩的，说是玩好了可以中上摇摆，听到rookie这一番话，粉丝们更是担心了，毕竟没有战队会用滑板鞋做中上摇摆，这种比较“阴间”的摇摆，很容易将自己给赔进去，最后得不偿失。</p><p class=\"\" data-type=\"image\" style=\"text-align:center;\"><img src=\"https://images.example/cms/demo/upload/HttpImage/mrtpsc/2021/04/16/6ca31b3395314f17a41fa7b783fdd646.jpg\" style=\"max-width:640px;\" title=\"\" alt=\"\" data-type=\"image\" android_imgindex=\"2\" onclick=\"webImgClick(this);\" onload=\"resizeNativeControl(this)\" onerror=\"resizeNativeControl(this)\"></p><p>" +
            " 粉丝们对滑板鞋有这么大的“恶意”也是可以理解的，这一个春季赛IG多次拿出滑板鞋和辛德拉的阵容，结果导致比赛溃败，粉丝们也是对滑板鞋产生了畏惧，不过rookie玩的很开心，哪怕在游戏当中接连阵亡，打出了超鬼又超鬼的数据，Rookie还是乐在其中，看到这样的rookie，粉丝们也是绝望了，看来想要剔除滑板鞋这个英雄是不现实的事情。</p><p class=\"\" data-type=\"image\" style=\"text-align:center;\"><img src=\"https://images.example/cms/demo/upload/HttpImage/mrtpsc/2021/04/16/67ba3dd4d1144bbba32bdae2d2d56c1e.jpg\" style=\"max-width:640px;\" title=\"\" alt=\"\" data-type=\"image\" android_imgindex=\"3\" onclick=\"webImgClick(this);\" onload=\"resizeNativeControl(this)\" onerror=\"resizeNativeControl(this)\"></p><p>" +
            " rookie直播间有节奏</p><p>" +
            " 除了有粉丝们在吐槽滑板鞋这个英雄之后，在直播间还有一些故意带节奏的水友，毕竟这个赛季IG的成绩这么的糟糕，也是让更多的“黑子”有了可以黑的东西，IG选手开播的不多，难得rookie开了直播，这些不安好心的“黑子”也是赶来围观了，也在弹幕中刻意“恶心”在，在直播间可以看到有很多“黑称”，因为IG战绩不佳，rookie在赛场上的表现也不是很理想，所以舆论环境也发生了变化，就连rookie的舆论都开始有负面的节奏。</p><p class=\"\" data-type=\"image\" style=\"text-align:center;\"><img src=\"https://images.example/cms/demo/upload/HttpImage/mrtpsc/2021/04/16/d195c2ee5cf4465595dc06e4a7a86eac.jpg\" style=\"max-width:640px;\" title=\"\" alt=\"\" data-type=\"image\" android_imgindex=\"4\" onclick=\"webImgClick(this);\" onload=\"resizeNativeControl(this)\" onerror=\"resizeNativeControl(this)\"></p><p>" +
            " 在这场直播当中，有水友在弹幕询问rookie，IG的“复活赛”什么时候打，相信观众们也知道这个赛季的季后赛四强是采用的双败赛制，这样的赛制也是让战队可以有多一次机会在赛场上战斗，比如EDG和RNG战队在首轮战败之后，在败者组还有一次战斗的机会，这样的赛制也是让队伍有了更大的希望，当然这仅仅是对强队来说是好事，对于“伪强队”来说并不是一件好事，而IG被询问“复活赛”的事情，也是非常嘲讽的。</p><p class=\"\" data-type=\"image\" style=\"text-align:center;\"><img src=\"https://images.example/cms/demo/upload/HttpImage/mrtpsc/2021/04/16/a91feb8b63f5426691ad15851a3cb892.jpg\" style=\"max-width:640px;\" title=\"\" alt=\"\" data-type=\"image\" android_imgindex=\"5\" onclick=\"webImgClick(this);\" onload=\"resizeNativeControl(this)\" onerror=\"resizeNativeControl(this)\"></p><p>" +
            " rookie回击弹幕</p><p>" +
            " 这个赛季的IG依旧是季后赛一轮游，最终是拿到了第九名的名次，复活赛跟IG是没有关系的，所以弹幕这一波嘲讽也是司马昭之心，rookie在看到了这些弹幕之后，也是很高情商的回应了，rookie笑着回应弹幕，回击那些询问IG复活赛的水友，直言如果你们可以给IG弄来一个复活赛的话，IG当场就能够复活，马上复活给大家看，看来rookie对于水友们恶搞的这些舆论已经是看得明白了，也知道这些人是故意在带IG的节奏。</p><p class=\"\" data-type=\"image\" style=\"text-align:center;\"><img src=\"https://images.example/cms/demo/upload/HttpImage/mrtpsc/2021/04/16/6260eb702e7c40eb990e0ade2e69460f.jpg\" style=\"max-width:640px;\" title=\"\" alt=\"\" data-type=\"image\" android_imgindex=\"6\" onclick=\"webImgClick(this);\" onload=\"resizeNativeControl(this)\" onerror=\"resizeNativeControl(this)\"></p><p>" +
            " 只是IG确实是战绩非常糟糕，所以用玩笑话化解是最好的办法，后面还有弹幕故意询问rookie会不会使用妖姬，rookie也是学着水友故意的语气回答，rookie表示自己不会玩妖姬，但是有妖姬的皮肤，不得不说rookie这一波回应伤害直接拉满，这一个回答堪称满分，也打脸这些故意带节奏的人，不过对于rookie在直播中频繁使用滑板鞋，粉丝们是真的要产生PTSD了，生怕夏季赛的IG会将滑板鞋全面使用起来。</p><p class=\"\" data-type=\"image\" style=\"text-align:center;\"><img src=\"https://images.example/cms/demo/upload/HttpImage/mrtpsc/2021/04/16/da1570a82448407fbec6c5b781bdf4f5.jpg\" style=\"max-width:640px;\" title=\"\" alt=\"\" data-type=\"image\" android_imgindex=\"7\" onclick=\"webImgClick(this);\" onload=\"resizeNativeControl(this)\" onerror=\"resizeNativeControl(this)\"></p><p>" +
            " 从直播的操作看，rookie对滑板鞋的操作算不上非常精练，也没有Theshy那种感觉，拿出来摇到中路的话，并不是一个理智的选择，毕竟滑板鞋这个英雄的可塑性比较低，很容易阵亡，如果是放在C位使用的话，一个超鬼的滑板鞋，对对面来说是完全可以不放在眼中的，所以说IG这一手中上摇摆滑板鞋，并不被看好。</p><p class=\"\" data-type=\"image\" style=\"text-align:center;\"><img src=\"https://images.example/cms/demo/upload/HttpImage/mrtpsc/2021/04/16/75283c387f64430682dce3c4836658f7.jpg\" style=\"max-width:640px;\" title=\"\" alt=\"\" data-type=\"image\" android_imgindex=\"8\" onclick=\"webImgClick(this);\" onload=\"resizeNativeControl(this)\" onerror=\"resizeNativeControl(this)\"></p><p>" +
            " 不过看到rookie在直播间可以跟水友们对话自如，“装杯”的话是信手拈来，粉丝们也是很好奇rookie从哪里学来的这么多的骚话，可以将水友们怼的没话说，还知道踩着“黑子”来抬自己一手，确实是有进步了，如果是Theshy的直播间遭遇到这样带有嘲讽恶意的弹幕，想来也只是一刷就过去了，也不会引起Theshy的注意和回应。</p><p class=\"\" data-type=\"image\" style=\"text-align:center;\"><img src=\"https://images.example/cms/demo/upload/HttpImage/mrtpsc/2021/04/16/e1917cc3ecbd4383a8600876f861fe75.jpg\" style=\"max-width:640px;\" title=\"\" alt=\"\" data-type=\"image\" android_imgindex=\"9\" onclick=\"webImgClick(this);\" onload=\"resizeNativeControl(this)\" onerror=\"resizeNativeControl(this)\"></p><p>" +
            " 毕竟Theshy的中文仅限于说，读这一块对于Theshy来说还是比较困难的，也是因为这样的原因，黑子一般都不乐意在THeshy直播间刷，因为存在感太低了，对选手造成的影响不大，这倒是给Theshy省心了，不过rookie对于读取中文还是有一定的级数的，所以会看懂一些不太好的弹幕，幸好rookie的心态好，脾气也好，所以也没有引起什么大节奏。你怎么看rookie加大使用滑板鞋？</p><p><br></p></div>" + "#appfactoryContentJS#\n </body></html>"

    // showHtml works on views, so it runs on the main thread after the string is ready.
    withContext(Dispatchers.Main){
        showHtml(htmlString)
    }
}

fun ImageTextDetailFragment2.parseHtml(html : String) = CoroutineScope(Dispatchers.Default).launch {
    // The map is static and shared with the other parseHtml variants, so clearing it here drops
    // every act_id mapping from an earlier parse, including one made by another fragment.
    ImageTextDetailFragment.iframe_vote_releationship.clear();
    val doc: Document = Jsoup.parse(html)
    val head: Elements? = doc.getElementsByTag("head")
    if (head != null && head.size > 0) {
        // The scripts go at the end of head so the webImgClick and resizeNativeControl handlers
        // attached below exist when the page runs.
        head[0].append("\n<script src=\"file:///android_asset/web/webnews.txt\"/>")
        head[0].append("\n<script src=\"file:///android_asset/web/webiframe.txt\"/>")
    }
    val allImg: Elements = doc.getElementsByTag("img")
    val Allsize = allImg.size
    for (im in 0 until Allsize) {
        val image: Element = allImg[im]
        val imgSrc = image.attr("src")
        if (allImg.isEmpty()) break
        // The first image whose src contains tag=1 ends the whole loop, so that image and every
        // later one get no index, no handlers and no entry in webImages.
        if (imgSrc.contains("tag=1")) {
            break
        }
        // hasATag records whether the image's direct parent is an a element, letting the click
        // handling tell linked images apart from plain ones.
        val imworker: Element = image.parentNode() as Element
        val isTagA = imworker.tagName() == "a"
        val item = JSImgItem()
        item.info = article.title
        item.src = imgSrc
        item.hasATag = isTagA
        // The index is the list size before the add, so it matches the item's position in
        // webImages; if two images were already stored, this image gets android_imgindex 2 and
        // becomes webImages[2].
        image.attr("android_imgindex", webImages.size.toString())
        webImages.add(item)
        image.attr("onclick", "webImgClick(this);")
        image.attr("onload", "resizeNativeControl(this)")
        image.attr("onerror", "resizeNativeControl(this)")
    }
    val vidtags: Elements? = doc.getElementsByTag("video")
    if (vidtags != null && vidtags.size > 0) {
        // Raw video and audio elements are removed before the document reaches
        // webViewInsertHandle, so those two calls see a document without them.
        vidtags.remove()
    }
    val audtags: Elements? = doc.getElementsByTag("audio")
    if (audtags != null && audtags.size > 0) {
        audtags.remove()
    }
    webViewInsertHandle?.parseHTMLVideoNode(doc)
    webViewInsertHandle?.parseHTMLAudioNode(doc)

    val iframeTagList = doc.getElementsByTag("iframe")
    var domain: String? = null
    for (item in iframeTagList) {
        // Only iframes that carry both a morefun attribute and a src are restyled and scanned; all
        // others are left exactly as parsed.
        if (!item.hasAttr("morefun") || !item.hasAttr("src")) continue
        item.attr("scrolling", "no")
        item.attr("frameborder", "no")
        item.attr("border", "0")
        // Both onload and onresize call resizeNativeControl, so the native side is asked to resize
        // again whenever the frame's content size changes.
        item.attr("onload", "resizeNativeControl(this)")
        item.attr("onresize", "resizeNativeControl(this)")
        var url: String = item.attr("src")
        val id: String = item.attr("id")
        // Only http or https sources are searched for act_id. If getUrlParms yields act_id 42 for
        // an iframe whose id is v1, the shared map stores 42 to v1, and a later iframe with the
        // same act_id overwrites it.
        if (URLUtil.isNetworkUrl(url)) {
            val map: Map<String, String> = WebViewUtils.getUrlParms(url)
            if (map.containsKey("act_id") && !TextUtils.isEmpty(map["act_id"])) {
                ImageTextDetailFragment.iframe_vote_releationship[map["act_id"]] = id
            }
        }
        item.attr("src", url)
    }
    val scripts = doc.getElementsByTag("script")
    if (scripts != null && scripts.size > 0 && !TextUtils.isEmpty(domain)) {
        val script_append = "document.domain = '" + domain + "';\r\n"
        scripts[0].append(script_append)
    }
    // The document is serialized only after every node edit above, so the font placeholder swap
    // below works on the final markup string.
    var html = doc.toString()
    // isAdded is checked first because resources can only be read while the fragment is attached;
    // the custom font step also needs the use_custom_font string to equal 1.
    if (isAdded && "1" == resources.getString(R.string.use_custom_font)) {
        val mr = Utility.getResId(activity, "font", "raw")
        // getResId returns a value above 0 only when a raw resource named font exists, so without
        // one the placeholder stays in the HTML.
        if (mr > 0) {

            try {
                if (!FileUtil.isFileEnable("/android_asset/123.ttf")) {
                    AssetsManager.copyRawFile2SDCard(activity, mr, "/android_asset/123.ttf")
                    html = Regex("APPFACTORY_CLIENT_LOCAL_FONT_SRC")
                            .replace(html, "file://" + "/android_asset/123.ttf")
                } else {
                    html = Regex("APPFACTORY_CLIENT_LOCAL_FONT_SRC")
                            .replace(html, "file://" + "/android_asset/123.ttf")
                }
            } catch (e2: Exception) {
                // If the copy or check throws, the exception is printed and the unmodified html is
                // still shown.
                e2.printStackTrace()

            }
        }
    }

    withContext(Dispatchers.Main){
        // The fragment may have been detached or lost its view while parsing ran in the
        // background, so the result is shown only if both are still present.
        if (isAdded && view != null) showParsedHtml(html)
    }
}

fun ImageTextDetailFragment2.addComponent() {
    // Related components are never added when the screen is opened from either of these two
    // sources, and they are added only when the receiver holds at least one component.
    if (!fromShanShiPin && !isFromeVod) {
        if (mArticleItemReciver.components != null && mArticleItemReciver.components.size > 0) {
            // The switch value is copied onto article before the article is handed to the
            // component builder.
            article.mShowSwitch = mShowSwitch
            // A ViewStub can inflate only once; a second call on the same root view fails, so this
            // function must run once per view.
            mRootView.findViewById<ViewStub>(R.id.vsRelate).inflate()
            NewsDetailComponentUtils.addComponentList(
                mRootView.findViewById(R.id.relateLayout), mArticleItemReciver.components,
                article, activity, childFragmentManager, 1, this
            )
        }
    }
}

fun ImageTextDetailFragment2.initReward() {
    // The reward section exists only for payType 2; for any other value none of the reward fields
    // below are assigned.
    if ("2" == article.payType) {
        mRootView.findViewById<ViewStub>(R.id.vsReward).inflate()
        rewardView = mRootView.findViewById(R.id.giveMoney)
        giveMoneyPeople = mRootView.findViewById(R.id.giveMoneyPeople)
        tvRewardTitle = mRootView.findViewById(R.id.giveMoneyTitle)
        rewardView.setOnClickListener(this)
        // activity!! throws if the fragment is not attached at this point.
        givenMoneyPeopleListAdapter = GivenMoneyPeopleListAdapter(activity!!)
        giveMoneyPeople.setLayoutManager(
            ViewUtils.generateRecyclerGridLayoutManager(
                activity, true, 5
            )
        )
        giveMoneyPeople.setAdapter(givenMoneyPeopleListAdapter)
        // The list of people who rewarded the article is fetched immediately after the views and
        // adapter are wired up.
        refreshGivenMoneyHead()
    }
}

/**
 * The Disposable from subscribe is not stored, so this request cannot be cancelled here; both
 * callbacks check the fragment state instead.
 */
@SuppressLint("CheckResult")
fun ImageTextDetailFragment2.refreshGivenMoneyHead() {
    // Requests page 0 of reward givers for this article's cps_id, converts the JSON into
    // GivenMoneyResult and applies RxUtils' scheduler transformer before subscribing.
    DataInvokeUtil.getLanmeLorApi().getGivenMoneyPeople(0, article.cps_id)
        .compose(TransUtils.fastJSonTransform(GivenMoneyResult::class.java))
        .compose(RxUtils.schedulersTransformer<GivenMoneyResult>())
        .subscribe({ result ->
            if (isDetached || isDispose || isRemoving) return@subscribe
            Log.w("111", "" + result)
            if (result.state && result != null) {
                // Only a non-empty meta list changes the UI; an empty or missing list leaves the
                // title and list in their previous visibility.
                if (result.data != null && result.data.meta != null && !result.data.meta.isEmpty()) {
                    giveMoneyPeople.setVisibility(View.VISIBLE)
                    tvRewardTitle.setVisibility(View.VISIBLE)
                    val meta = result.data.meta
                    // The count is the size of the returned list; with three entries the text
                    // reads 当前已有 3 人打赏文章, with the number in red between grey dashes.
                    val str = String.format(
                        "<font color=\"#999999\">-</font> 当前已有 <font color=\"#FF0000\">%s</font> 人打赏文章<font color=\"#999999\"> -</font>",
                        meta.size
                    )
                    tvRewardTitle.setText(Html.fromHtml(str))
                    // The adapter's data is replaced as a whole, so repeated refreshes do not
                    // duplicate entries.
                    givenMoneyPeopleListAdapter.getData().clear()
                    givenMoneyPeopleListAdapter.getData().addAll(meta)
                    givenMoneyPeopleListAdapter.notifyDataSetChanged()
                }
            }
        }, { throwable ->
            if (isDetached || isDispose || isRemoving) return@subscribe
            Log.w("111", "" + throwable.message)
        })
}

fun ImageTextDetailFragment2.setKeyWord() {
    // Keywords are shown only when the server flag is 1 and the article has at least one keyword;
    // the stub is inflated only in that case.
    if (serverInfo.content_show_keyword == 1 && article.keyword != null && article.keyword.size > 0) {
        mRootView.findViewById<ViewStub>(R.id.vsKeyWord).inflate()
        val keyContainer = mRootView.findViewById<WrapLinearLayout>(R.id.keyContainer)
        for (item in article.keyword) {
            // Empty keyword strings are skipped, so the container can end up with no children.
            if (!TextUtils.isEmpty(item)) {
                val item_view: View =
                    LayoutInflater.from(activity).inflate(R.layout.keyword_item, null)
                    val ktv = item_view.findViewById<TextView>(R.id.ktv)
                    ktv.setText(item)
                keyContainer.addView(ktv)
            }
        }
        // When every keyword was empty the container is hidden with GONE, so it takes no space.
        if (keyContainer.childCount > 0) {
            keyContainer.visibility = View.VISIBLE
        } else {
            keyContainer.visibility = View.GONE
        }
    }
}

fun ImageTextDetailFragment2.setNewsTitle(){
    tvNewsTitle.setText(article.title)
    // A title_align of 2 centres the title; any other value, including null, aligns it to the
    // start.
    if ("2" == AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.title_align) {
        tvNewsTitle.setGravity(Gravity.CENTER)
    } else {
        tvNewsTitle.setGravity(Gravity.START)
    }
    if ("2" == AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.source_time_align) {
        // The cast assumes normalInfoLayout sits in a LinearLayout; its layout params must be
        // LinearLayout.LayoutParams.
        val normalInfoLayout: View = mRootView.findViewById(R.id.normalInfoLayout)
        (normalInfoLayout.getLayoutParams() as LinearLayout.LayoutParams).gravity = Gravity.CENTER_HORIZONTAL
        normalInfoLayout.requestLayout()
    }

    initNormalReadView()
    // article.hitCount is used only while readResponsed is false, so a read count already marked
    // as received is not replaced.
    if (!readResponsed) {
        setNormalReadNumber(article.hitCount)
    }
    // Articles with spider data use BaseSpiderView, which receives the article and this fragment
    // as its call target.
    if (article.spider != null) {
        mRootView.findViewById<ViewStub>(R.id.vsSpiderView).inflate()
        val spiderView   = mRootView.findViewById<BaseSpiderView>(R.id.spiderView)
        spiderView.call = this
        spiderView.setDate(article)
        // In the spider layout the source line is removed, and the author starts INVISIBLE until
        // showView below shows it for a visible, non-empty author.
        tvSource.setVisibility(View.GONE)
        tvAuthor.setVisibility(View.INVISIBLE)
        showView(
            serverInfo.show_author == 1, article.author,
            serverInfo.show_author_bold == 1,
            serverInfo.show_author_color, tvAuthor
        )
        // The publish date here uses a fixed grey colour and is never bold, whatever the server
        // style flags say.
        showView(
            serverInfo.content_show_publish_date == 1,
            article.publishdate_format,
            false,
            "#FF999999",
            tvPublishDate
        )
    } else {
        val sourceVisibility = serverInfo.content_show_source == 1
        var refName = article.referName
        // An empty refer name falls back to the app name, so the source line can show even when
        // the article has no source.
        if (refName.isEmpty()) refName = requireContext().resources.getString(R.string.app_name)

        showView(
            sourceVisibility, refName,
            serverInfo.show_source_bold == 1,
            serverInfo.show_source_color, tvSource
        )

        val authorVisibility = serverInfo.show_author == 1
        showView(
            authorVisibility, article.author,
            serverInfo.show_author_bold == 1,
            serverInfo.show_author_color, tvAuthor
        )

        val publishTimeVisibility = serverInfo.content_show_publish_date == 1
        showView(
            publishTimeVisibility,
            article.publishdate_format,
            serverInfo.show_publish_date_bold == 1,
            serverInfo.show_publish_date_color,
            tvPublishDate
        )

        // With the source hidden and the author shown, the publish date is anchored below the
        // author view instead of the source.
        if (!sourceVisibility && authorVisibility) {
            (tvPublishDate.getLayoutParams() as ConstraintLayout.LayoutParams).topToBottom =
                R.id.authorName
            tvPublishDate.requestLayout()
        }
        // When the date is hidden, the read count moves next to the author, or next to the source
        // if the author is hidden; with both hidden its constraints stay as they are.
        if (!publishTimeVisibility) {
            val lp: ConstraintLayout.LayoutParams =
                tvReadNumber.getLayoutParams() as ConstraintLayout.LayoutParams
            if (authorVisibility) {
                lp.startToEnd = R.id.authorName
                lp.topToTop = R.id.authorName
            } else if (sourceVisibility) {
                lp.startToEnd = R.id.mNewsSource
                lp.topToTop = R.id.mNewsSource
            }
            tvReadNumber.requestLayout()
        }
    }
}

fun ImageTextDetailFragment2.initNormalReadView() {
    // The read count shows only when both the article flag and the server flag equal 1.
    val hitVisibility = article.showreadingcountflag == 1
            && serverInfo.content_show_hit_count == 1
    if (hitVisibility) {
        tvReadNumber.setVisibility(View.VISIBLE)
        var bold = serverInfo.show_hit_count_bold == 1
        var readColor = serverInfo.show_hit_count_color
        // Spider articles always use grey, non-bold text for the read count, overriding the server
        // style.
        if (article.spider != null) {
            readColor = "#FF999999"
            bold = false
        }
        // The text starts at 0 until setNormalReadNumber or a later update supplies the real
        // count.
        tvReadNumber.setText("0")
        if (!TextUtils.isEmpty(readColor)) {
            // Color.parseColor throws on a string it cannot parse, so the server colour must be in
            // a form such as #RRGGBB or #AARRGGBB.
            tvReadNumber.setTextColor(Color.parseColor(readColor))
        }
        if (bold) {
            tvReadNumber.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        }
    } else {
        tvReadNumber.setVisibility(View.GONE)
    }
}

fun ImageTextDetailFragment2.setNormalReadNumber(number : Long) {
    // For 120 reads a spider article shows 浏览量 120, and any other article shows 120浏览.
    val text = if (article.spider != null) "浏览量 $number" else number.toString() + "浏览"
    tvReadNumber.setText(text)
}
fun ImageTextDetailFragment2.setDisclaimer(){
    // The disclaimer needs the server flag, a disclaimer object and a screen not opened from micro
    // live; its content must also be non-empty.
    if (serverInfo.content_show_disclaimer == 1 && article.disclaimer != null && !fromMicroLive) {
        var title = article.disclaimer.getName()
        val content = article.disclaimer.getValue()
        if (!TextUtils.isEmpty(content)) {
            if (TextUtils.isEmpty(title)) {
                // A missing name falls back to the string resource, so the bold label is never
                // empty.
                title = getString(R.string.disclaimer)
            }
            val sp = SpannableStringBuilder("$title:$content")
            // The bold span covers only the title characters. With a four-character title, indices
            // 0 to 4 are bold, and the colon and content stay normal.
            sp.setSpan(StyleSpan(Typeface.BOLD), 0, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val disclaimer = mRootView.findViewById<TextView>(R.id.mDisclaimer)
            disclaimer.visibility = View.VISIBLE
            disclaimer.text = sp
        }
    }
}

fun ImageTextDetailFragment2.zerenbianji(){
    // Because the label prefix is added to the name, showView always gets non-empty text, so this
    // flag alone decides whether the line is visible.
    val dutyVisibility = serverInfo.content_show_responsible_editor == 1 &&
            !fromMicroLive && !TextUtils.isEmpty(
            article.zerenbianji
    )
    showView(
        dutyVisibility, getString(R.string.dutyEdit) + article.zerenbianji,
        serverInfo.show_responsible_editor_bold == 1,
        serverInfo.show_responsible_editor_color,
        mRootView.findViewById<TextView>(R.id.mDuty)
    )
}

fun ImageTextDetailFragment2.initWeatherView(){
    // The weather stub is inflated every time the flag is 1, so this function can run only once
    // per root view.
    if (serverInfo.show_weather == 1) {
        val mWeatherLayout = mRootView.findViewById<ViewStub>(R.id.vsWeatherView)
        mWeatherLayout.inflate()
        // A WeatherSetter is created only if none exists, so an existing one is kept.
        if (weatherSetter == null) {
            val mWeatherView   = mRootView.findViewById<View>(R.id.weatherView)
            weatherSetter = WeatherSetter(mWeatherView)
        }
    }
}

/**
 * Sets the text, and optionally the colour and bold style, when the view should be visible with
 * non-empty text; otherwise it hides the view with INVISIBLE, so the view keeps its space and any
 * constraints anchored to it still resolve. Colour and bold are only ever applied, never cleared,
 * so a view styled once keeps that style.
 */
private fun showView(
    visibility: Boolean,
    content: String?,
    isBold: Boolean,
    color: String?,
    contentView: TextView?
) {
    if (visibility && !TextUtils.isEmpty(content)) {
        contentView?.visibility = View.VISIBLE
        contentView?.text = content
        if (!TextUtils.isEmpty(color) && contentView != null) {
            contentView.setTextColor(Color.parseColor(color))
        }
        if (isBold && contentView != null) {
            contentView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        }
    } else {
        contentView?.setVisibility(View.INVISIBLE)
    }
}

/**
 * Inflates the pay section and builds a NormalPayUtil that gets its views and label through the
 * Others callbacks and receives purchased content through PaidContentListener; the four views must
 * be assigned before the callbacks can run.
 */
fun ImageTextDetailActivity2.initPayView(){
    findViewById<ViewStub>(R.id.vsPayView).inflate()
    tvPayTips = findViewById(R.id.tv_pay_tips)
    paySeeMoreLayout = findViewById(R.id.pay_see_more_layout)
    playHowMuch = findViewById(R.id.pay_how_much)
    tvVipPayHowMuch = findViewById(R.id.tv_vip_pay_how_much)
    normalPayUtil = NormalPayUtil(
        this@initPayView, catalogItem,
        object : NormalPayUtil.Others() {
            override fun getVipPayView(): TextView {
                return tvVipPayHowMuch
            }

            // Returning null means no view list is supplied for the paid state.
            override fun paidView(): MutableList<View>? {
                return null
            }

            override fun operation(): String {
                return getString(R.string.pay_buy_article)
            }

            override fun payView(): MutableList<View>? {
                val list: MutableList<View> = ArrayList()
                list.add(paySeeMoreLayout)
                return list
            }

            override fun openView(): TextView {
                // Members see the VIP price view; everyone else sees the normal price view.
                return if (isMember()) tvVipPayHowMuch else playHowMuch
            }
        },
        object : PaidContentListener() {
            // After purchase, the fragment's paid state is updated first, and then the purchased
            // content is shown as HTML.
            override fun onPaidContent(meta: PaidMetas) {
                imageTextDetailFragment.updateBuyContent(meta)
                imageTextDetailFragment.showHTMLData(meta.content)
            }
        }, false,
        this@initPayView
    )
}

fun ImageTextDetailFragment2.detailActivity():ImageTextDetailActivity2? {
    // requireActivity throws if the fragment is not attached; any host other than
    // ImageTextDetailActivity2 yields null.
    val activity = requireActivity()
    if (activity is ImageTextDetailActivity2) {
        return activity as ImageTextDetailActivity2
    }
    return null
}


/*
* 生成微图文详情页的HTML
* */
fun HeBeiMicroImageTextDetailFragment.parseHtml(html : String) = CoroutineScope(Dispatchers.Default).launch {
    // Clears the same static vote map as the other Jsoup variant, so whichever fragment parsed
    // last owns its contents.
    ImageTextDetailFragment.iframe_vote_releationship.clear();
    val doc: Document = Jsoup.parse(html)
    val head: Elements? = doc.getElementsByTag("head")
    if (head != null && head.size > 0) {
        head[0].append("\n<script src=\"file:///android_asset/web/webnews.txt\"/>")
        head[0].append("\n<script src=\"file:///android_asset/web/webiframe.txt\"/>")
    }
    val allP =  doc.getElementsByTag("p")
    for (im in  0 until  allP.size){
        // Every paragraph's inline style is replaced entirely, so any style it arrived with is
        // lost.
        allP[im].attr("style","text-indent:2em;font-size:16px;line-height:1.5em;letter-spacing:1px;color:'#3F3F3F'")
    }
    val allImg: Elements = doc.getElementsByTag("img")
    val Allsize = allImg.size
    for (im in 0 until Allsize) {
        val image: Element = allImg[im]
        val imgSrc = image.attr("src")
        if (allImg.isEmpty()) break
        if (imgSrc.contains("tag=1")) {
            break
        }
        val imworker: Element = image.parentNode() as Element
        val isTagA = imworker.tagName() == "a"
        val item = JSImgItem()
        item.info = article.title
        item.src = imgSrc
        item.hasATag = isTagA
        // As in the other variant, each index equals the image's position in webImages before the
        // add.
        image.attr("android_imgindex", webImages.size.toString())
        webImages.add(item)
        image.attr("onclick", "webImgClick(this);")
        image.attr("onload", "resizeNativeControl(this)")
        image.attr("onerror", "resizeNativeControl(this)")
    }
    val vidtags: Elements? = doc.getElementsByTag("video")
    if (vidtags != null && vidtags.size > 0) {
        vidtags.remove()
    }
    val audtags: Elements? = doc.getElementsByTag("audio")
    if (audtags != null && audtags.size > 0) {
        audtags.remove()
    }
    // Here webViewInsertHandle is dereferenced directly, so it must be set before this function
    // runs.
    webViewInsertHandle.parseHTMLVideoNode(doc)
    webViewInsertHandle.parseHTMLAudioNode(doc)

    val iframeTagList = doc.getElementsByTag("iframe")
    var domain: String? = null
    for (item in iframeTagList) {
        if (!item.hasAttr("morefun") || !item.hasAttr("src")) continue
        item.attr("scrolling", "no")
        item.attr("frameborder", "no")
        item.attr("border", "0")
        item.attr("onload", "resizeNativeControl(this)")
        item.attr("onresize", "resizeNativeControl(this)")
        var url: String = item.attr("src")
        val id: String = item.attr("id")
        if (URLUtil.isNetworkUrl(url)) {
            val map: Map<String, String> = WebViewUtils.getUrlParms(url)
            if (map.containsKey("act_id") && !TextUtils.isEmpty(map["act_id"])) {
                ImageTextDetailFragment.iframe_vote_releationship[map["act_id"]] = id
            }
        }
        item.attr("src", url)
    }
    val scripts = doc.getElementsByTag("script")
    if (scripts != null && scripts.size > 0 && !TextUtils.isEmpty(domain)) {
        val script_append = "document.domain = '" + domain + "';\r\n"
        scripts[0].append(script_append)
    }
    var html = doc.toString()
    // The font step here uses its own target file name, but the placeholder swap works the same
    // way as in the other variant.
    if ("1" == resources.getString(com.fenralia.app.newsmodule.R.string.use_custom_font)) {
        val mr = Utility.getResId(activity, "font", "raw")
        if (mr > 0) {

            try {
                if (!FileUtil.isFileEnable("/android_asset/FZBiaoYS_GBK_YS.ttf")) {
                    AssetsManager.copyRawFile2SDCard(activity, mr, "/android_asset/FZBiaoYS_GBK_YS.ttf")
                    html = Regex("APPFACTORY_CLIENT_LOCAL_FONT_SRC")
                            .replace(html, "file://" + "/android_asset/FZBiaoYS_GBK_YS.ttf")
                } else {
                    html = Regex("APPFACTORY_CLIENT_LOCAL_FONT_SRC")
                            .replace(html, "file://" + "/android_asset/FZBiaoYS_GBK_YS.ttf")
                }
            } catch (e2: Exception) {
                e2.printStackTrace()

            }
        }
    }

    withContext(Dispatchers.Main){
        // The finished HTML is passed to showMicroHtml on the main thread.
        showMicroHtml(html)
    }
}
