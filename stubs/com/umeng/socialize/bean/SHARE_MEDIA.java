// Stand-in for UMeng Share's platform enum (com.umeng.socialize.bean.SHARE_MEDIA, SDK not served).
package com.umeng.socialize.bean;

/**
 * Only ten of the real enum's platforms are kept.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, QQ, QZONE, SINA, DINGTALK, SMS, EMAIL, MORE
}
