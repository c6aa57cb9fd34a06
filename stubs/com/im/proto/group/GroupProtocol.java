// Stand-in for the maker's IM SDK (com.im): the group roles as the member manager screen receives them.
package com.im.proto.group;

import com.im.sdk.group.GroupTypes;

public class GroupProtocol {

    public static class RoleInfo extends GroupTypes.RoleType {
    }
}
