// Stand-in for the MPAndroidChart library, which no reachable registry serves.
// It does no drawing; it keeps what it is given.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class ChartData<D> {

    private final List<String> xVals;
    private final List<D> dataSets;
    private float valueTextSize;
    private int valueTextColor;

    protected ChartData(List<String> xVals, List<D> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    public D getDataSetByIndex(int index) {
        return dataSets.get(index);
    }
}
