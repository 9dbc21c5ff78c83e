/*
 * Holds a status string and a RestfulAPIException stored as error.
 */
package com.fennofen.amped3.network.model.json;

public class MigrationResult {
    /**
     * The field name starts with a capital S, while the accessors still use getStatus and
     * setStatus.
     */
    private String Status;
    private RestfulAPIException error;

    public RestfulAPIException getError() {
        return error;
    }

    public void setError(RestfulAPIException error) {
        this.error = error;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
