/*
 * Parses a single multipart/form-data upload with Commons FileUpload's MultipartStream and writes
 * the part body to a file under rootPath. Callers set rootPath, and the install flag if needed,
 * before calling receiver. receiver reads the first part's headers, stores the field name, file
 * name and content type for the getters, and then streams the body to disk.
 */
package com.cylaria.server;

import org.apache.commons.fileupload.MultipartStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HttpRFC1867 {

	private InputStream input = null;
	private boolean isInstallApk = false;
	private int contentLength = 0;
	private String boundary = null;
	private String rootPath = null;
	private String name = null;
	private String fileName = null;
	private String contentType = null;

	/**
	 * Analysis Upload file -- RFC 1867
	 * 
	 * @param input InputStream
	 * @param contentLength Content-Length
	 * @param boundary boundary
	 */
	public HttpRFC1867(InputStream input, int contentLength, String boundary) {
		this.input = input;
		this.contentLength = contentLength;
		this.boundary = boundary;
	}

	public String getContentType() {
		return contentType;
	}

	public String getName() {
		return name;
	}

	public String getFileName() {
		return fileName;
	}

	public boolean isInstallApk() {
		return isInstallApk;
	}

	public void setInstallApk(boolean isInstallApk) {
		this.isInstallApk = isInstallApk;
	}

	public String getRootPath() {
		return rootPath;
	}

	public void setRootPath(String rootPath) {
		// Appends a missing trailing slash, e.g. "/sdcard" becomes "/sdcard/".
		if (!rootPath.substring(rootPath.length() - 1).equals("/")) {
			rootPath += "/";
		}
		this.rootPath = rootPath;
	}

	public void receiver() throws IOException {
		MultipartStream multipartStream = new MultipartStream(input, boundary.getBytes());
		String headers = multipartStream.readHeaders();

		// Each value is the text inside the first quotes after its key. Because "filename=" also
		// contains "name=", the name comes out right only when name= comes first, e.g. name="f";
		// filename="C:\d\a.txt" gives "f" and then "a.txt".
		String name = headers.substring(headers.indexOf("name="));
		name = name.substring(name.indexOf("\"") + 1);
		name = name.substring(0, name.indexOf("\""));

		String fileName = headers.substring(headers.indexOf("filename="));
		fileName = fileName.substring(fileName.indexOf("\"") + 1);
		fileName = fileName.substring(0, fileName.indexOf("\""));
		fileName = fileName.substring(fileName.lastIndexOf("\\") + 1, fileName.length());
		// keep only the base name so the upload stays inside rootPath
		fileName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());

		// The type is the text after the colon, up to the end of the header block, trimmed only at
		// the outer ends, so a leading space stays.
		String contentType = headers.substring(headers.indexOf("Content-Type:")).trim();
		contentType = contentType.substring(contentType.indexOf(":") + 1);

		this.name = name;
		this.fileName = fileName;
		this.contentType = contentType;

		FileOutputStream output = new FileOutputStream(new File(rootPath, fileName));
		try {
			multipartStream.readBodyData(output);
		} finally {
			// Closing in finally frees the file handle even when reading the body fails.
			output.close();
		}
	}
}
