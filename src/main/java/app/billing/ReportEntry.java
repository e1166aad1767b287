package app.billing;

/**
 * Pairs a code with its report state and selection state. All fields start null.
 */
public final class ReportEntry {
    public String code;
    public ReportState state;
    public SelectionState selection;
}
