/*
 * The two typed fields are checked, then posted as a form to the login endpoint. On a reply that
 * has a data object, the user is built from that JSON and saved, and a community token is
 * requested before the screen finishes. Control runs from the click to login, then onResponse,
 * then the SpiderKit callback, then signedIn. Both outcomes of the token step lead to signedIn, so
 * sign-in completes either way. Error replies appear in the message view.
 */
package com.fenralia.app.user.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.spider.IAccessToken;
import com.fenralia.app.newsmodule.utils.spider.SpiderKit;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Sign-in with mobile number and SMS code. On success the user is stored as the server sent it,
 * with its community (spider) token, a LoginEvent is posted and the screen closes with RESULT_OK
 * (the caller's extras come back).
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Retrofit interface, created for each request through DataInvokeUtil.create against
     * ServerURL. The mobile and code fields are sent form-encoded.
     */
    interface LoginApi {
        @FormUrlEncoded
        @POST("api/user/login")
        Call<JSONObject> login(@Field("mobile") String mobile, @Field("code") String code);
    }

    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        EditText mobile = findViewById(R.id.loginMobile);
        EditText code = findViewById(R.id.loginCode);
        message = findViewById(R.id.loginMessage);
        // Both values are trimmed, so input made only of spaces counts as empty in login.
        findViewById(R.id.loginButton).setOnClickListener(v -> login(mobile.getText().toString().trim(), code.getText().toString().trim()));
    }

    private void login(String mobile, String code) {
        // Empty fields stop here with a prompt, and no request is made.
        if (mobile.isEmpty() || code.isEmpty()) {
            message.setText(R.string.login_fill_in);
            return;
        }
        DataInvokeUtil.create(DataInvokeUtil.ServerURL, LoginApi.class).login(mobile, code).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                JSONObject body = response.body();
                JSONObject data = body == null ? null : body.optJSONObject("data");
                // No body (for example an HTTP error status, for which Retrofit gives a null body)
                // shows the generic failure text. A body without a data object shows its message
                // field, which optString returns as empty when absent.
                if (data == null) {
                    message.setText(body == null ? getString(R.string.login_failed) : body.optString("message"));
                    return;
                }
                UserInfo user = new Gson().fromJson(data.toString(), UserInfo.class);
                // The raw data JSON is kept next to the parsed fields, so keys that Gson did not
                // map survive in originData.
                user.setOriginData(data.toString());
                // The user is saved before the token request, so the stored user exists even if
                // the token call fails.
                user.saveUserInfo(LoginActivity.this);
                SpiderKit.INSTANCE.getAccessToken(LoginActivity.this, user, new IAccessToken() {
                    @Override
                    public void success(UserInfo user) {
                        signedIn();
                    }

                    @Override
                    public void fail() {
                        // A token failure still counts as signed in: the user is already stored,
                        // just without a community token.
                        signedIn();
                    }
                });
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                message.setText(R.string.login_failed);
            }
        });
    }

    /** The user is stored with its community token (when the server gave one): tell the app and close. */
    private void signedIn() {
        // LoginEvent is posted before finish, so subscribers hear of the sign-in while this
        // activity still exists.
        EventBus.getDefault().post(new LoginEvent());
        setResult(RESULT_OK, getIntent());
        finish();
    }
}
