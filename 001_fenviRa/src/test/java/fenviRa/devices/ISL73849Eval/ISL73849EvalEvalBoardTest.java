package fenviRa.devices.ISL73849Eval;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFRegisterControl;

import java.util.Random;

import org.junit.jupiter.api.Test;

/**
 * The default board init that Connect runs in simulation mode, for the system types the
 * device-select dialog offers.
 */
class ISL73849EvalEvalBoardTest {

    /** Connect as the dialog does: system type, follower address index, PWM choice and default init, then the board init. */
    private static void connect(ISL73849EvalEval eval, ISL73849EvalEval.eSystemType sysType, int followerIdx) {
        ((ISL73849EvalEval.ISL73849Eval_GUI_Parameters) eval.getGUIParameters()).setSysConfig(sysType, 5, followerIdx, ISL73849EvalEval.ePWMMode.PWM2, 0, 1);
        assertEquals(CommonDefs.RETURN_VALUE.NORMAL, eval.getGUIParameters().updateDeviceParameters(new ParameterMessage[0]));
        assertEquals(Enums.eStatus.SUCCESS, eval.initBoard());
    }

    private static ISL73849EvalEval simEval() {
        ISL73849EvalEval eval = new ISL73849EvalEval(new GlobalSettings(null));
        eval.setIsSimMode(true);
        // The simulator reads back what was written, without its random offset.
        eval.getDeviceEvalSim().getRegisterSim().rand = new Random() {
            @Override
            public int nextInt() {return 0;}
        };
        return eval;
    }

    /**
     * EN_PWM_PH may only be written while OPERATION is off, so the init must write it before it
     * turns the leader on.
     */
    @Test
    void singlePhaseInitEnablesTheChosenPWMBeforeTurningOperationOn() {
        ISL73849EvalEval eval = simEval();
        connect(eval, ISL73849EvalEval.eSystemType.phase1, 0);

        IFRegisterControl.IFDeviceDef.RegAccess leader = eval.getRegisterControlIF().getIFDevice("Leader - PMBus:Commands").getRegAccess();
        assertEquals(2L, leader.read_register_single("EN_PWM_PH"));
        assertEquals(2L, leader.read_register_single("OPERATION"));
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
        IFRegisterControl.IFDeviceDef.RegAccess follower = eval.getRegisterControlIF().getIFDevice("Follower - PMBus:Commands").getRegAccess();
        assertEquals(1L, follower.read_register_single("SET_FOLLWER"));
        assertEquals(2L, follower.read_register_single("OPERATION"));
    }
}
