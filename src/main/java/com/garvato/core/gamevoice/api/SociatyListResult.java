/*
 * API list result whose items are raw string rows; genSociaty turns them into SociatyInfo objects.
 */
package com.garvato.core.gamevoice.api;

import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;
import com.garvato.core.sociaty.SociatyInfo;

import java.util.ArrayList;
import java.util.List;

@DontProguardClass
public class SociatyListResult extends ApiResult<List<SociatyListResult.SociatyItem>> {

    @DontProguardClass
    public static class SociatyItem {

        String aliasId;
        String logoUrl;
        String logoIndex;
        String groupId;
        String groupName;
        String authMode;
        String sortNum;
        String guildAliasId;
        String guildRecruit;
    }

    /**
     * Builds a new list in data order, skipping null items, and returns an empty list rather than
     * null when data is null. groupId and aliasId are parsed to long and authMode and logoIndex to
     * int, while groupName, guildAliasId, logoUrl and guildRecruit pass through as strings. For
     * example, three items with one null give two SociatyInfo objects.
     */
    public List<SociatyInfo> genSociaty() {
        List<SociatyInfo> sociatys = new ArrayList<SociatyInfo>();
        List<SociatyItem> data = getData();
        if (data != null) {
            for (SociatyItem si : data) {
                if (si != null) {
                    sociatys.add(new SociatyInfo(StringUtils.toLong(si.groupId), si.groupName, si.guildAliasId, StringUtils
                            .toInt
                                    (si.authMode),
                            StringUtils.toLong(si.aliasId),
                            si.logoUrl,
                            StringUtils
                                    .toInt(si
                                            .logoIndex), si.guildRecruit));
                }
            }
        }
        return sociatys;
    }
}
