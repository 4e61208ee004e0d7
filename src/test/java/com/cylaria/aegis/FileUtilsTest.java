/*
 * Runs under Robolectric so getSDPATH and the server have an Android environment. One test covers
 * writing streams to files; the other checks that a client closing without sending a request
 * leaves a line in HttpLog.txt.
 */
package com.cylaria.aegis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cylaria.server.HttpServer;
import com.cylaria.transmit.Launcher;
import com.cylaria.transmit.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

	@Test
	public void writesAStreamToAFileAndATempFile() throws Exception {
		FileUtils fileUtils = new FileUtils();
		// The dir/ folder does not exist beforehand, so writeInputToSD must create it for the
		// read-back to pass.
		File file = fileUtils.writeInputToSD(fileUtils.getSDPATH() + "dir/", "a.txt", new ByteArrayInputStream("hello".getBytes()));
		assertEquals("hello", new String(Files.readAllBytes(file.toPath())));

		// The temp file takes its prefix and extension from the URL's last segment, app and .apk.
		File temp = fileUtils.writeTempFile(new ByteArrayInputStream("apk".getBytes()), "http://host/files/app.apk");
		assertTrue(temp.getName().startsWith("app") && temp.getName().endsWith(".apk"));
		assertEquals("apk", new String(Files.readAllBytes(temp.toPath())));
	}

	@Test
	public void aClientThatHangsUpIsLogged() throws Exception {
		HttpServer server = new HttpServer(Robolectric.buildActivity(Main.class).create().get(), 8888);
		server.startupService();
		new Socket(InetAddress.getLoopbackAddress(), 8888).close();
		File log = new File(new FileUtils().getSDPATH(), "HttpLog.txt");
		String logged = "";
		// Polls up to 50 × 100 ms, five seconds, until the expected line shows up.
		for (int i = 0; i < 50 && !logged.contains("HttpRequest.readLine"); i++) {
			Thread.sleep(100);
			if (log.exists()) {
				logged = new String(Files.readAllBytes(log.toPath()));
			}
		}
		// Stopping and waiting for the port before asserting frees 8888 for later tests even when
		// the assertion fails.
		server.stopService();
		Launcher.awaitStop();
		assertTrue(logged.contains("HttpRequest.readLine"));
	}
}
