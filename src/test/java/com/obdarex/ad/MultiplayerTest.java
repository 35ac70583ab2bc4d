/*
 * Drives the multiplayer screen in both network states. Online, it checks the WebView settings and
 * first URL, calls the WebViewClient callbacks by hand to watch the loading dialog and error
 * toast, then presses back and polls the main looper until the screen finishes. Offline, it checks
 * the no-connection dialog and that its OK button finishes the activity.
 */
package com.obdarex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// Under Robolectric the WebView loads nothing: the game's server is never contacted.
@RunWith(RobolectricTestRunner.class)
public class MultiplayerTest {

	@Test
	public void onlineLoadsTheGameAndBackDisconnects() throws Exception {
		MultiplayerActivity activity = Robolectric.buildActivity(MultiplayerActivity.class).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.webview);
		assertEquals("https://multiplayer.example/", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertTrue(web.getSettings().getLoadWithOverviewMode());
		assertTrue(web.getSettings().getUseWideViewPort());

		// the page's loading dialog and a load error
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The shadow WebView fires no callbacks itself, so they are called directly; onPageStarted
		// is expected to show the "Loading..." dialog.
		client.onPageStarted(web, "https://multiplayer.example/", null);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertEquals("Loading...", shadowOf((AlertDialog) loading).getTitle().toString());
		client.onPageFinished(web, "https://multiplayer.example/");
		assertFalse(loading.isShowing());
		client.onReceivedError(web, -2, "host lookup", "https://multiplayer.example/");
		assertEquals("Error -2", ShadowToast.getTextOfLatestToast());

		// Back is expected to load the disconnect script and show a second dialog, without
		// finishing yet.
		activity.onBackPressed();
		assertEquals("javascript:SOCKET.disconnect()", shadowOf(web).getLastLoadedUrl());
		Dialog terminating = ShadowDialog.getLatestDialog();
		assertEquals("Terminating...", shadowOf((AlertDialog) terminating).getTitle().toString());
		assertTrue(terminating.isShowing());
		assertFalse(activity.isFinishing());
		// the screen closes after a second, from another thread
		for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(activity.isFinishing());
		assertFalse(terminating.isShowing());
	}

	@Test
	public void offlineSaysNoConnectionAndOkCloses() {
		ActivityController<MultiplayerActivity> controller = Robolectric.buildActivity(MultiplayerActivity.class);
		ConnectivityManager cm = (ConnectivityManager) controller.get()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The null network must be set before setup(), since the no-connection dialog is expected
		// to be showing as soon as setup() returns.
		shadowOf(cm).setActiveNetworkInfo(null);
		MultiplayerActivity activity = controller.setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No connection!", shadowOf(dialog).getTitle().toString());
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
