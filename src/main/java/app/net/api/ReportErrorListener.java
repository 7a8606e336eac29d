/*
 * Logs why an event report failed and does nothing more, so the caller of reportEvent never learns
 * of the failure.
 */
package app.net.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import lib.util.core.helper.Logger;

public class ReportErrorListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.d("--reportEvent onErrorResponse --->> " + error.toString());
    }

    public ReportErrorListener(ApiClient apiClient) {

    }

}
