/*
 * One photo: media id, display name, file path and whether it is selected.
 */
package com.es.background.selectphoto.model;

public class Image {
    public long id;
    public String name;
    public String path;
    public boolean isSelected;

    public Image(long id, String name, String path, boolean isSelected) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.isSelected = isSelected;
    }
}
