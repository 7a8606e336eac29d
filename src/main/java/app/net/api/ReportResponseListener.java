/*
 * Logs the server's reply to a report together with its event type; the reply text is neither
 * parsed nor checked.
 */
package app.net.api;

import com.android.volley.Response;

import lib.util.core.helper.Logger;

public class ReportResponseListener implements Response.Listener<String> {

    public final int eventType;

    @Override
    public void onResponse(String msg) {
        Logger.d("--reportEvent Response ---> "+eventType+"--msg:"+msg);
    }

    public ReportResponseListener(ApiClient apiClient, int eventType) {
        this.eventType = eventType;
    }
}
