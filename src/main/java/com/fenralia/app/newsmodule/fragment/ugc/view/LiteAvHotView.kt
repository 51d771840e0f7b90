/*
 * Builds a horizontal "hot topics" strip entirely in code: an icon, a bold fixed title, then a
 * horizontally scrolling RecyclerView of catalog names. setCmsCatalogList passes the list to the
 * nested adapter, which shows each name with a "#" prefix. Tapping an item starts
 * LiteAvHotDetailActivity with that CmsCatalog as an extra. All child views are created in the
 * three-argument constructor, and the other two constructors chain into it, so recyclerView and
 * adapter are always set before setCmsCatalogList can be called.
 */
package com.fenralia.app.newsmodule.fragment.ugc.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.ugc.LiteAvHotDetailActivity
import com.fenralia.app.newsmodule.fragment.ugc.mod.CmsCatalog

class LiteAvHotView :LinearLayout {

    lateinit var recyclerView: RecyclerView
    lateinit var adapter: LiteAvHotAdapter

    /**
     * Children are added in order, so the horizontal layout shows icon, then title, then list from
     * start to end.
     */
    constructor( context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.orientation= HORIZONTAL
        gravity= Gravity.CENTER_VERTICAL
     var  hotImage=ImageView(context)
        hotImage.setImageResource(R.drawable.lite_av_hot_ico)
        addView(hotImage)

        var hotTitle=TextView(context)
        hotTitle.setTextColor(Color.BLACK)
        hotTitle.textSize=17F
        hotTitle.text="热门话题"
        hotTitle.typeface=Typeface.DEFAULT_BOLD
        // The start and end margins come from dimension resources and space the title between the
        // icon and the list.
        val layoutParams=LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT)
        layoutParams.marginStart=resources.getDimensionPixelSize(com.fenralia.app.newsmodule.R.dimen.dimen5)
        layoutParams.marginEnd=resources.getDimensionPixelSize(com.fenralia.app.newsmodule.R.dimen.dimen2)

        addView(hotTitle,layoutParams)

        // addView without params gives the list LinearLayout's default layout params, which are
        // wrap-content in both directions for a horizontal layout.
        recyclerView=RecyclerView(context)
        adapter= LiteAvHotAdapter(context)
        recyclerView.layoutManager=androidx.recyclerview.widget.LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter=adapter
        addView(recyclerView)

    }
    constructor( context: Context, attrs: AttributeSet?) : this(context, attrs,0)

    constructor( context: Context) : this(context, null)



    /**
     * This replaces the current items rather than appending to them.
     */
    fun setCmsCatalogList(list:List<CmsCatalog>){
        adapter.setData(list)

    }





    class  LiteAvHotAdapter(val  context:Context):RecyclerView.Adapter<LiteAvHotItemHolder>(){

        val  data= mutableListOf<CmsCatalog>()

        /**
         * Clearing first means a null or empty list empties the strip, and notifyDataSetChanged
         * then rebinds all rows.
         */
        fun setData(data: List<CmsCatalog>?) {
            this.data.clear()
            data?.also {
                this.data.addAll(data) }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): LiteAvHotItemHolder {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_lite_av_hot_item, parent, false)

            return LiteAvHotItemHolder(view)
        }

        override fun onBindViewHolder(holder: LiteAvHotItemHolder, position: Int) {
            val cmsCatalog = data[position]

            // For example, a catalog named "Travel" is shown as "#Travel".
            holder.hotTitle.text="#"+cmsCatalog.name

            holder.itemView.setOnClickListener{
                //去热门详情
                val intent= Intent(context,LiteAvHotDetailActivity::class.java)
                // The whole CmsCatalog object goes into the intent under the key "CMS_CATALOG".
                // The activity is started from the adapter's own context.
                intent.putExtra("CMS_CATALOG",cmsCatalog)
                context.startActivity(intent)
            }
        }

        override fun getItemCount(): Int {
            return data.size
        }

    }



   /**
    * The holder looks up the title view once, and onBindViewHolder only sets its text.
    */
   class LiteAvHotItemHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        //标题
        val hotTitle: TextView = itemView.findViewById(R.id.hotTitle)

    }




}
