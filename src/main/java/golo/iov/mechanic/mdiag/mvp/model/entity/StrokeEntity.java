/*
 * Plain mutable holder for one stroke record: eleven String fields, each with a getter and setter,
 * and no serialization annotations. Any reflective mapper would therefore key on the field names
 * as written.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

public class StrokeEntity {
    private String  acc;
    private String  date;
    private String  des;
    /**
     * endTime and strokeTime are independent strings, and nothing here checks their order or
     * format.
     */
    private String  endTime;
    /**
     * Quantities such as oilUsed and totalMiles are text, so callers must parse them and handle
     * null or non-numeric values.
     */
    private String  oilUsed;
    private String  strokeSrino;
    private String  strokeTime;
    /**
     * time and times are separate fields with separate accessors, and getTime never returns times.
     */
    private String   time;
    private String   times;
    private String   totalMiles;
    private String  turnTimes;

    /**
     * The accessors follow a different order from the field list, but each pair still reads and
     * writes only its own field.
     */
    public String getStrokeSrino() {
        return strokeSrino;
    }

    public void setStrokeSrino(String strokeSrino) {
        this.strokeSrino = strokeSrino;
    }

    public String getStrokeTime() {
        return strokeTime;
    }

    public void setStrokeTime(String strokeTime) {
        this.strokeTime = strokeTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTotalMiles() {
        return totalMiles;
    }

    public void setTotalMiles(String totalMiles) {
        this.totalMiles = totalMiles;
    }

    public String getTurnTimes() {
        return turnTimes;
    }

    public void setTurnTimes(String turnTimes) {
        this.turnTimes = turnTimes;
    }

    public String getOilUsed() {
        return oilUsed;
    }

    public void setOilUsed(String oilUsed) {
        this.oilUsed = oilUsed;
    }

    public String getAcc() {
        return acc;
    }

    public void setAcc(String acc) {
        this.acc = acc;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

}
