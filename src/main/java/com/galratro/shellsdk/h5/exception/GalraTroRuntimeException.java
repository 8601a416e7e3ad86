/*
 * Unchecked exception that carries only a message, passed to RuntimeException.
 */
package com.galratro.shellsdk.h5.exception;

public class GalraTroRuntimeException extends RuntimeException{
    public GalraTroRuntimeException(String message) {
        super(message);
    }
}
