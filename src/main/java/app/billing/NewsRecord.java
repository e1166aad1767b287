package app.billing;

import java.util.ArrayList;

/**
 * Plain mutable holder; fields stay null or 0 until assigned.
 */
public final class NewsRecord {
   public int headlineNumber;
   public String category;
   public String title;
   public NewsContent content;
   public String summary;
   public String link;
   public ArrayList relatedIds;
   public ArrayList attachments;
   public ArrayList tags;
}
