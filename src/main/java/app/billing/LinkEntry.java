/*
 * A mutable record filled one field at a time by whatever parses a link. The int and boolean
 * fields start at 0 and false.
 */
package app.billing;

/**
 * One link of a serie, garberex or news item: its name, the text shown, the address (or the
 * serie/garberex id for the INAPP types) and icon name. Text fields start empty and type starts
 * NORMAL, so a fresh instance holds no null text.
 */
public final class LinkEntry {
    public int priority;
    public boolean openInPlace;
    public boolean affiliate;
    public int position;
    /**
     * Starts as NORMAL, so a link whose type is never set treats url as a web address.
     */
    public ProductType type = ProductType.NORMAL;
    public String name = "";
    public String displayName = "";
    public String url = "";
    public String icon = "";
}
