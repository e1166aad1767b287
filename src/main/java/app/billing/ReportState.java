package app.billing;

import app.util.LinkGroup;
import java.util.LinkedHashMap;

/**
 * Mutable state for one report. Strings start empty rather than null, and both counts start at
 * zero.
 */
public final class ReportState {
    public String code = "";
    public String name = "";
    public final LinkGroup mutex = new LinkGroup();
    public String message = "";
    public final LinkedHashMap countsByCategory = new LinkedHashMap();
    public final LinkedHashMap itemsByCategory = new LinkedHashMap();
    public int successCount;
    public int failCount;
}
