/*
 * Writes HTTP/1.0 responses onto a client socket: HTML pages and static resources come from the
 * app's assets, and downloads come from the filesystem. Each public method writes the status line
 * and headers, streams the body through output, and then closes the PrintStream, which also closes
 * the socket's stream, so an instance sends one response. If page or file cannot open its source,
 * it sends a bare 404 instead, while src sends nothing.
 */
package com.cylaria.server;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;

public class HttpOutput {

	public final String http_200 = "HTTP/1.0 200 OK";
	public final String http_404 = "HTTP/1.0 404 Not found";
	private String encoding = "UTF-8";
	private Context context = null;
	private Socket socket = null;

	public HttpOutput(Context context, Socket socket) {
		this.context = context;
		this.socket = socket;
	}

	public void page(String page) {
		try {
			AssetManager asset = context.getAssets();
			BufferedInputStream input = new BufferedInputStream(asset.open(page));
			PrintStream out = new PrintStream(socket.getOutputStream(), false);

			out.println(http_200);
			out.println("Content-Type:text/html;charset=" + encoding);
			out.println();

			output(input, out);
			out.close();
		} catch (IOException e) {
			httpNotFound();
			e.printStackTrace();
		}
	}

	public void src(String page) {
		try {
			AssetManager asset = context.getAssets();
			BufferedInputStream input = new BufferedInputStream(asset.open(page));
			PrintStream out = new PrintStream(socket.getOutputStream(), false);

			out.println(http_200);
			// Unlike page, no Content-Type is sent, so the client must infer the type of the
			// resource.
			out.println();
			output(input, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void file(String path) {
		try {
			File file = new File(path);
			BufferedInputStream input = new BufferedInputStream(new FileInputStream(file));
			PrintStream out = new PrintStream(socket.getOutputStream(), false);

			out.println(http_200);
			out.println("Content-Type: application/octet-stream;charset=" + encoding);
			out.println("Content-Disposition: attachment;filename=" + file.getName());
			out.println("Accept-Ranges: none");
			// The length comes from File.length before streaming, and Accept-Ranges none tells the
			// client that the whole file is always sent.
			out.println("Content-Length: " + file.length());
			out.println();
			output(input, out);
			out.close();
		} catch (IOException e) {
			httpNotFound();
			e.printStackTrace();
		}
	}

	private void output(BufferedInputStream input, OutputStream out) {
		try {
			// Each chunk of up to 128 KiB is flushed at once, so the client receives data while
			// the source is still being read.
			byte[] bufferFull = new byte[1024*128];
			int length = 0;
			while ((length = input.read(bufferFull)) != -1) {
				out.write(bufferFull, 0, length);
				out.flush();
			}
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void httpNotFound() {
		try {
			PrintStream out = new PrintStream(socket.getOutputStream(), false);
			out.println(http_404);
			out.println("Content-Type:text/html;charset=" + encoding);
			out.println();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
