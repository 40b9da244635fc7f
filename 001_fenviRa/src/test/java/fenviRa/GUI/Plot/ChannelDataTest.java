/*
 * Tests how a plot channel fills its trace from a parameter it reads. The GUI's common monitor
 * parameters set the window size, or the single-capture mode and capture size. A counting
 * parameter makes each read's samples predictable, so the trace contents and the capture state
 * after a given number of updates can be checked exactly.
 */
package fenviRa.GUI.Plot;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fenviRa.GUI.GUIParameters;
import fenviRa.devices.IFFeatureControl;

import org.junit.jupiter.api.Test;

class ChannelDataTest {

    /**
     * Values set through this object are what the ChannelData built from it sees.
     */
    GUIParameters gui = new GUIParameters(null);

    /**
     * Each read returns the next perRead samples of 0, 1, 2, ...
     */
    static IFFeatureControl.IFParameterDef counter(int perRead) {
        return new IFFeatureControl.IFParameterDef() {
            // Kept across reads, so three reads of five samples give 0 to 14 in order.
            int next = 0;

            @Override
            public Object read_parameter(String unit) {
                double[] d = new double[perRead];
                for (int ii = 0; ii < perRead; ii++) {
                    d[ii] = next++;
                }
                return d;
            }
        };
    }

    void set(String key, Object value) {
        gui.getMonitorGUIParameters().getCommonParameters().get(key).Data.setValue(value);
    }

    @Test
    void windowKeepsTheLastPlotWindowSizeSamples() {
        set("PlotWindowSize", 8);
        ChannelData cd = new ChannelData(new PlotSettings(), gui, "ch", counter(5));
        for (int ii = 0; ii < 3; ii++) {
            cd.updateSamples();
        }
        // Three reads of five give 0..14, and the last eight of those are 7..14.
        double[] last8 = {7, 8, 9, 10, 11, 12, 13, 14};
        assertArrayEquals(last8, cd.getTrace().y);
        // Without a sample rate the time axis is the sample number since the reset.
        assertArrayEquals(last8, cd.getTrace().x);
        assertFalse(cd.getIsCaptureCompleted());
    }

    @Test
    void singleCaptureStopsAtCaptureSizeUntilReset() {
        set("CaptureMode", "Single");
        set("CaptureSize", 12);
        ChannelData cd = new ChannelData(new PlotSettings(), gui, "ch", counter(5));
        cd.updateSamples();
        cd.updateSamples();
        // After two reads only 10 of the 12 samples are in; after four, 20 have been read and the
        // trace holds exactly 12.
        assertFalse(cd.getIsCaptureCompleted());
        cd.updateSamples();
        cd.updateSamples();
        assertTrue(cd.getIsCaptureCompleted());
        assertEquals(12, cd.getTrace().y.length);
        // Reset clears the completed state so that a new single capture can begin.
        cd.resetDataBuffer();
        assertFalse(cd.getIsCaptureCompleted());
    }
}
