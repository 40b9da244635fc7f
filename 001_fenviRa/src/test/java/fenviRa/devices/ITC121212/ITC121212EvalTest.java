/*
 * Each test builds a fresh ITC121212 Eval in simulation mode and runs the board init. The tests
 * then check three things through the simulator: that the RESET pin ends Low, that a selected part
 * number is read back after the cached value is cleared, and that a register write is stored cut
 * to its field width.
 */
package fenviRa.devices.ITC121212;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.PinDef;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ITC121212EvalTest {

    ITC121212Eval eval;

    @BeforeEach
    void newEvalInSimulationMode() {
        eval = new ITC121212Eval(new GlobalSettings(null));
        eval.setIsSimMode(true);
    }

    /**
     * The board init takes the part out of reset: RESET, left High in the simulator, is driven Low.
     */
    @Test
    void connectInSimulationModeDrivesResetLowOnTheSimulator() {
        PinDef reset = eval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ITC121212).getPinDefList()
                .get(((ITC121212PinCtrlIF) eval.getPinControlIF()).getPinNames().RESET_pin);
        // Forcing RESET High first means a Low read afterwards can only come from the board init,
        // not from the simulator's starting state; pin states travel as the enum ordinal cast to a
        // byte.
        eval.getDeviceEvalSim().getPinSim().write_pin(reset.getPortNumber(), reset.getPinNumber(), (byte) PinDef.Pin_State.High.ordinal());

        assertEquals(Enums.eStatus.SUCCESS, eval.initBoard());
        assertTrue(eval.getBoard().isInited());
        assertEquals((byte) PinDef.Pin_State.Low.ordinal(), eval.getDeviceEvalSim().getPinSim().read_pin(reset.getPortNumber(), reset.getPinNumber()));
    }

    @Test
    void selectedPartIsDrivenOnA0A1AndReadBack() {
        eval.initBoard();
        IFFeatureControl.IFParameterDef selectPart = eval.getFeatureControlIF()
                .getIFFeature(GUICommonStrings.ITC121212_NonTTMode).getParameterMap().get("Select Part");

        assertEquals(CommonDefs.RETURN_VALUE.NORMAL, selectPart.write_parameter(2, null));
        // Clearing the cached value to 0 means the read below passes only if read_parameter
        // obtains 2 from somewhere other than this cache.
        selectPart.setValue(0);
        assertEquals(2, selectPart.read_parameter(null));
    }

    @Test
    void registerWriteReachesTheSimulatedChipCutToItsField() {
        eval.initBoard();
        ITC121212RegisterCtrlIF.ITC121212I2CBUS bus = (ITC121212RegisterCtrlIF.ITC121212I2CBUS)
                eval.getRegisterControlIF().getIFDevice(ITC121212RegisterCtrlIF.STR_I2CBUS);

        // 0x1A5A5 is wider than 16 bits; the stored value is expected to be 0xA5A5, so bit 16 is
        // dropped.
        assertEquals(CommonDefs.RETURN_VALUE.NORMAL, bus.getRegAccess().write_register_single("NVM_DATA1", 0x1A5A5L));
        assertEquals(0xA5A5L, bus.getCommandList().get("NVM_DATA1").getValue());
    }
}
