// Stand-in for LiteCommon (com.litesuits.common.io.FileUtils): moves a file or a whole directory, renaming it when
// possible and otherwise copying it and deleting the source.
package com.litesuits.common.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static void moveFile(File srcFile, File destFile) throws IOException {
        if (!srcFile.exists()) throw new IOException("Source '" + srcFile + "' does not exist");
        if (srcFile.isDirectory()) throw new IOException("Source '" + srcFile + "' is a directory");
        if (destFile.exists()) throw new IOException("Destination '" + destFile + "' already exists");
        File parent = destFile.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) throw new IOException("Cannot create " + parent);
        if (!srcFile.renameTo(destFile)) {
            copyFile(srcFile, destFile);
            if (!srcFile.delete()) {
                destFile.delete();
                throw new IOException("Failed to delete original file '" + srcFile + "' after copy to '" + destFile + "'");
            }
        }
    }

    public static void moveDirectory(File srcDir, File destDir) throws IOException {
        if (!srcDir.exists()) throw new IOException("Source '" + srcDir + "' does not exist");
        if (!srcDir.isDirectory()) throw new IOException("Source '" + srcDir + "' is not a directory");
        if (destDir.exists()) throw new IOException("Destination '" + destDir + "' already exists");
        if (!srcDir.renameTo(destDir)) {
            if (destDir.getCanonicalPath().startsWith(srcDir.getCanonicalPath() + File.separator)) {
                throw new IOException("Cannot move directory " + srcDir + " to a subdirectory of itself: " + destDir);
            }
            copyDirectory(srcDir, destDir);
            deleteRecursively(srcDir);
            if (srcDir.exists()) {
                throw new IOException("Failed to delete original directory '" + srcDir + "' after copy to '" + destDir + "'");
            }
        }
    }

    private static void copyDirectory(File srcDir, File destDir) throws IOException {
        if (!destDir.isDirectory() && !destDir.mkdirs()) throw new IOException("Cannot create " + destDir);
        File[] children = srcDir.listFiles();
        if (children == null) throw new IOException("Cannot list " + srcDir);
        for (File child : children) {
            File target = new File(destDir, child.getName());
            if (child.isDirectory()) copyDirectory(child, target);
            else copyFile(child, target);
        }
    }

    private static void copyFile(File src, File dest) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        dest.setLastModified(src.lastModified());
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursively(child);
        }
        file.delete();
    }
}
