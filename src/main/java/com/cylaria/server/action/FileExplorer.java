/*
 * Serves a browser-based file manager over a raw socket. action() reads a query string of the form
 * "action=<command>&key=value", then runs an upload, browse, rename, delete or folder creation.
 * Most branches end by sending an HTML page built from an asset template, filled with a breadcrumb
 * and a listing. The current directory is a static field shared by every instance, so browsing
 * into a folder changes the base that later rename, create and upload requests resolve against.
 * When an HttpRFC1867 parser is supplied, the request is always handled as an upload and the
 * command text is ignored.
 */
package com.cylaria.server.action;

import android.content.Context;
import android.content.res.AssetManager;

import com.cylaria.aegis.FileManager;
import com.cylaria.aegis.HttpLog;
import com.cylaria.aegis.InstallAPK;
import com.cylaria.server.HttpOutput;
import com.cylaria.server.HttpRFC1867;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.ArrayList;

/**
 * 文件浏览器
 * 
 */
public class FileExplorer {

	// Socket
	private Socket socket;
	// 上下文对象
	private Context context;
	// HTML页面
	private String index = "fileExplorer.html";
	// 编码方式
	private String encoding = "UTF-8";
	// 文件管理对象
	private FileManager fileMgr = new FileManager();
	// 当前路径
	private static String currentPath = "/sdcard/";
	// 日志记录
	private HttpLog httpLog = new HttpLog();
	// 输出流
	private HttpOutput output;
	// 数据解析
	private HttpRFC1867 rfc1867;

	// 请求成功
	public final String http_200 = "HTTP/1.0 200 OK";
	// 请求失败
	public final String http_404 = "HTTP/1.0 404 Not found";

	// 构造器
	public FileExplorer(Context context, HttpRFC1867 rfc1867, Socket socket) {
		this.socket = socket;
		this.context = context;
		// A non-null parser makes action() take the upload branch whatever the command says.
		this.rfc1867 = rfc1867;
	}

	/**
	 * 当前路径
	 * 
	 * @param currentPath
	 */
	public static void setCurrentPath(String currentPath) {
		// The path is static, so every FileExplorer sees the change, including those built for
		// later requests on other sockets.
		FileExplorer.currentPath = currentPath;
	}

	/**
	 * 动作执行
	 * 
	 * @param recouse
	 */
	public void action(String recouse) {

		System.out.println("FileExplorer ===========================>");
		System.out.println("FileExplorer ---> " + recouse);

		String action = "action=";

		// 动作执行
		if (recouse != null && recouse.startsWith(action)) {

			// For recouse "action=brower&path=/sdcard/DCIM", command becomes
			// "brower&path=/sdcard/DCIM".
			String command = recouse.substring(action.length());

			// 文件上传
			if (rfc1867 != null) {
				try {
					// The root must be set before receiver() reads the body, so the file is saved
					// into the current directory.
					rfc1867.setRootPath(currentPath);
					rfc1867.receiver();
					System.out.println("actionUpload ---> " + currentPath);

					// 安装APK文件
					if (rfc1867.getName().equals("installApk")
							&& rfc1867.getFileName().endsWith(".apk")) {
						// Only a form field named installApk carrying a .apk file leads to
						// installing the saved copy.
						String apkFile = currentPath + "/"
								+ rfc1867.getFileName();
						new InstallAPK(context).installApk(apkFile);
						System.out.println("actionInstall ---> " + apkFile);
					}

				} catch (IOException ex) {
					for (StackTraceElement e : ex.getStackTrace()) {
						System.out.println(e.toString());
					}
				}

				// The listing is sent even when the upload threw, because the catch above only
				// prints the trace.
				actionToClient(currentPath);
			}
			// 文件浏览
			else if (actionBrower(command)) {
				// Browsing writes its own response, so no listing is sent here; if every handler
				// returns false, nothing is written.
				System.out.println("actionBrower ---> " + command);
			}
			// 文件重命名
			else if (actionRename(command)) {
				System.out.println("actionRename ---> " + command);
				actionToClient(currentPath);
			}
			// 文件删除
			else if (actionDelete(command)) {
				System.out.println("actionDelete ---> " + command);
				actionToClient(currentPath);
			}
			// 文件目录创建
			else if (actionCreate(command)) {
				System.out.println("actionCreate ---> " + command);
				actionToClient(currentPath);
			}

		}
		// 页面初始化
		else {
			// With no action parameter, a plain page load lists the current directory.
			actionToClient(currentPath);
		}

		System.out.println("FileExplorer <===========================");
	}

	/**
	 * 文件浏览
	 * 
	 * @param recouse
	 * @return
	 */
	private boolean actionBrower(String recouse) {
		// Returns true for any "brower" command, even when the path does not exist, so action()
		// tries no other handler.
		boolean flag = false;
		// 浏览/下载文件
		if (recouse.startsWith("brower")) {
			flag = true;
			String filePath = getAttribute(recouse, "path");
			File file = new File(filePath);

			// 文件传送
			if (file.exists() && !file.isDirectory()) {
				// An existing regular file is streamed to the client instead of a page.
				output = new HttpOutput(context, socket);
				output.file(filePath);
			}
			// 文件页面
			else {
				// A directory or a missing path becomes the new shared current path before it is
				// listed.
				setCurrentPath(filePath);
				actionToClient(filePath);
			}
		}

		return flag;
	}

	/**
	 * 文件目录创建
	 * 
	 * @param recouse
	 * @return
	 */
	private boolean actionCreate(String recouse) {
		boolean flag = false;
		if (recouse.startsWith("create")) {
			String path = getAttribute(recouse, "folderName");
			// The name is joined with "/", so "/sdcard/" and "music" give "/sdcard//music".
			path = currentPath + "/" + path;
			if (fileMgr.create(path)) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 文件重命名
	 * 
	 * @param recouse
	 * @return
	 */
	private boolean actionRename(String recouse) {
		boolean flag = false;
		if (recouse.startsWith("rename")) {
			String oldName = getAttribute(recouse, "oldName");
			String newName = getAttribute(recouse, "newName");
			// Both names are relative to the current path; the listing passes only the bare name
			// to actionRename.
			oldName = currentPath + "/" + oldName;
			newName = currentPath + "/" + newName;

			if (fileMgr.rename(oldName, newName)) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 文件删除
	 * 
	 * @param recouse
	 * @return
	 */
	private boolean actionDelete(String recouse) {
		boolean flag = false;
		if (recouse.startsWith("delete")) {
			// Unlike rename and create, the value is used as given; the listing's delete link
			// carries the full path.
			String fileName = getAttribute(recouse, "fileName");
			if (fileMgr.delete(fileName)) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 页面初始化
	 * 
	 * @param filePath
	 */
	private void actionToClient(String filePath) {

		try {
			// 获取本工程下Assets目录下的文件
			AssetManager am = context.getAssets();
			InputStream inputStream = am.open(index);
			PrintStream out = new PrintStream(socket.getOutputStream(), true);
			// A single read fills at most 8192 bytes; the template is whatever that one call
			// returns.
			byte[] bufferFull = new byte[8192];

			// No Content-Length is sent; closing the stream below marks the end of the body.
			out.println(http_200);
			out.println("Content-Type:text/html;charset=" + encoding);
			out.println();

			// 读取页面模板并替换路径和文件列表标记
			if (inputStream.read(bufferFull) != -1) {
				// trim() also drops the zero bytes left in the unfilled tail of the buffer.
				String temp = new String(bufferFull).trim();

				final String pathTag = "<!--path-->";
				final String fileListTag = "<!--fileList-->";

				if (temp.contains(pathTag))
					temp = temp.replace(pathTag, getHtmlPath());
				if (temp.contains(fileListTag))
					temp = temp.replace(fileListTag, getHtmlFileList(filePath));

				out.write(temp.getBytes());
				out.flush();
			}

			inputStream.close();
			out.close();

		} catch (IOException ex) {
			for (StackTraceElement e : ex.getStackTrace()) {
				// Read and write errors go to HttpLog and the client gets no further output.
				httpLog.writer(e.toString());
			}
		}
	}

	/**
	 * 获取文件路径
	 * 
	 * @return
	 */
	private String getHtmlPath() {

		// The breadcrumb uses currentPath, not the listed path. For "/sdcard/DCIM" the split gives
		// "", "sdcard", "DCIM"; the empty part is skipped and sb1 grows to "/sdcard", then
		// "/sdcard/DCIM", giving two links each preceded by "/".
		String[] ph = currentPath.split("/");

		StringBuffer sb = new StringBuffer();
		StringBuffer sb1 = new StringBuffer();

		for (String p : ph) {
			if (p.length() > 0) {
				sb1.append("/" + p);
				String item = "<a href=\"" + index + "?action=brower&path="
						+ escape(sb1.toString(), false) + "\">" + escape(p, false) + "</a>";
				sb.append("/" + item);
			}
		}

		return sb.toString();
	}

	/**
	 * 文件列表
	 * 
	 * @param filePath
	 * @return
	 */
	private String getHtmlFileList(String filePath) {

		String fileName = null;
		String isImgOrFile = null;
		// In each entry, [1] is a full path and [2] and [3] are shown as columns; [2] also chooses
		// the icon.
		ArrayList<String[]> fileDir = fileMgr.getDirectory(filePath);
		StringBuffer sBuffer = new StringBuffer();

		for (int i = 0; i < fileDir.size(); i++) {

			// The name is the text after the last "/"; with no slash, lastIndexOf gives -1 and the
			// whole string is kept.
			fileName = fileDir.get(i)[1].substring(fileDir.get(i)[1]
					.lastIndexOf("/") + 1);

			String fileLink = "<a href=\"#\" onclick=\"actionBrower('"
					+ escape(fileDir.get(i)[1], true) + "')\">" + escape(fileName, false) + "</a></td>";

			String fileDelete = "<a href=\"#\" onclick=\"actionDelete('"
					+ escape(fileDir.get(i)[1], true) + "')\">Delete</a> ";
			String fileRename = "<a href=\"#\" onclick=\"actionRename('"
					+ escape(fileName, true) + "')\">Rename</a>";

			// An entry whose [2] is longer than one character gets file.png, otherwise wen1.png.
			if (fileDir.get(i)[2].length() > 1) {
				isImgOrFile = "<img src=\"images/file.png\" />";
			} else {
				isImgOrFile = "<img src=\"images/wen1.png\" />";
			}

			sBuffer
					.append("<div id=\"file\"><table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" ><tr>");
			sBuffer
					.append("<td width=\"35\" align=\"center\"><img src=\"images/tu.png\" /></td>");
			sBuffer.append("<td class=\"fliename\">");
			sBuffer.append(isImgOrFile);
			sBuffer.append(fileLink);
			sBuffer.append("</td><td width=\"24%\">" + fileDir.get(i)[2] + "</td>");
			sBuffer.append("<td width=\"24%\">" + fileDir.get(i)[3] + "</td>");
			sBuffer
					.append("<td width=\"15%\"><img src=\"images/delete.png\" /> ");
			sBuffer.append(fileDelete);
			sBuffer.append("&nbsp;&nbsp;");
			sBuffer.append("<img src=\"images/edit.png\" />&nbsp;");
			sBuffer.append(fileRename + "</td></tr></table></div>");
		}

		return sBuffer.toString();
	}

	/**
	 * Escape a name for the page, and first for a script string when it is
	 * an argument in an onclick attribute
	 * 
	 * @param text
	 * @param script
	 * @return
	 */
	private String escape(String text, boolean script) {
		if (script) {
			// Backslashes are doubled before quotes get their backslash, so the added escapes are
			// not doubled again: it's becomes it\'s.
			text = text.replace("\\", "\\\\").replace("'", "\\'");
		}
		// "&" is replaced first so the entities added after it are not escaped again; a"b becomes
		// a&quot;b.
		return text.replace("&", "&amp;").replace("\"", "&quot;")
				.replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * 获取属性
	 * 
	 * @param recouse
	 * @param attributeName
	 * @return
	 */
	private String getAttribute(String recouse, String attributeName) {

		// Returns the value up to the next "&": from "rename&oldName=a.txt&newName=b.txt",
		// "newName" gives "b.txt". No percent-decoding is done. If the key is absent, the result
		// is the key plus "=", such as "path=".
		String attribute = attributeName + "=";

		if (recouse.contains(attribute)) {

			int index = recouse.indexOf(attribute) + attribute.length();

			if (index > 0) {
				attribute = recouse.substring(index);
			}

			index = attribute.indexOf("&");

			// Only a positive index cuts, so an empty value such as "path=&x" yields "&x".
			if (index > 0) {
				attribute = attribute.substring(0, index);
			}

		}

		return attribute;
	}

}
