package util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Writes the content of each file entry of the archive at zipPath into the file of the same name
 * under extractPath. The caller has already checked every entry's path and created its folders.
 */
public class ZipProcessor {

    private final String zipPath, extractPath;
    private final int bufferKiB;

    public ZipProcessor(String zipPath, String extractPath, int bufferKiB) {
        this.zipPath = zipPath;
        this.extractPath = extractPath;
        this.bufferKiB = bufferKiB;
    }

    public void process() throws IOException {
        // Sizes are in KiB: 8 gives 8192 bytes. bufferKiB must be at least 1, because with an
        // empty buffer read returns 0 and the copy loop never ends.
        byte[] buffer = new byte[bufferKiB * 1024];
        // One buffer serves every entry. An IOException stops the whole run, and files already
        // written stay.
        try (ZipFile zip = new ZipFile(zipPath)) {
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                // Directories are not created here, so a file whose folder is missing makes
                // FileOutputStream throw.
                if (entry.isDirectory()) {
                    continue;
                }
                try (InputStream input = zip.getInputStream(entry);
                     OutputStream output = new FileOutputStream(new File(extractPath, entry.getName()))) {
                    int count;
                    while ((count = input.read(buffer)) != -1) {
                        output.write(buffer, 0, count);
                    }
                }
            }
        }
    }
}
