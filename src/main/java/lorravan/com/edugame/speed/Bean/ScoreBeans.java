/*
 * Holds one score entry as five strings, all set together by the constructor and readable or
 * replaceable through plain getters and setters; it has no ORM mapping.
 */
package lorravan.com.edugame.speed.Bean;

/**
 * @ClassName: ScoreBeans
 * @Description: 成绩信息
 */
public class ScoreBeans {

    private String name;

    private String createdTime;

    /**
     * begins, midterm and fina are kept as text, not numbers, so callers convert them before any
     * arithmetic.
     */
    private String  begins;

    private String midterm;

    private String  fina;

    /**
     * Arguments are stored as given with no checks, so any of them may be null.
     */
    public ScoreBeans(String name, String createdTime,String  begins, String midterm,String  fina) {
        this.name = name;
        this.createdTime = createdTime;
        this.begins = begins;
        this.midterm = midterm;
        this.fina = fina;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getBegins() {
        return begins;
    }

    public void setBegins(String begins) {
        this.begins = begins;
    }

    public String getMidterm() {
        return midterm;
    }

    public void setMidterm(String midterm) {
        this.midterm = midterm;
    }

    public String getFina() {
        return fina;
    }

    public void setFina(String fina) {
        this.fina = fina;
    }
}
