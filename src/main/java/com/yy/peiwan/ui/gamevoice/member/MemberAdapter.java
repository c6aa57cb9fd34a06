package com.yy.peiwan.ui.gamevoice.member;

import com.yy.mobile.list.BaseSectionAdapter;

/**
 * The room's member grid: one MemberItem per user.
 */
public class MemberAdapter extends BaseSectionAdapter<MemberItem> {
}
