/*
 * Unchecked exception that carries only a message and no cause.
 */
package com.nordetix.layoutlib.exception;

public class ConfigNullException extends RuntimeException {

    public ConfigNullException(String message) {
        super(message);
    }
}
