/*
 * Serializable batch of user entry and exit records, together with a game status flag.
 */
package com.garvato.core.strategy.model;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;
import java.util.ArrayList;

@DontProguardClass
public class UserInOutArrayInfo implements Serializable {
    public boolean gameStatus;
    public ArrayList<UserInOutInfo> users;
}
