/*
 * Member roles with the numeric codes 0, 1, 2, 3 and 99. getTitle maps the code to a display name,
 * and hasAdminPower passes the code to SociatyMemberUtils.
 */
package com.garvato.core.sociaty.vo;

public enum SociatyMemberRole {

    OWNER(0),
    /**
     * 圈子管理员
     */
    SOCIATY_ADMIN(1),

    /**
     * 文件夹管理员
     **/
    FOLDER_ADMIN(2),

    /**
     * 未知身份
     */
    UNKNOWN_ROLE(3),

    /**成员**/
    MEMBER(99);


    private int role;

    private SociatyMemberRole(int role){
        this.role = role;
    }

    /**
     * 获取角色名字
     */
    public String getTitle(){

        String name;

        // SOCIATY_ADMIN and FOLDER_ADMIN show the same admin title, and MEMBER (99) falls to the
        // default branch.
        switch (role){

            case 0 :
                name = "会长";
                break;

            case 1 : name = "管理员";break;
            case 2 : name = "管理员";break;
            case 3 : name = "未知身份";break;

            default:
                name = "成员";
        }

        return name;

    }

    public int getValue(){
        return role;
    }

    private int getCode(){
        return role;

    }

    public boolean hasAdminPower(){
        // True for codes 0 to 2, so for OWNER, SOCIATY_ADMIN and FOLDER_ADMIN, and false for
        // UNKNOWN_ROLE and MEMBER.
        return SociatyMemberUtils.hasAdminPower(role);

    }


}
