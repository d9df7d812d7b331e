// Stand-in for AChartEngine (charting library): colour and fill of one series.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

/**
 * Holds one series' line colour and below-line fill settings as plain fields read back through
 * getters.
 */
public class XYSeriesRenderer {

	private int color = Color.BLUE;
	private boolean fillBelowLine;
	private int fillBelowLineColor = Color.argb(125, 0, 0, 200);
	// stored only: this chart draws no points
	private PointStyle pointStyle = PointStyle.POINT;
	private boolean fillPoints;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setFillBelowLine(boolean on) {
		fillBelowLine = on;
	}

	public boolean isFillBelowLine() {
		return fillBelowLine;
	}

	public void setFillBelowLineColor(int color) {
		fillBelowLineColor = color;
	}

	public int getFillBelowLineColor() {
		return fillBelowLineColor;
	}

	public void setPointStyle(PointStyle style) {
		pointStyle = style;
	}

	public void setFillPoints(boolean on) {
		fillPoints = on;
	}
}
