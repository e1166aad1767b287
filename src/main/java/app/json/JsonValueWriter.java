/*
 * Serializes Java values to JSON text through one Android JsonWriter, and implements both e_2 and
 * Y3.g_2 so adapters can be handed this instance and write back into the same stream. writeValue
 * picks an encoding by runtime type, in this order: null, numbers, arrays, collections, maps with
 * String keys, per-class object adapters, per-class value adapters, enums, then the fallback
 * adapter. Named fields from g and from map entries go through writeField, which applies the
 * ignoreNullValues rule and recurses into writeValue. Calls must follow valid JSON nesting order,
 * because every write goes straight to the shared writer.
 */
package app.json;

import android.util.Base64;
import android.util.JsonWriter;

import Y3.b_2;
import Y3.c_2;
import Y3.d_2;
import Y3.e_2;
import Y3.f;

import app.json.a_2;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class JsonValueWriter implements e_2, Y3.g_2 {

    /**
     * Looked up by the value's exact runtime class, so a subclass of a registered class is not
     * matched; writeValue wraps this adapter's output in a JSON object.
     */
    public final HashMap<Class<?>, d_2> objectAdapters;
    /**
     * Also looked up by exact runtime class, but no object is opened around the output, so the
     * adapter writes its own bare value.
     */
    public final HashMap<Class<?>, f> valueAdapters;
    /**
     * Receives any value that no earlier branch of writeValue handles, after an object has already
     * been begun for it.
     */
    public final a_2 fallbackAdapter;
    public final JsonWriter writer;
    /**
     * When true, writeField leaves out null-valued fields entirely, name included; when false it
     * writes them as an explicit JSON null.
     */
    public final boolean ignoreNullValues;
    /**
     * Set once in the constructor; checkOpen reads it before writes.
     */
    public final boolean open;

    public JsonValueWriter(Writer writer, HashMap<Class<?>, d_2> objectAdapters, HashMap<Class<?>, f> valueAdapters,
                           a_2 fallbackAdapter, boolean ignoreNullValues) {
        this.open = true;
        this.writer = new JsonWriter(writer);
        this.objectAdapters = objectAdapters;
        this.valueAdapters = valueAdapters;
        this.fallbackAdapter = fallbackAdapter;
        this.ignoreNullValues = ignoreNullValues;
    }

    @Override
    public e_2 a(c_2 fieldDescriptor, double value) throws IOException {
        String fieldName = fieldDescriptor.a;
        checkOpen();
        writer.name(fieldName);
        checkOpen();
        writer.value(value);
        return this;
    }

    @Override
    public e_2 b(c_2 fieldDescriptor, long value) throws IOException {
        String fieldName = fieldDescriptor.a;
        checkOpen();
        writer.name(fieldName);
        checkOpen();
        writer.value(value);
        return this;
    }

    @Override
    public e_2 c(c_2 fieldDescriptor, int value) throws IOException {
        String fieldName = fieldDescriptor.a;
        checkOpen();
        writer.name(fieldName);
        checkOpen();
        writer.value(value);
        return this;
    }

    @Override
    public e_2 d(c_2 fieldDescriptor, boolean value) throws IOException {
        String fieldName = fieldDescriptor.a;
        checkOpen();
        writer.name(fieldName);
        checkOpen();
        writer.value(value);
        return this;
    }

    @Override
    public e_2 g(c_2 fieldDescriptor, Object value) throws IOException {
        String fieldName = fieldDescriptor.a;
        this.writeField(fieldName, value);
        return this;
    }

    @Override
    public Y3.g_2 f(boolean value) throws IOException {
        checkOpen();
        writer.value(value);
        return this;
    }

    @Override
    public Y3.g_2 e(String value) throws IOException {
        checkOpen();
        writer.value(value);
        return this;
    }

    /**
     * Recursive dispatcher for a single value. The order of the checks decides which encoding wins
     * when a value fits more than one: for example, an enum with a registered adapter uses the
     * adapter, not its name.
     */
    public JsonValueWriter writeValue(Object value) {
        try {
            if (value == null) {
                writer.nullValue();
                return this;
            }

            // Numbers are checked first, so Integer, Double and other Number subclasses all go
            // through JsonWriter.value(Number) rather than any adapter.
            if (value instanceof Number) {
                Number number = (Number)value;
                writer.value(number);
                return this;
            }

            if (value.getClass().isArray()) {
                // A byte array becomes one Base64 string instead of a JSON array, and NO_WRAP
                // keeps line breaks out of it.
                if (value instanceof byte[]) {
                    byte[] bytes = (byte[])value;
                    checkOpen();
                    writer.value(Base64.encodeToString(bytes, Base64.NO_WRAP));
                    return this;
                } else {
                    writer.beginArray();
                    // Primitive arrays are written element by element inside one array; an empty
                    // array gives [].
                    if (value instanceof int[]) {
                        int[] ints = (int[])value;
                        int length = ints.length;
                        int index = 0;

                        while(index < length) {
                            int i = ints[index];
                            ++index;
                            writer.value(i);
                        }
                    } else if (value instanceof long[]) {
                        long[] longs = (long[])value;
                        int length = longs.length;
                        int index = 0;

                        while(index < length) {
                            long l = longs[index];
                            ++index;
                            checkOpen();
                            writer.value(l);
                        }
                    } else if (value instanceof double[]) {
                        double[] doubles = (double[])value;
                        int length = doubles.length;
                        int index = 0;

                        while(index < length) {
                            double d = doubles[index];
                            ++index;
                            writer.value(d);
                        }
                    } else if (value instanceof boolean[]) {
                        boolean[] booleans = (boolean[])value;
                        int length = booleans.length;
                        int index = 0;

                        while(index < length) {
                            boolean bool = booleans[index];
                            ++index;
                            writer.value(bool);
                        }
                    } else if (value instanceof Number[]) {
                        Number[] numbers = (Number[])value;
                        int length = numbers.length;
                        int index = 0;

                        while(index < length) {
                            Number num = numbers[index];
                            index = index + 1;
                            writeValue(num);
                        }
                    } else {
                        Object[] arrayObjs = (Object[])value;
                        int length = arrayObjs.length;
                        int index = 0;

                        while(index < length) {
                            Object obj = arrayObjs[index];
                            index = index + 1;
                            writeValue(obj);
                        }
                    }

                    writer.endArray();
                    return this;
                }

            }
            // Elements are written in the collection's iteration order.
            if (value instanceof Collection) {
                Collection collection = (Collection)value;
                writer.beginArray();
                Iterator iterator = collection.iterator();

                while(iterator.hasNext()) {
                    Object node = iterator.next();
                    writeValue(node);
                }

                writer.endArray();
                return this;
            }
            // A map becomes a JSON object, and each entry goes through writeField, so
            // ignoreNullValues also drops null-valued map entries.
            if (value instanceof Map) {
                Map map = (Map)value;
                writer.beginObject();
                Set entrySet = map.entrySet();

                Iterator iterator = entrySet.iterator();

                while(iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    Object key = entry.getKey();

                    try {
                        // A key that is not a String, such as an Integer 5, fails this cast and is
                        // rethrown as b_2 with a message naming the key and its class.
                        String stringKey = (String) key;
                        Object node = entry.getValue();
                        writeField(stringKey, node);
                    } catch (ClassCastException e) {
                        throw new b_2(String.format(
                                "Only String keys are currently supported in maps, got %s of type %s instead.",
                                key, key.getClass()), e);
                    }
                }

                writer.endObject();
                return this;
            }

            // delegate to pre-defined class adapter.
            d_2 classAdapter = objectAdapters.get(value.getClass());
            // The adapter fills in the fields between beginObject and endObject, writing through
            // the e_2 methods of this instance.
            if (classAdapter != null) {
                writer.beginObject();
                classAdapter.a(value, this);
                writer.endObject();
                return this;
            }
            // delegate to pre-defined value adapter.
            f valueAdapter = valueAdapters.get(value.getClass());
            if (valueAdapter != null) {
                valueAdapter.a(value, this);
                return this;
            }
            // Enums are checked after both adapter maps; one that implements a4.g_2 is written as
            // the int from its a() method, and any other enum is written by name().
            if (value instanceof Enum) {
                if (value instanceof a4.g_2) {
                    int intValue = ((a4.g_2) value).a();
                    checkOpen();
                    writer.value(intValue);
                } else
                {
                    String name = ((Enum<?>) value).name();
                    checkOpen();
                    writer.value(name);
                }
                return this;
            }
            // The fallback adapter is handed an object that has already been opened.
            writer.beginObject();
            // The fallback encoder does not return normally.
            fallbackAdapter.a(value, this);
            throw null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * With ignoreNullValues true, ("x", null) writes nothing at all; with it false, the same call
     * writes "x":null. A non-null value always writes the name and then goes through writeValue.
     */
    public JsonValueWriter writeField(String fieldName, Object value) throws IOException {
        if (ignoreNullValues) {
            if (value != null) {
                checkOpen();
                writer.name(fieldName);
                this.writeValue(value);
            }
        } else {
            checkOpen();
            writer.name(fieldName);
            if (value != null) {
                this.writeValue(value);
            } else {
                writer.nullValue();
            }
        }
        return this;
    }

    /**
     * Throws IllegalStateException if open is false, before any write is made.
     */
    public void checkOpen() {
        if (!this.open) {
            throw new IllegalStateException(
                    "Parent context used since this context was created. " +
                            "Cannot use this context anymore.");
        }
    }

    // Rethrows any exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is to an erased type parameter, so the compiler asks for no checked
        // declaration. The RuntimeException return type lets callers write throw sneakyThrow(...),
        // although this method never returns normally.
        throw (T) thrown;
    }
}
