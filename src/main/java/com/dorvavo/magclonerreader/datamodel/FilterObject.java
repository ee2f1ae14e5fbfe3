package com.dorvavo.magclonerreader.datamodel;

/**
 * A library filter choice: order identifies it, name is what the spinner shows.
 */
public class FilterObject {

    public int order;
    public String name;

    public FilterObject(int order, String name) {
        this.order = order;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
