/*
 * Empty class with no fields or methods, so its instances hold no data.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

public class SimpleDataStreamValueEntity {
}
