/*
 * Wraps java.io.File operations for a simple file browser. Rename, delete and directory creation
 * each check existence first, and return false when that check fails or when the file call itself
 * fails. getDirectory builds a listing of rows holding name, path, display size and modification
 * time, with folders ahead of files. Within each group, entries keep File's natural path order,
 * and file sizes go through formatFileSize.
 */
package com.cylaria.aegis;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class FileManager {

	/**
	 * Document Rename
	 * 
	 * @param oldName Original file path
	 * @param newName New file path
	 * @return True is success
	 */
	public boolean rename(String oldName, String newName) {
		boolean c = false;
		File f = new File(oldName);
		File newf = new File(newName);

		// An existing target makes the result false without calling renameTo.
		if (!newf.exists()) {
			c = f.renameTo(newf);
		}
		return c;
	}
	
	/**
	 * Delete document
	 * 
	 * @param path Path
	 * @return True is success
	 */
	public boolean delete(String path) {
		boolean c = false;
		File f = new File(path);
		
		if (f.exists()) {
			c = f.delete();
		}
		return c;
	}

	/**
	 * Create Document
	 * 
	 * @param parentPath Path
	 * @return True is success
	 */
	public boolean create(String parentPath) {
		boolean c = false;
		File f = new File(parentPath);

		if (!f.exists()) {
			// mkdir creates only the last path element, so a missing parent directory also gives
			// false.
			c = f.mkdir();
		}
		return c;
	}

	/**
	 * Browse document
	 * 
	 * @param parentPath Path
	 * @return ArrayList
	 */
	public ArrayList<String[]> getDirectory(String parentPath) {
		ArrayList<String[]> listFolder = new ArrayList<String[]>();
		ArrayList<String[]> listFile = new ArrayList<String[]>();
		String[] fileString = { "name", "path", "size", "date" };
		
		SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		File fileFolder = new File(parentPath);
		File[] fileArray = fileFolder.listFiles();
		// listFiles returns null for a missing path or a non-directory, which ends up as an empty
		// listing rather than an exception.
		if (fileArray == null) {
			fileArray = new File[0];
		}
		Arrays.sort(fileArray);

		for (int i = 0; i < fileArray.length; i++) {
			File f = fileArray[i];
			Date time = new Date(f.lastModified());
			// Each row needs a new array because the list keeps a reference to it; the slots are
			// name, path, size and date, and folders show "-" as their size.
			fileString = new String[4];
			fileString[0] = f.getName();
			fileString[1] = f.getPath();
			fileString[3] = formatDate.format(time);
			if (f.isDirectory()) {
				fileString[2] = "-";
				listFolder.add(fileString);
			} else {
				fileString[2] = formatFileSize(f.length());
				listFile.add(fileString);
			}
		}
		// Appending the files after the folders gives the folders-first order.
		listFolder.addAll(listFile);
		return listFolder;
	}
	
	/**
	 * Format Document Size
	 * 
	 * @param fileS Size
	 * @return Format size
	 */
	public String formatFileSize(long fileS) {
		String fileSizeString = null;

		int sub_string = 0;
		if (fileS >= 1073741824) {
			// The decimal point's index plus three keeps two fraction digits, and the appended
			// "000" pads short fractions, e.g. 1536 bytes gives "1.5", then "1.5000", then
			// "1.50KB".
			sub_string = String.valueOf(fileS / 1073741824f).indexOf(".");
			fileSizeString = String.valueOf(fileS / 1073741824f) + "000"; 
			fileSizeString = fileSizeString.substring(0, sub_string + 3) + "GB";
		} else if (fileS >= 1048576) {
			sub_string = String.valueOf(fileS / 1048576f).indexOf(".");
			fileSizeString = String.valueOf(fileS / 1048576f) + "000";
			fileSizeString = fileSizeString.substring(0, sub_string + 3) + "MB";
		} else if (fileS >= 1024) {
			sub_string = String.valueOf(fileS / 1024f).indexOf(".");
			fileSizeString = String.valueOf(fileS / 1024f) + "000";
			fileSizeString = fileSizeString.substring(0, sub_string + 3) + "KB";
		} else if (fileS < 1024) {
			fileSizeString = Long.toString(fileS) + "B";
		}
		return fileSizeString;
	}
}
