package com.fenralia.app.appfactory.activity.sign;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenralia.app.appfactory.R;

/**
 * The account log-off screen, opened once the user has agreed to the log-off notice.
 */
public class UserLogoutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the agreement layout for its back button and title. Nothing is put in its
        // container.
        setContentView(R.layout.activity_start_user_agreement_detail);
        findViewById(R.id.agreement_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.agreement_title)).setText(R.string.account_log_off);
    }
}
