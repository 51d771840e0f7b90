package com.fenralia.app.user.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * The signed-in user. It is kept as JSON in the "user_info" preferences, so it survives a
 * restart until loginOut clears it.
 */
public class UserInfo {

    private static final String PREFS = "user_info";
    /**
     * This is the only key. loginOut removes it and keeps the preferences file.
     */
    private static final String KEY_USER = "user";

    private String userid;
    private String token;
    private String access_token;
    private String nickname;
    private String avatar;
    private String mobile;
    private String username;
    private String realName;
    private String sex;
    private String spider_userid;
    private String subWXOpenId;
    /** The user object as the server last sent it (JSON), for the fields kept nowhere else. */
    private String originData;
    /**
     * This is 0 when the server's JSON has no is_mute.
     */
    private int is_mute;

    /** The user that getUserInfo(Context) last read (for code that holds no context). */
    public static UserInfo userinfo = new UserInfo();

    public UserInfo() {
    }

    /**
     * The stored user. Never null: with no context, nothing stored or unreadable data it is an
     * empty UserInfo, whose isLogin() is false.
     */
    public static UserInfo getUserInfo(Context context) {
        if (context == null) {
            return new UserInfo();
        }
        // Each call reads and parses the stored JSON anew, so two calls give two different
        // objects.
        String json = prefs(context).getString(KEY_USER, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                UserInfo userInfo = new Gson().fromJson(json, UserInfo.class);
                if (userInfo != null) {
                    return userinfo = userInfo;
                }
            } catch (JsonParseException e) {
                // Unreadable JSON counts as signed out, and the stored value stays in place.
                e.printStackTrace();
            }
        }
        return userinfo = new UserInfo();
    }

    public static boolean isLogin(Context context) {
        return getUserInfo(context).isLogin();
    }

    /** Signed in means the server gave both a user id and a token. */
    public boolean isLogin() {
        // An empty string counts as missing, the same as null.
        return !TextUtils.isEmpty(userid) && !TextUtils.isEmpty(token);
    }

    public void saveUserInfo(Context context) {
        // Gson skips the static userinfo, so only the user's fields are stored. apply writes in
        // the background, yet a getUserInfo right after already sees the new value.
        prefs(context).edit().putString(KEY_USER, new Gson().toJson(this)).apply();
    }

    public static void loginOut(Context context) {
        prefs(context).edit().remove(KEY_USER).apply();
    }

    private static SharedPreferences prefs(Context context) {
        // A null context throws here. getUserInfo guards against that; saveUserInfo and loginOut
        // need a non-null context.
        return context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSpider_userid() {
        return spider_userid;
    }

    public void setSpider_userid(String spider_userid) {
        this.spider_userid = spider_userid;
    }

    public String getSubWXOpenId() {
        return subWXOpenId;
    }

    public void setSubWXOpenId(String subWXOpenId) {
        this.subWXOpenId = subWXOpenId;
    }

    public String getOriginData() {
        return originData;
    }

    public void setOriginData(String originData) {
        this.originData = originData;
    }

    /** 1 while the user is muted (may not comment). */
    public int getIs_mute() {
        return is_mute;
    }

    public void setIs_mute(int is_mute) {
        this.is_mute = is_mute;
    }
}
