package fenviRa.SoftSim.MCUCommSim;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.IFRegisterControl;
import fenviRa.devices.ISL73849Eval.ISL73849EvalEval;
import fenviRa.devices.ISL73849Eval.ISL73849EvalPinCtrlIF;
import fenviRa.devices.PinDef;

import java.util.Random;

import org.junit.jupiter.api.Test;

/**
 * Connect of the ISL73849 evaluation board in simulation mode, as the device-select dialog runs it.
 * It sits in the simulator's package to take the noise off the simulated register reads.
 */
class ISL73849EvalSimConnectTest {

    private static ISL73849EvalEval simEval() {
        ISL73849EvalEval eval = new ISL73849EvalEval(new GlobalSettings(null));
        eval.setIsSimMode(true);
        eval.getDeviceEvalSim().getRegisterSim().rand = new Random() {
            @Override
            public int nextInt() {return 0;}
        };
        return eval;
    }

    /** Connect as the dialog does: system type, follower address index, PWM2, then the board init. */
    private static void connect(ISL73849EvalEval eval, ISL73849EvalEval.eSystemType sysType, int followerIdx) {
        ((ISL73849EvalEval.ISL73849Eval_GUI_Parameters) eval.getGUIParameters()).setSysConfig(sysType, 5, followerIdx, ISL73849EvalEval.ePWMMode.PWM2, 0, 1);
        assertEquals(CommonDefs.RETURN_VALUE.NORMAL, eval.getGUIParameters().updateDeviceParameters(new ParameterMessage[0]));
        assertEquals(Enums.eStatus.SUCCESS, eval.initBoard());
    }

    private static IFRegisterControl.IFDeviceDef.RegAccess regs(ISL73849EvalEval eval, String dev) {
        return eval.getRegisterControlIF().getIFDevice(dev + " - PMBus:Commands").getRegAccess();
    }

    /**
     * A four-phase system with default init: the board init writes both devices' registers and
     * drives the pins through the simulated dongle link, which the eval's simulator serves.
     */
    @Test
    void connectInSimulationModeRunsTheDefaultInitOnTheSimulator() {
        ISL73849EvalEval eval = simEval();
        connect(eval, ISL73849EvalEval.eSystemType.phase4, 0);
        assertTrue(eval.getBoard().isInited());

        // Leader at 0x16 and follower at 0x11: OPERATION on (b'10 in bits 7:6), VOUT_COMMAND 0x4B.
        for (String dev : new String[]{"Leader", "Follower"}) {
            assertEquals(2L, regs(eval, dev).read_register_single("OPERATION"));
            assertEquals(75L, regs(eval, dev).read_register_single("VOUT_COMMAND"));
        }

        IFPinControl.IFDeviceDef pins = eval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL73849Eval);
        String fltb = ((ISL73849EvalPinCtrlIF) eval.getPinControlIF()).getPinNames().FLTB_pin_ISL73849;
        assertEquals(CommonDefs.RETURN_VALUE.NORMAL, pins.getPinAccess().write_pin_state(fltb, PinDef.Pin_State.High));
        assertEquals(PinDef.Pin_State.High, pins.getPinAccess().read_pin_state(fltb));
    }

    /**
     * EN_PWM_PH may only be written while OPERATION is off, so the init must write it before it
     * turns the leader on.
     */
    @Test
    void singlePhaseInitEnablesTheChosenPWMBeforeTurningOperationOn() {
        ISL73849EvalEval eval = simEval();
        connect(eval, ISL73849EvalEval.eSystemType.phase1, 0);

        assertEquals(2L, regs(eval, "Leader").read_register_single("EN_PWM_PH"));
        assertEquals(2L, regs(eval, "Leader").read_register_single("OPERATION"));
    }

    /**
     * A two-phase Connect drops the follower; a four-phase Connect after it, with the follower
     * moved to 0x12, must bring it back there, for the simulator, the init and the register panel.
     */
    @Test
    void fourPhaseConnectAfterTwoPhaseRestoresTheFollower() {
        ISL73849EvalEval eval = simEval();
        connect(eval, ISL73849EvalEval.eSystemType.phase2, 0);
        connect(eval, ISL73849EvalEval.eSystemType.phase4, 1);

        assertArrayEquals(new String[]{"Leader - PMBus:Commands", "Follower - PMBus:Commands"}, eval.getRegisterControlIF().getRegisterControlProperties().getInterfaceType());
        assertEquals(0x12, eval.getRegisterControlIF().getIFDevice("Follower - PMBus:Commands").getCurrDeviceAddr());
        assertEquals(1L, regs(eval, "Follower").read_register_single("SET_FOLLWER"));
        assertEquals(2L, regs(eval, "Follower").read_register_single("OPERATION"));
    }

    /**
     * Connect again on the same eval, e.g. after a failed attempt: the follower interface of the
     * default two-phase system is gone after the first configuration.
     */
    @Test
    void secondConnectOfATwoPhaseSystemSucceeds() {
        ISL73849EvalEval eval = simEval();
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
        ISL73849EvalEval eval = simEval();
        ((ISL73849EvalEval.ISL73849Eval_GUI_Parameters) eval.getGUIParameters()).setInitEnable(0);

        assertEquals(Enums.eStatus.SUCCESS, eval.initBoard());
        assertTrue(eval.getBoard().isInited());
    }
}
