/*
 * Carries no data; only which constant arrives tells the origin of a change.
 */
package app.billing;

/**
 * Where a counter or favorite change came from: a list screen, the garberex popup, or unknown.
 * ScanCallback listeners receive it with each change.
 */
public enum ChangeSource {
    UNKNOWN,
    SCREEN,
    POPUP
}
