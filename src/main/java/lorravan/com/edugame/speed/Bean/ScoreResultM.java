package lorravan.com.edugame.speed.Bean;

import java.util.List;

/**
 * 各阶段测试成绩（/api/user/get_infos 的返回），成绩列表在 data.list 中
 */
public class ScoreResultM {

    private ListBean data;

    /**
     * @return data.list 中的成绩，没有时为 null
     */
    public List<DataBean> getData() {
        return data == null ? null : data.getList();
    }

    public void setData(ListBean data) {
        this.data = data;
    }

    public static class ListBean {

        private List<DataBean> list;

        public List<DataBean> getList() {
            return list;
        }

        public void setList(List<DataBean> list) {
            this.list = list;
        }
    }

    public static class DataBean {

        private int name;//书的序号
        private int begins_speed;
        private String begins_comprehend;
        private int midterm_speed;
        private String midterm_comprehend;
        private int final_speed;
        private String final_comprehend;

        public int getName() {
            return name;
        }

        public void setName(int name) {
            this.name = name;
        }

        public int getBegins_speed() {
            return begins_speed;
        }

        public void setBegins_speed(int begins_speed) {
            this.begins_speed = begins_speed;
        }

        public String getBegins_comprehend() {
            return begins_comprehend;
        }

        public void setBegins_comprehend(String begins_comprehend) {
            this.begins_comprehend = begins_comprehend;
        }

        public int getMidterm_speed() {
            return midterm_speed;
        }

        public void setMidterm_speed(int midterm_speed) {
            this.midterm_speed = midterm_speed;
        }

        public String getMidterm_comprehend() {
            return midterm_comprehend;
        }

        public void setMidterm_comprehend(String midterm_comprehend) {
            this.midterm_comprehend = midterm_comprehend;
        }

        public int getFinal_speed() {
            return final_speed;
        }

        public void setFinal_speed(int final_speed) {
            this.final_speed = final_speed;
        }

        public String getFinal_comprehend() {
            return final_comprehend;
        }

        public void setFinal_comprehend(String final_comprehend) {
            this.final_comprehend = final_comprehend;
        }
    }
}
