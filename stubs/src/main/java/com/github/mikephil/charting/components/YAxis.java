// Stand-in for the MPAndroidChart library, which no reachable registry serves.
// It does no drawing; it keeps what it is given.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/**
 * setLabelCount keeps any count here, where MPAndroidChart clamps it to 2 to 25 (30 becomes 25);
 * setAxisMaxValue and setAxisMinValue only store the number and set no custom-range flag as the
 * library does.
 */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        RIGHT
    }

    private final List<LimitLine> limitLines = new ArrayList<>();
    private float axisMaxValue;
    private float axisMinValue;
    private boolean drawLabels = true;
    private float gridDashLineLength;
    private float gridDashSpaceLength;
    private float gridDashPhase;
    private int gridColor;
    private boolean drawZeroLine;
    private int labelCount;
    private boolean forceLabelCount;
    private boolean drawTopYLabelEntry;
    private boolean drawLimitLinesBehindData;

    public void removeAllLimitLines() {
        limitLines.clear();
    }

    public void addLimitLine(LimitLine limitLine) {
        limitLines.add(limitLine);
    }

    public void setAxisMaxValue(float axisMaxValue) {
        this.axisMaxValue = axisMaxValue;
    }

    public void setAxisMinValue(float axisMinValue) {
        this.axisMinValue = axisMinValue;
    }

    public void setDrawLabels(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        this.gridDashLineLength = lineLength;
        this.gridDashSpaceLength = spaceLength;
        this.gridDashPhase = phase;
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
    }

    public void setDrawZeroLine(boolean drawZeroLine) {
        this.drawZeroLine = drawZeroLine;
    }

    public void setLabelCount(int labelCount, boolean force) {
        this.labelCount = labelCount;
        this.forceLabelCount = force;
    }

    public void setDrawTopYLabelEntry(boolean drawTopYLabelEntry) {
        this.drawTopYLabelEntry = drawTopYLabelEntry;
    }

    public void setDrawLimitLinesBehindData(boolean drawLimitLinesBehindData) {
        this.drawLimitLinesBehindData = drawLimitLinesBehindData;
    }
}
