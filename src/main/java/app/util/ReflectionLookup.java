/*
 * Declares reflection lookups for subclasses to supply: a constructor, field names,
 * instantiability and a field's method.
 */
package app.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class ReflectionLookup {
    public abstract Constructor constructorFor(Class klass);

    public abstract String[] fieldNamesOf(Class klass);

    public abstract boolean isInstantiable(Class klass);

    public abstract Method methodForField(Class klass, Field field);
}
