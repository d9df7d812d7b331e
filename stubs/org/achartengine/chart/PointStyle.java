// Stand-in for AChartEngine (charting library): the shapes of plotted points.
package org.achartengine.chart;

public enum PointStyle {
	SQUARE, POINT
}
