/*
 * Converts between a message of type T and raw bytes, both ways.
 */
package common.bluetooth;

public interface ProtocolHandler<T> {

    byte[] encodePackage(T t);

    T decodePackage(final byte[] msg);


}
