package fenviRa.devices.ISL70009;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.SiliconLabs.HIDDongle.HIDDongle_USBHID;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Feature configurations of the ISL70009: device enable and write protection over PMBus,
 * HID dongle information, and HID I2C configuration, each with its read and write commands.
 */
public class ISL70009FeatureCtrlIF extends IFFeatureControl {
	/**
	 * Every PMBus parameter here addresses the device registered as "PMBus:Commands:" plus this
	 * name.
	 */
	String default_dev_name = "Leader";
	public ISL70009Eval myEval;
	
    /**
     * Feature for device enable and write protection. Each parameter reads or writes one PMBus
     * command register of the device named by default_dev_name.
     */
    public class ISL70009DeviceConfig extends IFFeatureDef {
        
        class ReadCommand extends Command { //for each feature definition to run its own callback when sub-command is executed
            
            class ReadCallback implements Command.CommandCallback { //the callback for the sub-command 
                
                @Override
                public Object runCallback(Object obj) { //Run the callback
                    // After the read, the block diagram is redrawn only when it exists and no GUI
                    // update is already in progress.
                    Object o = readRunCallback(obj); //Execute the callback and get the returned value
                    
                    if ((myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel()!=null) &&
                            (!currentFeature.getIsOnGUIUpdate())) { //refresh the block diagram unless a GUI update is already running
                        myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
                    }
                    
                    return o;
                }
                
            };
            
            public ReadCommand() {
                command_name = GUICommonStrings.Feature_Command_Read; //the command name
                command_callback = new ReadCallback();
            }
        };
        
        class ExecuteCommand extends Command { //for each feature definition to run its own callback when sub-command is executed
            
            class ExecuteCallback implements Command.CommandCallback { //the callback for the sub-command 
                
                @Override
                public Object runCallback(Object obj) {
                    return writeRunCallback(obj); //Execute the callback and get the returned value
                }
                
            };
            
            public ExecuteCommand() {
                command_name = GUICommonStrings.Feature_Command_Write; //the command name
                command_callback = new ExecuteCallback();
            }
        };
        
        /**
         * Field initializers run before the constructor body, so both commands exist when they are
         * put into commandCallback_map.
         */
        ReadCommand readCommand = new ReadCommand();
        ExecuteCommand executeCommand = new ExecuteCommand();
        
        /**
         * Device enable, taken from bit 1 of the OPERATION register.
         */
        class DeviceEnable extends IFParameterDef {

			@Override
			public Object read_parameter(String unit) {        
				String rName = "OPERATION";

				// The device is looked up on every call, and the cast requires it to be an
				// ISL70009PMBUS.
				ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS)(myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+default_dev_name));		
				Long v = devPMBUS.getRegAccess().read_register_single(rName);
				if(v!=null) {
					// OPERATION bit 1 picks the option, and the other bits are ignored. Since >>
					// binds tighter than &, this is (v>>1)&1. For example 0x02 or 0x82 gives index
					// 1, "Enable", and 0x00 or 0x80 gives index 0, "Disable".
					value = value_options[(int)(v>>1&1)];
					return value;
				}else {
					// On a failed read the cached value is kept and null is returned.
					Util.errMsg("Failed in I2C access!\n");
					return null;
				}

			}

			@Override
			public int write_parameter(Object val, String unit) {
				String rName = "OPERATION";
				ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS)(myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+default_dev_name));					
				if(val==null) {
					return CommonDefs.RETURN_VALUE.EXCEPTION;
				}else {
					int idx = Util.findObjectInArray(val, value_options);								
					// Only the two option indices are accepted. Any other index falls through to
					// EXCEPTION without touching the bus.
					if(idx==0 || idx==1) {
		        		// The whole OPERATION byte is written as idx<<1, so Enable sends 0x02 and
		        		// Disable sends 0x00. Every other bit of the register is written as zero.
		        		int v = devPMBUS.getRegAccess().write_register_single(rName, idx<<1);		        		
		        		if(v==CommonDefs.RETURN_VALUE.NORMAL) {
		        			value = value_options[idx];
		        			return CommonDefs.RETURN_VALUE.NORMAL;
		        		}
					}
				}
				return CommonDefs.RETURN_VALUE.EXCEPTION;

			}

			@Override
			public void regOKActionPerformed() {
				
			}

			@Override
			public void command_read_all() {
				
			}
        	
			public DeviceEnable(String name) {				
				parameter_name = name;
				value_options = new String[] {"Disable", "Enable"};
				value = value_options[0];
				unit_options = null;
				type = Data_Type.RW;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}
        }
        
        /**
         * Write protection level, stored as one of four exact WRITE_PROTECT register values.
         */
        class WriteProtection extends IFParameterDef {

			@Override
			public Object read_parameter(String unit) {        
				String rName = "WRITE_PROTECT";
				ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS)(myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+default_dev_name));	
									
				Long v = devPMBUS.getRegAccess().read_register_single(rName);				
				if(v!=null) {
					//map the register value back to its option
					int rv = -1;
					// Reverse lookup of the register value, for example 0x40 gives index 2,
					// "Enable WP/OP only". A value that is not exactly one of valNum returns null
					// without an error message, and the cached value is left unchanged.
					for(int i=0; i<valNum.length; i++) {
						if(valNum[i]==v.intValue()) {
							rv = i;
							break;
						}
					}
					if(rv>=0 && rv<value_options.length) {
						value = value_options[rv];
						return value;
					}else {
						return null;
					}					
				}else {
					Util.errMsg("Failed in I2C access!\n");
					return null;
				}

			}

			@Override
			public int write_parameter(Object val, String unit) {
				String rName = "WRITE_PROTECT";
				ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS)(myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+default_dev_name));					
				if(val==null) {
					return CommonDefs.RETURN_VALUE.EXCEPTION;
				}else {
					int idx = Util.findObjectInArray(val, value_options);					
					
					if(idx>=0 && idx<value_options.length) {	
						// The bounds check against value_options also covers valNum, because
						// value_options is valStr and has the same length.
						int v = valNum[idx];
						
		        		v = devPMBUS.getRegAccess().write_register_single(rName, v);		        		
		        		if(v==CommonDefs.RETURN_VALUE.NORMAL) {
		        			value = value_options[idx];
		        			return CommonDefs.RETURN_VALUE.NORMAL;
		        		}
					}
				}
				return CommonDefs.RETURN_VALUE.EXCEPTION;

			}

			@Override
			public void regOKActionPerformed() {
				
			}

			@Override
			public void command_read_all() {
				
			}

			/**
			 * valStr and valNum are parallel arrays: entry i of one corresponds to entry i of the
			 * other. Keep them the same length and order, because read maps a register value to an
			 * index and write maps an index back to a register value.
			 */
			String[] valStr = new String[] {"Enable all", "Enable WP/OP/VoutCOmm only", "Enable WP/OP only", "Enable WP only"};
			/**
			 * These field initializers run before the constructor body, so valStr is already set
			 * when the constructor assigns it to value_options.
			 */
			Integer[] valNum = new Integer[] {0x00, 0x20, 0x40, 0x80};			
			
			public WriteProtection(String name) {				
				parameter_name = name;
				value_options = valStr;
				value = value_options[0];
				unit_options = null;
				type = Data_Type.RW;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}
        }
        
        String strDeviceEnable = "Device Enable";
        String strWriteProtection = "Dev Write Protection";

        int channelNumber=-1;
        
        public void setChannelNumber(int id) {
        	channelNumber = id;
        }
        
        @SuppressWarnings("serial")
        public ISL70009DeviceConfig(String name) {
            super(name);
            
            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;
            
            // The double-brace initializer creates an anonymous HashMap subclass, which is why the
            // constructor suppresses the serial warning. The keys must equal each parameter's
            // parameter_name.
            parameter_map = new HashMap<String, IFParameterDef>() {{ //The directly supported parameters
                put(strDeviceEnable, new DeviceEnable(strDeviceEnable));
                put(strWriteProtection, new WriteProtection(strWriteProtection));
            }};
            
            command_list = new ArrayList<String>();
            command_list.add(GUICommonStrings.Feature_Command_Read); //The supported command
            command_list.add(GUICommonStrings.Feature_Command_Execute);
            
            commandCallback_map = new HashMap<String, Command>(); //map of the callback methods corresponding to the supported commands
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
            commandCallback_map.put(GUICommonStrings.Feature_Command_Execute, executeCommand);
        }

        
	};
    
	/**
	 * Read-only feature that fills the dongle's DLL and server version strings.
	 */
	public class HIDGetInfo extends IFFeatureDef {
		
        @Override
        public Object updateParameters() {
			((Command)currentFeature.getCommandCallbacks().get(GUICommonStrings.Feature_Command_Read)).getCommandCallback().runCallback(null);        	
        	return null;
        }
		
		ReadCommand readCommand = new ReadCommand();
		
		class ReadCommand extends Command {
			class ReadCallback implements Command.CommandCallback {
				@Override
				public Object runCallback(Object obj) {
				    // In simulation mode the callback returns null rather than NORMAL, and the
				    // version strings keep their previous values.
				    if(myEval.getGUIParameters().getIsSimMode()==true) return null; //special mode: run GUI as SIM mode to skip the chip driver calls to the actual chip					
					HIDDongle_USBHID  hid_usb = (HIDDongle_USBHID )myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.USB_HID.toString());				
					
				    String dll_ver = (String) hid_usb.Command(HIDDongle_USBHID.Command.GET_DLL_INFO, null, null, null).GetResult();
				    String hid_ver = (String) hid_usb.Command(HIDDongle_USBHID.Command.GET_SERVER_INFO, null, null, null).GetResult();

				    // A null result leaves the previous string, which starts as "".
				    if(dll_ver!=null) {
			            IFParameterDef dll_info = parameter_map.get(strHIDDLLInfo);
			            dll_info.setValue(dll_ver);
				    }
				    if(hid_ver!=null) {
			            IFParameterDef hid_info = parameter_map.get(strHIDInfo);
			            hid_info.setValue(hid_ver);
				    }				    				   
				    
					// The GUI refresh is skipped while an update is already running, or when the
					// settings or GUI do not exist yet.
					if((myEval.getGlobalSettings()!=null)&&(myEval.getGlobalSettings().getNavigatorGUI()!=null)&&(!currentFeature.getIsOnGUIUpdate())) {
						myEval.getGlobalSettings().getNavigatorGUI().updateView();
					}	                                
					return CommonDefs.RETURN_VALUE.NORMAL;
				}
				
			}
			
			public ReadCommand() {
			    command_name = GUICommonStrings.Feature_Command_Read; //the command name
			    command_callback = new ReadCallback();				
			}
			
		};     
		
        /**
         * Display-only parameter. Its value is set only by the feature's read command, and read
         * and write here do nothing but report NORMAL.
         */
        class HIDInfo extends IFParameterDef {

			@Override
			public Object read_parameter(String unit) {				
				return CommonDefs.RETURN_VALUE.NORMAL;
			}

			@Override
			public int write_parameter(Object value, String unit) {
				return CommonDefs.RETURN_VALUE.NORMAL;

			}

			@Override
			public void regOKActionPerformed() {
				
			}

			@Override
			public void command_read_all() {
				
			}
        	
			public HIDInfo(String name) {				
				parameter_name = name;
				value = "";
				value_options = null;
				unit_options = null;
				type = Data_Type.RO;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}
        }
        
        class HIDDLLInfo extends IFParameterDef {

			@Override
			public Object read_parameter(String unit) {				
				return CommonDefs.RETURN_VALUE.NORMAL;
			}

			@Override
			public int write_parameter(Object value, String unit) {
				return CommonDefs.RETURN_VALUE.NORMAL;

			}

			@Override
			public void regOKActionPerformed() {
				
			}

			@Override
			public void command_read_all() {
				
			}
        	
			public HIDDLLInfo(String name) {				
				parameter_name = name;
				value_options = null;				
				value = "";
				unit_options = null;
				type = Data_Type.RO;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}
        }
        
        String strHIDInfo = "HID info";
        String strHIDDLLInfo = "HID DLL info";
       
        int channelNumber=-1;
        
        public void setChannelNumber(int id) {
        	channelNumber = id;
        }
        
        @SuppressWarnings("serial")
        public HIDGetInfo(String name) {
            super(name);
            
            feature_type = Data_Type.RO;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;
            
            parameter_map = new HashMap<String, IFParameterDef>() {{ //The directly supported parameters
                put(strHIDInfo, new HIDInfo(strHIDInfo));
                put(strHIDDLLInfo, new HIDDLLInfo(strHIDDLLInfo));
            }};
            
            command_list = new ArrayList<String>();
            command_list.add(GUICommonStrings.Feature_Command_Read); //The supported command
            
            commandCallback_map = new HashMap<String, Command>(); //map of the callback methods corresponding to the supported commands
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
        }

        
	}
	
	/**
	 * Feature for the dongle's I2C repeat-start and frequency settings, read and written together
	 * as one configuration.
	 */
	public class HIDI2CConfig extends IFFeatureDef {		
        @Override
        public Object updateParameters() {
			((Command)currentFeature.getCommandCallbacks().get(GUICommonStrings.Feature_Command_Read)).getCommandCallback().runCallback(null);        	
        	return null;
        }
		
		ReadCommand readCommand = new ReadCommand();
		WriteCommand writeCommand = new WriteCommand();
		
		class ReadCommand extends Command {
			class ReadCallback implements Command.CommandCallback {
				@Override
				public Object runCallback(Object obj) {
				    if(myEval.getGUIParameters().getIsSimMode()==true) return null; //special mode: run GUI as SIM mode to skip the chip driver calls to the actual chip

					HIDDongle_USBHID  hid_usb = (HIDDongle_USBHID )myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.USB_HID.toString());				
					
					// The order matters. The code below reads index 0 as the repeat-start type and
					// index 1 as the frequency, so reordering these entries breaks the mapping.
					ParameterMessage[] i2c_configs = new ParameterMessage[] {
						new ParameterMessage(HIDDongle_USBHID.Command.ParamMsg.I2C_READ_START_TYPE, null, null),
						new ParameterMessage(HIDDongle_USBHID.Command.ParamMsg.I2C_FREQ, null, null)
					};
					
				    Enums.eStatus es = hid_usb.Command(HIDDongle_USBHID.Command.GET_I2C_CONFIG, null, i2c_configs, null);
				    
				    if(es==Enums.eStatus.SUCCESS) {
				    	IFParameterDef i2c_start = parameter_map.get(strI2CRepeatStart);
				    	if(i2c_configs[0].Data!=null) {
							// The dongle returns the repeat-start setting as a number, which is
							// used as an index into the option array. It must be 0 or 1 to land
							// inside the two options.
							int idx = (Integer) i2c_configs[0].Data.getValue();
							i2c_start.setValue(i2c_start.getValueOptions()[idx]);			            
			            }
			            
				    	IFParameterDef i2c_freq = parameter_map.get(strI2CFrequency);
				    	if(i2c_configs[1].Data!=null) {							
							i2c_freq.setValue(i2c_configs[1].Data.getValue());			            
			            }
				    	
				    	if(i2c_configs[1].Unit!=null) {
				    		i2c_freq.setUnit(i2c_configs[1].Unit.getValue().toString());
				    	}
				    	
				    }else {
				    	// On failure the caller gets null instead of the array, and the parameters
				    	// keep their previous values.
				    	i2c_configs = null;
				    }
				    
					if((myEval.getGlobalSettings()!=null)&&(myEval.getGlobalSettings().getNavigatorGUI()!=null)&&(!currentFeature.getIsOnGUIUpdate())) {
						myEval.getGlobalSettings().getNavigatorGUI().updateView();
					}			    
					
					// On success the filled array is returned, so the caller gets the dongle's
					// values together with their units.
					return i2c_configs;
				}
				
			}
			
			public ReadCommand() {
			    command_name = GUICommonStrings.Feature_Command_Read; //the command name
			    command_callback = new ReadCallback();				
			}
			
		};    
		
		class WriteCommand extends Command {
			class WriteCallback implements Command.CommandCallback {
				@Override
				public Object runCallback(Object obj) {
				    if(myEval.getGUIParameters().getIsSimMode()==true) return null; //special mode: run GUI as SIM mode to skip the chip driver calls to the actual chip

				    // A null argument, an argument that is not a ParameterMessage array, or an
				    // empty array returns EXCEPTION without sending anything to the dongle.
				    if(obj!=null && (obj instanceof ParameterMessage[])) {
						HIDDongle_USBHID  hid_usb = (HIDDongle_USBHID )myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.USB_HID.toString());				
						
						ParameterMessage[] i2c_configs = (ParameterMessage[])obj;
						if(i2c_configs.length>0) {
							Enums.eStatus es = hid_usb.Command(HIDDongle_USBHID.Command.SET_I2C_CONFIG, null, i2c_configs, null);
							if(es==Enums.eStatus.SUCCESS) {
								//update parameters
								for(ParameterMessage i2c_config: i2c_configs) {
									// Entries are matched on Name against the local parameter
									// names. An entry with any other name is still sent to the
									// dongle but updates no parameter.
									if(i2c_config.Name.equals(strI2CRepeatStart)) {
										if(i2c_config.Data!=null) {
											IFParameterDef i2c_start = parameter_map.get(strI2CRepeatStart);
											i2c_start.setValue(i2c_config.Data.getValue());
										}
									}else if(i2c_config.Name.equals(strI2CFrequency)) {
										if(i2c_config.Data!=null) {
											IFParameterDef i2c_freq = parameter_map.get(strI2CFrequency);
											i2c_freq.setValue(i2c_config.Data.getValue());
										}
										
										if(i2c_config.Unit!=null) {
											IFParameterDef i2c_freq = parameter_map.get(strI2CFrequency);
											i2c_freq.setUnit(i2c_config.Unit.getValue().toString());
										}
									}
								}
								
								// NORMAL is returned only after the dongle reports SUCCESS. On
								// failure the cached parameter values are not modified.
								return CommonDefs.RETURN_VALUE.NORMAL;
								
							}
						}
				    }
				    
					return CommonDefs.RETURN_VALUE.EXCEPTION;
				}
				
			}
			
			public WriteCommand() {
			    command_name = GUICommonStrings.Feature_Command_Write; //the command name
			    command_callback = new WriteCallback();				
			}
			
		};    
		
        class I2CRepeatStart extends IFParameterDef {

			/**
			 * Converts the displayed option back to the numeric form used with the dongle: option
			 * 0 becomes 0 and option 1 becomes 1. Null, blank or unknown text returns null.
			 */
			@Override
			public Object fromStringValue(String inValue) {					
				Integer val = null;
				if(inValue!=null && !inValue.isBlank()) {
	                if(inValue.equals(value_options[0])) {
	                	val = 0;
	                }else if(inValue.equals(value_options[1])) {
	                	val = 1;
	                }    					
				}
				return val;
			}
        	
			@Override
			public Object read_parameter(String unit) {				
				return CommonDefs.RETURN_VALUE.NORMAL;
			}

			@Override
			public int write_parameter(Object value, String unit) {
				return CommonDefs.RETURN_VALUE.NORMAL;

			}

			@Override
			public void regOKActionPerformed() {
				
			}

			@Override
			public void command_read_all() {
				
			}
        	
			public I2CRepeatStart(String name) {
							
				parameter_name = name;
				value_options = CommonDefs.eEnable.Disabled.toStringArray();
				value = value_options[0];				
				unit_options = null;
				type = Data_Type.RW;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}
        }
        
        class I2CFrequency extends IFParameterDef {

			@Override
			public Object read_parameter(String unit) {				
				return CommonDefs.RETURN_VALUE.NORMAL;
			}

			@Override
			public int write_parameter(Object value, String unit) {
				return CommonDefs.RETURN_VALUE.NORMAL;

			}

			@Override
			public void regOKActionPerformed() {
				
			}

			@Override
			public void command_read_all() {
				
			}

			public I2CFrequency(String name) {
							
				parameter_name = name;
				// The frequency options are in the current unit, KHz by default.
				value_options = new Integer[] {100, 200, 400, 600, 800, 1000};
				// The default is index 2, which is 400 KHz.
				value = value_options[2];				
				unit_options = Enums.eUnitFrequency.toStringArray();
				unit = Enums.eUnitFrequency.KHz.toString();
				type = Data_Type.RW;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}
        }
        
        String strI2CRepeatStart = "I2C Repeat Start";
        String strI2CFrequency = "I2C Frequency";
       
        int channelNumber=-1;
        
        public void setChannelNumber(int id) {
        	channelNumber = id;
        }
        
        @SuppressWarnings("serial")
        public HIDI2CConfig(String name) {
            super(name);
            
            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;
            
            parameter_map = new HashMap<String, IFParameterDef>() {{ //The directly supported parameters
            	put(strI2CFrequency, new I2CFrequency(strI2CFrequency));
                put(strI2CRepeatStart, new I2CRepeatStart(strI2CRepeatStart));                
            }};
            
            //Map the ParamMsg strings from the HIDDongle_USBHID.Command to the local feature param names
            parameter_map.get(strI2CFrequency).setParamMCUCommName(HIDDongle_USBHID.Command.ParamMsg.I2C_FREQ);
            parameter_map.get(strI2CRepeatStart).setParamMCUCommName(HIDDongle_USBHID.Command.ParamMsg.I2C_READ_START_TYPE);
            
            command_list = new ArrayList<String>();
            command_list.add(GUICommonStrings.Feature_Command_Read); //The supported command
            command_list.add(GUICommonStrings.Feature_Command_Write);
            
            commandCallback_map = new HashMap<String, Command>(); //map of the callback methods corresponding to the supported commands
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
            // Write is registered but starts disabled, so the feature comes up able to read the
            // dongle configuration only.
            writeCommand.setIsEnable(false);
            commandCallback_map.put(GUICommonStrings.Feature_Command_Write, writeCommand);
        }

        
	}
}
