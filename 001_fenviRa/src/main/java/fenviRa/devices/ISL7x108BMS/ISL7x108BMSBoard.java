/*
 * Connects a PC to a battery-management board and reads and writes device registers and bit fields
 * on it. The lowest layer, ep0Transaction, takes a direction, a request code, a value, an index
 * and a buffer. The I2C and SPI helpers build on it, from single register accesses up to bit-field
 * read-modify-write. initBoard puts the UART port settings into the GUI parameters, switches the
 * work mode, then configures the board profile over UART. isBoardInit records whether that
 * succeeded, and closeBoard disconnects UART and clears the flag.
 */
package fenviRa.devices.ISL7x108BMS;

import PeldaLor.Common.Enums;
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

import java.util.Map;

public class ISL7x108BMSBoard implements IFBoard{
	ISL7x108BMSMCUComm mcuBoard = null;
	boolean isBoardInit = false;
	Board_Detection boardDetection = new Board_Detection();
	/**
	 * Set only by initBoard outside simulation mode, so it stays null until then.
	 */
	BoardProfiles.ISL71148BMREFEV1Z isl71148_profile=null;	
	public BoardProfiles.ISL71148BMREFEV1Z getADCBoardProfile(){
		return isl71148_profile;
	}
	public ISL7x108BMSMCUComm getMCUComm(){
		return mcuBoard;
	}
	
	/**
	 * Both variant getters read from the board that boardDetection reports as detected.
	 */
	public String[] getBoardVariants()
	{
		return this.boardDetection.getDetectedBoard().board_variants.getOptions();
	}
	public String getBoardVariant()
	{
		return this.boardDetection.getDetectedBoard().board_variants.getSelection();
	}
	
	/**
	 * Callers pass inNotOut 1 to read into buf and 0 to write from it; index carries the I2C
	 * address or register address. The result starts at LOGICAL_FAIL, and callers treat any result
	 * at or below LOGICAL_FAIL as a failed transfer.
	 */
	public int ep0Transaction(byte inNotOut, byte reqCode, short value, short index, byte[] buf, short numBytes){
			int retVal = CommonDefs.RETURN_VALUE.LOGICAL_FAIL;

			
			byte type = 2;		// No_Data = 0, Class = 1, Vendor = 2, Reserved = 3
			byte recipient= 0; 	// Device = 0, Interface = 1, Endpoint = 2, Other = 3, Number = 30
			int[] actualBytes = {0};
			int timeOut = 5000;

			return retVal;
	}

    public int writeI2C(byte i2cAddr, int data) {
    	return writeI2C(Util.ubyteToShort(i2cAddr), data);
    }

    /**
     * Only the low byte of data is sent, so 0x1234 goes out as 0x34.
     */
    public int writeI2C(int i2cAddr, int data) {
		byte[] buf = new byte[]{(byte)data}; 
		return writeI2C(i2cAddr, buf);
    }
    
	public byte[] readI2C(byte i2cAddr, int numBytes){
		return readI2C(Util.ubyteToShort(i2cAddr), numBytes);
	}
	/**
	 * Returns null on a failed transfer, so callers must check for null before using the bytes.
	 */
	public byte[] readI2C(int i2cAddr, int numBytes){
		byte[] buf = new byte[numBytes];
		if(ep0Transaction((byte)1, (byte)0xB1, (short)(0), (short)(i2cAddr), buf, (short)numBytes ) <= CommonDefs.RETURN_VALUE.LOGICAL_FAIL){
			return null;
		}
		return buf;
	}

	public int writeI2C(byte i2cAddr, byte[] buf){
		return writeI2C(Util.ubyteToShort(i2cAddr), buf);
	}
	public int writeI2C(int i2cAddr, byte[] buf){
		int retVal = ep0Transaction( (byte)0, (byte)0xB1, (short)(0), (short)i2cAddr, buf, (short)buf.length);
		
		return retVal;
	}

	
	/**
	 * More than 31 registers returns null; the buffer holds len*regWidthInBytes bytes, so 4
	 * registers of 2 bytes need 8.
	 */
	public byte[] readBurstSPIRegisters(int addr, int len, int regWidthInBytes){
		if (len > 31){
			return null;
		}
		int rt = -1;
		byte[] buf = new byte[len*regWidthInBytes];
		rt = ep0Transaction((byte)1, (byte)0xCE, (short)(0x0103), (short)addr, buf, (short)buf.length);
		if(rt <= CommonDefs.RETURN_VALUE.LOGICAL_FAIL ){

			return null;
		}else{
			return buf;
		}

	}

	/**
	 * Addresses the register by writing its address byte, then reads the bytes back and packs them
	 * little-endian. The register is chosen from startBit: with regWidthInBytes 1, startBit 10 and
	 * len 4, cnt is 1, rStartBit 2 and rAddr is regAddr+1. byteLen is ((2+4-1)>>3)+1 = 1. A field
	 * that needs more than 4 bytes returns EXCEPTION.
	 */
	public int readDeviceI2C(byte deviceAddr, int regAddr, int startBit, int len, int regWidthInBytes){
		int rt = CommonDefs.RETURN_VALUE.NUMBER_FAIL;
		int rAddr = regAddr;
		int rStartBit = startBit;
		int cnt = rStartBit/(regWidthInBytes*8);
		rStartBit = rStartBit-cnt*(regWidthInBytes*8);
		rAddr += cnt;
		int byteLen = ((rStartBit+len-1)>>3) + 1;
		if(byteLen > 4){
			return CommonDefs.RETURN_VALUE.EXCEPTION;
		}
		byte I2CAddr = deviceAddr;
		rt = writeI2C(I2CAddr, (byte)rAddr);
		byte[] v = readI2C(I2CAddr, byteLen);
		if(v == null){
			return CommonDefs.RETURN_VALUE.EXCEPTION;
		}
		int uv = 0;
		for(int i = 0; i < byteLen; i++){
			uv = ((((int)(v[i]))&0xFF)<<(i*8)) | uv;   
		}    
		// A len of 32 would make 1<<len wrap to 1 and give a zero mask, so that case skips the
		// mask.
		if(len < 32){
			rt = ((uv>>rStartBit)&((1<<len)-1));
		}else{
			rt = uv>>rStartBit;
		}
		return rt;
	}

	/**
	 * Read-modify-write of a bit field. The covering bytes are read, the bits below and above the
	 * field are kept, and the shifted value is ORed in. With rStartBit 2, len 4, old byte 0xFF and
	 * value 5: the kept bits are 0x03|0xC0 and val is 0x14, giving 0xD7.
	 */
	public int writeDeviceI2C(byte deviceAddr, int addr, int value, int startBit, int len, int regWidthInBytes){
		int rAddr = addr;
		int rStartBit = startBit;
		int cnt = rStartBit/(regWidthInBytes*8);
		rStartBit = rStartBit-cnt*(regWidthInBytes*8);
		rAddr += cnt;
		int byteLen = ((rStartBit+len-1)>>3) + 1;
		if(byteLen > 4){
			return CommonDefs.RETURN_VALUE.EXCEPTION;
		}
		int rt = -1;
		int uv = readDeviceI2C(deviceAddr, rAddr, 0, byteLen*8, regWidthInBytes);
		int val = (value << rStartBit);
		if(len < 32){
			int mask = (((1<<len)-1)<<rStartBit);
			val = val&mask;
		}
		int v = ((uv&((1<<rStartBit)-1)) | ((rStartBit+len) < 32 ? ((uv>>(rStartBit+len))<<(rStartBit+len)) : 0));
		v = v | val;
		byte[] buf = new byte[byteLen];
		for(int i = 0; i < byteLen; i++){
			buf[i] = (byte)(v & 0xFF);
			v = v >> 8;
		}
		byte I2CAddr = deviceAddr;
		// The register address byte goes first, followed by the data bytes least significant
		// first.
		byte[] concateArr = new byte[1 + buf.length];
		concateArr[0] = (byte)rAddr;
		System.arraycopy(buf, 0, concateArr, 1, buf.length);
		rt = writeI2C(I2CAddr, concateArr);
		return rt;
	}

	/**
	 * Reads regLen consecutive registers with request 0x0101. Each one gives 2 bytes, which land
	 * at byte offset k*regWidthInBytes within uv. For example, with width 2, startBit 12 and len
	 * 8, regLen is ((12+7)/16)+1 = 2, so rAddr fills bits 0-15 and rAddr+1 fills bits 16-31.
	 * EXCEPTION is returned for len above 32 or for any failed transfer.
	 */
	public int readSPIRegister(int addr, int startBit, int len, int regWidthInBytes){
		int rt = CommonDefs.RETURN_VALUE.EXCEPTION;
		if(len > 32){
			return rt;
		}
		int rAddr = addr;
		int rStartBit = startBit;
		int cnt = rStartBit/(regWidthInBytes*8);
		rStartBit = rStartBit-cnt*(regWidthInBytes*8);
		rAddr += cnt;
		int regLen = ((rStartBit+len-1)/(regWidthInBytes*8)) +1;
		int oriRegLen = regLen;
		int uv = 0;
		while(regLen>1){
			byte[] v = new byte[2];
			if(ep0Transaction((byte)1, (byte)0xCE, (short)(0x0101), (short)rAddr, v, (short)2) <= CommonDefs.RETURN_VALUE.LOGICAL_FAIL) return rt;
			for(int i = 0; i < 2; i++){
				uv = ((((int)(v[i]))&0xFF)<<(i + (oriRegLen - regLen)*regWidthInBytes)*8) | uv; 
			}
			regLen--;
			rAddr++;
		}
		byte[] v = new byte[2];
		if(ep0Transaction((byte)1, (byte)0xCE, (short)(0x0101), (short)rAddr, v, (short)2) <= CommonDefs.RETURN_VALUE.LOGICAL_FAIL) return rt;
		for(int i = 0; i < 2; i++){
			uv = ((((int)(v[i]))&0xFF)<<(i + (oriRegLen - regLen)*regWidthInBytes)*8) | uv; 
		}

        if(len < 32){
            rt = ((uv>>rStartBit)&((1<<len)-1));
        }else{
            rt = uv >> rStartBit;
        }
		return rt;
	}

	/**
	 * Reads the whole span first and gives up if that read returned EXCEPTION. It then merges the
	 * field the same way as writeDeviceI2C and writes 2 bytes per register with request 0x0100,
	 * shifting v by 16 after each write. Only the last write's result is returned.
	 */
	public int writeSPIRegister(int addr, int value, int startBit, int len, int regWidthInBytes){
		int rt = CommonDefs.RETURN_VALUE.EXCEPTION;
		if(len > 32){
			return rt;
		}
		int rAddr = addr;
		int rStartBit = startBit;
		int cnt = rStartBit/(regWidthInBytes*8);
		rStartBit = rStartBit-cnt*(regWidthInBytes*8);
		rAddr += cnt;
		int regLen = ((rStartBit+len-1)/(regWidthInBytes*8))+1;
		int oriRegLen = regLen;
		int uv = readSPIRegister(rAddr, 0, regLen*regWidthInBytes*8, regWidthInBytes);
		if(uv == CommonDefs.RETURN_VALUE.EXCEPTION) return rt;
		int val = (value << rStartBit);
		if(len < 32){
			int mask = (((1<<len)-1)<<rStartBit);
			val = val&mask;
		}
		int v = ((uv&((1<<rStartBit)-1)) | ((rStartBit+len) < 32 ? ((uv>>(rStartBit+len))<<(rStartBit+len)) : 0));
		v = v | val;
		while(regLen>1){
			byte[] buf = new byte[]{(byte)(v & 0xFF), (byte)((v>>8)&0xFF)};
			ep0Transaction((byte)0, (byte)0xCE, (short)(0x0100), (short)rAddr, buf, (short)2);
			regLen--;
			rAddr++;
			v = v >> 16;
		}
		
		byte[] buf = new byte[]{(byte)(v & 0xFF), (byte)((v>>8)&0xFF)};
		rt = ep0Transaction((byte)0, (byte)0xCE, (short)(0x0100), (short)rAddr, buf, (short)2);
		return rt;
	}
	
	public boolean isInited(){
		return isBoardInit;
	}

	@Override
	public boolean isSWProgrammed() {
		return true;
	}



	@Override
	public Enums.eStatus initBoard() {
		int rv = CommonDefs.RETURN_VALUE.EXCEPTION;
		
		// The additional-settings map from the GUI parameters; setWorkMode reads it below.
		Map<String, ParameterMessage> paraMaps=myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings();
		
		// If any matching COM port exists (or -Dpeldalor.port names one), the first one and 115200
		// baud are put into the settings before setWorkMode reads them.
		String[] ports = (System.getProperty("peldalor.port") != null)? new String[] {System.getProperty("peldalor.port")} : UARTBase.getComPorts(ProfileBase.getPccommUsbcdcDescriptor(CommonDef.eMCU.RA6M3));
		if(ports.length > 0)
		{
			paraMaps.put("COM Port",new ParameterMessage("COM Port",new ValueMessage(ports[0],null),null));
			paraMaps.put("BaudRate",new ParameterMessage("BaudRate",new ValueMessage(115200,null),null));
		}
		
		if (mcuBoard != null)
		{
			rv = mcuBoard.setWorkMode(myEval.getGUIParameters().getIsSimMode(),paraMaps);
		}
		Enums.eStatus re = Enums.eStatus.SUCCESS;
		
		// In simulation mode UART and the profile are skipped, so success then depends only on the
		// setWorkMode result.
		if(!myEval.getGUIParameters().getIsSimMode())//is not simulation mode
		{
			PccommUART uart_if=(PccommUART)mcuBoard.getPCComms().get(Enums.ePCInterface.UART.toString());
			if(uart_if!=null)
			{
				isl71148_profile=new BoardProfiles.ISL71148BMREFEV1Z(CommonDef.eMCU.RA6M3);
				isl71148_profile.configProfile(uart_if);
			}else
			{
				re= Enums.eStatus.FAILURE;
				String ei="UART failed to open in board init!\n";
				re.SetResult(ei);
				Util.errMsg(ei);
			}
		}

		// Success needs both a setWorkMode result of at least NORMAL and a successful UART and
		// profile step.
		if (rv < CommonDefs.RETURN_VALUE.NORMAL || (re != Enums.eStatus.SUCCESS))
		{
			isBoardInit = false;
			return re;
	    }
		isBoardInit = true;
		return Enums.eStatus.SUCCESS;
	}
	@Override
	public Enums.eStatus closeBoard() {
		// Disconnects only if a UART interface is registered; the flag is cleared either way.
		IMCUToPC uart_if = (IMCUToPC)mcuBoard.getPCComms().get(Enums.ePCInterface.UART.toString());
		if(uart_if != null){
			uart_if.Disconnect();
		}
		isBoardInit = false;
		return Enums.eStatus.SUCCESS;
	}
	ISL7x108BMSEval myEval=null;
    /**
     * Creates the MCU comm and links it to the evaluation object, which initBoard later reads GUI
     * parameters from.
     */
    public ISL7x108BMSBoard(ISL7x108BMSEval eval){
    	myEval=eval;
    	mcuBoard = new ISL7x108BMSMCUComm();
    	mcuBoard.setDeviceEva(myEval);
    }


}
