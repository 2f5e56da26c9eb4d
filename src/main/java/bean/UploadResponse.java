/*
 * Public fields for the decoded upload reply; message goes with the status.
 */
package bean;

/**
 * The reply of the record data upload: status 1 with the server's record id.
 */
public class UploadResponse {
    public int status;
    public String id;
    public String message;
}
