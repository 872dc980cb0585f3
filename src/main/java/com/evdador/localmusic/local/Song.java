package com.evdador.localmusic.local;

import java.io.Serializable;

/**
 * A song file on the device. Songs are equal when their paths are.
 */
public class Song implements Serializable {
    private final String name;
    private final String path;

    public Song(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Song && path.equals(((Song) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
