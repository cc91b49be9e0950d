/*
 * Returns the chart data held by a bar, line, scatter, candle or bubble chart provider by calling
 * its getData().
 */
package app.chart;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;

public final class ChartDataAccess {

   public static ChartData dataOf(final BarLineScatterCandleBubbleDataProvider provider) {
      return provider.getData();
   }

}
