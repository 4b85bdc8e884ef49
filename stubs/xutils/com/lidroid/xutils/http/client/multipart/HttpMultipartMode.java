// Stand-in for xUtils 2 (fork) com.lidroid.xutils.http.client.multipart.HttpMultipartMode.
package com.lidroid.xutils.http.client.multipart;

public enum HttpMultipartMode { STRICT }
