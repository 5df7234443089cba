package com.Sylafen.devonlian;

/**
 * One playable entry: a stream URL and the title shown in the list.
 */
public class Song {
    public String Path; //for Song path

    public String Title; //for Song title

    public Song(String Path, String Title) {
        this.Path = Path;
        this.Title = Title;
    }
}
