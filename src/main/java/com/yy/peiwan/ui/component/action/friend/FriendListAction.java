/*
 * Takes the friend list from the IM core, preferring the pinyin-sorted list, and turns each friend
 * into a wrapped FriendEntryItem. While doing so it records in a PinyinSectionMap the row of each
 * letter header. The result reaches the screen through deliverResult, or through deliverFailure
 * when no list can be had.
 */
package com.yy.peiwan.ui.component.action.friend;

import android.os.Parcel;
import android.text.TextUtils;

import com.garvato.core.CoreManager;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.ImFriendInfo;
import com.yy.peiwan.ui.component.CategorySource;
import com.yy.peiwan.ui.component.EntryItemWrapper;
import com.yy.peiwan.ui.component.PinyinSectionMap;
import com.yy.peiwan.ui.component.action.fetch.ResultFetcher;
import com.yy.peiwan.ui.component.item.FriendEntryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the user's friends into the selector, sorted by pinyin, with a letter header before each
 * run of friends whose pinyin starts with the same letter (and the index bar shown).
 */
public class FriendListAction extends ResultFetcher {

    public FriendListAction() {
    }

    protected FriendListAction(Parcel in) {
    }

    @Override
    public void requestData() {
        List<ImFriendInfo> friends = null;
        try {
            IImFriendCore core = CoreManager.getCore(IImFriendCore.class);
            if (core != null) {
                friends = core.getFriendListPinyinSort();
                // A null sorted list falls back to the unsorted one. Its order then decides the
                // runs, so one letter may head more than one run.
                if (friends == null) {
                    friends = core.getFriendList();
                }
            }
        } catch (RuntimeException e) {
            friends = null;
        }
        if (friends == null) {
            deliverFailure();
            return;
        }
        List<EntryItemWrapper> entries = new ArrayList<>(friends.size());
        PinyinSectionMap sections = new PinyinSectionMap();
        String lastLetter = null;
        // row counts header rows and entry rows together, so section keys are positions in the
        // combined list. Friends with pinyin an, bo, bi give headers at 0 and 2 and entries at 1,
        // 3 and 4.
        int row = 0;
        for (ImFriendInfo friend : friends) {
            if (friend == null) {
                continue;
            }
            String letter = sectionLetter(friend.pinyin);
            if (!letter.equals(lastLetter)) {
                sections.put(row, letter);
                lastLetter = letter;
                row++;
            }
            entries.add(new EntryItemWrapper<>(new FriendEntryItem(friend)));
            row++;
        }
        deliverResult(true, entries, new ArrayList<CategorySource>(), sections, !entries.isEmpty());
    }

    /**
     * Empty pinyin, or a first character outside A to Z after upper-casing, falls under #.
     */
    static String sectionLetter(String pinyin) {
        if (TextUtils.isEmpty(pinyin)) {
            return "#";
        }
        char c = Character.toUpperCase(pinyin.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    public static final Creator<FriendListAction> CREATOR = new Creator<FriendListAction>() {
        @Override
        public FriendListAction createFromParcel(Parcel in) {
            return new FriendListAction(in);
        }

        @Override
        public FriendListAction[] newArray(int size) {
            return new FriendListAction[size];
        }
    };
}
