/*
 * API list result whose rows are MemberItem objects holding six string fields, uid and role among
 * them.
 */
package com.garvato.core.gamevoice.api;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class SociatyMemberListResult extends ApiResult<List<SociatyMemberListResult.MemberItem>> {

    @DontProguardClass
    class MemberItem {

        String uid;

        String role;

        String groupId;

        String guildMemberId;

        String nickName;

        String yyId;

    }
}
