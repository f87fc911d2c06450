package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * Replacement for GraphView 3's LineGraphView: joins the points of each series with a line.
 */
public class LineGraphView extends GraphView {

	public LineGraphView(Context context, String title) {
		super(context, title);
	}

	@Override
	protected void drawSeries(Canvas canvas, float[] x, float[] y) {
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(4);
		for (int i = 1; i < x.length; i++) {
			canvas.drawLine(x[i - 1], y[i - 1], x[i], y[i], paint);
		}
	}
}
