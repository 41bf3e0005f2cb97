/*
 * Tracks one file download for DownloadManager. While bytes arrive it writes a percentage into the
 * shared mDLProgressMap. When the transfer succeeds, fails or is cancelled it removes the URL from
 * the manager's mMap, so that URL is no longer listed there. Subclasses can read the protected
 * fields it keeps.
 */
package com.elbelix;

import android.widget.Toast;

import com.cydemex.flashlockscreen.theme.lol.R;
import com.dotools.utils.Utilities;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.elbelix.utils.DownloadManager;

import java.io.File;

public class BaseRequestCallBack extends RequestCallBack<File> {

    protected String elementId;
    protected String version;
    protected String themePkg;
    protected String type;
    
    protected int progress;
    protected String mApkPath;
    
    private String downloadUrl;    
    
    /**
     * Only the URL is set here, so type and themePkg stay null and progress is stored under the
     * key "null_null".
     */
    public BaseRequestCallBack(String downLoadUrl) {
        downloadUrl = downLoadUrl;
    }
    
    public BaseRequestCallBack(String url, String apkPath, String pkgName, String id, String version, String type) {
        this.downloadUrl = url;
        this.elementId = id;
        this.version = version;
        themePkg = pkgName;
        this.type = type;
        mApkPath = apkPath;
    }
    
    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        super.onLoading(total, current, isUploading);     
        // Integer percent computed in long arithmetic, e.g. 500 of 2000 bytes gives 25; an unknown
        // or zero total gives 0 instead of dividing by zero.
        progress = total > 0 ? (int) (current * 100 / total) : 0;
        
        // The key is type, an underscore, then the package, e.g. "theme_a.b"; each call overwrites
        // the previous value for that key.
        DownloadManager.mDLProgressMap.put(type + "_" +themePkg, progress);
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {      
        if (DownloadManager.getInstance().mMap.containsKey(downloadUrl)) {
            DownloadManager.getInstance().mMap.remove(downloadUrl);
        }
        if (DownloadManager.mDLProgressMap.containsKey(type + "_" +themePkg)) {
            DownloadManager.mDLProgressMap.remove(type + "_" +themePkg);
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        if (DownloadManager.getInstance().mMap.containsKey(downloadUrl)) {
            DownloadManager.getInstance().mMap.remove(downloadUrl);
        }
        Toast.makeText(Utilities.getApplicationContext(), Utilities.getApplicationContext().getString(R.string.theme_dl_error), 
                Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void onCancelled() {
        super.onCancelled();
        if (DownloadManager.getInstance().mMap.containsKey(downloadUrl)) {
            DownloadManager.getInstance().mMap.remove(downloadUrl);
        }
    }

    @Override
    public void onStart() {
        // Sets the library's callback rate to 50 before loading starts.
        setRate(50);
    }    
}
