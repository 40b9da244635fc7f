package fenviRa.GUI.Plot;

import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs.eCaptureMode;
import fenviRa.GUI.GUIParameters;
import fenviRa.devices.IFFeatureControl.IFParameterDef;

import java.util.ArrayDeque;

/**
 * The rolling sample window of one plotted parameter. updateSamples reads the parameter and keeps
 * the last "PlotWindowSize" samples; the monitor settings are read on every call, so a change made
 * in the plot settings applies on the next pass. The monitor worker fills the window while the
 * event thread draws it, so every access to the window is synchronized.
 */
public class ChannelData {

    protected PlotSettings plotSettings = null;
    protected GUIParameters guiParameters = null;
    protected String name = null;
    protected IFParameterDef parameter = null;

    /**
     * Samples of the window, oldest first.
     */
    protected ArrayDeque<Double> samples = new ArrayDeque<>();
    /**
     * Samples taken since the last reset. The oldest sample in the window is sample number
     * sampleCount - samples.size().
     */
    protected long sampleCount = 0;

    public ChannelData(PlotSettings ps, GUIParameters gui, String nameDes, IFParameterDef para) {
        plotSettings = ps;
        guiParameters = gui;
        name = nameDes;
        parameter = para;
    }

    public String getName() {
        return name;
    }

    public IFParameterDef getIFParameterDef() {
        return parameter;
    }

    /**
     * Reads the parameter once and appends what it returns: a single number, or an array of new
     * samples during live monitoring. null (nothing new) adds nothing. In Single capture mode no
     * more than "CaptureSize" samples are taken, and a completed capture is not read again.
     */
    public void updateSamples() {
        if (parameter == null || getIsCaptureCompleted()) return;
        double[] newSamples = toSamples(parameter.read_parameter(parameter.getUnit()));
        if (newSamples.length == 0) return;
        int winSize = Math.max(1, (int) getSetting("PlotWindowSize", 2048));
        boolean isSingle = isSingleCapture();
        long captureSize = (long) getSetting("CaptureSize", 2048);
        synchronized (this) {
            for (double s : newSamples) {
                if (isSingle && sampleCount >= captureSize) break;
                samples.addLast(s);
                sampleCount++;
            }
            while (samples.size() > winSize) {
                samples.removeFirst();
            }
        }
    }

    /**
     * Only a Single capture ever completes: once "CaptureSize" samples were taken since the last
     * reset. A Continuous capture runs until monitoring is stopped.
     */
    public boolean getIsCaptureCompleted() {
        if (!isSingleCapture()) return false;
        synchronized (this) {
            return sampleCount >= (long) getSetting("CaptureSize", 2048);
        }
    }

    public synchronized void resetDataBuffer() {
        samples.clear();
        sampleCount = 0;
    }

    /**
     * Copies the window for drawing. x is the time of each sample: seconds when the parameter has
     * a sample rate, otherwise the sample number.
     */
    synchronized Trace getTrace() {
        Trace t = new Trace();
        t.name = name;
        t.unit = (parameter == null) ? null : parameter.getUnit();
        double rate = (parameter == null) ? 0 : parameter.getSampleRate();
        t.isTimeInSeconds = rate > 0;
        t.x = new double[samples.size()];
        t.y = new double[samples.size()];
        long idx = sampleCount - samples.size();
        int ii = 0;
        for (double s : samples) {
            t.x[ii] = t.isTimeInSeconds ? idx / rate : idx;
            t.y[ii] = s;
            idx++;
            ii++;
        }
        setRangeFit(t);
        return t;
    }

    /**
     * With AutoDataFitting the value axis follows the data, widened by FittingBottomMargin and
     * FittingTopMargin (percent of the data span). Without it, the axis is fixed to the
     * parameter's value limits widened by its own margin fractions; a parameter without numeric
     * limits still follows the data, with its margin fractions.
     */
    protected void setRangeFit(Trace t) {
        if (getSetting("AutoDataFitting", 1) != 0) {
            t.lowerMargin = getSetting("FittingBottomMargin", 1) / 100.0;
            t.upperMargin = getSetting("FittingTopMargin", 1) / 100.0;
            return;
        }
        double lowMargin = (parameter == null) ? 0 : parameter.getBottomMarginPercent();
        double topMargin = (parameter == null) ? 0 : parameter.getTopMarginPercent();
        if (parameter != null && parameter.getValueMin() instanceof Number && parameter.getValueMax() instanceof Number) {
            double min = ((Number) parameter.getValueMin()).doubleValue();
            double max = ((Number) parameter.getValueMax()).doubleValue();
            if (max > min) {
                double span = max - min;
                t.fixedRange = new double[] {min - span * lowMargin, max + span * topMargin};
                return;
            }
        }
        t.lowerMargin = lowMargin;
        t.upperMargin = topMargin;
    }

    protected boolean isSingleCapture() {
        ParameterMessage pm = getSettingMessage("CaptureMode");
        return pm != null && pm.Data != null && pm.Data.getValue() != null
                && pm.Data.getValue().toString().equals(eCaptureMode.Single.toString());
    }

    protected ParameterMessage getSettingMessage(String key) {
        if (guiParameters == null || guiParameters.getMonitorGUIParameters() == null
                || guiParameters.getMonitorGUIParameters().getCommonParameters() == null) {
            return null;
        }
        return guiParameters.getMonitorGUIParameters().getCommonParameters().get(key);
    }

    /**
     * A numeric monitor setting; booleans read as 1 or 0, and a missing or unreadable value gives
     * def.
     */
    protected double getSetting(String key, double def) {
        ParameterMessage pm = getSettingMessage(key);
        if (pm == null || pm.Data == null) return def;
        Object v = pm.Data.getValue();
        if (v instanceof Number) return ((Number) v).doubleValue();
        if (v instanceof Boolean) return ((Boolean) v) ? 1 : 0;
        try {
            return Double.parseDouble(v.toString());
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * What read_parameter returned, as samples: a number, a Boolean (1 or 0), a numeric text, or
     * a double[] or int[] of samples. Anything else gives no sample.
     */
    protected static double[] toSamples(Object ro) {
        if (ro instanceof Number) return new double[] {((Number) ro).doubleValue()};
        if (ro instanceof Boolean) return new double[] {((Boolean) ro) ? 1 : 0};
        if (ro instanceof double[]) return (double[]) ro;
        if (ro instanceof int[]) {
            int[] ia = (int[]) ro;
            double[] da = new double[ia.length];
            for (int ii = 0; ii < ia.length; ii++) da[ii] = ia[ii];
            return da;
        }
        if (ro instanceof String) {
            try {
                return new double[] {Double.parseDouble(((String) ro).trim())};
            } catch (NumberFormatException e) {
                return new double[0];
            }
        }
        return new double[0];
    }

    /**
     * A copy of one channel's window with what is needed to draw it.
     */
    static class Trace {
        /**
         * Channel position, set by the DomainPanel; it picks the channel's colour.
         */
        int chanIdx;
        String name;
        String unit;
        boolean isTimeInSeconds;
        double[] x;
        double[] y;
        /**
         * Fixed value axis limits, or null when the axis follows the data with the margins below.
         */
        double[] fixedRange;
        double lowerMargin;
        double upperMargin;
    }
}
