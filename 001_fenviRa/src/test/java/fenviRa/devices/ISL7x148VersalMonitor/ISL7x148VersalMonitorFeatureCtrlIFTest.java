package fenviRa.devices.ISL7x148VersalMonitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import PeldaLor.Common.Enums;

import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFFeatureControl;

import org.junit.jupiter.api.Test;

/**
 * The monitor of the Versal monitor board on a simulated connection.
 */
class ISL7x148VersalMonitorFeatureCtrlIFTest {

    /**
     * Start Monitor starts the capture under the board id, over the simulated link, and the
     * simulator sizes its rounds from that id: 12 codes a round, one for each channel the
     * monitor hands them to.
     */
    @Test
    void simulatedCaptureYieldsTheBoardsTwelveChannels() {
        ISL7x148VersalMonitorEval eval = new ISL7x148VersalMonitorEval(new GlobalSettings(null));
        eval.setIsSimMode(true);
        assertEquals(Enums.eStatus.SUCCESS, eval.initBoard());
        IFFeatureControl.IFFeatureDef monitor = eval.getFeatureControlIF().getIFFeature(GUICommonStrings.ISL7x148VersalMonitor_Volt_Monitor);

        assertEquals(Enums.eStatus.SUCCESS, eval.startMonitoring(null));
        assertEquals(12, eval.getDeviceEvalSim().getCommandSim().groupSize);
        assertEquals(Enums.eStatus.SUCCESS, monitor.readAll(null));

        assertEquals(12, monitor.getParameterMap().size());
        for (int ii = 1; ii <= 12; ii++) {
            assertNotNull(monitor.getParameterMap().get("CH" + ii).read_parameter(null), "CH" + ii);
        }
        assertEquals(Enums.eStatus.SUCCESS, eval.stopMonitoring(null));
    }
}
