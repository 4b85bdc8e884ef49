// Stand-in for OkGo 2.x CacheMode (com.lzy.okgo.cache): only "no cache" is used, so every request goes to the network.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
