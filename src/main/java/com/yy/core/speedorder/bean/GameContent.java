/*
 * Serializable description of one game item: name, image links, round bounds, a price, an option
 * list, a map from option text to price, and a count. The toString output includes every field
 * except thumbnail.
 */
package com.yy.core.speedorder.bean;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@DontProguardClass
public class GameContent implements Serializable {

    public int id;
    public String name;
    public String image;
    public String thumbnail;
    public String bgImage;
    public int minRound;
    public int maxRound;
    public double price;
    public List<GameOption> commodityOptionVOs;
    /**
     * Values are Integer while price above is a double, so prices in this map hold whole numbers
     * only.
     */
    public Map<String, Integer> optionsAndPrice;
    public long count;

    @Override
    public String toString() {
        return "GameContent{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", image='" + image + '\'' +
                ", bgImage='" + bgImage + '\'' +
                ", minRound=" + minRound +
                ", maxRound=" + maxRound +
                ", price=" + price +
                ", commodityOptionVOs=" + commodityOptionVOs +
                ", optionsAndPrice=" + optionsAndPrice +
                ", count=" + count +
                '}';
    }
}
