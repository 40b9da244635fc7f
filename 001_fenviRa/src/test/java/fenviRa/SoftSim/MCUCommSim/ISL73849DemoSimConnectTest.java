package fenviRa.SoftSim.MCUCommSim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;

import fenviRa.CommonDefs;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFRegisterControl;
import fenviRa.devices.ISL73849Demo.ISL73849DemoEval;

import java.util.Random;

import org.junit.jupiter.api.Test;

/**
 * Connect of the ISL73849 demo board in simulation mode, as the device-select dialog runs it, with
 * another PMBus address than the default. It sits in the simulator's package to take the noise off
 * the simulated register reads.
 */
class ISL73849DemoSimConnectTest {

    @Test
    void connectInSimulationModeServesTheChosenAddress() {
        ISL73849DemoEval eval = new ISL73849DemoEval(new GlobalSettings(null));
        eval.setIsSimMode(true);
        ParameterMessage addr = new ParameterMessage(ISL73849DemoEval.STR_I2C_ADDR, new ValueMessage("0x11: ADDR PIN - GND", null), null);

        assertEquals(CommonDefs.RETURN_VALUE.NORMAL, eval.getGUIParameters().updateDeviceParameters(new ParameterMessage[]{addr}));
        assertEquals(Enums.eStatus.SUCCESS, eval.initBoard());
        assertTrue(eval.getBoard().isInited());

        eval.getDeviceEvalSim().getRegisterSim().rand = new Random() {
            @Override
            public int nextInt() {return 0;}
        };
        IFRegisterControl.IFDeviceDef pmbus = eval.getRegisterControlIF().getIFDevice("PMBus:Commands");
        assertEquals(0x11, pmbus.getCurrDeviceAddr());
        assertEquals(CommonDefs.RETURN_VALUE.NORMAL, pmbus.getRegAccess().write_register_single("VOUT_COMMAND", 0x4BL));
        assertEquals(0x4BL, pmbus.getRegAccess().read_register_single("VOUT_COMMAND"));
    }
}
