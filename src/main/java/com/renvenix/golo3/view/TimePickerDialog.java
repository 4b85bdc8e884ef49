/*
 * Shows a wheel-based date and time picker in a dimmed, untitled dialog and passes the chosen
 * time, as formatted by WheelMain, to an OnConfrimListen on confirm. Both constructors do the same
 * setup, and the second also hands a flag to WheelMain. They read an optional initial time string
 * from args[0] and hide the day column when it cannot be parsed or when the last arg is "day".
 * They hide the year column when any arg is "year", then start the wheels one hour after the
 * resulting time. The context must be an Activity, and the args are cast to String.
 */
package com.renvenix.golo3.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.renvenix.general.lib.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.timepicker.ScreenInfo;
import com.renvenix.golo3.view.timepicker.WheelMain;

import java.text.ParseException;
import java.util.Calendar;

public class TimePickerDialog extends Dialog implements android.view.View.OnClickListener

{

    /**
     * args hold an optional initial time followed by optional "day" and "year" markers; the
     * markers count only when a non-empty time comes first, and with no time the wheels start one
     * hour after now.
     */
    public TimePickerDialog(Context context, OnConfrimListen onConfrimListen, Object... args)

    {

        super(context, R.style.dialog_normal_Dim);

        this.onConfrimListen = onConfrimListen;

        LayoutInflater inflater = LayoutInflater.from(context);

        View timepickerview = inflater.inflate(R.layout.timepickernew, null);

        timepickerview.findViewById(R.id.btnSetDateCancle).setOnClickListener(this);

        timepickerview.findViewById(R.id.btnSetDateConfirm).setOnClickListener(this);

        // The cast needs an Activity context; any other context throws ClassCastException here.
        ScreenInfo screenInfo = new ScreenInfo((Activity) context);

        wheelMain = new WheelMain(timepickerview);

        // Screen height is set before initDateTimePicker runs below.
        wheelMain.screenheight = screenInfo.getHeight();

        Calendar calendar = Calendar.getInstance();

        if (args != null && args.length > 0)

        {

            String time = (String) args[0];

            if (!StringUtils.isEmpty(time))

            {

                try

                {

                    calendar.setTime(DateUtil.convertStringToDate(time));

                }

                catch (ParseException e)

                {

                    e.printStackTrace();

                    // An unparsable string leaves the calendar at the current time and drops the
                    // day column.
                    timepickerview.findViewById(R.id.day_layout).setVisibility(View.GONE);

                }

                // "day" mode keeps only year and month: the string is parsed again with yyyy-MM
                // and the day column is hidden, even if the first parse failed.
                if (((String) args[args.length - 1]).equals("day"))

                {

                    try

                    {

                        calendar.setTime(DateUtil.convertStringToDate("yyyy-MM", time));

                    }

                    catch (ParseException e)

                    {

                        e.printStackTrace();

                    }

                    timepickerview.findViewById(R.id.day_layout).setVisibility(View.GONE);

                }

                // The scan includes args[0], and "year" counts at any position.
                for (int i = 0; i < args.length; i++)

                {

                    if (((String) args[i]).equals("year"))

                    {

                        timepickerview.findViewById(R.id.year_layout).setVisibility(View.GONE);

                        break;

                    }

                }

            }

        }

        // Starts one hour ahead; the calendar carries the hour over into the next day.
        calendar.add(Calendar.HOUR_OF_DAY, 1);

        // Calendar.MONTH is zero-based, so January reaches the wheels as 0; e.g. 31 Dec 23:30
        // becomes year+1, month 0, day 1, hour 0, min 30.
        year = calendar.get(Calendar.YEAR);

        month = calendar.get(Calendar.MONTH);

        day = calendar.get(Calendar.DAY_OF_MONTH);

        hour = calendar.get(Calendar.HOUR_OF_DAY);

        min = calendar.get(Calendar.MINUTE);

        wheelMain.initDateTimePicker(year, month, day, hour, min);

        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(timepickerview);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }

    /**
     * Same setup as the other constructor; only the flag passed to WheelMain differs.
     */
    public TimePickerDialog(int flag, Context context, OnConfrimListen onConfrimListen, Object... args)

    {

        super(context, R.style.dialog_normal_Dim);

        this.onConfrimListen = onConfrimListen;

        LayoutInflater inflater = LayoutInflater.from(context);

        View timepickerview = inflater.inflate(R.layout.timepickernew, null);

        timepickerview.findViewById(R.id.btnSetDateCancle).setOnClickListener(this);

        timepickerview.findViewById(R.id.btnSetDateConfirm).setOnClickListener(this);

        ScreenInfo screenInfo = new ScreenInfo((Activity) context);

        wheelMain = new WheelMain(timepickerview, flag);

        wheelMain.screenheight = screenInfo.getHeight();

        Calendar calendar = Calendar.getInstance();

        if (args != null && args.length > 0)

        {

            String time = (String) args[0];

            if (!StringUtils.isEmpty(time))

            {

                try

                {

                    calendar.setTime(DateUtil.convertStringToDate(time));

                }

                catch (ParseException e)

                {

                    e.printStackTrace();

                    timepickerview.findViewById(R.id.day_layout).setVisibility(View.GONE);

                }

                if (((String) args[args.length - 1]).equals("day"))

                {

                    try

                    {

                        calendar.setTime(DateUtil.convertStringToDate("yyyy-MM", time));

                    }

                    catch (ParseException e)

                    {

                        e.printStackTrace();

                    }

                    timepickerview.findViewById(R.id.day_layout).setVisibility(View.GONE);

                }

                for (int i = 0; i < args.length; i++)

                {

                    if (((String) args[i]).equals("year"))

                    {

                        timepickerview.findViewById(R.id.year_layout).setVisibility(View.GONE);

                        break;

                    }

                }

            }

        }

        calendar.add(Calendar.HOUR_OF_DAY, 1);

        year = calendar.get(Calendar.YEAR);

        month = calendar.get(Calendar.MONTH);

        day = calendar.get(Calendar.DAY_OF_MONTH);

        hour = calendar.get(Calendar.HOUR_OF_DAY);

        min = calendar.get(Calendar.MINUTE);

        wheelMain.initDateTimePicker(year, month, day, hour, min);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(timepickerview);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }

    private OnConfrimListen onConfrimListen;

    /**
     * Public so callers can reach the wheels directly.
     */
    public WheelMain wheelMain;

    /**
     * These only feed initDateTimePicker; the chosen time is read from wheelMain, not from these
     * fields.
     */
    private int day, month, year, hour, min;

    @Override
    public void onClick(View view)

    {

        int id = view.getId();

        // Both buttons dismiss first, and only confirm then reports.
        dismiss();

        if (id == R.id.btnSetDateCancle)

        {

        }

        else if (id == R.id.btnSetDateConfirm)

        {

            // The listener must be non-null when confirm is pressed.
            onConfrimListen.handlerTime(wheelMain.getFormatTime());

        }

    }

    public interface OnConfrimListen

    {

        public void handlerTime(String date);

    }

}
