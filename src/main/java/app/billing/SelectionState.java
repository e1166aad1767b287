package app.billing;

/**
 * Holds a ReportState and an int index. Nothing here checks the index.
 */
public final class SelectionState {
    public ReportState root;
    public int index;
}
