/*
 * No code is stored for a kind: its position in this list is the number in the file. Inserting or
 * reordering constants therefore changes how every stored type reads, and TYPE_8 to TYPE_13 hold
 * ordinals 8 to 13.
 */
package app.billing;

/**
 * Kind of a news item, read by ordinal from the "type" number of a news file (UNKNOWN when missing
 * or out of range). The news list labels an item by it: GARBEREX and SERIE name the garberex or
 * serie given by the item's subtype, REFERENCE to ANNOUNCEMENT carry their own label
 * (news_type_* strings); the kinds the code gives no label are numbered.
 */
public enum NewsType {
    UNKNOWN,
    GARBEREX,
    SERIE,
    REFERENCE,
    NEW_SERIE,
    RELEASE,
    PREVIEW,
    REVIEW,
    TYPE_8,
    TYPE_9,
    TYPE_10,
    TYPE_11,
    TYPE_12,
    TYPE_13,
    DEALS,
    ANNOUNCEMENT
}
