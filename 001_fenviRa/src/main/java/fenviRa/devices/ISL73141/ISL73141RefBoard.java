package fenviRa.devices.ISL73141;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.board.VA41620Board;
import fenviRa.board.VA41620BoardMCUComm;
import fenviRa.devices.CommonFeatures;
import fenviRa.devices.GUICommonStrings;

import java.util.Map;

/**
 * Board of an ISL73141 reference design. Init sets up the MCU link and, on hardware, shares the
 * board id with the VA41620 firmware and offers a newer local firmware. The ADC is reached only
 * through the capture commands, so the board-level I2C/SPI helpers report failure.
 */
public class ISL73141RefBoard extends VA41620Board {
    /**
     * Fails when the link cannot be set up or the board rejects its id. After a successful local
     * firmware update init also stops with FAILURE, so the board is connected again after its
     * reset.
     */
    @Override
    public Enums.eStatus initBoard() {
        isBoardInit = false;
        Map<String, ParameterMessage> paraMaps = myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings();
        if (mcuBoard.setWorkMode(myEval.getGUIParameters().getIsSimMode(), paraMaps) < CommonDefs.RETURN_VALUE.NORMAL) {
            return failed("UART failed to open in board init!\n");
        }
        // Simulation mode skips the board-info handshake and the firmware check.
        if (!myEval.getGUIParameters().getIsSimMode()) {
            VA41620_UART uart_if = (VA41620_UART) mcuBoard.getPCComms().get(Enums.ePCInterface.UART.toString());
            Enums.eStatus rl = uart_if.Command("ShareBoardInfo", ((ISL73141RefEval) myEval).getBoardID().ordinal(), null, null);
            if (rl != Enums.eStatus.SUCCESS) {
                return rl;
            }
            CommonFeatures.FWUpdate fwUpdate = (CommonFeatures.FWUpdate) myEval.getFeatureControlIF().getFeatureMap().get(GUICommonStrings.Vorago_FW_Update);
            if (fwUpdate != null && fwUpdate.updateLocalFW() == Enums.eStatus.SUCCESS) {
                return Enums.eStatus.FAILURE;
            }
        }
        isBoardInit = true;
        return Enums.eStatus.SUCCESS;
    }

    public ISL73141RefBoard(ISL73141RefEval eval) {
        super(eval, new VA41620BoardMCUComm());
    }
}
