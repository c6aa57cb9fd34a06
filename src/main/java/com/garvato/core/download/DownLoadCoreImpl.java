/*
 * Queues downloads and runs them one at a time, with entry 0 of the list always being the active
 * download. addFileToDownLoadList appends an entry, and when the list was empty it sets up the
 * directory and starts the head. startDownLoadNextFile fetches the head through HttpClient and
 * forwards progress to IDownLoadClient listeners. On success it removes the head, starts the next
 * entry and opens the file with an ACTION_VIEW intent; on error it removes the head and continues
 * while entries remain.
 */
package com.garvato.core.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.melvirex.duowan.mobile.utils.CommonUtils;
import com.yy.mobile.app.AppInfo;
import com.yy.mobile.http.DownloadProgress;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpClient;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.StorageUtils;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.AbstractBaseCore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownLoadCoreImpl extends AbstractBaseCore implements IDownLoadCore{
    /**
     * Joined under "peiwan" to form the relative path given to setDownLoadDir.
     */
    static String DOWNLOAD_DIR = "download";
    /**downLoad file list*/
    protected List<DownLoadFileInfo> downLoadFileList;
    /**dir to save the downLoadFiles*/
    File downLoadDir;
    /**context*/
    private Context mContext;


    public DownLoadCoreImpl(){
        // This context is used for toasts, the storage lookup and starting the viewer activity.
        this.mContext = AppInfo.getInstance().getContext();
    }

    /**
     * start the next download, then open the given file
     * @param fileName  the downloaded file
     * @param fileType  mime type used to open the file
     */
    private void openFile(File fileName,String fileType) {
        // The next download starts before the file is opened, so the queue keeps moving even if
        // opening fails. When the list is empty, this call sends DownloadSuccess to clients.
        startDownLoadNextFile();
        // Without a mime type, the file stays on disk but is not opened.
        if(!CommonUtils.isEmpty(fileType)){
            try{
                Logger2.e(this,"[DownLoad].[Open File].name="+ fileName.getName());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(fileName), fileType);
                // startActivity needs this flag when mContext is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if(mContext != null){
                    mContext.startActivity(intent);
                }
            }catch (Throwable t){
                Logger2.i(this, "[DownLoad].[open fail].fileName=" + fileName.getAbsolutePath());
            }
        }
    }

    @Override
    public void addFileToDownLoadList(DownLoadFileInfo fileInfo, int priority) {
        if(fileInfo == null){
            Logger2.e(this, "[download].[file info is null]");
            return;
        }
        if(CommonUtils.isEmpty(fileInfo.downLoadUrl)){
            Logger2.e(this,"[download].[download url is null]");
            return;
        }
        if(downLoadFileList == null){
            downLoadFileList = new ArrayList<DownLoadFileInfo>();
        }
        // Priority -1 checks for duplicates before adding; other values are appended directly.
        if(priority == -1){
            // contains uses DownLoadFileInfo.equals, so a duplicate means the url, fileName and
            // storageName all match; fileType and the description are ignored.
            if(downLoadFileList.contains(fileInfo)){
                Toast.makeText(mContext,"文件正在下载",Toast.LENGTH_SHORT).show();
                return;
            }
        }
        downLoadFileList.add(fileInfo);
        Toast.makeText(mContext,"成功加入下载队列",Toast.LENGTH_SHORT).show();
        // A size of 1 means the queue was idle, so this add starts it; otherwise the running
        // download's callbacks will reach the new entry later.
        if(downLoadFileList.size() == 1){
            // setDownLoadDir does nothing once downLoadDir is set, so the directory is resolved
            // only on the first start.
            setDownLoadDir("peiwan" + File.separator + DOWNLOAD_DIR);
            startDownLoadNextFile();
        }
    }

    /**
     * start next downLoad task
     */
    public void startDownLoadNextFile() {
        // An empty list is reported as DownloadSuccess.
        if(downLoadFileList == null || downLoadFileList.size() <= 0){
            Logger2.e(this,"[download].[file list is null]");
            notifyClients(IDownLoadClient.class, "onDownLoadResult", DownLoadResult.DownloadSuccess);
            return;
        }
        final DownLoadFileInfo downLoadFileInfo = downLoadFileList.get(0);
        // Without a storageName the file is named after the current milliseconds, so each attempt
        // gets a new name.
        final File downLoadFile = new File(downLoadDir,
                CommonUtils.isEmpty(downLoadFileInfo.storageName)?String.valueOf(System.currentTimeMillis()):downLoadFileInfo.storageName);
        if(downLoadFile != null){
            // An existing file with the same name is deleted so that the download writes a fresh
            // copy.
            if(downLoadFile.exists()){
                downLoadFile.delete();
            }
            Logger2.e(this,"[DownLoad].[start download file].url="+ downLoadFileInfo.downLoadUrl);
            // The second argument counts the entries queued behind this one; for example, 3
            // entries give 2.
            notifyClients(IDownLoadClient.class, "setNotificationInfo", downLoadFileInfo,downLoadFileList.size() - 1);
            HttpClient.getInstance().download(downLoadFileInfo.downLoadUrl, downLoadFile.getAbsolutePath(),
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger2.e(this, "[Download].[success].response = " + response);
                        /**download finished, go for openFile*/
                        downLoadFileList.remove(0);
                        openFile(downLoadFile, downLoadFileInfo.fileType);
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        Logger2.e(this,"[Download].error = " + (error == null?"null":error.getMessage()));
                        // When this removes the last entry, no DownloadSuccess notification is
                        // sent, unlike the success path.
                        downLoadFileList.remove(0);
                        /**download failed, go for download next file*/
                        if(downLoadFileList.size() > 0){
                            startDownLoadNextFile();
                        }
                    }
                }, new ProgressListener() {
                    @Override
                    public void onProgress(DownloadProgress progress) {
                        // Listeners receive the current and total counts exactly as the progress
                        // object reports them.
                        notifyClients(IDownLoadClient.class,"onDownLoadProgress",progress.getCurrent(),progress.getTotal());
                    }
                },false);
        }
    }

    /**
     * set downLoad dir and create it
     * @param dirString  the dir you want to set
     */
    private void setDownLoadDir(String dirString) {
        try{
            if(downLoadDir == null) {
                // The fallbacks run in order: the StorageUtils directory; the app's internal files
                // directory if that cannot be created; and the relative path as a plain File if
                // the lookup returns null. An exception is only logged, and downLoadDir may then
                // stay null.
                downLoadDir = StorageUtils.getDirectory(mContext, dirString);
                if(downLoadDir != null){
                    if (!downLoadDir.exists()) {
                        if (!downLoadDir.mkdirs()) {
                            Logger2.i(this, "Can't create update dir " + downLoadDir);
                            downLoadDir = mContext.getFilesDir();
                        }
                    }
                } else {
                    downLoadDir = new File(dirString);
                    downLoadDir.mkdirs();
                }
            }
        }catch (Exception e){
            Logger2.e(this,"setDownLoadDir error = " + e.getMessage());
        }

    }
}
