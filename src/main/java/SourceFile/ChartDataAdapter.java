/*
 * Presents a plain list of values to the chart as statistics, with keys numbered from 1, unit
 * weights and fixed summary figures.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

final class ChartDataAdapter extends StatisticsBase {

private List ids;
private List weights;
private List values;

/**
 * Keeps the caller's list itself, so three values give keys 1, 2, 3 and weights 1, 1, 1.
 */
public ChartDataAdapter(List data) {
	this.values = data;
	weights = new ArrayList(values.size());
	ids = new ArrayList(values.size());
	for (int i = 1, o = values.size(); i <= o; i++) {
		ids.add(i);
		weights.add(1);
	}
}

public final List getKeys() {
	return ids;
}

public final List getValues() {
	return values;
}

public final List getWeights() {
	return weights;
}

/**
 * Because every weight is 1, minimum and maximum are both 1; empty data makes both throw
 * IndexOutOfBoundsException.
 */
public final int getMinimum() {	
	return (Integer)weights.get(0);
}

public final int getMaximum() {
	return (Integer)weights.get(weights.size() - 1);
}

public final int getCount() {
	return 8;
}

public final double getDeviation() {
	return 0;
}

public final double getMean() {
	return 0;
}

public final Object getObject() {
	return null;
}

public final double[] getSeries() {
	final int anzahlSerien = 2;
	return new double[anzahlSerien];
}

public final double getScale() {
	return 10;
}
}
