package lorravan.com.edugame.speed.Bean;

import java.util.ArrayList;

/**
 * 速度分类（materials_speed 中的一项）：标题为速度，interval 为训练可选的速度
 */
public class CampusSpeedType {
    private int id;
    private String title;
    /**
     * The speeds a training session can choose from.
     */
    private ArrayList<Integer> interval;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored list itself, so changes made by the caller also change this object.
     */
    public ArrayList<Integer> getInterval() {
        return interval;
    }

    public void setInterval(ArrayList<Integer> interval) {
        this.interval = interval;
    }
}
