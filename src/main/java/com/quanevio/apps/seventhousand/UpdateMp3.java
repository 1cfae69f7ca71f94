/*
 * Downloads a zip from the given URL to "tmp.zip" in the cache directory. It checks that every
 * entry resolves inside the level's folder under the app-private "audio" directory, then unzips
 * into that folder and deletes the temporary file. The level folder name comes from
 * Utility.typeIdToName on the type id. execuate runs conncet then processRespond, and returns
 * Boolean true only when extraction finished without an IOException.
 */
package com.quanevio.apps.seventhousand;

import android.content.Context;

import com.quanevio.apps.seventhousand.util.UnzipUtility;
import com.quanevio.apps.seventhousand.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UpdateMp3 implements IConnectServer {

    private String mUrl;
    private String mTypeId;
    private String mToken;
    private Context mContext;
    private NotifyDownload mNotifyDownload;

    public UpdateMp3(String path, String typeId, String token, Context context) {
        mUrl = path;
        mTypeId = typeId;
        mToken = token;
        mContext = context;
    }

    @Override
    public HttpURLConnection conncet() {
        HttpURLConnection urlConnection = null;

        try {
            URL url = new URL(mUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            // A plain request with the default method and no body.
            urlConnection.connect();

        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        return urlConnection;
    }

    @Override
    public Object processRespond(HttpURLConnection urlConnection) {
        Boolean isFinish = false;

        String path = mContext.getCacheDir().getAbsoluteFile() + "/tmp.zip";

        // No connection could be made.
        if (urlConnection == null) {
            // A null connection means opening failed; the result is false and nothing is written.
            return isFinish;
        }

        InputStream input = null;
        FileOutputStream output = null;
        try {
            urlConnection.getContentLength();

            input = urlConnection.getInputStream();
            output = new FileOutputStream(path);

            // Copies in 4096-byte chunks until read returns -1 at end of stream.
            byte data[] = new byte[4096];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }

            // The count is unused, but opening the file as a ZipFile throws an IOException when
            // the download is not a valid zip, stopping before any folder is made.
            getFileCountsInZip(path);

            int num = Integer.parseInt(mTypeId);
            String level = Utility.typeIdToName(num);

            mkdir(level);
            // isFinish changes only here; deleteTmp is skipped when an earlier step threw, so
            // tmp.zip then stays in the cache.
            isFinish = unzip(path, level);
            deleteTmp();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Streams are closed and the connection dropped on both success and failure.
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (urlConnection != null) {
                urlConnection.disconnect();
            }

        }

        return isFinish;
    }

    @SuppressWarnings("unused")
    private Boolean checkFile(int assertCount, String level) {
        String filePath = mContext.getDir("audio", Context.MODE_PRIVATE)
                .getAbsolutePath()
                + File.separator + level;
        File dir = new File(filePath);
        int files = dir.list().length;
        if (files == assertCount) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens the zip only to read its entry count, closing it in finally even when size() throws.
     */
    private int getFileCountsInZip(String path) throws IOException {
        File file = new File(path);
        ZipFile zip = new ZipFile(file);
        try {
            return zip.size();
        } finally {
            zip.close();
        }
    }

    /**
     * Creates the level subfolder; an existing folder is left as is and the result is not checked.
     */
    private void mkdir(String level) {

        File audioFile = mContext.getDir("audio", Context.MODE_PRIVATE);

        new File(audioFile, level).mkdir();

    }

    /**
     * Returns false on any IOException, including a rejected entry; since the check runs before
     * extraction, nothing is unpacked in that case.
     */
    private Boolean unzip(String path, String level) {
        UnzipUtility unzip = new UnzipUtility();
        String destDir = mContext.getDir("audio", Context.MODE_PRIVATE)
                .getAbsolutePath()
                + File.separator + level;
        try {
            checkZipEntries(path, destDir);
            unzip.unzip(path, destDir);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Resolves each entry against the target with getCanonicalPath. Example: with target
     * "<audio>/<level>", entry "../x.mp3" resolves to "<audio>/x.mp3", which neither equals the
     * base nor starts with base plus separator, so an IOException is thrown. The added separator
     * also rejects a sibling such as "<audio>/<level>2".
     */
    private void checkZipEntries(String path, String destDir) throws IOException {
        String base = new File(destDir).getCanonicalPath();
        ZipFile zip = new ZipFile(path);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                String target = new File(destDir, name).getCanonicalPath();
                if (!target.equals(base)
                        && !target.startsWith(base + File.separator)) {
                    throw new IOException("Zip entry outside target directory: "
                            + name);
                }
            }
        } finally {
            zip.close();
        }
    }

    /**
     * Removes the same cache file that processRespond downloaded to; the delete result is ignored.
     */
    private void deleteTmp() {
        File cacheDir = mContext.getCacheDir();
        File f = new File(cacheDir, "tmp.zip");
        f.delete();
    }

    @Override
    public Object execuate() {
        return processRespond(conncet());
    }
}
