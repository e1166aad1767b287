/*
 * Holds six values copied once from a BoxBuilder, each cast to its field's type; a value of
 * another type throws ClassCastException, while null stays null.
 */
package app.util;

public final class ParsedFields {
    public final String description;
    public final Float latitude;
    public final Float longitude;
    public final TextBox patch;
    public final Long timestamp;
    public final String title;

    public ParsedFields(BoxBuilder boxBuilder) {
        this.title = (String) boxBuilder.title;
        this.description = (String) boxBuilder.description;
        this.latitude = (Float) boxBuilder.latitude;
        this.longitude = (Float) boxBuilder.longitude;
        this.timestamp = (Long) boxBuilder.timestamp;
        this.patch = (TextBox) boxBuilder.patch;
    }
}
