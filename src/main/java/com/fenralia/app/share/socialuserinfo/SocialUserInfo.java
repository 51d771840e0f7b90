package com.fenralia.app.share.socialuserinfo;

/**
 * The account a social sign-in gave: platform ("WX", "QQ", "SINA"), ids, name, avatar and sex.
 */
public class SocialUserInfo {
    /**
     * SocialLoginControl fills these; a field is null when the platform's map lacks its key.
     */
    public String platform;
    public String uid;
    public String unionid;
    public String nickName;
    public String headURL;
    public String sex;
}
