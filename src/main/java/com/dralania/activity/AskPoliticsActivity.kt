package com.dralania.activity

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.dralania.fragment.NavNeedToAskingPoliticsFragment
import com.fenralia.app.newsmodule.R

/**
 * The ask-politics form on its own screen; its extras ("catalog", and a preselected target under
 * Intent.ACTION_ATTACH_DATA) are the form's arguments.
 */
class AskPoliticsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The container is built in code with fl_container as its id, the same id the transaction
        // below puts the form into.
        setContentView(FrameLayout(this).apply { id = R.id.fl_container })
        // After a re-creation the fragment manager restores the form itself; adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            val fragment = NavNeedToAskingPoliticsFragment()
            fragment.arguments = intent.extras
            supportFragmentManager.beginTransaction().replace(R.id.fl_container, fragment).commit()
        }
    }

    /** The form starts the target list through this activity; the form gets its result. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result comes back to this activity, so each hosted fragment is handed it here,
        // including the form.
        supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }
}
