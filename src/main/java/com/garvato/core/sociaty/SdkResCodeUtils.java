/*
 * Turns server result codes into Chinese messages for the user, with one method per operation. Any
 * code not listed falls back to that operation's general failure text.
 */
package com.garvato.core.sociaty;

public class SdkResCodeUtils {

    public static String getRejectJoinGroupReason(int resCode){
        switch (resCode){
            case 200:
                return "操作成功";
            case 10100:
                return "无操作权限";
            case 10102:
                return "其他管理员已操作";
            case 10105:
                return "操作太频繁，休息一下再试试";
            case 10114:
                return "其他管理员已拒绝";
        }
        return "操作失败";
    }

    /**
     * Here 10102 falls through to the same success message as 200.
     */
    public static String getSetOrRevokeAdminReason(int code) {
        switch (code){
            case 10100:
                return "无操作权限";
            case 10102:
            case 200:
                return "操作成功";
            case 10105:
                return "操作太频繁，休息一下再试试";
        }
        return "操作失败";
    }

    /**
     * The same code can read differently by operation: 10105 means waiting for admin review here
     * but "too frequent" in the other methods.
     */
    public static String getJoinSociatyReason(int resCode){
        switch (resCode){
            case 200:
                return "加入群成功";
            case 10105:
                return "等待管理员审核";
            case 10114:
                return "该群拒绝任何人加入";
            case 10119:
                return "该群需要指定的马甲才能加入";
        }
        return "加入群失败";
    }

    public static String getQuitSociatyReason(int resCode){
        switch (resCode){
            case 200:
                return "退出群成功";
            case 10105:
                return "操作太频繁，休息一下再试试";
            case 10110:
                return "创建人不能退出群";
        }
        return "退出群失败";
    }
}
