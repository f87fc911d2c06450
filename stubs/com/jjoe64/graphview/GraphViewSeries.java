package com.jjoe64.graphview;

/**
 * Replacement for GraphView 3's GraphViewSeries: the points of one line.
 */
public class GraphViewSeries {

	final GraphView.GraphViewData[] values;

	public GraphViewSeries(GraphView.GraphViewData[] values) {
		this.values = values;
	}
}
