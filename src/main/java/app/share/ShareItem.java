package app.share;

import android.graphics.Color;

public final class ShareItem {
   public String title;
   public int titleColor = Color.BLACK;
   public int bgColor = Color.WHITE;


   @Override
   public final String toString() {
      // The icon is always printed as null, since this class holds no icon.
      return (new StringBuilder()).append("ShareItem{title=\'").append(this.title).append("\', titleColor=").append(this.titleColor).append(", bgColor=").append(this.bgColor).append(", icon=null}").toString();
   }


   /**
    * The title colour is forced to -1 here. As an ARGB int that is opaque white, not the black
    * default declared on the field.
    */
   public ShareItem(final String title, final int bgColor) {
      this.title = title;
      this.titleColor = -1;
      this.bgColor = bgColor;
   }
}
