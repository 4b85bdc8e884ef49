package golo.iov.mechanic.mdiag.mvp.model.entity;

/**
 * A system of the car and the data streams it has.
 */
public class BaseSystemEntity {

    public static class DataStreamBean {
    }
}
