/*
 * Checked exception for cryptographic failures, built from either a cause or a message.
 */
package com.zj.zjsdkplug.internal.utils;

public class CryptoException extends Exception {

    public CryptoException(Exception e) {
        super(e);
    }

    public CryptoException(String msg) {
        super(msg);
    }
}
