/*
 * An encoder that never writes: encode throws the result of f.g for the value.
 */
package app.util;

import app.descriptor.ValueEncoder;

public final class ThrowingNestedEncoder implements ValueEncoder {
    public static final ThrowingNestedEncoder INSTANCE = new ThrowingNestedEncoder();

    static {
        // Runs once on class load, nesting the SerieType(1) map under 2 and then 3, innermost
        // first; the finished properties are discarded.
        SchemaBuilder.finishProperties(SchemaBuilder.propertyMap(Detection.class,
                SchemaBuilder.nestedProperty(SchemaBuilder.propertyMap(Detection.class,
                        SchemaBuilder.nestedProperty(SchemaBuilder.propertyMap(Detection.class, new SerieType(1)), 2)), 3)));
    }

    @Override
    public final void encode(Object value, Object context) {
        throw androidx.datastore.preferences.protobuf.f.g(value);
    }
}
