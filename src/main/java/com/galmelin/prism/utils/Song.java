/*
 * Holds one song's MediaStore fields plus a selection flag, with a getter and setter for each.
 * Being Serializable lets it go into an Intent extra.
 */
package com.galmelin.prism.utils;

import java.io.Serializable;

/**
 * One song of the media library or of a music group; passed between screens as an extra.
 */
public class Song implements Serializable {
    /**
     * MediaStore _ID of the song.
     */
    private int id;
    private String title;
    private String artist;
    /**
     * The file path. SongUtils matches songs by this, not by id.
     */
    private String path;
    /**
     * In milliseconds as read from MediaStore, the unit SongUtils.formatTime expects.
     */
    private int duration;
    /**
     * UI state only, but not transient, so it is serialized with the rest.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
