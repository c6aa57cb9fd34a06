/*
 * Defines the home configuration response and the model types its components are read into. A
 * response holds a result code, message and list of HomeComponent. Each component's data array
 * holds wrappers that differ only in the item type their renderData list carries, and getData()
 * lets HomeResultDeserializer treat them alike. The items all extend MainBaseData, so uiType
 * decides their row layout and, through equals and hashCode, their identity. ParsedListDataWrapper
 * groups several items into a single row.
 */
package com.yy.peiwan.home.module;

import com.yy.mobile.util.DontProguardClass;

import java.util.ArrayList;
import java.util.List;

@DontProguardClass
public class NewHomeConfig {
    public int result;
    public String msg;
    /**
     * Components in server order; each is built by HomeResultDeserializer when that adapter is
     * registered with Gson.
     */
    public List<HomeComponent> component;

    @Override
    public String toString() {
        return "NewHomeConfig{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                ", component=" + component +
                '}';
    }

    /**
     * Static nested so it can be created on its own, as the deserializer does with new
     * NewHomeConfig.HomeComponent().
     */
    public static class HomeComponent {
        public int result;
        public String msg;

        /**
         * 是否显示每个频道里面的查看更多
         */
        public int loadMore;

        /**
         * 加载更多的标题
         */
        public String title;

        /**
         * 是否有更多的数据
         */
        public int hasMore;

        /**
         * 组件类型
         */
        public int componentType;

        /**
         * Raw wrappers as read from JSON; null for component types the deserializer does not
         * handle.
         */
        public List<BaseHomeDataWrapper> data;

        /**
         * Flattened rows ready for a list; starts as an empty list so the deserializer can append
         * without a null check; toString does not print it.
         */
        public List<MainBaseData> parsedData = new ArrayList<>();

        @Override
        public String toString() {
            return "HomeComponent{" +
                    "result=" + result +
                    ", msg='" + msg + '\'' +
                    ", loadMore=" + loadMore +
                    ", componentType=" + componentType +
                    ", data=" + data +
                    '}';
        }
    }

    /**
     * Abstract base of the four wrapper kinds; renderType picks how a wrapper's items are laid
     * out, and the deserializer groups renderType 2 in type 103 components.
     */
    public abstract class BaseHomeDataWrapper {
        /**
         * 显示数据的类型
         **/
        public int renderType;

        /**
         * 显示数据类型下的显示内容
         */
        public int renderContent;

        /**
         * Generic in T so each subclass can narrow the return type to its own item list while
         * callers iterate it as MainBaseData; every implementation returns renderData as is, which
         * may be null.
         */
        public abstract <T extends MainBaseData> List<T> getData();

        @Override
        public String toString() {
            return "BaseHomeDataWrapper{" +
                    "renderType=" + renderType +
                    ", renderContent=" + renderContent +
                    '}';
        }
    }

    /**
     * 精选推荐页
     */
    public class HomeDataWrapper extends BaseHomeDataWrapper {

        public List<ChoicestData> renderData;

        @Override
        public List<ChoicestData> getData() {
            return renderData;
        }

        @Override
        public String toString() {
            return "HomeDataWrapper{" +
                    "renderData=" + renderData +
                    "} " + super.toString();
        }
    }

    /**
     * 热门推荐分类页
     */
    public class CategoryHomeDataWrapper extends BaseHomeDataWrapper {
        public List<CategoryData> renderData;

        @Override
        public List<CategoryData> getData() {
            return renderData;
        }

        @Override
        public String toString() {
            return "HomeDataWrapper{" +
                    "renderData=" + renderData +
                    "} " + super.toString();
        }
    }

    public class UserInfoDataWrapper<T> extends BaseHomeDataWrapper {

        public List<UserInfoCardData> renderData;

        @Override
        public List<UserInfoCardData> getData() {
            return renderData;
        }

        @Override
        public String toString() {
            return "HomeDataWrapper{" +
                    "renderData=" + renderData +
                    "} " + super.toString();
        }
    }

    public class OrderHollDataWrapper extends BaseHomeDataWrapper {

        public List<OrderHollData> renderData;

        @Override
        public List<OrderHollData> getData() {
            return renderData;
        }

        @Override
        public String toString() {
            return "HomeDataWrapper{" +
                    "renderData=" + renderData +
                    "} " + super.toString();
        }
    }

    /**
     * Item type read for component type 101; its uiType stays as parsed because addListData only
     * tags the group.
     */
    public class ChoicestData extends MainBaseData {
        /**
         * 视频用户Uid
         */
        public long uid;

        /**
         * 图片封面地址
         */
        public String imgUrl;

        /**
         * 标题
         */
        public String nick;

        /**
         * 点击链接
         */
        public String link;

        /**
         * 视频地址
         */
        public String video;

        /**
         * 是否直播状态 （0是未直播，1是直播）
         */
        public int channelState;

        /**
         * 分类id
         */
        public int categoryId;

        @Override
        public String toString() {
            return "ChoicestData{" +
                    "uid=" + uid +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", nick='" + nick + '\'' +
                    ", link='" + link + '\'' +
                    ", video='" + video + '\'' +
                    ", channelState=" + channelState +
                    ", categoryId=" + categoryId +
                    "} " + super.toString();
        }
    }

    /**
     * Item for component type 102; static nested, unlike the other item types, so it can be
     * created without a NewHomeConfig.
     */
    public static class CategoryData extends MainBaseData {
        public static final int CATEGORY_MORE_ID = -1;

        /**
         * 分类id
         */
        public int categoryId;

        /**
         * 分类
         */
        public String categoryName;

        /**
         * 图片地址
         */
        public String imgUrl;

        /**
         * 点击链接
         */
        public String link;

        /**
         * 分类条目的位置
         */
        public int category_item_pos;

        public CategoryData() {
        }

        /**
         * Builds an entry in code rather than from JSON, so uiType is passed in; imgUrl, link and
         * category_item_pos stay null or 0.
         */
        public CategoryData(int categoryId, String categoryName, int uiType) {
            this.categoryId = categoryId;
            this.categoryName = categoryName;
            this.uiType = uiType;
        }

        @Override
        public String toString() {
            return "CategoryData{" +
                    "categoryId=" + categoryId +
                    "category_item_pos=" + category_item_pos +
                    ", name='" + categoryName + '\'' +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", link='" + link + '\'' +
                    '}';
        }

    }

    /**
     * Item for component type 103 and for CategoryPageResult; unlike the other items it defines
     * its own equality.
     */
    public class UserInfoCardData extends MainBaseData {
        /**
         * 用户id
         */
        public long uid;
        /**
         * 用户头像
         */
        public String logo;
        /**
         * 用户昵称
         */
        public String nick;

        /**
         * 用户业务id
         */
        public long categoryId;
        /**
         * 点击转跳链接
         */
        public String link;
        public String activityName;
        public int channelState;

        public String imgUrl;

        /**
         * 用户价格
         */
        public float price;

        /**
         * 业务详情名字
         */
        public String categoryName;

        /**
         * 价格单位
         */
        public String unit;

        public String activityTitle;

        public int user_info_card_pos;

        @Override
        public String toString() {
            return "UserInfoCardData{" +
                    "uid='" + uid + '\'' +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", nick='" + nick + '\'' +
                    ", price='" + price + '\'' +
                    ", unit='" + unit + '\'' +
                    ", categoryName='" + categoryName + '\'' +
                    ", link='" + link + '\'' +
                    ", logo='" + logo + '\'' +
                    ", channelState=" + channelState +
                    ", user_info_card_pos=" + user_info_card_pos +
                    ", categoryId=" + categoryId +
                    ", activityName='" + activityName + '\'' +
                    ", activityTitle='" + activityTitle + '\'' +
                    "}" + super.toString();
        }

        /**
         * Two cards are equal only when they share uiType (checked through super.equals), uid and
         * categoryId; price, names and the other fields are ignored, so the same user in the same
         * category counts once in a set.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof UserInfoCardData) || !super.equals(o)) {
                return false;
            }
            UserInfoCardData o1 = (UserInfoCardData)o;
            if (uid != o1.uid) {
                return false;
            }
            if (categoryId != o1.categoryId) {
                return false;
            }
            return true;
        }

        /**
         * Mixes uiType with each long folded to int by xor of its halves, e.g. uiType 103, uid 5,
         * categoryId 0 gives 31*103+5 = 3198, then 31*3198+0 = 99138; it uses the same three
         * fields as equals.
         */
        @Override
        public int hashCode() {
            int result = super.hashCode();
            result = 31 * result + (int) (uid ^ (uid >>> 32));
            result = 31 * result + (int) (categoryId ^ (categoryId >>> 32));
            return result;
        }
    }

    /**
     * Holds a whole group as one row; the deserializer sets uiType to the component type or 1201,
     * and fills title only for type 104.
     */
    public static class ParsedListDataWrapper extends MainBaseData {
        public String title;
        public List<MainBaseData> dataList = new ArrayList<>();
    }

    /**
     * Item for component type 104; onlineNum is a String here, unlike the int in DispatchItemData.
     */
    public class OrderHollData extends MainBaseData {
        public long channelId;
        public String imgUrl;
        public int channelFlag;
        public String userName;
        public String onlineNum;
        public int channelType;
        public long channelCid;
        public String channelName;
        public String link;

        @Override
        public String toString() {
            return "OrderHollData{" +
                    "channelId='" + channelId + '\'' +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", channelFlag='" + channelFlag + '\'' +
                    ", userName='" + userName + '\'' +
                    ", onlineNum='" + onlineNum + '\'' +
                    ", channelType='" + channelType + '\'' +
                    ", channelCid='" + channelCid + '\'' +
                    ", channelName='" + channelName + '\'' +
                    ", link='" + link + '\'' +
                    '}';
        }
    }
}
