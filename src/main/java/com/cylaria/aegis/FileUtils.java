/*
 * Copies an input stream in 4000-byte chunks, either into a file under a given directory or into a
 * temporary file named after a URL. Both writers return the new File on success, and return null
 * after any exception once they have closed the output stream. SDPATH holds the external storage
 * root with a trailing slash, for callers that build paths from it.
 */
package com.cylaria.aegis;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	private String SDPATH;

	public String getSDPATH() {
		return SDPATH;
	}

	public FileUtils() {
		SDPATH = Environment.getExternalStorageDirectory() + "/";
	}

	/**
	 * The result of createNewFile is ignored, so an existing file is reused and then overwritten
	 * by the copy.
	 */
	private File creatSDFile(String fileName) throws IOException {
		File file = new File(fileName);
		file.createNewFile();
		return file;
	}

	private File creatSDDir(String dir) {
		File dirFile = new File(dir);
		dirFile.mkdir();
		return dirFile;
	}

	/**
	 * Close a stream that a failed copy left open
	 * 
	 * @param output OutputStream, or null
	 */
	private void close(OutputStream output) {
		try {
			if (output != null) {
				output.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public File writeInputToSD(String path, String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			creatSDDir(path);
			// path and fileName are joined directly, so path must end with a separator.
			file = creatSDFile(path + fileName);
			output = new FileOutputStream(file);
			byte buffer[] = new byte[4000];
			int numread = 0;
			while ((numread = input.read(buffer)) > 0) {
				output.write(buffer, 0, numread);
			}
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
			close(output);
		}

		return file;
	}
	
	public File writeTempFile(InputStream input, String fileUrl){
		File myTempFile = null;
        // The URL needs a dot after its last slash: the name is the text between them, and the
        // suffix is the lowercased text after the dot, e.g. "x/Song.MP3" gives "Song" and ".mp3".
        String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1, fileUrl.lastIndexOf("."));
        String filePostfix = fileUrl.substring(fileUrl.lastIndexOf(".") + 1, fileUrl.length()).toLowerCase();
        OutputStream output = null;
        try{ 
        	myTempFile = File.createTempFile(fileName, "." + filePostfix);
        	output = new FileOutputStream(myTempFile);  
        	
        	byte buffer[] = new byte[4000];
			int numread = 0;
			while ((numread = input.read(buffer)) > 0) {
				output.write(buffer, 0, numread);
			} 
			output.close();
        }catch(Exception e){
        	e.printStackTrace();
        	myTempFile = null;
        	close(output);
        }
        return myTempFile;
	}
}
