package app.share;

import android.graphics.Color;

public final class ShareItem {
   public String title;
   public int titleColor = Color.BLACK;
   public int bgColor = Color.WHITE;


   @Override
   public final String toString() {
      // The icon is always printed as null, since this class holds no icon.
      return "ShareItem{title=\'" + this.title + "\', titleColor=" + this.titleColor + ", bgColor=" + this.bgColor + ", icon=null}";
   }


   /**
    * The title colour is forced to white here, not the black default declared on the field.
    */
   public ShareItem(final String title, final int bgColor) {
      this.title = title;
      this.titleColor = Color.WHITE;
      this.bgColor = bgColor;
   }
}
