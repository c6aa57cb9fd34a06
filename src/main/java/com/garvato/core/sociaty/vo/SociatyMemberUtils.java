/*
 * Static helpers that map role codes to SociatyMemberRole, decide admin power from a code, and
 * rank roles by a numeric member type.
 */
package com.garvato.core.sociaty.vo;

public class SociatyMemberUtils {



    public static int getMemberType(SociatyMemberRole role) {

        // The starting value is always replaced. OWNER gives 255, SOCIATY_ADMIN 200, FOLDER_ADMIN
        // 175, UNKNOWN_ROLE and MEMBER 100, and a null role 20.
        int type = 255;


        if (role != null) {
            switch (role) {
                case OWNER:
                    type = 255;
                    break;
                case SOCIATY_ADMIN:
                    type = 200;
                    break;
                case FOLDER_ADMIN:
                    type = 175;
                    break;
                default:
                    type = 100;

            }
        } else {
            type = 20;
        }


        return type;
    }

    /**
     * 有些设计的管理员功能,需要会长和管理员才可以操作
     **/
    public static boolean hasAdminPower(int role){


        boolean has = false;

        // Codes 0, 1 and 2 grant admin power; 3, 99 and every other value do not.
        switch (role){

            case 0:
            case 1:
            case 2:
                has = true;
                break;
            default:
                has = false;

        }

        return has;

    }


    public static SociatyMemberRole getRole(int durationType) {
        // Inverse of SociatyMemberRole.getValue for 0 to 3. Every other code, including 99 and
        // negative numbers, maps to MEMBER; for example, getRole(5) returns MEMBER.
        switch (durationType) {
            case 0:
                return SociatyMemberRole.OWNER;
            case 1:
                return SociatyMemberRole.SOCIATY_ADMIN;
            case 2:
                return SociatyMemberRole.FOLDER_ADMIN;
            case 3:
                return SociatyMemberRole.UNKNOWN_ROLE;

            default:
                return SociatyMemberRole.MEMBER;
        }
    }


}
