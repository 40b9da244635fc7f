/*
 * Drives an ISL70009 evaluation board through an MCU link. initBoard fills in the COM port and
 * baud settings, puts the MCU comm object into real or simulated work mode, and loads the board
 * profile onto the UART when not simulating. It then sets the FLTB and EN pins. The bit-field
 * register methods fold the start bit into a register offset, read the raw bytes, and then extract
 * the field or merge a new one in. Every bus helper comes down to ep0Transaction calls that carry
 * a request code, with the address in the index slot.
 */
package fenviRa.devices.ISL70009;

import PeldaLor.Common.Enums;
import PeldaLor.Common.Utils;
import PeldaLor.MCUComm.CFF.CommonDef;
import PeldaLor.MCUComm.CFF.Pccomm.PccommUART;
import PeldaLor.MCUComm.CFF.Profile.BoardProfiles;
import PeldaLor.MCUComm.CFF.Profile.ProfileBase;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;
import PeldaLor.PCInterface.IMCUToPC;
import PeldaLor.PCInterface.UARTBase;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.board.IFBoard;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.PinDef;

import java.util.Map;

public class ISL70009Board implements IFBoard{

	/**
	 * Created in the constructor, so initBoard and closeBoard reach setWorkMode and the PC links
	 * through it without a null check.
	 */
	ISL70009MCUComm mcuBoard = null;
	/**
	 * True only after initBoard finishes its pin sequence; a failed initBoard and every closeBoard
	 * reset it to false.
	 */
	boolean isBoardInit = false;
	@Override
	public ISL70009MCUComm getMCUComm() { return mcuBoard;}
	
	Board_Detection boardDetection = new Board_Detection();
	
	@Override
	public String[] getBoardVariants() {
		return boardDetection.getDetectedBoard().board_variants.getOptions();
	}
	
	@Override
	public String getBoardVariant() {
		return boardDetection.getDetectedBoard().board_variants.getSelection();
	}
	

	/**
	 * Shared transfer primitive for the bus helpers: inNotOut 1 fills buf and 0 sends it, reqCode
	 * selects the operation (0xB1 for I2C, 0xCE for SPI), index carries the address, and callers
	 * treat any result at or below LOGICAL_FAIL as failure.
	 */
	public int ep0Transaction( byte inNotOut, byte reqCode, short value, short index, byte[] buf, short numBytes) {
		int retVal = CommonDefs.RETURN_VALUE.LOGICAL_FAIL;
		
		byte type = 2; //Vendor Type
		byte recipient = 0; //Device Recipient
		int[] actualBytes = {0};
		int timeOut = 5000;
		return retVal;
	}
	
	/**
	 * i2c address is 7 bit without shift
	 */
	public int writeI2C( byte i2cAddr, int data) {
	    // Widens the byte address with Util.ubyteToShort before delegating to the int overload.
	    return writeI2C(Util.ubyteToShort(i2cAddr), data);
	}
	/**
	 * i2c address is 7 bit without shift
	 */
	public int writeI2C( int i2cAddr, int data) {
		byte buf[]=new byte[1];
		// Only the low 8 bits of data are sent, as a one-byte write.
		buf[0]=(byte) data;
		return writeI2C(i2cAddr,buf);
	}
	
	/** 
	 * i2c address is 7 bit without shift
	 */
	public byte[] readI2C( byte i2cAddr, int numBytes) {
		return readI2C(Util.ubyteToShort(i2cAddr), numBytes);
	}
	/**
	 * i2c address is 7 bit without shift
	 */
	public byte[] readI2C( int i2cAddr, int numBytes) {
		byte buf[]=new byte[numBytes];		
		// Read direction with request 0xB1; the 7-bit address goes in the index field and numBytes
		// sets the transfer length.
		int rt = this.ep0Transaction((byte)1, (byte)0xB1, (short)0, (short)i2cAddr, buf, (short)numBytes );
		// Callers get null rather than a partly filled buffer when the transfer reports failure.
		if(rt<=CommonDefs.RETURN_VALUE.LOGICAL_FAIL) return null;
		return buf;
	}
	
	
	/**
	 * i2c address is 7 bit without shift
	 */
	public int writeI2C( byte i2cAddr, byte[] buf) {
	    return writeI2C(Util.ubyteToShort(i2cAddr), buf);
	}
	
	/**
	 * i2c address is 7 bit without shift
	 */
	public int writeI2C( int i2cAddr, byte[] buf) {
		// Same 0xB1 request as readI2C but in the write direction; all of buf, including any
		// leading register byte, goes out in one transfer.
		int retVal = ep0Transaction((byte)0, (byte)0xB1, (short)0, (short)i2cAddr, buf,(short)buf.length);
		return retVal;
	}
	
	@Override
	public byte[] readBurstSPIRegisters(int addr, int len, int regWidthInBytes) {
		// At most 31 registers per burst; larger requests return null without touching the bus.
		if(len > 31) return null;
		// Holds len*regWidthInBytes bytes, so 4 two-byte registers need 8.
		byte[] buf = new byte[len*regWidthInBytes];
		// Uses value 0x0103 starting at addr, where single reads in readSPIRegister use 0x0101.
		int rt = ep0Transaction( (byte)1, (byte)0xCE, (short)0x0103, (short)addr, buf,(short)buf.length);
		if(rt<=CommonDefs.RETURN_VALUE.LOGICAL_FAIL) return null;
		return buf;
	}	
		
	@Override
	public int readDeviceI2C(byte deviceAddr, int regAddr, int startBit, int len, int regWidthInBytes) {
		int rt = CommonDefs.RETURN_VALUE.NUMBER_FAIL;		
		int rAddr = regAddr;
		int rStartBit=startBit;
		//---make sure startBit no greater than 8 bits---
		int cnt = rStartBit/(regWidthInBytes*8);
		// Moves whole registers out of the start bit into the address: with 1-byte registers,
		// startBit 10 gives cnt 1, so rStartBit becomes 2 and rAddr advances by one.
		rStartBit -= cnt*(regWidthInBytes*8);
		rAddr += cnt;
		// Bytes needed to cover the field: rStartBit 2 and len 4 end at bit 5, so one byte; more
		// than 4 cannot fit the int result.
		int byteLen = ((rStartBit + len-1)>>3)+1;
		if(byteLen > 4) return CommonDefs.RETURN_VALUE.EXCEPTION;
		byte i2cAddr = deviceAddr;
		// Sends the register address as a one-byte write before the read, so the device returns
		// data from that register.
		writeI2C(i2cAddr,(byte)rAddr);
		byte[] v = readI2C(i2cAddr,byteLen);
		if(v == null) return CommonDefs.RETURN_VALUE.EXCEPTION;
		int uv = 0;
		// Assembles the bytes little-endian: v[0] holds bits 0 to 7.
		for(int i=0; i<byteLen;i++) uv |= (v[i]&0xFF)<<(i*8);
        // Below 32 bits the field is masked; at 32 the mask cannot be built because 1<<32 is 1 in
        // Java, so the value is only shifted.
        if(len < 32) {
        	rt = (int)(uv >> rStartBit)&((1<<len)-1);
		} else {
			rt = uv >> rStartBit;
		}
		return rt;
	}
	
	@Override
	public int writeDeviceI2C(byte deviceAddr, int addr, int value, int startBit, int len, int regWidthInBytes) {
		int rAddr = addr;
		int rStartBit=startBit;
		//---make sure startBit no greater than 8 bits---
		int cnt = rStartBit/(regWidthInBytes*8);
		rStartBit -= cnt*(regWidthInBytes*8);
		rAddr += cnt;
		int byteLen = ((rStartBit + len-1)>>3)+1;
		if(byteLen > 4) return CommonDefs.RETURN_VALUE.EXCEPTION;
		int rt = -1;
		// Read-modify-write: fetches all byteLen bytes unshifted so the bits around the field can
		// be kept.
		int uv = readDeviceI2C(deviceAddr, rAddr, 0, byteLen*8, regWidthInBytes);		
		int val = value<<rStartBit;
		if(len<32) {
			int mask = ((1<<len)-1)<<rStartBit;
			val &= mask;
		}
		// Keeps the bits below and above the field, then ORs in the new field. Example: uv 0xFF,
		// rStartBit 2, len 4, value 5 gives val 0x14 and kept bits 0xC3, so 0xD7 is written. The
		// ternary avoids a shift by 32, which Java treats as a shift by 0.
		int v = (uv & ((1<<rStartBit)-1)) | ((rStartBit+len) < 32 ? ((uv >> (rStartBit+len))<<(rStartBit+len)) : 0);
		v |= val;
		byte[]buf = new byte[byteLen];
		for(int i=0; i<byteLen; i++) {
			buf[i]=(byte)(v&0xFF);
			v >>= 8;
		}
        byte i2cAddr = deviceAddr;
        byte[] concateArr = new byte[buf.length+1];
        // The register address leads the payload, so the address and the little-endian data go out
        // in a single I2C write.
        concateArr[0] = (byte)rAddr;
        System.arraycopy(buf, 0, concateArr, 1, buf.length);
        rt = writeI2C(i2cAddr, concateArr);
		return rt;
	}
	
	/**
	 * the unit of regWidthInBytes: bytes
	 */
	@Override
	public int readSPIRegister(int addr, int startBit, int len, int regWidthInBytes) {
		int rt = CommonDefs.RETURN_VALUE.EXCEPTION;
		// Fields wider than 32 bits cannot fit the int result and return EXCEPTION.
		if(len > 32) return rt;
		int rAddr = addr;
		int rStartBit=startBit;
		//---make sure startBit no greater than 8 bits---
		int cnt = rStartBit/(regWidthInBytes*8);
		rStartBit -= cnt*(regWidthInBytes*8);
		rAddr += cnt;
		//for max length register of 4 byte in running as SPI, it takes 2 i2c write one time
	    int regLen = ((rStartBit + len-1)/(regWidthInBytes*8))+1;
	    // oriRegLen keeps the starting count so each 2-byte read is shifted by its register
	    // position: with 2-byte registers, startBit 12 and len 8, regLen is 2, the first read
	    // fills bits 0 to 15, the last fills bits 16 to 31, and the result is (uv>>12)&0xFF.
	    int oriRegLen = regLen;
	    int uv = 0;
	    while(regLen >1) {
			byte[] v = new byte[2];
			// Any failed transfer abandons the whole read and returns EXCEPTION.
			if(ep0Transaction( (byte)1, (byte)0xCE, (short)0x0101, (short)rAddr, v,(short)v.length) <= CommonDefs.RETURN_VALUE.LOGICAL_FAIL) return rt;
			for(int i=0; i<2;i++) uv |= (v[i]&0xFF)<<(i+(oriRegLen-regLen)*regWidthInBytes)*8;
			rAddr++;
			regLen--;	
	    }
		
		// The last or only register is read outside the loop with the same shift rule.
		byte[] v = new byte[2];
		if(ep0Transaction( (byte)1, (byte)0xCE, (short)0x0101, (short)rAddr, v,(short)v.length) <= CommonDefs.RETURN_VALUE.LOGICAL_FAIL) return rt;
		for(int i=0; i<2;i++) uv |= (v[i]&0xFF)<<(i+(oriRegLen-regLen)*regWidthInBytes)*8;
        if(len < 32) {
        	rt = (int)(uv >> rStartBit)&((1<<len)-1);
		} else {
			rt = uv >> rStartBit;
		}
		return rt;
	}
	

	/**
	 * This API try to write the fields along with  original register value all at once
	 * the unit of regWidthInBytes: bytes
	 */
	@Override
	public int writeSPIRegister(int addr, int value, int startBit, int len, int regWidthInBytes) {
		int rt = CommonDefs.RETURN_VALUE.EXCEPTION;
		if(len > 32) return rt;
		int rAddr = addr;
		int rStartBit=startBit;
		//---make sure startBit no greater than 8 bits---
		int cnt = rStartBit/(regWidthInBytes*8);
		rStartBit -= cnt*(regWidthInBytes*8);
		rAddr += cnt;
		//for max length register of 4 byte in running as SPI, it takes 2 i2c write one time
		int regLen = ((rStartBit + len-1)/(regWidthInBytes*8))+1;
		int oriRegLen = regLen;
		// Reads every spanned register whole from bit 0 so neighbouring bits survive; an EXCEPTION
		// result stops before any write.
		int uv = readSPIRegister(rAddr, 0, regLen*regWidthInBytes*8, regWidthInBytes);
		if(uv == CommonDefs.RETURN_VALUE.EXCEPTION) return rt;
		int val = value<<rStartBit;
		if(len<32) {
			int mask = ((1<<len)-1)<<rStartBit;
			val &= mask;
		}
		// Same merge as writeDeviceI2C: bits outside the field come from uv and the field comes
		// from val.
		int v = (uv & ((1<<rStartBit)-1)) | ((rStartBit+len) < 32 ? ((uv >> (rStartBit+len))<<(rStartBit+len)) : 0);
		v |= val;
		// Writes each register as two little-endian bytes with value 0x0100 and shifts v by 16 per
		// register; only the status of the final transfer is returned.
		while(regLen >1) {
			byte[]buf = new byte[2];
			buf[0]=(byte)(v&0xFF);
			buf[1]=(byte)((v>>8)&0xFF);
			ep0Transaction((byte)0, (byte)0xCE, (short)0x0100, (short)rAddr, buf,(short)buf.length);
			rAddr++;
			regLen--;
			v >>= 16;
		}
		
		byte[]buf = new byte[2];
		buf[0]=(byte)(v&0xFF);
		buf[1]=(byte)((v>>8)&0xFF);
		rt = ep0Transaction((byte)0, (byte)0xCE, (short)0x0100, (short)rAddr, buf,(short)buf.length);
		return rt;
	}
	
	@Override
	public boolean isInited() { return isBoardInit;}

	
	@Override
	public boolean isSWProgrammed() { return true;}

	@Override
	public Enums.eStatus initBoard() {
		int rv = CommonDefs.RETURN_VALUE.EXCEPTION;
		// The additional-settings map is edited in place, so setWorkMode sees the port and baud
		// entries added below.
		Map<String,ParameterMessage> paraMaps = ((ISL70009Eval)myEval).getGUIParameters().getDeviceGUIParameters().getAdditionalSettings();
		// The first RA6M3 USB CDC port found (or the port named by -Dpeldalor.port) is stored with
		// 115200 baud before setWorkMode reads these settings.
		String[] ports = (System.getProperty("peldalor.port") != null)? new String[] {System.getProperty("peldalor.port")} : UARTBase.getComPorts(ProfileBase.getPccommUsbcdcDescriptor(CommonDef.eMCU.RA6M3));
		// With no port found, the map keeps whatever entries it already had.
		if(ports.length>0) {//use default baudrate
			paraMaps.put("COM Port", new ParameterMessage("COM Port",new ValueMessage(ports[0],null),null));
			paraMaps.put("BaudRate", new ParameterMessage("BaudRate",new ValueMessage(115200,null),null));
		}
		if(mcuBoard != null) {
			// rv stays EXCEPTION if setWorkMode is not called, which fails the check below.
			rv = mcuBoard.setWorkMode(((ISL70009Eval)myEval).getGUIParameters().getIsSimMode(),paraMaps);
		}
		Enums.eStatus re = Enums.eStatus.SUCCESS;
		// In simulation mode no UART profile is loaded.
		if(!((ISL70009Eval)myEval).getGUIParameters().getIsSimMode()) {
			PccommUART uart_if = (PccommUART)(mcuBoard.getPCComms().get(Enums.ePCInterface.UART.toString()));
			if(uart_if != null) {
				BoardProfiles.ISL70009CustomerEVB1p0 isl70009_profile = new BoardProfiles.ISL70009CustomerEVB1p0(CommonDef.eMCU.RA6M3);
				isl70009_profile.configProfile(uart_if);
			}else {
				re = Enums.eStatus.FAILURE;
				String ei = "UART failed to open in board init!\n";
				// The failure status carries the message text and is returned as is by the check
				// below.
				re.SetResult(ei);
				Util.errMsg(ei);
			}
		}
		
		// Stops before touching any pin if setWorkMode or the UART setup failed. It returns the
		// UART failure with its message in preference to a plain FAILURE.
		if( rv< CommonDefs.RETURN_VALUE.NORMAL || re != Enums.eStatus.SUCCESS) {isBoardInit = false; return (re != Enums.eStatus.SUCCESS) ? re : Enums.eStatus.FAILURE;}
		
		ISL70009PinCtrlIF myPinCtrl = (ISL70009PinCtrlIF)(myEval.getPinControlIF());
		ISL70009PinCtrlIF.Pin_Names pinNames = myPinCtrl.getPinNames();
		// Drives FLTB high, waits, then drives EN low and waits; these pin writes happen only
		// after the link is set up.
		myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL70009).getPinAccess()
																	.write_pin_state(pinNames.FLTB_pin, PinDef.Pin_State.High);
		Utils.Wait(1);
		myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL70009).getPinAccess()
																	.write_pin_state(pinNames.EN_pin_ISL70009, PinDef.Pin_State.Low);
		Utils.Wait(1);
		if(rv<CommonDefs.RETURN_VALUE.NORMAL) {isBoardInit = false; return Enums.eStatus.FAILURE;}
		isBoardInit = true; return Enums.eStatus.SUCCESS;
	}
	
	@Override
	public Enums.eStatus closeBoard() {
		// Only the UART link is disconnected; SUCCESS is returned even when no UART was
		// registered.
		IMCUToPC uart_if = (IMCUToPC)(mcuBoard.getPCComms().get(Enums.ePCInterface.UART.toString()));
		if(uart_if != null) uart_if.Disconnect();
		isBoardInit = false;
		return Enums.eStatus.SUCCESS;
	}
	
	ISL70009Eval myEval=null;
	/**
	 * Creates the MCU comm object and points it back at the eval, so it exists before initBoard
	 * runs.
	 */
	public ISL70009Board(ISL70009Eval eval) {		
		myEval = eval;
		mcuBoard = new ISL70009MCUComm();
		mcuBoard.setDeviceEva(myEval);
	}
	
}
