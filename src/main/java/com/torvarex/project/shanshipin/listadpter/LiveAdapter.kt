/*
 * Binds ArticleItem rows, each with a title, a MyJzvdStd player set up from the item's audio or
 * video JSON and, for audio items, a background image. convert sizes each row to the screen width
 * minus 20dp and picks its margins by position, then parses the media JSON for a url and poster.
 * Every bound player and url is appended to videoList and videoUrlList; poster and live_bitmap are
 * shared by all rows.
 */
package com.torvarex.project.shanshipin.listadpter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvarex.project.shanshipin.utils.JZMediaIjk
import com.torvarex.project.shanshipin.widget.MyJzvdStd
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.load
import com.fenralia.app.newsmodule.utils.VideoAddressGet
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.utils.DisplayUtil
import org.json.JSONObject

class LiveAdapter(layoutResId: Int) : BaseQuickAdapter<ArticleItem, BaseViewHolder>( layoutResId ) {
    var navigateId: Int = 0
    var videoList = ArrayList<MyJzvdStd>()
    var videoUrlList = ArrayList<String>()
    /**
     * Set from outside; every type 10 row loads this same image as its background.
     */
    var live_bitmap = ""
    /**
     * Overwritten on each bind, so it holds the poster of the most recently bound row.
     */
    var poster = ""
    var isFirst = true
    override fun convert(helper: BaseViewHolder, item: ArticleItem) {
        val clparams = helper.itemView.findViewById<ConstraintLayout>( R.id.content_container ).layoutParams
        val lp = clparams as RecyclerView.LayoutParams
        val videoPlayer = helper.getView( R.id.videoPlayer ) as MyJzvdStd
        val audioBg = helper.getView<ImageView>( R.id.audioBg )
        helper.getView<TextView>( R.id.tv_title ).text = item.title
        videoList.add( videoPlayer )
        lp.width = mContext.resources.displayMetrics.widthPixels - DisplayUtil.dip2px( mContext, 20F )
        // indexOf compares with equals, so an item equal to an earlier one gets the earlier index.
        // A one-item list takes the first branch, so its row gets a 10dp start and a 2dp end.
        val indexOf = data.indexOf( item )
        if (indexOf == 0){
            lp.marginEnd = DisplayUtil.dip2px( mContext, 2F )
            lp.marginStart = DisplayUtil.dip2px( mContext, 10F )
        }else if (indexOf == data.size -1){
            lp.marginEnd = DisplayUtil.dip2px( mContext, 10F )
            lp.marginStart = DisplayUtil.dip2px( mContext, 2F )
        }else {
            lp.marginEnd = DisplayUtil.dip2px( mContext, 2F )
            lp.marginStart = DisplayUtil.dip2px( mContext, 2F )
        }
        helper.itemView.findViewById<ConstraintLayout>( R.id.content_container ).layoutParams = lp
        var url = ""
        // Type 10 plays as audio, in mp3 mode with the background shown; any other type plays as
        // video.
        val videoJsonString =   if (item.type == 10){
            audioBg.visibility = View.VISIBLE
            audioBg.load( live_bitmap, false, null, null )
            videoPlayer.setMp3(true)
            item.audio
        }  else {
            audioBg.visibility = View.GONE
            videoPlayer.setMp3(false)
            item.video
        }
        // JSONObject throws on an empty or malformed string. That is logged and an empty object is
        // used instead, so that row's player is still set up, with an empty url and poster.
        try {
            val videoObj = try { JSONObject( videoJsonString ) } catch (e: Exception) { e.printStackTrace(); JSONObject() }
            val videoAddress = VideoAddressGet.getAddress( videoObj )
            // Only the first entry of the address array is read; if the array is missing or empty,
            // url stays empty and the player is still set up with it.
            if (videoAddress != null && videoAddress.length() != 0){
                url = videoAddress.optJSONObject( 0 ).optString( "url" )
            }
            poster = videoObj.optString( "poster" )
            videoPlayer.setUp(url, "", 0, JZMediaIjk::class.java)
            videoUrlList.add(url)
            videoPlayer.posterImageView.scaleType = ImageView.ScaleType.CENTER_CROP
            videoPlayer.posterImageView.load( poster, 0, null )
            //投屏
            videoPlayer.setmClickListener { view ->
                AutoTrackerAgent.onViewClick(view)
                // url is this row's local value, so a cast sends the tapped row's stream; the
                // activity is found by class name in the app's own package and receives it as
                // playUrl.
                val cjoIntent = Intent()
                cjoIntent.setClassName(mContext.packageName, "com.dlna.DlnaDeviceListActivity")
                cjoIntent.putExtra("playUrl",url)
                mContext.startActivity(cjoIntent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Returns a fixed address for positions 0, 1 and 2, and a fourth for any other position,
     * negative ones included; convert does not call it.
     */
    fun getTestUrl(position: Int): String {
        return when (position) {
            0 -> "http://vfx.mtime.cn/Video/2019/02/04/mp4/190204084208765161.mp4"
            1 -> "https://videos.example/b92d429b70dab52b830d99124d908f73.mp4"
            2 -> "https://videos.example/3f4a65314ae666962dd1870d4d390d56.mp4"
            else -> "https://videos.example/f2cd4ce84bc6c8948198c93d74856ffb.mp4"
        }
    }
}
