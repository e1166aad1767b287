package app.util;

import app.descriptor.ValueEncoder;

/**
 * An encoder that never writes: encode throws the result of f.g for the value.
 */
public final class ThrowingSimpleEncoder implements ValueEncoder {
    public static final ThrowingSimpleEncoder INSTANCE = new ThrowingSimpleEncoder();

    static {
        // Runs once on class load, nesting the SerieType(1) map under 2; the finished properties
        // are discarded.
        SchemaBuilder.finishProperties(SchemaBuilder.propertyMap(Detection.class,
                SchemaBuilder.nestedProperty(SchemaBuilder.propertyMap(Detection.class, new SerieType(1)), 2)));
    }

    @Override
    public final void encode(Object value, Object context) {
        throw androidx.datastore.preferences.protobuf.f.g(value);
    }
}
