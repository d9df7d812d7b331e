// Stand-in for AChartEngine (charting library): a view that draws each series as a line,
// scaled to the view inside the renderer's margins, optionally filled below the line.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Draws only lines and fills, never the axes, labels, legend or points that AChartEngine draws as
 * the renderer asks.
 */
public class GraphicalView extends View {

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint();

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// plot area: margins are top, left, bottom, right
		int[] m = renderer.getMargins();
		float left = m[1], top = m[0], right = getWidth() - m[3], bottom = getHeight() - m[2];
		paint.setAntiAlias(renderer.isAntialiasing());
		int n = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
		for(int s = 0; s < n; s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer r = renderer.getSeriesRendererAt(s);
			int count = series.getItemCount();
			if(count == 0) {
				continue;
			}
			double minX = series.getMinX();
			double spanX = series.getMaxX() - minX;
			double maxY = series.getMaxY() > 0 ? series.getMaxY() : 1;
			Path line = new Path();
			float x = left, firstX = left;
			for(int i = 0; i < count; i++) {
				x = spanX > 0 ? left + (float) ((series.getX(i) - minX) / spanX * (right - left)) : left;
				// Y runs from zero up to the series maximum here, whereas AChartEngine by default
				// spans the data's own minimum to maximum.
				float y = bottom - (float) (series.getY(i) / maxY * (bottom - top));
				if(i == 0) {
					firstX = x;
					line.moveTo(x, y);
				} else {
					line.lineTo(x, y);
				}
			}
			if(r.isFillBelowLine()) {
				Path fill = new Path(line);
				fill.lineTo(x, bottom);
				fill.lineTo(firstX, bottom);
				fill.close();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(r.getFillBelowLineColor());
				canvas.drawPath(fill, paint);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(r.getColor());
			canvas.drawPath(line, paint);
		}
	}
}
