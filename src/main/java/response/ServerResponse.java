/*
 * Holds the status and message of a reply; onResponse does nothing.
 */
package response;

/** Reply to the inside/outside report (MonitorActivity.side); nothing in it is shown. */
public class ServerResponse {
    public int status;
    public String msg;

    public void onResponse() {
    }
}
