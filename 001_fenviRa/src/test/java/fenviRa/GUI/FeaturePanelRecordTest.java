package fenviRa.GUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PeldaLor.Common.Enums;

import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.ParamDataBuffer;
import fenviRa.devices.PolarFire.PolarFireEval;

import org.junit.jupiter.api.Test;

class FeaturePanelRecordTest {

    /**
     * The Record action sets a parameter's isOnRecord, while the monitor page starts, records and
     * saves what has isOnRecording; a captured signal is recorded only when both follow the action.
     */
    @Test
    void recordActionPutsCapturedSignalsOnRecording() {
        PolarFireEval eval = new PolarFireEval(new GlobalSettings(null));
        eval.setIsSimMode(true);
        assertEquals(Enums.eStatus.SUCCESS, eval.initBoard());
        IFFeatureControl.IFFeatureDef monitor = eval.getFeatureControlIF().getIFFeature(PolarFireEval.strVersalPanelName);
        IFFeatureControl.IFParameterDef signal = monitor.getParameterMap().get(monitor.getOrderedParaList()[0]);
        FeaturePanel fp = new FeaturePanel(null, monitor);
        fp.init();

        fp.addToRecordActionPerformed(null, 1000);
        assertTrue(signal.getIsOnRecording());
        // as Start Recording does for what is on recording
        signal.setIsRecFinished(false);
        monitor.readAll(null);
        double[] samples = (double[]) signal.read_parameter(null);
        assertEquals(samples.length, signal.getParamDataBuffer().getLength());

        fp.removeFromRecordActionPerformed(null);
        assertFalse(signal.getIsOnRecording());
    }

    /**
     * Saving a recording looks each sample up by its round ID; one kept after the buffer wrapped
     * is still found, so the saved rows go on past it.
     */
    @Test
    void recordedSampleIsFoundByItsRoundIDAfterTheBufferWraps() {
        ParamDataBuffer buffer = new ParamDataBuffer("VOUT", 8, null, "V", null);
        buffer.setIsRoundIDAvailable(true);
        buffer.addSamples(new Object[]{1.0, 2.0, 3.0, 4.0, 5.0, 6.0}, null, new Integer[]{1, 2, 3, 4, 5, 6});
        buffer.addSamples(new Object[]{7.0, 8.0, 9.0, 10.0}, null, new Integer[]{7, 8, 9, 10});

        assertEquals(8.0, ((Object[]) buffer.getSampleAtRoundID(8))[0]);
    }
}
