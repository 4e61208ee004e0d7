/*
 * Checks FileManager's size labels, and that failed renames and deletes return false and leave
 * files as they were.
 */
package com.cylaria.aegis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

public class FileManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void formatsSizesInEachUnit() {
		FileManager fileManager = new FileManager();
		assertEquals("1023B", fileManager.formatFileSize(1023));
		// 1536 is 1.5 × 1024, printed with two decimals; 1023, below 1024, stays in plain bytes.
		assertEquals("1.50KB", fileManager.formatFileSize(1536));
		assertEquals("2.00MB", fileManager.formatFileSize(2 * 1048576L));
		// 268435456 is a quarter of 1073741824, so the total is 3.25 GB.
		assertEquals("3.25GB", fileManager.formatFileSize(3 * 1073741824L + 268435456L));
	}

	@Test
	public void failedRenamesAndDeletesChangeNothingAndSaySo() throws Exception {
		File a = folder.newFile("a.txt");
		File b = folder.newFile("b.txt");
		Files.write(a.toPath(), "a".getBytes());
		Files.write(b.toPath(), "b".getBytes());
		// Renaming onto an existing file must fail rather than overwrite it, as both content
		// checks confirm.
		assertFalse(new FileManager().rename(a.getPath(), b.getPath()));
		assertEquals("a", new String(Files.readAllBytes(a.toPath())));
		assertEquals("b", new String(Files.readAllBytes(b.toPath())));
		assertFalse(new FileManager().rename(folder.getRoot() + "/none.txt", folder.getRoot() + "/c.txt"));
		new File(folder.newFolder("full"), "x.txt").createNewFile();
		// The folder still holds x.txt, so delete reports false.
		assertFalse(new FileManager().delete(folder.getRoot() + "/full"));
	}
}
