package app.billing;

import app.util.LinkGroup;
import java.util.LinkedHashMap;

/**
 * Mutable state for one report. Strings start empty rather than null, and position and
 * imageIndex start at zero.
 */
public final class ReportState {
    public String code = "";
    public String serieId = "";
    public final LinkGroup linkGroup = new LinkGroup();
    public String displayName = "";
    public final LinkedHashMap warnings = new LinkedHashMap();
    public final LinkedHashMap replacements = new LinkedHashMap();
    public int position;
    public int imageIndex;
}
