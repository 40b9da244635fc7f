/*
 * Simulates an evaluation device in software, so that pin, register and capture commands get
 * answers without hardware. The constructor builds a PinSim from the pin control's device map and
 * a RegisterSim from the register control's device map, each only when that control is non-null,
 * and always builds a CommandSim. PinSim holds one byte per defined port and pin. RegisterSim lays
 * each device's registers out in one byte buffer keyed by device address. CommandSim keeps the
 * capture settings that StartCapture sets, and the outer getSamples reads them to generate random
 * sample bytes, but only between a successful StartCapture and StopCapture.
 */
package fenviRa.SoftSim.MCUCommSim;

import PeldaLor.Common.Enums.eStatus;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART.eAPP_id;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART.eBOARD_id;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;

import fenviRa.CommonDefs.RETURN_VALUE;
import fenviRa.CommonDefs.eCaptureMode;
import fenviRa.CommonDefs.eFrequency;
import fenviRa.CommonDefs.eSampleReadMode;
import fenviRa.Util;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.IFRegisterControl;
import fenviRa.devices.PinDef;
import fenviRa.devices.Register;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class DeviceEvalSim {
	protected IFFeatureControl featureCtrl = null;
	protected IFPinControl pinCtrl = null;
	protected IFRegisterControl regCtrl = null;
	/**
	 * pinSim and registerSim stay null when the matching control was null, so callers of the
	 * getters must handle null.
	 */
	protected PinSim pinSim = null;
	protected DeviceEval myEval = null;
	protected CommandSim commandSim = null;
	protected RegisterSim registerSim = null;
	
	public class PinSim {
		Map<Integer, Map<Integer, Byte>> port_to_pin_map = new HashMap<Integer, Map<Integer, Byte>>();
		Random rand = null;
		
		public PinSim(Map <String, IFPinControl.IFDeviceDef> ifPinCtrl) {
			for (IFPinControl.IFDeviceDef ifDev: ifPinCtrl.values()) {
				Map<String, PinDef> pinList = ifDev.getPinDefList();
				for (PinDef pin: pinList.values()) {
					// The first pin seen on a port stores a null placeholder, which the next
					// branch replaces with a fresh map; a pin defined twice is simply reset to 0.
					if (port_to_pin_map.containsKey(pin.getPortNumber()) == false) {
						port_to_pin_map.put(pin.getPortNumber(), null);
					}
					Map<Integer, Byte> valueMap = port_to_pin_map.get(pin.getPortNumber());
					if (valueMap == null) {
						valueMap = new HashMap<Integer, Byte>(); // current logic value per pin, starts at 0
						valueMap.put(pin.getPinNumber(), Byte.valueOf((byte) 0));
						port_to_pin_map.replace(pin.getPortNumber(), valueMap);
					} else {
						if (valueMap.containsKey(pin.getPinNumber())) {
							valueMap.replace(pin.getPinNumber(), Byte.valueOf((byte) 0));
						} else {
							valueMap.put(pin.getPinNumber(), Byte.valueOf((byte) 0));
						}
					}
				}
			}
			rand = new Random();
		}
				
		/**
		 * Returns null for a port or pin that was not defined at construction, which callers can
		 * tell apart from a stored 0.
		 */
		public Byte read_pin(int port, int pinNum) {
			if (port_to_pin_map.containsKey(port) == true) {
				Map<Integer, Byte> valueMap = port_to_pin_map.get(port);
				if ((valueMap != null) && valueMap.containsKey(pinNum)) {
					return valueMap.get(pinNum);
				} 
			}
			return null;
		}
		
		/**
		 * Only updates pins that already exist and never adds new ones; an unknown port or pin
		 * gives FAILURE and changes nothing.
		 */
		public eStatus write_pin(int port, int pinNum, Byte bValue) {
			if (port_to_pin_map.containsKey(port)) {
				Map<Integer, Byte> valueMap = port_to_pin_map.get(port);
				if ((valueMap != null) && valueMap.containsKey(pinNum)) {
					valueMap.replace(pinNum, bValue);
					return eStatus.SUCCESS;
				}
			}
			return eStatus.FAILURE;
		}			
	}
	
	public PinSim getPinSim() {
		return pinSim;
	}
	
	/**
	 * Settings persist across calls, so a later StartCapture that omits a parameter keeps the
	 * value set earlier (or the default below).
	 */
	public class CommandSim {		
		public eAPP_id applicationID = null;
		public eBOARD_id boardID = null;
		
		public int groupSize = 1;
		public long currTimeInMillSec = -1;
		public boolean isCaptureOngoing = false;
		public int captureSize = 128;
		public double sampleRate = 100; // sampleRate*groupNum*sampleWidth in Byte = Byte captured per second
		public int sampleBitWidth = 14;
		public eCaptureMode captureMode = null;
		public eSampleReadMode sampleReadMode = null;
		
		public Random rand = new Random();
		
		public CommandSim() {}
		
		public eStatus StartCapture(String name, Object mode, ParameterMessage [] param_msgs, ArrayList<Byte> bufList) {
			if (mode == null) {
				mode = eCaptureMode.Continuous.toString();
			} 
			// The mode must be a String or an Integer; beyond this check its value is not used.
			if ((mode instanceof String == false) && (mode instanceof Integer == false)) {
				return eStatus.FAILURE;					
			} 
			if (param_msgs != null) {
				for (int idx=0; idx<param_msgs.length; idx++) {
					// Parameters are matched by exact Name, and unrecognised names or values of
					// the wrong type are ignored.
					if (param_msgs[idx].Name.equals("SampleRate")) {
						ValueMessage vMsg = param_msgs[idx].Data;
						Object v = vMsg.getValue();
						if (v instanceof Double) {
							sampleRate = (double) v;
							vMsg = param_msgs[idx].Unit;
							v = vMsg.getValue();
							if (v instanceof String) {
								String um = (String) v;
								// A unit of KHz or MHz scales the rate, e.g. 2.5 with KHz becomes
								// 2500 samples per second; any other unit leaves the value as
								// given.
								if (um.equals(eFrequency.KHz.toString())) {
									sampleRate *= 1_000;
								} else if (um.equals(eFrequency.MHz.toString())) {
									sampleRate *= 1_000_000;
								}
							}
						}
					} else if (param_msgs[idx].Name.equals("CaptureSize")) {
						ValueMessage vMsg = param_msgs[idx].Data;
						Object v = vMsg.getValue();
						if (v instanceof Integer) {
							captureSize = (int) v;
						}
					} else if (param_msgs[idx].Name.equals("SampleWidthInBits")) {
						ValueMessage vMsg = param_msgs[idx].Data;
						Object v = vMsg.getValue();
						if (v instanceof Integer) {
							sampleBitWidth = (int) v;
						}
					} else if (param_msgs[idx].Name.equals("ApplicationID")) {
						ValueMessage vMsg = param_msgs[idx].Data;
						Object v = vMsg.getValue();
						if (v instanceof Integer) {
							// The integer is used as an ordinal into eAPP_id, so a value outside
							// the enum's range throws ArrayIndexOutOfBoundsException; BoardID
							// below works the same way.
							applicationID = eAPP_id.values()[(int) v];
						}
					} else if (param_msgs[idx].Name.equals("BoardID")) {
						ValueMessage vMsg = param_msgs[idx].Data;
						Object v = vMsg.getValue();
						if (v instanceof Integer) {
							boardID = eBOARD_id.values()[(int) v];
						}
					} 			
				}
			} 
			// applicationID takes precedence over boardID, and groupSize is the number of values
			// produced per reading; a case not listed keeps the previous groupSize. Because both
			// IDs persist, once either has been set a later call without it still succeeds.
			if (applicationID != null) {
				switch (applicationID) {
				case TEMP_SENSOR:
					groupSize = 1;
					break;
				case VOLTAGE_MONITOR:
					groupSize = 17;
					break;
				case BATTERY_MONITOR:
					groupSize = 10;
					break;
				case VERSAL_MONITOR:
					groupSize = 12;
					break;
				}
			} else if (boardID != null){
				switch (boardID) {
				case ISL73141TSREFEV1Z_REV_B:
					groupSize = 1;
					break;
				case ISL73141VMREFEV1Z_REV_B:
					groupSize = 17;
					break;
				case ISL73141BMREFEV1Z_REV_A:
					groupSize = 10;
					break;
				case ISL7X148VMREFEV1Z_REV_A:
					groupSize = 12;
					break;
				}
			} else {
				return eStatus.FAILURE;
			}
			
			isCaptureOngoing = true;
			// The start time lets the first GetSamples count the readings that have accrued since
			// capture began.
			currTimeInMillSec = System.currentTimeMillis();
			return eStatus.SUCCESS;
		};
		public eStatus StopCapture(String name, Object mode, ParameterMessage [] param_msgs, ArrayList<Byte> bufList) {
			// Only clears the flag; rate, size, IDs and timestamp are kept for the next
			// StartCapture.
			isCaptureOngoing = false;
			return eStatus.SUCCESS;
		};
		public eStatus GetSamples(String name, Object mode, ParameterMessage [] param_msgs, ArrayList<Byte> bufList) {
			return getSamples(name, mode, param_msgs, bufList);
		};
		public eStatus GetFWVer(String name, Object mode, ParameterMessage [] param_msgs, ArrayList<Byte> bufList) {
			eStatus es = eStatus.SUCCESS;
			es.SetResult("NA in SIM mode.");
			return es;
		};
		
		/**
		 * Dispatches by command name, and unknown names leave FAILURE. Any FAILURE, including one
		 * returned by a known command, gets the "Command not supported." result text.
		 */
		public eStatus runCommand(String commName, String name, Object mode, ParameterMessage [] param_msgs, ArrayList<Byte> bufList) {
			eStatus es = eStatus.FAILURE;
			switch(commName) {
			case "StartCapture":
				es = StartCapture(name, mode, param_msgs, bufList);
				break;
			case "StopCapture":
				es = StopCapture(name, mode, param_msgs, bufList);
				break;
			case "GetSamples":
				es = GetSamples(name, mode, param_msgs, bufList);
				break;
			case "GetFWVersion":
				es = GetFWVer(name, mode, param_msgs, bufList);
				break;
			}
			if (es == eStatus.FAILURE) {
				es.SetResult("Command not supported.");			
			}
			return es;
		}
	}
	
	public CommandSim getCommandSim() {
		return commandSim;
	}
	
	/**
	 * Produces data only while a capture is ongoing. A null mode means All; the mode must be a
	 * String naming an eSampleReadMode constant, so an Integer mode or an unknown name gives
	 * FAILURE. Only All appends samples, and every other mode ends in FAILURE.
	 */
	public eStatus getSamples(String name, Object mode, ParameterMessage [] param_msgs, ArrayList<Byte> bufList) {
		if ((commandSim != null) && (commandSim.isCaptureOngoing)) {
			if (mode == null) {
				mode = eSampleReadMode.All.toString();
			}
			if (mode instanceof String) {
				try {
					commandSim.sampleReadMode = eSampleReadMode.valueOf((String) mode);
				} catch (IllegalArgumentException e) {
					return eStatus.FAILURE;
				}
				if (commandSim.sampleReadMode == null) {
					return eStatus.FAILURE;
				}
				if (param_msgs != null) {
					for (int ii=0; ii<param_msgs.length; ii++) {
						if (param_msgs[ii].Name.equals("SampleWidthInBits")) {
							Object val = param_msgs[ii].Data.getValue();
							if (val instanceof Integer) {
								commandSim.sampleBitWidth = (int) val;
							}
						}
					}
				}
				// Rounds bits up to whole bytes, e.g. 14 bits gives 2 bytes and 8 bits gives 1.
				int byteWidth = (commandSim.sampleBitWidth + 7)/8;
				if (byteWidth > 0) {
					// Mid-scale code for the width, e.g. 14 bits gives 1<<13 = 8192, so the
					// generated values fall in 8192..8703.
					int targetCode = 1 << (commandSim.sampleBitWidth - 1);
					if (null != commandSim.sampleReadMode) switch (commandSim.sampleReadMode) {
					case All:
						long cTimeMSec = System.currentTimeMillis();
						int readyToRead = 1;
						if (commandSim.currTimeInMillSec > 0) {
							long cTimeDiff = cTimeMSec - commandSim.currTimeInMillSec;													
							commandSim.currTimeInMillSec = cTimeMSec;						
							// Readings accrued since the last call, e.g. 100 samples/s over 250 ms
							// gives 25. Updating the timestamp first means the next call counts
							// only newer time.
							readyToRead = (int) ((commandSim.sampleRate * cTimeDiff) / 1000.0);							
						} else {
							commandSim.currTimeInMillSec = System.currentTimeMillis();						
						}
						readyToRead = (readyToRead < 1) ? 1 : readyToRead;
						// Each reading holds groupSize values, e.g. 25 readings with groupSize 17
						// gives 425 values, or 850 bytes at a width of 2.
						for (int ii=0; ii<(readyToRead * commandSim.groupSize); ii++) {
							int simV = targetCode + commandSim.rand.nextInt(512);
							for (int jj=0; jj<byteWidth; jj++) {
								// Bytes are appended low byte first; bufList is never cleared
								// here, so the caller's existing content stays in front.
								bufList.add((byte)((simV >> (8*jj))&0xFF));	
							}
						}		
						
						return eStatus.SUCCESS;
					}
				}
			}
		}
		return eStatus.FAILURE;		
	}
	
	public RegisterSim getRegisterSim() {
		return registerSim;
	}

	/**
	 * Each device address maps to one flat byte buffer, and each register address maps to its byte
	 * offset in that buffer.
	 */
	public class RegisterSim {
		protected Map<Integer, byte []> device_to_register_map = new HashMap<>();// map: dev# -> [buf with regs]
		protected Map<Integer, Map<Integer, Integer>> device_addr_to_offset_map = new HashMap<>(); // map: dev# -> (map: Addr->offset)
		protected Random rand = new Random();
		
		/**
		 * Offsets start at four times the lowest address. Each distinct address takes its width in
		 * bytes, and every unused address between two used ones adds 4 bytes. For example,
		 * addresses 2 and 3 of width 2 and address 6 of width 1 give offsets 8, 10 and 20 and a
		 * 21-byte buffer.
		 */
		public void makeRegisterBuffer(Map<String, IFRegisterControl.IFDeviceDef> iFDevice_Map) {
			if ((iFDevice_Map == null) || iFDevice_Map.isEmpty()) {
				return;
			}
			for (String devName: iFDevice_Map.keySet()) {
				IFRegisterControl.IFDeviceDef devDef = iFDevice_Map.get(devName);				
				int maxAddr = -1;
				int addrList [] = new int [devDef.getAddrRegisterMap().size()];
				int idx = 0;
				
				Map<Integer, Integer> addr_to_valueWidthInBytes_map = new HashMap<>();
				for (String regName: devDef.getAddrRegisterMap().keySet()) {
					addrList[idx++] = ((Register) devDef.getAddrRegisterMap().get(regName)).getAddress();
					// For a duplicate address the first width is kept; a mismatching width is only
					// logged.
					if (addr_to_valueWidthInBytes_map.containsKey(((Register) devDef.getAddrRegisterMap().get(regName)).getAddress())) {
						if (((Register) devDef.getAddrRegisterMap().get(regName)).getValueWidthInBytes() != addr_to_valueWidthInBytes_map.get(((Register) devDef.getAddrRegisterMap().get(regName)).getAddress())) {
							Util.dbgMsg("Register width in bytes not aligned correctly in Sim.\n");
						}
					} else {
						addr_to_valueWidthInBytes_map.put(((Register) devDef.getAddrRegisterMap().get(regName)).getAddress(), ((Register) devDef.getAddrRegisterMap().get(regName)).getValueWidthInBytes());
					}
				}
				Arrays.sort(addrList);
				devDef.getAddrRegisterMap();
				Map<Integer, Integer> addr_to_offset_map = new HashMap<>(); 
				// A device with no registers leaves addrList empty, so this index throws
				// ArrayIndexOutOfBoundsException.
				int currOffset = (addrList[0] * 4); // always offset by address
				for (idx=0; idx<addrList.length; idx++) {
					if (addr_to_offset_map.containsKey(addrList[idx]) == false) {
						addr_to_offset_map.put(addrList[idx], currOffset);
						currOffset += addr_to_valueWidthInBytes_map.get(addrList[idx]);
					}
					if ((idx+1)<addrList.length) {
						int gap = addrList[idx+1] - addrList[idx];
						if (gap > 1) { // shift currOffset to next used address
							int shift = (gap - 1) * 4;
							currOffset += shift;
						}
					}
				}
				// The zero-filled buffer is stored only when its size is positive. When two
				// definitions share a device address, the first one's buffer and offsets win.
				if (currOffset > 0) {
					byte [] buf = new byte[currOffset];
					if (device_to_register_map.containsKey(devDef.getCurrDeviceAddr()) == false) {
						device_to_register_map.put(devDef.getCurrDeviceAddr(), buf);
					}
					if (device_addr_to_offset_map.containsKey(devDef.getCurrDeviceAddr()) == false) {
						device_addr_to_offset_map.put(devDef.getCurrDeviceAddr(), addr_to_offset_map);
					}					
				}
			}		
		}
		
		public RegisterSim(Map<String, IFRegisterControl.IFDeviceDef> iFDevice_Map) {			
			makeRegisterBuffer(iFDevice_Map);			
		}
		
		public byte [] read(
				int devAddr,
				int addr,
				int numOfReg, 
				int RegLenInBytes) { 			
			// Returns null when the length is not positive or when the device or register address
			// is unknown. A read that would run past the buffer end is cut short, so the result
			// can be shorter than requested.
			int byteLen = numOfReg * RegLenInBytes;
			byte [] rb = null;
			if (byteLen <= 0) {
				return rb;
			}
			if (device_addr_to_offset_map.get(devAddr) == null || device_addr_to_offset_map.get(devAddr).get(addr) == null) {
				Util.dbgMsg("Read failed in SIM for devAddr:addr @" + devAddr + ":" + addr);
				return rb;
			}
			Integer startAddr = device_addr_to_offset_map.get(devAddr).get(addr);
			if (startAddr == null) {
				return rb;
			}
			if (startAddr + byteLen > device_to_register_map.get(devAddr).length) { // read whatever left in buf
				byteLen = device_to_register_map.get(devAddr).length - startAddr;
			}
			rb = new byte[byteLen];
			System.arraycopy(device_to_register_map.get(devAddr), startAddr, rb, 0, byteLen);
			for (int ii=0; ii<rb.length; ii++) {
				// A random value is added to each copied byte, so a read does not echo what was
				// written; the stored buffer itself is unchanged.
				rb[ii] = (byte)((rb[ii] + rand.nextInt()) & 0xFF); // add some randomness
			}
			return rb;
		}
		
		public int write(
				int devAddr,
				int addr,
				int numOfReg,
				int RegLenInBytes,
				byte [] buf) {			
			// A write may span several registers, but it must fit entirely in the buffer and buf
			// must be exactly numOfReg*RegLenInBytes long, otherwise EXCEPTION is returned and
			// nothing is copied.
			int byteLen = numOfReg * RegLenInBytes;
			if (device_addr_to_offset_map.get(devAddr) == null || device_addr_to_offset_map.get(devAddr).get(addr) == null) {
				return RETURN_VALUE.EXCEPTION;
			}
			int startAddr = device_addr_to_offset_map.get(devAddr).get(addr);
			if (byteLen < 0 || (startAddr + byteLen) > device_to_register_map.get(devAddr).length) {
				return RETURN_VALUE.EXCEPTION;
			}			
			if (byteLen != buf.length) {
				return RETURN_VALUE.EXCEPTION;
			}
			System.arraycopy(buf, 0, device_to_register_map.get(devAddr), startAddr, byteLen);			
			return RETURN_VALUE.NORMAL;
		}
		
	}
	
	public DeviceEvalSim(
			IFFeatureControl fCtrl,
			IFPinControl pCtrl,
			IFRegisterControl rCtrl,
			DeviceEval eval) {
		featureCtrl = fCtrl;
		pinCtrl = pCtrl;
		regCtrl = rCtrl;
		myEval = eval;
		// Pin and register simulators depend on their controls' device maps, while CommandSim
		// needs nothing and is always created.
		if (pinCtrl != null) {
			pinSim = new PinSim(pinCtrl.getDeviceMap());
		}
		if (regCtrl != null) {
			registerSim = new RegisterSim(regCtrl.getDeviceMap());
		}	
		commandSim = new CommandSim();
	}
	
}
