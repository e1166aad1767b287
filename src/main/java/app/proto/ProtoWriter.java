/*
 * Serializes objects into the protobuf wire format on an output stream. Each field is written as a
 * key (the tag shifted left three bits, ORed with a wire type) followed by a varint, a fixed-width
 * or a length-prefixed payload. The add methods and encodeObject dispatch on the value's type,
 * skip default values when asked, and hand nested objects to registered ObjectEncoders,
 * ValueEncoders or a fallback encoder, which call back into this context. encodeNested encodes
 * each nested message twice: once into a counting stream to learn its length, then for real.
 * During the first pass out is swapped, and it must be restored before the length prefix is
 * written.
 */
package app.proto;

import app.descriptor.FieldDescriptor;
import app.descriptor.MissingConfigException;
import app.descriptor.ObjectEncoder;
import app.descriptor.ObjectEncoderContext;
import app.descriptor.TypedValueEncoder;
import app.descriptor.ValueEncoder;
import app.json.DefaultEncoder;
import app.util.CountingOutputStream;
import app.util.SchemaBuilder;
import app.util.ValueEncoderContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ProtoWriter implements ObjectEncoderContext {
    /**
     * One shared context is reused for every value-encoder call, and encodeObject overwrites its
     * inline, descriptor and skipDefaults fields before each use.
     */
    public final ValueEncoderContext context = new ValueEncoderContext(this, 2);
    /**
     * Not final because encodeNested points it at a counting stream during the sizing pass.
     */
    public OutputStream out;
    /**
     * Encoders are looked up by the object's exact runtime class, so a subclass without its own
     * entry is not matched.
     */
    public final HashMap objectEncoders;
    public final HashMap valueEncoders;
    public final DefaultEncoder fallbackEncoder;

    public ProtoWriter(ByteArrayOutputStream out, HashMap objectEncoders, HashMap valueEncoders, DefaultEncoder fallbackEncoder) {
        this.out = out;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    public static int getTag(FieldDescriptor fieldDescriptor) {
        Protobuf protobuf = (Protobuf) fieldDescriptor.getAnnotation(Protobuf.class);
        if (protobuf == null) {
            throw new MissingConfigException("Field has no @Protobuf config");
        }
        return ((ProtobufConfig) protobuf).tag;
    }

    @Override
    public final ObjectEncoderContext addDouble(FieldDescriptor fieldDescriptor, double value) throws IOException {
        encodeDouble(fieldDescriptor, value, true);
        return this;
    }

    @Override
    public final ObjectEncoderContext addLong(FieldDescriptor fieldDescriptor, long value) throws IOException {
        // Zero is the default and is omitted. The key uses wire type 0, so tag 2 yields key byte
        // 16.
        if (value == 0) {
            return this;
        }
        Protobuf protobuf = (Protobuf) fieldDescriptor.getAnnotation(Protobuf.class);
        if (protobuf == null) {
            throw new MissingConfigException("Field has no @Protobuf config");
        }
        writeVarint32(((ProtobufConfig) protobuf).tag << 3);
        writeVarint64(value);
        return this;
    }

    @Override
    public final ObjectEncoderContext addInt(FieldDescriptor fieldDescriptor, int value) throws IOException {
        encodeInt(fieldDescriptor, value, true);
        return this;
    }

    @Override
    public final ObjectEncoderContext addBoolean(FieldDescriptor fieldDescriptor, boolean value) throws IOException {
        encodeInt(fieldDescriptor, value ? 1 : 0, true);
        return this;
    }

    public final void encodeDouble(FieldDescriptor fieldDescriptor, double value, boolean skipDefault) throws IOException {
        // Only values equal to 0.0 are skipped; -0.0 compares equal and is omitted too, while NaN
        // compares unequal and is written.
        if (skipDefault && value == 0.0d) {
            return;
        }
        // Wire type 1 is fixed 64-bit: tag 3 gives key 25, followed by the eight little-endian
        // IEEE bytes of the double.
        writeVarint32((getTag(fieldDescriptor) << 3) | 1);
        this.out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(value).array());
    }

    public final void encodeInt(FieldDescriptor fieldDescriptor, int value, boolean skipDefault) throws IOException {
        if (skipDefault && value == 0) {
            return;
        }
        Protobuf protobuf = (Protobuf) fieldDescriptor.getAnnotation(Protobuf.class);
        if (protobuf == null) {
            throw new MissingConfigException("Field has no @Protobuf config");
        }
        writeVarint32(((ProtobufConfig) protobuf).tag << 3);
        // A negative int goes through writeVarint32 as five bytes, because the unsigned shift
        // clears the sign bit after the first group.
        writeVarint32(value);
    }

    @Override
    public final ObjectEncoderContext addObject(FieldDescriptor fieldDescriptor, Object obj) throws IOException {
        encodeObject(fieldDescriptor, obj, true);
        return this;
    }

    public final void encodeObject(FieldDescriptor fieldDescriptor, Object obj, boolean skipDefault) throws IOException {
        // Null is never written, even when skipDefault is false.
        if (obj == null) {
            return;
        }
        if (obj instanceof CharSequence) {
            CharSequence charSequence = (CharSequence) obj;
            // An empty string counts as default. The length prefix is the UTF-8 byte count, not
            // the char count, so "é" gets prefix 2.
            if (!skipDefault || charSequence.length() != 0) {
                writeVarint32((getTag(fieldDescriptor) << 3) | 2);
                byte[] bytes = charSequence.toString().getBytes(utf8);
                writeVarint32(bytes.length);
                this.out.write(bytes);
            }
        } else if (obj instanceof Collection) {
            // Each element is written as a repeated field under the same tag with skipDefault
            // false, so empty strings and zero numbers inside a collection are kept.
            for (Object element : (Collection) obj) {
                encodeObject(fieldDescriptor, element, false);
            }
        } else if (obj instanceof Map) {
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) obj).entrySet()) {
                // Each map entry becomes its own length-delimited nested message under this
                // field's tag, encoded by the static mapEncoder.
                encodeNested(mapEncoder, fieldDescriptor, entry, false);
            }
        } else {
            // Double and Float are tested before Number because they are Numbers but use the
            // fixed-width wire types 1 and 5 rather than a varint.
            if (obj instanceof Double) {
                encodeDouble(fieldDescriptor, ((Double) obj).doubleValue(), skipDefault);
                return;
            }
            if (obj instanceof Float) {
                float floatValue = ((Float) obj).floatValue();
                if (skipDefault && floatValue == 0.0f) {
                    return;
                }
                writeVarint32((getTag(fieldDescriptor) << 3) | 5);
                this.out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(floatValue).array());
                return;
            }
            if (obj instanceof Number) {
                // Other numbers, such as Integer, Long, Short or Byte, are widened with longValue
                // and written as a varint; a negative value takes ten bytes.
                long longValue = ((Number) obj).longValue();
                if (skipDefault && longValue == 0) {
                    return;
                }
                Protobuf protobuf = (Protobuf) fieldDescriptor.getAnnotation(Protobuf.class);
                if (protobuf == null) {
                    throw new MissingConfigException("Field has no @Protobuf config");
                }
                writeVarint32(((ProtobufConfig) protobuf).tag << 3);
                writeVarint64(longValue);
                return;
            }
            if (obj instanceof Boolean) {
                encodeInt(fieldDescriptor, ((Boolean) obj).booleanValue() ? 1 : 0, skipDefault);
                return;
            }
            if (!(obj instanceof byte[])) {
                Class<?> cls = obj.getClass();
                // Registered encoders take precedence over the enum and fallback handling, and
                // objectEncoders is consulted before valueEncoders.
                ObjectEncoder objectEncoder = (ObjectEncoder) this.objectEncoders.get(cls);
                if (objectEncoder != null) {
                    encodeNested(objectEncoder, fieldDescriptor, obj, skipDefault);
                    return;
                }
                Class<?> valueClass = obj.getClass();
                ValueEncoder valueEncoder = (TypedValueEncoder) this.valueEncoders.get(valueClass);
                if (valueEncoder != null) {
                    ValueEncoderContext ctx = this.context;
                    // The shared context still holds the previous call's settings, so it is reset
                    // here.
                    ctx.inline = false;
                    ctx.descriptor = fieldDescriptor;
                    ctx.skipDefaults = skipDefault;
                    valueEncoder.encode(obj, ctx);
                    return;
                }
                // CheckLinkJob values are written as their getNumber and other enums as their
                // declaration ordinal, so reordering enum constants changes the encoded data.
                if (obj instanceof CheckLinkJob) {
                    encodeInt(fieldDescriptor, ((CheckLinkJob) obj).getNumber(), true);
                    return;
                } else if (obj instanceof Enum) {
                    encodeInt(fieldDescriptor, ((Enum) obj).ordinal(), true);
                    return;
                } else {
                    // Any unregistered object is encoded as a nested message by the fallback
                    // encoder.
                    encodeNested(this.fallbackEncoder, fieldDescriptor, obj, skipDefault);
                    return;
                }
            }
            byte[] byteArray = (byte[]) obj;
            // Byte arrays are length-delimited like strings, but written raw with no charset
            // conversion.
            if (skipDefault && byteArray.length == 0) {
                return;
            }
            writeVarint32((getTag(fieldDescriptor) << 3) | 2);
            writeVarint32(byteArray.length);
            this.out.write(byteArray);
        }
    }

    /**
     * Writes obj as a length-delimited field: the key with wire type 2, then the byte length as a
     * varint, then the encoder's output. The encoder runs twice and must write the same bytes both
     * times, or the length prefix will not match the payload.
     */
    public final void encodeNested(final ObjectEncoder objectEncoder, FieldDescriptor fieldDescriptor, Object obj, boolean skipDefault) throws IOException {
        // A first pass only counts the bytes so the length prefix can be written before the message.
        CountingOutputStream countingOutputStream = new CountingOutputStream(2);
        countingOutputStream.count = 0L;
        long size;
        try {
            OutputStream outputStream = this.out;
            this.out = countingOutputStream;
            try {
                objectEncoder.encode(obj, this);
            } finally {
                // Restoring out in finally keeps later writes going to the real stream even when
                // the sizing pass throws.
                this.out = outputStream;
            }
            size = countingOutputStream.count;
        } catch (Throwable error) {
            // On failure the counting stream is still closed, and any close error is attached as
            // suppressed to the original one.
            try {
                countingOutputStream.close();
            } catch (Throwable suppressed) {
                error.addSuppressed(suppressed);
            }
            throw error;
        }
        countingOutputStream.close();
        // A nested message that encodes to no bytes is dropped when defaults are skipped;
        // otherwise an empty message still gets a key and a zero length.
        if (skipDefault && size == 0) {
            return;
        }
        writeVarint32((getTag(fieldDescriptor) << 3) | 2);
        writeVarint64(size);
        objectEncoder.encode(obj, this);
    }

    // Base-128 varint: seven bits per byte, the high bit marks that more bytes follow.
    public final void writeVarint32(int value) throws IOException {
        // Worked example: 300 first writes 300 & 127 = 44 with the high bit set, giving 172, then
        // 300 >>> 7 = 2 as the final byte.
        while ((value & -128) != 0) {
            this.out.write((value & 127) | 128);
            value >>>= 7;
        }
        this.out.write(value & 127);
    }

    public final void writeVarint64(long value) throws IOException {
        // The loop is the same for longs. The cast to int keeps only the low seven bits, so
        // nothing is lost, and a negative long takes ten bytes.
        while (((-128) & value) != 0) {
            this.out.write((((int) value) & 127) | 128);
            value >>>= 7;
        }
        this.out.write(((int) value) & 127);
    }

    /**
     * Strings are always encoded as UTF-8 regardless of the platform default charset.
     */
    public static final Charset utf8 = Charset.forName("UTF-8");
    /**
     * Descriptors named key and value, with protobuf tags 1 and 2, are built once when the class
     * loads.
     */
    public static final FieldDescriptor keyDescriptor;
    public static final FieldDescriptor valueDescriptor;
    public static final DefaultEncoder mapEncoder = new DefaultEncoder(1);

    static {
        HashMap annotationMap1 = SchemaBuilder.annotationMap(Protobuf.class, new ProtobufConfig(1));
        keyDescriptor = new FieldDescriptor("key", SchemaBuilder.propertyAnnotations(annotationMap1));
        HashMap annotationMap2 = SchemaBuilder.annotationMap(Protobuf.class, new ProtobufConfig(2));
        valueDescriptor = new FieldDescriptor("value", SchemaBuilder.propertyAnnotations(annotationMap2));
    }
}
