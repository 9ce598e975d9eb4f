/*
 * Writes folders and files into a zip through a recursive addToZip that mirrors the directory
 * tree. Each directory becomes an entry ending in "/" so empty ones survive, and each file is
 * streamed in 8 KB chunks.
 */
package cn.welravia.common_config.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 文件夹压缩
 */
public class ZipHelper {

    /**
     * 把 srcFolder 下的内容压缩为 destZip（压缩包内不含 srcFolder 这一层）
     */
    public static void zipFolder(String srcFolder, String destZip) throws IOException {
        File src = new File(srcFolder);
        if (!src.isDirectory()) {
            // A missing path or a plain file both fail here, before destZip is created.
            throw new FileNotFoundException(srcFolder);
        }
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(destZip))) {
            File[] children = src.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children start at the archive root: /a holding b.txt and c/d gives the
                    // entries b.txt, c/ and c/d.
                    addToZip(zos, child, child.getName());
                }
            }
        }
    }

    /**
     * 把多个文件夹（或文件）压缩进同一个 destZip，每个以自己的名字作为压缩包内的顶层
     */
    public static void zipFolders(List<String> srcPaths, String destZip) throws IOException {
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(destZip))) {
            for (String path : srcPaths) {
                File src = new File(path);
                // Missing paths are skipped. Two sources with the same name would add a duplicate
                // entry, which ZipOutputStream rejects with a ZipException.
                if (src.exists()) {
                    addToZip(zos, src, src.getName());
                }
            }
        }
    }

    public static boolean isExistFolder(String folderPath) {
        File file = new File(folderPath);
        return file.exists() && file.isDirectory();
    }

    private static void addToZip(ZipOutputStream zos, File file, String entryName) throws IOException {
        if (file.isDirectory()) {
            zos.putNextEntry(new ZipEntry(entryName + "/"));
            zos.closeEntry();
            File[] children = file.listFiles();
            // listFiles returns null on an I/O error; the directory entry is then kept with no
            // children.
            if (children != null) {
                for (File child : children) {
                    addToZip(zos, child, entryName + "/" + child.getName());
                }
            }
            return;
        }
        zos.putNextEntry(new ZipEntry(entryName));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                zos.write(buffer, 0, len);
            }
        }
        zos.closeEntry();
    }
}
