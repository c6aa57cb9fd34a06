/*
 * Serializable stroke of a drawing: an id, size and color as strings, an int type, a reference
 * value, and the ordered points that make up the line.
 */
package com.garvato.core.strategy.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PathInfo implements Serializable {
    public String pathId;
    public String size;
    public String color;
    public int type;
    public String refer; // 参照
    public ArrayList<PointInfo> points;

    /**
     * Leaves every field null or 0, for callers that set fields one by one.
     */
    public PathInfo(){}
    /**
     * Arguments come in the order pathId, refer, size, color, type, points, which differs from the
     * field order. The points list reference is stored as given.
     */
    public PathInfo(String pathId, String refer, String size, String color, int type, ArrayList<PointInfo> points) {
        this.pathId = pathId;
        this.refer = refer;
        this.size = size;
        this.color = color;
        this.type = type;
        this.points = points;
    }

    @Override
    public String toString() {
        return "PathInfo{" +
                "panthId='" + pathId + '\'' +
                ", size='" + size + '\'' +
                ", color='" + color + '\'' +
                ", type=" + type +
                ", refer='" + refer + '\'' +
                ", points=" + points +
                '}';
    }
}
