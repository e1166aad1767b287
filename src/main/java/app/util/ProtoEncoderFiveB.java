/*
 * A singleton ValueEncoder whose encode always throws, built from the given value.
 */
package app.util;

import app.descriptor.ValueEncoder;

public final class ProtoEncoderFiveB implements ValueEncoder {
    public static final ProtoEncoderFiveB INSTANCE = new ProtoEncoderFiveB();

    @Override
    public final void encode(Object value, Object context) {
        throw androidx.datastore.preferences.protobuf.f.g(value);
    }

    static {
        // Loading the class seals a one-level property map for Detection.class holding
        // FieldIndex(1).
        SchemaBuilder.seal(SchemaBuilder.propertyMap(Detection.class, new FieldIndex(1)));
    }
}
