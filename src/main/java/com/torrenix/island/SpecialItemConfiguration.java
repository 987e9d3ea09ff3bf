/*
 * Holds a special item's name, description and spine object name in public fields set by the
 * constructor.
 */
package com.torrenix.island;

public class SpecialItemConfiguration {

    public SpecialItemConfiguration(String name, String description, String spineObj) {

        this.name = name;
        this.description = description;
        this.spineObj = spineObj;
    }

    public String name;
    public String description;
    public String spineObj;
}
