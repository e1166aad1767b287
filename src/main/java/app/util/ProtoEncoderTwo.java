/*
 * A singleton ValueEncoder whose encode throws on every call.
 */
package app.util;

import app.descriptor.ValueEncoder;

public final class ProtoEncoderTwo implements ValueEncoder {
    public static final ProtoEncoderTwo INSTANCE = new ProtoEncoderTwo();

    @Override
    public final void encode(Object value, Object context) {
        throw androidx.datastore.preferences.protobuf.f.g(value);
    }

    static {
        Class<Detection> level1 = Detection.class;
        Class<Detection> level2 = Detection.class;
        Class<Detection> level3 = Detection.class;
        // Loading the class seals four chained property maps for Detection.class. FieldIndex(1) is
        // innermost, and nested wraps the maps at levels 2, 3 and 4 in turn.
        SchemaBuilder.seal(SchemaBuilder.propertyMap(Detection.class, SchemaBuilder.nested(SchemaBuilder.propertyMap(level3, SchemaBuilder.nested(SchemaBuilder.propertyMap(level2, SchemaBuilder.nested(SchemaBuilder.propertyMap(level1, new FieldIndex(1)), 2)), 3)), 4)));
    }
}
