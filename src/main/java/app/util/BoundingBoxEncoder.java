/*
 * Writes a TextBox into an EncoderContext as five named fields: xMin, yMin, xMax, yMax and
 * confidenceScore. The descriptors are static and built once, each with SchemaBuilder properties
 * for Detection carrying a SerieType of 1 to 5. encode adds the box's values through them in that
 * fixed order.
 */
package app.util;

import app.descriptor.EncoderContext;
import app.descriptor.FieldDescriptor;
import app.descriptor.ValueEncoder;

import java.io.IOException;

public final class BoundingBoxEncoder implements ValueEncoder {
    /**
     * The encoder holds no state, so this one instance can be shared.
     */
    public static final BoundingBoxEncoder INSTANCE = new BoundingBoxEncoder();
    public static final FieldDescriptor xMinField = new FieldDescriptor("xMin", SchemaBuilder.toProperties(SchemaBuilder.propertyMap(Detection.class, new SerieType(1))));
    public static final FieldDescriptor yMinField = new FieldDescriptor("yMin", SchemaBuilder.toProperties(SchemaBuilder.propertyMap(Detection.class, new SerieType(2))));
    public static final FieldDescriptor xMaxField = new FieldDescriptor("xMax", SchemaBuilder.toProperties(SchemaBuilder.propertyMap(Detection.class, new SerieType(3))));
    public static final FieldDescriptor yMaxField = new FieldDescriptor("yMax", SchemaBuilder.toProperties(SchemaBuilder.propertyMap(Detection.class, new SerieType(4))));
    public static final FieldDescriptor confidenceField = new FieldDescriptor("confidenceScore", SchemaBuilder.toProperties(SchemaBuilder.propertyMap(Detection.class, new SerieType(5))));

    @Override
    public final void encode(Object value, Object context) throws IOException {
        // Both casts throw ClassCastException if the caller passes another type.
        TextBox textBox = (TextBox) value;
        EncoderContext encoderContext = (EncoderContext) context;
        encoderContext.add(xMinField, textBox.xMin);
        encoderContext.add(yMinField, textBox.yMin);
        encoderContext.add(xMaxField, textBox.xMax);
        encoderContext.add(yMaxField, textBox.yMax);
        encoderContext.add(confidenceField, textBox.confidenceScore);
    }
}
