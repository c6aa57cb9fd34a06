/*
 * Turns one home-page component JSON object into a NewHomeConfig.HomeComponent, copying its header
 * fields and then choosing by componentType how to read and flatten the "data" array. Each type
 * 101 to 104 is read through the Gson context into its own wrapper class, and the wrapped items
 * are then appended to parsedData either as single rows or grouped inside a ParsedListDataWrapper,
 * with uiType stamped so list code can pick a row layout. The raw wrapper list is also kept in
 * data. The private helpers only append to the component passed in, so they run after it is
 * created and its componentType is set.
 */
package com.yy.peiwan.home.module;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.yy.common.util.CollectionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads only loadMore, hasMore, componentType, title and data, so the component's result and msg
 * stay at their defaults.
 */
public class HomeResultDeserializer implements JsonDeserializer<NewHomeConfig.HomeComponent> {
    @Override
    public NewHomeConfig.HomeComponent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Gson throws IllegalStateException here if the element is not a JSON object.
        JsonObject jsonObject = json.getAsJsonObject();
        NewHomeConfig.HomeComponent component = new NewHomeConfig.HomeComponent();
        // loadMore, hasMore and title are optional; when absent they keep the field defaults 0, 0
        // and null.
        if (jsonObject.has("loadMore")) {
            component.loadMore = jsonObject.get("loadMore").getAsInt();
        }

        if (jsonObject.has("hasMore")) {
            component.hasMore = jsonObject.get("hasMore").getAsInt();
        }

        // componentType has no has() check, so an object without it fails here; every case below
        // and every stamped uiType is taken from it.
        component.componentType = jsonObject.get("componentType").getAsInt();
        if(jsonObject.has("title")){
            component.title = jsonObject.get("title").getAsString();
        }
        // Raw List because each case reads a different wrapper type; it stays null for unknown
        // types.
        List tempList = null;
        switch (component.componentType) {
            // Type 101: all items of all wrappers go into one ParsedListDataWrapper tagged uiType
            // 101.
            case 101:
                tempList = context.deserialize(jsonObject.get("data"), new TypeToken<List<NewHomeConfig.HomeDataWrapper>>() {
                }.getType());
                addListData(component, tempList);
                break;
            case 102:
                tempList = context.deserialize(jsonObject.get("data"), new TypeToken<List<NewHomeConfig.CategoryHomeDataWrapper>>() {
                }.getType());
                // Position counter starting at 1 that runs across all wrappers, e.g. wrappers
                // holding 3 and 2 categories give positions 1 to 5.
                int itemPos = 1;
                if (!CollectionUtils.isEmpty(tempList)) {
                    // The unchecked cast is needed to call getData(); each wrapper's renderData
                    // must be non-null because it is iterated directly.
                    for (NewHomeConfig.BaseHomeDataWrapper alist : (List<NewHomeConfig.BaseHomeDataWrapper>) tempList) {
                        for (MainBaseData itemob : alist.getData()) {
                            // Only CategoryData items are added and counted; anything else is
                            // dropped without advancing itemPos.
                            if (itemob instanceof NewHomeConfig.CategoryData) {
                                itemob.uiType = component.componentType;
                                ((NewHomeConfig.CategoryData) itemob).category_item_pos = itemPos;
                                component.parsedData.add(itemob);
                                itemPos++;
                            }
                        }
                    }
                }
                // A gray padding row with uiType 1202 closes the section, added even when the data
                // list is empty or missing.
                component.parsedData.add(new PaddingInfoData(PaddingInfoData.TYPE_PADDING_GRAY,1202));
                break;
            // Type 103: each wrapper is handled by its own renderType, so one component can mix
            // grouped and single rows.
            case 103:
                tempList = context.deserialize(jsonObject.get("data"), new TypeToken<List<NewHomeConfig.UserInfoDataWrapper>>() {
                }.getType());
                if (!CollectionUtils.isEmpty(tempList)) {
                    for (NewHomeConfig.BaseHomeDataWrapper alist : (List<NewHomeConfig.BaseHomeDataWrapper>) tempList) {
                        // renderType 2 keeps the wrapper's items together as one row of uiType
                        // 1201; the items inside keep whatever uiType they were parsed with.
                        if(alist.renderType == 2){
                            NewHomeConfig.ParsedListDataWrapper listWrapper = new NewHomeConfig.ParsedListDataWrapper();
                            listWrapper.dataList.addAll(alist.getData());
                            listWrapper.uiType = 1201;
                            component.parsedData.add(listWrapper);
                        }else{
                            // Any other renderType adds each user card as its own row with uiType
                            // 103; no padding row follows this type.
                            for(MainBaseData itemob : alist.getData()){
                                itemob.uiType = component.componentType;
                                component.parsedData.add(itemob);
                            }
                        }
                    }
                }
                break;
            // Type 104: grouped like 101, but the group also carries the component title, which is
            // why title is read before this switch.
            case 104:
                tempList = context.deserialize(jsonObject.get("data"), new TypeToken<List<NewHomeConfig.OrderHollDataWrapper>>() {
                }.getType());
                addListData(component, tempList,component.title);
                break;
            // Unknown types leave parsedData empty and data null.
            default:
                break;
        }
        // For 102 and 103 the same item objects sit in both data and parsedData, so the uiType
        // changes made above show through data as well.
        component.data = tempList;

        return component;
    }

    /**
     * Flattens every wrapper's items into parsedData, one row each, stamping componentType as
     * uiType; an empty list adds nothing.
     */
    private void addItemData(NewHomeConfig.HomeComponent component, List<NewHomeConfig.BaseHomeDataWrapper> tempList) {
        if (!CollectionUtils.isEmpty(tempList)) {
            for (NewHomeConfig.BaseHomeDataWrapper alist : tempList) {
                for (MainBaseData itemob : alist.getData()) {
                    itemob.uiType = component.componentType;
                    component.parsedData.add(itemob);
                }
            }
        }
    }

    /**
     * Groups the items of every wrapper, in order, into a single ParsedListDataWrapper and appends
     * it as one row; an empty list adds nothing, so no empty group row appears.
     */
    private void addListData(NewHomeConfig.HomeComponent component, List<NewHomeConfig.BaseHomeDataWrapper> tempList){
        if(!CollectionUtils.isEmpty(tempList)){
            // parsedData starts as an empty ArrayList, so this only matters if it was replaced by
            // null.
            if(component.parsedData == null){
                component.parsedData = new ArrayList<MainBaseData>();
            }
            NewHomeConfig.ParsedListDataWrapper listWrapper = new NewHomeConfig.ParsedListDataWrapper();
            for (NewHomeConfig.BaseHomeDataWrapper alist : tempList) {
                listWrapper.dataList.addAll(alist.getData());
                // Set on each pass, always to the same componentType; each wrapper's renderData
                // must be non-null for addAll above.
                listWrapper.uiType = component.componentType;
            }
            component.parsedData.add(listWrapper);
        }
    }

    /**
     * Same grouping as the two-argument version, also copying title onto the group, e.g. three
     * wrappers with 2, 0 and 4 orders yield one titled group of 6 items.
     */
    private void addListData(NewHomeConfig.HomeComponent component, List<NewHomeConfig.BaseHomeDataWrapper> tempList,String title){
        if(!CollectionUtils.isEmpty(tempList)){
            if(component.parsedData == null){
                component.parsedData = new ArrayList<>();
            }
            NewHomeConfig.ParsedListDataWrapper listWrapper = new NewHomeConfig.ParsedListDataWrapper();
            for (NewHomeConfig.BaseHomeDataWrapper alist : tempList) {
                listWrapper.dataList.addAll(alist.getData());
                listWrapper.uiType = component.componentType;
                listWrapper.title = title;
            }
            component.parsedData.add(listWrapper);
        }
    }
}
