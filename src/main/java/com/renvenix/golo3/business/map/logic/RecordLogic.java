/*
 * Static helpers turn trip RecordInfo values into summaries and costs. calculate sums fuel, drive
 * time, mileage and trip counts into a new record, and calcuateArray and calcuateRecordInfo then
 * fill average fuel and average speed in place. getTotalPrice and getEveryPrice combine fuel
 * price, fuel use, mileage and purchase price into costs, while getBuyCarMonery and getSerino read
 * the current car from the VehicleLogic singleton. The static DecimalFormat fields are shared
 * instances used both for display text and for rounding values that are parsed back.
 */
package com.renvenix.golo3.business.map.logic;

import android.annotation.SuppressLint;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.map.model.RecordInfo;
import com.renvenix.golo3.tools.PropertyObservable;
import com.renvenix.golo3.tools.Singlton;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecordLogic extends PropertyObservable {

    public static final String TYPE = "classtype";
    public static final String SERIALNO = "serialNo";
    public static final String TIME = "date";
    public static final String TRIP_ID = "tripId";
    public static final String FLAG = "flag";

    public static final String FAV = "1"; // 收藏
    public static final String GROUP = "2";   // 车友
    public static final String TRIP = "3";    // 行程
    public static final String AMOUNT = "4";  // 累计
    public static final String MESSAGE = "5"; // 消息
    public static final String FOOT = "6";    // 足迹
    public static final int SINGLE = 5;
    public static final int CHANGE_RECORD_FUEL_PRICE = 1;
    public static final int CHANGE_RECORD_DEP_PRICE = 2;
    public static final int FOOT_PRINT = 2;
    public static final int ONE_DAY = 0;
    public static final int LOWSPEED = 15;
    public static final int HIGHTSPEED = 30;






    /**
     * One decimal with thousands grouping, e.g. 12345.67 becomes "12,345.7"; the Locale.CHINA
     * symbols keep '.' as the decimal separator whatever the device locale is.
     */
    public static DecimalFormat numFormat = new DecimalFormat(",##0.0",  new DecimalFormatSymbols(Locale.CHINA));//数字格式
    /**
     * Also used for rounding: getEveryPrice formats with it and parses the text back with
     * Double.parseDouble, which needs the '.' separator these symbols give.
     */
    public static DecimalFormat numFormat1 = new DecimalFormat("0.0",  new DecimalFormatSymbols(Locale.CHINA));//数字格式
    public static DecimalFormat num2Format = new DecimalFormat("0.00",  new DecimalFormatSymbols(Locale.CHINA));//数字格式
    public static DecimalFormat num2Format_0 = new DecimalFormat("0.00",  new DecimalFormatSymbols(Locale.CHINA));//数字格式
    /**
     * Returns "0" for NaN, otherwise one decimal, e.g. 3.14159 gives "3.1".
     */
    public static String parsenDouble(double temp) {
        if (Double.valueOf(temp).isNaN()) {
            return "0";
        } else {
            return numFormat1.format(temp);
        }
    }

    /**
     * Returns false exactly when temp is NaN; zero and infinities give true.
     */
    public static boolean isDouble(double temp) {
        if (Double.valueOf(temp).isNaN()) {
            if (temp == 0) {
                return false;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Sums over a non-null list into a fresh record; an empty list gives zeros and trip count "0".
     * Averages are not set here. A null trip count is skipped, but a non-numeric one makes
     * Integer.parseInt throw NumberFormatException.
     */
    public static RecordInfo calculate(List<RecordInfo> list) {
        double oilResult = 0;
        double dirvetime = 0;
        double mile = 0;
        int tripcount = 0;

        RecordInfo info = new RecordInfo();
        for (RecordInfo record : list) {
            oilResult = oilResult + record.getOilResult();
            dirvetime = dirvetime + record.getDrivetime();
            mile = mile + record.getMileResult();
            if (record.getTripCount() != null) {
                tripcount = tripcount + Integer.parseInt(record.getTripCount());
            }
        }
        info.setOilResult(oilResult);
        info.setDrivetime(dirvetime);
        info.setMileResult(mile);
        info.setTripCount(tripcount + "");
        return info;
    }

    /**
     * Changes each element in place and returns the same list; a null or empty list is returned as
     * it came.
     */
    public static List<RecordInfo> calcuateArray(ArrayList<RecordInfo> list) {
        if (list != null && list.size() > 0) {
            for (RecordInfo info : list) {
                if (info.getOilResult() != 0 && info.getMileResult() != 0) {
                    // Fuel per 100 mileage units, e.g. oil 8 over mileage 200 gives 8 / 200 * 100
                    // = 4.0; the zero checks avoid division by zero and leave the old average when
                    // either value is 0.
                    double avFuel = info.getOilResult() / info.getMileResult() * 100;
                    info.setAvgFuel(avFuel);
                }
                if (info.getDrivetime() != 0 && info.getMileResult() != 0) {
                    // Drive time is divided by 60 before dividing, e.g. mileage 120 with drive
                    // time 90 gives 120 / 1.5 = 80.
                    double avSpeed = info.getMileResult() / (info.getDrivetime() / 60);
                    info.setAvgSpeed(avSpeed);
                }
            }
        }
        return list;
    }

    /**
     * Same averages as calcuateArray for one record; info must be non-null and is returned after
     * being changed in place.
     */
    public static RecordInfo calcuateRecordInfo(RecordInfo info) {
        if (info.getOilResult() != 0 && info.getMileResult() != 0) {
            double avFuel = info.getOilResult() / info.getMileResult() * 100;
            info.setAvgFuel(avFuel);
        }
        if (info.getDrivetime() != 0 && info.getMileResult() != 0) {
            double avSpeed = info.getMileResult() / (info.getDrivetime() / 60);
            info.setAvgSpeed(avSpeed);
        }
        return info;
    }

    /**
     * Sorts the list in place with later start times first; equal start times compare as 0, so
     * Collections.sort, being stable, keeps their order.
     */
    public void sort(List<RecordInfo> routeRecordList) {

        Collections.sort(routeRecordList, new Comparator<RecordInfo>() {
            @Override
            public int compare(RecordInfo lhs, RecordInfo rhs) {
                Date date1 = new Date(lhs.getStartTime());
                Date date2 = new Date(rhs.getStartTime());
                if (date1 != null) {
                    if (date1.before(date2)) {
                        return 1;
                    }
                    if (date2.before(date1)) {
                        return -1;
                    }
                }
                return 0;
            }
        });
    }


    /**
     * 计算出总费用
     *
     * @param priceFul  油价
     * @param fulTemp   当前状态油耗
     * @param mile      当前状态的里程
     * @param carPrice  购车价格
     */
    public static String getTotalPrice( double priceFul,double fulTemp, double mile,double carPrice) {
        // Depreciation per mileage unit is the purchase price divided by 500000, e.g. price 250000
        // and mileage 1000 give 0.5 * 1000 = 500; with fuel price 7 and fuel 50 the fuel cost is
        // 350 and the result is "850.00". NaN fuel, mileage or car price count as 0, but priceFul
        // is used unchecked.
        double selCarPrice = 0;
        double sigCar = priceFul;
        double carPriceT = carPrice;
        if (!Double.valueOf(carPrice).isNaN()) {
            selCarPrice =carPriceT / 500000;
        }
        double ful = 0;
        double dep = 0;
        if (!Double.valueOf(fulTemp).isNaN()) {
            ful = fulTemp;
        }
        if (!Double.valueOf(mile).isNaN()) {
            dep = mile;
        }
        double costAmount = sigCar * ful;
        double depAmount = dep * selCarPrice;
        return num2Format.format(costAmount + depAmount );
    }

    /**
     * 计算出油费、折旧费和总费用
     *
     * @param priceFul  油价
     * @param fulTemp   当前状态油耗
     * @param mile      当前状态的里程
     * @param carPrice  购车价格
     * @return 返回一个double类型的数组有三个元素，分别是油费、折旧费和总费用
     */
    public static double[] getEveryPrice(double priceFul,double fulTemp, double mile,double carPrice) {
        // Holds fuel cost, depreciation and total, in that order.
        double[] price = new double[3];
        double selCarPrice = 0;
        double sigCar = priceFul;
        double carPriceT = carPrice;
        if (!Double.valueOf(carPriceT).isNaN()) {
            selCarPrice =carPriceT/ 500000;
        }
        double ful = 0;
        double dep = 0;
        if (!Double.valueOf(fulTemp).isNaN()) {
            ful = fulTemp;
        }
        if (!Double.valueOf(mile).isNaN()) {
            dep = mile;
        }
        double costAmount = sigCar * ful;
        double depAmount =dep * selCarPrice;
        // Each part is rounded to one decimal and the total adds the rounded parts, so 1.04 and
        // 1.04 give 1.0, 1.0 and 2.0 rather than the 2.1 an unrounded sum would round to.
        price[0] = Double.parseDouble(numFormat1.format(costAmount));
        price[1] = Double.parseDouble(numFormat1.format(depAmount));
        price[2] = Double.parseDouble(numFormat1.format((price[0] + price[1]) ));
        return price;
    }



    /**
     * 获得购买车的金额
     */
    @SuppressLint("NewApi")
    public static double getBuyCarMonery() {
        // Returns 0 when there is no VehicleLogic, no current car, or the buy amount is null,
        // empty, "0" or "null"; any other non-numeric text makes Double.parseDouble throw.
        double buyCarPrice = 0;
        VehicleLogic vehicleLogic = Singlton.getInstance(VehicleLogic.class);
        if (vehicleLogic != null) {
            CarCord cars =vehicleLogic.getCurrentCarCord();
            if (cars != null) {
                String monery=cars.getBuy_amount();
                if(monery != null&&!monery.equals("")&&!monery.equals("0")&&!monery.equals("null")){
                    return Double.parseDouble(monery);
                }
            }
        }
        return buyCarPrice;
    }


    /**
     * @return serino
     */
    @SuppressLint("NewApi")
    public static String getSerino() {
        // Same checks as getBuyCarMonery, returning the empty string when no usable serial number
        // is found.
        String serino = "";
        VehicleLogic vehicleLogic = Singlton.getInstance(VehicleLogic.class);
        if (vehicleLogic != null) {
            CarCord cars = vehicleLogic.getCurrentCarCord();
            if (cars != null) {
                String monery=cars.getSerial_no();
                if(monery != null&&!monery.equals("")&&!monery.equals("0")&&!monery.equals("null")){
                    return monery;
                }
            }
        }
        return serino;
    }

    //设置recordList中的价格
    public static void setRecordsFuelPrice(List<RecordInfo> recordList,double oil_price,String timeStr) {
        // Fills the price only for records still at 0 whose yyyy-MM-dd date is on or after
        // timeStr. An unparsable timeStr stops the whole method, while an unparsable record date
        // skips only that record.
        SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date time = formate.parse(timeStr);
            for (RecordInfo recordInfo : recordList) {
                Date recordTime;
                try {
                    recordTime = formate.parse(recordInfo.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                    continue;
                }
                if (recordInfo.getFuelPrice() == 0 && recordTime.getTime()>=time.getTime()){
                    recordInfo.setFuelPrice(oil_price);

                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


    }


}
