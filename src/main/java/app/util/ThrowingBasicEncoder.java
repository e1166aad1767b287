/*
 * An encoder that never writes: encode throws the result of f.g for the value.
 */
package app.util;

import app.descriptor.ValueEncoder;

public final class ThrowingBasicEncoder implements ValueEncoder {
    public static final ThrowingBasicEncoder INSTANCE = new ThrowingBasicEncoder();

    static {
        // This block runs once on class load, and the finished properties are discarded.
        SchemaBuilder.finishProperties(SchemaBuilder.propertyMap(Detection.class, new SerieType(1)));
    }

    @Override
    public final void encode(Object value, Object context) {
        throw androidx.datastore.preferences.protobuf.f.g(value);
    }
}
