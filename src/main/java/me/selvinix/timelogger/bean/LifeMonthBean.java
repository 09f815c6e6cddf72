/*
 * One month keyed by year and month, with a done flag, color, title and description; equals and
 * hashCode use only year and month, so separately built beans for the same month match.
 */
package me.selvinix.timelogger.bean;

/**
 * 记录人生的平稳运行
 */
public class LifeMonthBean {
    public boolean over;
    public int year;
    public int month;
    public int color;

    public String title;
    public String desc;

    public LifeMonthBean() {
    }

    public LifeMonthBean(boolean over, int year, int month, int color) {
        this.over = over;
        this.year = year;
        this.month = month;
        this.color = color;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LifeMonthBean) {
            LifeMonthBean bean = (LifeMonthBean) obj;
            boolean eq = bean.year == this.year && bean.month == this.month;
            return eq;
        }
        // Any other type goes to Object.equals, which compares identity and so returns false here.
        return super.equals(obj);
    }

    /**
     * Built from year and month alone, as equals is.
     */
    @Override
    public int hashCode() {
        // For year 2020, month 5: 2020 * 12 + 5 = 24245.
        return year * 12 + month;
    }
}
