/*
 * An immutable row that a CategoryInterface returns and the library reads through the getters. id
 * holds a drawable resource rather than a unique key, and toolbarColor holds a colour resource
 * rather than a colour value.
 */
package com.nordetix.layoutlib.bean;

/**
 * One row of a category list: its image (a drawable id), its name, the request type handed to
 * the flow's main screen and the colour resource of that screen's toolbar.
 */
public class PipType {

    private int id;
    private String name;
    private int requestType;
    private int toolbarColor;

    public PipType(int id, String name, int requestType, int toolbarColor) {
        this.id = id;
        this.name = name;
        this.requestType = requestType;
        this.toolbarColor = toolbarColor;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRequestType() {
        return requestType;
    }

    public int getToolbarColor() {
        return toolbarColor;
    }
}
