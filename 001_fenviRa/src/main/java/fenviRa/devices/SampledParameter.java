package fenviRa.devices;

import fenviRa.CommonDefs;

import java.util.ArrayList;

/**
 * A read-only, monitored ADC parameter that is filled by a capture: each monitor pass hands it its
 * samples, and the next read_parameter takes them all (while recording they also go into the
 * parameter's data buffer). The last sample stays as the parameter's value.
 */
public class SampledParameter extends IFFeatureControl.IFParameterDef {
    /**
     * Samples of the current monitor pass, taken by the next read_parameter.
     */
    private final ArrayList<Double> samples = new ArrayList<>();

    public SampledParameter(IFFeatureControl.IFFeatureDef parent, String name) {
        parameter_name = name;
        value = 0.0;
        type = IFFeatureControl.Data_Type.RO;
        group = IFFeatureControl.Data_Group.Public;
        isMonitorEnabled = true;
        isPlotEnabled = true;
        isRecordEnabled = true;
        isEditable = false;
        setParentFeaure(parent);
    }

    protected synchronized void addSample(double v) {
        samples.add(v);
        value = v;
    }

    public synchronized void clearSamples() {
        samples.clear();
    }

    /**
     * Returns the samples of the current pass and clears them, or null when there are none.
     */
    @Override
    public Object read_parameter(String cUnit) {
        double[] out;
        synchronized (this) {
            if (samples.isEmpty()) {
                return null;
            }
            out = new double[samples.size()];
            for (int ii = 0; ii < out.length; ii++) {
                out[ii] = samples.get(ii);
            }
            samples.clear();
        }
        if (isOnRecording && !isRecFinished) {
            for (double v : out) {
                getParamDataBuffer().addSamples(v, getParamDataBuffer().getIsTimeStampEnable() ? Long.valueOf(System.currentTimeMillis()) : null);
            }
        }
        return out;
    }

    /**
     * read_parameter records while isOnRecording is set, so both flags follow the Record button.
     */
    @Override
    public void setIsOnRecord(boolean b) {
        isOnRecord = b;
        isOnRecording = b;
    }

    @Override
    public int write_parameter(Object val, String cUnit) {
        return CommonDefs.RETURN_VALUE.EXCEPTION;
    }

    @Override
    public void regOKActionPerformed() {
    }

    @Override
    public void command_read_all() {
    }
}
