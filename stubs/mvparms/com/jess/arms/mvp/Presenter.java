// Stand-in for the MVPArms 1.x fork (com.jess.arms), written from this project's calls.
package com.jess.arms.mvp;

public interface Presenter {
    void onDestroy();
}
