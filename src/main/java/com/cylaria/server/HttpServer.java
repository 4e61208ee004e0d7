/*
 * Runs a small HTTP/1.0 server: startupService binds a ServerSocket and starts an accept thread,
 * which starts one handler thread per connection. A handler reads the request line and headers
 * byte by byte and builds an upload parser for multipart POSTs. It then tries dynamic pages, then
 * asset resources, then a file download for the decoded path, and answers through HttpOutput.
 * stopService clears the accept flag and closes the listening socket; the server, the acceptor and
 * each handler own a separate HttpLog and close it when done.
 */
package com.cylaria.server;

import android.content.Context;

import com.cylaria.aegis.HttpLog;
import com.cylaria.server.action.FileExplorer;
import com.cylaria.server.action.XDAInterface;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class HttpServer {
	public int port = 80;
	private Context context = null;
	private HttpLog httpLog = null;
	private HttpAccept httpAccept = null;
	private ServerSocket serverSocket = null;

	public HttpServer(Context context, int port) {
		this.context = context;
		this.port = port;
	}

	public void startupService() {
		try {
			// The log is created before the bind, so a bind failure can be written to it in the
			// catch.
			httpLog = new HttpLog();

			serverSocket = new ServerSocket(port);
			httpAccept = new HttpAccept(serverSocket);
			new Thread(httpAccept).start();

			System.out.println("Startup <HTTP Service> --> port:" + port);
		} catch (Exception e) {
			for (StackTraceElement s : e.getStackTrace()) {
				httpLog.writer(s.toString());
			}
		}
	}

	/**
	 * Close the HTTP server program
	 */
	public void stopService() {
		try {
			httpAccept.stop();
			// Closing the socket makes the blocked accept throw, which ends the loop; clearing
			// isRun alone takes effect only after another connection arrives.
			serverSocket.close();
			System.out.println("Stop <HTTP Service> --> port:" + port);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(httpLog != null){
			httpLog.close();
		}
	}
	
	/**
	 * True means the port could be bound and released just now, i.e. it is free; while this server
	 * holds the port, the result is false.
	 */
	public boolean isAlivePort() {
		boolean isAlive = false;
		try {
			ServerSocket srvSocket = new ServerSocket(port);
			srvSocket.close();
			isAlive = true;
		} catch (IOException e) {

		}
		return isAlive;
	}

	private class HttpAccept implements Runnable {
		private HttpLog httpLog = null;
		private ServerSocket serverSocket = null;
		private boolean isRun = false;

		/**
		 * Listening thread, accepts client connections
		 * 
		 * @param serverSocket ServerSocket
		 */
		public HttpAccept(ServerSocket serverSocket) {
			this.serverSocket = serverSocket;
			this.isRun = true;
			httpLog = new HttpLog();
		}

		/**
		 * stop the thread
		 */
		public void stop() {
			this.isRun = false;
		}

		@Override
		public void run() {
			Socket socket = null;

			try {
				while (isRun) {
					socket = serverSocket.accept();
					if (socket != null) {
						new Thread(new HttpRequest(socket)).start();
					}
				}
				if (socket != null) {
					socket.close();
				}
			} catch (Exception e) {
				for (StackTraceElement s : e.getStackTrace()) {
					httpLog.writer(s.toString());
				}
			}
			httpLog.close();
		}
	}

	private class HttpRequest implements Runnable {
		public String encoding = "UTF-8";
		private Socket socket = null;
		private HttpLog httpLog = null;

		/**
		 * Handler thread request your web browser
		 * 
		 * @param socket Socket
		 */
		public HttpRequest(Socket socket) {
			this.socket = socket;
			httpLog = new HttpLog();
		}

		@Override
		public void run() {
			try {
				System.out.println("client --> " + socket + " ,connected");

				HttpRFC1867 httpRFC1867 = null;
				String boundary = null;
				int contentLength = 0;
				String header = null;
				String method = null;
				String line = null;
				
				InputStream inputStream = socket.getInputStream();
				
				/* Browser request first line of the header */
				line = readLine(inputStream);
				// The resource is the text from after the first slash to the space before "HTTP/",
				// then URL-decoded, e.g. "GET /d/a%20b.txt HTTP/1.1" gives "d/a b.txt", and "GET /
				// HTTP/1.1" gives "".
				header = line.substring(line.indexOf('/') + 1, line.lastIndexOf('/') - 5);
				header = URLDecoder.decode(header, encoding);
				StringTokenizer stringTokenizer = new StringTokenizer(line);
				method = stringTokenizer.nextToken();

				System.out.println("Request Header--> " + line);
				System.out.println("Header resource-->" + header);
				System.out.println("Header method-->" + method);

				/* HTTP Header Information */
				do {
					// Lines keep their terminator, so the blank line that ends the headers arrives
					// as "\r\n"; the boundary is whatever follows the last '=' on its line.
					line = readLine(inputStream);
					if (line.startsWith("Content-Length")) {
						String[] arr = line.split(":");
						contentLength = Integer.parseInt(arr[1].trim());
					}
					if (line.contains("boundary")) {
						boundary = line.substring(line.lastIndexOf("=") + 1, line.length()).trim();
					}
					System.out.println("Request Header--> " + line);
				} while (!line.equals("\r\n"));

				// Only a multipart POST gets a parser; otherwise the page actions receive null.
				if (method.equalsIgnoreCase("POST") && boundary != null) {
					httpRFC1867 = new HttpRFC1867(inputStream, contentLength, boundary);
				}

				// Page routes win over asset extensions, and any remaining path longer than one
				// character is treated as a file to download.
				if (requestPage(header, httpRFC1867, socket)) {
					System.out.println("Request Page --> " + header);
				} else if (requestSrc(header)) {
					System.out.println("Request Resource --> " + header);
				} else if (requestDownload(header)) {
					System.out.println("Request Download --> " + header);
				}

				inputStream.close();
				if (socket != null) {
					socket.close();
					System.out.println("Client Exit --> " + socket);
				}
			} catch (Exception e) {
				for (StackTraceElement s : e.getStackTrace()) {
					httpLog.writer(s.toString());
				}
			}
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			httpLog.close();
		}

		/**
		 * Read a line of characters up to and including the line feed (0x0a)
		 * 
		 * @param input InputStream
		 * @return String
		 * @throws IOException
		 */
		private String readLine(InputStream input) throws IOException {
			// The whole line is decoded at once, so multibyte UTF-8 characters are never split; if
			// the stream ends before a newline, an exception is thrown.
			ArrayList<Byte> list = new ArrayList<Byte>();
			byte b;
			do {
				int value = input.read();
				if (value == -1) {
					throw new IOException("Connection closed before end of line");
				}
				b = (byte) value;
				list.add(b);
			} while (b != '\n');

			byte[] by = new byte[list.size()];
			for (int i = 0; i < list.size(); i++) {
				by[i] = list.get(i);
			}
			list.clear();
			return new String(by, encoding);
		}

		/**
		 * Request a static resource file
		 * 
		 * @param header requested resource
		 * @return boolean
		 * @throws IOException
		 */
		private boolean requestSrc(String header) throws IOException {
			boolean flag = false;
			// Matching uses lowercase extensions only, and the path is opened from the app's
			// assets.
			if (header.endsWith(".css") || header.endsWith(".js") || header.endsWith(".gif") || header.endsWith(".jpg") || header.endsWith(".png") || header.endsWith(".bmp")) {
				HttpOutput httpOutput = new HttpOutput(context, socket);
				httpOutput.src(header);
				flag = true;
			}
			return flag;
		}

		/**
		 * Documents Download
		 * 
		 * @param header requested resource
		 * @return boolean
		 * @throws IOException
		 */
		private boolean requestDownload(String header) throws IOException {
			boolean flag = false;
			if (header.length() > 1) {
				HttpOutput httpOutput = new HttpOutput(context, socket);
				httpOutput.file(header);
				flag = true;
			}
			return flag;
		}

		/**
		 * Analyze dynamic website
		 * 
		 * @param href requested resource
		 * @param httpRFC1867 upload parser, or null
		 * @param client client socket
		 * @return boolean
		 * @throws IOException
		 */
		private boolean requestPage(String href, HttpRFC1867 httpRFC1867, Socket client) throws IOException {
			boolean check = false;
			
			// The query starts after the first '?', e.g. "fileExplorer.html?dir=x" gives URL
			// "fileExplorer.html" and attribute "dir=x"; with no '?', the attribute stays null.
			int compart = href.indexOf("?");
			String requestAttribute = null;
			String requestUrl = href.trim();
			HttpOutput httpOutput = new HttpOutput(context, socket);
			
			if(compart > 0){
				requestUrl = href.substring(0, compart);
				requestAttribute = href.substring(compart + 1);
			}

			if (requestUrl.startsWith("fileExplorer.html")) {
				FileExplorer fileExplorer = new FileExplorer(context, httpRFC1867, client);
				fileExplorer.action(requestAttribute);
				check = true;
			}else if(requestUrl.startsWith("XDAInterface.html")){
				XDAInterface xdaInterface = new XDAInterface(context, httpRFC1867, client);
				xdaInterface.action(requestAttribute);
				check = true;
			} else if (requestUrl.endsWith(".html")) {
				httpOutput.page(requestUrl);
				check = true;
			} else if (requestUrl.length() == 0) {
				httpOutput.page("index.html");
				check = true;
			}
			return check;
		}
	}
}
