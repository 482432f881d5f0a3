// Stand-in for Umeng share (com.umeng.umsdk:share-core): the social platforms.
package com.umeng.socialize.bean;

/**
 * Only two of the library's platforms exist here.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    QQ
}
