// Stand-in for the MPAndroidChart library, which no reachable registry serves.
// It does no drawing; it keeps what it is given.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.List;

public abstract class DataSet<T extends Entry> {

    private final List<T> entries;
    private final String label;
    private YAxis.AxisDependency axisDependency;

    protected DataSet(List<T> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setAxisDependency(YAxis.AxisDependency axisDependency) {
        this.axisDependency = axisDependency;
    }

    public List<T> getYVals() {
        return entries;
    }
}
