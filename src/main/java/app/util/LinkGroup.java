/*
 * Keeps the news id and two separate LinkEntry lists in one mutable holder. The list fields are
 * final, but callers fill and change their contents.
 */
package app.util;

import app.billing.LinkEntry;

import java.util.ArrayList;

/**
 * The news id and the two link lists of a serie or a garberex. A newsId of 0 means no news.
 */
public final class LinkGroup {
    public int newsId;
    public final ArrayList<LinkEntry> links = new ArrayList<>();
    public final ArrayList<LinkEntry> purchases = new ArrayList<>();
}
