package fenviRa.devices.ITC121212;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.SiliconLabs.HIDDongle.HIDDongle_USBHID;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.devices.Command;
import fenviRa.devices.CommonFeatures;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.util.ArrayList;
import java.util.HashMap;

public class ITC121212FeatureCtrlIF extends IFFeatureControl {
    ITC121212Eval myEval;
    ITC121212PinCtrlIF myPinCtrl;
    
    public class HIDI2CConfig extends IFFeatureDef {
        @Override
        public Object updateParameters() {
            // Refreshing parameters just runs the read command; its returned messages are
            // discarded here.
            Command readCMD = (Command)currentFeature.getCommandCallbacks().get(GUICommonStrings.Feature_Command_Read);
            readCMD.getCommandCallback().runCallback(null);
            return null;
        }
        
        ReadCommand readCommand = new ReadCommand();
        WriteCommand writeCommand = new WriteCommand();
        class ReadCommand extends Command {
            class ReadCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    if (myEval.getGUIParameters().getIsSimMode()) {
                        return null;
                    }
                    // The USB HID link is looked up by the enum's string name and cast to the
                    // dongle type.
                    HIDDongle_USBHID hid_usb = (HIDDongle_USBHID)myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.USB_HID.toString());
                    // The order matters: entry 0 is the repeat-start type and entry 1 is the
                    // frequency, and the code below reads them back by those positions.
                    ParameterMessage [] i2c_configs = {new ParameterMessage(HIDDongle_USBHID.Command.ParamMsg.I2C_READ_START_TYPE,null,null), new ParameterMessage(HIDDongle_USBHID.Command.ParamMsg.I2C_FREQ,null,null)};
                    Enums.eStatus es = hid_usb.Command(HIDDongle_USBHID.Command.GET_I2C_CONFIG, null, i2c_configs,null);
                    if (es == Enums.eStatus.SUCCESS) {
                        IFParameterDef i2c_start = (IFParameterDef)parameter_map.get(strI2CRepeatStart);
                        if (i2c_configs[0].Data != null) {
                            // The dongle reports the repeat-start setting as a number, and it is
                            // used directly as an index into the value options, so it must be a
                            // valid index there.
                            int idx = (int)i2c_configs[0].Data.getValue();
                            i2c_start.setValue(i2c_start.getValueOptions()[idx]);
                        }
                        
                        IFParameterDef i2c_freq = (IFParameterDef)parameter_map.get(strI2CFrequency);
                        if (i2c_configs[1].Data != null) {
                            i2c_freq.setValue(i2c_configs[1].Data.getValue());
                        }
                        if (i2c_configs[1].Unit != null) {
                            i2c_freq.setUnit(i2c_configs[1].Unit.getValue().toString());
                        }
                        
                        
                    } else {
                        // On a failed status the caller gets null, the same result as in
                        // simulation mode, so null cannot tell a failure apart from a skipped
                        // read.
                        i2c_configs = null;
                    }
                    if (myEval.getGlobalSettings() != null) {
                        // The view is refreshed only when this feature is not already inside a GUI
                        // update.
                        if ((myEval.getGlobalSettings().getNavigatorGUI() != null) && (currentFeature.getIsOnGUIUpdate() == false)) {
                            myEval.getGlobalSettings().getNavigatorGUI().updateView();
                        }
                    }
                    
                    return i2c_configs;
                }
                
            }
            
            public ReadCommand() {
                this.command_name = GUICommonStrings.Feature_Command_Read;
                this.command_callback = new ReadCallback();
            }
            
        }
        
        class WriteCommand extends Command {
            class WriteCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    if (myEval.getGUIParameters().getIsSimMode()) {
                        return null;
                    }
                    if (obj != null) {
                        if (obj instanceof ParameterMessage[]) {
                            
                            HIDDongle_USBHID hid_usb = (HIDDongle_USBHID)myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.USB_HID.toString());
                            ParameterMessage [] i2c_configs = (ParameterMessage [])obj;
                            
                            if (i2c_configs.length > 0) {
                                Enums.eStatus es = hid_usb.Command(HIDDongle_USBHID.Command.SET_I2C_CONFIG, null, i2c_configs, null);
                                if (es == Enums.eStatus.SUCCESS) {
                                    for (ParameterMessage i2c_config : i2c_configs) {
                                        // Only entries whose Name is exactly one of the two
                                        // parameter names are copied into the local parameters.
                                        // Other entries are still sent to the dongle. Every entry
                                        // needs a non-null Name.
                                        if (i2c_config.Name.equals(strI2CRepeatStart)) {
                                            if (i2c_config.Data != null) {
                                                ((IFParameterDef)parameter_map.get(strI2CRepeatStart)).setValue(i2c_config.Data.getValue());
                                            }
                                        } else if (i2c_config.Name.equals(strI2CFrequency)) {
                                            if (i2c_config.Data != null) {
                                                ((IFParameterDef)parameter_map.get(strI2CFrequency)).setValue(i2c_config.Data.getValue());
                                            }
                                            if (i2c_config.Unit != null) {
                                                ((IFParameterDef)parameter_map.get(strI2CFrequency)).setUnit(i2c_config.Unit.getValue().toString());
                                            }
                                           
                                        }
                                    }
                                    // NORMAL only when the dongle accepts the settings. A failed
                                    // status, an empty array, a null argument or a non-array
                                    // argument all give EXCEPTION. Simulation mode gives null
                                    // instead.
                                    return CommonDefs.RETURN_VALUE.NORMAL;
                                } else {
                                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                                }
                            } else {
                                return CommonDefs.RETURN_VALUE.EXCEPTION;
                            }
                        }
                    } 
                    
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
                
            }
            
            public WriteCommand() {
                this.command_name = GUICommonStrings.Feature_Command_Write;
                this.command_callback = new WriteCallback();
            }
        }
        
        class I2CFrequency extends IFParameterDef {

            /**
             * This returns NORMAL without talking to the device. Real transfers go through the
             * feature's read and write commands.
             */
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
                super();
                this.parameter_name = name;
                // The values are in the unit set below. The default is index 2, which gives 400
                // KHz.
                this.value_options = new Integer [] {100,200,400,600,800,1000};
                this.value = this.value_options[2];
                this.unit_options = Enums.eUnitFrequency.toStringArray();
                this.unit = Enums.eUnitFrequency.KHz.toString();
                this.type = Data_Type.RW;
                this.group = Data_Group.Public;
                this.isMonitorEnabled = false;
                this.isPlotEnabled = false;
            }
            
        }

        class I2CRepeatStart extends IFParameterDef {
            @Override
            public Object fromStringValue(String inValue) {
                Integer val = null;
                if ((inValue != null) && (inValue.isBlank() == false)) {
                    // Maps the display string back to its position, 0 or 1, which is the same
                    // index form the read callback receives. Blank, null or unmatched text gives
                    // null.
                    if (inValue.equals(this.value_options[0])) {
                        val = 0;
                    } else if (inValue.equals(this.value_options[1])) {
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
                super();
                this.parameter_name = name;
                this.value_options = CommonDefs.eEnable.Disabled.toStringArray();
                // The default is the first option.
                this.value = this.value_options[0];
                this.unit_options = null;
                this.type = Data_Type.RW;
                this.group = Data_Group.Public;
                this.isMonitorEnabled = false;
                this.isPlotEnabled = false;
            }

            
        }
        
        String strI2CRepeatStart = "I2C Repeat Start";
        String strI2CFrequency   = "I2C Frequency";
        /**
         * Holds -1 until setChannelNumber is called.
         */
        int channelNumber = -1;
        
        public void setChannelNumber(int id) {
            this.channelNumber = id;
        }
        
        public HIDI2CConfig(String name) {
            super(name);
            
            this.feature_type = Data_Type.RW;
            this.feature_group = Data_Group.Public;
            this.isMonitorSupported = false;
            
            // The strI2C names are ordinary fields, which are set before this constructor body
            // runs, so the map keys here are already the final strings.
            this.parameter_map = new HashMap<String, IFParameterDef>() {
            {
                put(strI2CFrequency, new I2CFrequency(strI2CFrequency));
                put(strI2CRepeatStart, new I2CRepeatStart(strI2CRepeatStart));
            }
            };
            // These calls tie each parameter to the dongle message name used by GET_I2C_CONFIG and
            // SET_I2C_CONFIG.
            this. parameter_map.get(strI2CFrequency).setParamMCUCommName(HIDDongle_USBHID.Command.ParamMsg.I2C_FREQ);
            this. parameter_map.get(strI2CRepeatStart).setParamMCUCommName(HIDDongle_USBHID.Command.ParamMsg.I2C_READ_START_TYPE);
            
            this.command_list = new ArrayList<>();
            this.command_list.add(GUICommonStrings.Feature_Command_Read);
            this.command_list.add(GUICommonStrings.Feature_Command_Write);
                    
            this.commandCallback_map = new HashMap<>();
            this.commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
            // The write command starts disabled. The read command stays enabled.
            this.writeCommand.setIsEnable(false);
            this.commandCallback_map.put(GUICommonStrings.Feature_Command_Write, writeCommand);
    
        }
    
    }

    
    
    @Override
    public void updateLicCode() {
        
    }
    

    FeatureProperties ITC121212FeatureProperties = null;
    String strDeviceFWUpdate = "ITC121212_FWUpdate";
    public ITC121212FeatureCtrlIF(ITC121212Eval cEval) {
        super();
        myEval = cEval;
        myPinCtrl = (ITC121212PinCtrlIF)myEval.getPinControlIF();
        this.Feature_Map = new HashMap<String, IFFeatureDef>(){{
            //features   
            put(GUICommonStrings.ITC121212_PSConfig, new PSConfigure(GUICommonStrings.ITC121212_PSConfig));
            put(GUICommonStrings.ITC121212_TTMode, new TTModeTest(GUICommonStrings.ITC121212_TTMode));
            put(GUICommonStrings.ITC121212_NonTTMode, new NonTTModeTest(GUICommonStrings.ITC121212_NonTTMode));
            
            
            //commands
            put(GUICommonStrings.HIDDongle_HIDGetInfo, new HIDGetInfo(GUICommonStrings.HIDDongle_HIDGetInfo));
            put(GUICommonStrings.HIDDongle_HIDI2CConfig, new HIDI2CConfig(GUICommonStrings.HIDDongle_HIDI2CConfig));
            // This entry is keyed by strDeviceFWUpdate but displays the Vorago_FW_Update name,
            // while the next entry uses that name as its key.
            put(strDeviceFWUpdate, new FWUpdate(GUICommonStrings.Vorago_FW_Update));
            put(GUICommonStrings.Vorago_FW_Update, new CommonFeatures.FWUpdate(GUICommonStrings.Vorago_FW_Update, myEval));
            put("Power Cycle", new PowerCycle("Power Cycle"));
            put("Test Config", new TestConfig("Test Config"));
        }};
        
        // Every name listed here is a key of Feature_Map. Vorago_FW_Update is in the map but is
        // not listed.
        ITC121212FeatureProperties = new FeatureProperties() {{
                this.setFeatureNames(new String[] {
                    GUICommonStrings.ITC121212_PSConfig,
                    GUICommonStrings.ITC121212_TTMode,
                    GUICommonStrings.ITC121212_NonTTMode,
                });
                this.setCommandNames(new String []{
                    GUICommonStrings.HIDDongle_HIDGetInfo,
                    GUICommonStrings.HIDDongle_HIDI2CConfig,
                    strDeviceFWUpdate,
                    "Power Cycle",
                    "Test Config",
                    
                });
            }
        };
    }
}
