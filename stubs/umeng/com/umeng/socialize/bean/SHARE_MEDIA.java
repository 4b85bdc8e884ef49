// Stand-in for UMeng share 6.x SHARE_MEDIA (com.umeng.socialize.bean): the platforms shared to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    FACEBOOK, TWITTER
}
