package app.billing;

import app.util.LinkGroup;

import java.util.ArrayList;

/**
 * Plain mutable holder with no initialisers. References start null and count starts at 0.
 */
public final class ViewState {
    public String name;
    public String path;
    public String subtitle;
    public String url;
    public String imageUrl;
    public String label;
    public ScanType sortOrder;
    public SerieType filter;
    public SerieSubType mode;
    public String errorMessage;
    public LinkGroup cache;
    public int count;
    public ArrayList items;
    public ArrayList extras;
}
