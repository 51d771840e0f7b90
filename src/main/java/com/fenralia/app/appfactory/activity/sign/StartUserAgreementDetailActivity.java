/*
 * Shows an agreement text before consent is given. The type extra picks the title and the
 * StartUserAgreementFragment for that type.
 */
package com.fenralia.app.appfactory.activity.sign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.fragment.user.agreement.StartUserAgreementFragment;

/**
 * Hosts the user statement (type 0) or the privacy policy (type 1) before the consent is given.
 */
public class StartUserAgreementDetailActivity extends AppCompatActivity {

    /**
     * The caller passes in the class, so it chooses which activity is opened with the type extra.
     */
    public static void startActivity(Activity activity, int type, Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_user_agreement_detail);
        findViewById(R.id.agreement_back).setOnClickListener(v -> finish());
        int type = getIntent().getIntExtra("type", 0);
        // Only 1 picks the privacy title; 0, a missing extra and any other value show the user
        // statement title.
        setTitle(getString(type == 1 ? R.string.privacy_policy : R.string.user_agreement));
        // After a recreate the fragment manager restores the fragment, so it is created only on
        // the first start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.agreement_container, StartUserAgreementFragment.getInstance(type)).commit();
        }
    }

    /**
     * A String overload beside Activity's own setTitle methods; it writes to the layout's title
     * view, not to the window title.
     */
    public void setTitle(String title) {
        ((TextView) findViewById(R.id.agreement_title)).setText(title);
    }
}
