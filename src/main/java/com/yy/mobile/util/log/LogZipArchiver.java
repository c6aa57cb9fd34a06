/*
 * Packs files and directories into zip archives and extracts them back, through one lazily created
 * shared instance. The throwing compress methods all funnel into compressToFile, which recurses
 * through addToZip, addDirectory and addFile. The throwing extract methods funnel into
 * extractArchive, which walks entries in extractEntries and writes each one with writeEntry. The
 * log-upload methods instead return a Pair of a status code and a path: 0 with the archive's
 * absolute path on success, or a negative code for the failing step with an empty string. zipLogs
 * and zipLogsWithSdk name the archive by uid and current time inside LogFacade's log directory and
 * retry once on failure.
 */
package com.yy.mobile.util.log;

import android.support.v4.util.Pair;

import com.yy.mobile.util.DateUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import static com.yy.mobile.util.FileUtils.closeQuietly;

/* ------------------------------------------------------------------------
 * Java Zip with check sum based on JDK. Java Zip 是基于CRC校验实现。
 * -------------------------------------------------------------------------------
 *  This is a class that can compress a folder or a file to .zip file, or
 * extract a .zip file to a folder.
 * 这是一个类是可以将一个文件夹或者一个文件压缩成zip文件，也可以将一个zip文件解压到其他文件夹中或当前文件夹。
 * -------------------------------------------------------------------------------
 * This utility class implements the LogArchiver interface.
 * 这个辅助工具实现了LogArchiver接口。
 * ------------------------------------------------------------------------
 * using library: java.util.zip class library.
 */
public class LogZipArchiver implements LogArchiver {
    /**
     * 单例对象。
     */
    private static LogZipArchiver instance = null;

    /**
     * 压缩文件的后缀名。
     */
    public static final String ZIP_SUFFIX = ".zip";

    /**
     * 空的文件工作路径。
     */
    private static final String EMPTY_PATH = "";
    /**
     * 工作路径的分隔符。
     */
    private static final String PATH_SEPARATOR = "/";

    /**
     * 内存缓存的大小。
     */
    private static final int BUFFER_SIZE = 1024;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private LogZipArchiver() {

    }

    /**
     * 获取一个单例对象。
     * <p>EN Get an singleton instance of LogArchiver.
     */
    public synchronized static LogZipArchiver getInstance() {
        // Synchronized on the class, so concurrent first calls still create a single instance.
        if (instance == null) {
            instance = new LogZipArchiver();
        }
        return instance;
    }


    @Override
    public void compressFile(File file) throws Exception {
        // The archive sits beside the file and is named from the text before the first '.':
        // "/d/app.log" gives "/d/app.zip". A name without '.' makes substring throw.
        String name = file.getName();
        compressToPath(file, file.getParent() + File.separator + name.substring(0, name.indexOf(".")) + ZIP_SUFFIX);
    }

    /**
     * 将某个目录下的文件压缩到指定文件中。
     * <p>EN Compress files in a directory to a specified file.
     * @param file 需要被压缩的文件实体目录。
     * @param targetPath 压缩到的文件实体。
     * @throws Exception 当压缩过程中失败，会抛出异常。
     */
    public void compressToFile(File file, File targetPath) throws Exception {
        // Closing zos at the end finishes the zip directory and closes the file stream beneath it.
        // A failure in addToZip still closes both streams before it throws.
        CheckedOutputStream cos = new CheckedOutputStream(new FileOutputStream(targetPath), new CRC32());
        ZipOutputStream zos = new ZipOutputStream(cos);
        try {
            addToZip(file, zos, EMPTY_PATH);
            zos.flush();
            // Closing here lets a failure while finishing the archive reach the caller;
            // closeQuietly in the finally block then matters only on the failure path.
            zos.close();
        } finally {
            closeQuietly(zos, cos);
        }
    }

    /**
     * 将某个目录下的文件压缩到指定文件中。
     * <p>EN Compress files in a directory to a specified file.
     * @param file 需要被压缩的文件实体目录。
     * @param targetPath 压缩到的文件路径。
     * @throws Exception 当压缩过程中失败，会抛出异常。
     */
    public void compressToPath(File file, String targetPath) throws Exception {
        compressToFile(file, new File(targetPath));
    }

    /**
     * Entry names are built from pathName plus each directory name and "/". Starting from the
     * empty path, compressing directory logs holding a.txt yields the entry "logs/a.txt".
     */
    private void addToZip(File file, ZipOutputStream zos, String pathName) throws Exception {
        if (file.isDirectory()) {
            addDirectory(file, zos, pathName);
        } else {
            addFile(file, zos, pathName);
        }
    }

    /**
     * 压缩某个路径的文件，生成同目录下的zip文件。
     * <p>EN Compress the file at a path into a zip file next to it.
     * @param path 需要被压缩的文件实体路径。
     * @throws Exception 当压缩过程中失败，会抛出异常。
     */
    public void compressPath(String path) throws Exception {
        compressFile(new File(path));
    }

    /**
     * 将某个目录下的文件压缩到指定文件中。
     * <p>EN Compress files in a directory to a specified file.
     * @param sourcePath 需要被压缩的文件目录。
     * @param targetPath 压缩到的文件路径。
     * @throws Exception 当压缩过程中失败，会抛出异常。
     */
    public void compressPathTo(String sourcePath, String targetPath) throws Exception {
        compressToPath(new File(sourcePath), targetPath);
    }

    private void addDirectory(File targetDir, ZipOutputStream zos, String path) throws Exception {
        File[] files = targetDir.listFiles();
        // An empty directory gets an explicit entry ending in "/" so it still exists after
        // extraction; a non-empty one is represented only by its children's paths.
        if (files.length < 1) {
            zos.putNextEntry(new ZipEntry(path + targetDir.getName() + PATH_SEPARATOR));
            zos.closeEntry();
        }
        for (File file : files) {
            addToZip(file,zos, path + targetDir.getName() + PATH_SEPARATOR);
        }
    }

    private void addFile(File targetFile, ZipOutputStream zos, String path) throws Exception {
        // The entry name is the accumulated directory path plus the file name; content is copied
        // in BUFFER_SIZE chunks.
        zos.putNextEntry(new ZipEntry(path + targetFile.getName()));
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(targetFile));
        int count;
        byte[] buffer = new byte[BUFFER_SIZE];
        try {
            while ((count = bis.read(buffer, 0, BUFFER_SIZE)) != -1) {
                zos.write(buffer, 0, count);
            }
        } finally {
            bis.close();
        }
        // Reached only after the input closed without error; an exception instead propagates to
        // compressToFile, whose finally closes the streams.
        zos.closeEntry();
    }


    /**
     * 压缩日志文件。
     */

    public Pair<Integer, String> zipLogs(List<File> files, long uid) {
        Pair<Integer, String> pair;
        // An empty list yields -1012 with an empty path, and no file is created.
        if (files.size() <= 0)
        {
            pair = new Pair<>(-1012, "");
        }
        else {

            String filename = "";
            if(uid == 0)//uid变量，首先要判断是否获得了新的uid，如果是0，说明没有获得新的uid，那么就用unknown的时间戳拼接，否则就用UID_时间戳
            {
                // The name is logDir, a separator, then Android_unknown_userId_ or Android_<uid>_,
                // a yyyy-MM-dd-HH-mm-ss timestamp and .zip; uid 42 gives
                // Android_42_<timestamp>.zip.
                filename = LogFacade.getLogPaths().logDir + File.separator + "Android_unknown_userId_" + DateUtils.getDateFormat("yyyy-MM-dd-HH-mm-ss").format(System.currentTimeMillis()) + ".zip";
            }
            else {
                filename = LogFacade.getLogPaths().logDir + File.separator + "Android_" + String.valueOf(uid) + "_" + DateUtils.getDateFormat("yyyy-MM-dd-HH-mm-ss").format(System.currentTimeMillis()) + ".zip";
            }
            // A non-zero first value triggers one retry with the same name; zipFiles deletes any
            // existing file before writing, so the retry starts from an empty archive.
            pair = zipFiles(files, filename);

            //未压缩成功,重试一次
            if (pair.first != 0) {
                pair = zipFiles(files, filename);
            }
        }
        return pair;
    }


    /**
     * A top-level plain file becomes an entry under its own name. For a directory, only its direct
     * non-directory children are added, as dir + File.separator + child, and deeper levels are
     * skipped. Null or missing inputs are skipped silently. Each failure returns at once with its
     * own code: -101 on create, -102 on open, -103 to -106 for a directory child (entry, open,
     * copy, close), -107 to -109 and -1010 for a plain file in the same steps, and -1011 when
     * finishing.
     */
    public Pair<Integer, String> zipFiles(List<File> files, String outputFile) {
        byte[] buf = new byte[1024];
        File zipFile = new File(outputFile);
        // Deleting first means every call rebuilds the archive instead of adding to it.
        if (zipFile.exists()) {
            zipFile.delete();
        }
        try {
            zipFile.createNewFile();
        } catch (IOException e) {
            LogFacade.errorWithThrowable("LogZipCompress", "printStackTrace", e);
            return new Pair<>(-101, "");
        }
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(outputFile);
        } catch (FileNotFoundException e) {
            LogFacade.errorWithThrowable("LogZipCompress", "printStackTrace", e);
            return new Pair<>(-102, "");
        }
        ZipOutputStream out = new ZipOutputStream(fileOutputStream);
        for (File file : files) {
            if (file == null || !file.exists()) {
                continue;
            }
            if (file.isDirectory()) {
                File[] list = file.listFiles();
                if (list == null) {
                    continue;
                }
                for (File temp : list) {
                    if (temp.isDirectory()) {
                        continue;
                    }
                    ZipEntry zipEntry = new ZipEntry(file.getName() + File.separator + temp.getName());
                    try {
                        // ZipOutputStream rejects a repeated entry name with a ZipException, which
                        // lands here, so two same-named inputs end the whole archive with an error
                        // code.
                        out.putNextEntry(zipEntry);
                    } catch (IOException e) {
                        LogFacade.errorWithThrowable("LogZipCompress", "printStackTrace", e);
                        closeQuietly(out, fileOutputStream);
                        // On every per-file failure the partly written archive is removed before
                        // returning.
                        deleteIfExists(zipFile);
                        return new Pair<>(-103, "");
                    }
                    FileInputStream in;
                    try {
                        in = new FileInputStream(temp);
                    } catch (FileNotFoundException e) {
                        LogFacade.errorWithThrowable("LogZipCompress", "printStackTrace", e);
                        closeQuietly(out, fileOutputStream);
                        deleteIfExists(zipFile);
                        return new Pair<>(-104, "");
                    }
                    int len;
                    try {
                        // Copies until read returns 0 or -1, which for a file stream means end of
                        // file.
                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                    } catch (IOException e) {
                        LogFacade.errorWithThrowable("LogZipCompress", "printStackTrace", e);
                        closeQuietly(in, out, fileOutputStream);
                        deleteIfExists(zipFile);
                        return new Pair<>(-105, "");
                    }
                    try {
                        in.close();
                    } catch (IOException e) {
                        LogFacade.errorWithThrowable("LogZipCompress", "printStackTrace", e);
                        closeQuietly(out, fileOutputStream);
                        deleteIfExists(zipFile);
                        return new Pair<>(-106, "");
                    }
                }
            } else {
                ZipEntry zipEntry = new ZipEntry(file.getName());
                try {
                    out.putNextEntry(zipEntry);
                } catch (IOException e) {
                    LogFacade.errorWithThrowable("LogZipCompress", "printStackTrace", e);
                    closeQuietly(out, fileOutputStream);
                    deleteIfExists(zipFile);
                    return new Pair<>(-107, "");
                }

                FileInputStream in;
                try {
                    in = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    LogFacade.errorWithThrowable("LogZipCompress", "printStackTrace", e);
                    closeQuietly(out, fileOutputStream);
                    deleteIfExists(zipFile);
                    return new Pair<>(-108, "");
                }

                int len;
                try {
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } catch (IOException e) {
                    LogFacade.errorWithThrowable("LogZipCompress", "printStackTrace", e);
                    closeQuietly(in, out, fileOutputStream);
                    deleteIfExists(zipFile);
                    return new Pair<>(-109, "");
                }
                try {
                    in.close();
                } catch (IOException e) {
                    LogFacade.errorWithThrowable("LogZipCompress", "printStackTrace", e);
                    closeQuietly(out, fileOutputStream);
                    deleteIfExists(zipFile);
                    return new Pair<>(-1010, "");
                }
            }
        }
        try {
            // closeEntry closes the last open entry. If every input was skipped, close throws
            // because a zip with no entries cannot be finished, and the call returns -1011.
            out.closeEntry();
            out.close();
        } catch (IOException e) {
            LogFacade.errorWithThrowable("LogZipCompress", "printStackTrace", e);
            closeQuietly(out, fileOutputStream);
            // Unlike the per-file failures, this path leaves the file on disk.
            return new Pair<>(-1011, "");
        }
        return new Pair<>(0, zipFile.getAbsolutePath());
    }

    /**
     * 把logs和sdklog文件夹中的所有文件一起压缩，logs文件放在顶级目录，sdklog文件放在sdklog目录下
     *压缩日志文件。
     */
    public Pair<Integer, String> zipLogsWithSdk(List<File> files, List<File> sdkfiles, long uid) {
        Pair<Integer, String> pair;
        // Same naming and single retry as zipLogs; it returns -1012 only when both lists are
        // empty.
        if (files.size() + sdkfiles.size() <= 0)
        {
            pair = new Pair<>(-1012, "");
        }
        else {
            String filename = "";
            if(uid == 0)//uid变量，首先要判断是否获得了新的uid，如果是0，说明没有获得新的uid，那么就用unknown的时间戳拼接，否则就用UID_时间戳
            {
                filename = LogFacade.getLogPaths().logDir + File.separator + "Android_unknown_userId_" + DateUtils.getDateFormat("yyyy-MM-dd-HH-mm-ss").format(System.currentTimeMillis()) + ".zip";
            }
            else {
                filename = LogFacade.getLogPaths().logDir + File.separator + "Android_" + String.valueOf(uid) + "_" + DateUtils.getDateFormat("yyyy-MM-dd-HH-mm-ss").format(System.currentTimeMillis()) + ".zip";
            }
            pair = zipFilesWithSdk(files,sdkfiles, filename);

            //未压缩成功,重试一次
            if (pair.first != 0) {
                pair = zipFilesWithSdk(files, sdkfiles, filename);
            }
        }
        return pair;
    }

    /**
     * Files from the first list go to the archive root under their own names, while sdkfiles
     * entries go under "sdklog" + File.separator, with directories among them skipped. The codes
     * reuse zipFiles' values in swapped roles: -107 to -109 and -1010 for log files, -103 to -106
     * for sdk files.
     */
    public Pair<Integer, String> zipFilesWithSdk(List<File> files, List<File> sdkfiles, String outputFile) {
        byte[] buf = new byte[1024];
        File zipFile = new File(outputFile);
        if (zipFile.exists()) {
            zipFile.delete();
        }
        try {
            zipFile.createNewFile();
        } catch (IOException e) {
            LogFacade.errorWithThrowable("LogZipCompress", "printStackTrace", e);
            return new Pair<>(-101, "");
        }
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(outputFile);
        } catch (FileNotFoundException e) {
            LogFacade.errorWithThrowable("LogZipCompress", "printStackTrace", e);
            return new Pair<>(-102, "");
        }
        ZipOutputStream out = new ZipOutputStream(fileOutputStream);

        //把logs文件夹中所有文件按名称放入
        for (File file : files) {
            // In this loop only null and missing files are skipped.
            if (file == null || !file.exists()) {
                continue;
            }
                ZipEntry zipEntry = new ZipEntry(file.getName());
                try {
                    out.putNextEntry(zipEntry);
                } catch (IOException e) {
                    LogFacade.errorWithThrowable("LogZipCompress", "printStackTrace", e);
                    closeQuietly(out, fileOutputStream);
                    deleteIfExists(zipFile);
                    return new Pair<>(-107, "");
                }

                FileInputStream in;
                try {
                    in = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    LogFacade.errorWithThrowable("LogZipCompress", "printStackTrace", e);
                    closeQuietly(out, fileOutputStream);
                    deleteIfExists(zipFile);
                    return new Pair<>(-108, "");
                }

                int len;
                try {
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } catch (IOException e) {
                    LogFacade.errorWithThrowable("LogZipCompress", "printStackTrace", e);
                    closeQuietly(in, out, fileOutputStream);
                    deleteIfExists(zipFile);
                    return new Pair<>(-109, "");
                }
                try {
                    in.close();
                } catch (IOException e) {
                    LogFacade.errorWithThrowable("LogZipCompress", "printStackTrace", e);
                    closeQuietly(out, fileOutputStream);
                    deleteIfExists(zipFile);
                    return new Pair<>(-1010, "");
                }
            }

        //将sdklog文件夹中的文件名称前加sdklog/后放入压缩文件
        for (File sdkfile : sdkfiles) {
                if (sdkfile.isDirectory()) {
                    continue;
                }
                // With a '/' separator, an sdk file named a.log becomes the entry sdklog/a.log.
                ZipEntry zipEntry = new ZipEntry("sdklog" + File.separator + sdkfile.getName());
                try {
                    out.putNextEntry(zipEntry);
                } catch (IOException e) {
                    LogFacade.errorWithThrowable("LogZipCompress", "printStackTrace", e);
                    closeQuietly(out, fileOutputStream);
                    deleteIfExists(zipFile);
                    return new Pair<>(-103, "");
                }
                FileInputStream in;
                try {
                    in = new FileInputStream(sdkfile);
                } catch (FileNotFoundException e) {
                    LogFacade.errorWithThrowable("LogZipCompress", "printStackTrace", e);
                    closeQuietly(out, fileOutputStream);
                    deleteIfExists(zipFile);
                    return new Pair<>(-104, "");
                }
                int len;
                try {
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } catch (IOException e) {
                    LogFacade.errorWithThrowable("LogZipCompress", "printStackTrace", e);
                    closeQuietly(in, out, fileOutputStream);
                    deleteIfExists(zipFile);
                    return new Pair<>(-105, "");
                }
                try {
                    in.close();
                } catch (IOException e) {
                    LogFacade.errorWithThrowable("LogZipCompress", "printStackTrace", e);
                    closeQuietly(out, fileOutputStream);
                    deleteIfExists(zipFile);
                    return new Pair<>(-106, "");
                }
            }


        try {
            out.closeEntry();
            out.close();
        } catch (IOException e) {
            LogFacade.errorWithThrowable("LogZipCompress", "printStackTrace", e);
            closeQuietly(out, fileOutputStream);
            return new Pair<>(-1011, "");
        }
        return new Pair<>(0, zipFile.getAbsolutePath());
    }


    /**
     * Used after a failure to remove the partially written archive.
     */
    private void deleteIfExists(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void extractFile(File file) throws Exception {
        // Extracts into the directory that holds the archive.
        extractArchiveTo(file, file.getParent() + File.separator);
    }

    /**
     * 将一个zip文件解压到指定目录。
     * <p>EN Extract a zip file into a specified directory.
     * @param sourceFile 需要被解压的zip文件。
     * @param targetFile 解压到的目录。
     * @throws Exception 当解压过程中失败，会抛出异常。
     */
    public void extractArchive(File sourceFile, File targetFile) throws Exception {
        // The CRC32 wrapper sits beneath the zip reader; closing zis in finally also closes it and
        // the file stream.
        CheckedInputStream cis = new CheckedInputStream(new FileInputStream(sourceFile), new CRC32());
        ZipInputStream zis = new ZipInputStream(cis);
        try {
            extractEntries(targetFile, zis);
        } finally {
            zis.close();
        }
    }

    /**
     * 将一个zip文件解压到指定目录。
     * <p>EN Extract a zip file into a specified directory.
     * @param sourceFile 需要被解压的zip文件。
     * @param targetPath 解压到的目录路径。
     * @throws Exception 当解压过程中失败，会抛出异常。
     */
    public void extractArchiveTo(File sourceFile, String targetPath) throws Exception {
        extractArchive(sourceFile, new File(targetPath));
    }

    private void extractEntries(File targetPath, ZipInputStream zis) throws Exception {
        // The canonical target gets a trailing separator so the prefix test accepts only paths
        // inside it. For /data/out, a sibling path /data/out2/x would otherwise pass, and an entry
        // ../x resolving to /data/x is skipped.
        String targetDir = targetPath.getCanonicalPath();
        if (!targetDir.endsWith(File.separator)) {
            targetDir = targetDir + File.separator;
        }
        ZipEntry nextEntry;
        while ((nextEntry = zis.getNextEntry()) != null) {
            // Entries are resolved against the path as given, but the check compares canonical
            // forms, so .. segments and links are resolved before comparing.
            File file = new File(targetPath.getPath() + File.separator + nextEntry.getName());
            // 跳过解压后会落在目标目录之外的条目
            if (!file.getCanonicalPath().startsWith(targetDir)) {
                zis.closeEntry();
                continue;
            }
            // Parents are created for every entry, including directory entries, so an entry still
            // extracts when its directory entry comes later or is absent.
            ensureParentDir(file);
            if (nextEntry.isDirectory()) {
                file.mkdirs();
            } else {
                writeEntry(file, zis);
            }
            zis.closeEntry();
        }
    }

    public void extractPath(String path) throws Exception {
        extractFile(new File(path));
    }

    public void extractPathTo(String path, String targetPath) throws Exception {
        extractArchiveTo(new File(path), targetPath);
    }

    /**
     * Copies the current entry until ZipInputStream reports its end with -1; an existing file at
     * that path is overwritten.
     */
    private void writeEntry(File file, ZipInputStream zis) throws Exception {
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        int count;
        byte[] buffer = new byte[BUFFER_SIZE];
        try {
            while ((count = zis.read(buffer, 0, BUFFER_SIZE)) != -1) {
                bos.write(buffer, 0, count);
            }
        } finally {
            bos.close();
        }
    }

    /**
     * Recurses to the topmost missing ancestor first and creates each level on the way back, so
     * the whole chain exists before the file is written.
     */
    private void ensureParentDir(File file) {
         File parent = file.getParentFile();
        if (!parent.exists()) {
            ensureParentDir(parent);
            parent.mkdir();
        }
    }
}
