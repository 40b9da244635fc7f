package fenviRa.devices.ISL7x108BMS;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PeldaLor.Common.Enums;

import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.devices.GlobalSettings;

import org.junit.jupiter.api.Test;

/**
 * Connect of the ISL71108 battery monitor board in simulation mode.
 */
class ISL7x108BMSEvalTest {

    /**
     * As Connect does: the select pane's parameters are taken, then the board init puts the
     * simulated UART link in place of the board's serial port.
     */
    @Test
    void connectInSimulationModeInitsTheBoardOnTheSimulatedLink() {
        ISL7x108BMSEval eval = new ISL7x108BMSEval(new GlobalSettings(null));
        eval.setIsSimMode(true);

        assertEquals(CommonDefs.RETURN_VALUE.NORMAL, eval.getGUIParameters().updateDeviceParameters(new ParameterMessage[0]));
        assertEquals(Enums.eStatus.SUCCESS, eval.initBoard());
        assertTrue(eval.getBoard().isInited());
    }

    /**
     * A register read over the board's SPI bridge whose transfer fails reports EXCEPTION, not a
     * register value of 0 that a read-modify-write would write back.
     */
    @Test
    void failedSPIRegisterReadIsReportedAsAnException() {
        ISL7x108BMSBoard board = new ISL7x108BMSBoard(new ISL7x108BMSEval(new GlobalSettings(null)));

        assertEquals(CommonDefs.RETURN_VALUE.EXCEPTION, board.readSPIRegister(0x10, 0, 16, 2));
    }
}
