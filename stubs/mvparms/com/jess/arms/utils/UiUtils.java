// Stand-in for the MVPArms 1.x fork (com.jess.arms), written from this project's calls.
package com.jess.arms.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.jess.arms.base.BaseApplication;

public final class UiUtils {
    private UiUtils() {
    }

    private static Context context() {
        return BaseApplication.getContext();
    }

    public static Resources getResources() {
        return context().getResources();
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }

    public static int dip2px(int dip) {
        return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public static void makeText(String text) {
        Toast.makeText(context(), text, Toast.LENGTH_SHORT).show();
    }

    /** A Snackbar on the screen in front; a Toast when no screen is in front. */
    public static void SnackbarText(String text) {
        Activity current = ((BaseApplication) context()).getAppManager().getCurrentActivity();
        if (current == null) {
            makeText(text);
        } else {
            Snackbar.make(current.findViewById(android.R.id.content), text, Snackbar.LENGTH_SHORT).show();
        }
    }

    public static void startActivity(Intent intent) {
        ((BaseApplication) context()).getAppManager().startActivity(intent);
    }

    public static void configRecycleView(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }
}
