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
        // Returns null when data or data.list is missing, so callers must check before looping.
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

    /** One grade level's phase results: the same fields as ScroeM's. */
    public static class DataBean extends ScroeM.DataBean {
    }
}
