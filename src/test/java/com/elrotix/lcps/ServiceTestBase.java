/*
 * Gives every test a fresh local HTTP service. Before each test, a temp properties file is written
 * and ServiceStub is started on it. After each test, the server is stopped, the file deleted and
 * any offered update withdrawn. Tests change the service's answers mid-test by calling setState
 * again.
 */
package com.elrotix.lcps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.pgyersdk.update.PgyUpdateManager;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;

import servicestub.ServiceStub;

/** Runs the service stand-in of stubs/ on loopback for each test; url is its address. */
public abstract class ServiceTestBase {
	/**
	 * This address is only compared with the one the download intent opens; nothing fetches it.
	 */
	private static final String DOWNLOAD = "http://127.0.0.1:1/lcps.apk";
	protected String url;
	private Path state;
	private HttpServer server;

	@Before
	public void startService() throws IOException {
		state = Files.createTempFile("lcps", ".properties");
		setState();
		// url is built from the port the running server reports, not from the 0 passed in.
		server = ServiceStub.start(0, state);
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopService() throws IOException {
		server.stop(0);
		Files.delete(state);
		// Clearing the property keeps an update offered by one test from showing up in the next.
		System.clearProperty(PgyUpdateManager.PROPERTY);
	}

	/** A state with three channels (1 in use) and five sources; lines given override it. */
	protected void setState(String... lines) throws IOException {
		List<String> all = new ArrayList<>(Arrays.asList("instanceName=Studio A", "cpuCount=8",
				"sourcePublishStatus=false,true,false", "sourceStatistics_5s=0/10,2/10,3/10,5/10,10/10"));
		all.addAll(Arrays.asList(lines));
		Files.write(state, all, StandardCharsets.UTF_8);
	}

	protected static void offerUpdate() {
		// A versionCode of 99, which the tests expect to count as newer than the app, with
		// DOWNLOAD as the file to fetch.
		System.setProperty(PgyUpdateManager.PROPERTY, "{\"versionCode\":99,\"downloadURL\":\"" + DOWNLOAD + "\"}");
	}

	/** Taps the update dialog's 确定 and checks that the download address is opened. */
	protected static void confirmDownload(Activity activity, Button ok) {
		ok.performClick();
		// Runs the work the click queued on the main looper before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(DOWNLOAD, download.getDataString());
	}
}
