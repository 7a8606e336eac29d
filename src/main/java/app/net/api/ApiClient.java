/*
 * Sends form-encoded POST requests through one shared Volley queue and turns each reply into a
 * BaseResp passed to a ResultCallback. init must run once with a Context before any post, because
 * post and EventReporter both add requests to the queue it creates. Each request carries an
 * authInfo header built from the current user and device data, then encrypted and Base64-encoded.
 * Replies with code 10000 go to onSuccess. Any other code, a body that does not parse and a
 * transport error all go to onFailure, and the last two carry code 999.
 */
package app.net.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import base.device.util.DeviceUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.valtetor.cloud.game.mvp.model.UserManager;
import com.valtetor.cloud.game.mvp.model.entity.BaseResp;
import com.valtetor.cloud.game.mvp.model.entity.UserInfo;

import lib.util.core.helper.Logger;
import lib.util.core.helper.StringUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    /**
     * Shared instance, created lazily by getInstance; it has no queue until init is called on it.
     */
    public static ApiClient instance;
    /**
     * Null until init runs; post throws NullPointerException while it is null.
     */
    public RequestQueue requestQueue;

    public void init(Context context) {
        // Builds the queue from an HTTP stack and a disk cache in the app cache dir's "volley"
        // folder, then starts its dispatcher threads so that added requests get processed.
        BasicNetwork network = new BasicNetwork(new HurlStack());
        File cacheDir = new File(context.getCacheDir(), "volley");
        RequestQueue requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), network);
        requestQueue.start();
        this.requestQueue = requestQueue;
    }

    /**
     * Returns the same instance on every call after the first.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public <T> void post(String url, final Class<T> responseType, final ResultCallback<T> callback, final String... bodyContent) {
        // 合并重复的斜杠，保留协议后的 "//"
        final String requestUrl = url.replaceAll("//", "/").replaceFirst(":/", "://");
        Logger.d("--api post " + requestUrl); //post before
        final Map<String, String> map;
        if (bodyContent != null && bodyContent.length > 0) {
            map = new HashMap<String, String>();
            // Steps by two and drops pairs whose value is null, so "uid", "7", "name", null yields
            // only uid=7.
            for (int i = 0; i < bodyContent.length; i = i + 2) {
                if (null != bodyContent[i + 1]) {
                    map.put(bodyContent[i], bodyContent[i + 1]);
                }
            }
            Logger.d("\t--api--> body: " + map.toString());
        } else {
            map = null;
        }
        //body 要放在构造函数里面
        Utf8StringRequest stringRequest = new Utf8StringRequest(Request.Method.POST, requestUrl, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.d("--api resp " + requestUrl + " <-- " + response);
                BaseResp<T> successResp;
                try {
                    // ResponseType fills in BaseResp's type argument with responseType, so result
                    // is parsed as T; a parse error leaves successResp null.
                    successResp = (BaseResp<T>) JSON.parseObject(response, new ResponseType(this, responseType));
                } catch (com.alibaba.fastjson.JSONException e) {
                    successResp = null;
                }
                // An empty body or one that does not parse is a failure, with the transport
                // errors' code 999.
                if (successResp == null) {
                    successResp = new BaseResp<>();
                    successResp.setCode(999);
                    successResp.setMsg("unreadable response: " + response);
                }
                // Only code 10000 counts as success.
                if (successResp.getCode() == 10000) {
                    callback.onSuccess(successResp);
                } else {
                    // The raw cast lets the typed response be passed to onFailure, which takes
                    // BaseResp<Object>.
                    callback.onFailure((BaseResp) successResp);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, connection failures, error statuses and a charset ParseError from
                // Utf8StringRequest arrive here, and the VolleyError itself is kept as the result.
                BaseResp<Object> errorResp = new BaseResp<>();
                errorResp.setCode(999);
                errorResp.setMsg(error.toString());
                errorResp.setResult(error);
                callback.onFailure(errorResp);
            }
        }) {
            // Volley asks for headers when it sends the request, so the account and token are read
            // at send time, not when post was called.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>(Collections.<String, String>emptyMap());

                // Stays empty if any step below throws, and authInfo is then sent as an empty
                // string.
                String encodeStr = "";
                JSONObject json = new JSONObject();
                try {
                    String account = UserManager.Holder.INSTANCE.getAccount();
                    String token = UserManager.Holder.INSTANCE.getUserToken();

                    json.put("account", account);
                    json.put("token", token);
                    json.put("customerId", "14");
                    json.put("appChannelId", "gmc");

                    UserInfo userInfo = UserManager.Holder.INSTANCE.userInfo;
                    // When there is no user info, gameId and channelId are sent as 0.
                    json.put("gameId", userInfo == null ? 0 : userInfo.getGameId());
                    json.put("channelId", userInfo == null ? 0 : userInfo.getChannelId());
                    json.put("deviceId", DeviceUtils.getDeviceId());
                    json.put("versionName", StringUtils.getAppVersionName());
                    json.put("versionCode", StringUtils.getAppVersionCode());

                    // 日志中不输出 token
                    JSONObject logJson = new JSONObject(json.toString());
                    // logJson is a reparsed copy, so removing the token here leaves it in json,
                    // which is the object that gets encrypted.
                    logJson.remove("token");
                    Logger.log(Log.WARN, Logger.config.getGlobalTag(), "--api header ---> " + logJson.toString());

                    // Encrypts the full JSON, token included, with a fixed key; NO_WRAP keeps the
                    // Base64 text on a single line, as a header value requires.
                    final byte[] resultBytes = DeviceUtils.encrypt("AUTH_KEY_16_CHAR", json.toString());
                    encodeStr = Base64.encodeToString(resultBytes, Base64.NO_WRAP);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    Logger.e(Log.getStackTraceString(e));
                }
                map.put("authInfo", encodeStr);
                return map;
            }
        };

        //设置 5 秒超时
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1.0f));

        // Checked only after the request is built, so calling post before init throws here.
        if (this.requestQueue == null) {
            throw new NullPointerException("request queue can`t be null");
        }
        this.requestQueue.add(stringRequest);
    }
}
