package com.obdarex.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * This class includes a WebView and simply loads a webpage
 */
public class MultiplayerActivity extends Activity {
	private WebView webView;
	private ProgressDialog progressDialog;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When offline, setup stops here and the dialog's OK button closes the activity.
		if (!isOnline())
			return;

		// load layout
		setContentView(R.layout.multiplayer);

		// find the view
		webView = (WebView) findViewById(R.id.webview);
		// enable javascript for the site
		webView.getSettings().setJavaScriptEnabled(true);

		// enable zooming to fit the screen
		webView.getSettings().setLoadWithOverviewMode(true);
		// Together with overview mode, the page is laid out wide and zoomed out to fit the screen
		// width.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
		
		
		// hide zoom buttons and enlarge text on API 15 and above
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
			webView.getSettings().setDisplayZoomControls(false);
			// Text is drawn at 120% of its normal size.
			webView.getSettings().setTextZoom(120);
		
		}
		

		// Initialize the progressbar
		progressDialog = new ProgressDialog(this);
		// Shown at each page start and hidden when the page finishes; it cannot be dismissed by
		// the user.
		progressDialog.setTitle("Loading...");
		progressDialog.setMessage(" Please wait ");
		progressDialog.setCancelable(false);

		// load the multiplayer website
		webView.loadUrl("https://multiplayer.example/");

		// keep link navigation inside this WebView instead of a browser app
		webView.setWebViewClient(new MyWebViewClient());

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		// disconnect from the game and display a terminating dialog
		webView.loadUrl("javascript:SOCKET.disconnect()");
		// Replaces the reference to the loading dialog with a new terminating dialog.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("Terminating...");
		progressDialog.setMessage(" Please wait ");
		progressDialog.setCancelable(false);

		progressDialog.show();

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							progressDialog.dismiss();
							// close the activity
							MultiplayerActivity.super.onBackPressed();
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();

	}

	private class MyWebViewClient extends WebViewClient {

		// show the progress dialog
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressDialog.show();
		}

		// hide it when done
		@Override
		public void onPageFinished(WebView view, String url) {
			progressDialog.hide();
		}

		// whenever an error occurs
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Toast.makeText(MultiplayerActivity.this, "Error " + errorCode,
					Toast.LENGTH_LONG).show();
		}

		// whenever user clicks links
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false keeps every link inside this WebView.
			return false; // let the WebView load the url itself
		}
	}

	/**
	 * Returns true only when an active network is connected. Otherwise it shows a non-cancelable
	 * dialog and returns false.
	 */
	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("No connection!");
		builder.setMessage("Multiplayer mode requires internet connection. Please connect and try again!");
		builder.setCancelable(false);
		builder.setPositiveButton(" OK ", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Closes through the superclass, skipping the disconnect in this class's
				// onBackPressed.
				MultiplayerActivity.super.onBackPressed();
			}
		});
		builder.create().show();
		
		
		return false;
	}

}//end of class
