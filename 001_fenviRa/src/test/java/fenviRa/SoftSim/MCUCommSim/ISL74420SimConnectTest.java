package fenviRa.SoftSim.MCUCommSim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFRegisterControl;
import fenviRa.devices.ISL74420.ISL74420Eval;
import fenviRa.devices.ISL74420.ISL74420RegisterCtrlIF;

import java.util.Random;

import org.junit.jupiter.api.Test;

/**
 * Connect of the ISL74420 board in simulation mode and register traffic over its HID link. It sits
 * in the simulator's package to take the noise off the simulated register reads.
 */
class ISL74420SimConnectTest {

    @Test
    void connectInSimulationModeThenRegisterWriteReadsBack() {
        ISL74420Eval eval = new ISL74420Eval(new GlobalSettings(null));
        eval.setIsSimMode(true);

        assertEquals(Enums.eStatus.SUCCESS, eval.initBoard());
        assertTrue(eval.getBoard().isInited());

        eval.getDeviceEvalSim().getRegisterSim().rand = new Random() {
            @Override
            public int nextInt() {return 0;}
        };
        IFRegisterControl.IFDeviceDef bus = eval.getRegisterControlIF().getIFDevice(ISL74420RegisterCtrlIF.STR_I2CBUS);
        String prescl = ISL74420RegisterCtrlIF.ISL74420I2CBUS.STR_PRESCL_MODE;
        String ms = ISL74420RegisterCtrlIF.ISL74420I2CBUS.STR_MASTER_SLAVE;
        assertEquals(CommonDefs.RETURN_VALUE.NORMAL, bus.getRegAccess().write_register_single(ms, 0x3L));
        assertEquals(CommonDefs.RETURN_VALUE.NORMAL, bus.getRegAccess().write_register_single(prescl, 0x2L));

        // Both fields share register 0xD9, so the second write must keep the first.
        assertEquals(0x3L, bus.getRegAccess().read_register_single(ms));
        assertEquals(0x2L, bus.getRegAccess().read_register_single(prescl));
    }
}
