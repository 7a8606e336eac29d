/*
 * Reports analytics events by posting an ordered list of device, app and user fields, followed by
 * the caller's extras, through ApiClient's queue. The static device fields are computed once when
 * the class loads. ReportRequest encodes the list as the body, and the two listeners only log the
 * outcome. ApiClient.init must already have run, or reportEvent throws.
 */
package app.net.api;

import android.os.Build;

import base.device.util.DeviceUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.valtetor.cloud.game.MicroApp;
import com.valtetor.cloud.game.mvp.model.UserManager;

import lib.util.core.helper.Logger;
import core.common.util.helper.PreferenceStore;
import platform.context.ContextHolder;
import lib.util.core.helper.StringUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

public class EventReporter {

    public static final String manufacturerModel;
    public static final String deviceSerial;
    public static final String appKey;

    static {
        // Removes all whitespace from the model, so maker "acme" with model " X 1 " gives
        // "acme-X1".
        manufacturerModel = Build.MANUFACTURER + "-" + (Build.MODEL == null ? "" : Build.MODEL.trim().replaceAll("\\s*", ""));
        deviceSerial = DeviceUtils.getDeviceId();
        appKey = StringUtils.getAppKey();
    }

    /**
     * The list is positional. The first item is "C" plus the type, so eventType 3 gives "C3", and
     * the extras follow the twenty fixed items.
     */
    public static void reportEvent(int eventType, String... extras) {

        List eventArgs = new ArrayList<>();
        eventArgs.add(String.format("C%d", eventType));
        eventArgs.add(deviceSerial);
        eventArgs.add("Android");
        eventArgs.add(Build.VERSION.RELEASE);
        eventArgs.add(manufacturerModel);
        eventArgs.add(getLocalIp());
        // A stored IMEI is preferred, and the device is read for slot 0 only when the stored value
        // is empty; the second IMEI works the same way with slot 1.
        String imei = PreferenceStore.getInstance("device_info").getString("imei1");
        eventArgs.add(StringUtils.isEmpty(imei) ? StringUtils.getImei(ContextHolder.getContext(), 0) : imei);
        String imei_2 = PreferenceStore.getInstance("device_info").getString("imei2");
        eventArgs.add(StringUtils.isEmpty(imei_2) ? StringUtils.getImei(ContextHolder.getContext(), 1) : imei_2);
        eventArgs.add(DeviceUtils.getDeviceCode());
        eventArgs.add(PreferenceStore.getInstance("device_info").getString("oaid"));
        eventArgs.add(MicroApp.instance.gameId);
        eventArgs.add(appKey);
        eventArgs.add(StringUtils.getAppVersionName());
        eventArgs.add(StringUtils.getAppVersionCode() + "");
        eventArgs.add(UserManager.Holder.INSTANCE.getAccount());
        eventArgs.add(UserManager.Holder.INSTANCE.getUserId());
        eventArgs.add(MicroApp.instance.channelId);
        // Encodes the DeviceUtils flag as "1" when set and "2" otherwise.
        eventArgs.add(DeviceUtils.isReportFlag() ? "1" : "2");
        eventArgs.add("14");
        eventArgs.add("gmc");
        //调用方传递进来的
        eventArgs.addAll(Arrays.asList(extras));

        // The report URL can be replaced through the report.url system property.
        String url = System.getProperty("report.url", "https://report-server.example/rpt2");
        ApiClient apiClient = ApiClient.getInstance();
        Logger.d("--reportEvent ---> " + eventType + " ; " + url);
        Request stringRequest = new ReportRequest(apiClient, Request.Method.POST, url, new ReportResponseListener(apiClient, eventType), new ReportErrorListener(apiClient), eventArgs);

        //设置 5 秒超时
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1.0f));
        RequestQueue rq = apiClient.requestQueue;
        if (rq == null)
            throw new NullPointerException("request queue can`t be null");
        rq.add(stringRequest);
    }

    /**
     * Collects every address of interfaces that are up and not loopback, adding each at the front
     * so the last one found is tried first. It returns the first address without a colon, that is
     * IPv4, so "fe80::1" is skipped. It returns "" when there is none or the interfaces cannot be
     * read.
     */
    private static String getLocalIp() {
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            LinkedList<InetAddress> inetAddresses = new LinkedList<>();
            while (enumeration.hasMoreElements()) {
                NetworkInterface networkInterface = enumeration.nextElement();
                if (networkInterface.isUp() && !networkInterface.isLoopback()) {
                    Enumeration<InetAddress> enumIP = networkInterface.getInetAddresses();
                    while (enumIP.hasMoreElements()) {
                        inetAddresses.addFirst(enumIP.nextElement());
                    }
                }
            }
            for (InetAddress inetAddress : inetAddresses) {
                if (!inetAddress.isLoopbackAddress()) {
                    String hostAddress = inetAddress.getHostAddress();
                    final boolean isIPV4 = hostAddress.indexOf(':') < 0;
                    if (isIPV4)
                        return hostAddress;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        //null var replace to ""
        return "";
    }
}
