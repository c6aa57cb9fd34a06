/*
 * Plain record of one community member from the API, with role kept as a string. The ROLE_
 * constants are the ints 0, 1 and 99, and toString leaves out pinyin and yyId.
 */
package com.garvato.core.sociaty.vo;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class SociatyMember {

    /**
     * These int codes match the values of OWNER, SOCIATY_ADMIN and MEMBER in SociatyMemberRole.
     */
    public static final int ROLE_PRESIDENT = 0; //会长
    public static final int ROLE_ADMINISTRATOR = 1; //管理员
    public static final int ROLE_MEMBER = 99; //会员

    public String groupId;
    public String uid;
    public String uname;
    public String role;
    public String logoUrl;
    public String logoIndex;
    public String pinyin;

    public String sex;

    public long yyId;

    @Override
    public String toString() {
        return "SociatyMember{" +
                "groupId='" + groupId + '\'' +
                ", uid='" + uid + '\'' +
                ", uname='" + uname + '\'' +
                ", role='" + role + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", logoIndex='" + logoIndex + '\'' +
                ", sex='" + sex + '\'' +
                '}';
    }
}
