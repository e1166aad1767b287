package app.billing;

import java.util.ArrayList;

/**
 * Plain mutable holder; fields stay null or 0 until assigned.
 */
public final class NewsRecord {
   public int id;
   public String subtype;
   public String prefix;
   public NewsType type;
   public String text;
   public String image;
   public ArrayList purchases;
   public ArrayList links;
   public ArrayList posts;
}
