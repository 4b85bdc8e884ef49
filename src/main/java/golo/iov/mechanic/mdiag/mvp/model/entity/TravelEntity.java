/*
 * Plain mutable holder for one trip: six String fields, each with a getter and setter, and no
 * annotations or logic.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

public class TravelEntity {
    /**
     * The three counts are strings, so a caller that adds or compares them must parse them first.
     * It must also handle null, which any unset field returns.
     */
    private String overspeed_count;
    private String trip_id;
    /**
     * trip_time_consuming and trip_end_time are kept as text in whatever format was set, and no
     * unit or time zone is applied.
     */
    private String trip_time_consuming;
    private String trip_end_time;
    private String rapid_acceleration_count;
    private String rapid_deceleration_count;

    public String getOverspeed_count() {
        return overspeed_count;
    }

    public void setOverspeed_count(String overspeed_count) {
        this.overspeed_count = overspeed_count;
    }

    public String getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(String trip_id) {
        this.trip_id = trip_id;
    }

    public String getTrip_time_consuming() {
        return trip_time_consuming;
    }

    public void setTrip_time_consuming(String trip_time_consuming) {
        this.trip_time_consuming = trip_time_consuming;
    }

    public String getTrip_end_time() {
        return trip_end_time;
    }

    public void setTrip_end_time(String trip_end_time) {
        this.trip_end_time = trip_end_time;
    }

    public String getRapid_acceleration_count() {
        return rapid_acceleration_count;
    }

    public void setRapid_acceleration_count(String rapid_acceleration_count) {
        this.rapid_acceleration_count = rapid_acceleration_count;
    }

    public String getRapid_deceleration_count() {
        return rapid_deceleration_count;
    }

    public void setRapid_deceleration_count(String rapid_deceleration_count) {
        this.rapid_deceleration_count = rapid_deceleration_count;
    }
}
