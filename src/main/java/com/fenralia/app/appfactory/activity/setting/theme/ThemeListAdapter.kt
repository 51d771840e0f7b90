/*
 * Binds each ThemeMeta to a row with a colour swatch, a title and an in-use label. data and
 * inUseId are set from outside, and the caller then notifies the adapter.
 */
package com.fenralia.app.appfactory.activity.setting.theme

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.home.theme.ThemeMeta

/**
 * The skins: colour, title and whether it is in use; a tap opens its preview.
 */
class ThemeListAdapter(val context: Context) : RecyclerView.Adapter<ThemeListAdapter.Holder>() {
    var data: List<ThemeMeta> = ArrayList()
    var inUseId: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.item_theme, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val theme = data[position]
        // The colour must be a string Color.parseColor accepts, such as "#rrggbb".
        holder.color.setBackgroundColor(Color.parseColor(theme.color))
        holder.title.text = theme.title
        // Kotlin's == compares the ids by value, so the row is marked when its id equals the
        // stored in-use id.
        holder.state.visibility = if (theme.id == inUseId) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            // The theme travels as a Parcelable extra; writeToParcel writes its tab list as JSON.
            context.startActivity(Intent(context, ThemeDetailActivity::class.java).putExtra("THEME", theme))
        }
    }

    override fun getItemCount(): Int = data.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val color: View = view.findViewById(R.id.themeColor)
        val title: TextView = view.findViewById(R.id.themeTitle)
        val state: TextView = view.findViewById(R.id.themeState)
    }
}
