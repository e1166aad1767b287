// Two switch tables that app.billing.EnumSwitchMaps built for enums the tree does not hold
// (FilterKind, StatusKind) and that no code reads. Kept out of compilation with the rest of
// app/tasks2.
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
