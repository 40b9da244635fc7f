/*
 * Keeps an in-memory model of the evaluation hardware for simulation. RegisterSim lays out one
 * byte buffer per device address from the register control's device map, and PinSim holds one byte
 * per pin, grouped by port, from the pin control's map. The constructor builds each model only
 * when its control interface is given, so the getters can return null. RegisterSim reads return
 * the stored bytes with random noise added, while its writes copy bytes straight into the buffer.
 */
package fenviRa.devices.ISL73849Eval;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.IFRegisterControl;
import fenviRa.devices.PinDef;
import fenviRa.devices.Register;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ISL73849EvalEvalSim{
	IFFeatureControl featureCtrl;
	IFPinControl pinCtrl;
	ISL73849EvalRegisterCtrlIF regCtrl;

	PinSim pinSim = null;
	RegisterSim registerSim = null;
	DeviceEval myEval = null;
	/**
	 * Keyed by command name; the constructor creates it empty.
	 */
	Map<String, CommandSim> commandSim = null;

	public PinSim getPinSim() {
		return pinSim;
	}
	
	public RegisterSim getRegisterSim() {
		return registerSim;
	}
	
	public Map<String, CommandSim> getCommandSim() {
		return commandSim;
	}

	boolean isCaptureOngoing = false;
	int captureSize = 0;
	double sampleRate = 0;
	int sampleBitWidth = 0;
	long currTimeInMillSec = -1;
	CommonDefs.eCaptureMode captureMode = null;
	int samplesReceived = 0;
	CommonDefs.eSampleReadMode sampleReadMode = null;
	
	/**
	 * CommandCallback returns null, not a status.
	 */
	class CommandSim{
		String command_name;
		
		public Enums.eStatus CommandCallback(String name, Object mode, ParameterMessage[] param_msgs, byte[] buf) {
			return null;
		}
	}
	
	class RegisterSim{
		/**
		 * Maps a device address to its register bytes; each register starts at the offset that
		 * device_addr_to_offset_map gives for that device.
		 */
		Map<Integer, byte[]> device_to_register_map = new HashMap<Integer, byte[]>();
		Map<Integer, Map<Integer, Integer> > device_addr_to_offset_map = new HashMap<Integer, Map<Integer, Integer>>();
		Random rand = new Random();
		
		void makeRegisterBuffer (Map<String, IFRegisterControl.IFDeviceDef> iFDevice_Map) {
			//Now we parse through all the devices and get all the registers
			for(String devName: iFDevice_Map.keySet()) {
				IFRegisterControl.IFDeviceDef devDef = iFDevice_Map.get(devName);
				int maxAddr = -1;
				// Sized by register count, so an address shared by several registers appears more
				// than once; the offset pass skips the repeats.
				int addrList[] = new int[devDef.getAddrRegisterMap().size()];
				int numAddr = 0;
				Map<Integer, Integer> addr_to_valueWidthInBytes_map = new HashMap<Integer, Integer>();
				// first find all the addresses
				for(String idx: devDef.getAddrRegisterMap().keySet()) {
					addrList[numAddr++] = devDef.getAddrRegisterMap().get(idx).getAddress();;
					// The width comes from the first register seen at an address; a later register
					// with another width only logs a message.
					if(addr_to_valueWidthInBytes_map.containsKey(devDef.getAddrRegisterMap().get(idx).getAddress())) {
						if( devDef.getAddrRegisterMap().get(idx).getValueWidthInBytes() != addr_to_valueWidthInBytes_map.get(devDef.getAddrRegisterMap().get(idx).getAddress())) {
							Util.dbgMsg("Register width in bytes not aligned correctly in Sim.\n");
						}
						continue;
					}else{
						addr_to_valueWidthInBytes_map.put(devDef.getAddrRegisterMap().get(idx).getAddress(), devDef.getAddrRegisterMap().get(idx).getValueWidthInBytes());
					}
				}
				
				// sort them as in ascending order
				Arrays.sort(addrList);
				Map<String,Register> addrRegisterMap = devDef.getAddrRegisterMap();
				Map<Integer, Integer> addr_to_offset_map = new HashMap<Integer, Integer>();
				// Layout example: addresses 2 (width 2), 3 (width 1) and 6 (width 2) start at 2*4
				// = 8. Address 2 gets 8 and address 3 gets 10, the gap to 6 adds (3-1)*4 = 8, so
				// address 6 gets 19 and the buffer is 21 bytes. A device with no registers would
				// index an empty array here and throw.
				int currOffset = addrList[0]*4; // byte offset of the lowest address, 4 bytes per address
				for(numAddr=0; numAddr<addrList.length; numAddr++) {
					if(!addr_to_offset_map.containsKey(addrList[numAddr])) {
						addr_to_offset_map.put(addrList[numAddr], currOffset); 
						currOffset += addr_to_valueWidthInBytes_map.get(addrList[numAddr]);
					}
					// Equal neighbouring addresses give a gap of 0 and add nothing.
					if(numAddr+1 < addrList.length) {
						int gap = addrList[numAddr+1] - addrList[numAddr];
						if(gap > 1) {
							currOffset += (gap-1)*4;
						}
					}
				}
				
				// Only the first device seen at a device address gets a buffer and offset map;
				// later devices sharing that address are ignored.
				if(currOffset > 0) {
					byte[] buf = new byte[currOffset];
					if(!device_to_register_map.containsKey(devDef.getCurrDeviceAddr())) {
						device_to_register_map.put(devDef.getCurrDeviceAddr(), buf);
					}
					if(!device_addr_to_offset_map.containsKey(devDef.getCurrDeviceAddr())) {
						device_addr_to_offset_map.put(devDef.getCurrDeviceAddr(), addr_to_offset_map);
					}
				}
			}
		}
		
		public RegisterSim(Map<String, IFRegisterControl.IFDeviceDef> iFDevice_Map) {
			makeRegisterBuffer (iFDevice_Map);
		}
		
		public byte[] read(int devAddr, int addr, int numOfReg, int RegLenInBytes) {
			byte[] rb = null; 
			int byteLen = numOfReg*RegLenInBytes;
			if(byteLen <= 0)
				return rb;
			// An unknown device address makes the first get return null and throw; an unknown
			// register address returns null.
			Integer startAddr = device_addr_to_offset_map.get(devAddr).get(addr);
			if(startAddr == null)
				return rb;
			// A request running past the end is shortened to what remains in the buffer.
			if(startAddr + byteLen > device_to_register_map.get(devAddr).length) {
				byteLen = device_to_register_map.get(devAddr).length-startAddr;
			}
			rb = new byte[byteLen];
			System.arraycopy(device_to_register_map.get(devAddr), startAddr, rb, 0, byteLen);
			// Each copied byte has a random int added and is masked to 8 bits, so reads differ
			// from the stored value; the stored buffer is left unchanged.
			for(int ii = 0; ii<rb.length;ii++) {
				rb[ii] = (byte) (rb[ii]+rand.nextInt() & 0xFF);
			}
			return rb;
		}
		
		public int write(int devAddr, int addr, int numOfReg, int RegLenInBytes, byte[] buf) {
			int byteLen = numOfReg*RegLenInBytes;
			// Unboxing throws if the register address has no offset, before the argument checks
			// run.
			int startAddr = device_addr_to_offset_map.get(devAddr).get(addr);
			// Returns EXCEPTION for null data, a negative length, a write past the buffer end, or
			// data whose length differs from numOfReg*RegLenInBytes.
			if((buf == null) || (byteLen < 0) || ((startAddr + byteLen > device_to_register_map.get(devAddr).length)) ||
				       (byteLen != buf.length)){
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}
			System.arraycopy(buf, 0, device_to_register_map.get(devAddr), startAddr, byteLen);
			return CommonDefs.RETURN_VALUE.NORMAL;
		}
	};
	
	class PinSim{
		/**
		 * Maps a port number to its pin values by pin number; every pin found in the pin control
		 * map starts at 0.
		 */
		Map<Integer, Map<Integer, Byte> > port_to_pin_map = new HashMap<Integer, Map<Integer, Byte>>();
		Random rand;
		
		public PinSim(Map<String,IFPinControl.IFDeviceDef> ifPinCtrl) {
			for (IFPinControl.IFDeviceDef ifDev: ifPinCtrl.values()) {
				Map<String,PinDef> pinList = ifDev.getPinDefList();
				for (PinDef pin : pinList.values()) {
					// A port is first added with a null map, which is replaced by a real one when
					// its first pin is stored.
					if(!port_to_pin_map.containsKey(pin.getPortNumber()) ) {
						port_to_pin_map.put(pin.getPortNumber(), null);
					}
					Map<Integer, Byte> valueMap = port_to_pin_map.get(pin.getPortNumber());
					if(valueMap == null ) {
						valueMap = new HashMap<Integer, Byte>();
						valueMap.put(pin.getPinNumber(), (byte) 0x00);
						port_to_pin_map.replace(pin.getPortNumber(), valueMap);
					} else {
						// A pin listed again under another device is reset to 0, not added twice.
						if(valueMap.containsKey(pin.getPinNumber())) {
							valueMap.replace(pin.getPinNumber(), (byte) 0x00);
						} else {
							valueMap.put(pin.getPinNumber(), (byte) 0x00);
						}
					}
				}
			}
			rand = new Random();
		}
		
		/**
		 * Returns null for an unknown port or pin, which callers must tell apart from a stored
		 * value.
		 */
		public Byte read_pin(int port, int pinNum) {
			if(port_to_pin_map.containsKey(port)) {
				Map<Integer, Byte> valueMap =  port_to_pin_map.get(port);
				if(valueMap == null ) {
					return null;
				} else {
					if(valueMap.containsKey(pinNum)) {
						return valueMap.get(pinNum);
					} else {
						return null;
					}
				}
			}
			return null;		
		}
		
		/**
		 * Only pins created by the constructor can be written; anything else returns FAILURE and
		 * nothing is added.
		 */
		public Enums.eStatus write_pin(int port, int pinNum, Byte bValue) {
			if(port_to_pin_map.containsKey(port)) {
				Map<Integer, Byte> valueMap =  port_to_pin_map.get(port);
				if(valueMap == null ) {
					return Enums.eStatus.FAILURE;
				} else {
					if(valueMap.containsKey(pinNum)) {
						valueMap.replace(pinNum, bValue);
						return Enums.eStatus.SUCCESS;
					} else {
						return Enums.eStatus.FAILURE;
					}
				}
			}
			return Enums.eStatus.FAILURE;		
		}
	}
	
	public ISL73849EvalEvalSim(IFFeatureControl fCtrl, IFPinControl pCtrl, IFRegisterControl rCtrl, DeviceEval eval) {
	 featureCtrl = fCtrl;
	 pinCtrl = pCtrl;
	 myEval = eval;
	 // The register control must be an ISL73849EvalRegisterCtrlIF, or this cast throws.
	 regCtrl = (ISL73849EvalRegisterCtrlIF) rCtrl;
	 
	 if(pinCtrl != null) {
		 pinSim = new PinSim(pinCtrl.getDeviceMap());
	 }
	 
	 if(regCtrl != null) {
		 registerSim = new RegisterSim(regCtrl.getDeviceMap());
	 }
	 
	 commandSim = new HashMap<String, ISL73849EvalEvalSim.CommandSim>();
	}
}
