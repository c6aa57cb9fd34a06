/*
 * Tests ChannelRoleUtil's conversion of numeric role codes to MobileChannelRole values and to
 * display names, with fixed codes and the role or name each must yield.
 */
package com.garvato.core.gamevoice;

import static org.junit.Assert.assertEquals;

import com.garvato.core.gamevoice.api.MobileChannelRole;

import org.junit.Test;

public class ChannelRoleUtilTest {

    @Test
    public void roleCodesMapToChannelRolesAndUnlistedCodesToVisitor() {
        assertEquals(MobileChannelRole.Chair, ChannelRoleUtil.trans2MobileChannelRole(255));
        assertEquals(MobileChannelRole.Admin, ChannelRoleUtil.trans2MobileChannelRole(230));
        assertEquals(MobileChannelRole.Member, ChannelRoleUtil.trans2MobileChannelRole(175));
        assertEquals(MobileChannelRole.JustVisitor, ChannelRoleUtil.trans2MobileChannelRole(88));
        // Codes 88 and 1 must get two different names, so getRoleName cannot return one name for
        // every code below Member's 175.
        assertEquals("嘉宾", ChannelRoleUtil.getRoleName(88));
        assertEquals("游客", ChannelRoleUtil.getRoleName(1));
    }
}
