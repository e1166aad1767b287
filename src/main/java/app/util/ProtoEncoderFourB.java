/*
 * A singleton ValueEncoder whose encode throws on every call.
 */
package app.util;

import app.descriptor.ValueEncoder;

public final class ProtoEncoderFourB implements ValueEncoder {
    public static final ProtoEncoderFourB INSTANCE = new ProtoEncoderFourB();

    @Override
    public final void encode(Object value, Object context) {
        throw androidx.datastore.preferences.protobuf.f.g(value);
    }

    static {
        Class<Detection> level1 = Detection.class;
        Class<Detection> level2 = Detection.class;
        Class<Detection> level3 = Detection.class;
        Class<Detection> level4 = Detection.class;
        // Loading the class seals a five-deep chain of property maps for Detection.class.
        // FieldIndex(1) is innermost, and each outer map wraps the previous one through nested at
        // levels 2, 3, 4 and 5. Every level local holds Detection.class.
        SchemaBuilder.seal(SchemaBuilder.propertyMap(Detection.class,
                SchemaBuilder.nested(SchemaBuilder.propertyMap(level4, SchemaBuilder.nested(SchemaBuilder.propertyMap(level3, SchemaBuilder.nested(SchemaBuilder.propertyMap(level2, SchemaBuilder.nested(SchemaBuilder.propertyMap(level1, new FieldIndex(1)), 2)), 3)), 4)), 5)));
    }
}
