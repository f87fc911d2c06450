package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Small replacement for GraphView 3 (Maven Central serves only GraphView 4, whose API differs):
 * a view that draws its title, its series scaled to the view and the horizontal labels below.
 */
public abstract class GraphView extends View {

	public static class GraphViewData {
		final double valueX;
		final double valueY;

		public GraphViewData(double valueX, double valueY) {
			this.valueX = valueX;
			this.valueY = valueY;
		}
	}

	private static final float MARGINE = 40;

	private final String title;
	private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
	private String[] horizontalLabels = new String[0];
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphView(Context context, String title) {
		super(context);
		this.title = title;
		paint.setTextSize(24);
		setMinimumHeight(400);
	}

	public void setHorizontalLabels(String[] horizontalLabels) {
		this.horizontalLabels = horizontalLabels;
		invalidate();
	}

	public void addSeries(GraphViewSeries s) {
		series.add(s);
		invalidate();
	}

	/** Draws one series whose points are already in view coordinates. */
	protected abstract void drawSeries(Canvas canvas, float[] x, float[] y);

	/**
	 * Draws no vertical labels and no grid lines, unlike GraphView 3. All series share one scale,
	 * a single x value goes to the left edge, and a single y value goes to mid-height.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		float larghezza = getWidth() - 2 * MARGINE;
		float altezza = getHeight() - 3 * MARGINE;
		paint.setColor(Color.BLACK);
		canvas.drawText(title, MARGINE, MARGINE - 10, paint);
		for (int i = 0; i < horizontalLabels.length; i++) {
			float x = MARGINE + (horizontalLabels.length == 1 ? 0 : larghezza * i / (horizontalLabels.length - 1));
			canvas.drawText(horizontalLabels[i], x, getHeight() - MARGINE / 2, paint);
		}
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (GraphViewSeries s : series) {
			for (GraphViewData d : s.values) {
				minX = Math.min(minX, d.valueX);
				maxX = Math.max(maxX, d.valueX);
				minY = Math.min(minY, d.valueY);
				maxY = Math.max(maxY, d.valueY);
			}
		}
		for (GraphViewSeries s : series) {
			float[] x = new float[s.values.length];
			float[] y = new float[s.values.length];
			for (int i = 0; i < s.values.length; i++) {
				x[i] = MARGINE + (float) (maxX == minX ? 0 : (s.values[i].valueX - minX) / (maxX - minX) * larghezza);
				y[i] = MARGINE + altezza - (float) (maxY == minY ? altezza / 2 : (s.values[i].valueY - minY) / (maxY - minY) * altezza);
			}
			drawSeries(canvas, x, y);
		}
	}
}
