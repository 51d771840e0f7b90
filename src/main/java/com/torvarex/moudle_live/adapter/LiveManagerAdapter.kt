/*
 * Binds live-stream audit records into list rows and picks each row's status label, color, audit
 * icon and action button from two inputs. The first is where the clock falls against the parsed
 * start and end times (upcoming, live or ended); the second is the numeric audit status. Taps go
 * back through OnLiveFunClickListener, and nothing happens on a tap until a listener is assigned.
 * setDataList replaces the whole list and redraws every row. Holders are recycled, so each branch
 * sets visibilities and listeners itself, and anything a branch leaves unset keeps the value from
 * the holder's previous item.
 */
package com.torvarex.moudle_live.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torvarex.moudle_live.R
import com.fenralia.app.quanzi.model.LiveAuditMod
import java.text.SimpleDateFormat
import java.util.Locale

class LiveManagerAdapter(val context: Context) :
    RecyclerView.Adapter<LiveManagerHolder>() {
    /**
     * Backing list read by getItemCount and onBindViewHolder; setDataList clears and refills it in
     * place, so the reference itself never changes.
     */
    val data = mutableListOf<LiveAuditMod>()
    var listener: OnLiveFunClickListener? = null
    /**
     * Parses startTime and endTime in the device's default time zone; a string that does not match
     * this pattern throws, and the row falls into the catch branch.
     */
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    /**
     * Text colors for the upcoming, live and ended states, in that order.
     */
    val color1 = context.getColor(R.color.style_blue)
    val color2 = Color.parseColor("#FF3131")
    val color3 = Color.parseColor("#999999")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveManagerHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_live_manager, parent, false)
        return LiveManagerHolder(view)
    }

    override fun onBindViewHolder(holder: LiveManagerHolder, position: Int) {
        val mod = data[position]
        holder.titleView.text = mod.title
        // The created-at label shows addTime exactly as given, without parsing it.
        holder.createTime.text = "创建时间：" + mod.addTime
        holder.logoIV.load(mod.imagePath, true)
        //审核状态：1审核不通过；2审核通过；3新建
        holder.itemView.setOnClickListener {
            // A tap anywhere on the row reports the record id, whatever the time state or audit
            // status.
            listener?.onLiveInfo(mod.id)
        }
        try {
            // A parse failure here or in endTime jumps to the catch, which shows the raw start
            // time, clears the audit icon and hides the buttons of the recycled holder.
            val startTime = sdf.parse(mod.startTime).time
            //结束时间只在直播已开始时才解析
            val endTime by lazy { sdf.parse(mod.endTime).time }
            // Example: with start one hour ahead (start = now + 3,600,000 ms) this branch runs;
            // once start has passed but end is still ahead the row shows as live; once end has
            // passed too, it falls to the ended branch.
            if (startTime > System.currentTimeMillis()) {//待直播
                holder.liveTime.text = "直播预告 " + mod.startTime
                holder.liveTime.setTextColor(color1)
                // Audit statuses other than 1, 2 and 3 match no case, so the recycled holder keeps
                // the icon, visibilities and click listeners from whatever item it showed before.
                when (mod.auditStatus) {
                    1 -> {//审核不通过
                        holder.auditStatus.setImageResource(R.drawable.live_audit_1)
                        // INVISIBLE rather than GONE hides the divider but keeps its space in the
                        // layout.
                        holder.line1.visibility = View.INVISIBLE
                        holder.bottomView.visibility = View.GONE
                    }
                    2 -> {//审核通过显示开始直播按钮
                        holder.auditStatus.setImageResource(R.drawable.live_audit_2)
                        holder.line1.visibility = View.VISIBLE
                        holder.bottomView.visibility = View.VISIBLE
                        holder.funLayout.visibility = View.VISIBLE
                        holder.line2.visibility = View.VISIBLE
                        holder.shareView.visibility = View.VISIBLE
                        holder.funTV.text = "开始直播"
                        // setCompoundDrawables draws with the drawable's current bounds, so
                        // setBounds to the intrinsic size is needed or the icon takes no space; a
                        // missing resource makes the !! throw, which the catch below handles.
                        val drawable = ContextCompat.getDrawable(
                            context, R.drawable.live_start_icon
                        )!!
                        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                        holder.funTV.setCompoundDrawables(drawable, null, null, null)
                        // Passes the push URL and the screen-style flag, which the listener
                        // receives as its orientation argument.
                        holder.funLayout.setOnClickListener {
                            listener?.onStartLive(mod.pushStreamUrl,mod.screenStyleFlag)
                        }
                        holder.shareView.findViewById<FrameLayout>(R.id.shareView).setOnClickListener {
                            listener?.onShare(mod)
                        }
                    }
                    3 -> {//新建时可以删除，就是待审核的时候可以删除
                        holder.auditStatus.setImageResource(R.drawable.live_audit_3)
                        holder.line1.visibility = View.VISIBLE
                        holder.bottomView.visibility = View.VISIBLE
                        holder.shareView.visibility = View.GONE
                        holder.line2.visibility = View.GONE
                        holder.funTV.text = "删除直播"
                        val drawable = ContextCompat.getDrawable(
                            context, R.drawable.live_delete
                        )!!
                        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                        holder.funTV.setCompoundDrawables(drawable, null, null, null)
                        holder.funLayout.setOnClickListener {
                            // The position captured here is the adapter position at bind time; it
                            // is not read again when the click happens.
                            listener?.onDelete(position, mod.id)
                        }
                    }
                }
            } else if (startTime + 1 <= System.currentTimeMillis() && System.currentTimeMillis() < endTime) {//直播中
                holder.liveTime.text = "直播中 " + mod.startTime
                holder.liveTime.setTextColor(color2)
                when (mod.auditStatus) {
                    1 -> {//审核不通过
                        holder.auditStatus.setImageResource(R.drawable.live_audit_1)
                        holder.line1.visibility = View.INVISIBLE
                        holder.bottomView.visibility = View.GONE
                    }
                    2 -> {//审核通过
                        holder.auditStatus.setImageResource(R.drawable.live_audit_2)
                        holder.line1.visibility = View.VISIBLE
                        holder.bottomView.visibility = View.VISIBLE
                        // While live, approved streams keep the start button but hide sharing and
                        // its divider.
                        holder.shareView.visibility = View.GONE
                        holder.line2.visibility = View.GONE
                        holder.funTV.text = "开始直播"
                        val drawable = ContextCompat.getDrawable(
                            context, R.drawable.live_start_icon
                        )!!
                        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                        holder.funTV.setCompoundDrawables(drawable, null, null, null)
                        holder.funLayout.setOnClickListener {
                            listener?.onStartLive(mod.pushStreamUrl,mod.screenStyleFlag)
                        }
                    }
                    3 -> {//新建时可以删除
                        holder.auditStatus.setImageResource(R.drawable.live_audit_3)
                        holder.line1.visibility = View.VISIBLE
                        holder.bottomView.visibility = View.VISIBLE
                        holder.shareView.visibility = View.GONE
                        holder.line2.visibility = View.GONE
                        holder.funTV.text = "删除直播"
                        val drawable = ContextCompat.getDrawable(
                            context, R.drawable.live_delete
                        )!!
                        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                        holder.funTV.setCompoundDrawables(drawable, null, null, null)
                        holder.funLayout.setOnClickListener {
                            listener?.onDelete(position, mod.id)
                        }
                    }
                }
            } else {//直播结束
                holder.liveTime.text = "直播结束 " + mod.startTime
                holder.liveTime.setTextColor(color3)
                when (mod.auditStatus) {
                    1 -> {//审核不通过
                        holder.auditStatus.setImageResource(R.drawable.live_audit_1)
                        holder.line1.visibility = View.INVISIBLE
                        holder.bottomView.visibility = View.GONE
                    }
                    2 -> {//审核通过显示查看直播
                        holder.auditStatus.setImageResource(R.drawable.live_audit_2)
                        holder.line1.visibility = View.VISIBLE
                        holder.bottomView.visibility = View.VISIBLE
                        holder.shareView.visibility = View.VISIBLE
                        holder.line2.visibility = View.VISIBLE
                        holder.funTV.text = "查看直播"
                        val drawable = ContextCompat.getDrawable(
                            context, R.drawable.live_look_icon
                        )!!
                        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                        holder.funTV.setCompoundDrawables(drawable, null, null, null)
                        holder.funLayout.setOnClickListener {
                            // Only ended, approved streams offer viewing, and they pass both the
                            // id and the full record.
                            listener?.onLookLive(mod.id, mod)
                        }
                        // Unlike the upcoming branch, this sets the share listener on shareView
                        // directly.
                        holder.shareView.setOnClickListener {
                            listener?.onShare(mod)
                        }
                    }
                    3 -> {//新建时可以删除，就是待审核的时候可以删除
                        holder.auditStatus.setImageResource(R.drawable.live_audit_3)
                        holder.line1.visibility = View.VISIBLE
                        holder.bottomView.visibility = View.VISIBLE
                        holder.shareView.visibility = View.GONE
                        holder.line2.visibility = View.GONE
                        holder.funTV.text = "删除直播"
                        val drawable = ContextCompat.getDrawable(
                            context, R.drawable.live_delete
                        )!!
                        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                        holder.funTV.setCompoundDrawables(drawable, null, null, null)
                        holder.funLayout.setOnClickListener {
                            listener?.onDelete(position, mod.id)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            holder.liveTime.text = mod.startTime
            holder.auditStatus.setImageDrawable(null)
            holder.line1.visibility = View.INVISIBLE
            holder.bottomView.visibility = View.GONE
            holder.funLayout.setOnClickListener(null)
            holder.shareView.setOnClickListener(null)
        }
        // This runs after the try/catch, so the orientation icon is set even when time parsing
        // fails; any flag other than 1 shows the vertical icon.
        if (mod.screenStyleFlag == 1) {//横屏
            holder.screenStyleIv.setImageResource(R.drawable.live_horizontal_icon)
        } else {
            holder.screenStyleIv.setImageResource(R.drawable.live_vertica_icon)
        }
    }

    /**
     * Replaces all rows at once; notifyDataSetChanged rebinds every visible holder without item
     * animations.
     */
    fun setDataList(data: List<LiveAuditMod>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    interface OnLiveFunClickListener {
        /**
         * steam receives pushStreamUrl and orientation receives screenStyleFlag, where 1 selects
         * the horizontal row icon.
         */
        fun onStartLive(steam: String,orientation:Int)

        //删除直播：传入位置和直播id
        fun onDelete(position: Int, id: String)

        /**
         * Called from the share view of approved upcoming or ended streams, with the whole record.
         */
        fun onShare(data: LiveAuditMod)

        fun onLookLive(id: String, data: LiveAuditMod)

        /**
         * Fired by a tap anywhere on a row, in every time state and audit status.
         */
        fun onLiveInfo(id: String)
    }
}
