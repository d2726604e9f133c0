/*
 * Checks each static HttpTools call against the local test service. It first checks the values
 * parsed from the default state. It then checks the fallback each call returns when the service
 * reports code=1, when the path is unknown, or when nothing listens.
 */
package com.elrotix.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrotix.lcps.ServiceTestBase;

import org.junit.Test;

public class HttpToolsTest extends ServiceTestBase {

	@Test
	public void publicCallsReadTheService() {
		// The spaces around the address show that checkValid still accepts it.
		assertTrue(HttpTools.checkValid(" " + url + " "));
		assertEquals("[false,true,false]", HttpTools.getStatus(url));
		// empty/sum 0, 0.2, 0.3, 0.5 and 1.0: 0.3 is no longer below 0.3.
		assertArrayEquals(new int[] { 0, 1, 2, 2, 3 }, HttpTools.getNetInfo(url));
		assertEquals("Studio A", HttpTools.getName(url));
		assertEquals(8, HttpTools.getCpuNumbers(url));
		assertEquals("{\"code\":\"0\",\"config\":{\"cpuCount\":8}}", new HttpTools().SynGet(url + "/getConfig"));
	}

	@Test
	public void eachCallFallsBackWhenCodeIsNotZeroOrRequestFails() throws Exception {
		setState("code=1");
		// Port 1 on loopback serves as an address where the connection fails.
		for (String address : new String[] { url, url + "/missing", "http://127.0.0.1:1" }) {
			assertFalse(HttpTools.checkValid(address));
			assertEquals("", HttpTools.getStatus(address));
			assertNull(HttpTools.getNetInfo(address));
			assertEquals("", HttpTools.getName(address));
			assertEquals(-1, HttpTools.getCpuNumbers(address));
		}
		assertEquals("", new HttpTools().SynGet("http://127.0.0.1:1/getStatus"));
	}
}
