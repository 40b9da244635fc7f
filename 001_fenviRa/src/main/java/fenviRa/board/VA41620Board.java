package fenviRa.board;

import PeldaLor.Common.Enums;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.VA41620BoardEval;

/**
 * Base of a Vorago VA41620 board whose device is reached through the eval's own controls and
 * commands: it holds the board's VA41620 link, made with the board, and the legacy board-level
 * I2C/SPI helpers report failure. Each board's initBoard opens the link and sets the board up.
 */
public abstract class VA41620Board implements IFBoard {
    protected VA41620BoardMCUComm mcuBoard = null;
    protected boolean isBoardInit = false;
    Board_Detection boardDetection = new Board_Detection();
    protected VA41620BoardEval myEval = null;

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
     * Ends a failed board init: the board is not inited, and FAILURE carries the reason, which is
     * also shown.
     */
    protected Enums.eStatus failed(String ei) {
        isBoardInit = false;
        Enums.eStatus re = Enums.eStatus.FAILURE;
        re.SetResult(ei);
        Util.errMsg(ei);
        return re;
    }

    /**
     * Closes every link the MCU comm holds.
     */
    @Override
    public Enums.eStatus closeBoard() {
        for (IMCUToPC link : mcuBoard.getPCComms().values()) {
            link.Disconnect();
        }
        isBoardInit = false;
        return Enums.eStatus.SUCCESS;
    }

    /**
     * The MCU link is made with the board, so getMCUComm is non-null from the start.
     */
    protected VA41620Board(VA41620BoardEval eval, VA41620BoardMCUComm mcu) {
        myEval = eval;
        mcuBoard = mcu;
        mcuBoard.setDeviceEva(myEval);
    }
}
