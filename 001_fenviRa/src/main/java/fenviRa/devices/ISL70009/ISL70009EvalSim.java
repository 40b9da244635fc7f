/*
 * Simulates the ISL70009 hardware for software-only mode. Register reads and writes use the byte
 * array of the first device in the map, whatever device address is passed, and each read byte gets
 * random noise added. While a capture is running, getSamples in All mode fakes a batch sized by
 * elapsed time and sample rate. The batch holds one value per channel across 12 channels, each
 * written little-endian in the requested sample width.
 */
package fenviRa.devices.ISL70009;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.SoftSim.MCUCommSim.DeviceEvalSim;
import fenviRa.Util;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.IFRegisterControl;

import java.util.ArrayList;
import java.util.Map;

public class ISL70009EvalSim extends DeviceEvalSim{
	public class SingleDevRegisterSim extends DeviceEvalSim.RegisterSim{
		public SingleDevRegisterSim(Map<String, IFRegisterControl.IFDeviceDef> iFDevice_Map) {
			super(iFDevice_Map);
		}
		@Override
		public  byte[] read(int devAddr, int addr, int numOfReg, int RegLenInBytes) {
			int byteLen = numOfReg*RegLenInBytes;
			// Fails with null for a non-positive byte count or an empty device map.
			if(byteLen <= 0 || device_addr_to_offset_map == null || device_addr_to_offset_map.isEmpty()) return null;
			// The passed devAddr is replaced by the first key, so all reads hit one device.
			devAddr = device_addr_to_offset_map.keySet().iterator().next();//first one
			if(device_addr_to_offset_map.get(devAddr)==null||device_addr_to_offset_map.get(devAddr).get(addr)==null) {
				Util.dbgMsg("Read failed in SIM for devAddr:addr @"+devAddr+":"+addr);
				return null;
			}
			Integer startAddr=device_addr_to_offset_map.get(devAddr).get(addr);
			if(startAddr == null) return null;
			// A read running past the array end is shortened: offset 8 with 4 bytes on a 10-byte
			// array returns 2 bytes.
			if((startAddr+byteLen) > device_to_register_map.get(devAddr).length) {
				byteLen = device_to_register_map.get(devAddr).length-startAddr;//over flew
			}
			byte[] rb= new byte[byteLen];
			System.arraycopy(device_to_register_map.get(devAddr), startAddr, rb, 0, byteLen);
			for(int ii = 0; ii < rb.length; ii++) {
				// Adds a random int to each byte and keeps the low 8 bits, so repeated reads of
				// the same register differ.
				rb[ii] = (byte)((rb[ii]+rand.nextInt())&0xFF);
			}
			return rb;
		}
		
		/** @return CommonDefs.RETURN_VALUE.NORMAL if written successfully **/
		@Override
		public int write(int devAddr, int addr, int numOfReg, int RegLenInBytes, byte[] buf) {
			if(device_addr_to_offset_map == null || device_addr_to_offset_map.isEmpty()) return CommonDefs.RETURN_VALUE.EXCEPTION;
			devAddr = device_addr_to_offset_map.keySet().iterator().next();//first one
			int byteLen = numOfReg*RegLenInBytes;
			Integer startAddr = device_addr_to_offset_map.get(devAddr).get(addr);
			if(startAddr == null) return CommonDefs.RETURN_VALUE.EXCEPTION;
			// Writes only when the length matches buf exactly and fits in the array; otherwise
			// nothing is copied and EXCEPTION is returned.
			if(byteLen >= 0 && (startAddr+byteLen) <= device_to_register_map.get(devAddr).length && byteLen == buf.length) {
				System.arraycopy(buf, 0, device_to_register_map.get(devAddr), startAddr , byteLen);
				return CommonDefs.RETURN_VALUE.NORMAL;
			}
			return CommonDefs.RETURN_VALUE.EXCEPTION;
				
		}
	}
	
@Override
public Enums.eStatus getSamples(String name, Object mode, ParameterMessage[] param_msgs, ArrayList<Byte> bufList) {
	if(commandSim != null && commandSim.isCaptureOngoing) {
		// A null mode defaults to All; an unknown name fails through the caught exception.
		if(mode == null) mode = CommonDefs.eSampleReadMode.All.toString();
		if (mode instanceof String) {
			try {
				commandSim.sampleReadMode = CommonDefs.eSampleReadMode.valueOf((String)mode);
			} catch (IllegalArgumentException e) {
				return Enums.eStatus.FAILURE;
			}
			if(commandSim.sampleReadMode == null ) return Enums.eStatus.FAILURE;
			if(param_msgs != null) {
				for(int ii=0; ii<param_msgs.length; ii++) {
					// Only an Integer SampleWidthInBits updates the width, which then stays in
					// commandSim for later calls.
					if(param_msgs[ii].Name.equals("SampleWidthInBits")) {
						Object val = param_msgs[ii].Data.getValue();
						if(val instanceof Integer) commandSim.sampleBitWidth = (int)val;
					}
				}
			}
			// Rounds bits up to bytes, so 12 bits need 2.
			int byteWidth=(commandSim.sampleBitWidth+7)/8;
			if(byteWidth <= 0) return Enums.eStatus.FAILURE;
			// Half of full scale split across the channels: 12 bits give 2048, and dividing by 12
			// channels gives 170.
			int targetCode = 1<<(commandSim.sampleBitWidth-1);
			targetCode /= commandSim.groupSize;
			if(null != commandSim.sampleReadMode)
			 switch(commandSim.sampleReadMode) {
				case All: {
					long cTimeMSec = System.currentTimeMillis();
					int readyToRead = 1;
					// The first call only records the time and emits one sample set. Later calls
					// emit sampleRate times elapsed milliseconds over 1000, so sampleRate 1000
					// over 250 ms gives 250 sets, never fewer than 1.
					if(commandSim.currTimeInMillSec > 0) {
						long cTimeDiff = cTimeMSec-commandSim.currTimeInMillSec;
						commandSim.currTimeInMillSec=cTimeMSec;
						readyToRead = (int) ((double)commandSim.sampleRate*(double)cTimeDiff/1000);
					} else {
						commandSim.currTimeInMillSec=System.currentTimeMillis();
					}
					readyToRead = (readyToRead < 1)? 1:readyToRead;//adjust the speed
					for(int ii=0; ii<readyToRead; ii++ ) {
						for(int gi=0;gi<commandSim.groupSize; gi++) {//simulate for multi channels
							// Each channel gi ramps by 4.2*targetCode*gi plus a random 0 to 127;
							// with targetCode 170, channel 5 gives 3570 plus noise.
							int simV=(int) (4.2*targetCode*gi+commandSim.rand.nextInt(128));
							// Bytes are appended low byte first, byteWidth bytes per channel.
							for(int jj=0; jj<byteWidth; jj++) bufList.add((byte)((simV >> (jj*8)) &0xFF));
						}
					}	return Enums.eStatus.SUCCESS; 
					} //for one ADC, and one block of channel
				default:
					break; 
					}
		}
	}
	// Reached when no capture is running, mode is not a String, or the mode is not All.
	return Enums.eStatus.FAILURE;
}	
	public ISL70009EvalSim(IFFeatureControl fCtrl, IFPinControl pCtrl, IFRegisterControl regCtrl, DeviceEval eval) {
		super(fCtrl, pCtrl, regCtrl, eval);
		// Set after the superclass constructor so getSamples simulates 12 channels.
		commandSim.groupSize = 12;
		
		// Swaps in the single-device register simulator when register control is available.
		if(regCtrl != null) registerSim = new SingleDevRegisterSim(regCtrl.getDeviceMap());
	}
}
