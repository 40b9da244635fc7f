/*
 * Implements the board interface for the ISL73849 evaluation setup: it reports the detected board
 * variants, exposes the MCU communication object, and offers I2C and SPI register access built on
 * ep0Transaction. Field reads and writes turn a bit position into a register address plus an
 * offset inside that register, and fetch enough bytes to cover the field. Writes merge the new
 * bits into the value just read before sending it back. initBoard sets sim mode and initializes
 * the MCU link. When the system config asks for it, initBoard then runs defaultBoardInit, which
 * sequences enable pins and PMBus register writes through the eval object set in the constructor.
 */
package fenviRa.devices.ISL73849Eval;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.SiliconLabs.HIDDongle.HIDDongle_USBHID;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.board.IFBoard;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.ISL73849.ISL73849GUICommonStrings;
import fenviRa.devices.PinDef;

public class ISL73849EvalEvalBoard implements IFBoard{
	 /**
	  * Created and bound to the eval in the constructor; initBoard returns FAILURE if it is null.
	  */
	 ISL73849EvalMCUComm mcuBoard = null;
	 /**
	  * Set to true only by a successful initBoard; closeBoard does not clear it.
	  */
	 boolean isBoardInit = false;
	 Board_Detection boardDetection = new Board_Detection();
	 
	    @Override
	    public ISL73849EvalMCUComm getMCUComm (){
		return this.mcuBoard;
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
		 * Callers pass 0x01 in inNotOut to read into buf and 0x00 to write from it, reqCode 0xB1
		 * for I2C and 0xCE for SPI, with a sub-command in value and an address in index. Every
		 * caller treats a result at or below LOGICAL_FAIL as failure.
		 */
		public int ep0Transaction(byte inNotOut, byte reqCode, short value, short index, byte[] buf, short numBytes)
	    {
			    int retVal = CommonDefs.RETURN_VALUE.LOGICAL_FAIL;
			    byte type = 2;
			    byte recipient = 0;
				int[] actualBytes = {0};
				int timeOut = 5000;
				
			// no control transfer is performed; the result stays LOGICAL_FAIL
			return retVal;
	    }

	    public int writeI2C(byte i2cAddr, int data)
	    {
		return writeI2C (Util.ubyteToShort(i2cAddr), data);	
	    }
	    
	    public int writeI2C (int i2cAddr, int data)
	    {
		byte[] buf = new byte[1];
		// Only the low 8 bits of data are sent; for example 0x1A5 goes out as 0xA5.
		buf[0] = (byte)data;
		return writeI2C (i2cAddr, buf);
	    }

	    public byte[] readI2C(byte i2cAddr, int numBytes)
	    {
		return readI2C (Util.ubyteToShort(i2cAddr), numBytes);	
	    }

	    public byte[] readI2C (int i2cAddr, int numBytes)
	    {
		byte[] buf = new byte[numBytes];
		
		// The I2C address travels in the index field and numBytes sets how many bytes are
		// requested; the buffer is returned only if the result is above LOGICAL_FAIL.
		int rt = ep0Transaction ((byte)0x01, (byte)0xB1,  (short)0,(short) i2cAddr, buf, (short)buf.length);
		if(rt <= CommonDefs.RETURN_VALUE.LOGICAL_FAIL) return null;
		return buf;
	    }


	    
	    public int writeI2C(byte i2cAddr, byte[] buf)
	    {
		
		return writeI2C(Util.ubyteToShort(i2cAddr), buf);
	    }

	    public int writeI2C (int i2cAddr, byte[] buf)
	    {
		// Whatever ep0Transaction reports is passed back unchanged.
		int retVal = -1;
		
		retVal = ep0Transaction ((byte)0x00, (byte)0xB1, (short) 0, (short) i2cAddr, buf, (short)buf.length);
		
		return retVal;
	   }

	    @Override
	    public byte[] readBurstSPIRegisters (int addr, int len, int regWidthInBytes) {
			// Bursts are capped at 31 registers; the buffer holds len*regWidthInBytes bytes, so 4
			// registers of 2 bytes request 8 bytes with sub-command 0x103.
			if(len > 31){
				return null;
			}
			byte[] buf = new byte[len*regWidthInBytes];
			int rt = ep0Transaction ((byte)0x01, (byte)0xCE,(short) 0x103,(short) addr, buf, (short)buf.length);
			if(rt <= CommonDefs.RETURN_VALUE.LOGICAL_FAIL){
				return null;
			}
			return buf;
	    }
	    
	    @Override
	    public int readDeviceI2C (byte deviceAddr, int regAddr, int startBit, int len, int regWidthInBytes) {
		int rt = CommonDefs.RETURN_VALUE.NUMBER_FAIL;
		int rAddr = regAddr, rStartBit = startBit;
		// Whole registers contained in startBit advance the address, and the remainder becomes the
		// offset inside that register. Example with 1-byte registers, regAddr 0x10, startBit 12,
		// len 8: cnt 1, rStartBit 4, rAddr 0x11, byteLen ((4+8-1)>>3)+1 = 2.
		int cnt = rStartBit/(regWidthInBytes*8);
		rStartBit -= cnt*(regWidthInBytes*8);
		rAddr += cnt;
		int byteLen = (((rStartBit + len - 1) >> 3) + 1);
		// A field covering more than 4 bytes cannot fit in the int result, so it is rejected.
		if(byteLen > 4){
			return CommonDefs.RETURN_VALUE.EXCEPTION;
		}
			byte i2cAddr = deviceAddr;
			// The register address is written first, through writeI2C(byte,int), which sends only
			// its low 8 bits; then byteLen bytes are read from the same I2C address.
			writeI2C(i2cAddr, (byte)rAddr);
			byte[] v = readI2C (i2cAddr, byteLen);
			if(v == null) return CommonDefs.RETURN_VALUE.EXCEPTION;
			int uv =0;
			// Bytes are assembled little-endian: v[0] gives bits 0-7, v[1] bits 8-15, and so on.
			for(int i = 0; i<byteLen; i++){
			   uv |= (v[i]&0xFF)<<(i*8);
			}
	  	// For len 32 the Java shift 1<<32 wraps to 1, which would make the mask 0, so the value is
	  	// only shifted; in the example above rt = (uv>>4) & 0xFF.
	  	if(len < 32){
			rt = (uv>> rStartBit) & ((1<<len)-1);
	   	}else{
			rt = (uv>> rStartBit);
	   	}
		return rt;
	    }

	    @Override
	    public int writeDeviceI2C (byte deviceAddr, int addr, int value, int startBit, int len, int regWidthInBytes) {
		int rAddr = addr, rStartBit = startBit;
		int cnt = rStartBit/(regWidthInBytes*8);
		rStartBit -= cnt*(regWidthInBytes*8);
		rAddr += cnt;
		int byteLen = (((rStartBit + len - 1) >> 3) + 1);
		if(byteLen > 4){
			return CommonDefs.RETURN_VALUE.EXCEPTION;
		}
		int rt = -1;
		int uv =0;
		// This is a read-modify-write: all covering bytes are read from bit 0 of the adjusted
		// address, so the bits around the field can be kept.
		uv = readDeviceI2C (deviceAddr, rAddr, 0, byteLen*8, regWidthInBytes);
		int val = value<<rStartBit;

		if(len < 32){
			int mask = ((1<<len)-1)<<rStartBit;
			val &= mask;
		}
		// Keeps the bits below rStartBit and those from rStartBit+len upward, clearing only the
		// field; with rStartBit 4 and len 8 it keeps uv & 0xF and (uv>>12)<<12, then ORs in the
		// masked value.
		int v = (uv&((1<<rStartBit)-1)) | ((rStartBit+len) < 32 ? ((uv>>(rStartBit+len))<<(rStartBit+len)) : 0);
		v |= val;
		byte[] buf = new byte[byteLen];
		// Serialized little-endian, the same byte order used when reading.
		for(int i = 0; i<byteLen; i++){
			buf[i] = (byte)(v&0xFF);
			v >>= 8;
		}

		byte i2cAddr = deviceAddr;
		// The register address is prefixed as the first byte, so the device receives [rAddr,
		// data0, data1, ...] in one write.
		byte concateArr[]= new byte[buf.length+1];
	       	concateArr[0] = (byte) rAddr;
	        System.arraycopy(buf,0,concateArr,1,buf.length);
		rt = writeI2C(i2cAddr, concateArr);
		return rt;
	    }

	    @Override
	    public int readSPIRegister (int addr, int startBit, int len, int regWidthInBytes) {
		int rt = CommonDefs.RETURN_VALUE.EXCEPTION;
		// Fields wider than 32 bits are rejected with EXCEPTION before any transfer.
		if(len > 32){
			return rt;
		}
		int rAddr = addr, rStartBit = startBit;
		int cnt = rStartBit/(regWidthInBytes*8);
		rStartBit -= cnt*(regWidthInBytes*8);
		rAddr += cnt;
		// regLen counts the registers the field touches; for example 2-byte registers, startBit 12
		// and len 8 give (12+8-1)/16+1 = 2.
		int regLen = (rStartBit+len-1)/(regWidthInBytes*8) + 1;
		int oriRegLen = regLen;
		int uv = 0;
		// Each register is read separately as 2 bytes with sub-command 0x101 and placed at byte
		// offset k*regWidthInBytes, where k = oriRegLen-regLen. In the example the first register
		// fills bits 0-15 and the second bits 16-31, and the result is (uv>>12) & 0xFF.
		while(regLen > 1){
			byte[] v = new byte[2];
			if(ep0Transaction ((byte)0x01, (byte)0xCE, (short) 0x101,(short) rAddr, v, (short)2) <= CommonDefs.RETURN_VALUE.LOGICAL_FAIL) return rt;	
			for(int i = 0; i<2; i++){
				uv |= (v[i]&0xFF)<<(i+(oriRegLen-regLen)*regWidthInBytes)*8;
			}
			regLen--;
			rAddr++;
		}
		// The last (or only) register is read after the loop with the same placement rule.
		byte[] v = new byte[2];
		if(ep0Transaction ((byte)0x01, (byte)0xCE, (short) 0x101,(short) rAddr, v, (short)2) <= CommonDefs.RETURN_VALUE.LOGICAL_FAIL) return rt;	
		for(int i = 0; i<2; i++){
		   uv |= (v[i]&0xFF)<<(i+(oriRegLen-regLen)*regWidthInBytes)*8;
		}
	  	if(len < 32){
			rt = (uv>> rStartBit) & ((1<<len)-1);
	   	}else{
			rt = (uv>> rStartBit);
	   	}
		return rt;
	    }

	    @Override
	    public int writeSPIRegister (int addr, int value, int startBit, int len, int regWidthInBytes) {
		int rt = CommonDefs.RETURN_VALUE.EXCEPTION;
		if(len > 32){
			return rt;
		}
		int rAddr = addr, rStartBit = startBit;
		int cnt = rStartBit/(regWidthInBytes*8);
		rStartBit -= cnt*(regWidthInBytes*8);
		rAddr += cnt;
		int regLen = (rStartBit+len-1)/(regWidthInBytes*8) + 1;
		int oriRegLen = regLen;
		int uv =0;
		// All spanned registers are read from bit 0 so their other bits can be merged back; an
		// EXCEPTION result stops before anything is written.
		uv = readSPIRegister (rAddr, 0, regLen*regWidthInBytes*8, regWidthInBytes);
		if(uv == CommonDefs.RETURN_VALUE.EXCEPTION) return rt;
		int val = value<<rStartBit;

		if(len < 32){
			int mask = ((1<<len)-1)<<rStartBit;
			val &= mask;
		}
		int v = (uv&((1<<rStartBit)-1)) | ((rStartBit+len) < 32 ? ((uv>>(rStartBit+len))<<(rStartBit+len)) : 0);
		v |= val;
		// Each register is written with sub-command 0x100 from the low 16 bits of v, and v then
		// shifts by 16 for the next address. The results of these earlier writes are dropped, and
		// only the final write's result is returned.
		while(regLen > 1){
			byte[] buf = new byte[2];
			buf[0] = (byte)(v&0xFF);
			buf[1] = (byte)((v>>8)&0xFF);
			ep0Transaction ((byte)0x00, (byte)0xCE, (short) 0x100,(short) rAddr, buf, (short)2);
			regLen--;
			rAddr++;
			v>>=16;
		}
		{
			byte[] buf = new byte[2];
			buf[0] = (byte)(v&0xFF);
			buf[1] = (byte)((v>>8)&0xFF);
			rt = ep0Transaction ((byte)0x00, (byte)0xCE, (short) 0x100,(short) rAddr, buf, (short)2);
		}

		return rt;
	    }
	 
	 @Override
	 public boolean isInited (){
		return this.isBoardInit;
	 }

	@Override
	public boolean isSWProgrammed() {
		return true;
	}

	/**
	 * Applies the configured system type: the Follower is written only for phase4, OC_TH on the
	 * Leader is skipped for phase2, and EN_PWM_PH is written only for phase1. The shutdown writes
	 * come before the configuration writes, and OPERATION 2 comes last. Its only return is
	 * SUCCESS.
	 */
	public Enums.eStatus defaultBoardInit()
	{
		ISL73849EvalEval.SysConfig sysConf = ((ISL73849EvalEval.ISL73849Eval_GUI_Parameters)myEval.getGUIParameters()).getSysConfig();
		ISL73849EvalPinCtrlIF.Pin_Names pinNames = ((ISL73849EvalPinCtrlIF)myEval.getPinControlIF()).getPinNames();
		
		/*
		Put all Leaders in reset mode
		*/
		myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL73849Eval).getPinAccess().write_pin_state(pinNames.EN_pin_ISL73849, PinDef.Pin_State.High);

		/*
		Put all Leaders & followers in shutdown
		 */
		myEval.getRegisterControlIF().getIFDevice("Leader - PMBus:Commands").getRegAccess().write_register_single("OPERATION", 0L);
		if (sysConf.sysID == ISL73849EvalEval.eSystemType.phase4) {
			myEval.getRegisterControlIF().getIFDevice("Follower - PMBus:Commands").getRegAccess().write_register_single("OPERATION", 0L);
		}

		/*
		Write OC threshold for the Leader (unless phase 2) and the Follower (phase 4)
		 */
		if (sysConf.sysID != ISL73849EvalEval.eSystemType.phase2) {
			myEval.getRegisterControlIF().getIFDevice("Leader - PMBus:Commands").getRegAccess().write_register_single(ISL73849GUICommonStrings.OC_TH, 5L);
		}
		if (sysConf.sysID == ISL73849EvalEval.eSystemType.phase4) {
			myEval.getRegisterControlIF().getIFDevice("Follower - PMBus:Commands").getRegAccess().write_register_single(ISL73849GUICommonStrings.OC_TH, 5L);
		}
		
		/*
		Set Vout for Leader & Follower (as needed)
		 */
		myEval.getRegisterControlIF().getIFDevice("Leader - PMBus:Commands").getRegAccess().write_register_single("VOUT_COMMAND", 75L);
		if (sysConf.sysID == ISL73849EvalEval.eSystemType.phase4) {
			myEval.getRegisterControlIF().getIFDevice("Follower - PMBus:Commands").getRegAccess().write_register_single("VOUT_COMMAND", 75L);
		}
		
		/*
		Set Leader and Follower modes (depending on the setting)
		*/
		myEval.getRegisterControlIF().getIFDevice("Leader - PMBus:Commands").getRegAccess().write_register_single("SET_FOLLWER", 0L);
		if (sysConf.sysID == ISL73849EvalEval.eSystemType.phase4) {
			myEval.getRegisterControlIF().getIFDevice("Follower - PMBus:Commands").getRegAccess().write_register_single("SET_FOLLWER", 1L);
		}
		
		/*
		Now take the Leaders out of reset
		 */
		if ((sysConf.sysID == ISL73849EvalEval.eSystemType.phase4)) {
			myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL73849Eval).getPinAccess().write_pin_state(pinNames.EN_pin_ISL74420, PinDef.Pin_State.Low);
		}
		
		// The config is read again from the GUI parameters, and the PWMID ordinal is written as
		// the EN_PWM_PH value.
		if (((ISL73849EvalEval.ISL73849Eval_GUI_Parameters)myEval.getGUIParameters()).getSysConfig().sysID == ISL73849EvalEval.eSystemType.phase1){
			int pwmId = ((ISL73849EvalEval.ISL73849Eval_GUI_Parameters)myEval.getGUIParameters()).getSysConfig().PWMID.ordinal();
			myEval.getRegisterControlIF().getIFDevice("Leader - PMBus:Commands").getRegAccess().write_register_single("EN_PWM_PH",pwmId);
		}
		
		/*
		 Now enable the Leaders and followers (depending on the settings)
		 */
		myEval.getRegisterControlIF().getIFDevice("Leader - PMBus:Commands").getRegAccess().write_register_single("OPERATION", 2L);
		if (sysConf.sysID == ISL73849EvalEval.eSystemType.phase4) {
			myEval.getRegisterControlIF().getIFDevice("Follower - PMBus:Commands").getRegAccess().write_register_single("OPERATION", 2L);
		}
		
		return Enums.eStatus.SUCCESS;
	}
	 
	 @Override
	 public Enums.eStatus initBoard(){
		 // Stays FAILURE without an MCU object; otherwise it holds InitBoard's result, which
		 // defaultBoardInit's result can replace.
		 Enums.eStatus rv = Enums.eStatus.FAILURE;
		 if(mcuBoard != null){
			 // Sim mode is applied before InitBoard so the MCU layer starts in the mode chosen in
			 // the GUI parameters.
			 mcuBoard.setSimMode(myEval.getGUIParameters().getIsSimMode());
			 rv = mcuBoard.InitBoard(mcuBoard);
			 ISL73849EvalEval.SysConfig sysConf = ((ISL73849EvalEval.ISL73849Eval_GUI_Parameters)myEval.getGUIParameters()).getSysConfig();
			 
			 /*
			 If board is initialized and if initEnable option is selected
			 then set the appropriate settings
			 */
			 if((rv == Enums.eStatus.SUCCESS) && (sysConf.initEnable == 1)){
				// For phase2 both the default sequence and the pin drive are skipped, but the LED
				// is still set.
				if (sysConf.sysID != ISL73849EvalEval.eSystemType.phase2) {
					rv = defaultBoardInit ();  
					// defaultBoardInit left EN_pin_ISL73849 high; it is driven low once that
					// sequence has run.
					ISL73849EvalPinCtrlIF.Pin_Names pinNames = ((ISL73849EvalPinCtrlIF)myEval.getPinControlIF()).getPinNames();
					
					/*
					Drive the ISL73849 enable pin low
					*/
					myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL73849Eval).getPinAccess().write_pin_state(pinNames.EN_pin_ISL73849, PinDef.Pin_State.Low);
				}
				// Any exception from the lookup, the cast or the LED command is caught and
				// reported, so rv is unaffected.
				try {
					HIDDongle_USBHID hid_usb = (HIDDongle_USBHID) myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.USB_HID.toString());
					// set the LED state
					hid_usb.Command(HIDDongle_USBHID.Command.SET_LED, 0x02, null, null);
				} catch (Exception ex) { Util.errMsg("Exception in setting LEDs!\n"); }
			 }
			 if(rv==Enums.eStatus.SUCCESS){
				isBoardInit = true;
			 }
		 }
		 
		 return rv;
	 }

	 @Override
	 public Enums.eStatus closeBoard(){
		 // Nothing is released; the MCU object and isBoardInit keep their values.
		 return Enums.eStatus.SUCCESS;
	 }
	
	      /**
	       * defaultBoardInit and initBoard reach pins, registers and GUI parameters through this
	       * eval.
	       */
	      ISL73849EvalEval myEval = null;
	  public ISL73849EvalEvalBoard(ISL73849EvalEval eval ) {
		  this.myEval = eval;
		  // The MCU object is linked to the same eval before any board call can use it.
		  this.mcuBoard = new ISL73849EvalMCUComm();
		  this.mcuBoard.setDeviceEval (this.myEval);
	    }
}
