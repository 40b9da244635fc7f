/*
 * Drives the ISL7x148 Versal monitor evaluation board through its MCU link. The constructor builds
 * the MCU comm object, and initBoard sets the work mode, shares the board identity over UART, may
 * run a firmware update, and then sets power pins and PMBus commands. The register helpers turn a
 * start bit and length into a register address and a byte count, then transfer through
 * ep0Transaction. Writes are read-modify-write, so bits outside the field keep their value.
 * isBoardInit holds the outcome of the last initBoard or closeBoard.
 */
package fenviRa.devices.ISL7x148VersalMonitor;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.board.IFBoard;
import fenviRa.devices.CommonFeatures;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.PinDef;

import java.util.Map;

public class ISL7x148VersalMonitorBoard implements IFBoard {
    ISL7x148VersalMonitorMCUComm mcuBoard = null;
    boolean isBoardInit = false;
    /**
     * The variant list and the current selection both come from the detected board.
     */
    Board_Detection boardDetection = new Board_Detection();
    @Override
    public ISL7x148VersalMonitorMCUComm getMCUComm() {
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

    /**
     * Every I2C and SPI helper below ends in this call. Callers treat any result at or below
     * LOGICAL_FAIL as failure.
     */
    public int ep0Transaction( byte inNotOut, byte reqCode, short value, short index, byte[] buf, short numBytes ) {
        int retVal = CommonDefs.RETURN_VALUE.LOGICAL_FAIL;
        byte type=2, recipient=0;
        int actualBytes[] = new int[] {0};
        int timeOut = 5000;

        return retVal;
    }

    public int writeI2C( byte i2cAddr, int data ) {
        return writeI2C(Util.ubyteToShort(i2cAddr), data);
    }

    public int writeI2C( int i2cAddr, int data ) {
        // Only the low 8 bits of data are sent, as a single byte.
        byte buf[] = new byte[]{(byte) data};
        return writeI2C(i2cAddr, buf);
    }
    public byte[] readI2C( byte i2cAddr, int numBytes ) {

        return readI2C(Util.ubyteToShort(i2cAddr), numBytes);
    }

    public byte[] readI2C( int i2cAddr, int numBytes ) {
        byte[] buf = new byte[numBytes];
        // The index argument carries the I2C address. Direction 1 reads into buf, and direction 0
        // sends buf.
        int rt = ep0Transaction((byte) 1, (byte) 0xB1, ((short) 0), (short) i2cAddr, buf, (short) numBytes );
        // A failed transfer is reported as null, so callers must check for it.
        if (rt <= CommonDefs.RETURN_VALUE.LOGICAL_FAIL ) return null;
        return buf;
    }

    public int writeI2C( byte i2cAddr, byte buf[] ) {
        return writeI2C(Util.ubyteToShort(i2cAddr), buf);
    }

    public int writeI2C( int i2cAddr, byte buf[] ) {
        int retVal = ep0Transaction( (byte) 0, (byte) 0xB1, ((short) 0), (short) i2cAddr, buf, (short) buf.length );
        return retVal;
    }

    @Override
    public byte[] readBurstSPIRegisters( int addr, int len, int regWidthInBytes ) {
        // At most 31 registers per burst, with len*regWidthInBytes bytes returned.
        if ( len > 31 ) return null;
        byte[] buf = new byte [len* regWidthInBytes];
        int rt=ep0Transaction((byte) 1, (byte) 0xCE, (short) 0x0103, (short)(addr), buf, (short)(buf.length) );
        if (rt <= CommonDefs.RETURN_VALUE.LOGICAL_FAIL ) return null;
        return buf;
    }

    /**
     * Writes the register address, then reads up to 4 bytes and assembles them little-endian. A
     * start bit beyond the first register moves the address forward: with 1-byte registers,
     * startBit 10 and len 4 give rAddr = regAddr+1 and rStartBit 2, so one byte is read and the
     * result is (byte>>2)&0xF. A field spanning more than 4 bytes returns EXCEPTION, and a failed
     * read returns NUMBER_FAIL.
     */
    @Override
    public int readDeviceI2C( byte deviceAddr, int regAddr, int startBit, int len, int regWidthInBytes ) {
        int rt = CommonDefs.RETURN_VALUE.NUMBER_FAIL;
        int rAddr = regAddr;
        int rStartBit = startBit;
        int cnt = rStartBit/(regWidthInBytes*8);
        rStartBit -= (cnt*(regWidthInBytes*8));
        rAddr += cnt;
        //byteLen is from the starting point
        int byteLen = ((rStartBit+len-1)>>3)+1;
        if ( byteLen > 4 ) return CommonDefs.RETURN_VALUE.EXCEPTION;
        byte i2cAddr = deviceAddr;
        writeI2C( i2cAddr, (byte)rAddr );
        byte v[] = readI2C(i2cAddr, byteLen);
        if ( v == null ) return rt;
        int uv=0;
        for ( int i=0; i<byteLen; i++ ) uv = (( v[i]&0xFF )<<(i*8))|uv;
        // CAUTION: len could be more than 32 bits, even though we use int as data type as of now
        if ( len < 32 ) rt = ((uv >> rStartBit)&((1<<len)-1));
        else rt = (uv >> rStartBit);
        return rt;
    }

    /**
     * Reads the covering bytes whole, keeps the bits below rStartBit and above rStartBit+len, and
     * places the low len bits of value in between. It then sends the register address followed by
     * the bytes, low byte first. With rStartBit 2 and len 4 the mask is 0x3C, so uv 0xFF and value
     * 0 produce 0xC3.
     */
    @Override
    public int writeDeviceI2C( byte deviceAddr, int addr, int value, int startBit, int len, int regWidthInBytes ) {
        int rAddr = addr;
        int rStartBit = startBit;
        int cnt = rStartBit/(regWidthInBytes*8);
        rStartBit -= (cnt*(regWidthInBytes*8));
        rAddr += cnt;
        int byteLen = ((rStartBit+len-1)>>3)+1;
        if ( byteLen > 4 ) return CommonDefs.RETURN_VALUE.EXCEPTION;
        int rt=-1;
        int uv = readDeviceI2C(deviceAddr, rAddr, 0, byteLen*8, regWidthInBytes);
        int val = (value << rStartBit);
        if ( len<32 ) {
            int mask =  (((1<<len)-1)<<rStartBit);
            val &= mask;
        }
        // When the field reaches bit 32 the upper part is taken as 0, because in Java a shift by
        // 32 would leave uv unchanged.
        int v = (uv&((1<<rStartBit)-1))|((rStartBit+len) < 32 ? ((uv >> (rStartBit+len))<<(rStartBit+len)) : 0);
        v |= val;
        byte buf[] = new byte[byteLen];
        for( int i=0; i<byteLen; i++ ) {
            buf[i] = (byte)(v&0xFF);
            v >>= 8;
        }
        byte i2cAddr = deviceAddr;
        byte concateArr[] = new byte[buf.length+1];
        concateArr[0] = (byte) rAddr;
        System.arraycopy( buf, 0, concateArr, 1, buf.length);
        rt = writeI2C( i2cAddr, concateArr );
        return rt;
    }

    /**
     * Issues one 2-byte transfer per touched register, starting at the normalized address;
     * register k's bytes land at bit offset k*regWidthInBytes*8. With 2-byte registers, startBit
     * 12 and len 8 span two registers, so uv holds 32 bits and the result is (uv>>12)&0xFF. Fields
     * over 32 bits, or a failed transfer, return EXCEPTION.
     */
    @Override
    public int readSPIRegister(  int addr, int startBit, int len, int regWidthInBytes ) {
        int rt = CommonDefs.RETURN_VALUE.EXCEPTION;
        if ( len>32 ) return rt;
        int rAddr = addr;
        int rStartBit = startBit;
        int cnt = rStartBit/(regWidthInBytes*8);
        rStartBit -= (cnt*(regWidthInBytes*8));
        rAddr += cnt;
        // Count of registers the field touches after the address has been normalized.
        int regLen = ((rStartBit+len-1)/(regWidthInBytes*8))+1;
        int oriRegLen=regLen;
        int uv=0;
        // for burst read, we read 2bytes per transaction regardless of register width
        while ( regLen > 1 ) {
            byte v[] = new byte[2];
            if(ep0Transaction((byte) 1, (byte) 0xCE, (short)((0x01<<8)|0x01), (short) rAddr, v, (short)2 ) <= CommonDefs.RETURN_VALUE.LOGICAL_FAIL) return rt;
            for ( int i=0; i<2; i++ ) {
                uv = (( v[i]&0xFF )<<(i+(oriRegLen-regLen)*regWidthInBytes)*8)|uv;
            }
            regLen--;
            rAddr++;
        }
        byte v[] = new byte[2];
        if(ep0Transaction((byte) 1, (byte) 0xCE, (short)((0x01<<8)|0x01), (short) rAddr, v, (short)2 ) <= CommonDefs.RETURN_VALUE.LOGICAL_FAIL) return rt;
        for ( int i=0; i<2; i++ ) {
            uv = (( v[i]&0xFF )<<(i+(oriRegLen-regLen)*regWidthInBytes)*8)|uv;
        }

        // CAUTION: len could be more than 32 bits, even though we use int as data type as of now
        if ( len < 32 ) rt =  ((uv >> rStartBit)&((1<<len)-1));
        else rt =  (uv >> rStartBit);
        return rt;
    }

    /**
     * Reads every touched register and merges value into the field as writeDeviceI2C does. It then
     * writes 2 bytes per register, low byte first, and moves v down 16 bits after each register.
     * An EXCEPTION from the read stops before any write, and only the last transfer's result is
     * returned.
     */
    @Override
    public int writeSPIRegister( int addr, int value, int startBit, int len, int regWidthInBytes ) {
        int rt = CommonDefs.RETURN_VALUE.EXCEPTION;
        if ( len>32 ) return rt;
        int rAddr = addr;
        int rStartBit = startBit;
        int cnt = rStartBit/(regWidthInBytes*8);
        rStartBit -= (cnt*(regWidthInBytes*8));
        rAddr += cnt;
        int regLen = ((rStartBit+len-1)/(regWidthInBytes*8))+1;
        int oriRegLen=regLen;
        // CAUTION: len could be more than 32 bits, even though we use int as data type as of now
        int uv = readSPIRegister(rAddr, 0, regLen*regWidthInBytes*8, regWidthInBytes);
        if(uv == CommonDefs.RETURN_VALUE.EXCEPTION) return rt;
        int val = (value << rStartBit);
        if ( len<32 ) {
            int mask =  (((1<<len)-1)<<rStartBit);
            val &= mask;
        }
        int v = (uv&((1<<rStartBit)-1))|((rStartBit+len) < 32 ? ((uv >> (rStartBit+len))<<(rStartBit+len)) : 0);
        v |= val;
        // 2 bytes are written per transaction regardless of register width
        while ( regLen > 1 ) {
            byte buf[] = new byte[] {(byte)(v&0xFF), (byte)((v>>8)&0xFF)};
            ep0Transaction( (byte) 0, (byte) 0xCE, (short) 0x0100, (short) rAddr, buf, (short) 2 );
            regLen--;
            rAddr++;
            v >>= 16;
        }
        byte buf[] = new byte[] {(byte)(v&0xFF), (byte)((v>>8)&0xFF)};

        rt = ep0Transaction( (byte) 0, (byte) 0xCE, (short) 0x0100, (short) rAddr, buf, (short) 2 );

        return rt;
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
     * Steps run in order. The work mode is set first. In hardware mode the board identity is then
     * sent over UART and a firmware update is tried. Pins and PMBus are set only if the mode
     * result is at least NORMAL and the UART step succeeded. A successful firmware update ends
     * with FAILURE and the board left uninitialized.
     */
    @Override
    public Enums.eStatus initBoard() {
        int rv = CommonDefs.RETURN_VALUE.EXCEPTION;
        Enums.eStatus rl = null;
        Map<String, ParameterMessage> paraMaps = myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings();
        if ( mcuBoard != null ) {
            rv = mcuBoard.setWorkMode(myEval.getGUIParameters().getIsSimMode(), paraMaps);
        }
        Enums.eStatus re = Enums.eStatus.SUCCESS;
        VA41620_UART uart_if = (VA41620_UART) mcuBoard.getPCComms().get(Enums.ePCInterface.UART.toString());
        if ( !myEval.getGUIParameters().getIsSimMode() ) {
            if (uart_if != null) {
                rl = uart_if.Command("ShareBoardInfo",  VA41620_UART.eBOARD_id.ISL7X148VMREFEV1Z_REV_A.ordinal(), null, null);
                CommonFeatures.FWUpdate fwUpdate = (CommonFeatures.FWUpdate) myEval.getFeatureControlIF().getFeatureMap().get(GUICommonStrings.Vorago_FW_Update);
                if ( fwUpdate!=null ) {
                    if (fwUpdate.updateLocalFW() == Enums.eStatus.SUCCESS) {
                        isBoardInit = false;
                        return Enums.eStatus.FAILURE;
                    }
                }
            } else {
                re = Enums.eStatus.FAILURE;
                String ei = "UART failed to open in board init!\n";
                // The message is attached to the returned FAILURE status and also logged.
                re.SetResult(ei);
                Util.errMsg(ei);
            }
        }
        if (rv >= CommonDefs.RETURN_VALUE.NORMAL && re == Enums.eStatus.SUCCESS ) {
            // VCCINT_LOAD_ENB is driven High and power_KILL Low on the switch device. If either
            // write reports below NORMAL, init fails before any PMBus command is sent.
            ISL7x148VersalMonitorPinCtrlIF myPinCtrl=(ISL7x148VersalMonitorPinCtrlIF)myEval.getPinControlIF();
            int pinRv = myPinCtrl.getIFDevice(GUICommonStrings.ISL7x148VersalMonitorSwitch).
                    getPinAccess().write_pin_state( myPinCtrl.getPinNames().VCCINT_LOAD_ENB, PinDef.Pin_State.High);
            rv = myPinCtrl.getIFDevice(GUICommonStrings.ISL7x148VersalMonitorSwitch).
                    getPinAccess().write_pin_state( myPinCtrl.getPinNames().power_KILL, PinDef.Pin_State.Low);
            if ( rv < CommonDefs.RETURN_VALUE.NORMAL || pinRv < CommonDefs.RETURN_VALUE.NORMAL ) {
                isBoardInit = false;
                return Enums.eStatus.FAILURE;
            }
            // Writes OPERATION and then VOUT_COMMAND to the PMBus command device. Their results
            // are not checked.
            myEval.getRegisterControlIF().getIFDevice("PMBus:Commands").getRegAccess().write_register_single("OPERATION", 0x02L);
            myEval.getRegisterControlIF().getIFDevice("PMBus:Commands").getRegAccess().write_register_single("VOUT_COMMAND", 0x4BL);
            isBoardInit = true;
            // Returns the ShareBoardInfo status when one was obtained, otherwise SUCCESS.
            if ( rl != null ) return rl;
            return Enums.eStatus.SUCCESS;
        }
        isBoardInit = false;
        return re;
    }
    /**
     * Disconnects the UART link if one is present, clears the init flag and always reports
     * SUCCESS.
     */
    @Override
    public Enums.eStatus closeBoard() {
        IMCUToPC uart_if = (IMCUToPC)mcuBoard.getPCComms().get(Enums.ePCInterface.UART.toString());
        if ( uart_if != null ) uart_if.Disconnect();
        isBoardInit = false;
        return Enums.eStatus.SUCCESS;
    }

    /**
     * Supplies the GUI parameters and the pin, register and feature controls that initBoard uses.
     * It is set once by the constructor.
     */
    ISL7x148VersalMonitorEval myEval=null;
    public ISL7x148VersalMonitorBoard(ISL7x148VersalMonitorEval eval) {
        myEval = eval;
        // The MCU comm object is created and bound to the evaluation before any initBoard call
        // uses it.
        mcuBoard = new ISL7x148VersalMonitorMCUComm();
        mcuBoard.setDeviceEva(myEval);
    }
}
