package cn.brivalio.middleware.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压 assets 中的 zip 文件.
 */
public class UnzipAssets {

    /**
     * @param assetName assets 中的 zip 文件名
     * @param outputDir 解压到的目录
     * @param isReWrite 已有的文件是否覆盖
     */
    public static void unZip(Context ctx, String assetName, String outputDir, boolean isReWrite) throws IOException {
        File dir = new File(outputDir);
        ZipInputStream zis = new ZipInputStream(ctx.getAssets().open(assetName));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else if (isReWrite || !file.exists()) {
                    file.getParentFile().mkdirs();
                    FileOutputStream fos = new FileOutputStream(file);
                    int len;
                    while ((len = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.close();
                }
            }
        } finally {
            zis.close();
        }
    }
}
