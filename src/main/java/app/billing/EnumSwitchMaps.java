package app.billing;

/**
 * Lookup tables from enum ordinal to case number, where 0 means no case. Each write has its own
 * NoSuchFieldError guard, so one failed slot leaves a 0 instead of failing class initialisation.
 */
public abstract class EnumSwitchMaps {
    public static final int[] $SwitchMap$app$billing$ScanType;

    static {
        // Tables are sized by values().length, and the index errors are not caught. ScanType needs
        // at least 5 constants, SerieType 8, SerieSubType 4, FilterKind 5, StatusKind 8 and
        // DisplayMode 5.
        int[] scanTypes = new int[ScanType.values().length];
        try {
            // The numbers are tied to ordinals. Reordering an enum changes which case a constant
            // reaches. For example, ScanType ordinal 4 maps to 2 and ordinal 1 maps to 5.
            scanTypes[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ApiHelper companion = ScanType.companion;
            scanTypes[4] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ApiHelper companion = ScanType.companion;
            scanTypes[3] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            ApiHelper companion = ScanType.companion;
            scanTypes[2] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            ApiHelper companion = ScanType.companion;
            scanTypes[1] = 5;
        } catch (NoSuchFieldError e) {
        }
        int[] serieTypes = new int[SerieType.values().length];
        try {
            serieTypes[5] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ApiHelper companion = SerieType.companion;
            serieTypes[6] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ApiHelper companion = SerieType.companion;
            serieTypes[7] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            ApiHelper companion = SerieType.companion;
            serieTypes[4] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            ApiHelper companion = SerieType.companion;
            serieTypes[0] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            ApiHelper companion = SerieType.companion;
            serieTypes[2] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            ApiHelper companion = SerieType.companion;
            serieTypes[3] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            ApiHelper companion = SerieType.companion;
            serieTypes[1] = 8;
        } catch (NoSuchFieldError e) {
        }
        int[] serieSubTypes = new int[SerieSubType.values().length];
        try {
            serieSubTypes[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ApiHelper companion = SerieSubType.companion;
            serieSubTypes[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ApiHelper companion = SerieSubType.companion;
            serieSubTypes[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            ApiHelper companion = SerieSubType.companion;
            serieSubTypes[3] = 4;
        } catch (NoSuchFieldError e) {
        }
        int[] filterKinds = new int[FilterKind.values().length];
        try {
            filterKinds[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ApiHelper companion = FilterKind.companion;
            filterKinds[2] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ApiHelper companion = FilterKind.companion;
            filterKinds[3] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            ApiHelper companion = FilterKind.companion;
            filterKinds[4] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            ApiHelper companion = FilterKind.companion;
            filterKinds[0] = 5;
        } catch (NoSuchFieldError e) {
        }
        int[] statusKinds = new int[StatusKind.values().length];
        try {
            statusKinds[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            StatusKind status = StatusKind.UNKNOWN;
            statusKinds[4] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            StatusKind status = StatusKind.UNKNOWN;
            statusKinds[6] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            StatusKind status = StatusKind.UNKNOWN;
            statusKinds[5] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            StatusKind status = StatusKind.UNKNOWN;
            statusKinds[7] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            StatusKind status = StatusKind.UNKNOWN;
            statusKinds[2] = 6;
        } catch (NoSuchFieldError e) {
        }
        // Ordinals 1 to 4 map to themselves and ordinal 0 maps to 5.
        int[] displayModes = new int[DisplayMode.values().length];
        try {
            displayModes[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            DisplayMode mode = DisplayMode.NORMAL;
            displayModes[2] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            DisplayMode mode = DisplayMode.NORMAL;
            displayModes[3] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            DisplayMode mode = DisplayMode.NORMAL;
            displayModes[4] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            DisplayMode mode = DisplayMode.NORMAL;
            displayModes[0] = 5;
        } catch (NoSuchFieldError e) {
        }
        // Only the DisplayMode table is stored. The other four tables are local and are dropped
        // when initialisation ends.
        $SwitchMap$app$billing$ScanType = displayModes;
    }
}
