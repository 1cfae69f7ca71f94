/*
 * Unpacks a zip file into a folder, streaming each entry through one 4096-byte buffer.
 */
package com.quanevio.apps.seventhousand.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipUtility {

	// Extracts every entry of zipFile under destDir, keeping the entries' folders.
	public void unzip(String zipFile, String destDir) throws IOException {
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
		try {
			byte[] buffer = new byte[4096];
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				// Entry names resolve relative to destDir, so an entry named audio/a.mp3 lands in
				// destDir/audio/a.mp3.
				File file = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parents are created for file entries as well, since a zip need not list a folder
				// entry before its files.
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					int n;
					// read returns -1 at the end of the current entry, not at the end of the whole
					// zip, so this loop copies exactly one file.
					while ((n = zis.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			zis.close();
		}
	}
}
