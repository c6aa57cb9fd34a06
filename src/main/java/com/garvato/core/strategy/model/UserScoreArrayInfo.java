/*
 * Serializable wrapper around a list of per-user UserScoreInfo score records.
 */
package com.garvato.core.strategy.model;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;
import java.util.ArrayList;

@DontProguardClass
public class UserScoreArrayInfo implements Serializable {
    public ArrayList<UserScoreInfo> users;
}
