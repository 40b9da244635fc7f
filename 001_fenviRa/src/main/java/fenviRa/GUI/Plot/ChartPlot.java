package fenviRa.GUI.Plot;

import fenviRa.devices.GUICommonStrings;

import java.awt.BasicStroke;
import java.util.Arrays;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.Range;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * One time-domain line chart and the ChartPanel showing it, with room for n series. The owner is
 * the DomainPanel whose charts follow a zoom or time-axis change made on this chart while
 * change4All is on. All methods must run on the event thread.
 */
public class ChartPlot {

    protected DomainPanel owner = null;
    protected JFreeChart chart = null;
    protected ChartPanel chartPanel = null;
    protected XYSeriesCollection dataset = new XYSeriesCollection();
    protected XYSeries[] series;
    protected boolean change4All = true;

    /**
     * Value axis fit last put on the axis: fixed limits, or null with the margins. A new fit is
     * applied when it differs, so a user zoom stays until the fit changes or the zoom is reset.
     */
    protected double[] fitRange = null;
    protected double fitLowerMargin = 0.05;
    protected double fitUpperMargin = 0.05;
    protected boolean isFitSet = false;

    public ChartPlot(DomainPanel dP, String title, int n) {
        owner = dP;
        series = new XYSeries[Math.max(1, n)];
        chart = ChartFactory.createXYLineChart((title == null || title.isEmpty()) ? null : title,
                getDomainLabel(), null, dataset, PlotOrientation.VERTICAL, false, true, false);
        XYPlot plot = chart.getXYPlot();
        PlotSettings ps = (owner == null) ? new PlotSettings() : owner.getPlotSettings();
        plot.setBackgroundPaint(ps.getBackgroundColor());
        plot.setDomainGridlinePaint(ps.getGridColor());
        plot.setRangeGridlinePaint(ps.getGridColor());
        // The time axis spans exactly the samples in the window.
        plot.getDomainAxis().setLowerMargin(0);
        plot.getDomainAxis().setUpperMargin(0);
        ((NumberAxis) plot.getRangeAxis()).setAutoRangeIncludesZero(false);
        plot.getDomainAxis().addChangeListener(e -> {
            if (change4All && owner != null) owner.domainAxisChanged(this);
        });
        chartPanel = new ChartPanel(chart);
        // Draw at the real size: the plot window stacks up to max plot count charts.
        chartPanel.setMinimumDrawWidth(1);
        chartPanel.setMinimumDrawHeight(1);
        chartPanel.setMaximumDrawWidth(Short.MAX_VALUE);
        chartPanel.setMaximumDrawHeight(Short.MAX_VALUE);
    }

    public ChartPanel getChartPanel() {
        return chartPanel;
    }

    public void setChange4All(boolean b) {
        change4All = b;
    }

    /**
     * Shows one channel's window as series idx, in the channel's colour (colorIdx), with the value
     * axis labelled by name and unit.
     */
    void setSeries(int idx, ChannelData.Trace t, int colorIdx) {
        if (idx < 0 || idx >= series.length) return;
        XYSeries s = new XYSeries(idx + ":" + t.name, false, true);
        for (int ii = 0; ii < t.x.length; ii++) {
            s.add(t.x[ii], t.y[ii], false);
        }
        series[idx] = s;
        XYPlot plot = chart.getXYPlot();
        PlotSettings ps = (owner == null) ? new PlotSettings() : owner.getPlotSettings();
        XYItemRenderer r = plot.getRenderer();
        r.setSeriesPaint(idx, ps.getSeriesColor(colorIdx));
        r.setSeriesStroke(idx, new BasicStroke(ps.getLineWidth()));
        String label = (t.unit == null || t.unit.isEmpty()) ? t.name : t.name + " [" + t.unit + "]";
        if (!label.equals(plot.getRangeAxis().getLabel())) plot.getRangeAxis().setLabel(label);
        String domLabel = getDomainLabel() + (t.isTimeInSeconds ? " (s)" : " (samples)");
        if (!domLabel.equals(plot.getDomainAxis().getLabel())) plot.getDomainAxis().setLabel(domLabel);

        // The collection is rebuilt so series keep their slot order.
        dataset.removeAllSeries();
        for (XYSeries xs : series) {
            if (xs != null) dataset.addSeries(xs);
        }
        setRangeFit(t.fixedRange, t.lowerMargin, t.upperMargin);
    }

    /**
     * Removes the series; the next setSeries starts from the initial view.
     */
    void clear() {
        Arrays.fill(series, null);
        dataset.removeAllSeries();
        isFitSet = false;
        resetZoom(true, false);
    }

    /**
     * Takes a new value axis fit and applies it when it differs from the one in use.
     */
    void setRangeFit(double[] fixed, double lowerMargin, double upperMargin) {
        if (isFitSet && Arrays.equals(fixed, fitRange) && lowerMargin == fitLowerMargin && upperMargin == fitUpperMargin) {
            return;
        }
        fitRange = (fixed == null) ? null : fixed.clone();
        fitLowerMargin = lowerMargin;
        fitUpperMargin = upperMargin;
        isFitSet = true;
        resetZoom(false, true);
    }

    /**
     * Back to the initial view: the time axis follows the samples, the value axis takes its fit.
     */
    void resetZoom(boolean domain, boolean range) {
        XYPlot plot = chart.getXYPlot();
        if (domain) plot.getDomainAxis().setAutoRange(true);
        if (range) {
            ValueAxis ra = plot.getRangeAxis();
            if (fitRange != null) {
                ra.setRange(fitRange[0], fitRange[1]);
            } else {
                ra.setLowerMargin(fitLowerMargin);
                ra.setUpperMargin(fitUpperMargin);
                ra.setAutoRange(true);
            }
        }
    }

    /**
     * Follows another chart's time axis: null means back to auto range.
     */
    void followDomain(Range r) {
        ValueAxis da = chart.getXYPlot().getDomainAxis();
        if (r == null) {
            if (!da.isAutoRange()) da.setAutoRange(true);
        } else if (!r.equals(da.getRange()) || da.isAutoRange()) {
            da.setRange(r);
        }
    }

    /**
     * The time axis range when it was zoomed or moved, null while it follows the samples.
     */
    Range getDomainZoom() {
        ValueAxis da = chart.getXYPlot().getDomainAxis();
        return da.isAutoRange() ? null : da.getRange();
    }

    protected String getDomainLabel() {
        return (owner == null) ? GUICommonStrings.DomainTypeTime : owner.getDomainType();
    }
}
