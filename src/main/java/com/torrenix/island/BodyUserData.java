/*
 * Tags a Box2D body with an id and a name string so contact code can tell bodies apart, with an
 * optional attached object.
 */
package com.torrenix.island;

public class BodyUserData {

    String name;
    int uniqueID;
    boolean flag = false, flag2 = false;

    private Object object;

    public BodyUserData(int uniqueID, String name) {
        this.name = name;
        this.uniqueID = uniqueID;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
