/*
 * Shows one list of programs in a RecyclerView built in code, with one inflated item_program row
 * per program showing its start time and title. getInstance stores the programs, the ArticleItem
 * and an int in the arguments, and the lazy properties read them back on first use. Each row tap
 * posts a ProgramClick on the default EventBus, carrying that row's program together with the
 * other two stored values.
 */
package com.torvarex.project.shanshipin.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ProgramListItem
import com.fenralia.app.newsmodule.R
import com.torvarex.project.shanshipin.bean.ProgramClick
import org.greenrobot.eventbus.EventBus

/** One day of a channel's schedule; a tap on a program posts ProgramClick. */
class ProgramListFragment : Fragment() {
    // Kept in the arguments, so a fragment that the system recreates still has its day
    private val programs by lazy { requireArguments().getSerializable("programs") as List<ProgramListItem> }
    private val articleItem by lazy { requireArguments().getParcelable<ArticleItem>("articleItem") }
    /**
     * Not read anywhere except to pass it unchanged into every ProgramClick.
     */
    private val hashCodeOf by lazy { requireArguments().getInt("hashCode") }

    companion object {
        @JvmStatic
        fun getInstance(programs: List<ProgramListItem>?, articleItem: ArticleItem?, hashCode: Int): Fragment =
            ProgramListFragment().apply {
                arguments = Bundle().apply {
                    // Copied into an ArrayList, which is Serializable, and a null list becomes an
                    // empty one, so programs is never null and the list simply shows no rows.
                    putSerializable("programs", ArrayList(programs ?: listOf()))
                    putParcelable("articleItem", articleItem)
                    putInt("hashCode", hashCode)
                }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_program, parent, false)) {}

            override fun getItemCount() = programs.size

            // Each bind looks its views up again because the holder keeps no references; only
            // start_time is shown, not end_time.
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val program = programs[position]
                holder.itemView.findViewById<TextView>(R.id.tvProgramTime).text = program.start_time
                holder.itemView.findViewById<TextView>(R.id.tvProgramTitle).text = program.title
                holder.itemView.setOnClickListener { EventBus.getDefault().post(ProgramClick(program, articleItem, hashCodeOf)) }
            }
        }
        return list
    }
}
