/*
 * Provides register access for ISL70009 devices on a PMBus/I2C link, where every transfer goes
 * through the board's MCU over its UART PC interface. setPropertiesAndMap must run first: it
 * creates one ISL70009PMBUS per device name, and each one holds its own register table
 * (command_list), lookup maps and address. Each ISL70009PMBUS passes register work to an
 * ISL70009PMBUSActions object that reads and writes by name or by raw address, caches each value
 * it moves by name, and reads the two telemetry blocks. A write to VOUT_OV_LIMIT or VOUT_UV_LIMIT
 * through write_register_single_protected turns OPERATION off for the write and turns it back on
 * afterwards. All of this reads the shared myEval for the board's communication objects and the
 * GUI parameters.
 */
package fenviRa.devices.ISL70009;

import PeldaLor.Common.Enums.eDeviceInterface;
import PeldaLor.Common.Enums.ePCInterface;
import PeldaLor.Common.Enums.eStatus;
import PeldaLor.Common.GUIConfig.eRunningMode;
import PeldaLor.MCUComm.CFF.Devicecomm.DevicecommI2C.eMode;
import PeldaLor.MCUComm.CFF.Pccomm.PccommUART;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.CommonDefs.RETURN_VALUE;
import fenviRa.Util;
import fenviRa.devices.IFRegisterControl;
import fenviRa.devices.Register;
import fenviRa.devices.Register.Register_Group;
import fenviRa.devices.Register.Register_Type;
import fenviRa.devices.ISL70009.ISL70009Eval.ISL70009_GUI_Parameters;

import java.util.HashMap;
import java.util.Map;

import static PeldaLor.Common.Utils.Wait;
import static fenviRa.CommonDefs.runMode;

/**
 * The class itself declares no serializable state, but the anonymous HashMap subclasses made with
 * double-brace initialisation below are Serializable and have no serialVersionUID; at class level
 * this annotation hides those warnings too.
 */
@SuppressWarnings("serial")
public class ISL70009RegisterCtrlIF implements IFRegisterControl
	{	
		/**
		 * The evaluation object that every transfer and constructor goes through for the board,
		 * its MCU comm and the GUI parameters; it is set once in the constructor and must not be
		 * null before any other call.
		 */
		ISL70009Eval myEval = null;
		/**
		 * Remains null until setPropertiesAndMap receives at least one device name;
		 * getRegisterControlProperties returns it as it is.
		 */
		DeviceRegProperties ISL70009Properties = null;
		/**
		 * Maps each device name to its own ISL70009PMBUS. It is null until setPropertiesAndMap
		 * runs, so getDeviceMap can return null and getIFDevice checks for that.
		 */
		Map<String, IFDeviceDef> IFDevice_Map = null;
		
		@Override
		public Map<String, IFDeviceDef> getDeviceMap(){return IFDevice_Map;}


			/**
			 * This is a non-static inner class, because its constructor reads the outer myEval for
			 * the address lists. Each instance is one device on the bus, with its own register
			 * table and cached values.
			 */
			public class ISL70009PMBUS  extends IFDeviceDef
			{		
							/**
							 * Performs each register operation for the enclosing device
							 * definition, using its command_list for names and curr_device_address
							 * as the I2C target. Reads and writes by name refresh the cached
							 * Register value on success; the by-address variants leave the cache
							 * alone.
							 */
							class ISL70009PMBUSActions implements RegAccess
							{
								/**
								 * Writes a register, except that VOUT_OV_LIMIT and VOUT_UV_LIMIT
								 * go in only while the low two bits of OPERATION are 0, which
								 * matches the note in their register text. Trace for OPERATION =
								 * 2: write 0, read back 0, write the limit, then write 2 again. If
								 * OPERATION reads 1 or 3, nothing is written to it, the read-back
								 * is not 0, and the call fails with no restore. A failed restore
								 * returns FAILURE even when the limit write itself succeeded.
								 */
								public eStatus write_register_single_protected( String regName, long rVal)
								{
									if (regName.equals("VOUT_OV_LIMIT") || regName.equals("VOUT_UV_LIMIT"))
									{
										int orig_op = -1;
										// A null result means OPERATION could not be read, so the
										// limit is left untouched and the call fails.
										Long op = read_register_single( "OPERATION");
										if(op != null)
										{
											// Only the "on" state 2 is remembered; orig_op stays
											// at -1 otherwise, and no restore is done.
											if(( op &3L) == 2L)
											{
												orig_op = (int) 2L;
												op = 0L;											
												write_register_single( "OPERATION", (long) op );
											}
											// Reading back confirms that the device accepted the
											// off state before the limit register is touched.
											op = read_register_single( "OPERATION");
											if( op !=null && ((op&3L) == 0L))
											{
												// The limit write's status is kept so that it can be
												// returned after OPERATION has been restored.
												eStatus rVa = write_register_single_ext( regName,  rVal);
												if(orig_op == 2)
												{
													int rv = write_register_single("OPERATION", orig_op);
													if(rv<RETURN_VALUE.NORMAL)
													{
														Util.dbgMsg("Failed in write_parameter for Operation.\n");
														return eStatus.FAILURE;
													}
												}
												return rVa;
											}
											else
											{
												Util.dbgMsg("Failed in write_parameter for OPERATION.\n");
												// Even when the limit was never written, the on
												// state that was cleared above is put back.
												if(orig_op == 2)
												{
													write_register_single("OPERATION", orig_op);
												}													
												return eStatus.FAILURE;
											}
										}
										else
										{
											Util.dbgMsg("Failed in write_parameter for OPERATION.\n");
											return eStatus.FAILURE;		
										}
									}
									else
									{
										return write_register_single_ext( regName,  rVal);
									}
								}
								@Override
								public Long read_register_single(String regName)
								{
									Register currReg= command_list.get(regName);
									byte[] buf = new byte[0 + (currReg.getBitLen() + 7)/8];
									// The cast throws ClassCastException if the board's MCU comm
									// is not an ISL70009MCUComm. The UART entry is found in its
									// PC-comm map by ePCInterface.UART's string.
									ISL70009MCUComm isl73849Demo_comm = (ISL70009MCUComm) ISL70009MCUComm.class.cast(myEval.getBoard().getMCUComm());
									eStatus es = ((IMCUToPC) (isl73849Demo_comm.getPCComms().get(ePCInterface.UART.toString()))).Read(eDeviceInterface.I2C.toString(),
											eMode.I2C_SINGLE.GetCode(),
											curr_device_address,
											currReg.getAddress(),
											currReg.getBitLoc(),
											currReg.getBitLen(),
											currReg.getValueWidthInBytes(),
											buf);
									// len comes from the same register as the bit length it is
									// compared with, so the check passes on the status alone.
									int len = currReg.getBitLen();				
									if(es.ordinal()>eStatus.FAILURE.ordinal() && len>= currReg.getBitLen())
									{
										// Packs the first bitLen bits of the byte buffer into the
										// long that is cached and returned.
										long rv = Util.ByteArrayToLong(buf, 0, currReg.getBitLen());
										(command_list.get(regName)).setValue(rv);
										return rv;
									}
									Util.dbgMsg("Failed in reading single register "+regName+".\n");
									return null;
								}
								@Override
								public eStatus write_register_single_ext( String regName, long rVal)
								{
									Register currReg= command_list.get(regName);
									if ( currReg !=null && currReg.getBitLen()>=0 &&  currReg.getBitLen()<=32)
									{
										// Cuts the value down to the register's width before it is
										// sent and cached, e.g. with bitLen 3, an rVal of 0x0F
										// becomes 0x07.
										long val = rVal &((1<<currReg.getBitLen())-1);	
										byte[] buf = new byte[0 + (currReg.getBitLen() + 7)/8];
										Util.LongToByteArray(val, buf, 0, currReg.getBitLen());
										// Waits 3 ms before each write, which spaces out
										// back-to-back writes such as the OPERATION off/limit/on
										// sequence.
										Util.sleep(3);
										ISL70009MCUComm isl73849Demo_comm = (ISL70009MCUComm) ISL70009MCUComm.class.cast(myEval.getBoard().getMCUComm());
										// A register with a value width of 0, such as
										// CLEAR_FAULTS, goes out through I2C_DONGLE_MODE. Every
										// other register uses plain I2C.
										eStatus es = ((IMCUToPC) (isl73849Demo_comm.getPCComms().get(ePCInterface.UART.toString()))).Write(currReg.getValueWidthInBytes() == 0 ?eDeviceInterface.I2C_DONGLE_MODE.toString() : eDeviceInterface.I2C.toString(),
												eMode.I2C_SINGLE.GetCode(),
												curr_device_address,
												currReg.getAddress(),
												currReg.getBitLoc(),
												currReg.getBitLen(),
												currReg.getValueWidthInBytes(),
												buf);
										int len = currReg.getBitLen();				
										if(es.ordinal()>eStatus.FAILURE.ordinal() && len== currReg.getBitLen())
										{
											(command_list.get(regName)).setValue(val);
											return  eStatus.SUCCESS;
										}
										// This failure is logged only in the Debug1 run mode,
										// while a bad name or width below is always logged.
										if(runMode==eRunningMode.Debug1) Util.dbgMsg("Failed in writing single register:"+ regName+"\n");
									  return  eStatus.FAILURE;
									}
									Util.dbgMsg("Failed in register write.\n");
									return  eStatus.FAILURE;
								}
								@Override
								public int write_register_single( String regName, long rVal)
								{
									Register currReg= command_list.get(regName);
									if ( currReg !=null && currReg.getBitLen()>=0 &&  currReg.getBitLen()<=32)
									{
										long val = rVal &((1<<currReg.getBitLen())-1);	
										byte[] buf = new byte[0 + (currReg.getBitLen() + 7)/8];
										Util.LongToByteArray(val, buf, 0, currReg.getBitLen());
										Util.sleep(3);
										ISL70009MCUComm isl73849Demo_comm = (ISL70009MCUComm) ISL70009MCUComm.class.cast(myEval.getBoard().getMCUComm());
										eStatus es = ((IMCUToPC) (isl73849Demo_comm.getPCComms().get(ePCInterface.UART.toString()))).Write(currReg.getValueWidthInBytes() == 0 ?eDeviceInterface.I2C_DONGLE_MODE.toString() : eDeviceInterface.I2C.toString(),
												eMode.I2C_SINGLE.GetCode(),
												curr_device_address,
												currReg.getAddress(),
												currReg.getBitLoc(),
												currReg.getBitLen(),
												currReg.getValueWidthInBytes(),
												buf);
										int len = currReg.getBitLen();				
										if(es.ordinal()>eStatus.FAILURE.ordinal() && len== currReg.getBitLen())
										{
											(command_list.get(regName)).setValue(val);
											return  RETURN_VALUE.NORMAL;
										}
									  if(runMode==eRunningMode.Debug1) Util.dbgMsg("Failed in writing single register:"+ regName+"\n");
									  return  RETURN_VALUE.EXCEPTION;
									}
									Util.dbgMsg("Failed in register write.\n");
									return  RETURN_VALUE.EXCEPTION;
								}

								@Override
								public void regOKActionPerformed()
								{							
								}
								
								/**
								 * Reads the 23-byte block at 0xF3 (READ_BLOCK_LONG in the table)
								 * in one dongle-mode transaction and returns the raw bytes
								 * unparsed, or null on failure. It gets the UART interface from
								 * the board's MCU comm without the ISL70009MCUComm cast that the
								 * other methods use.
								 */
								public byte[] long_read_tele()
								{
									IMCUToPC uart_if = (IMCUToPC) (myEval.getBoard().getMCUComm().getPCComms().get(ePCInterface.UART.toString()));
									byte[] r22buf = new byte[0+23];
									java.util.Arrays.fill(r22buf,(byte) 0);		
									// Pauses before the block read is issued.
									Wait(1);
									eStatus es = uart_if.Read(eDeviceInterface.I2C_DONGLE_MODE.toString(),
											eMode.I2C_SINGLE.GetCode(),
											curr_device_address,
											(int) 0xF3,
											0,
											8,  23 ,
											r22buf);
									if(es.ordinal()<=eStatus.FAILURE.ordinal())
									{
										Util.dbgMsg("Failed in Long Read.\n");
										return null;
									}
									return r22buf;
								}

								/**
								 * Like long_read_tele, but reads the 11-byte block at 0xF2
								 * (READ_BLOCK_SHORT) and returns null when the status is FAILURE
								 * or below.
								 */
								public byte[] short_read_tele()
								{
									IMCUToPC uart_if = (IMCUToPC) (myEval.getBoard().getMCUComm().getPCComms().get(ePCInterface.UART.toString()));
									byte[] r10buf = new byte[0+11];
									java.util.Arrays.fill(r10buf,(byte) 0);		
									Wait(1);
									eStatus es = uart_if.Read(eDeviceInterface.I2C_DONGLE_MODE.toString(),
											eMode.I2C_SINGLE.GetCode(),
											curr_device_address,
											(int) 0xF2,
											0,
											8,  
											11 ,
											r10buf);
									if(es.ordinal()<=eStatus.FAILURE.ordinal())
									{
										Util.dbgMsg("Failed in Short Read.\n");
										return null;
									}
									return r10buf;
								}
								
								@Override
								public Long read_register_by_address(int addr,int startBit, int bitLen, int vWidInBytes)
								{
									byte[] buf = new byte[0 + (bitLen + 7)/8];
									ISL70009MCUComm isl73849Demo_comm = (ISL70009MCUComm) ISL70009MCUComm.class.cast(myEval.getBoard().getMCUComm());
									eStatus es = ((IMCUToPC) (isl73849Demo_comm.getPCComms().get(ePCInterface.UART.toString()))).Read(eDeviceInterface.I2C.toString(),
											eMode.I2C_SINGLE.GetCode(),
											curr_device_address,
											(int) addr,
											startBit,
											bitLen,
											vWidInBytes,
											buf);
									int len = bitLen;				
									if(es.ordinal()>eStatus.FAILURE.ordinal() && len>= bitLen)
									{
										long rv = Util.ByteArrayToLong(buf, 0, bitLen);
										return rv;
									}
									Util.dbgMsg("Failed in reading register by address.\n");
									return null;
								}

								@Override
								public int write_register_by_address(int addr,long val,int startBit, int bitLen, int vWidInBytes)
								{
									byte[] buf = new byte[0 + (bitLen+ 7)/8];
									Util.LongToByteArray(val, buf, 0, bitLen);

									ISL70009MCUComm isl73849Demo_comm = (ISL70009MCUComm) ISL70009MCUComm.class.cast(myEval.getBoard().getMCUComm());
									eStatus es = ((IMCUToPC) (isl73849Demo_comm.getPCComms().get(ePCInterface.UART.toString()))).Write(addr ==3 ? eDeviceInterface.I2C_DONGLE_MODE.toString() : eDeviceInterface.I2C.toString(),
											eMode.I2C_SINGLE.GetCode(),
											curr_device_address,
											(int) addr,
											startBit,
											bitLen,
											addr ==3 ? 0 : vWidInBytes,
											buf);
									// As in the other methods, len equals bitLen, so only the
									// status decides the result.
									int len = bitLen;				
									if(es.ordinal()>eStatus.FAILURE.ordinal() && len== bitLen)
									{
										return  RETURN_VALUE.NORMAL;
									}
									Util.dbgMsg("Failed in writing register by address.\n");
									return  RETURN_VALUE.EXCEPTION;

								}
								
								/**
								 * Refreshes the cached value of every readable register.
								 * Write-only entries such as CLEAR_FAULTS, and block entries
								 * wider than 64 bits, are skipped.
								 */
								@Override
								public void command_read_all()
								{		
									 // The registers are visited in HashMap key order, not in
									 // table order.
									 for (String rName : command_list.keySet()) 
									 {
										 Register currReg = command_list.get(rName);
										 Long rt = 0L;
										 // Only RO and RW entries are read, so write-only entries
										 // are never touched.
										 if(currReg.getType()!= Register_Type.RO && currReg.getType()!= Register_Type.RW)continue;
										 // The 176-bit and 80-bit block entries do not fit in a
										 // long and are read only through long_read_tele and
										 // short_read_tele.
										 if(currReg.getBitLen() > 64)continue;
										 // Looks the register up again by its own name, which
										 // matches its map key in every entry of this table.
										 rt = read_register_single( currReg.getName());
										 if(rt== null)
										 {
											 // Stops at the first failure, so registers that come
											 // later in the iteration keep their old cached
											 // values.
											 Util.errMsg("Failed in Register access!\n");
											 return;												
										 }
									 }
								}									
							}
							
							/**
							 * Must run after myEval is set and while its GUI parameters are an
							 * ISL70009_GUI_Parameters, because both the address lists and the
							 * actions depend on it.
							 */
							public ISL70009PMBUS()
							{
								this.interface_name="PMBus:Commands";
								// The numeric and string address lists both come from the GUI
								// parameters; setPropertiesAndMap later picks this device's entry
								// by index with setCurrDeviceAddressUsingIdx.
								this.device_address_list = ((ISL70009_GUI_Parameters)myEval.getGUIParameters()).getI2CAddrList();
								this.device_strAddr_list = ((ISL70009_GUI_Parameters)myEval.getGUIParameters()).getStrI2CAddrList();
								// Command codes on this device are one byte wide.
								this.addr_width_in_bytes = 1;
								this.isFuseAvailable = false;

						      // Each device gets its own new table, so the cached values of one
						      // device never mix with another's. idx++ numbers the entries in the
						      // order they are put.
						      this.command_list = new HashMap<String,Register>()
						      {
						    	 {
						    	 int idx = 0;
						    	 put("FAULT_STATUS", new Register("FAULT_STATUS",idx++,2,false,0xF4,16,0,0,Register_Type.RO,Register_Group.Public,"FAULT_STATUS\n\nAddr: 0xF4, 16 bits\nDescription: Acme defined register. Reports if a specific fault condition has ever been triggered. Each bit represents one specific\nfault condition (listed in the table below).\nThe bit value meanings are defined as follows:\n• Bit = 1 means this fault occurred\n• Bit = 0 means this fault did not occur.\nBits [9:0] control a total of ten fault conditions. Bit 12 gives warning condition that are PMBus related.\nBit 13 is a device configuration indicator and Bit 15 is parity. \nbit 0 (FLTb): FLTb input-real-time fault indicator\nbit 1 (ON_FAULT): Indicates when internally generated oscillator period falls below 6us\n\nbit 2 (NOC): Negative Over-current\nbit 3 (OC1): Over-current 1 fault\nbit 4 (OC2): Over-current 2 fault\nbit 5 (PVIN_LDO): PVIN LDO Under-voltage fault\nbit 6 (SYNC_LOST): SYNC Lost fault\nbit 7 (UV_SEVERE): Output Under-voltage Severe (VOUT<65%)\nbit 8 (OV_SEVERE): Output Over-voltage Severe (VOUT>135%)\nbit 9 (OT): Over-temperature fault\nbits [11:10]: Not used\nbit 12 (CML): Communications warning (for unsupported command, PEC error)\nbit 13 (Dev_Config): Device Config fault\nbit 14 : Not used\nbit 15 (Parity): Parity Error\nDefault: 0x0000\n",null));
							put("CONFIG_STATUS", new Register("CONFIG_STATUS",idx++,1,false,0xE0,8,0,0,Register_Type.RO,Register_Group.Public,"CONFIG_STATUS\n\nAddr: 0xE0, 8 bits\nDescription: This register provides the device configuration\n\nbit 0 (OC_LIMIT_SETTING)- 0: 18mV / 1: 33mV\n\nbit 1 (Oscillator Freq.)- 0: 1x LX / 4x LX\n\nbit [3:2] (Phase Shift Setting)- 0: No phase shift \n                                   1: 90 degree phase shift\n                                   2: 180 degree phase shift\n                                   3: 270 degree phase shift\n\nbit 4 (SYNC_Pin)- 0: Output / 1: Input\n\nbit 5 (CLK_SYNC_Pin)- 0: Output / 1: Input\n\nbit 6 (Device Config)1 0: Leader / 1: Follower\n\nbit 7 :          Not Used\n\nDefault: 0x0000\n",null));
							put("FAULT_RESPONSE", new Register("FAULT_RESPONSE",idx++,2,false,0xF5,10,0,0,Register_Type.RW,Register_Group.Public,"FAULT_RESPONSE\n\nAddr: 0xF5, 10 bits\nDescription: Sets/reads the fault protection response which is either Hiccup or Latch-off determined by the corresponding bit of\nFAULT_RESPONSE register. The default value of the FAULT_RESPONSE register is determined by the HIC/LATCH pin configurations.\n• HIC/LATCH bit is set to 0 as default\n• When bit = 0, the fault protection response is Hiccup mode\n• When bit = 1, the fault protection response is Latch-off mode\nbit 0 (FLTb): FLTb input-real-time fault indicator\nbit 1 (ON_FAULT): Indicates when internally generted oscillator period falls below 6 us\nbit 2 (NOC): Negative Over-current\nbit 3 (OC1): Over-current 1 fault\nbit 4 (OC2): Over-current 2 fault\nbit 5 (PVIN_LDO): PVIN LDO Under-voltage fault\nbit 6 (SYNC_LOST): SYNC Lost fault\nbit 7 (UV_SEVERE): Output Under-voltage Severe (VOUT<65%)\nbit 8 (OV_SEVERE): Output Over-voltage Severe (VOUT>135%)\nbit 9 (OT): Over-temperature fault\nbits [15:10]: Not used\nDefault: 0x0000",null));
							put("FAULT_MASK", new Register("FAULT_MASK",idx++,2,false,0xF6,12,0,0,Register_Type.RW,Register_Group.Public,"FAULT_MASK\n\nAddr: 0xF6, 11 bits\nAcme defined register. Sets any specific fault protection to be masked (ignored) or not. Each bit controls one specific\nfault condition (listed in the table below) to be ignored or not. With any bit’s value setting to 1, the corresponding fault is masked\n(ignored), which means there is no fault protecting action taken by the device when that fault is triggered.\nThe bit values meanings are defined as follows:\n• Bit = 1 means to ignore, no action taken as fault response.\n• Bit = 0 means to respond with protecting action, with part enter either hiccup or latch-off (as defined in FAULT_RESPONSE (0xF5) register.\n\nbit 0 (FLTb): Respond to FLTb\nbit 1 (ON_FAULT): Respond to ON_FAULT\nbit 2 (NOC): Respond to NOC\nbit 3 (OC1): Respond to OC1\nbit 4 (OC2): Respond to OC2\nbit 5 (PVIN_LDO): Respond to PVIN_LDO\nbit 6 (SYNC_LOST): Respond to SYNC_LOST\nbit 7 (UV_SEVERE): Respond to UV_SEVERE\nbit 8 (OV_SEVERE): Respond to OV_SEVERE\nbit 9 (OT): Respond to Over-temperature\nbit 10 (ALL_FAULTS): Respond to ALL_FAULTS\nbit 11 (CML): Respond to CML\nbits [15:9]: Not used\nDefault: 0x0000\n",null));
							put("FAULT_MASK_OVERRIDE", new Register("FAULT_MASK_OVERRIDE",idx++,2,false,0xE7,12,0,0,Register_Type.RW,Register_Group.Public,"FAULT_MASK_OVERRIDE\n\nAddr: 0xE7, 12 bits\nAcme defined register. Each bit [11:0] controls masks respective fault response if set to 1.\nThe bit values meanings are defined as follows:\n• Bit = 1: if the corresponding bit is set in FAULT_MASK (0xF6) then, even though \nthe device will ignore the fault, the SALRT# pin and the FAULT_STATUS (0xF4) register will react to the fault.\n• Bit = 0: if the corresponding bit is set in FAULT_MASK (0xF6) then \nthe SALRT# pin and the FAULT_STATUS (0xF4) register is not affected if the fault occurs.\n\nbit 0: (FLTb)\nbit 1: (ON_FAULT)\nbit 2: (NOC)\nbit 3: (OC1)\nbit 4: (OC2)\nbit 5: (PVIN_LOW)\nbit 6: (SYNC_LOST)\nbit 7: (UV_SEVERE)\nbit 8: (OV_SEVERE)\nbit 9: Over-temperature(OT)\nbit 10: Not used\nbit 11: CML\nbits [15:12]: Reserved\nDefault: 0x0000\n",null));
							// Bit length 2, bit position 6. The protected limit write reads this
							// entry and switches between 0 (off) and 2 (on).
							put("OPERATION", new Register("OPERATION",idx++,1,false,0x01,2,6,2,Register_Type.RW,Register_Group.Public,"OPERATION\n\nAddr: 0x01, 2 bits\nDescription: Enable/Disable the device\nb'00: immediate off.\nb'10: On, normal operation\nDefault: 0x0\n",null));
							// A write-only entry with bit length 0 and value width 0. A write
							// sends an empty buffer in dongle mode, and command_read_all skips it.
							put("CLEAR_FAULTS", new Register("CLEAR_FAULTS",idx++,0,false,0x03,0,0,0,Register_Type.WO,Register_Group.Public,"CLEAR_FAULTS\n\nAddr: 0x03, 0 bit\nDescription: Clears any fault bits in the Fault_Status register that have been set\nDefault: NA\n",null));
							put("WRITE_PROTECT", new Register("WRITE_PROTECT",idx++,1,false,0x10,2,6,0,Register_Type.RW,Register_Group.Public,"WRITE_PROTECT\n\nAddr: 0x10, 2 bits [6:7] \nDescription: Protects against accidental changes\n0: Enable writes to all commands\n0x1: Disable all writes except to the WRITE_PROTECT, OPERATION, and CLEAR_FAULTS commands\n0x2: Disable all writes except to the WRITE_PROTECT, and CLEAR_FAULTS commands\nDefault: 0x0\n",null));
							// (1<<7)+(1<<6)+(1<<4) = 128+64+16 = 208 = 0xD0, the default that the
							// text gives.
							put("CAPABILITY", new Register("CAPABILITY",idx++,1,false,0x19,8,0,(1<<7)+(1<<6)+(1<<4),Register_Type.RO,Register_Group.Public,"CAPABILITY\n\nAddr: 0x19, 8 bits\nDescription: Provides the way for a host system to determine some key capabilities of the ISL70009 as a PMBus device\nbit [7] (Packet Error Checking): 1-PEC supported\nbits [6:5] (Maximum Bus Speed): 10-Maximum supported bus speed is 400kHz\nbit [4] (SMBALERT#): 1-The device does have a SALERT# pin and support the SMBus Alert Response protocol\nbit [3] (Numeric Format): 0-Numeric data is not in LINEAR11, ULINEAR16, SLINEAR16, or DIRECT format\nbit [2] (AVSBus Support): 0-AVSBus not supported\nbits [1:0] (Reserved): 00-Reserved\nDefault: 0xD0\n",null));
							// 32+16+2+1 = 51 = 0x33.
							put("PMBUS_REV", new Register("PMBUS_REV",idx++,1,false,0x98,8,0,(1<<5)+(1<<4)+(1<<1)+(1<<0),Register_Type.RO,Register_Group.Public,"PMBUS_REV\n\nAddr: 0x98, 8 bits\nDescription: Reports PMBus revision to which ISL70009 is compliant\nbit [7:4] Part 1 Revision\n             0011 - 1.3;\nbit [3:0] Part 2 Revision\n             0011 - 1.3;\nDefault: 0x33\n",null));
							// 32768+512+32+8+1 = 33321 = 0x8229.
							put("IC_DEVICE_ID", new Register("IC_DEVICE_ID",idx++,2,false,0xAD,16,0,(1<<15)+(1<<9)+(1<<5)+(1<<3)+(1<<0),Register_Type.RO,Register_Group.Public,"IC_DEVICE_ID\n\nAddr: 0xad, 16 bits\nDescription: Reports device identification info\nbit [15:0] defalut value is 0x0009, which correlates to ISL70009 part number in hexadecimal\nDefault: 0x8229\n",null));
							// 2048+512+1 = 2561 = 0x0A01.
							put("IC_DEVICE_REV", new Register("IC_DEVICE_REV",idx++,2,false,0xAE,16,0,(1<<11)+(1<<9)+(1<<0),Register_Type.RO,Register_Group.Public,"IC_DEVICE_REV\n\nAddr: 0xae, 16 bits\nDescription: Reports device revision info\nbit [15:0] defalut value is 0x0A01\nDefault: 0x0A01\n",null));
							// 1<<1 = 2, binary 010, the default that the text gives. Writes should
							// go through write_register_single_protected.
							put("VOUT_OV_LIMIT", new Register("VOUT_OV_LIMIT",idx++,1,false,0xE3,3,0,(1<<1),Register_Type.RW,Register_Group.Public,"VOUT_OV_LIMIT\n\nAddr: 0xe3, 3 bits\nDescription: Select the OV fault level as a perentage of VDROOP.\nbits [2:0]: Percent of VDROOP\n         000 - 106.0%\n         001 - 108.5%\n         010 - 110.0%\n         011 - 112.5%\n         100 - 114.0%\n         101 - 116.5%\n         110 - 118.0%\n         111 - 120.0%\nDefault: 010 - 110%\nNOTE: this can only be changed when OPERATION is disabled.\n",null));
							put("VOUT_UV_LIMIT", new Register("VOUT_UV_LIMIT",idx++,1,false,0xE4,3,0,(1<<1),Register_Type.RW,Register_Group.Public,"VOUT_UV_LIMIT\n\nAddr: 0xe4, 3 bits\nDescription: Select the UV fault level as a perent of VDROOP.\nbits [2:0]: Percent of VDROOP\n         000 - 94.0%\n         001 - 92.0%\n         010 - 90.0%\n         011 - 88.0%\n         100 - 86.5%\n         101 - 84.0%\n         110 - 82.0%\n         111 - 80.0%\nDefault: 010 - 90%\nNOTE: this can only be changed when OPERATION is disabled.\n",null));
							// (1<<3)+(1<<1) = 8+2 = 10 = 0x0A.
							put("ADC_ACQ_TIME", new Register("ADC_ACQ_TIME",idx++,1,false,0xE6,7,0,(1<<3)+(1<<1),Register_Type.RW,Register_Group.Public,"ADC_ACQ_TIME\n\nAddr: 0xe6, 7 bits\nDescription: Sets/reports the number of ADC clocks used to time the ADC data acquisition.\nDefault is 10 clocks (ADC clock = 2MHz). Values written to this register must be greater than or equal to 4.\notherwise a CML fault is generated.\nACQ = COMMAND/2MHz (seconds)\nDefault: 0x0A\n",null));
							// This and the next hidden entries are bit fields of the same 0xE9
							// byte that SCAN_CTRL covers: bit 7, bit 6, bits 5:4, bit 3 and bits
							// 2:0. Writing one of them uses its own bit position and length.
							put("SCAN_Average_En", new Register("SCAN_Average_En",idx++,1,false,0xE9,1,7,0,Register_Type.RW,Register_Group.Public,"SCAN_Average_En\n\nAddr: 0xe9, 1 bit [7:7] \nDescription: Allows for averaging of ADC data.\n0: Averaging disabled\n1: Averaging enabled\nDefault: \n",null));
							get("SCAN_Average_En").setIsToDisplay(false);
							put("CONF_PIN_SCAN_EN", new Register("CONF_PIN_SCAN_EN",idx++,1,false,0xE9,1,6,0,Register_Type.RW,Register_Group.Public,"CONF_PIN_SCAN_EN\n\nAddr: 0xe9, 1 bit [6:6] \nDescription: Allows for averaging of ADC data.\n0: CONFIG pin not included in scan\n1: CONFIG pin included in scan\nDefault: \n",null));
							get("CONF_PIN_SCAN_EN").setIsToDisplay(false);
							put("SCAN_Average_Size", new Register("SCAN_Average_Size",idx++,1,false,0xE9,2,4,0,Register_Type.RW,Register_Group.Public,"SCAN_Average_Size\n\nAddr: 0xe9, 2 bit [5:4] \nDescription: Sample Size to Average.\n[5:4]: Sample Size to Average\n       0: 2 measurements\n       1: 4 measurements\n       2: 8 measurements\n       3: 16 measurements\nDefault: \n",null));
							get("SCAN_Average_Size").setIsToDisplay(false);
							put("SCAN_CMD_EN", new Register("SCAN_CMD_EN",idx++,1,false,0xE9,1,3,0,Register_Type.RW,Register_Group.Public,"SCAN_CMD_EN\n\nAddr: 0xe9, 1 bit [3:3]\nDescription: Scan command enable.\n0: Scan disabled\n1: Scan enabled\nDefault: \n",null));
							get("SCAN_CMD_EN").setIsToDisplay(false);
							put("SCAN_PERIOD", new Register("SCAN_PERIOD",idx++,1,false,0xE9,3,0,0,Register_Type.RW,Register_Group.Public,"SCAN_PERIOD\n\nAddr: 0xe9, 3 bits [2:0] \nDescription: Scan Period.\n[2:0]: Scan Period\n             SCAN_CLI_CTRL[0]=1'b0             SCAN_CLI_CTRL[0]=1'b1\n       0:    8 msec                              64 msec \n       1:    16 msec                             128 msec \n       2:    24 msec                             192 msec \n       3:    32 msec                             256 msec \n       4:    40 msec                             320 msec \n       5:    48 msec                             384 msec \n       6:    56 msec                             448 msec \n       7:    Single Scan                         512 msec \nDefault: \n",null));
							get("SCAN_PERIOD").setIsToDisplay(false);
							put("SCAN_CTRL", new Register("SCAN_CTRL",idx++,1,false,0xE9,8,0,0,Register_Type.RW,Register_Group.Public,"SCAN_CTRL\n\nAddr: 0xe9, 8 bits\nDescription: This command controls the asynchronous ADC scan.\n[7]: Averaging Enable. 0 - disabled / 1 - enabled\n[6]: CONFIG Pin scan enable. 0 - disabled / 1 - enabled\n[5:4]: Sample Size to Average\n       0: 2 measurements\n       1: 4 measurements\n       2: 8 measurements\n       3: 16 measurements\n[3]: Scan Cmd Enable.  0 - disabled / 1 - enabled         When Single Scan is selected, this bit is self-clearing. If this bit transitions from high to low,          then SCAN_CLK_CTRL (0xEA) Bit[3] will be reset to 0\n[2:0]: Scan Period\n             SCAN_CLI_CTRL[0]=1'b0             SCAN_CLI_CTRL[0]=1'b1\n       0:    8 msec                              64 msec \n       1:    16 msec                             128 msec \n       2:    24 msec                             192 msec \n       3:    32 msec                             256 msec \n       4:    40 msec                             320 msec \n       5:    48 msec                             384 msec \n       6:    56 msec                             448 msec \n       7:    Single Scan                         512 msec \nDefault: 0x00\n",null));
							// The two hidden fields at 0xEA (bit 3 and bit 0) are parts of the
							// SCAN_CLK_CTRL byte.
							put("SCAN_CLK_Enable", new Register("SCAN_CLK_Enable",idx++,1,false,0xEA,1,3,0,Register_Type.RW,Register_Group.Public,"SCAN_CLK_Enable\n\nAddr: 0xea, 1 bit [3]\nDescription: Clock range control for Scan Period - Scan Clock Enable.\nDefault: \n",null));
							get("SCAN_CLK_Enable").setIsToDisplay(false);
							put("SCAN_PERIOD_SCALAR", new Register("SCAN_PERIOD_SCALAR",idx++,1,false,0xEA,1,0,0,Register_Type.RW,Register_Group.Public,"SCAN_PERIOD_SCALAR\n\nAddr: 0xea, 1 bit [0]\nDescription: Clock range control for Scan Period - Scan Period Scalar.\n       0: 8-64 msec range\n       1: 64-512 msec range\nDefault: \n",null));
							get("SCAN_PERIOD_SCALAR").setIsToDisplay(false);
							put("SCAN_CLK_CTRL", new Register("SCAN_CLK_CTRL",idx++,1,false,0xEA,8,0,0,Register_Type.RW,Register_Group.Public,"SCAN_CLK_CTRL\n\nAddr: 0xea, 8 bits [7:0]\nDescription: This command controls the clock for the asynchronous ADC scan.\n Bit 0: Scan Period\n       0: 8-64 msec range\n       1: 64-512 msec range\n Bits[2:1}: Not used\n Bit 3: Scan Clock Enable\n       0: ADC Clock is OFF / 1: ADC Clock is ON\n Bits[7:4}: Not used\nDefault: 0x00\n",null));
							put("SET_FOLLOWER", new Register("SET_FOLLOWER",idx++,1,false,0xF8,1,0,0,Register_Type.RW,Register_Group.Public,"SET_FOLLOWER\n\nAddr: 0xea, 1 bit [0]\nDescription: Device Leader/Follower config.\n       0: Device is Leader\n       1: Device is Follwer\nDefault: \n",null));
							put("READ_VIN", new Register("READ_VIN",idx++,2,false,0x88,16,0,0,Register_Type.RO,Register_Group.Public,"READ_VIN\n\nAddr: 0x88, 16 bits\nDescription: Reports the input voltage measurement\nbits [15:0]: reads the PVIN voltage through telemetry\nUnits: Volts\nRange: 0V to 2.046V\nDefault: N/A\n",null));
							put("READ_VOUT", new Register("READ_VOUT",idx++,2,false,0x8B,16,0,0,Register_Type.RO,Register_Group.Public,"READ_VOUT\n\nAddr: 0x8B, 16 bits\nDescription: Reports the output voltage measurement\nbits [15:0]: reads the VOUT voltage through telemetry\nUnits: Volts\nRange: 0V to 2.046V\nDefault: N/A\n",null));
							put("READ_IMON", new Register("READ_IMON",idx++,2,false,0x8C,16,0,0,Register_Type.RO,Register_Group.Public,"READ_IMON\n\nAddr: 0x8C, 16 bits\nDescription: Reports the IMON measurement in volts\nbits [15:0]: reads the IMON voltage\nUnits: Volts\nRange: 0.14V to 1.155V\nDefault: N/A\n",null));
							put("READ_TEMP", new Register("READ_TEMP",idx++,2,false,0x8D,16,0,0,Register_Type.RO,Register_Group.Public,"READ_TEMP\n\nAddr: 0x8d, 16 bits\nDescription: Reports the temperature measurement\nbits [15:0]: reads the VREF_DAC voltage\nUnits: degrees centigrade (C)\nRange: -55 C to 150 C\nDefault: N/A\n",null));
							put("READ_FREQ", new Register("READ_FREQ",idx++,2,false,0xFA,16,0,0,Register_Type.RO,Register_Group.Public,"READ_FREQ\n\nAddr: 0xfa, 16 bits\nDescription: Reports the internal switching frequency.\nbits [10:0]: reads the internal switching frequency\nUnits: Hz\nRange: 250kHz to 1500kHz\nDefault: N/A\n",null));
							put("READ_VREF", new Register("READ_VREF",idx++,2,false,0xCA,16,0,0,Register_Type.RO,Register_Group.Public,"READ_VREF\n\nAddr: 0xca, 16 bits\nDescription: Reports the value of VREF\nbits [15:0]: reads the VREF_DAC voltage\nUnits: Volts\nRange: 0.2V to 1.2V\nDefault: N/A\n",null));
							put("READ_VFBP", new Register("READ_VFBP",idx++,2,false,0xCB,16,0,0,Register_Type.RO,Register_Group.Public,"READ_VFBP\n\nAddr: 0xcb, 16 bits\nDescription: Reports the value of FB+ pin\nbits [9:0]: reads the FB+ voltage\nUnits: Volts\nRange: 0V to 1.2V\nDefault: N/A\n",null));
							put("READ_VFBN", new Register("READ_VFBN",idx++,2,false,0xC4,16,0,0,Register_Type.RO,Register_Group.Public,"READ_VFBN\n\nAddr: 0xc4, 16 bits\nDescription: Reports the value of FB- pin\nbits [9:0]: Sets/reads the FB- voltage\nUnits: Volts\nRange: 0V to 1.2V\nDefault: N/A\n",null));
							put("READ_VDROOP", new Register("READ_VDROOP",idx++,2,false,0xCE,16,0,0,Register_Type.RO,Register_Group.Public,"READ_VDROOP\n\nAddr: 0xce, 16 bits\nDescription: Reports the value of VDROOP pin\nbits [15:0]: reads the VDROOP voltage\nUnits: Volts\nRange: 0V to 1.2V\nDefault: N/A\n",null));
							put("READ_CONFIG_PIN", new Register("READ_CONFIG_PIN",idx++,2,false,0xC7,16,0,0,Register_Type.RO,Register_Group.Public,"READ_CONFIG_PIN\n\nAddr: 0xc7, 16 bits\nDescription: Reports the value of CONFIG pin\nbits [9:0]: reads the CONFIG voltage\nUnits: Volts\nRange: 0V to 1.2V\nDefault: N/A\n",null));
							// 176 bits is 22 bytes, which is over the 64-bit limit, so
							// command_read_all skips it; long_read_tele reads this address with
							// its own 23-byte buffer.
							put("READ_BLOCK_LONG", new Register("READ_BLOCK_LONG",idx++,22,false,0xF3,176,0,0,Register_Type.RO,Register_Group.Public,"READ_BLOCK_LONG\n\nAddr: 0xF3, 23 bytes\nDescription: Reads below telemetry registers in a single transaction\nVOUT\nVIn\nIMON\nReserved\nDigital FOSC\nVREF\nVDROOP\nFB+\nTEMP\nFB-\nCONFIG Pin\nDefault: N/A\n",null));
							// 80 bits is likewise over 64; short_read_tele reads this address with
							// an 11-byte buffer.
							put("READ_BLOCK_SHORT", new Register("READ_BLOCK_SHORT",idx++,10,false,0xF2,80,0,0,Register_Type.RO,Register_Group.Public,"READ_BLOCK_SHORT\n\nAddr: 0xF2, 11 bytes\nDescription: Reads below telemetry registers in a single transaction\nVOUT\nVIn\nIMON\nReserved\nDigital FOSC\nDefault: N/A\n",null));
							put("TELEMETRY_REQ", new Register("TELEMETRY_REQ",idx++,1,false,0xF0,4,0,0,Register_Type.RW,Register_Group.Public,"TELEMETRY_REQ\n\nAddr: 0xf0, 8 bits\nDescription: Selects and starts ADC conversion for future telemetry reading\nbits [3:0]: Pin/Internal signal to be converted\n             0000 - VOUT\n             0001 - VREF\n             0010 - VDROOP\n             0011 - FB+\n             0100 - VDD(VIN)\n             0101 - IMON\n             0110 - Reserved\n             0111 - Reserved\n             1000 - TEMP\n             1001:1101 - FB-\n             1110 - CONFIG pin\n             1111 - Reserved\nDefault: 0x00\n",null));
							put("FREQ_REQUEST", new Register("FREQ_REQUEST",idx++,1,false,0xF9,1,0,0,Register_Type.RW,Register_Group.Public,"FREQ_REQUEST\n\nAddr: 0xf9, 1 bit [0:0]\nDescription: Request digital FOSC calculation\nbits [0:0]: Write '1' to start digital frequency calculation, and is cleared when conversion is completed\n             the result can be read from register 'READ_FREQUENCY' at 0xFA\nDefault: 0x00\n",null));
							
						    	 }
						     };
						       // The maps below are built from the finished table, so they must be
						       // filled after command_list is complete.
						       this.register_valueWidInBytes_map = new HashMap<String,Integer>();
						      this.register_address_map = new HashMap<String,Register>();
						      this. valueWidInBytesByAddr_map = new HashMap<>();
						      for (String rName : command_list.keySet()) 
						      {
								register_valueWidInBytes_map.put(rName, command_list.get(rName).getValueWidthInBytes());
								register_address_map.put(rName, command_list.get(rName));
								// Only the first entry seen for an address is kept here. HashMap
								// iteration order is not fixed, so for shared addresses such as
								// 0xE9 and 0xEA, the entry that supplies the stored width is not
								// set by table order.
								if(!valueWidInBytesByAddr_map.containsKey(command_list.get(rName).getAddress()))
								{
									valueWidInBytesByAddr_map.put(command_list.get(rName).getAddress(), command_list.get(rName).getValueWidthInBytes());
								}
						      }							 
								// The actions object is created last and reads command_list and
								// the address fields of this instance when it is called.
								register_action = new ISL70009PMBUSActions();
				}
			}	
		@Override
		public DeviceRegProperties getRegisterControlProperties(){return ISL70009Properties;}	
		@Override
		public IFDeviceDef getIFDevice(String IFName)
		{
			if(IFDevice_Map==null)return null;
			return IFDevice_Map.get(IFName);
		}
		/**
		 * Rebuilds the properties and gives each device name its own ISL70009PMBUS, with its own
		 * register table and cached values, at the address chosen for it in the Select pane: the
		 * first name is the leader, the others the followers in order. A null or empty array
		 * leaves both as they were.
		 */
		public void setPropertiesAndMap(String[] deviceNames)
		{
			 if(deviceNames!=null && deviceNames.length>0)
			 {
				 ISL70009Properties = new DeviceRegProperties()
					{
						{
							// The interface type list is set to the same names that key
							// IFDevice_Map.
							setInterfaceType(deviceNames);
						}
					};			
					IFDevice_Map = new HashMap<String, IFDeviceDef>()
					{
						{
							// The address index for each device comes from the system
							// configuration in the GUI parameters.
							ISL70009Eval.SysConfig sysConfig = ((ISL70009_GUI_Parameters)myEval.getGUIParameters()).getSysConfig();
							for(int ii = 0; ii < deviceNames.length; ii++)
							{
								// A new ISL70009PMBUS is made for each name, so a duplicate name
								// replaces the earlier entry and the map keeps the one made last.
								put(deviceNames[ii],new ISL70009PMBUS());
								get(deviceNames[ii]).setCurrDeviceAddressUsingIdx(ii == 0 ? sysConfig.masterAddrID : sysConfig.slaveAddrID[ii - 1]);
							}
						}
					};
					// In simulation mode the simulated registers are laid out from the new map.
					if(myEval.getGUIParameters().getIsSimMode() && myEval.getDeviceEvalSim() != null)
						myEval.getDeviceEvalSim().getRegisterSim().makeRegisterBuffer(IFDevice_Map);
			}
		}
		/**
		 * Only stores the evaluation object. The properties and the device map stay null until
		 * setPropertiesAndMap is called.
		 */
		public ISL70009RegisterCtrlIF(ISL70009Eval cEval)
		{ 
			myEval = cEval;
		}
	}
