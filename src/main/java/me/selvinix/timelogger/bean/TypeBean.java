/*
 * A record type with name, color and image resource; the three-argument constructor leaves id at
 * 0.
 */
package me.selvinix.timelogger.bean;

public class TypeBean {
    public int id;
    public String name;
    public int color;
    public int imageResources;

    public TypeBean() {
    }

    public TypeBean(String name, int color, int imageResources) {
        this.name = name;
        this.color = color;
        this.imageResources = imageResources;
    }
}
