package com.ralrevo.app;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.fenralia.app.user.activity.LoginActivity;
import com.fenralia.app.user.model.UserInfo;

import org.robolectric.Robolectric;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Signs in as a user does: the app's sign-in screen, with a seed user's mobile and SMS code, against the running stand-in. */
public final class SignIn {
    /**
     * Only static use.
     */
    private SignIn() {
    }

    /** The stored user once the sign-in screen has closed. */
    public static UserInfo as(String mobile, String code) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginMobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.loginCode)).setText(code);
        login.findViewById(R.id.loginButton).performClick();
        // Polls until the screen finishes. On timeout, the screen's message text is reported so a
        // failed sign-in can be read from the error.
        for (long end = System.currentTimeMillis() + 30_000; !login.isFinishing(); ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not signed in: " + ((TextView) login.findViewById(R.id.loginMessage)).getText());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // as() declares no checked exception, so an interrupt is wrapped.
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return UserInfo.getUserInfo(login);
    }
}
