package com.obdarex.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class HelpActivity extends Activity {

	/**
	 * The "content" extra, kept so showMenu can choose its entries.
	 */
	private String content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent i = getIntent();
		setContentView(R.layout.activity_html);
		WebView wv = (WebView) findViewById(R.id.webview);

		content = i.getExtras().getString("content");

		// Values starting with "http" load as URLs; anything else names the asset
		// "6/<content>.html", and the base URL lets its relative links resolve inside that folder.
		if (content.startsWith("http")) {
			wv.loadUrl(content);
		} else {
			wv.loadDataWithBaseURL("file:///android_asset/6/", getData("6/"
					+ content + ".html"), "text/html", "utf-8", null);
			wv.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning true stops the WebView loading the link itself; any other scheme
					// returns false and loads in place.
					if (url != null && url.startsWith("http://")) {
						view.getContext().startActivity(
								new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						return true;
					} else if (url != null && url.startsWith("market://")) {
						try {
							view.getContext().startActivity(
									new Intent(Intent.ACTION_VIEW, Uri
											.parse(url)));
							return true;
						} catch (Exception e) {
							try {
								url = url.replace("market://details?id=",
										"https://play.google.com/store/apps/details?id=");
								view.getContext().startActivity(
										new Intent(Intent.ACTION_VIEW, Uri
												.parse(url)));
								return true;
							} catch (Exception ex) {
								Toast.makeText(
										view.getContext(),
										"Could not open Android market, please install the market app.",
										Toast.LENGTH_LONG).show();
								return true;
							}

						}
					}
					return false;
				}
			});
		}

		AdView adView = (AdView) findViewById(R.id.adView);

		// Only these three lesson pages get the menu button and the reading-lesson title.
		switch (content) {
		case "parliamentary_candidate":
			findViewById(R.id.menu).setVisibility(View.VISIBLE);			
			((TextView)findViewById(R.id.title)).setText("READING LESSON");
			break;
		case "parliamentary_candidate_2":
			findViewById(R.id.menu).setVisibility(View.VISIBLE);			
			((TextView)findViewById(R.id.title)).setText("READING LESSON");
			break;
		case "parliamentary_candidate_3":
			findViewById(R.id.menu).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.title)).setText("READING LESSON");
			break;
		}
	}

	/**
	 * Reads the asset as UTF-8 in 1024-character chunks; on an IOException the result stays empty.
	 */
	public String getData(String filename) {

		String fileContents = "";

		StringWriter writer = new StringWriter();
		InputStream inputStream = null;
		try {
			inputStream = getAssets().open(filename);
			char[] buffer = new char[1024];
			Reader reader = new BufferedReader(new InputStreamReader(
					inputStream, "UTF-8"));
			int n;
			while ((n = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}

			fileContents = writer.toString();
			inputStream.close();

		} catch (IOException e) {

			e.printStackTrace();

		}

		return fileContents;

	}

	public void showMenu(View v) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (content) {
		case "parliamentary_candidate":

			// which is the zero-based row, so the two rows jump to tests 58 and 59.
			CharSequence pt[] = new CharSequence[] { "Go to test 58",
					"Go to test 59" };
			builder.setItems(pt, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					jumpTo(58 + which);
				}
			});

			break;
		case "parliamentary_candidate_2":
			CharSequence pt2[] = new CharSequence[] { "Go to test 60" };
			builder.setItems(pt2, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					jumpTo(60 + which);
				}
			});

			break;
		case "parliamentary_candidate_3":
			CharSequence pt3[] = new CharSequence[] { "Go to test 61" };
			builder.setItems(pt3, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					jumpTo(61 + which);
				}
			});

			break;
		}

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Opens TestSheetActivity by default, or SpokenTestActivity for task "audio" and
	 * GameHangmanActivity for "hangman", compared case-insensitively; this activity stays open.
	 */
	public void jumpTo(int index) {

		XMLHelper xmlHelper = new XMLHelper(getApplicationContext(), 0, index);

		Intent intent = new Intent();
		intent.setClass(this, TestSheetActivity.class);

		if (getIntent().getExtras().getString("task") != null
				&& getIntent().getExtras().getString("task")
						.equalsIgnoreCase("audio")) {
			intent.setClass(this, SpokenTestActivity.class);
		}

		if (getIntent().getExtras().getString("task") != null
				&& getIntent().getExtras().getString("task")
						.equalsIgnoreCase("hangman")) {
			intent.setClass(this, GameHangmanActivity.class);
		}

		intent.putExtra("testset", xmlHelper.getTestSet());
		startActivity(intent);
	}
}
