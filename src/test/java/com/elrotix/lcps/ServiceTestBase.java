package com.elrotix.lcps;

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
	protected String url;
	private Path state;
	private HttpServer server;

	@Before
	public void startService() throws IOException {
		state = Files.createTempFile("lcps", ".properties");
		setState();
		server = ServiceStub.start(0, state);
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopService() throws IOException {
		server.stop(0);
		Files.delete(state);
		System.clearProperty(PgyUpdateManager.PROPERTY);
	}

	/** A state with three channels (1 in use) and five sources; lines given override it. */
	protected void setState(String... lines) throws IOException {
		List<String> all = new ArrayList<>(Arrays.asList("instanceName=Studio A", "cpuCount=8",
				"sourcePublishStatus=false,true,false", "sourceStatistics_5s=0/10,2/10,3/10,5/10,10/10"));
		all.addAll(Arrays.asList(lines));
		Files.write(state, all, StandardCharsets.UTF_8);
	}

	protected static void offerUpdate(String downloadURL) {
		System.setProperty(PgyUpdateManager.PROPERTY, "{\"versionCode\":99,\"downloadURL\":\"" + downloadURL + "\"}");
	}
}
