/*
 * Collects goods payloads in one Serializable type: two GoodsBean lists, goods and results, a pic
 * list, an img string and the ints end and total. Java serialization of an instance succeeds only
 * if every non-null element in those lists is serializable too.
 */
package com.sytanix.gj.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataBean implements Serializable {

    private ArrayList<GoodsBean> goods;
    private List<RobCarouselBean> pic;
    private ArrayList<GoodsBean> results;
    private String img;
    private int end;
    private int total;

    public ArrayList<GoodsBean> getGoods() {
        return goods;
    }

    public List<RobCarouselBean> getPic() {
        return pic;
    }

    public ArrayList<GoodsBean> getResults() {
        return results;
    }

    public String getImg() {
        return img;
    }

    public int getEnd() {
        return end;
    }

    public int getTotal() {
        return total;
    }
}
