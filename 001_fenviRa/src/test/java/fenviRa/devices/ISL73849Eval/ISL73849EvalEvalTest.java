package fenviRa.devices.ISL73849Eval;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;

import fenviRa.CommonDefs;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.ISL73849Demo.ISL73849DemoEval;
import fenviRa.devices.PinDef;

import java.util.Random;

import org.junit.jupiter.api.Test;

/**
 * Connect of the ISL73849 evaluation board in simulation mode, as the device-select dialog runs it.
 */
class ISL73849EvalEvalTest {

    /**
     * A four-phase system with default init: the board init writes both devices' registers and
     * drives the pins through the simulated dongle link, which the eval's simulator serves.
     */
    @Test
    void connectInSimulationModeRunsTheDefaultInitOnTheSimulator() {
        ISL73849EvalEval eval = new ISL73849EvalEval(new GlobalSettings(null));
        eval.setIsSimMode(true);
        ISL73849EvalEval.ISL73849Eval_GUI_Parameters gui = (ISL73849EvalEval.ISL73849Eval_GUI_Parameters) eval.getGUIParameters();
        gui.setSysConfig(ISL73849EvalEval.eSystemType.phase4, 5, 0, ISL73849EvalEval.ePWMMode.PWM2, 0, 1);
        ParameterMessage addr = new ParameterMessage(ISL73849DemoEval.STR_I2C_ADDR, new ValueMessage(ISL73849EvalEval.I2C_strAddr_list[5], null), null);
        assertEquals(CommonDefs.RETURN_VALUE.NORMAL, gui.updateDeviceParameters(new ParameterMessage[]{addr}));
        eval.getDeviceEvalSim().getRegisterSim().rand = new Random() {
            @Override
            public int nextInt() {return 0;}
        };

        assertEquals(Enums.eStatus.SUCCESS, eval.initBoard());
        assertTrue(eval.getBoard().isInited());

        // Leader at 0x16 and follower at 0x11: OPERATION on (b'10 in bits 7:6), VOUT_COMMAND 0x4B.
        for (String dev : new String[]{"Leader - PMBus:Commands", "Follower - PMBus:Commands"}) {
            assertEquals(2L, eval.getRegisterControlIF().getIFDevice(dev).getRegAccess().read_register_single("OPERATION"));
            assertEquals(75L, eval.getRegisterControlIF().getIFDevice(dev).getRegAccess().read_register_single("VOUT_COMMAND"));
        }
        assertEquals(1L, eval.getRegisterControlIF().getIFDevice("Follower - PMBus:Commands").getRegAccess().read_register_single("SET_FOLLWER"));

        IFPinControl.IFDeviceDef pins = eval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL73849Eval);
        String fltb = ((ISL73849EvalPinCtrlIF) eval.getPinControlIF()).getPinNames().FLTB_pin_ISL73849;
        assertEquals(CommonDefs.RETURN_VALUE.NORMAL, pins.getPinAccess().write_pin_state(fltb, PinDef.Pin_State.High));
        assertEquals(PinDef.Pin_State.High, pins.getPinAccess().read_pin_state(fltb));
    }

    /**
     * Connect again on the same eval, e.g. after a failed attempt: the follower interface of the
     * default two-phase system is gone after the first configuration.
     */
    @Test
    void secondConnectOfATwoPhaseSystemSucceeds() {
        ISL73849EvalEval eval = new ISL73849EvalEval(new GlobalSettings(null));
        eval.setIsSimMode(true);
        for (int ii = 0; ii < 2; ii++) {
            assertEquals(CommonDefs.RETURN_VALUE.NORMAL, eval.getGUIParameters().updateDeviceParameters(new ParameterMessage[0]));
            assertEquals(Enums.eStatus.SUCCESS, eval.initBoard());
        }
        assertTrue(eval.getBoard().isInited());
    }

    /**
     * With the default init turned off the board is still connected, only left unconfigured.
     */
    @Test
    void connectWithoutDefaultInitCountsAsConnected() {
        ISL73849EvalEval eval = new ISL73849EvalEval(new GlobalSettings(null));
        eval.setIsSimMode(true);
        ((ISL73849EvalEval.ISL73849Eval_GUI_Parameters) eval.getGUIParameters()).setInitEnable(0);

        assertEquals(Enums.eStatus.SUCCESS, eval.initBoard());
        assertTrue(eval.getBoard().isInited());
    }
}
