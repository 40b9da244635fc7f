package fenviRa.GUI.Plot;

import PeldaLor.Common.Enums.eStatus;

import fenviRa.GUI.MonitorPanel;
import fenviRa.devices.GUICommonStrings;

import static fenviRa.Util.runOnEDT;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;

/**
 * Content of one monitor plot window: one time-domain chart per shown channel, at most the
 * selected window count, beside a select panel with a check box per channel to show or hide it.
 * The channels come from the bound SinglePlotManager (a plot group) or else from the MonitorPanel.
 * updateAll is called by the monitor worker: it copies the channel windows on that thread and
 * draws them on the event thread. The other Swing work is done on the event thread as well.
 */
public class DomainPanel extends JPanel {

    protected int maxPlotCount = 1;
    protected int selectWinCount = 1;
    protected String domainType = null;
    protected MonitorPanel monitorPanel = null;
    protected MonitorPanel.SinglePlotManager singlePlotManager = null;
    protected PlotSettings defaultPlotSettings = new PlotSettings();

    /**
     * Charts share the window height but keep at least this height; more charts scroll.
     */
    protected static final int MIN_CHART_HEIGHT = 150;

    protected ChartColumn jPCharts = new ChartColumn();
    protected JPanel jPSelect = new JPanel();

    /**
     * Select panel channel names, in channel order, and their check boxes.
     */
    protected ArrayList<String> selectNames = new ArrayList<>();
    protected Map<String, JCheckBox> selectBoxes = new HashMap<>();

    protected ArrayList<ChartPlot> charts = new ArrayList<>();
    /**
     * Channel shown by each chart, same order as charts.
     */
    protected ArrayList<String> chartNames = new ArrayList<>();
    /**
     * Channel windows drawn last; a select change redraws them at once.
     */
    protected ArrayList<ChannelData.Trace> lastTraces = null;
    protected boolean isSyncingDomain = false;

    /**
     * The frame is not kept: group panels are given the main plot frame and shown in their own.
     */
    public DomainPanel(JFrame frame, int maxPlotCount, String domainType, String deviceName, MonitorPanel mp) {
        this.maxPlotCount = Math.max(1, maxPlotCount);
        this.selectWinCount = this.maxPlotCount;
        this.domainType = domainType;
        this.monitorPanel = mp;

        setLayout(new BorderLayout());
        jPCharts.setLayout(new GridLayout(1, 1));
        jPSelect.setLayout(new BoxLayout(jPSelect, BoxLayout.Y_AXIS));
        jPSelect.setBorder(BorderFactory.createTitledBorder((deviceName == null) ? "Channels" : deviceName + " channels"));
        JScrollPane jSPSelect = new JScrollPane(jPSelect);
        jSPSelect.setPreferredSize(new Dimension(GUICommonStrings.SelectPanelWidth, GUICommonStrings.SelectPanelHeight));
        // The select panel keeps its width; the charts take the rest.
        add(new JScrollPane(jPCharts), BorderLayout.CENTER);
        add(jSPSelect, BorderLayout.EAST);
    }

    public void setSinglePlotManager(MonitorPanel.SinglePlotManager spm) {
        singlePlotManager = spm;
    }

    /**
     * Adds a channel to the select panel at position chanIdx, shown. A name already listed is
     * moved there.
     */
    public void setSelectPanelChan(String name, int chanIdx) {
        runOnEDT(() -> {
            selectNames.remove(name);
            selectNames.add(Math.min(Math.max(chanIdx, 0), selectNames.size()), name);
            if (!selectBoxes.containsKey(name)) {
                JCheckBox jChB = new JCheckBox(name, true);
                jChB.addActionListener(e -> redraw());
                selectBoxes.put(name, jChB);
            }
            rebuildSelectPanel();
        });
    }

    public void removeSelectPanelChan(String name) {
        runOnEDT(() -> {
            selectNames.remove(name);
            selectBoxes.remove(name);
            rebuildSelectPanel();
            redraw();
        });
    }

    /**
     * Sets how many charts the window shows, from 1 to the max plot count.
     */
    public void setSelectWin(int count) {
        selectWinCount = Math.min(Math.max(count, 1), maxPlotCount);
        runOnEDT(() -> redraw());
    }

    /**
     * Clears every chart; the next updateAll draws the channels from their new windows.
     */
    public void restartPlots() {
        runOnEDT(() -> {
            lastTraces = null;
            for (ChartPlot cp : charts) {
                cp.clear();
            }
        });
    }

    public void resetZoom(boolean domain, boolean range) {
        runOnEDT(() -> {
            for (ChartPlot cp : charts) {
                cp.resetZoom(domain, range);
            }
        });
    }

    /**
     * Draws the enabled channels from their sample windows. The windows are copied on the calling
     * thread, the monitor worker, and drawn on the event thread.
     */
    public void updateAll() {
        ArrayList<ChannelData.Trace> traces = new ArrayList<>();
        boolean[] en = getChanEnable();
        for (int ii = 0; ; ii++) {
            ChannelData cd = getChannelData(ii);
            if (cd == null) break;
            if (en != null && ii < en.length && !en[ii]) continue;
            ChannelData.Trace t = cd.getTrace();
            t.chanIdx = ii;
            traces.add(t);
        }
        runOnEDT(() -> {
            lastTraces = traces;
            redraw();
        });
    }

    /**
     * Puts the channel's window into dest, as its first series. Call on the event thread.
     * FAILURE when no channel of this panel has that name or parameter name.
     */
    public eStatus getChanChartPlot(String sigName, ChartPlot dest) {
        int idx = findChannel(sigName);
        if (idx < 0 || dest == null) return eStatus.FAILURE;
        ChannelData.Trace t = getChannelData(idx).getTrace();
        dest.setSeries(0, t, idx);
        return eStatus.SUCCESS;
    }

    /**
     * Puts dest back to the initial view of the channel's chart.
     */
    public eStatus getChanChartPlotInitialView(String sigName, ChartPlot dest) {
        if (findChannel(sigName) < 0 || dest == null) return eStatus.FAILURE;
        dest.resetZoom(true, true);
        return eStatus.SUCCESS;
    }

    PlotSettings getPlotSettings() {
        if (monitorPanel != null && monitorPanel.getPlotSettings() != null) return monitorPanel.getPlotSettings();
        return defaultPlotSettings;
    }

    String getDomainType() {
        return (domainType == null) ? GUICommonStrings.DomainTypeTime : domainType;
    }

    /**
     * A zoom or move of src's time axis is applied to the other charts of this panel.
     */
    void domainAxisChanged(ChartPlot src) {
        if (isSyncingDomain) return;
        isSyncingDomain = true;
        try {
            for (ChartPlot cp : charts) {
                if (cp != src) cp.followDomain(src.getDomainZoom());
            }
        } finally {
            isSyncingDomain = false;
        }
    }

    protected ChannelData getChannelData(int idx) {
        if (singlePlotManager != null) return singlePlotManager.getChannelData(idx);
        return (monitorPanel == null) ? null : monitorPanel.getChannelData(idx);
    }

    protected boolean[] getChanEnable() {
        if (singlePlotManager != null) return singlePlotManager.getChanEnable();
        return (monitorPanel == null) ? null : monitorPanel.getChanEnable();
    }

    /**
     * Channel position by channel name, then by parameter name; -1 when none matches.
     */
    protected int findChannel(String sigName) {
        if (sigName == null) return -1;
        for (int ii = 0; ; ii++) {
            ChannelData cd = getChannelData(ii);
            if (cd == null) break;
            if (sigName.equals(cd.getName())) return ii;
        }
        for (int ii = 0; ; ii++) {
            ChannelData cd = getChannelData(ii);
            if (cd == null) break;
            if (cd.getIFParameterDef() != null && sigName.equals(cd.getIFParameterDef().getParamName())) return ii;
        }
        return -1;
    }

    protected void rebuildSelectPanel() {
        jPSelect.removeAll();
        for (String name : selectNames) {
            jPSelect.add(selectBoxes.get(name));
        }
        jPSelect.revalidate();
        jPSelect.repaint();
    }

    /**
     * Shows the last copied windows of the channels whose box is ticked (channels not in the
     * select panel are shown too), one chart each, up to the window count. The charts are laid
     * out again only when the shown channels change.
     */
    protected void redraw() {
        if (lastTraces == null) return;
        ArrayList<ChannelData.Trace> shown = new ArrayList<>();
        for (ChannelData.Trace t : lastTraces) {
            JCheckBox jChB = selectBoxes.get(t.name);
            if (jChB != null && !jChB.isSelected()) continue;
            if (shown.size() >= selectWinCount) break;
            shown.add(t);
        }
        ArrayList<String> names = new ArrayList<>();
        for (ChannelData.Trace t : shown) {
            names.add(t.name);
        }
        if (!names.equals(chartNames)) layoutCharts(names);
        for (int ii = 0; ii < shown.size(); ii++) {
            charts.get(ii).setSeries(0, shown.get(ii), shown.get(ii).chanIdx);
        }
    }

    protected void layoutCharts(ArrayList<String> names) {
        jPCharts.removeAll();
        jPCharts.setLayout(new GridLayout(Math.max(1, names.size()), 1));
        for (int ii = 0; ii < names.size(); ii++) {
            if (ii >= charts.size()) {
                charts.add(new ChartPlot(this, "", 1));
            } else if (ii >= chartNames.size() || !names.get(ii).equals(chartNames.get(ii))) {
                // A chart taking another channel starts from the initial view.
                charts.get(ii).clear();
            }
            jPCharts.add(charts.get(ii).getChartPanel());
        }
        while (charts.size() > names.size()) {
            charts.remove(charts.size() - 1);
        }
        chartNames = names;
        jPCharts.revalidate();
        jPCharts.repaint();
    }

    /**
     * The charts in one column, as wide as the view. They fill its height while each gets at
     * least MIN_CHART_HEIGHT; otherwise the column is taller than the view and scrolls.
     */
    protected static class ChartColumn extends JPanel implements Scrollable {
        @Override
        public Dimension getPreferredSize() {
            return new Dimension(super.getPreferredSize().width, getComponentCount() * MIN_CHART_HEIGHT);
        }

        @Override
        public Dimension getPreferredScrollableViewportSize() {
            return getPreferredSize();
        }

        @Override
        public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
            return MIN_CHART_HEIGHT / 10;
        }

        @Override
        public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
            return MIN_CHART_HEIGHT;
        }

        @Override
        public boolean getScrollableTracksViewportWidth() {
            return true;
        }

        @Override
        public boolean getScrollableTracksViewportHeight() {
            return getParent() != null && getParent().getHeight() >= getComponentCount() * MIN_CHART_HEIGHT;
        }
    }
}
