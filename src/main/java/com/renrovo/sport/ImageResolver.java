/*
 * Maps a name to an integer image value and falls back to a placeholder for names the map lacks.
 * The map comes from a constructor or is refilled by setImages, and findImages reads it.
 */
package com.renrovo.sport;

import java.util.HashMap;
import java.util.Map;

public class ImageResolver {
    private Map<String, Integer> images = new HashMap<String, Integer>();
    /**
     * Stays 0 unless set by the three-argument constructor or setPlaceholder.
     */
    private int placeholder;

    public ImageResolver() {
        super();
    }
    
    public ImageResolver(Map<String, Integer> images) {
        super();
        this.images = images;
    }

    public ImageResolver(Map<String, Integer> images, int placeholder) {
        super();
        this.images = images;
        this.placeholder = placeholder;
    }

    public int findImages(String name) {
        // With a map of "goal" to 5 and placeholder 9, "goal" gives 5 and "card" gives 9.
        return images.containsKey(name) ? images.get(name) : placeholder;
    }
    
    public Map<String, Integer> getImages() {
        return images;
    }
    
    public int getPlaceholder() {
        return placeholder;
    }
    
    public void setImages(Map<String, Integer> images) {
        // Returning here for the same map skips clearing it before copying from it, which would
        // leave it empty.
        if (images == this.images)
            return;
        // Entries are copied into the held map rather than replacing it, so a null or empty
        // argument leaves it empty.
        this.images.clear();
        if (images == null || images.size() < 1)
            return;
        for (String key : images.keySet())
            this.images.put(key, images.get(key));
    }
    
    public void setPlaceholder(int placeholder) {
        this.placeholder = placeholder;
    }
}
