/*
 * Shrinks a TextView's text size in 1 px steps, starting from the size read at construction, until
 * its widest newline-separated line fits the width inside the compound padding. refit runs again
 * whenever the flag, the view size or the text changes.
 */
package common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that, with size-to-fit on, shrinks its text until its widest line fits its width.
 */
public class AutofitTextView extends TextView {
    private boolean sizeToFit;
    private float maxSize;

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is the starting size in pixels, and every refit counts down from it.
        maxSize = getTextSize();
    }

    public void setSizeToFit(boolean sizeToFit) {
        this.sizeToFit = sizeToFit;
        refit(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refit(w);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        refit(getWidth());
    }

    private void refit(int width) {
        int room = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Before layout the width is 0, so nothing is measured until onSizeChanged delivers a
        // width.
        if (!sizeToFit || room <= 0 || maxSize == 0) return;
        // The floor is a third of maxSize. With 30 px the loop tries 30 down to 11, and if none of
        // them fits, size ends at 10 without being measured.
        float size = maxSize, min = maxSize / 3;
        android.text.TextPaint paint = new android.text.TextPaint(getPaint());
        for (; size > min; size -= 1) {
            paint.setTextSize(size);
            float widest = 0;
            for (String line : getText().toString().split("\n")) widest = Math.max(widest, paint.measureText(line));
            if (widest <= room) break;
        }
        if (size != getTextSize()) setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
