/*
 * A singleton ValueEncoder whose encode always throws and never returns normally.
 */
package app.util;

import app.descriptor.ValueEncoder;

public final class ProtoEncoderThreeC implements ValueEncoder {
    public static final ProtoEncoderThreeC INSTANCE = new ProtoEncoderThreeC();

    @Override
    public final void encode(Object value, Object context) {
        throw androidx.datastore.preferences.protobuf.f.g(value);
    }

    static {
        Class<Detection> level1 = Detection.class;
        // Seals a Detection.class property map holding an inner FieldIndex(1) map, wrapped by
        // nested at level 2.
        SchemaBuilder.seal(SchemaBuilder.propertyMap(Detection.class, SchemaBuilder.nested(SchemaBuilder.propertyMap(level1, new FieldIndex(1)), 2)));
    }
}
