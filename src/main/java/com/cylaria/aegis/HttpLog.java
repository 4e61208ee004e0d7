/*
 * Appends lines to HttpLog.txt in the SD folder. The file is opened lazily in append mode and
 * flushed after every line, so it can be read while still open; a failed write is printed and the
 * line is lost.
 */
package com.cylaria.aegis;

import java.io.FileWriter;
import java.io.IOException;

public class HttpLog {
	private final String fileName = "HttpLog.txt";
	private FileWriter writer = null;

	/**
	 * Write a line to the log file in the SD folder, opening it on the first line
	 * 
	 * @param line Log line
	 */
	public void writer(String line) {
		try {
			if (writer == null) {
				writer = new FileWriter(new FileUtils().getSDPATH() + fileName, true);
			}
			writer.write(line + "\n");
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Close the log file
	 */
	public void close() {
		try {
			if (writer != null) {
				writer.close();
				// Clearing the writer lets a later writer call reopen the file.
				writer = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
