/*
 * Enumerates channel roles, each tied to a fixed number that round-trips through number() and
 * getRole.
 */
package com.garvato.core.gamevoice.api;

/**
 * 手游频道角色
 *
 */
public enum MobileChannelRole {
    
    /**
     * 频道主，最高角色
     */
    Chair(0),
    
    /**
     * 频道管理员
     */
    Admin(10),
    
    /**
     * 频道成员
     */
    Member(99),
    
    /**
     * 游客
     */
    JustVisitor(100);
    
    private int mNumber;
    
    private MobileChannelRole(int num) {
        this.mNumber = num;
    }
    
    public int number() {
        return mNumber;
    }
    
    /**
     * Unknown numbers fall back to JustVisitor: getRole(5) and getRole(-1) both return the same
     * role as getRole(100).
     */
    public static MobileChannelRole getRole(int number) {
        if (number == 0) {
            return MobileChannelRole.Chair;
        } else if (number == 10) {
            return MobileChannelRole.Admin;
        } else if (number == 99) {
            return MobileChannelRole.Member;
        } else if (number == 100) {
            return MobileChannelRole.JustVisitor;
        } else {
            return MobileChannelRole.JustVisitor;
        }
    }
    
    public boolean isOwner() {
        return mNumber == Chair.mNumber;
    }
    
    /**
     * True only for Chair and Admin; Member and JustVisitor get false.
     */
    public boolean hasAdminPower() {
        return mNumber == Chair.number() || mNumber == Admin.number();
    }
}
