/*
 * An encoder that never writes: encode throws the result of f.g for the value. Loading the class
 * finishes a property map for Detection nested five levels deep.
 */
package app.util;

import app.descriptor.ValueEncoder;

public final class ThrowingDeepMapEncoder implements ValueEncoder {
    public static final ThrowingDeepMapEncoder INSTANCE = new ThrowingDeepMapEncoder();

    static {
        // The map builds inside out: the innermost holds SerieType(1), and each wrapper nests it
        // under 2, 3, 4, 5 and then 6; the result is discarded.
        SchemaBuilder.finishProperties(SchemaBuilder.propertyMap(Detection.class,
                SchemaBuilder.nestedProperty(SchemaBuilder.propertyMap(Detection.class,
                        SchemaBuilder.nestedProperty(SchemaBuilder.propertyMap(Detection.class,
                                SchemaBuilder.nestedProperty(SchemaBuilder.propertyMap(Detection.class,
                                        SchemaBuilder.nestedProperty(SchemaBuilder.propertyMap(Detection.class,
                                                SchemaBuilder.nestedProperty(SchemaBuilder.propertyMap(Detection.class, new SerieType(1)), 2)), 3)), 4)), 5)), 6)));
    }

    @Override
    public final void encode(Object value, Object context) {
        throw androidx.datastore.preferences.protobuf.f.g(value);
    }
}
