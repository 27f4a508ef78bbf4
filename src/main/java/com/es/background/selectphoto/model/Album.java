/*
 * Album row data: its display name and the file path of its cover.
 */
package com.es.background.selectphoto.model;

public class Album {
    public String name;
    public String cover;

    public Album(String name, String cover) {
        this.name = name;
        this.cover = cover;
    }
}
