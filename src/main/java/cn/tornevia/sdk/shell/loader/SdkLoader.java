/*
 * Serves as a base for loaders that read a product name from a properties asset and copy plugin
 * files out of assets onto disk before a subclass creates the ISdk. readSdkInfo sets logRecorder
 * and productName; releaseAsset logs only when logRecorder is non-null. releaseAsset looks the
 * plugin up in an asset "list" properties file of MD5 values and keeps an existing file whose MD5
 * matches. Otherwise it copies the asset either directly or through a wrapper_-prefixed
 * intermediate file passed to FileBytesWriter.
 */
package cn.tornevia.sdk.shell.loader;

import android.app.Application;
import android.content.res.AssetManager;

import cn.tornevia.sdk.shell.ILogRecorder;
import cn.tornevia.sdk.shell.ISdk;
import cn.tornevia.sdk.shell.util.IoUtils;
import cn.tornevia.sdk.shell.wrapper.FileBytesWriter;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Properties;

/**
 * <p>插件加载器。</p>
 */
public abstract class SdkLoader {

    /**
     * 属性文件中产品名称的键。
     */
    private static final String productKey = "product";

    /**
     * assets中记录插件MD5的列表文件名称。
     */
    private static final String listFileName = "list";

    /**
     * 日志标签。
     */
    private static final String tag = SdkLoader.class.getSimpleName();

    /**
     * 产品名称。
     */
    protected String productName;

    /**
     * 日志输出实例。
     */
    protected ILogRecorder logRecorder;

    /**
     * 不允许实例化。
     */
    protected SdkLoader() {
    }

    /**
     * <p>创建{@linkplain ISdk Sdk}实例。</p>
     * @param application 应用上下文。
     * @return {@linkplain ISdk Sdk}实例。
     */
    public abstract ISdk createSdk(Application application);

    /**
     * <p>从assets的属性文件读取产品名称。</p>
     * @param application 应用上下文。
     * @param assetSdkInfoPath assets中SDK信息属性文件路径。
     * @param logRecorder 日志记录器。
     */
    protected void readSdkInfo(Application application, String assetSdkInfoPath, ILogRecorder logRecorder) {
        // The recorder is stored before anything can fail, so the error paths below and later
        // releaseAsset calls can log; it may be null, and every use checks.
        this.logRecorder = logRecorder;
        // productName ends up empty, not null, when the asset is missing, unreadable or lacks a
        // non-empty product value.
        String product = "";
        InputStream inputStream = null;
        try {
            Properties properties = new Properties();
            inputStream = application.getAssets().open(assetSdkInfoPath);
            if (inputStream != null) {
                properties.load(inputStream);
                String dProduct = properties.getProperty(productKey);
                if (dProduct != null && !dProduct.isEmpty()) {
                    product = dProduct;
                } else {
                    if (this.logRecorder != null) {
                        this.logRecorder.d(tag, "initPath", "can not read product name from " + assetSdkInfoPath);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            if (this.logRecorder != null) {
                this.logRecorder.e(tag, "intiPath", "failed to read sdk_info", e, 2);
            }
        }
        finally {
            IoUtils.closeQuietly(inputStream);
        }
        // Assigned after the finally, so every call overwrites productName, even a failed one.
        this.productName = product;
    }

    /**
     * <p>释放插件。</p>
     * @param assetManager {@linkplain android.content.res.AssetManager}。
     * @param assetsPath {@code assets}中插件的路径。
     * @param apkPath 插件释放的目标路径。
     * @param apkName 插件文件名。
     * @param wrapper {@code true}: 加壳；{@code false}: 不加壳。
     * @return {@code true}: 释放完成（或已经释放过插件）；{@code false}: list读取失败、list中无该插件、复制插件失败或处理加壳插件失败；
     */
    protected final boolean releaseAsset(AssetManager assetManager, String assetsPath, String apkPath, String apkName, boolean wrapper) {
        // 读取list中记录的MD5。
        String list = assetsPath + File.separator + listFileName;
        // Keys in the list are plugin file names and values their MD5, compared case-sensitively
        // with the lower-case output of toHex.
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        Properties properties = new Properties();
        try {
            inputStream = assetManager.open(list);
            properties.load(inputStream);
        } catch (IOException e) {
            if (logRecorder != null) {
                logRecorder.e(tag, "release", "list文件读取失败", e, 2);
            }
            return false;
        } finally {
            closeQuietly(inputStream);
        }

        // An absent or empty entry means the plugin is not listed, so release fails without
        // logging.
        String md5InAsset = properties.getProperty(apkName);
        if (md5InAsset == null || "".equals(md5InAsset)) {
            return false;
        }

        String apkPathName = apkPath + File.separator + apkName;
        File file = new File(apkPathName);
        if (file.exists()) {
            // 文件存在，检查MD5，符合的话释放已经释放过，不符合，删文件。
            String md5 = md5OfFile(file);
            // md5OfFile returns null for a non-regular file or a hashing error, which counts as a
            // mismatch and leads to deletion.
            if (md5 != null && md5.equals(md5InAsset)) {
                return true;
            }
            file.delete();
        }

        // 确保目标目录存在。
        File pathFile = new File(apkPath);
        if (!pathFile.exists()) {
            // The mkdirs result is unchecked; a failure surfaces as an IOException when the output
            // file is opened below.
            pathFile.mkdirs();
        }

        // A failed copy is logged and returns false, so callers never load a partial file.
        if (!wrapper) {
            // 直接释放文件，复制失败时记录日志并返回false。
            String assetPathName = assetsPath + File.separator + apkName;
            try {
                inputStream = assetManager.open(assetPathName);
                fileOutputStream = new FileOutputStream(apkPathName, false);
                int length;
                byte[] buffer = new byte[1024];
                // Copies in 1024-byte chunks, e.g. a 2500-byte asset takes writes of 1024, 1024
                // and 452 bytes.
                while ((length = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, length);
                }
            } catch (IOException e) {
                if (logRecorder != null) {
                    logRecorder.e(tag, "release", "释放assets插件失败", e, 2);
                }
                return false;
            } finally {
                closeQuietly(fileOutputStream);
                closeQuietly(inputStream);
            }
            return true;
        }

        // 先将加壳文件复制出来，复制失败时记录日志并返回false。
        String assetPathName = assetsPath + File.separator + apkName;
        // The intermediate copy sits beside the target, e.g. apkPath /data/x and apkName a.apk
        // give /data/x/wrapper_a.apk; it is overwritten on each release.
        String wrapPathName = apkPath + File.separator + "wrapper_" + apkName;
        try {
            inputStream = assetManager.open(assetPathName);
            fileOutputStream = new FileOutputStream(wrapPathName, false);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, length);
            }
        } catch (IOException e) {
            if (logRecorder != null) {
                logRecorder.e(tag, "release", "释放assets加壳插件失败", e, 2);
            }
            return false;
        } finally {
            closeQuietly(fileOutputStream);
            closeQuietly(inputStream);
        }

        // 读取加壳文件并写出插件。
        BufferedInputStream bufferedInputStream = null;
        // Only a fully copied packed file is read here, never a partial or stale one.
        try {
            FileInputStream fileInputStream = new FileInputStream(wrapPathName);
            bufferedInputStream = new BufferedInputStream(fileInputStream);
            // The whole intermediate file is buffered in memory before writing, so memory use
            // grows with plugin size.
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] temp = new byte[1024];
            int size;
            while ((size = bufferedInputStream.read(temp)) != -1) {
                outputStream.write(temp, 0, size);
            }
            byte[] data = outputStream.toByteArray();
            // FileBytesWriter gets the full byte array and the final target path; any exception it
            // throws is caught below.
            FileBytesWriter.write(data, new File(apkPathName));
        } catch (Exception e) {
            // Any failure in reading or writing the plugin reports false, as in the plain branch.
            return false;
        } finally {
            // Closing the buffered stream also closes the FileInputStream it wraps; if opening
            // failed, the variable is still null and closeQuietly skips it.
            closeQuietly(bufferedInputStream);
        }

        // 释放成功
        return true;
    }

    /**
     * <p>关闭流，失败会提示。</p>
     * @param closeable 流。
     */
    private final void closeQuietly(Closeable closeable) {
        // Null-tolerant so finally blocks can pass streams that were never opened; close errors
        // are printed, not rethrown.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>计算文件MD5值。</p>
     * @param file 文件。
     * @return MD5值。
     */
    private final String md5OfFile(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest messageDigest;
        FileInputStream in = null;
        final int sizePerRead = 1024;
        byte[] buffer = new byte[sizePerRead];
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            int len;
            while ((len = in.read(buffer, 0, sizePerRead)) != -1) {
                messageDigest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            // Any failure, such as a read error or an unavailable algorithm, yields null instead
            // of a partial hash.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // no-op
                }
            }
        }
        // MD5 digests are 16 bytes, so the result is 32 hex characters.
        return toHex(messageDigest.digest());
    }

    /**
     * <p>将字节数组转为十六进制。</p>
     * @param bytes 字节数组。
     * @return 十六进制。
     */
    private final String toHex(byte[] bytes) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        int length = bytes.length;
        char[] chars = new char[length * 2];
        for (int i = 0; i < length; i++) {
            byte x = bytes[i];
            // Each byte becomes two characters, high nibble first; >>> acts on the sign-extended
            // int, so the 0x0f mask keeps the index in 0..15, e.g. byte -1 gives "ff".
            chars[i * 2] = hexDigits[(x >>> 4) & 0x0f];
            chars[i * 2 + 1] = hexDigits[x & 0x0f];
        }
        return new String(chars);
    }
}
