package fenviRa.devices.ISL7x108BMS;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import PeldaLor.Common.Enums;

import fenviRa.GUI.GUIParameters;
import fenviRa.devices.GlobalSettings;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

/**
 * The real-time BMS monitor of the ISL71108 board in simulation mode.
 */
class ISL7x108BMSFeatureCtrlIFTest {

    /**
     * One monitor pass reads the ticked signals from one capture; a plotted but unticked signal
     * reads nothing and starts no capture of its own, so the loop count counts passes.
     */
    @Test
    void untickedPlottedSignalStartsNoCaptureInAMonitorPass() throws Exception {
        ISL7x108BMSEval eval = new ISL7x108BMSEval(new GlobalSettings(null));
        eval.setIsSimMode(true);
        eval.initBoard();
        ISL7x108BMSFeatureCtrlIF.MonitorControl monitorCtrl = (ISL7x108BMSFeatureCtrlIF.MonitorControl)
                eval.getFeatureControlIF().getFeatureMap().get(ISL7x108BMSFeatureCtrlIF.strMonitorCtrl);
        monitorCtrl.newFeaturePanel(null);
        monitorCtrl.genCtrl.jTFInstUpdate.setText("0");
        ISL7x108BMSFeatureCtrlIF.MonitorControl.EvalMonitor.TeleSignal unticked =
                (ISL7x108BMSFeatureCtrlIF.MonitorControl.EvalMonitor.TeleSignal) monitorCtrl.teleMonitor.getParameterMap().get("VC1");
        unticked.setIsChecked(false);
        unticked.setIsOnPlot(true);
        // The monitor panel's Start Monitor is what reports a running monitor; it needs a display.
        GUIParameters params = eval.getGUIParameters();
        Field monitorParams = GUIParameters.class.getDeclaredField("monitorGUIParameters");
        monitorParams.setAccessible(true);
        monitorParams.set(params, params.new MonitorGUIParameters() {
            @Override
            public boolean getIsMonitorOn() {
                return true;
            }
        });
        assertEquals(Enums.eStatus.SUCCESS, eval.startMonitoring(null));

        monitorCtrl.teleMonitor.getParameterMap().get("VC2").read_parameter(Enums.eUnitVolt.Volts.toString());
        assertNull(unticked.read_parameter(Enums.eUnitVolt.Volts.toString()));
        assertEquals(1, monitorCtrl.genCtrl.getLoopCount());
    }
}
