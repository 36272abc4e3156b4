/*
 * Maps image names to integer ids and falls back to a placeholder id for names it does not hold.
 */
package com.renrovo.data;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ImageResolver {

    private Map<String, Integer> images;
    private int placeholder;

    public ImageResolver() {
        images = new HashMap<String, Integer>();
    }

    public ImageResolver(Map<String, Integer> images) {
        // Keeps the caller's map itself, so outside changes to it show here and setImages will
        // clear it.
        this.images = images;
    }

    public ImageResolver(Map<String, Integer> images, int placeholder) {
        this.images = images;
        this.placeholder = placeholder;
    }

    public int findImages (String imageName) {

        // placeholder is 0 unless a constructor or setter set it; a name mapped to an id returns
        // that id.
        return images.containsKey(imageName) ? images.get(imageName) : placeholder;
    }

    public Map<String, Integer> getImages() { return images; }
    public int getPlaceholder() { return placeholder; }

    public void setImages(Map<String, Integer> images) {

        // Same map: returning early avoids clearing the source before copying from it.
        if (images == this.images) {

            return;
        }

        // Entries are copied into the held map rather than replacing it, and a null or empty
        // argument leaves the map empty.
        this.images.clear();

        if (images == null || images.size() < 1) {

            return;
        }

        Set<String> keys = images.keySet();

        for (String key : keys) {

            this.images.put(key, images.get(key));
        }
    }
    public void setPlaceholder(int placeholder) { this.placeholder = placeholder; }
}
