package fenviRa.devices.ISL73141;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import PeldaLor.Common.Enums;

import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.ISL73141VoltageMonitor.ISL73141VoltageMonitorEval;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Connect and the monitor capture of an ISL73141 reference board in simulation mode, through the
 * voltage monitor board's Eval.
 */
class ISL73141RefEvalTest {

    ISL73141VoltageMonitorEval eval;

    @BeforeEach
    void setUp() {
        eval = new ISL73141VoltageMonitorEval(new GlobalSettings(null));
        eval.setIsSimMode(true);
    }

    /**
     * The simulator sizes each round from the application id the capture starts with, so every
     * one of the 17 channels gets the same number of codes only when that id fits the board.
     */
    @Test
    void simulatedCaptureHandsEveryChannelItsCodes() {
        assertEquals(Enums.eStatus.SUCCESS, eval.initBoard());
        assertEquals(Enums.eStatus.SUCCESS, eval.startMonitoring(null));
        IFFeatureControl.IFFeatureDef monitor = eval.getFeatureControlIF().getIFFeature(ISL73141RefFeatureCtrlIF.strADCMonitor);

        assertEquals(Enums.eStatus.SUCCESS, monitor.readAll(null));

        assertEquals(17, monitor.getParameterMap().size());
        int rounds = -1;
        for (IFFeatureControl.IFParameterDef channel : monitor.getParameterMap().values()) {
            double[] codes = (double[]) channel.read_parameter(null);
            assertNotNull(codes, channel.getParamName());
            if (rounds < 0) {
                rounds = codes.length;
            }
            assertEquals(rounds, codes.length, channel.getParamName());
        }
        eval.stopMonitoring(null);
    }
}
