package com.calvotro.clover_app.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipHelper {
    /**
     * Returns a bitmap for an entry inside a zip stored in the app's files directory. The memory
     * cache is checked first and filled after decoding. It is keyed by filePathInZip alone, so the
     * same entry path in two different zips shares one cache slot.
     */
    public static Bitmap getBitmapFromZip(Context context, String zipFile, String filePathInZip) {
        CSAppImageLoader imageLoader = CSAppImageLoader.getInstance();
        if (null != imageLoader) {
            Bitmap bitmap = imageLoader.loadImageFromMemoryCache(filePathInZip);
            if (null != bitmap) {
                return bitmap;
            }
        }
        InputStream inputStream = null;
        ZipFile zip = null;
        try {
            zip = new ZipFile(context.getFilesDir() + "/" + zipFile);
            ZipInputStream zin = new ZipInputStream(context.openFileInput(zipFile));
            try {
                ZipEntry entry = zip.getEntry(filePathInZip);
                if (null != entry) {
                    inputStream = zip.getInputStream(entry);
                }
            } finally {
                zin.close();
            }
        } catch (IOException e) {
            // On an I/O error the message is only shown to the user and inputStream stays null, so
            // decoding below still runs and the null bitmap is returned without being cached.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG)
                    .show();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        if (null != zip) {
            try {
                zip.close();
            } catch (IOException ignored) {
                // closing failed; the bitmap is already decoded
            }
        }
        if (null != imageLoader && null != bitmap) {
            imageLoader.putImageToMemoryCache(filePathInZip, bitmap);
        }
        return bitmap;
    }

    /**
     * Extracts every entry of the zip into unzipLocation, creating the target directory if needed.
     * Any exception ends the whole extraction and reaches the caller.
     */
    public static void unzip(String zipFilePath, String unzipLocation) throws IOException {
        try {

            File dir = new File(unzipLocation);
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
            try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFilePath))) {

                // list files in zip
                ZipEntry zipEntry;
                while ((zipEntry = zis.getNextEntry()) != null) {

                    // The entry name is appended with no separator, so unzipLocation must already
                    // end with one. "/data/out/" + "a.txt" gives "/data/out/a.txt", but
                    // "/data/out" gives "/data/outa.txt".
                    String filePath = unzipLocation + zipEntry.getName();
                    // Entries whose resolved path leaves dir, such as "../x", are skipped rather
                    // than written.
                    if (!isInsideDirectory(dir, new File(filePath))) {
                        continue;
                    }
                    if (zipEntry.isDirectory()) {
                        File path = new File(filePath);
                        if (!path.isDirectory()) {
                            path.mkdirs();
                        }
                    } else {
                        //if file, in a folder that the zip may list no entry for
                        new File(filePath).getParentFile().mkdirs();
                        try (FileOutputStream fout = new FileOutputStream(filePath, false)) {
                            for (int c = zis.read(); c != -1; c = zis.read()) {
                                fout.write(c);
                            }
                            zis.closeEntry();
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the prefix
     * test.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        // The trailing separator stops a sibling with a longer name from matching. Base
        // "/data/out/" does not prefix "/data/outside/f", but "/data/out" would.
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }
}
