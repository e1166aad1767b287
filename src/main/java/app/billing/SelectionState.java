package app.billing;

/**
 * A possible replacement of a scanned garberex and its probability. Nothing here checks the
 * probability.
 */
public final class SelectionState {
    public ReportState garberex;
    public int probability;
}
