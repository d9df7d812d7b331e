// Stand-in for AChartEngine (charting library): how a chart is drawn, with one renderer per series.
package org.achartengine.renderer;

import java.util.ArrayList;

public class XYMultipleSeriesRenderer {

	private final ArrayList<XYSeriesRenderer> renderers = new ArrayList<>();
	private int[] margins = {20, 30, 10, 20};
	private boolean antialiasing = true;
	// stored only: this chart draws no points, axes, labels or legend
	private float pointSize = 3;
	private boolean showAxes = true, showLabels = true, showLegend = true, fitLegend;

	public void addSeriesRenderer(XYSeriesRenderer r) {
		renderers.add(r);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	/** top, left, bottom, right */
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public int[] getMargins() {
		return margins;
	}

	public void setAntialiasing(boolean on) {
		antialiasing = on;
	}

	public boolean isAntialiasing() {
		return antialiasing;
	}

	public void setPointSize(float size) {
		pointSize = size;
	}

	public void setShowAxes(boolean on) {
		showAxes = on;
	}

	public void setShowLabels(boolean on) {
		showLabels = on;
	}

	public void setShowLegend(boolean on) {
		showLegend = on;
	}

	public void setFitLegend(boolean on) {
		fitLegend = on;
	}
}
