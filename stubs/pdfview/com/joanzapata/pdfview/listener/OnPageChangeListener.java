// Stand-in for android-pdfview's OnPageChangeListener (com.joanzapata.pdfview.listener): the page shown changed.
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {
    /** page counts from 1. */
    void onPageChanged(int page, int pageCount);
}
