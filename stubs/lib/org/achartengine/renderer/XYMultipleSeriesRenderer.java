/*
 * Stand-in for AChartEngine's XYMultipleSeriesRenderer (not served by any registry here): keeps
 * the x labels and series renderers it is given; titles, label count, panning and margins are
 * not drawn.
 */
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XYMultipleSeriesRenderer {

	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	private final Map<Double, String> xTextLabels = new HashMap<Double, String>();

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public String getXTextLabel(Double x) {
		return xTextLabels.get(x);
	}

	public void setChartTitle(String title) {
	}

	public void setXTitle(String title) {
	}

	public void setYTitle(String title) {
	}

	public void setXLabels(int xLabels) {
	}

	public void setPanEnabled(boolean enabledX, boolean enabledY) {
	}

	public void setMarginsColor(int color) {
	}
}
