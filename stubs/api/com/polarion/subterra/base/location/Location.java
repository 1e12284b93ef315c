// Stand-in for the host's API (the ALM server is not available here): only the members the extension calls.
package com.polarion.subterra.base.location;

import java.util.Arrays;
import java.util.List;

/** A slash-separated path such as "Design/Spec". */
public final class Location implements ILocation {
    private final List<String> components;

    private Location(List<String> components) {
        this.components = components;
    }

    public static ILocation getLocation(String path) {
        return new Location(Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).toList());
    }

    @Override
    public ILocation append(String path) {
        return getLocation(this + "/" + path);
    }

    @Override
    public String getFirstComponent() {
        return components.get(0);
    }

    @Override
    public String getLastComponent() {
        return components.get(components.size() - 1);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Location location && components.equals(location.components);
    }

    @Override
    public int hashCode() {
        return components.hashCode();
    }

    @Override
    public String toString() {
        return String.join("/", components);
    }
}
