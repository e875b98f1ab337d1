package lorravan.com.edugame.speed.Bean;

import java.util.List;

/**
 * 会员套餐（/api/users/member 的返回）
 */
public class MemberBean {

    private int code;
    private String msg;
    /**
     * The membership plans, in the order the server returned them.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The length of the plan in months.
         */
        private int month_num;//月数
        /**
         * Kept as a string exactly as the server sent it. It is not parsed as a number here.
         */
        private String price;//总价
        private String member_name;//套餐名
        /**
         * Never comes from the server. 1 marks the plan the user selected, and any other value
         * means not selected.
         */
        private int tag;//本地使用：1表示选中

        public int getMonth_num() {
            return month_num;
        }

        public void setMonth_num(int month_num) {
            this.month_num = month_num;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getMember_name() {
            return member_name;
        }

        public void setMember_name(String member_name) {
            this.member_name = member_name;
        }

        public int getTag() {
            return tag;
        }

        /**
         * The caller should clear the tag on the other plans so that only one stays selected.
         */
        public void setTag(int tag) {
            this.tag = tag;
        }
    }
}
