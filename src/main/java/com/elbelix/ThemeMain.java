/*
 * Activity screen for a single theme package. It shows preview images, the theme name and a
 * description from a ThemeBean, and drives one button through the download, install, apply and
 * used states of the separate lock-screen app. On create it extracts the package's bundled theme
 * assets on a pool thread when no theme zip name is recorded, loads the ThemeBean on a pool thread
 * and then fills the views on the UI thread. Button state lives in four flags:
 * onWindowFocusChanged sets mThemeUsed from a content provider, refreshStatus sets hasInstall and
 * hasDownload from install and file state, downLoadCallBack sets isDownloading, and onClick acts
 * on all of them.
 */
package com.elbelix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydemex.flashlockscreen.theme.lol.R;
import com.dotools.base.PathConstance;
import com.dotools.debug.LOG;
import com.dotools.theme.ThemeConstance;
import com.dotools.theme.ThemeUtils;
import com.dotools.thread.ThreadPool;
import com.dotools.utils.UiUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.elbelix.bean.ThemeBean;
import com.elbelix.common.Constans;
import com.elbelix.common.ThemeReportHelper;
import com.elbelix.utils.BusinessUtils;
import com.elbelix.utils.DownloadManager;
import com.elbelix.utils.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ThemeMain extends Activity implements View.OnClickListener {

	/**
	 * Full path of the lock-screen APK under PathConstance.DOWNLOAD_PATH. It is set in init and
	 * serves as the download target, the file checked for completion and the file handed to the
	 * installer.
	 */
	private String mLockScreenDownPath;

	/**
	 * True when a complete APK exists at mLockScreenDownPath and the installed app cannot be used,
	 * so a click installs it.
	 */
	private boolean hasDownload;

	/**
	 * True only when the lock-screen app is installed and supports themes, so a click applies this
	 * theme.
	 */
	private boolean hasInstall;
	/**
	 * Raised in the callback's onStart and cleared on cancel, success and failure. It blocks a
	 * second download and gates the cancel button.
	 */
	private boolean isDownloading;
	private ThemeBean mThemeBean;
	private LinearLayout mImgsContainer;
	private ProgressBar mpb;
	private TextView mPbText;
	private FrameLayout mPbContainer;
	private Button mCancelBtn;
	private ImageButton mThemeIcon;
	private TextView mDownLockScreen;
	private TextView mThemeBrief;
	private TextView mBrief;
	/**
	 * True while the provider reports this package as the current theme. While it is true,
	 * refreshStatus and the button click do nothing.
	 */
	private boolean mThemeUsed;
	private RelativeLayout mThemeTitle;
	private View mLine;
	private ImageView mThemeUseImg;
	private TextView mTitleTv;
	private TextView mDlTips;
	private ViewGroup mRoot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_main_layout);

		mImgsContainer = findViewById(R.id.theme_imgs_container);

		mpb = findViewById(R.id.theme_pb);
		mPbText = findViewById(R.id.theme_pb_text);
		mCancelBtn = findViewById(R.id.theme_bt_cancel);
		mPbContainer = findViewById(R.id.theme_pb_container);
		mThemeIcon = findViewById(R.id.theme_title_icon);
		mDownLockScreen = findViewById(R.id.theme_download_lockscreen);
		mTitleTv = findViewById(R.id.theme_title_text);
		mThemeBrief = findViewById(R.id.theme_brief_detail);
		mBrief = findViewById(R.id.theme_brief);
		mRoot = findViewById(R.id.root);
		mDlTips = findViewById(R.id.theme_download_lockscreen);
		mThemeTitle = findViewById(R.id.theme_title);
		mThemeUseImg = findViewById(R.id.used_img);
		mLine = findViewById(R.id.theme_line);

		mCancelBtn.setOnClickListener(this);
		mPbContainer.setOnClickListener(this);
		mThemeIcon.setOnClickListener(this);
		mDownLockScreen.setOnClickListener(this);

		// Called after the views are found because parseXml's UI step writes to them.
		init();
		LOG.logE(BusinessUtils.getInitJson(this));

	}

	private void init() {

		final String packageName = getPackageName();// 包名
		mLockScreenDownPath = PathConstance.DOWNLOAD_PATH + File.separator
				+ "flashlockscreen.apk";
		LOG.logD(mLockScreenDownPath);

		// Extraction runs only when ThemeUtils has no zip file name recorded for this package. It
		// copies the assets into a temp folder, extracts theme data from there, makes sure the zip
		// folder exists, and then deletes the temp folder.
		if (TextUtils
				.isEmpty(ThemeUtils.getThemeZipFileName(packageName))) {
			ThreadPool.runOnPool(new Runnable() {

				@Override
				public void run() {
					String themePath = PathConstance.TEMP_PATH + packageName;
					String assetsThemePath = themePath + File.separator + "assets";
					FileUtils.copyAssetsFile(
							getApplicationContext(), assetsThemePath);
					ThemeUtils.themeExtreData(PathConstance.TEMP_PATH
							+ packageName, getPackageName(), "");

					if (!new File(ThemeConstance.THEME_ZIP_PATH).exists()) {
						new File(ThemeConstance.THEME_ZIP_PATH).mkdirs();
					}

					com.dotools.utils.FileUtils.delete(themePath);	
				
				}
			});
		}
		parseXml();
		// Launch and first-launch reports are posted to the UI thread 2000 ms later.
		ThreadPool.postOnUiDelayed(new Runnable() {

			@Override
			public void run() {
				ThemeReportHelper.reportLaunch();
				ThemeReportHelper.reportFirstLaunch();
			}
		}, 2000);
	}

	private void parseXml() {
		ThreadPool.runOnPool(new Runnable() {

			@Override
			public void run() {
				try {
					// If loading fails, mThemeBean stays null. refreshStatus still runs,
					// displayPreViews shows placeholders, and the text lookups below throw into
					// the catch, which leaves the texts unset.
					mThemeBean = BusinessUtils.getThemeBean();
				} catch (Exception e) {
					LOG.logE("" + e.getCause());
					LOG.logE(e.getMessage());
				}
				
				ThreadPool.runOnUi(new Runnable() {
					
					@Override
					public void run() {
						refreshStatus();
				        displayPreViews();
						mBrief.setText(getResources().getString(R.string.theme_brief));
						try {
							// A "zh" locale selects the KEY_CN entries; every other language
							// selects KEY_EN.
							if(getResources().getConfiguration().locale.getLanguage().equals("zh")){
								mThemeBrief.setText(mThemeBean.themeDesc.get(Constans.KEY_CN));
								mTitleTv.setText(mThemeBean.themeNames.get(Constans.KEY_CN)) ;
							}else{
								mThemeBrief.setText(mThemeBean.themeDesc.get(Constans.KEY_EN));
								mTitleTv.setText(mThemeBean.themeNames.get(Constans.KEY_EN)) ;
							}	
						} catch (Exception e) {
							LOG.logE("themebean parse error");
						}
					}
				});	
			}
		});	
	}

	private void refreshStatus() {
		// Installed and supporting themes gives "use". Installed but too old, or not installed,
		// gives "install" when a complete APK exists and "download" otherwise. For example, not
		// installed with a finished file sets hasDownload true and hasInstall false.
		if (!mThemeUsed) {
			if (BusinessUtils.hasAPKInstall(Constans.THEME_LOCKSCREEN_PKG)) {

				if (BusinessUtils.isSupportTheme()) {
					mpb.setBackgroundResource(R.drawable.theme_detail_pb_use);
					mPbText.setText(getResources().getString(
							R.string.theme_use));
					// Once the installed version supports themes, the cached APK is no longer
					// needed.
					File f = new File(mLockScreenDownPath);
					if (f.exists() && f.isFile()) {
						f.delete();
					}
					hasDownload = false;
					hasInstall = true;
				} else {
					if (BusinessUtils.hasDownloadCmpl(mLockScreenDownPath)) {
						mpb.setBackgroundResource(R.drawable.theme_pb_bg);
						mPbText.setText(getResources().getString(
								R.string.theme_intall));
						hasDownload = true;
						hasInstall = false;
					} else {
						hasInstall = false;
						hasDownload = false;
						mPbText.setText(getResources().getString(
								R.string.theme_download));
					}

				}
			} else {
				if (BusinessUtils.hasDownloadCmpl(mLockScreenDownPath)) {
					mpb.setBackgroundResource(R.drawable.theme_pb_bg);
					mPbText.setText(getResources().getString(
							R.string.theme_intall));
					hasInstall = false;
					hasDownload = true;
				} else {
					hasInstall = false;
					hasDownload = false;
					mPbText.setText(getResources().getString(
							R.string.theme_download));
				}
			}
			// Every refresh of an unused theme hides the cancel button.
			if (mCancelBtn.getVisibility() == View.VISIBLE) {
				mCancelBtn.setVisibility(View.INVISIBLE);
			}
		}

	}

	private void displayPreViews() {
		// The container is cleared first so that repeated calls do not add images twice.
		mImgsContainer.removeAllViews();
		
		if (mThemeBean != null && mThemeBean.previews != null && mThemeBean.previews.size() != 0) {
			for (int i = 0; i < mThemeBean.previews.size(); i++) {
				ImageView iv = new ImageView(this);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						getResources().getDimensionPixelOffset(
								R.dimen.theme_detail_img_width),
						getResources().getDimensionPixelOffset(
								R.dimen.theme_detail_img_height));
				// Every image except the last gets a 17 dp right margin, so three previews leave
				// two gaps.
				if (i != mThemeBean.previews.size() - 1) {
					layoutParams.rightMargin = UiUtils.dipToPx(17);
				}
				iv.setLayoutParams(layoutParams);
				Bitmap bitmap;

				// Preview entries are opened as asset paths. One that fails to open is logged and
				// skipped, so fewer images than listed may appear.
				try (InputStream is = getAssets().open(mThemeBean.previews.get(i))) {
					bitmap = BitmapFactory.decodeStream(is);
					iv.setImageBitmap(bitmap);
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					mImgsContainer.addView(iv);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}else {
			// With no bean or no previews, three placeholder tiles with failure artwork are shown
			// instead.
			for(int i=0; i<3; i++){
				ImageView iv = new ImageView(this);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						getResources().getDimensionPixelOffset(
								R.dimen.theme_detail_img_width),
						getResources().getDimensionPixelOffset(
								R.dimen.theme_detail_img_height));
				if (i!=2) {
					layoutParams.rightMargin = UiUtils.dipToPx(17);
				}
				iv.setLayoutParams(layoutParams);
				iv.setImageResource(R.drawable.theme_failure_img);
				iv.setBackgroundResource(R.drawable.theme_failure_bg);
				mImgsContainer.addView(iv);
			}
			
			
		}
		// These sections are made visible only after the previews are in place.
		mDlTips.setVisibility(View.VISIBLE);
		mPbContainer.setVisibility(View.VISIBLE);
		mLine.setVisibility(View.VISIBLE);
		mThemeTitle.setVisibility(View.VISIBLE);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// The MIME type returned by this provider URI is read as the package name of the theme
		// currently in use, and it is compared with this app's own package.
		String themePkg = getContentResolver()
				.getType(Uri.parse("content://com.dotools.flashlockscreen/used_theme"));
		if (themePkg != null && !"".equals(themePkg) && getPackageName().equals(themePkg)) {
			mThemeUseImg.setVisibility(View.VISIBLE);
			mpb.setBackgroundResource(R.drawable.theme_pb_use_normal);
			mPbText.setText(getResources().getString(
					R.string.theme_used));
			mThemeUsed = true;
		} else {
			mThemeUseImg.setVisibility(View.GONE);
			mThemeUsed = false;
		}

		// A null bean means parseXml has not finished; its UI step will call refreshStatus itself.
		if (mThemeBean != null) {
			refreshStatus();
		}

	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.theme_pb_container) {
			// Apply wins over install, and install wins over download. A new download starts only
			// when none is running.
			if (!mThemeUsed) {
				if (hasInstall) {
					ThemeReportHelper.reportApply();
					BusinessUtils.useTheme(getPackageName(), mRoot);
				} else if (hasDownload) {
					BusinessUtils.installApk(getApplicationContext(),
							mLockScreenDownPath);
				} else {
					if (!isDownloading) {
						ThemeReportHelper.reportDlClick();
						DownloadManager.getInstance().download(
								BusinessUtils.getLockScreenDlUrl(mThemeBean),
								mLockScreenDownPath, true, false,
								downLoadCallBack);

						// The cancel button is shown only for URLs that do not contain
						// DownloadManager.GOOGLEPLAY.
						if (!BusinessUtils.getLockScreenDlUrl(mThemeBean)
								.contains(DownloadManager.GOOGLEPLAY)) {
							if (mCancelBtn.getVisibility() == View.INVISIBLE) {
								mCancelBtn.setVisibility(View.VISIBLE);
							}
						}
					}

				}
			}

		} else if (v.getId() == R.id.theme_bt_cancel) {
			// Cancelling is passed to DownloadManager only while a download is running.
			if (isDownloading) {
				DownloadManager.getInstance().cancel(
						BusinessUtils.getLockScreenDlUrl(mThemeBean));
			}

		} else if (v.getId() == R.id.theme_title_icon) {
			ThemeReportHelper.reportThemeCenter();
			MobclickAgent.onEvent(getApplicationContext(), "c_0_start_c");
			Intent intent = new Intent(ThemeMain.this, ThemeCenter.class);
			startActivity(intent);
		}
	}

	/**
	 * One shared callback for every lock-screen download from this screen. It keeps the progress
	 * bar, the cancel button and the flags in step with the download.
	 */
	RequestCallBack downLoadCallBack = new BaseRequestCallBack(
			BusinessUtils.getLockScreenDlUrl(mThemeBean)) {

		@Override
		public void onCancelled() {
			super.onCancelled();
			isDownloading = false;
			if (mCancelBtn.getVisibility() == View.VISIBLE) {
				mCancelBtn.setVisibility(View.INVISIBLE);
			}
			mpb.setBackgroundResource(R.drawable.theme_pb_bg);

		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			// The percentage is current * 100 / total, so 512 of 2048 bytes gives 25. A total of 0
			// gives 0, which avoids division by zero.
			mpb.setProgress(total > 0 ? (int) (current * 100 / total) : 0);
			// When the bytes received equal the total, the bar resets to 0 and the cancel button
			// is hidden.
			if (current == total) {
				mpb.setProgress(0);
				mpb.setBackgroundResource(R.drawable.theme_pb_bg);
				if (mCancelBtn.getVisibility() == View.VISIBLE) {
					mCancelBtn.setVisibility(View.INVISIBLE);
				}
			}

			super.onLoading(total, current, isUploading);
		}

		@Override
		public void onStart() {
			ThemeReportHelper.reportStartDownloadLockscreen();
			super.onStart();
			isDownloading = true;
			setRate(20);
			mpb.setBackgroundResource(R.drawable.theme_dl_pb_bg);
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {

			ThemeReportHelper.reportFinish();
			super.onSuccess(responseInfo);
			isDownloading = false;
			// With hasDownload set, a later click installs the APK instead of downloading it
			// again; installation is also started right away here.
			hasDownload = true;

			mpb.setBackgroundResource(R.drawable.theme_pb_bg);
			BusinessUtils
					.installApk(getApplicationContext(), mLockScreenDownPath);

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			// Failure clears the flag so that the next click can retry the download.
			if (isDownloading) {
				isDownloading = false;
			}
			if (mCancelBtn.getVisibility() == View.VISIBLE) {
				mCancelBtn.setVisibility(View.INVISIBLE);
			}
			mpb.setBackgroundResource(R.drawable.theme_pb_bg);
		}

	};


	@Override
	public void onResume() {
		super.onResume();
        MobclickAgent.onPageStart(getPackageName());
        MobclickAgent.onResume(this);
	}
	
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getPackageName());
        MobclickAgent.onPause(this);
    }

}
