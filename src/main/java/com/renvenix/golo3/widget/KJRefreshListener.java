package com.renvenix.golo3.widget;

public interface KJRefreshListener {
}
