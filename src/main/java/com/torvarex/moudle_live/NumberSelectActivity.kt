/*
 * Searches accounts by the trimmed keyword through the same live API as LiveManagerActivity and
 * shows the hits. Tapping one returns it as a RESULT_OK result with userId and userName extras and
 * closes the screen.
 */
package com.torvarex.moudle_live

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.torvarex.moudle_live.adapter.NumberSelectAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Finds accounts by a keyword and returns the picked one (extras userId, userName).
 */
class NumberSelectActivity : AppCompatActivity(), NumberSelectAdapter.ItemClickListener {
    private lateinit var adapter: NumberSelectAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_number_select)
        adapter = NumberSelectAdapter(this)
        adapter.setOnitemClickListener(this)
        findViewById<RecyclerView>(R.id.numberList).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        findViewById<android.view.View>(R.id.searchBtn).setOnClickListener { search() }
    }

    private fun search() {
        // Surrounding spaces are dropped, so "  abc " is searched as "abc" and is later handed to
        // the adapter in that form.
        val kw = findViewById<EditText>(R.id.searchEdit).text.toString().trim()
        LiveManagerActivity.liveApi(this).searchNumber(kw)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ json ->
                if (!json.optBoolean("state")) {
                    // A false or missing state shows the server message and leaves the current
                    // hits on screen.
                    Toast.makeText(this, json.optString("message"), Toast.LENGTH_SHORT).show()
                    return@subscribe
                }
                val meta = json.optJSONObject("data")?.optJSONArray("meta")
                // Each search replaces the whole list, and a missing meta array gives an empty
                // list.
                adapter.data = (0 until (meta?.length() ?: 0)).map {
                    Gson().fromJson(meta!!.getJSONObject(it).toString(), NumberData::class.java)
                }.toMutableList()
                adapter.keyWord = kw
                // A full redraw is done because both the rows and the keyword changed.
                adapter.notifyDataSetChanged()
            }, { Toast.makeText(this, R.string.live_net_error, Toast.LENGTH_SHORT).show() })
    }

    override fun itemClick(data: NumberData) {
        // LiveManagerActivity reads this result under its PICK_NUMBER request.
        setResult(Activity.RESULT_OK, Intent().putExtra("userId", data.userId).putExtra("userName", data.userName))
        finish()
    }
}
