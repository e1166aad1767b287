package app.billing;

import app.util.LinkGroup;

import java.util.ArrayList;

/**
 * Plain mutable holder with no initialisers. References start null and imagesVersion starts at 0.
 */
public final class ViewState {
    public String name;
    public String imagesPath;
    public String title;
    public String setId;
    public String imagesExtension;
    public String date;
    public ScanType scanType;
    public SerieType serieType;
    public SerieSubType serieSubType;
    public String message;
    public LinkGroup linkGroup;
    public int imagesVersion;
    public ArrayList minifigs;
    public ArrayList minifigIds;
}
