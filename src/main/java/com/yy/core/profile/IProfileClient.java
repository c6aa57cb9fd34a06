/*
 * Callback contract for profile results, registered through NotifyListener. Most requests have a
 * pair of callbacks: one that carries the data or a result code with a message, and one with no
 * arguments for errors. onHobbyConfigRes and onPhoneBindState have no error partner.
 */
package com.yy.core.profile;

import com.yy.common.notification.NotifyListener;
import com.yy.core.profile.bean.PeiHeaderInfo;
import com.yy.core.profile.bean.PeiInfoData;
import com.yy.core.profile.bean.PeiwanProfileInfo;
import com.yy.core.profile.bean.SkillPageInfo;

public interface IProfileClient extends NotifyListener {
    public void onYYPWebRsp(String type);

    public void onUpdateSkillInfo(int result, String msg);

    public void onUpdateSkillError();

    /**
     * Reports a finished audio upload with its remote url, the local filePath it came from, and
     * the recorded duration.
     */
    public void onUploadAudioRecord(String url, String filePath, int duration);

    public void onUploadVideo(String uri);

    /**
     * orderCount comes as its own argument even though peiInfoData also has an orderCount field,
     * so the two values may be read separately.
     */
    public void onPeiInfoRes(PeiInfoData peiInfoData, int orderCount);

    public void onSavePersonRes(int result, String msg);

    public void onSavePersonError();

    public void onPersonInfoRes(PeiwanProfileInfo peiwanProfileInfo);

    public void onPersonInfoError();

    public void onReportRes(int result, String msg);

    public void onReportError();

    public void onHobbyConfigRes();

    public void onSkillPageInfoRes(SkillPageInfo skillPageInfo);

    public void onSkillPageInfoResError();

    public void onFindPeiHeaderInfoRes(int result, PeiHeaderInfo peiHeaderInfo);

    public void onFindPeiHeaderInfoResError();

    public void onSavePeiHeaderIngoRes(int result, String msg);

    public void onSavePeiHeaderIngoResError();

    public void onPhoneBindState(int state);
}
