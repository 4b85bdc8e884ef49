/*
 * Stores the vehicle and diagnosis details of a report in a plain mutable bean of seventeen
 * private String fields, each with a matching getter and setter. There is no constructor logic,
 * validation or annotation, so every field starts as null and stays null until its setter is
 * called. Values pass through unchanged in whatever text form the caller supplies.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

public class BaseCarInfoEntity {
    /**
     * Every field is a String, including numeric-looking ones such as the year, mileage,
     * displacement and system count, so no unit, range or number format is checked or converted
     * here.
     */
    private String car_producing_year;//生产年份
    /**
     * The start time and the elapsed time in diagnose_time are independent strings; nothing here
     * keeps them consistent or fixes their format.
     */
    private String diagnose_start_time;
    private String diag_car_mode;
    /**
     * plate_num_url and plate_num are set separately, so one may be filled while the other stays
     * null.
     */
    private String plate_num_url;
    private String transmission;
    private String car_sub_type;
    private String car_model;
    /**
     * The VIN is kept exactly as given, with no length or character check.
     */
    private String vin;
    private String displacement; //车辆排量
    private String car_engine_num;
    private String mileage;//里程
    /**
     * end_flag is free text, and this class defines no allowed values for it.
     */
    private String end_flag;
    private String technician_suggest;
    private String plate_num;
    private String cv;
    private String diagnose_time;//诊断耗时
    private String sys_num; //诊断系统个数


    public String getCar_producing_year() {
        return car_producing_year;
    }

    /**
     * Each setter replaces the field outright, and passing null clears it; no other field is
     * touched and nothing is notified.
     */
    public void setCar_producing_year(String car_producing_year) {
        this.car_producing_year = car_producing_year;
    }

    public String getDiagnose_start_time() {
        return diagnose_start_time;
    }

    public void setDiagnose_start_time(String diagnose_start_time) {
        this.diagnose_start_time = diagnose_start_time;
    }

    public String getDiag_car_mode() {
        return diag_car_mode;
    }

    public void setDiag_car_mode(String diag_car_mode) {
        this.diag_car_mode = diag_car_mode;
    }

    public String getPlate_num_url() {
        return plate_num_url;
    }

    public void setPlate_num_url(String plate_num_url) {
        this.plate_num_url = plate_num_url;
    }

    public String getTransmission() {
        return transmission;
    }

    public void setTransmission(String transmission) {
        this.transmission = transmission;
    }

    public String getCar_sub_type() {
        return car_sub_type;
    }

    public void setCar_sub_type(String car_sub_type) {
        this.car_sub_type = car_sub_type;
    }

    public String getCar_model() {
        return car_model;
    }

    public void setCar_model(String car_model) {
        this.car_model = car_model;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getDisplacement() {
        return displacement;
    }

    public void setDisplacement(String displacement) {
        this.displacement = displacement;
    }

    public String getCar_engine_num() {
        return car_engine_num;
    }

    public void setCar_engine_num(String car_engine_num) {
        this.car_engine_num = car_engine_num;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getEnd_flag() {
        return end_flag;
    }

    public void setEnd_flag(String end_flag) {
        this.end_flag = end_flag;
    }

    public String getTechnician_suggest() {
        return technician_suggest;
    }

    public void setTechnician_suggest(String technician_suggest) {
        this.technician_suggest = technician_suggest;
    }

    public String getPlate_num() {
        return plate_num;
    }

    public void setPlate_num(String plate_num) {
        this.plate_num = plate_num;
    }

    public String getCv() {
        return cv;
    }

    public void setCv(String cv) {
        this.cv = cv;
    }

    public String getDiagnose_time() {
        return diagnose_time;
    }

    public void setDiagnose_time(String diagnose_time) {
        this.diagnose_time = diagnose_time;
    }

    public String getSys_num() {
        return sys_num;
    }

    public void setSys_num(String sys_num) {
        this.sys_num = sys_num;
    }

}
