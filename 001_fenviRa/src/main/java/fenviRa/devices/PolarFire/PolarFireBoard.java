/*
 * Adapts a PolarFire evaluation setup to the IFBoard interface, with every bus access going
 * through the single routine ep0Transaction. Bit-field helpers for I2C and SPI turn a start bit
 * into a register offset plus an in-register bit and read the bytes that cover the field. The
 * write helpers read those bytes first and merge the new field with the bits around it before
 * writing back. initBoard sets the MCU work mode, and on real hardware it configures two board
 * profiles over UART, then drives a power pin low; isBoardInit records the outcome. The
 * constructor must run first because it creates the MCU comm object that initBoard and closeBoard
 * use.
 */
package fenviRa.devices.PolarFire;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.CFF.CommonDef;
import PeldaLor.MCUComm.CFF.Pccomm.PccommUART;
import PeldaLor.MCUComm.CFF.Profile.BoardProfiles;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.board.IFBoard;
import fenviRa.devices.CommonFeatures;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.PinDef;

import java.util.Map;

public class PolarFireBoard implements IFBoard {
	
	PolarFireMCUComm mcuBoard=null;
	/**
	 * Set true only after initBoard's power pin write succeeds; every failure path and closeBoard
	 * set it back to false.
	 */
	boolean	isBoardInit = false;
	Board_Detection boardDetection = new Board_Detection();

	public PolarFireMCUComm getMCUComm(){
		return mcuBoard;
	}
	public String[] getBoardVariants() {return boardDetection.getDetectedBoard().board_variants.getOptions();}
	public String getBoardVariant() {return boardDetection.getDetectedBoard().board_variants.getSelection();}
	
	// No control transfer is performed on this board; the call always reports a logical failure.
	public int ep0Transaction(byte inNotOut,byte reqCode,short value,short index,byte[] buf, short numBytes) {
		int retVal = CommonDefs.RETURN_VALUE.LOGICAL_FAIL;
		byte type = 2;
		byte recipient = 0;
		int[] actualBytes = {0};
		int timeOut = 5000;
		return retVal;
	}
	
	public int writeI2C(byte i2cAddr, int data) {
		return writeI2C(Util.ubyteToShort(i2cAddr), data);
	}
	
	public int writeI2C(int i2cAddr, int data) {
		byte[] buf = {(byte)data};
		return writeI2C(i2cAddr, buf);
	}
	
	public byte[] readI2C(byte i2cAddr, int numBytes) {
		return readI2C(Util.ubyteToShort(i2cAddr), numBytes);
	}
	
	/**
	 * Reads into a fresh buffer and returns null when the transfer status is LOGICAL_FAIL or
	 * lower, so callers test for null rather than an error code.
	 */
	public byte[] readI2C(int i2cAddr, int numBytes) {
		byte[] buf = new byte[numBytes];
		int rt = ep0Transaction((byte)1, (byte)-79, (short)0, (short)i2cAddr, buf, (short)numBytes);
		if(rt<=CommonDefs.RETURN_VALUE.LOGICAL_FAIL) return null;
		return buf;
	}
	
	public int writeI2C(byte i2cAddr, byte[] buf) {
		return writeI2C(Util.ubyteToShort(i2cAddr), buf);
	}
	
	public int writeI2C(int i2cAddr, byte[] buf) {
		int retVal = ep0Transaction((byte)0, (byte)-79, (short)0, (short)i2cAddr, buf, (short)buf.length);
		return retVal;
	}
	
	public byte[] readBurstSPIRegisters(int addr, int len, int regWidthInBytes) {
		// At most 31 registers per burst; the buffer holds len times regWidthInBytes bytes, e.g. 4
		// registers of 2 bytes give 8 bytes.
		if(len>31) return null;
		byte[] buf = new byte[len*regWidthInBytes];
		int rt = ep0Transaction((byte)1, (byte)-50, (short)259, (short)addr, buf, (short)buf.length);
		if(rt<=CommonDefs.RETURN_VALUE.LOGICAL_FAIL) return null;
		return buf;
	}
	
	public int readDeviceI2C(byte deviceAddr, int regAddr, int startBit, int len, int regWidthInBytes) { //Byte-base
		int rt = CommonDefs.RETURN_VALUE.NUMBER_FAIL;
		int rAddr = regAddr;
		int rStartBit = startBit;
		// Splits the start bit into a register offset and a bit inside that register: startBit 10
		// with 1-byte registers gives cnt 1, rStartBit 2, and the read starts at regAddr+1.
		int cnt = rStartBit/(regWidthInBytes*8);
		rStartBit = rStartBit - cnt*(regWidthInBytes*8);
		rAddr = rAddr + cnt;
		// Bytes needed to cover the field: rStartBit 2 and len 4 give (5>>3)+1 = 1, while
		// rStartBit 6 and len 4 give 2. More than 4 bytes cannot fit in an int.
		int byteLen = ((rStartBit+len-1)>>3)+1;
		if(byteLen>4) return CommonDefs.RETURN_VALUE.EXCEPTION;
		byte i2cAddr = deviceAddr;
		// The register address is written first and the data is read afterwards, so these two
		// calls must stay in this order.
		writeI2C(i2cAddr, (byte)rAddr);
		byte[] v = readI2C(i2cAddr, byteLen);
		if(v == null) return CommonDefs.RETURN_VALUE.EXCEPTION;
		int uv = 0;
		for(int i=0; i<byteLen; i++) {
			uv = (((int)v[i])&0xff)<<(i*8)|uv;
		}
		// The mask is built only below 32 bits because Java shifts an int by len mod 32, so 1<<32
		// would be 1 and the mask would be 0.
		if(len<32) rt = (uv>>rStartBit) & ((1<<len)-1);
		else rt = (uv>>rStartBit);
		return rt;
	}
	
	public int writeDeviceI2C(byte deviceAddr, int addr, int value, int startBit, int len, int regWidthInBytes) { //Byte-base
		int rAddr = addr;
		int rStartBit = startBit;
		int cnt = rStartBit/(regWidthInBytes*8);
		rStartBit = rStartBit - cnt*(regWidthInBytes*8);
		rAddr = rAddr + cnt;
		int byteLen = ((rStartBit+len-1)>>3)+1;
		if(byteLen>4) return CommonDefs.RETURN_VALUE.EXCEPTION; // times of 8-bit should not exceed 32-bit
		int rt = -1;  
		// Read-modify-write: the whole byteLen span is read from bit 0 so that bits outside the
		// field are written back unchanged.
		int uv = readDeviceI2C(deviceAddr, rAddr, 0, byteLen*8, regWidthInBytes);
		int val = value<<rStartBit;
		if(len<32) {
			int mask = (((1<<len)-1)<<rStartBit);
			val = val & mask;
		}
		// Keeps the old bits below rStartBit and above rStartBit+len, then ORs in the masked
		// field; e.g. old 0xAB, rStartBit 2, len 4, value 5 gives 0x83 | 0x14 = 0x97.
		int v = (uv&((1<<rStartBit)-1))|((rStartBit+len<32) ? ((uv>>(rStartBit+len))<<(rStartBit+len)) : 0); // Combines the higher and lower bits 
		v = v | val;
		byte buf[] = new byte[byteLen];
		for(int i=0; i<byteLen; i++) {
			buf[i] = (byte)(v&0xff);
			v >>= 8;
		}
		byte i2cAddr = deviceAddr;
		// The payload is the register address byte followed by the data bytes, least significant
		// first, sent in one write.
		byte[] concateArr = new byte[buf.length+1];
		concateArr[0] = (byte)rAddr;
		System.arraycopy(buf, 0, concateArr, 1, buf.length);
		rt = writeI2C(i2cAddr, concateArr);
		return rt;
	}
	
	public int readSPIRegister(int addr, int startBit, int len, int regWidthInBytes) {
		int rt = CommonDefs.RETURN_VALUE.EXCEPTION;
		if(len>32) return rt; // register length should not exceed 32 bits in this method
		int rAddr = addr;
		int rStartBit = startBit;
		int cnt = rStartBit/(regWidthInBytes*8);
		rStartBit = rStartBit - cnt*(regWidthInBytes*8);
		rAddr = rAddr + cnt;
		// Counts the registers the field spans, each read as a 2-byte transfer: 2-byte registers
		// with startBit 12 and len 8 give regLen 2, reading addr and then addr+1.
		int regLen = (rStartBit+len-1)/(regWidthInBytes*8)+1;
		int oriRegLen = regLen;
		int uv = 0;
		while(regLen>1) {
			byte[] v = new byte[2];
			if(ep0Transaction((byte)1, (byte)-50, (short)257, (short)rAddr, v, (short)2) <= CommonDefs.RETURN_VALUE.LOGICAL_FAIL) return rt;
			for(int i=0; i<2; i++)
				uv = (((int)v[i])&0xff)<<((i+(oriRegLen-regLen)*regWidthInBytes)*8)|uv;
			regLen--;
			rAddr++;
		}
		byte[] v = new byte[2];
		if(ep0Transaction((byte)1, (byte)-50, (short)257, (short)rAddr, v, (short)2) <= CommonDefs.RETURN_VALUE.LOGICAL_FAIL) return rt;
		for(int i=0; i<2; i++)
			uv = (((int)v[i])&0xff)<<((i+(oriRegLen-regLen)*regWidthInBytes)*8)|uv;
		if(len<32) rt = (uv>>rStartBit) & ((1<<len)-1);
		else rt = (uv>>rStartBit);
		return rt;
	}
	
	public int writeSPIRegister(int addr, int value, int startBit, int len, int regWidthInBytes) {
		//basically same as writeI2C with SPI 16-bit data length limitation
		int rt = CommonDefs.RETURN_VALUE.EXCEPTION;
		if(len>32) return rt; // register length should not exceed 32 bits in this method
		int rAddr = addr;
		int rStartBit = startBit;
		int cnt = rStartBit/(regWidthInBytes*8);
		rStartBit = rStartBit - cnt*(regWidthInBytes*8);
		rAddr = rAddr + cnt;
		int regLen = (rStartBit+len-1)/(regWidthInBytes*8)+1;
		int oriRegLen = regLen;
		// Reads all covering registers from bit 0; an EXCEPTION result stops the method before
		// anything is written.
		int uv = readSPIRegister(rAddr, 0, regLen*regWidthInBytes*8, regWidthInBytes);
		if(uv == CommonDefs.RETURN_VALUE.EXCEPTION) return rt;
		int val = value<<rStartBit;
		if(len<32) {
			int mask = (((1<<len)-1)<<rStartBit);
			val = val & mask;
		}
		int v = (uv&((1<<rStartBit)-1))|((rStartBit+len<32) ? ((uv>>(rStartBit+len))<<(rStartBit+len)) : 0); // Combines the higher and lower bits 
		v = v | val;
		// Writes 16 bits per register, lowest register first, shifting v down 16 bits each time;
		// only the final write's status is returned.
		while(regLen>1) {
			byte buf[] = {(byte)(v&0xff),(byte)((v>>8)&0xff)};
			ep0Transaction((byte)0, (byte)-50, (short)256, (short)rAddr, buf, (short)2);
			regLen--;
			rAddr++;
			v = v>>16;
		}
		byte buf[] = {(byte)(v&0xff),(byte)((v>>8)&0xff)};
		rt = ep0Transaction((byte)0, (byte)-50, (short)256, (short)rAddr, buf, (short)2);
		
		return rt;
	}

	public 	boolean isInited() {
		return isBoardInit;
	}
	
	public boolean isSWProgrammed() {
		return true;
	}
	
//   Polarfire profile.
	BoardProfiles.Polarfire ploarfire_profile = null;
	
	BoardProfiles.ISL71148VMREFEV2Z isl71148_profile = null;
	
	public BoardProfiles.Polarfire getPolarfireProfile() {return ploarfire_profile;}
	
	public BoardProfiles.ISL71148VMREFEV2Z getADCBoardProfile() {return isl71148_profile;}
	
	@Override
	public Enums.eStatus initBoard() {
		// rv stays EXCEPTION unless setWorkMode runs, and the power pin step only runs when rv is
		// NORMAL or higher.
		int rv = CommonDefs.RETURN_VALUE.EXCEPTION;
		Map<String,ParameterMessage> paraMaps = myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings();
		if(mcuBoard!=null) 
			rv = mcuBoard.setWorkMode( myEval.getGUIParameters().getIsSimMode(), paraMaps ); 
        
		Enums.eStatus re = Enums.eStatus.SUCCESS;
		Enums.eStatus rl = null;  //"Local" status.

		if( myEval.getGUIParameters().getIsSimMode() == false ){			
			PccommUART uart_if = (PccommUART)mcuBoard.getPCComms().get(Enums.ePCInterface.UART.toString());
			if( uart_if != null )
			{
				//Firmware update.
				CommonFeatures.FWUpdate fwUpdate = (CommonFeatures.FWUpdate) myEval.getFeatureControlIF().getFeatureMap().get(GUICommonStrings.RA6M3_FW_Update);
				// A successful local firmware update ends initialisation with FAILURE, leaving the
				// board marked as not initialised.
				if((fwUpdate != null) && (fwUpdate.updateLocalFW() == Enums.eStatus.SUCCESS)) {
					isBoardInit = false;
					return Enums.eStatus.FAILURE;
				}

				// Both profiles are built for the RA6M3 MCU and configured over the same UART
				// link.
				this.ploarfire_profile = new BoardProfiles.Polarfire( CommonDef.eMCU.RA6M3 );	
				this.isl71148_profile = new BoardProfiles.ISL71148VMREFEV2Z( CommonDef.eMCU.RA6M3 );	
				
				this.ploarfire_profile.configProfile(uart_if);
				this.isl71148_profile.configProfile(uart_if);
				
			}else
			{
				re = Enums.eStatus.FAILURE;
				String ei = "UART failed to open in board init!\n";
				re.SetResult(ei);
				Util.errMsg(ei);
			}
		}
		if(rv>=CommonDefs.RETURN_VALUE.NORMAL && re == Enums.eStatus.SUCCESS) {
			PolarFirePinCtrlIF myPinCtrl = (PolarFirePinCtrlIF)myEval.getPinControlIF();
			rv = myPinCtrl.getIFDevice(GUICommonStrings.PolarFireSwitch).getPinAccess().write_pin_state( myPinCtrl.getPinNames().power_KILL, PinDef.Pin_State.Low);
			// A failed write of the power pin makes the whole initialisation fail.
			if(rv<CommonDefs.RETURN_VALUE.NORMAL) {
				isBoardInit = false; 
				return Enums.eStatus.FAILURE;
			}
			isBoardInit = true; 
			if(rl != null ) return rl;
			return Enums.eStatus.SUCCESS;
		}
		isBoardInit = false; 
		return re;
	}

	@Override
	public Enums.eStatus closeBoard() {
		IMCUToPC uart_if = (IMCUToPC)mcuBoard.getPCComms().get(Enums.ePCInterface.UART.toString());
		if(uart_if != null) uart_if.Disconnect();
		isBoardInit = false;
		return Enums.eStatus.SUCCESS;
	}
	
	/**
	 * Parent eval
	 */
	PolarFireEval myEval = null;
	
	/**
	 * myEval is set before the comm object is linked, and initBoard later reads the GUI
	 * parameters, feature map and pin control from it.
	 */
	public PolarFireBoard(PolarFireEval eval) {
		myEval = eval;
		mcuBoard = new PolarFireMCUComm();
		mcuBoard.setDeviceEva(myEval);
	}

	
}
