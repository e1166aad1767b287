/*
 * Builds tables that turn an enum constant's ordinal into a small case number: one for ScanType,
 * one for SerieType, one for SerieSubType and one for ProductType. Each entry is set in its own
 * try block, and ordinals that are never set stay 0. Only the ProductType table is kept, in a
 * public static field that callers index by ordinal.
 */
package app.billing;

public abstract class EnumSwitchMaps {
    public static final int[] $SwitchMap$app$billing$ProductType;

    static {
        // Tables are sized by values().length, and the index errors are not caught. ScanType needs
        // at least 5 constants, SerieType 8, SerieSubType 4 and ProductType 5.
        int[] scanTypes = new int[ScanType.values().length];
        try {
            // ScanType ordinals take case numbers out of declaration order: 0 becomes 1, 4 becomes
            // 2, 3 becomes 3, 2 becomes 4 and 1 becomes 5.
            scanTypes[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            scanTypes[4] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            scanTypes[3] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            scanTypes[2] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            scanTypes[1] = 5;
        } catch (NoSuchFieldError e) {
        }
        int[] serieTypes = new int[SerieType.values().length];
        try {
            // SerieType ordinal 5 becomes case 1 and ordinal 1 becomes case 8, so these case
            // numbers also ignore declaration order.
            serieTypes[5] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            serieTypes[6] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            serieTypes[7] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            serieTypes[4] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            serieTypes[0] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            serieTypes[2] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            serieTypes[3] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            serieTypes[1] = 8;
        } catch (NoSuchFieldError e) {
        }
        int[] serieSubTypes = new int[SerieSubType.values().length];
        try {
            // SerieSubType is the one table where the case number is the ordinal plus one, for
            // ordinals 0 to 3.
            serieSubTypes[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            serieSubTypes[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            serieSubTypes[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            serieSubTypes[3] = 4;
        } catch (NoSuchFieldError e) {
        }
        int[] productTypes = new int[ProductType.values().length];
        try {
            // ProductType ordinals 1 to 4 map to cases 1 to 4, and ordinal 0 takes the last case,
            // 5. Any ordinal past 4 reads 0.
            productTypes[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            productTypes[2] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            productTypes[3] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            productTypes[4] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            productTypes[0] = 5;
        } catch (NoSuchFieldError e) {
        }
        // Only the ProductType table is stored. The other three tables are local and are dropped
        // when initialisation ends.
        $SwitchMap$app$billing$ProductType = productTypes;
    }
}
