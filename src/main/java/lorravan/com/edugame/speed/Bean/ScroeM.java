/*
 * Holds a response made of an integer code, a message and a DataBean payload with one student's
 * results. DataBean groups its values by phase: begins, midterm and final each have speed, count
 * and seconds as int plus comprehend as String, next to an id, a student id, a name and two
 * timestamp strings. Nothing here validates or converts; every getter returns the field as last
 * set.
 */
package lorravan.com.edugame.speed.Bean;

public class ScroeM {

    /**
     * Carries a status number; nothing in this class interprets its value.
     */
    private int code;
    /**
     * Null until setData is called, so callers check it before reading results.
     */
    private DataBean data;
    /**
     * Message text paired with code; stays null until setMsg is called.
     */
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Static nested, so it can be created without an outer ScroeM instance.
     */
    public static class DataBean {

        private int id;
        private int student_id;
        /**
         * Unlike ScoreBeans.name, this name is an int.
         */
        private int name;
        private int begins_speed;
        /**
         * The comprehend fields are Strings while speed, count and seconds are ints, so combining
         * them needs explicit conversion.
         */
        private String begins_comprehend;
        private int begins_count;
        private int begins_seconds;
        private int midterm_count;
        private int midterm_seconds;
        private int final_count;
        private int final_seconds;
        private int midterm_speed;
        private String midterm_comprehend;
        private int final_speed;
        private String final_comprehend;
        /**
         * Timestamps stay as raw strings; no date parsing is done here.
         */
        private String created_at;
        private String updated_at;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStudent_id() {
            return student_id;
        }

        public void setStudent_id(int student_id) {
            this.student_id = student_id;
        }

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

        public int getBegins_count() {
            return begins_count;
        }

        public void setBegins_count(int begins_count) {
            this.begins_count = begins_count;
        }

        public int getBegins_seconds() {
            return begins_seconds;
        }

        public void setBegins_seconds(int begins_seconds) {
            this.begins_seconds = begins_seconds;
        }

        public int getMidterm_count() {
            return midterm_count;
        }

        public void setMidterm_count(int midterm_count) {
            this.midterm_count = midterm_count;
        }

        public int getMidterm_seconds() {
            return midterm_seconds;
        }

        public void setMidterm_seconds(int midterm_seconds) {
            this.midterm_seconds = midterm_seconds;
        }

        public int getFinal_count() {
            return final_count;
        }

        public void setFinal_count(int final_count) {
            this.final_count = final_count;
        }

        public int getFinal_seconds() {
            return final_seconds;
        }

        public void setFinal_seconds(int final_seconds) {
            this.final_seconds = final_seconds;
        }

        /**
         * This setter sits apart from its getter but reads and writes the same begins_comprehend
         * field.
         */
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

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }
    }
}
