/*
 * Shows one of three texts for a user of the app and reuses the start screen's layout. The type
 * extra picks both the title and the UserAgreementFragment shown.
 */
package com.fenralia.app.appfactory.activity.sign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.fragment.user.agreement.UserAgreementFragment;

/**
 * Hosts the statement (type 0), the privacy policy (type 1) or the account log-off notice
 * (type 2) for a user of the app.
 */
public class UserAgreementDetailActivity extends AppCompatActivity {

    public static void startActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, UserAgreementDetailActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_user_agreement_detail);
        findViewById(R.id.agreement_back).setOnClickListener(v -> finish());
        int type = getIntent().getIntExtra("type", 0);
        // 2 gives the log-off title and 1 the privacy title; 0, a missing extra or any other
        // number gives the statement title.
        int title = type == 2 ? R.string.account_log_off : type == 1 ? R.string.privacy_policy : R.string.user_agreement;
        ((TextView) findViewById(R.id.agreement_title)).setText(title);
        // Only on the first start; after a recreate the fragment manager restores the fragment it
        // had.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.agreement_container, UserAgreementFragment.getInstance(type)).commit();
        }
    }
}
