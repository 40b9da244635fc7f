package fenviRa.devices.ISL7x148VersalMonitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PeldaLor.Common.Enums;

import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.PinDef;

import org.junit.jupiter.api.Test;

/**
 * Connect of the Versal monitor board in simulation mode.
 */
class ISL7x148VersalMonitorEvalTest {

    /**
     * Board init drives the VCCINT load enable High and the power kill Low through the pin
     * control and writes the ISL73849's registers; the simulated pins then read back that state.
     */
    @Test
    void connectInSimulationModeDrivesTheBoardPins() {
        ISL7x148VersalMonitorEval eval = new ISL7x148VersalMonitorEval(new GlobalSettings(null));
        eval.setIsSimMode(true);

        assertEquals(Enums.eStatus.SUCCESS, eval.initBoard());
        assertTrue(eval.getBoard().isInited());

        ISL7x148VersalMonitorPinCtrlIF pinCtrl = (ISL7x148VersalMonitorPinCtrlIF) eval.getPinControlIF();
        IFPinControl.IFDeviceDef pins = pinCtrl.getIFDevice(GUICommonStrings.ISL7x148VersalMonitorSwitch);
        assertEquals(PinDef.Pin_State.High, pins.getPinAccess().read_pin_state(pinCtrl.getPinNames().VCCINT_LOAD_ENB));
        assertEquals(PinDef.Pin_State.Low, pins.getPinAccess().read_pin_state(pinCtrl.getPinNames().power_KILL));
    }
}
