/*
 * Substitutes arguments into a template's %s markers without failing on any argument. Each
 * argument is first turned into a string, with null becoming "null". A toString that throws is
 * logged as a warning and replaced by a marker built from the class name, identity hash and
 * exception type.
 */
package app.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class MessageFormatter {
    public static String lenientFormat(String template, Object... args) {
        int placeholder;
        for (int index = 0; index < args.length; index++) {
            Object arg = args[index];
            String text;
            if (arg == null) {
                text = "null";
            } else {
                try {
                    text = arg.toString();
                } catch (Exception e) {
                    String identity = arg.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(arg));
                    Logger.getLogger("com.google.common.base.Strings").logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString", "Exception during lenientFormat for ".concat(identity), e);
                    text = androidx.datastore.preferences.protobuf.f.m("<", identity, " threw ").append(e.getClass().getName()).append(">").toString();
                }
            }
            // Writes back into args, so an Object[] passed directly is changed for the caller.
            args[index] = text;
        }
        // The initial capacity allows 16 characters per argument plus the template length.
        StringBuilder sb = new StringBuilder((args.length * 16) + template.length());
        int templateStart = 0;
        int argIndex = 0;
        while (true) {
            // The loop stops when either arguments or markers run out. For example, "a %s b %s"
            // with x, y, z gives "a x b y [z]", while with only x it gives "a x b %s".
            if (argIndex >= args.length || (placeholder = template.indexOf("%s", templateStart)) == -1) {
                break;
            }
            sb.append(template, templateStart, placeholder);
            sb.append(args[argIndex]);
            argIndex++;
            templateStart = placeholder + 2;
        }
        sb.append(template, templateStart, template.length());
        // Arguments without a placeholder are appended in brackets.
        if (argIndex < args.length) {
            sb.append(" [");
            sb.append(args[argIndex]);
            for (int rest = argIndex + 1; rest < args.length; rest++) {
                sb.append(", ");
                sb.append(args[rest]);
            }
            sb.append(']');
        }
        return sb.toString();
    }
}
