package fenviRa.devices.ISL70009;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.devices.CommonFeatures;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.IFRegisterControl;
import fenviRa.devices.PinDef;

import java.awt.event.MouseListener;
import javax.swing.JButton;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Connect and monitor start of the ISL70009 board in simulation mode.
 */
class ISL70009EvalTest {

    ISL70009Eval eval;

    @BeforeEach
    void newEvalInSimulationMode() {
        eval = new ISL70009Eval(new GlobalSettings(null));
        eval.setIsSimMode(true);
    }

    /**
     * As Connect does: the device pane's settings are pushed, then the board init drives FLTB High
     * and EN Low, which the simulated pins read back.
     */
    @Test
    void connectInSimulationModeDrivesTheBoardPins() {
        assertEquals(CommonDefs.RETURN_VALUE.NORMAL, eval.getGUIParameters().updateDeviceParameters(null));
        assertEquals(Enums.eStatus.SUCCESS, eval.initBoard());
        assertTrue(eval.getBoard().isInited());

        ISL70009PinCtrlIF pinCtrl = (ISL70009PinCtrlIF) eval.getPinControlIF();
        IFPinControl.IFDeviceDef pins = pinCtrl.getIFDevice(GUICommonStrings.IC_ISL70009);
        assertEquals(PinDef.Pin_State.High, pins.getPinAccess().read_pin_state(pinCtrl.getPinNames().FLTB_pin));
        assertEquals(PinDef.Pin_State.Low, pins.getPinAccess().read_pin_state(pinCtrl.getPinNames().EN_pin_ISL70009));
    }

    /**
     * Once the 1-phase register map is set (as Start GUI does), Start/Stop Monitor write the scan
     * registers of the leader into the simulated chip.
     */
    @Test
    void monitorStartAndStopWriteTheLeadersScanRegisters() {
        eval.getGUIParameters().updateDeviceParameters(null);
        eval.initBoard();
        ((ISL70009RegisterCtrlIF) eval.getRegisterControlIF()).setPropertiesAndMap(new String[] {"PMBus:Commands:Leader"});

        eval.startMonitoring(null);
        ISL70009RegisterCtrlIF.ISL70009PMBUS leader = (ISL70009RegisterCtrlIF.ISL70009PMBUS)
                eval.getRegisterControlIF().getIFDevice("PMBus:Commands:Leader");
        assertEquals(0x47L, leader.getCommandList().get("SCAN_CTRL").getValue());
        assertEquals(0x1L, leader.getCommandList().get("SCAN_CMD_EN").getValue());

        eval.stopMonitoring(null);
        assertEquals(0x0L, leader.getCommandList().get("SCAN_CMD_EN").getValue());
    }

    /**
     * After Connect, the monitor panel gets the plot group select built with the monitor feature,
     * which Start Monitor uses to open the plot windows.
     */
    @Test
    void connectGivesTheMonitorPanelItsPlotGroupSelect() {
        eval.getGUIParameters().updateDeviceParameters(null);
        eval.initBoard();
        eval.initEval();

        assertInstanceOf(CommonFeatures.PlotGroupSel.class, eval.getGUIParameters().getMonitorGUIParameters()
                .get_Additional_Monitor_Feature(eval.getMonitorPanelName()));
    }

    /**
     * The leader and follower addresses picked in the Select pane, or the Leader entry it starts
     * with, are the ones the register map is laid out with, so every frame goes to them.
     */
    @Test
    void theRegisterMapTakesTheAddressesChosenInTheSelectPane() {
        ((ISL70009RegisterCtrlIF) eval.getRegisterControlIF()).setPropertiesAndMap(new String[] {"PMBus:Commands:Leader"});
        assertEquals(0x19, eval.getRegisterControlIF().getIFDevice("PMBus:Commands:Leader").getCurrDeviceAddr());

        ((ISL70009Eval.ISL70009_GUI_Parameters) eval.getGUIParameters())
                .setSysConfig(ISL70009Eval.eSystemType.phase4, 2, new int[] {3, 4, 15});
        ((ISL70009RegisterCtrlIF) eval.getRegisterControlIF()).setPropertiesAndMap(new String[] {
                "PMBus:Commands:Leader", "PMBus:Commands:Follower_1", "PMBus:Commands:Follower_2", "PMBus:Commands:Follower_3"});

        assertEquals(0x1B, eval.getRegisterControlIF().getIFDevice("PMBus:Commands:Leader").getCurrDeviceAddr());
        assertEquals(0x1C, eval.getRegisterControlIF().getIFDevice("PMBus:Commands:Follower_1").getCurrDeviceAddr());
        assertEquals(0x29, eval.getRegisterControlIF().getIFDevice("PMBus:Commands:Follower_3").getCurrDeviceAddr());
    }

    /**
     * Add plot, Add recording and recording look each name of the 1-phase monitor control's list
     * up in its parameter map, also once the block diagram has drawn its values (and added the
     * IMON pin voltage to the map).
     */
    @Test
    void theMonitorControlListsTheNamesItsParametersAreKeyedBy() {
        eval.getGUIParameters().updateDeviceParameters(null);
        eval.initBoard();
        eval.initEval();
        eval.getFeatureControlIF().processBlockDiagramImage(eval.getFeatureControlIF().getBlockDiagramFileName(null));

        IFFeatureControl.IFFeatureDef moniCtrl = eval.getFeatureControlIF().getIFFeature(ISL70009FeatureCtrlIF.strMonitorCtrl);
        for (String name : moniCtrl.getOrderedParaList()) {
            assertNotNull(moniCtrl.getParameterMap().get(name), name);
        }
    }

    /**
     * Fault Control's Write puts a latched fault of the Response group into the leader's
     * FAULT_RESPONSE.
     */
    @Test
    void faultControlWriteReachesTheLeadersFaultResponse() {
        eval.getGUIParameters().updateDeviceParameters(null);
        eval.initBoard();
        eval.initEval();
        ISL70009FeatureCtrlIF.MonitorControl.FaultConfig faultConfig = ((ISL70009FeatureCtrlIF.MonitorControl)
                eval.getFeatureControlIF().getIFFeature(ISL70009FeatureCtrlIF.strMonitorCtrl)).faultConfig;

        ((ISL70009FeatureCtrlIF.MonitorControl.FaultConfig.SelectButton) faultConfig.getParameterMap().get("Response:OT")).setState(true);
        faultConfig.writeButtonClicked();

        assertEquals(0x200L, eval.getRegisterControlIF().getIFDevice("PMBus:Commands:Leader")
                .getCommandList().get("FAULT_RESPONSE").getValue());
    }

    /**
     * Read and Read Status on a device's panel of the multi-device Fault Config page read that
     * device's fault registers.
     */
    @Test
    void multiDeviceFaultPanelReadsItsOwnDevice() {
        eval.getGUIParameters().updateDeviceParameters(null);
        eval.initBoard();
        ((ISL70009RegisterCtrlIF) eval.getRegisterControlIF()).setPropertiesAndMap(new String[] {"PMBus:Commands:Leader"});
        ISL70009FeatureCtrlIF.FaultCtrlMonitor monitor = ((ISL70009FeatureCtrlIF) eval.getFeatureControlIF()).getFaultCtrlMonitor();
        ISL70009FeatureCtrlIF.FaultCtrlMonitor.FaultConfig leader = monitor.faultCtrlMap.get("Leader");
        IFRegisterControl.IFDeviceDef device = eval.getRegisterControlIF().getIFDevice("PMBus:Commands:Leader");
        device.getCommandList().get("FAULT_RESPONSE").setValue(-1L);
        device.getCommandList().get("FAULT_STATUS").setValue(-1L);

        click(leader.jBRead);
        click((JButton) leader.getParameterMap().get("Read Fault").getAtomList().get(0).atom_widget);

        assertNotEquals(-1L, device.getCommandList().get("FAULT_RESPONSE").getValue());
        assertNotEquals(-1L, device.getCommandList().get("FAULT_STATUS").getValue());
    }

    /**
     * Device Config offers a write protection level that the 2-bit WRITE_PROTECT field has no
     * code for; choosing it is refused and leaves the level already set.
     */
    @Test
    void writeProtectionLevelWithoutAFieldCodeIsRefused() {
        eval.getGUIParameters().updateDeviceParameters(null);
        eval.initBoard();
        ((ISL70009RegisterCtrlIF) eval.getRegisterControlIF()).setPropertiesAndMap(new String[] {"PMBus:Commands:Leader"});
        IFFeatureControl.IFParameterDef protection = eval.getFeatureControlIF()
                .getIFFeature(GUICommonStrings.STR_DeviceConfig).getParameterMap().get("Dev Write Protection");
        assertEquals(CommonDefs.RETURN_VALUE.NORMAL, protection.write_parameter("Enable WP only", null));

        assertEquals(CommonDefs.RETURN_VALUE.EXCEPTION, protection.write_parameter("Enable WP/OP/VoutCOmm only", null));
        assertEquals(0x2L, eval.getRegisterControlIF().getIFDevice("PMBus:Commands:Leader")
                .getCommandList().get("WRITE_PROTECT").getValue());
    }

    private static void click(JButton button) {
        for (MouseListener listener : button.getMouseListeners()) {
            listener.mouseClicked(null);
        }
    }
}
