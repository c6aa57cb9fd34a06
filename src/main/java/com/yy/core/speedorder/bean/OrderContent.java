package com.yy.core.speedorder.bean;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;
import java.util.List;

/**
 * An order waiting to be taken: who placed it, its id, round, game, type and status, its
 * options, and the times the server gave.
 */
@DontProguardClass
public class OrderContent implements Serializable {
    public long orderId;
    public long uid;
    public int round;
    /** The game ordered: its id and name. */
    public int gameId;
    public String name;
    public int type;
    public int status;
    public String nickName;
    public String image;
    public String bgImage;
    public String thumbnail;
    public long serverDate;
    public long updateDate;
    public List<OrderOption> options;
}
