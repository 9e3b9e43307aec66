/*
 * Stand-in for AChartEngine's XYSeriesRenderer (not served by any registry here): keeps the
 * colour of one series; the point options are not drawn.
 */
package org.achartengine.renderer;

public class XYSeriesRenderer {

	private int color;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setFillPoints(boolean fill) {
	}

	public void setDisplayChartValues(boolean display) {
	}
}
