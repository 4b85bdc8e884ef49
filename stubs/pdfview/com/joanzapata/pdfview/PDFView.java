// Stand-in for android-pdfview's PDFView (com.joanzapata.pdfview): shows one page of a PDF file at a time, drawn
// with android.graphics.pdf.PdfRenderer to the view's width. A horizontal swipe turns the page, a double tap
// toggles 2x zoom (dragging then pans), and the minimap marks the part shown while zoomed. Pages count from 1.
// When the file cannot be opened, an OnLoadFailedListener hosting the view (its Context) is told.
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.joanzapata.pdfview.listener.OnLoadFailedListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;
import java.io.IOException;

public class PDFView extends View {
    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;
    private int page;
    private Bitmap pageBitmap;
    private float zoom = 1f, offsetX, offsetY;
    private boolean doubleTap, swipe, minimap;
    private OnPageChangeListener pageListener;
    private final Paint paint = new Paint();
    private final GestureDetector gestures;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only fling, drag and double tap are handled here, so a pinch does not zoom, unlike
        // android-pdfview, which zooms on pinch.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (!swipe || zoom > 1f || Math.abs(vx) <= Math.abs(vy)) return false;
                jumpTo(getCurrentPage() + (vx < 0 ? 1 : -1));
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (zoom <= 1f) return false;
                offsetX += dx;
                offsetY += dy;
                invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!doubleTap) return false;
                zoom = zoom > 1f ? 1f : 2f;
                offsetX = offsetY = 0;
                pageBitmap = null;
                invalidate();
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getCurrentPage() {
        return page + 1;
    }

    public int getPageCount() {
        return renderer == null ? 0 : renderer.getPageCount();
    }

    /** Shows page (from 1), kept within the document. */
    public void jumpTo(int page) {
        if (renderer == null || renderer.getPageCount() == 0) return;
        int target = Math.max(0, Math.min(renderer.getPageCount() - 1, page - 1));
        boolean changed = target != this.page;
        this.page = target;
        pageBitmap = null;
        invalidate();
        if (changed && pageListener != null) pageListener.onPageChanged(getCurrentPage(), getPageCount());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        pageBitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (renderer == null || getWidth() == 0) return;
        if (pageBitmap == null) {
            try (PdfRenderer.Page p = renderer.openPage(page)) {
                int w = (int) (getWidth() * zoom), h = Math.max(1, w * p.getHeight() / Math.max(1, p.getWidth()));
                pageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                pageBitmap.eraseColor(Color.WHITE);
                p.render(pageBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            }
        }
        offsetX = Math.max(0, Math.min(offsetX, pageBitmap.getWidth() - getWidth()));
        offsetY = Math.max(0, Math.min(offsetY, pageBitmap.getHeight() - getHeight()));
        float top = pageBitmap.getHeight() < getHeight() ? (getHeight() - pageBitmap.getHeight()) / 2f : -offsetY;
        canvas.drawBitmap(pageBitmap, -offsetX, top, null);
        if (minimap && zoom > 1f) {
            float s = getWidth() / 5f / pageBitmap.getWidth(), x = getWidth() - pageBitmap.getWidth() * s - 8, y = 8;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x80000000);
            canvas.drawRect(x, y, x + pageBitmap.getWidth() * s, y + pageBitmap.getHeight() * s, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.YELLOW);
            canvas.drawRect(x + offsetX * s, y + offsetY * s, x + (offsetX + getWidth()) * s,
                    y + Math.min(pageBitmap.getHeight(), offsetY + getHeight()) * s, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        super.onDetachedFromWindow();
    }

    public void recycle() {
        if (renderer != null) renderer.close();
        renderer = null;
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
        descriptor = null;
        pageBitmap = null;
    }

    public class Configurator {
        private final File file;
        private int defaultPage = 1;
        private boolean doubleTap = true, swipe = true, minimap = true;
        private OnPageChangeListener listener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableDoubletap(boolean enable) {
            doubleTap = enable;
            return this;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator showMinimap(boolean show) {
            minimap = show;
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            swipe = enable;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.listener = listener;
            return this;
        }

        public void load() {
            recycle();
            PDFView.this.doubleTap = doubleTap;
            PDFView.this.swipe = swipe;
            PDFView.this.minimap = minimap;
            pageListener = listener;
            zoom = 1f;
            // The document is opened on the calling thread, so the page count is known when load
            // returns, while android-pdfview decodes it in a background task and shows it later.
            try {
                descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                renderer = new PdfRenderer(descriptor);
            } catch (IOException | RuntimeException | LinkageError e) {
                recycle();
                if (getContext() instanceof OnLoadFailedListener) {
                    ((OnLoadFailedListener) getContext()).loadFailed(Uri.fromFile(file));
                }
                return;
            }
            page = -1;
            jumpTo(defaultPage);
        }
    }
}
