/*
 * Posts an event list as a plain-text UTF-8 body made by DeviceUtils.encodeReportBody, with two
 * fixed custom headers and no form params.
 */
package app.net.api;

import base.device.util.DeviceUtils;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import lib.util.core.helper.Logger;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReportRequest extends StringRequest {

    /**
     * Positional fields built by EventReporter.reportEvent; encodeReportBody receives them in this
     * order.
     */
    public final List events;

    public ReportRequest(ApiClient apiClient, int method, String url, Response.Listener<String> responseListener, Response.ErrorListener errorListener, List events) {
        super(method, url, responseListener, errorListener);
        this.events = events;
    }

    /**
     * Any failure while encoding yields an empty body, and the request is still sent.
     */
    @Override
    public byte[] getBody() {
        Logger.d("--reportEvent getBody--");
        byte[] body = new byte[0];
        try {
            body = DeviceUtils.encodeReportBody(events).getBytes("UTF-8");
        } catch (Exception e) {
            Logger.e("--reportEvent encode body failure!");
            e.printStackTrace();
        }
        return body;
    }

    @Override
    public String getBodyContentType() {
        return "text/plain;charset=UTF-8";
    }

    /**
     * Only these two headers are sent; ApiClient's authInfo header is not added to reports.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> heads = new LinkedHashMap<String, String>();
        heads.put("i", DeviceUtils.getReportHeaderId());
        heads.put("t", "mcg/client");
        return heads;
    }

}
