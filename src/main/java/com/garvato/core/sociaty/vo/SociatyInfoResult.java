/*
 * API result whose payload is one community's info, with every field kept as a string.
 * SociatyInfoEntity is an inner, non-static class, so creating one needs an enclosing
 * SociatyInfoResult instance.
 */
package com.garvato.core.sociaty.vo;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.gamevoice.api.ApiResult;

@DontProguardClass
public class SociatyInfoResult extends ApiResult<SociatyInfoResult.SociatyInfoEntity> {

    @DontProguardClass
    public class SociatyInfoEntity {
        /**
         * 社群ID
         */
        public String groupId;
        /**
         * 社群名
         */
        public String groupName;
        /**
         * 头像URL
         */
        public String logoUrl;

        public String logoIndex;
        /**
         * 认证模式
         */
        public String authMode;
        /**
         * 俱乐部ID
         */
        public String guildId;

        public String uid;

        //俱乐部别名ID
        public String guildAliasId;

        public String parentId;

        public String aliasId;

    }

}
