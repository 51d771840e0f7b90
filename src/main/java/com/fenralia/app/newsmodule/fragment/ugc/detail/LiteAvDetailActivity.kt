/*
 * Shows one short video at a time out of a list passed in the intent. startActivity packs a
 * LiteAvStartMod into extras, onCreate reads back the list and the start index, and show draws the
 * item at index into the cover, title, nickname and like count. Each tap on the cover moves on by
 * one until the last item.
 */
package com.fenralia.app.newsmodule.fragment.ugc.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.fenralia.app.model.activity.SwipeBackFragmentActivity
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R

/** A short video of a list; a tap on the cover goes on to the next one. */
class LiteAvDetailActivity : SwipeBackFragmentActivity() {

    private var videos: List<ArticleItem> = emptyList()
    private var index = 0

    override fun getLayoutResID(): Int = R.layout.activity_lite_av_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives an empty list, and show then returns without drawing.
        videos = intent.getParcelableArrayListExtra<ArticleItem>("videos") ?: emptyList()
        index = intent.getIntExtra("index", 0)
        findViewById<ImageView>(R.id.cover).setOnClickListener {
            // With three videos, taps move index from 0 to 1 to 2 and then stop, since 2 is not
            // below 2.
            if (index < videos.size - 1) {
                index++
                show()
            }
        }
        show()
    }

    private fun show() {
        // getOrNull gives null for an index outside the list, such as an "index" extra of 5 with
        // three videos, so nothing is drawn instead of throwing.
        val item = videos.getOrNull(index) ?: return
        Glide.with(this).load(item.tipImage).into(findViewById(R.id.cover))
        findViewById<TextView>(R.id.title).text = item.title
        findViewById<TextView>(R.id.nickName).text = "@" + item.tipPerson
        findViewById<TextView>(R.id.likes).text = "${item.favorCount_format}赞"
    }

    companion object {
        @JvmStatic
        fun startActivity(context: Context, mod: LiteAvStartMod) {
            val intent = Intent(context, LiteAvDetailActivity::class.java)
            // putParcelableArrayListExtra needs an ArrayList, so the list is copied into one.
            intent.putParcelableArrayListExtra("videos", ArrayList(mod.videos))
            intent.putExtra("index", mod.index)
            intent.putExtra("pageIndex", mod.pageIndex)
            intent.putExtra("navigate_id", mod.navigateId)
            context.startActivity(intent)
        }
    }
}
