/*
 * Holds a field name with a map of properties keyed by annotation class, and compares, hashes and
 * prints itself by both parts.
 */
package app.descriptor;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {
    public final String name;
    public final Map properties;

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if ((obj instanceof FieldDescriptor) == false) return false;
        FieldDescriptor other = (FieldDescriptor) obj;
        // Two descriptors are equal only when both names and property maps are equal, which
        // matches hashCode, so they can serve as map or set keys.
        return name.equals(other.name) && properties.equals(other.properties);
    }

    public int hashCode() {
        return 31 * name.hashCode() + properties.hashCode();
    }

    public String toString() {
        return "FieldDescriptor{name=" + name + ", properties=" + properties.values() + '}';
    }

    public Annotation getAnnotation(Class annotation) {
        return (Annotation) properties.get(annotation);
    }

    /**
     * Gives a descriptor with an empty, immutable property map, so getAnnotation returns null for
     * every class.
     */
    public static FieldDescriptor forName(String name) {
        return new FieldDescriptor(name, Collections.EMPTY_MAP);
    }

    public static K1.c_2 builder(String s) {
        return new K1.c_2(10, s);
    }

    public FieldDescriptor(String name, Map properties) {
        this.name = name;
        this.properties = properties;
    }
}
