// Stand-in for web3j's CipherException (org.web3j.crypto): a checked failure of wallet encryption or decryption.
package org.web3j.crypto;

public class CipherException extends Exception {
    public CipherException(String message) {
        super(message);
    }

    public CipherException(Throwable cause) {
        super(cause);
    }

    public CipherException(String message, Throwable cause) {
        super(message, cause);
    }
}
