package app.billing;

/**
 * What a resolved scan reports besides the garberex: the warning text or the replacement found for
 * the scanned code. All fields start null.
 */
public final class ReportEntry {
    public String warning;
    public ReportState garberex;
    public SelectionState replacement;
}
