package fenviRa.GUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PeldaLor.Common.Enums;

import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFFeatureControl;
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
}
