/*
 * Shows a centred CalendarView in a dialog 85% of the screen wide and closes as soon as a day is
 * picked, passing the year, month and day to an optional OnDateClickListener. The layout and the
 * date-change handler are set up in the constructor. The handler reads the listener field only
 * when the day changes, so a listener set after construction is still reached.
 */
package common.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CalendarView;

import golo.iov.mechanic.mdiag.R;

public class CalenderDialog  extends Dialog {

    private Context  context;
    private LayoutInflater mLayoutInflater;
    private WindowManager mManager;
    private CalendarView mCalenderview;

    private OnDateClickListener listener;
    public CalenderDialog(@NonNull Context context) {
        // Theme 0 makes Dialog fall back to the default dialog theme of the given context.
        this(context,0);
    }

    public CalenderDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mLayoutInflater = LayoutInflater.from(context);
        mManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.context  = context;
        initView();
    }

    private void initView() {
        View v = mLayoutInflater.inflate(R.layout.dialog_calender, null);

        mCalenderview = (CalendarView) v.findViewById(R.id.calender);

        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        // For example, on a 1080-pixel-wide display the window is (int)(1080 * 0.85) = 918 pixels
        // wide.
        wl.width = (int)(mManager.getDefaultDisplay().getWidth()*0.85);
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.alpha = 1.0f;
        window.setAttributes(wl);
        setOnDateClickListener(listener);
        mCalenderview.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                if(listener != null) listener.onDateClick(year,month,dayOfMonth);
                dismiss();
            }
        });

        setContentView(v);
    }
    public interface OnDateClickListener{
        void onDateClick(int year, int month, int dayOfMonth);

    }
    public void setOnDateClickListener(OnDateClickListener listener){
        this.listener = listener;
    }

    /**
     * Drops the references to the context, calendar view and window manager once the window is
     * detached. None of the shown methods reads those fields after the constructor has finished.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        context = null;

        mCalenderview  = null;

        mManager = null;
    }
}
