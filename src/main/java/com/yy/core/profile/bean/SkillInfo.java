/*
 * A user's skill entry with pricing, media and category fields, plus two helpers. getLogos splits
 * the comma-joined logo string into a list. revertToCategory copies a subset of fields into the
 * protocol's GetPeipeiInfoByUidResp.Category and reshapes the price on the way.
 */
package com.yy.core.profile.bean;

import com.yy.common.util.CollectionUtils;
import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.peiwan.protocols.GetPeipeiInfoByUidResp;

import java.util.ArrayList;
import java.util.List;

@DontProguardClass
public class SkillInfo {
    public long channelId;//channelId
    public int categoryType;
    public long id;
    public long uid;//UID
    public String unit;
    public long categoryId;// category id
    public String logo;
    public String categoryName;// category 名字
    public String video;
    public String audio;
    public int videoLength;//video时间
    public int audioLength;//audio时间
    public String introduction;
    /**
     * Stored as an integer; revertToCategory divides it by 1000 when converting.
     */
    public int price;//金币
    public int orderCount;//接单数
    public String categoryPic;//游戏logo

    @Override
    public String toString() {
        return "SkillInfo{" +
                "audio='" + audio + '\'' +
                ", id=" + id +
                ", uid=" + uid +
                ", channelId=" + channelId +
                ", price=" + price +
                ", unit='" + unit + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", logo='" + logo + '\'' +
                ", video='" + video + '\'' +
                ", videoLength=" + videoLength +
                ", audioLength=" + audioLength +
                ", introduction='" + introduction + '\'' +
                ", categoryType=" + categoryType +
                ", orderCount=" + orderCount +
                ", categoryId=" + categoryId +
                ", categoryPic='" + categoryPic + '\'' +
                '}';
    }

    /**
     * Builds a new list on each call. A null or empty logo gives an empty list, and a,b gives two
     * entries. String.split drops trailing empty strings, so a,b, also gives two.
     */
    public List<String> getLogos() {
        List<String> logoList = new ArrayList<String>();
        if (!CollectionUtils.isEmpty(logo)) {
            String[] logoArr = logo.split(",");
            if (logoArr != null) {
                for (int i = 0; i < logoArr.length; i++) {
                    logoList.add(logoArr[i]);
                }
            }
        }
        return logoList;
    }

    /**
     * id, channelId, categoryType, video, audio and their lengths are not copied. logo goes to
     * sys_category_pic, while categoryPic goes to category_pic.
     */
    public GetPeipeiInfoByUidResp.Category revertToCategory() {
        GetPeipeiInfoByUidResp.Category category = new GetPeipeiInfoByUidResp.Category();
        category.category_id = categoryId;
        category.uid = uid;
        category.unit = unit;
        category.orderCount = orderCount;
        category.introduction = introduction;
        category.category_name = categoryName;
        category.category_pic = categoryPic;
        // Float division turns the integer into a decimal string: 2500 becomes 2.5, and 3000
        // becomes 3.0 because a float always prints with a fractional part.
        category.price = "" + (price / 1000f);
        category.sys_category_pic = logo;
        return category;
    }

}
