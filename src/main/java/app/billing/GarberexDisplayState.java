package app.billing;

/**
 * Text fields start empty and mode starts NORMAL, so a fresh instance holds no null text.
 */
public final class GarberexDisplayState {
    public int count;
    public boolean highlighted;
    public boolean selected;
    public int total;
    public ProductType mode = ProductType.NORMAL;
    public String name = "";
    public String number = "";
    public String subtitle = "";
    public String imageUrl = "";
}
