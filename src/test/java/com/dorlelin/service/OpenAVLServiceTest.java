/*
 * Talks to OpenAVLService over its Messenger, as a bound client would, and records every reply in
 * arrival order. The server's library is at version "4" and names com.dorlelin. The first test
 * sends 0, then checks for an update (4 → replies 6, 7), updates (5), checks again, and scans (1 →
 * replies 0, 1, 2, 3, 5). The second test calls MyHandler's update callbacks directly to check
 * that each progress reply carries the latest percent.
 */
package com.dorlelin.service;

import static com.dorlelin.TestHost.app;
import static com.dorlelin.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.dorlelin.TestHost;
import com.dorlelin.utils.AvlCheckUpdateParcelable;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 5: the Messenger protocol, as a bound client sees it. */
@RunWith(RobolectricTestRunner.class)
public class OpenAVLServiceTest {

	@BeforeClass
	public static void server() throws Exception {
		TestHost.startServer("", "1", "4\ncom.dorlelin\n");
	}

	@AfterClass
	public static void stopServer() {
		TestHost.stopServer();
	}

	private final List<Message> replies = new ArrayList<Message>();
	private Messenger service;

	/**
	 * Each request carries a replyTo Messenger on the main looper. Replies are copied with
	 * Message.obtain because a Looper recycles the original once handleMessage returns.
	 */
	private void send(int what) throws Exception {
		Message request = Message.obtain(null, what);
		request.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.add(Message.obtain(msg));
			}
		});
		service.send(request);
	}

	private List<Integer> whats() {
		List<Integer> whats = new ArrayList<Integer>();
		for (Message m : replies) {
			whats.add(m.what);
		}
		return whats;
	}

	private Message last() {
		return replies.get(replies.size() - 1);
	}

	@Test
	public void checkUpdateAndScanReplies() throws Exception {
		// Hands the created service's binder to the shadow application so bindService connects to
		// it. waitFor then runs the main looper until onServiceConnected has set service.
		TestHost.serviceForBinding();
		app().bindService(new Intent(app(), OpenAVLService.class), new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = new Messenger(binder);
			}

			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		waitFor(() -> service != null);
		// Sent first in both tests, before any request whose replies are awaited.
		send(0);

		send(4);
		waitFor(() -> whats().contains(OpenAVLService.UPDATECHECKEND));
		// Before any update the engine has no library, so its version is null and never equals
		// "4", which gives virusLib_update 0.
		assertEquals(List.of(6, 7), whats());
		AvlCheckUpdateParcelable check = last().getData().getParcelable("UpdateCheckEnd");
		assertEquals("4", check.virusLib_version);
		assertEquals(0, check.virusLib_update);

		replies.clear();
		send(5);
		waitFor(() -> whats().contains(OpenAVLService.UPDATEEND));
		assertEquals(OpenAVLService.UPDATESTART, (int) whats().get(0));
		// The update result comes in obj as a Bundle, whereas the check result comes in getData.
		assertEquals(1, ((Bundle) last().obj).getInt("UpdateEnd"));

		replies.clear();
		send(4);
		waitFor(() -> whats().contains(OpenAVLService.UPDATECHECKEND));
		check = last().getData().getParcelable("UpdateCheckEnd");
		// After the update the stored version equals the server's "4", so the check now reports 1.
		assertEquals(1, check.virusLib_update);

		replies.clear();
		send(1);
		waitFor(() -> whats().contains(OpenAVLService.SCANFINISHED));
		// arg1 of the second reply is the scan count, here 1. The one package scanned is
		// com.dorlelin, which the library names, so ScanSingleEnd_num is 1.
		assertEquals(List.of(0, 1, 2, 3, 5), whats());
		assertEquals(1, replies.get(1).arg1);
		assertEquals("com.dorlelin", ((Bundle) replies.get(2).obj).getString("ScanSingleIng"));
		Bundle end = (Bundle) replies.get(3).obj;
		assertEquals(1, end.getInt("ScanSingleEnd_num"));
		assertTrue(end.getString("ScanSingleEnd_2").length() > 0);
	}

	@Test
	public void progressRepliesFollowTheEnginesLatestPercent() throws Exception {
		// The handler is built on a service that is only created, not bound, so its update
		// callbacks can be called directly from the test.
		OpenAVLService.MyHandler handler =
				Robolectric.buildService(OpenAVLService.class).create().get().new MyHandler();
		service = new Messenger(handler);
		send(0);
		// Handles the 0 request before any callback fires.
		shadowOf(Looper.getMainLooper()).idle();
		handler.UpdateStart();
		handler.UpdateProgress(10);
		waitFor(() -> whats().contains(OpenAVLService.UPDATEPROGRESS));
		assertEquals(10, last().arg1);
		handler.UpdateProgress(60);
		// A later progress call supersedes the earlier one: the newest reply carries 60, not 10.
		waitFor(() -> last().arg1 == 60);
		handler.UpdateEnd(1);
	}
}
