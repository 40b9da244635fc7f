package fenviRa.devices.ISL73141;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.board.IFBoard;
import fenviRa.board.VA41620BoardMCUComm;
import fenviRa.devices.CommonFeatures;
import fenviRa.devices.GUICommonStrings;

import java.util.Map;

/**
 * Board of an ISL73141 reference design. Init sets up the MCU link and, on hardware, shares the
 * board id with the VA41620 firmware and offers a newer local firmware. The ADC is reached only
 * through the capture commands, so the board-level I2C/SPI helpers report failure.
 */
public class ISL73141RefBoard implements IFBoard {
    VA41620BoardMCUComm mcuBoard = null;
    boolean isBoardInit = false;
    Board_Detection boardDetection = new Board_Detection();
    ISL73141RefEval myEval = null;

    @Override
    public VA41620BoardMCUComm getMCUComm() {
        return mcuBoard;
    }
    @Override
    public String[] getBoardVariants() {
        return boardDetection.getDetectedBoard().board_variants.getOptions();
    }
    @Override
    public String getBoardVariant() {
        return boardDetection.getDetectedBoard().board_variants.getSelection();
    }

    @Override
    public byte[] readBurstSPIRegisters(int addr, int len, int regWidthInBytes) {
        return null;
    }
    @Override
    public int readDeviceI2C(byte deviceAddr, int regAddr, int startBit, int len, int regWidthInBytes) {
        return CommonDefs.RETURN_VALUE.EXCEPTION;
    }
    @Override
    public int writeDeviceI2C(byte deviceAddr, int addr, int value, int startBit, int len, int regWidthInBytes) {
        return CommonDefs.RETURN_VALUE.EXCEPTION;
    }
    @Override
    public int readSPIRegister(int addr, int startBit, int len, int regWidthInBytes) {
        return CommonDefs.RETURN_VALUE.EXCEPTION;
    }
    @Override
    public int writeSPIRegister(int addr, int value, int startBit, int len, int regWidthInBytes) {
        return CommonDefs.RETURN_VALUE.EXCEPTION;
    }

    @Override
    public boolean isInited() {
        return isBoardInit;
    }
    @Override
    public boolean isSWProgrammed() {
        return true;
    }

    /**
     * Fails when the link cannot be set up or the board rejects its id. After a successful local
     * firmware update init also stops with FAILURE, so the board is connected again after its
     * reset.
     */
    @Override
    public Enums.eStatus initBoard() {
        isBoardInit = false;
        Map<String, ParameterMessage> paraMaps = myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings();
        int rv = mcuBoard.setWorkMode(myEval.getGUIParameters().getIsSimMode(), paraMaps);
        if (rv < CommonDefs.RETURN_VALUE.NORMAL) {
            Enums.eStatus re = Enums.eStatus.FAILURE;
            String ei = "UART failed to open in board init!\n";
            re.SetResult(ei);
            Util.errMsg(ei);
            return re;
        }
        // Simulation mode skips the board-info handshake and the firmware check.
        if (!myEval.getGUIParameters().getIsSimMode()) {
            VA41620_UART uart_if = (VA41620_UART) mcuBoard.getPCComms().get(Enums.ePCInterface.UART.toString());
            Enums.eStatus rl = uart_if.Command("ShareBoardInfo", myEval.getBoardID().ordinal(), null, null);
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

    @Override
    public Enums.eStatus closeBoard() {
        IMCUToPC uart_if = mcuBoard.getPCComms().get(Enums.ePCInterface.UART.toString());
        if (uart_if != null) {
            uart_if.Disconnect();
        }
        return Enums.eStatus.SUCCESS;
    }

    public ISL73141RefBoard(ISL73141RefEval eval) {
        myEval = eval;
        mcuBoard = new VA41620BoardMCUComm();
        mcuBoard.setDeviceEva(myEval);
    }
}
