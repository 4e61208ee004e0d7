/*
 * Drives the HTTP server end to end over loopback port 8888. Each test starts from a temp folder
 * holding a 3000-byte a.txt and an empty sub folder. The server is rebuilt per test, and tearDown
 * waits for the port to free so the next setUp can bind it. Requests are raw bytes, and responses
 * are read until the server closes the connection.
 */
package com.cylaria.server;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cylaria.server.action.FileExplorer;
import com.cylaria.transmit.Launcher;
import com.cylaria.transmit.Main;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HttpServerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Main main;
	private HttpServer server;
	private String root;
	/**
	 * Filled with 7 except a leading zero byte, so transfers are checked on binary content.
	 */
	private byte[] bytes = new byte[3000];

	@Before
	public void setUp() throws IOException {
		Arrays.fill(bytes, (byte) 7);
		bytes[0] = 0;
		Files.write(folder.newFile("a.txt").toPath(), bytes);
		folder.newFolder("sub");
		root = folder.getRoot().getPath() + "/";
		// The current path is static and shared, so it is reset to the trailing-slash root before
		// the server starts.
		FileExplorer.setCurrentPath(root);

		main = Robolectric.buildActivity(Main.class).create().get();
		server = new HttpServer(main, 8888);
		server.startupService();
	}

	@After
	public void tearDown() throws InterruptedException {
		server.stopService();
		Launcher.awaitStop();
	}

	private static byte[] send(String head, byte[] body) throws IOException {
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), 8888)) {
			OutputStream out = socket.getOutputStream();
			// ISO-8859-1 maps each byte to one char and back, so binary bodies survive the String
			// round trip.
			out.write(head.getBytes(ISO_8859_1));
			out.write(body);
			out.flush();
			// readAllBytes returns only at end of stream, so the server must close the socket
			// after each response.
			return socket.getInputStream().readAllBytes();
		}
	}

	private static String get(String path) throws IOException {
		return new String(send("GET " + path + " HTTP/1.1\r\nHost: phone\r\n\r\n", new byte[0]), ISO_8859_1);
	}

	private static String upload(String field, String fileName, byte[] content) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(ISO_8859_1));
		body.write(content);
		body.write("\r\n--XyZ--\r\n".getBytes(ISO_8859_1));
		return new String(send("POST /fileExplorer.html?action=upload HTTP/1.1\r\nContent-Type: multipart/form-data; boundary=XyZ\r\nContent-Length: "
				+ body.size() + "\r\n\r\n", body.toByteArray()), ISO_8859_1);
	}

	private static byte[] body(String response) {
		// Splits at the first two bare newlines, expecting the header block to end in "\n\n"; with
		// CRLF endings indexOf gives -1 and the result would start at index 1.
		return response.substring(response.indexOf("\n\n") + 2).getBytes(ISO_8859_1);
	}

	@Test
	public void servesPagesAndImagesFromAssets() throws IOException {
		assertTrue(get("/").contains("href=\"fileExplorer.html\""));
		assertTrue(get("/index.html").startsWith("HTTP/1.0 200 OK"));
		assertTrue(get("/nothere.html").startsWith("HTTP/1.0 404"));
		String image = get("/images/wen1.png");
		assertTrue(image.startsWith("HTTP/1.0 200 OK"));
		// The body must begin with the PNG signature, showing the image bytes pass through
		// unchanged.
		assertEquals("\u0089PNG", new String(body(image), ISO_8859_1).substring(0, 4));
	}

	@Test
	public void explorerListsFoldersFirstAndBrowses() throws IOException {
		String page = get("/fileExplorer.html");
		// sub must be listed before a.txt even though a sorts first by name.
		assertTrue(page.indexOf(root + "sub") < page.indexOf(root + "a.txt"));
		// 3000 / 1024 is 2.9296875, so the expected 2.92KB means two decimals are cut, not
		// rounded.
		assertTrue(page.contains(">2.92KB<"));

		new File(root + "sub/Tom's <notes>.txt").createNewFile();
		page = get("/fileExplorer.html?action=brower&path=" + root + "sub");
		// The apostrophe is backslash-escaped for the JavaScript string, and the angle brackets
		// are HTML-escaped in both places.
		assertTrue(page.contains("actionBrower('" + root + "sub/Tom\\'s &lt;notes&gt;.txt')\">Tom's &lt;notes&gt;.txt</a>"));
		assertFalse(page.contains("a.txt"));
	}

	@Test
	public void downloadsAFile() throws IOException {
		String response = get("/fileExplorer.html?action=brower&path=" + root + "a.txt");
		assertTrue(response.contains("Content-Disposition: attachment;filename=a.txt"));
		assertArrayEquals(bytes, body(response));
	}

	@Test
	public void renamesDeletesAndCreates() throws IOException {
		// oldName and newName are bare names resolved against the current path, while delete below
		// takes a full path.
		assertTrue(get("/fileExplorer.html?action=rename&oldName=a.txt&newName=b.txt").contains("actionRename('b.txt')"));
		assertTrue(new File(root + "b.txt").exists());
		get("/fileExplorer.html?action=delete&fileName=" + root + "b.txt");
		assertFalse(new File(root + "b.txt").exists());
		get("/fileExplorer.html?action=create&folderName=new+folder");
		assertTrue(new File(root + "new folder").isDirectory());
	}

	@Test
	public void uploadLandsInTheCurrentFolder() throws IOException {
		// Only the part after the last backslash of the browser-style path is kept as the file
		// name.
		assertTrue(upload("uploadFile", "C:\\photos\\up.bin", bytes).contains("actionRename('up.bin')"));
		assertArrayEquals(bytes, Files.readAllBytes(new File(root + "up.bin").toPath()));
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void uploadWithNoFileChosenWritesNothing() throws IOException {
		assertTrue(upload("uploadFile", "", new byte[0]).contains("actionRename('a.txt')"));
		// Still just a.txt and sub, so an empty file name creates nothing.
		assertEquals(2, folder.getRoot().list().length);
	}

	@Test
	public void installApkStartsThePackageInstaller() throws IOException {
		upload("installApk", "app.apk", bytes);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertTrue(intent.getData().getPath().endsWith("/app.apk"));
	}

	@Test
	public void xdaInterfaceListsToo() throws IOException {
		assertTrue(get("/XDAInterface.html").contains("actionBrower('" + root + "sub')"));
	}

	@Test
	public void getOfAFilePathDownloadsIt() throws IOException {
		assertArrayEquals(bytes, body(get(root + "a.txt")));
		assertTrue(get(root + "none.txt").startsWith("HTTP/1.0 404"));
	}
}
