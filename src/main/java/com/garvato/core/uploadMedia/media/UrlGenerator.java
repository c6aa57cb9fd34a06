/*
 * Maps a media file to its upload and download URLs. The md5 is read from the file name, or in
 * getDownloadUrl computed from the contents. Its last hex digit picks one of eight media servers,
 * its second-to-last becomes a host prefix, and digits 24 to 29 form the directory levels. The
 * file name used in URLs is the size, a dash, the md5 and the extension, matching the size-md5
 * form of createMd5FileName.
 */
package com.garvato.core.uploadMedia.media;

import android.util.Pair;
import android.util.SparseArray;

import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.log.Logger2;

import java.io.File;

/**
 * 媒体地址
 */
public class UrlGenerator {

    public static final int CTL = 0;
    public static final int CNC = 1;
    private static final String FILE_TAG = "-";


    /**
     * number() indexes SUB_FOLDER and the two path tables, so it doubles as an array index.
     */
    public enum MediaType{
        IMAGE(0), SMILE(1), AUDIO(2), VIDEO(3) ;
        private int number ;

        MediaType(int number){
            this.number = number ;
        }

        /** 获取类型编号 */
        public int number(){
            return number ;
        }
    }

    private static final String[] SUB_FOLDER = new String[]{"upl", "sml", "snd",};
    /**
     * Filled in order with the host-prefix char, the server host, the sub-folder, digit pairs
     * 28–29, 26–27 and 24–25, then the file name.
     */
    private static final String DOWNLOAD_URL_FMT = "http://%c.dx%s/%s_%c%c/%c%c/%c%c/%s";
    private static final String HTTP_PREFIX = "http://";
    private static final int HTTP_PORT = 80;
    private static final SparseArray<String> OPERATORS = new SparseArray<String>();
    private static final SparseArray<String> MEDIA_UPLOAD_PHP_PATHS = new SparseArray<String>();
    private static final SparseArray<String> MEDIA_DOWNLOAD_PHP_PATHS = new SparseArray<String>();


    /**
     * getServerIndex reduces a hex digit modulo this length, so the order of these hosts fixes
     * which files map to which server.
     */
    private static final String[] MEDIA_SERVER = new String[]{
            "imscreenshot1.media.mediastatic.example",
            "imscreenshot2.media.mediastatic.example",
            "imscreenshot3.media.mediastatic.example",
            "imscreenshot4.media.mediastatic.example",
            "imscreenshot5.media.mediastatic.example",
            "imscreenshot6.media.mediastatic.example",
            "imscreenshot7.media.mediastatic.example",
            "imscreenshot8.media.mediastatic.example",
    };

    static {
        OPERATORS.put(CTL, ".dx");
        OPERATORS.put(CNC, ".wt");
        MEDIA_UPLOAD_PHP_PATHS.put(MediaType.IMAGE.number(), "/user_upl.php");
        MEDIA_UPLOAD_PHP_PATHS.put(MediaType.SMILE.number(), "/user_sml.php");
        MEDIA_UPLOAD_PHP_PATHS.put(MediaType.AUDIO.number(), "/user_snd.php");
        MEDIA_DOWNLOAD_PHP_PATHS.put(MediaType.IMAGE.number(), "/upl");
        MEDIA_DOWNLOAD_PHP_PATHS.put(MediaType.SMILE.number(), "/sml");
        MEDIA_DOWNLOAD_PHP_PATHS.put(MediaType.AUDIO.number(), "/snd");
    }

    /**
     * 获取下载地址
     * @param filePath 文件路径
     * @param mediaType 类型，图片，发音等
     * @return download url
     */
    public static String getDownloadUrl(String filePath, MediaType mediaType) {
        // Hashes the contents, whereas getDownloadUrlAndFileName reads the md5 from the name. Both
        // need at least 32 characters, since index 31 is read.
        String md5 = Md5.fileMd5(filePath);
        int server = getServerIndex(md5.charAt(31));
        String mediaServer = MEDIA_SERVER[server];
        // The download host is the media server name with mediastatic swapped for mediacdn.
        String downloadUrl = String.format(DOWNLOAD_URL_FMT, md5.charAt(30), mediaServer.replace("mediastatic", "mediacdn"),
                SUB_FOLDER[mediaType.number()], md5.charAt(28), md5.charAt(29), md5.charAt(26), md5.charAt(27),
                md5.charAt(24), md5.charAt(25), getFileName(filePath, md5));

        return downloadUrl;
    }

    /**
     * 重第二个字段返回
     * pair.first : downloadUrl
     * pair.second : fileName
     * @param filePath 文件路径
     * @param mediaType 类型，图片，发音等
     */
    public static Pair<String, String> getDownloadUrlAndFileName(String filePath, MediaType mediaType) {
        Logger2.info("mediadev", "filePath = " + filePath);
        String md5 = getMd5FromPath(filePath);
        Logger2.info("mediadev", "md5 = " + md5);
        int server = getServerIndex(md5.charAt(31));
        String mediaServer = MEDIA_SERVER[server];
        String fileName = getFileName(filePath, md5);
        // For md5 d0f85d6fa4c00720039d2b0a75d3192a, the last digit a is 10, and 10 % 8 = 2, so the
        // third host is used. The host prefix is 2, and for an image the folders become upl_19, d3
        // and 75.
        String downloadUrl = String.format(DOWNLOAD_URL_FMT, md5.charAt(30), mediaServer.replace("mediastatic", "mediacdn"),
                SUB_FOLDER[mediaType.number()], md5.charAt(28), md5.charAt(29), md5.charAt(26), md5.charAt(27),
                md5.charAt(24), md5.charAt(25), fileName);

        return new Pair<String, String>(downloadUrl, fileName);
    }

    /**
     * 上传地址
     * @param filePath 文件路径
     * @param mediaType 类型，图片，发音等
     * @return upload url
     */
    public static String getUploadUrl(String filePath, MediaType mediaType) {
        String md5 = getMd5FromPath(filePath);
        Logger2.info("mediadev", "md5 = " + md5 + ";path = " + filePath);
        // Always uses operator index 0 (.dx); the path is the upload script for the media type.
        return getHostAndPort(md5, 0) + MEDIA_UPLOAD_PHP_PATHS.get(mediaType.number());
    }

    private static String getHostAndPort(String md5, int operatorIndex) {
        char location = md5.charAt(30);
        String operator = OPERATORS.get(operatorIndex);
        int server = getServerIndex(md5.charAt(31));
        StringBuilder uploadUrl = new StringBuilder(HTTP_PREFIX);
        uploadUrl.append(location).append(operator).append(MEDIA_SERVER[server]).append(":").append(HTTP_PORT);
        return uploadUrl.toString();
    }

    private static int getServerIndex(char c) {
        // Parses one hex digit (0–15; a non-hex char throws NumberFormatException) and folds it
        // onto 0–7.
        return Integer.valueOf(String.valueOf(c), 16) % MEDIA_SERVER.length;
    }

    private static String getFileName(String filePath, String md5){
        File f = new File(filePath);
        StringBuilder fileNameBuilder = new StringBuilder();
        // Joins the file length in bytes, a dash, the md5 and whatever FileUtils.getFileExt
        // returns; a missing file has length 0.
        fileNameBuilder.append(f.length()).append(FILE_TAG).append(md5).append(FileUtils.getFileExt(filePath));
        return fileNameBuilder.toString();
    }

    private static String getMd5FromPath(String filePath){
        // Takes the text between the first "-" and the first "." in the file name, ignoring the
        // directories. With no "-", it starts at index 0; with no ".", substring throws.
        String fileName = new File(filePath).getName();
        return fileName.substring(fileName.indexOf(FILE_TAG) + 1, fileName.indexOf("."));
    }
    /**
     * 创建以md5命名的文件名。  格式 ： 大小 - md5  example：202032-d0f85d6fa4c00720039d2b0a75d3192a
     */
    public static String createMd5FileName(long size, String filePath){
        // Hashes the file contents, while the size comes from the caller rather than from the
        // file.
        return size + FILE_TAG +  Md5.fileMd5(filePath);
    }

}
