/*
 * Gives the program register access to a device on the HID dongle's I2C bus. Each read or write
 * fetches the link stored under the USB_HID key of the MCU comm. It passes the device address,
 * register, bit offset and width along with a buffer of whole bytes. initBoard must run first: it
 * has the MCU comm open the real or simulated link and records success in isBoardInit, which
 * closeBoard clears after disconnecting. Variant queries read a Board_Detection made with the
 * board.
 */
package fenviRa.board;

import PeldaLor.Common.Enums;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.CommonDefs;
import fenviRa.SoftSim.MCUCommSim.DeviceEvalSim;
import fenviRa.Util;
import fenviRa.devices.DeviceEval;

/**
 * Board of a device on the I2C bus of the HID dongle. The dongle has no SPI, so the SPI helpers
 * report EXCEPTION (null for the burst read).
 */
public class HIDDongleBoard implements IFBoard {
    HIDDongleBoardMCUComm mcuBoard = null;
    boolean isBoardInit = false;
    Board_Detection boardDetection = new Board_Detection();

    @Override
    public HIDDongleBoardMCUComm getMCUComm(){ return mcuBoard; }

    @Override
    public String[] getBoardVariants(){
        return boardDetection.getDetectedBoard().board_variants.getOptions();
    }

    @Override
    public String getBoardVariant(){
        return boardDetection.getDetectedBoard().board_variants.getSelection();
    }

    @Override
    public byte[] readBurstSPIRegisters(int addr, int len, int regWidthInBytes){ return null; }

    @Override
    public int readDeviceI2C(byte deviceAddr, int regAddr, int startBit, int len, int regWidthInBytes){
        // Widths over 32 bits are refused because the result comes back as an int.
        if(len > 32) return CommonDefs.RETURN_VALUE.EXCEPTION;
        // The buffer holds len bits rounded up to whole bytes; for example, len 12 gives (12 + 7)
        // / 8 = 2 bytes.
        byte[] buf = new byte[(len + 7) / 8];
        // The link is looked up on every call, so a link that setWorkMode replaced is the one
        // used.
        Enums.eStatus es = ((IMCUToPC)mcuBoard.getPCComms().get(Enums.ePCInterface.USB_HID.toString())).Read(Enums.eDeviceInterface.I2C.toString(), null,
                Util.ubyteToShort(deviceAddr), regAddr, startBit, len, regWidthInBytes, buf);
        if(es != Enums.eStatus.SUCCESS) return CommonDefs.RETURN_VALUE.EXCEPTION;
        // The len bits read into the buffer are turned into a long, then narrowed to int.
        return Util.ByteArrayToLong(buf, 0, len).intValue();
    }

    @Override
    public int writeDeviceI2C(byte deviceAddr, int addr, int value, int startBit, int len, int regWidthInBytes){
        if(len > 32) return CommonDefs.RETURN_VALUE.EXCEPTION;
        byte[] buf = new byte[(len + 7) / 8];
        // value is packed into the buffer over len bits before the write.
        Util.LongToByteArray(value, buf, 0, len);
        Enums.eStatus es = ((IMCUToPC)mcuBoard.getPCComms().get(Enums.ePCInterface.USB_HID.toString())).Write(Enums.eDeviceInterface.I2C.toString(), null,
                Util.ubyteToShort(deviceAddr), addr, startBit, len, regWidthInBytes, buf);
        return (es == Enums.eStatus.SUCCESS) ? CommonDefs.RETURN_VALUE.NORMAL : CommonDefs.RETURN_VALUE.EXCEPTION;
    }

    @Override
    public int readSPIRegister(int addr, int startBit, int len, int regWidthInBytes){ return CommonDefs.RETURN_VALUE.EXCEPTION; }

    @Override
    public int writeSPIRegister(int addr, int value, int startBit, int len, int regWidthInBytes){ return CommonDefs.RETURN_VALUE.EXCEPTION; }

    @Override
    public boolean isInited(){ return isBoardInit; }

    @Override
    public boolean isSWProgrammed(){ return true; }

    /**
     * Opens the dongle link, or the simulated one in simulation mode. There is nothing else to set
     * up on this board.
     */
    @Override
    public Enums.eStatus initBoard(){
        // The simulation flag and the extra settings both come from the eval's GUI parameters; any
        // return of NORMAL or above counts as an open link.
        int rv = mcuBoard.setWorkMode(myEval.getGUIParameters().getIsSimMode(), myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings());
        isBoardInit = (rv >= CommonDefs.RETURN_VALUE.NORMAL);
        if(!isBoardInit){
            Enums.eStatus es = Enums.eStatus.FAILURE;
            es.SetResult("HID dongle failed to open in board init!\n");
            return es;
        }
        return Enums.eStatus.SUCCESS;
    }

    @Override
    public Enums.eStatus closeBoard(){
        ((IMCUToPC)mcuBoard.getPCComms().get(Enums.ePCInterface.USB_HID.toString())).Disconnect();
        // After closing, isInited reports false until initBoard runs again.
        isBoardInit = false;
        return Enums.eStatus.SUCCESS;
    }

    DeviceEval myEval = null;
    /**
     * mcu is the board's MCU comm, the type the eval's controls cast to; evalSim is what it serves
     * in simulation mode.
     */
    public HIDDongleBoard(DeviceEval eval, HIDDongleBoardMCUComm mcu, DeviceEvalSim evalSim){
        myEval = eval;
        mcuBoard = mcu;
        // Binding the simulator here gives setWorkMode(true) a simulator to serve; without one,
        // simulation-mode init returns EXCEPTION.
        mcuBoard.setDeviceEvalSim(evalSim);
    }
}
