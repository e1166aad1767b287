/*
 * Encodes a FormatRecord by adding its format value to an EncoderContext under a single field spec
 * named "format", which is built once when the class loads.
 */
package app.util;

import java.io.IOException;
import java.util.HashMap;
import app.descriptor.EncoderContext;
import app.descriptor.FieldSpec;
import app.descriptor.ValueEncoder;

public final class FormatEncoder implements ValueEncoder {
    public static final FormatEncoder INSTANCE = new FormatEncoder();
    public static final FieldSpec FORMAT_FIELD;

    @Override
    public final void encode(Object value, Object context) throws IOException {
        // Both casts throw ClassCastException when value or context has another type.
        FormatRecord record = (FormatRecord)value;
        EncoderContext encoderContext = (EncoderContext)context;
        FormatType format = record.format;
        encoderContext.add(FORMAT_FIELD, format);
    }

    static {
        // The spec's properties are a copy of a map built for Detection.class holding
        // FieldIndex(1).
        HashMap properties = SchemaBuilder.propertyMap(Detection.class, new FieldIndex(1));
        FORMAT_FIELD = new FieldSpec("format", SchemaBuilder.copyOf(properties));
    }
}
