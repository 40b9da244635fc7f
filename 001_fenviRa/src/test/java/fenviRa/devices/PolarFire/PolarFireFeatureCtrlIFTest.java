package fenviRa.devices.PolarFire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import PeldaLor.Common.Enums;

import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFFeatureControl;

import org.junit.jupiter.api.Test;

/**
 * The Versal signal monitor of the PolarFire board on a simulated connection.
 */
class PolarFireFeatureCtrlIFTest {

    /**
     * PolarFireEvalSim codes each signal from its nominal value with the signal's gain, so the
     * monitor's values land within the simulated spread only when sign, scale and signal order
     * are right.
     */
    @Test
    void simulatedCaptureGivesEverySignalItsValue() {
        PolarFireEval eval = new PolarFireEval(new GlobalSettings(null));
        eval.setIsSimMode(true);
        assertEquals(Enums.eStatus.SUCCESS, eval.initBoard());
        IFFeatureControl.IFFeatureDef monitor = eval.getFeatureControlIF().getIFFeature(PolarFireEval.strVersalPanelName);

        assertEquals(Enums.eStatus.SUCCESS, monitor.readAll(null));

        String[] names = PolarFireFeatureCtrlIF.VersalMonitor.getVersalSignalNames();
        for (int ii = 0; ii < names.length; ii++) {
            IFFeatureControl.IFParameterDef signal = monitor.getParameterMap().get("Master:" + names[ii]);
            double[] values = (double[]) signal.read_parameter(null);
            assertNotNull(values, names[ii]);
            for (double v : values) {
                assertEquals(PolarFireEvalSim.SIM_NOMINAL[ii], v, PolarFireEvalSim.SIM_RANGE[ii], names[ii]);
            }
        }
    }
}
