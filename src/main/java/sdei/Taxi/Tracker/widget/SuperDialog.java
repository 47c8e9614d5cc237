/*
 * Upgrade prompt Activity. It saves the upgrade status using the settings appVersion, then shows
 * Yes and No buttons. Both buttons clear the profile's first-time upgrade flag and finish. Yes
 * also waits four seconds, then downloads from the URL held in appVersion to
 * download/TaxiTracker.apk in external storage on a worker thread. It opens the system installer
 * only if the copy completed.
 */
package sdei.Taxi.Tracker.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.util.Util;

public class SuperDialog extends Activity implements View.OnClickListener {

	private Button mYesBtn;
	private Button mNoBtn;
	private TextView mMessageText;
	SharedPreferences mPreferences;
	SharedPreferences.Editor medit;
	private Window wind;

	private TaxiTrackerProfile mProfile;
	/**
	 * Reset to false at the start of each download and set true only after the whole body is
	 * written; it gates InstallApplication.
	 */
	private volatile boolean mDownloadOk;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.wind = getWindow();
		this.wind.addFlags(4194304);
		this.wind.addFlags(524288);
		this.wind.addFlags(2097152);
		getWindow().addFlags(128);
		// requestWindowFeature has to be called before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.upgrade_alert_layout);
		mProfile = TaxiTrackerProfile.getInstance();
		mMessageText = (TextView) findViewById(R.id.MessageText);
		mYesBtn = (Button) findViewById(R.id.YesBtn);
		mNoBtn = (Button) findViewById(R.id.NoBtn);

		EditText mEdit = (EditText) findViewById(R.id.send_message);
		mEdit.setVisibility(View.GONE);

		// Saved when the prompt opens, so it is recorded even if the user chooses No.
		Util.saveUpgradeStatusPreference(TaxiTrackerProfile.getInstance().getContext(),
				mProfile.getSettings().appVersion);
		mMessageText
				.setText(getResources().getString(R.string.upgrade_newversion));
		mYesBtn.setOnClickListener(this);
		mNoBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View mView) {
		switch (mView.getId()) {

		case R.id.YesBtn:
			mProfile.setUpgradeFirstTime(false);
			Handler handler = new Handler();
			// The Handler belongs to the main thread, so the delayed Runnable runs there and
			// starts a separate thread to keep network I/O off the main thread.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					new Thread(new Runnable() {
						@Override
						public void run() {
							DownloadOnSDcard();
							if (mDownloadOk) {
								InstallApplication();
							}
						}
					}).start();
				}
			}, 4000);
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.downloading),
					Toast.LENGTH_SHORT).show();
			// The Activity finishes at once while the delayed download continues in the
			// background.
			finish();
			break;
		case R.id.NoBtn:
			mProfile.setUpgradeFirstTime(false);
			finish();
			break;
		}

	}

	/**
	 * Opens the file path written by DownloadOnSDcard with the APK MIME type, so the system
	 * package installer handles it; both path strings must stay in step.
	 */
	public void InstallApplication() {
		String PackageName = "package:sdei.Taxi.Tracker".toString();
		Uri packageURI = Uri.parse(PackageName.toString());
		Intent intent = new Intent(Intent.ACTION_VIEW, packageURI);
		intent.setDataAndType(Uri.fromFile(new File(Environment
				.getExternalStorageDirectory() + "/download/" + "TaxiTracker.apk")),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	public void DownloadOnSDcard() {
		mDownloadOk = false;
		HttpURLConnection c = null;
		FileOutputStream fos = null;
		InputStream is = null;
		try {

			// appVersion is used as the download URL; a malformed value raises
			// MalformedURLException, an IOException caught below.
			URL url = new URL(mProfile.getSettings().appVersion);
			c = (HttpURLConnection) url.openConnection();
			c.setRequestMethod("GET");
			c.connect();

			// Shown after connect regardless of the HTTP status code.
			showToast("HttpURLConnection complete.", Toast.LENGTH_SHORT);

			String PATH = Environment.getExternalStorageDirectory() + "/download/";
			File file = new File(PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			File outputFile = new File(file, "TaxiTracker.apk");
			// Replaces any earlier TaxiTracker.apk at that path.
			fos = new FileOutputStream(outputFile);
			is = c.getInputStream();
			byte[] buffer = new byte[1024];
			int len1 = 0;
			while ((len1 = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len1);
			}
			// Streams are closed before the success flag is set, so a close failure counts as a
			// failed download.
			fos.close();
			is.close();
			mDownloadOk = true;
			showToast(getResources().getString(R.string.successful_download),
					Toast.LENGTH_SHORT);
		} catch (IOException e) {
			// mDownloadOk stays false here, so installation is skipped and the exception text is
			// appended to the error toast.
			showToast(getResources().getString(R.string.error) + e.toString(),
					Toast.LENGTH_LONG);
		} finally {
			closeQuietly(fos);
			closeQuietly(is);
			if (c != null) {
				c.disconnect();
			}
		}
	}

	/**
	 * Used in finally so cleanup never masks the original outcome; close errors are ignored.
	 */
	private void closeQuietly(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * Posts to the main looper because the download thread has no Looper of its own to show a
	 * Toast.
	 */
	private void showToast(final String text, final int duration) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), text, duration).show();
			}
		});
	}

}
