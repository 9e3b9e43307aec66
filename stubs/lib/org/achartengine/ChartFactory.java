/*
 * Stand-in for AChartEngine's ChartFactory (not served by any registry here; it is a renderer):
 * the line chart view draws each series as a line in its renderer's colour, and nothing more.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Draws each series as straight lines between consecutive points on one scale shared by all
 * series; unlike AChartEngine's line chart, it draws no axes, labels, titles, legend or point
 * markers.
 */
public class ChartFactory {

	public static View getLineChartView(Context context,
			final XYMultipleSeriesDataset dataset,
			final XYMultipleSeriesRenderer renderer) {
		return new View(context) {
			@Override
			protected void onDraw(Canvas canvas) {
				double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
				double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
				for (int s = 0; s < dataset.getSeriesCount(); s++) {
					XYSeries series = dataset.getSeriesAt(s);
					for (int i = 0; i < series.getItemCount(); i++) {
						minX = Math.min(minX, series.getX(i));
						maxX = Math.max(maxX, series.getX(i));
						minY = Math.min(minY, series.getY(i));
						maxY = Math.max(maxY, series.getY(i));
					}
				}
				double spanX = Math.max(maxX - minX, 1), spanY = Math.max(maxY - minY, 1);
				float w = getWidth(), h = getHeight();
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setStrokeWidth(3);
				for (int s = 0; s < dataset.getSeriesCount(); s++) {
					XYSeries series = dataset.getSeriesAt(s);
					paint.setColor(renderer.getSeriesRendererAt(s).getColor());
					for (int i = 1; i < series.getItemCount(); i++) {
						canvas.drawLine(
								(float) ((series.getX(i - 1) - minX) / spanX * w),
								(float) (h - (series.getY(i - 1) - minY) / spanY * h),
								(float) ((series.getX(i) - minX) / spanX * w),
								(float) (h - (series.getY(i) - minY) / spanY * h), paint);
					}
				}
			}
		};
	}
}
