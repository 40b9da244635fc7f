package fenviRa.devices.ISL7x108BMS;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;

import fenviRa.GUI.GUIParameters;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFFeatureControl;

import javax.swing.JComboBox;

import jvisa.JVisaInstrument;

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

    /**
     * Connect with one E36313A picked builds the instrument page; after the other unit is picked
     * and Connect runs again, Start GUI's init resets the unit picked last.
     */
    @Test
    void startGUIInitDrivesTheSupplyPickedAtTheLatestConnect() throws Exception {
        String first = "Keysight Technologies,E36313A,MY1,2.1";
        String second = "Keysight Technologies,E36313A,MY2,2.1";
        System.setProperty("jvisa.instruments", "USB0::0x2A8D::0x1102::MY1::INSTR=" + first
                + ";USB0::0x2A8D::0x1102::MY2::INSTR=" + second);
        ISL7x108BMSEval eval;
        try {
            eval = new ISL7x108BMSEval(new GlobalSettings(null));
        } finally {
            System.clearProperty("jvisa.instruments");
        }
        eval.setIsSimMode(true);
        IFFeatureControl.IFFeatureDef sysConfig = eval.getFeatureControlIF().getDeviceParaFeature();
        sysConfig.newFeaturePanel(null);
        JComboBox<?> psCombo = ((ISL7x108BMSFeatureCtrlIF.DeviceSysConfig.ComboBoxConfig) sysConfig.getParameterMap()
                .get(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36313A)).getComboBox();
        psCombo.setSelectedItem(first);
        eval.getGUIParameters().updateDeviceParameters(new ParameterMessage[0]);
        ISL7x108BMSFeatureCtrlIF.InstruControl instCtrl = (ISL7x108BMSFeatureCtrlIF.InstruControl)
                eval.getFeatureControlIF().getFeatureMap().get(ISL7x108BMSFeatureCtrlIF.strInstCtrl);
        instCtrl.newFeaturePanel(null);

        psCombo.setSelectedItem(second);
        eval.getGUIParameters().updateDeviceParameters(new ParameterMessage[0]);
        JVisaInstrument secondUnit = ((ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters) eval.getGUIParameters()).getPSInstrMap().get(second);
        secondUnit.write("VOLT 3, (@1)");
        instCtrl.init(null);

        assertEquals(0.0, Double.parseDouble(secondUnit.sendAndReceiveString("VOLT? (@1)")));
    }
}
