/*
 * Holds two Error objects, error and exception. It is a plain data class and does not extend
 * Throwable.
 */
package com.fennofen.amped3.network.model.json;

public class RestfulAPIException {
    private Error error;
    private Error exception;

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    @Override
    public String toString() {
        // toString, getCode and getMessage read only exception, never error. When exception is
        // null, they fall back to Object's toString or to an empty string.
        return (exception != null) ? (exception.toString()) : (super.toString());
    }

    public String getCode() {
        return (exception != null) ? (exception.getCode()) : ("");
    }

    public String getMessage() {
        return (exception != null) ? (exception.getMessage()) : ("");
    }

    public Error getException() {
        return exception;
    }

    public void setException(Error exception) {
        this.exception = exception;
    }


}
