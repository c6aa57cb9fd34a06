/*
 * Describes one queued download: display text, source url, local file name and mime type, all held
 * in public mutable fields. Equality and the hash use only downLoadUrl, fileName and storageName,
 * which is what the download queue's duplicate check relies on.
 */
package com.garvato.core.download;

/**
 * @ClassName: DownLoadFileInfo
 * @Description: 文件info
 */
public class DownLoadFileInfo{
    /**
     * None of the arguments is checked here; an empty or null downLoadUrl is rejected only when
     * the entry is queued.
     */
    public DownLoadFileInfo(String fileDescription, String fileName, String downLoadUrl, String iconUrl, String storageName, String fileType) {
        this.fileDescription = fileDescription;
        this.fileName = fileName;
        this.downLoadUrl = downLoadUrl;
        this.iconUrl = iconUrl;
        this.storageName = storageName;
        this.fileType = fileType;
    }
    /**file description*/
    public String fileDescription;
    /**file name*/
    public String fileName;
    /**file downloadurl*/
    public String downLoadUrl;
    /**file icon url*/
    public String iconUrl;
    /**file storage name*/
    public String storageName;
    /**file type*/
    public String fileType;


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing with getClass means an instance of a subclass is never equal to a plain
        // DownLoadFileInfo.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DownLoadFileInfo fileInfo = (DownLoadFileInfo) o;

        // Each field is compared in a null-safe way, so two null values count as equal.
        if (downLoadUrl != null ? !downLoadUrl.equals(fileInfo.downLoadUrl) : fileInfo.downLoadUrl != null) {
            return false;
        }
        if (fileName != null ? !fileName.equals(fileInfo.fileName) : fileInfo.fileName != null) {
            return false;
        }

        if (storageName != null ? !storageName.equals(fileInfo.storageName) : fileInfo.storageName != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // The hash uses the same three fields as equals, so equal objects hash alike, and a null
        // field adds 0; all three null gives 0. Changing these fields after adding the object to a
        // hashed collection breaks its lookup.
        int result = fileName != null ? fileName.hashCode() : 0;
        result = 31 * result + (downLoadUrl != null ? downLoadUrl.hashCode() : 0);
        result = 31 * result + (storageName != null ? storageName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DownLoadFileInfo{" +
                "fileDescription='" + fileDescription + '\'' +
                ", fileName='" + fileName + '\'' +
                ", downLoadUrl='" + downLoadUrl + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", storageName='" + storageName + '\'' +
                ", fileType='" + fileType + '\'' +
                '}';
    }
}
