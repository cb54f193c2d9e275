/*
 * Activity that hosts one bridged web page. It reads a QuickBean from the saved state or the
 * launching intent, places a QuickFragment showing that page, and forwards lifecycle, back,
 * permission and activity results to the fragment's WebloaderControl. Permission results resume
 * the action the page asked for, such as scanning, video or photo capture, location, calling, SMS
 * or recording, and report the outcome through autoCallbackEvent. Capture files go to a temp
 * folder cached in dirPath, and their paths are handed over through Constant.
 */
package com.quick.jsbridge.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.belribex.h5_hybrid_plugin.R;
import com.quick.core.baseapp.baseactivity.FrmBaseActivity;
import com.quick.core.ui.app.AndroidBug5497Workaround;
import com.quick.core.util.app.AppUtil;
import com.quick.core.util.common.DateUtil;
import com.quick.core.util.constant.Constant;
import com.quick.core.util.device.DeviceUtil;
import com.quick.core.util.io.FileSavePath;
import com.quick.jsbridge.api.UtilApi;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.control.WebloaderControl;
import com.quick.jsbridge.eventbus.MessageEvent;
import com.quick.jsbridge.utils.DeviceApiUtils;
import com.quick.jsbridge.utils.LocationUtils;
import com.quick.jsbridge.utils.WindowUtls;
import com.quick.jsbridge.view.scancode.ui.activity.ScanCaptureActivity;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class QuickWebLoader extends FrmBaseActivity {

	/**
	 * Saved into the instance state so a recreated activity reopens the same page.
	 */
	public QuickBean bean;

	/**
	 * Set by addFragment during onCreate, before the lifecycle and permission handlers below use
	 * it.
	 */
	public QuickFragment fragment;
	private LinearLayout parentll;
	/**
	 * Temp capture folder, filled lazily by getDirPath.
	 */
	private String dirPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// From API 21 a WebView must opt in before any WebView is created, or draw() renders only
		// the visible part; ScreenShotUtil.getLongBitmap needs the whole document.
		if (Build.VERSION.SDK_INT >= 21)
			WebView.enableSlowWholeDocumentDraw();
		WindowUtls.setTop(this);
		pageControl.getNbBar().hide();
		// The bean must be known before addFragment, which passes it to a new fragment.
		initQuickBean(savedInstanceState);
		setLayout(R.layout.quick_activity);
		parentll = findViewById(R.id.parent_ll);
		addFragment(R.id.frgContent);

		AndroidBug5497Workaround.assistActivity(this);
	}

	@Override
	public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
		super.onMultiWindowModeChanged(isInMultiWindowMode);
		// Entering or leaving multi-window mode closes the page.
		finish();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) parentll.getLayoutParams();
		// Pushes the content below the status bar, recomputed on every focus change.
		fl.topMargin = DeviceUtil.getStatusBarHeight(this);
		parentll.setLayoutParams(fl);
	}

	public void initQuickBean(Bundle savedInstanceState) {
		// Saved state wins over the intent, so after recreation the saved page is restored even if
		// the intent carries a different bean.
		if (savedInstanceState != null && savedInstanceState.containsKey("bean")) {
			this.bean = (QuickBean) savedInstanceState.getSerializable("bean");
		} else if (this.getIntent().hasExtra("bean")) {
			this.bean = (QuickBean) this.getIntent().getSerializableExtra("bean");
		}
		// With neither source the page cannot load, so the activity shows an error toast and
		// finishes.
		if (this.bean == null) {
			toast(this.getString(R.string.status_data_error));
			finish();
		}
	}

	public void addFragment(int id) {
		// A recreated activity keeps the fragment that the fragment manager restored.
		Fragment restored = this.getSupportFragmentManager().findFragmentById(id);
		if (restored instanceof QuickFragment) {
			this.fragment = (QuickFragment) restored;
			return;
		}
		this.fragment = QuickFragment.newInstance(this.bean);
		// commitAllowingStateLoss lets the add go through even after state has been saved, at the
		// cost of that change being lost on a later restore.
		this.getSupportFragmentManager().beginTransaction().add(id, this.fragment).commitAllowingStateLoss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// pauseTimers pauses JavaScript timers for every WebView in the process, so onResume must
		// resume them.
		fragment.getQuickWebView().pauseTimers();
		// When finishing, loading about:blank unloads the page, and an empty FrameLayout replaces
		// the old layout.
		if (isFinishing()) {
			fragment.getQuickWebView().loadUrl("about:blank");
			setContentView(new FrameLayout(this));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		fragment.getQuickWebView().resumeTimers();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only a non-null bean is saved; initQuickBean and onRestoreInstanceState both read this
		// "bean" key.
		if (bean != null) {
			outState.putSerializable("bean", bean);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState.containsKey("bean")) {
			bean = (QuickBean) savedInstanceState.getSerializable("bean");
		}
	}

	@Override
	public void onBackPressed() {
		WebloaderControl webloaderControl = fragment.getWebloaderControl();
		if (webloaderControl != null) {
			// A page that registered OnClickBack is told first. Unless the control's state then
			// equals state_sys_dispop, the previous page loads and the state resets to normal.
			// Without a registration the previous page loads directly.
			if (webloaderControl.autoCallbackEvent.isRegist("OnClickBack")) {
				webloaderControl.autoCallbackEvent.onClickBack();
				if (webloaderControl.state != webloaderControl.state_sys_dispop) {
					webloaderControl.loadLastPage(false);
					webloaderControl.state = webloaderControl.state_normal;
				}
			} else {
				webloaderControl.loadLastPage(false);
			}
		} else {
			// Without a loader control, back falls through to the base activity's navigation-bar
			// handling.
			super.onNbBack();
		}
	}

	public static void go(final Context context, QuickBean bean) {
		Intent intent = new Intent(context, QuickWebLoader.class);
		intent.putExtra("bean", bean);
		context.startActivity(intent);
	}

	public static void go(final Context context, final String url) {
		// A bare URL is wrapped in a new QuickBean and opened like any other page.
		QuickBean bean = new QuickBean(url);
		QuickWebLoader.go(context, bean);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Camera permission serves three actions, chosen by Constant.permisionFlag: 1 opens the
		// code scanner, 2 records video, and any other value takes a photo.
		if (requestCode == WebloaderControl.PERMISSION_CAMERA_REQUEST_CODE) {
			// Only grantResults[0] is read. An empty array, as when the request is cancelled,
			// counts as denied.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Log.d("UtilApi", "拍照权限允许");
				if (Constant.permisionFlag == 1) {
					Intent intent = new Intent(QuickWebLoader.this, ScanCaptureActivity.class);
					if (fragment != null) {
						// Starting through the fragment routes the scan result to the fragment
						// under request code 17.
						fragment.startActivityForResult(intent, 17);
					} else {
						startActivityForResult(intent, 17);
					}
				} else if (Constant.permisionFlag == 2) {
					String videoTmpPath = getVideoTmpPath();
					String pkgName = AppUtil.getAppId(QuickWebLoader.this);
					// The output path is kept in Constant so the capture result handling can find
					// the file.
					Constant.videoPath = videoTmpPath;

					Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
					// Quality 0 asks for low quality; the length cap comes from
					// UtilApi.videoDuration.
					intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, UtilApi.videoDuration);
					// From API 24 file URIs cannot be passed to other apps, so the camera app gets
					// a FileProvider content URI with write permission granted. Older versions
					// take a plain file URI.
					if (Build.VERSION.SDK_INT >= 24) {
						intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(QuickWebLoader.this,
								pkgName + ".fileProvider.install", new File(videoTmpPath)));
						intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					} else {
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(videoTmpPath)));
					}
					fragment.startActivityForResult(intent, WebloaderControl.VIDEO_REQUEST_CODE);
				} else {
					String photoTmpPath = getPhotoTmpPath();
					Constant.cameraPath = photoTmpPath;
					String pkgName = AppUtil.getAppId(QuickWebLoader.this);

					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra("orientation", 0);
					if (Build.VERSION.SDK_INT >= 24) {
						intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(QuickWebLoader.this,
								pkgName + ".fileProvider.install", new File(photoTmpPath)));
						intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					} else {
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoTmpPath)));
					}
					// Photo results return to the fragment under request code 0x2001.
					fragment.startActivityForResult(intent, 0x2001);
				}
			} else {
				Log.d("UtilApi", "拍照权限被拒绝");
			}
		} else if (requestCode == WebloaderControl.PERMISSION_LOCATION_REQUEST_CODE
				|| requestCode == WebloaderControl.PERMISSION_PHONE_REQUEST_CODE
				|| requestCode == WebloaderControl.PERMISSION_STORAGE_REQUEST_CODE
				|| requestCode == WebloaderControl.PERMISSION_CAMERA_ONLY_REQUEST_CODE) {
			// These four request codes share one answer: the page learns only whether the first
			// permission was granted.
			WebloaderControl webloaderControl = fragment.getWebloaderControl();
			boolean hasAllPermission = true;
			//判断请求过的权限是否拥有
			if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				Log.d("UtilApi", "权限允许");
			} else {
				hasAllPermission = false;
			}
			webloaderControl.autoCallbackEvent.onRequestPermission(hasAllPermission);
		} else if (requestCode == WebloaderControl.PERMISSION_LOCATION_RUNTIME) {
			if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				Log.d("UtilApi", "权限允许");
				// A granted location permission starts the position request at once. A refusal
				// answers the page with a fixed message instead.
				LocationUtils.genLocation(fragment);
			} else {
				final Map<String, Object> result = new HashMap<String, Object>();
				result.put("result", "没有定位权限,拒绝后需手动开启");
				fragment.getWebloaderControl().autoCallbackEvent.onGeoLocation(result);
			}
		} else if (requestCode == WebloaderControl.PERMISSION_CALL_PHONE) {
			if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				// Dials the number held in DeviceApiUtils' static field, then reports success to
				// the page.
				DeviceApiUtils.callPhone(fragment);
				fragment.getWebloaderControl().autoCallbackEvent.onCallPhone(true);

			} else {
				fragment.getWebloaderControl().autoCallbackEvent.onCallPhone(false);
			}
		} else if (requestCode == WebloaderControl.PERMISSION_SEND_SMS) {
			if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				// Sends the number and text held in DeviceApiUtils' static fields, then reports
				// success to the page.
				DeviceApiUtils.sendSms(fragment);
				fragment.getWebloaderControl().autoCallbackEvent.onSendSms(true);

			} else {
				fragment.getWebloaderControl().autoCallbackEvent.onSendSms(false);
			}
		} else if (requestCode == 12001) {
			if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				// A granted recording permission is announced on the default EventBus with an
				// empty MessageEvent.
				EventBus.getDefault().post(new MessageEvent());
			} else {
				Toast.makeText(this, "没有录音权限，请手动开启", Toast.LENGTH_SHORT).show();
			}
		}


	}

	@Override
	protected void onActivityResult(int req, int res, Intent data) {
		super.onActivityResult(req, res, data);
		//audio 返回值
		Log.d("UtilApi", "audio 回调");

		// Only the audio recorder's result is answered here; other request codes get no page
		// callback from this activity.
		WebloaderControl webloaderControl = fragment.getWebloaderControl();
		if (req == WebloaderControl.AUDIO_ACTIVITY_RESULT_CODE) {
			// A result without data sends nothing at all to the page.
			if (null == data) {
				return;
			}
			boolean isrecord = data.getBooleanExtra("record", false);
			final Map<String, Object> result = new HashMap<String, Object>();
			// A recording yields "filePath" and "duration"; otherwise the page gets a "result"
			// text saying nothing was recorded.
			if (isrecord) {
				result.put("filePath", data.getStringExtra("audioPath"));
				result.put("duration", data.getStringExtra("duration"));
			} else {
				result.put("result", "未录音");
			}
			webloaderControl.autoCallbackEvent.OnAudioRecordResult(result);
		}
	}

	/**
	 * Timestamp-named photo file in the temp folder, which is created if missing. It reads dirPath
	 * after getDirPath has filled it, as getVideoTmpPath does.
	 */
	private String getPhotoTmpPath() {
		String filename = DateUtil.convertDate(new Date(), "yyyyMMddHHmss");
		filename += "s.jpg";
		File file = new File(getDirPath());
		if (!file.exists()) {
			file.mkdirs();
		}
		return dirPath + filename;
	}

	private String getVideoTmpPath() {
		String filename = DateUtil.convertDate(new Date(), "yyyyMMddHHmss");
		filename += "s.mp4";
		File file = new File(getDirPath());
		if (!file.exists()) {
			file.mkdirs();
		}
		return dirPath + filename;
	}


	/**
	 * Resolves the temp folder once and caches it in dirPath for later calls.
	 */
	public String getDirPath() {
		if (TextUtils.isEmpty(dirPath)) {
			dirPath = FileSavePath.getTempFolder(getContext());
		}
		return dirPath;
	}
}
