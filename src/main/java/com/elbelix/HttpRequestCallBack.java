/*
 * Handles a text response that names a package. It reads "status" and "text" from a JSON body and
 * passes the package to BusinessUtils.openGooglePlay only when status is "ok". A network failure,
 * a null body, a parse error or any other status falls back to loadGooglePlayPage with
 * THEME_LOCKSCREEN_PKG.
 */
package com.elbelix;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dotools.debug.LOG;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.elbelix.common.Constans;
import com.elbelix.utils.BusinessUtils;

public class HttpRequestCallBack extends RequestCallBack<String> {

    public static final String KEY_STATUS = "status";
    public static final String KEY_TEXT = "text";
    public static final String STATUS_OK = "ok";

    @Override
    public void onFailure(HttpException exception, String msg) {
        LOG.logE("error" + msg);
        BusinessUtils.loadGooglePlayPage(Constans.THEME_LOCKSCREEN_PKG);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String resultStr = responseInfo.result;
        if (resultStr != null) {
            // With these defaults, a parse error or a missing field leaves status unequal to "ok",
            // so the fallback branch runs.
            String status = "";
            String pkgName = "";
            try {
                JSONObject object = JSON.parseObject(resultStr);

                // The casts sit inside the try, so a non-string value is caught the same way as
                // bad JSON.
                status = (String) object.get(KEY_STATUS);
                pkgName = (String) object.get(KEY_TEXT);
            } catch (Exception e) {
                LOG.logE("error" + e.getMessage());
            }
            LOG.logE("status " + status);
            LOG.logE("pkgName " + pkgName);
            if (STATUS_OK.equals(status)) {
                BusinessUtils.openGooglePlay(pkgName);
            } else {
                BusinessUtils.loadGooglePlayPage(Constans.THEME_LOCKSCREEN_PKG);
            }
        } else {
            BusinessUtils.loadGooglePlayPage(Constans.THEME_LOCKSCREEN_PKG);
        }
    }
}
