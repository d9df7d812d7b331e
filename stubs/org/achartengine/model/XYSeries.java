// Stand-in for AChartEngine (charting library): one titled series of (x, y) points.
package org.achartengine.model;

import java.util.ArrayList;

public class XYSeries {

	private final String title;
	/**
	 * Points keep insertion order here, whereas AChartEngine's XYSeries keeps them sorted by x.
	 */
	private final ArrayList<double[]> points = new ArrayList<>();
	private double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;

	public XYSeries(String title) {
		this.title = title;
	}

	public void add(double x, double y) {
		points.add(new double[] {x, y});
		minX = Math.min(minX, x);
		maxX = Math.max(maxX, x);
		maxY = Math.max(maxY, y);
	}

	public int getItemCount() {
		return points.size();
	}

	public double getX(int index) {
		return points.get(index)[0];
	}

	public double getY(int index) {
		return points.get(index)[1];
	}

	public double getMinX() {
		return minX;
	}

	public double getMaxX() {
		return maxX;
	}

	public double getMaxY() {
		return maxY;
	}
}
