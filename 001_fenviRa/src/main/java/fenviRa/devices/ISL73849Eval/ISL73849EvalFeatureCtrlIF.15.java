package fenviRa.devices.ISL73849Eval;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.SiliconLabs.HIDDongle.HIDDongle_USBHID;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Feature controls for the ISL73849 eval board's HID dongle: dongle info, I2C configuration and a
 * PEC test.
 */
public class ISL73849EvalFeatureCtrlIF extends IFFeatureControl {

    ISL73849EvalEval myEval;
    
    /**
     * Read-only feature showing the HID dongle's server and DLL version strings.
     */
    public class HIDGetInfo extends IFFeatureDef  {
        String strHIDInfo = "HID info";
        String strHIDDLLInfo = "HID DLL info";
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
                this.parameter_name = name;
                this.value = "";
                this.value_options = null;
                this.unit_options = null;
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
                this.parameter_name = name;
                this.value_options = null;
                this.value = "";
                this.unit_options = null;
                this.type = Data_Type.RO;
                this.group = Data_Group.Public;
                this.isMonitorEnabled = false;
                this.isPlotEnabled = false;
            }
        }
        
        /**
         * The channel number is -1 until setChannelNumber is called.
         */
        int channelNumber = -1;
        public void setChannelNumber(int id) {
            channelNumber = id;
        }
        public HIDGetInfo(String name) {
            super(name);
            feature_type = Data_Type.RO;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;
            // Keys are the label fields, which are initialized before the constructor body runs,
            // so they are non-null here.
            parameter_map = new HashMap<String, IFParameterDef>() {{
                put(strHIDInfo, new HIDInfo(strHIDInfo));
                put(strHIDDLLInfo, new HIDDLLInfo(strHIDDLLInfo));
            }};
            command_list = new ArrayList<String>();
            command_list.add(GUICommonStrings.Feature_Command_Read);
            commandCallback_map = new HashMap<>();
            // readCommand is declared below, but field initializers run before this constructor
            // body, so it is already set.
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
        }

        class ReadCommand extends Command {
            class ReadCallback implements CommandCallback {
                @Override
                public Object runCallback(Object obj) {
                    // In simulation mode nothing is sent to the dongle and the displayed values
                    // stay as they are.
                    if(myEval.getGUIParameters().getIsSimMode()) return null;
                    HIDDongle_USBHID hid_usb = (HIDDongle_USBHID)myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.USB_HID.toString());
                    String dll_ver = (String)hid_usb.Command(HIDDongle_USBHID.Command.GET_DLL_INFO,null,null,null).GetResult();
                    String hid_ver = (String)hid_usb.Command(HIDDongle_USBHID.Command.GET_SERVER_INFO,null,null,null).GetResult();
                    // A null result leaves the previous text in place rather than clearing it.
                    if(dll_ver != null) {
                        IFParameterDef dll_info = parameter_map.get(strHIDDLLInfo);
                        dll_info.setValue(dll_ver);
                    }
                    if(hid_ver != null) {
                        IFParameterDef hid_info = parameter_map.get(strHIDInfo);
                        hid_info.setValue(hid_ver);
                    }
                    // The panel is refreshed only when it exists and the feature is not already in
                    // a GUI update.
                    if(currentFeature.getMyPanel() != null && !currentFeature.getIsOnGUIUpdate()) {
                        currentFeature.getMyPanel().updateFeatureView();
                        currentFeature.getMyPanel().validate();
                        currentFeature.getMyPanel().repaint();
                    }
                    if (myEval.getGlobalSettings() != null && myEval.getGlobalSettings().getNavigatorGUI() != null && !currentFeature.getIsOnGUIUpdate()) 
                        myEval.getGlobalSettings().getNavigatorGUI().updateView();
                return CommonDefs.RETURN_VALUE.NORMAL;
                }
            }
            public ReadCommand() {
                command_name = GUICommonStrings.Feature_Command_Read;
                command_callback = new ReadCallback();
            }
        }
        ReadCommand readCommand = new ReadCommand();
        @Override
        public Object updateParameters() {
            ((Command)currentFeature.getCommandCallbacks().get(GUICommonStrings.Feature_Command_Read)).getCommandCallback().runCallback(null);
            return null;
        }
        @Override
        public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
            // The panel is built first so the read that follows can refresh it.
            FeaturePanel fp = super.newFeaturePanel(iRad);
            readCommand.getCommandCallback().runCallback(null);
            return fp;
        }
    }
     

    /**
     * Read/write feature for the dongle's I2C frequency and repeat-start setting.
     */
    public class HIDI2CConfig extends IFFeatureDef {
        class I2CRepeatStart extends IFParameterDef {
            @Override
            public Object fromStringValue(String inValue) {
                Integer val = null;
                if(inValue != null && !inValue.isBlank()) {
                    // Option 0 maps to 0 and option 1 maps to 1. Blank or unmatched text gives
                    // null.
                    if(inValue.equals(value_options[0]))
                        val = 0;
                    else if(inValue.equals(value_options[1]))
                        val = 1;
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
                this.parameter_name = name;
                this.value_options = CommonDefs.eEnable.Disabled.toStringArray();
                // The default is the first option.
                this.value = value_options[0];
                this.unit_options = null;
                this.type = Data_Type.RW;
                this.group = Data_Group.Public;
                this.isMonitorEnabled = false;
                this.isPlotEnabled = false;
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
                this.parameter_name = name;
                this.value_options = new Integer[] {100, 200, 400, 600,800,1000};
                // The default is index 2, which is 400 kHz.
                this.value = value_options[2];
                this.unit_options = null;
                this.unit = Enums.eUnitFrequency.KHz.toString();
                this.type = Data_Type.RW;
                this.group = Data_Group.Public;
                this.isMonitorEnabled = false;
                this.isPlotEnabled = false;
            }
        }

        String strI2CRepeatStart = "I2C Repeat Start";
        String strI2CFrequency = "I2C Frequency";
        
        int channelNumber = -1;
        public void setChannelNumber(int id) {
            channelNumber = id;
        }
  
        public HIDI2CConfig(String name) {
            super(name);
            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;
            parameter_map =  new HashMap<String, IFParameterDef>() {{
                put(strI2CFrequency, new I2CFrequency(strI2CFrequency));
                put(strI2CRepeatStart, new I2CRepeatStart(strI2CRepeatStart));
            }};
            // These bind each display parameter to the dongle's message name used in
            // GET/SET_I2C_CONFIG.
            parameter_map.get(strI2CFrequency).setParamMCUCommName(HIDDongle_USBHID.Command.ParamMsg.I2C_FREQ);
            parameter_map.get(strI2CRepeatStart).setParamMCUCommName(HIDDongle_USBHID.Command.ParamMsg.I2C_READ_START_TYPE);
            command_list = new ArrayList<String>();
            command_list.add(GUICommonStrings.Feature_Command_Read);
            command_list.add(GUICommonStrings.Feature_Command_Write);
            commandCallback_map = new HashMap<>();
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
            // The write command starts disabled.
            writeCommand.setIsEnable(false);
            commandCallback_map.put(GUICommonStrings.Feature_Command_Write, writeCommand);
        }
        
        class ReadCommand extends Command {
            class ReadCallback implements CommandCallback {
                @Override
                public Object runCallback(Object obj) {
                    if(myEval.getGUIParameters().getIsSimMode()) return null;
                    HIDDongle_USBHID hid_usb = (HIDDongle_USBHID)myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.USB_HID.toString());
                    // Order matters: index 0 is the repeat-start type and index 1 is the
                    // frequency, as read back below.
                    ParameterMessage[] i2c_configs = {new ParameterMessage(HIDDongle_USBHID.Command.ParamMsg.I2C_READ_START_TYPE,null,null), new ParameterMessage(HIDDongle_USBHID.Command.ParamMsg.I2C_FREQ,null,null)};
                    Enums.eStatus es = hid_usb.Command(HIDDongle_USBHID.Command.GET_I2C_CONFIG, null, i2c_configs,null);
                    if(es == Enums.eStatus.SUCCESS) {
                        IFParameterDef i2c_start = parameter_map.get(strI2CRepeatStart);
                        if(i2c_configs[0].Data != null) {
                            // The returned value is an index into value_options, so it must lie
                            // within that array.
                            int idx = (Integer)i2c_configs[0].Data.getValue();
                            i2c_start.setValue(i2c_start.getValueOptions()[idx]);
                        }
                        IFParameterDef i2c_freq = parameter_map.get(strI2CFrequency);
                        if(i2c_configs[1].Data != null) {
                            i2c_freq.setValue(i2c_configs[1].Data.getValue());
                        }
                        // The unit reported by the dongle replaces the default kHz unit.
                        if(i2c_configs[1].Unit != null) {
                            i2c_freq.setUnit(i2c_configs[1].Unit.getValue().toString());
                        }
                    }
                    else
                        i2c_configs = null;
                    if(currentFeature.getMyPanel() != null && !currentFeature.getIsOnGUIUpdate()) {
                        currentFeature.getMyPanel().updateView(false);
                        currentFeature.getMyPanel().validate();
                        currentFeature.getMyPanel().repaint();
                    }

                    // On success, returns the filled messages so the caller can see the raw data.
                    return i2c_configs;
                }
            }            
            public ReadCommand() {
                command_name = GUICommonStrings.Feature_Command_Read;
                command_callback = new ReadCallback();
            }
        }
        ReadCommand readCommand = new ReadCommand();

        class WriteCommand extends Command {
            class WriteCallback implements CommandCallback {
                @Override
                public Object runCallback(Object obj) {
                    // Simulation mode returns null, which is neither NORMAL nor EXCEPTION.
                    if(myEval.getGUIParameters().getIsSimMode())
                        return null;
                    // Only a non-empty ParameterMessage[] is sent. Anything else, including null
                    // or an empty array, returns EXCEPTION.
                    if(obj != null && obj instanceof ParameterMessage[]) {
                        HIDDongle_USBHID hid_usb = (HIDDongle_USBHID)myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.USB_HID.toString());
                        ParameterMessage[] i2c_configs = (ParameterMessage[])obj;
                        if(i2c_configs.length > 0) {
                            Enums.eStatus es = hid_usb.Command(HIDDongle_USBHID.Command.SET_I2C_CONFIG, null, i2c_configs, null);
                            // Cached values change only after the dongle reports success, so a
                            // failed write leaves the display showing the old settings.
                            if(es == Enums.eStatus.SUCCESS) {
                                for(int i = 0; i < i2c_configs.length; i++) {
                                    // Messages are matched by their Name against the display
                                    // labels. Names that match neither are ignored.
                                    if(i2c_configs[i].Name.equals(strI2CRepeatStart)) {
                                        if(i2c_configs[i].Data != null)
                                            ((IFParameterDef)parameter_map.get(strI2CRepeatStart)).setValue(i2c_configs[i].Data.getValue());
                                    }
                                    else if(i2c_configs[i].Name.equals(strI2CFrequency)) {
                                        if(i2c_configs[i].Data != null)
                                            ((IFParameterDef)parameter_map.get(strI2CFrequency)).setValue(i2c_configs[i].Data.getValue());
                                        if(i2c_configs[i].Unit != null)
                                            ((IFParameterDef)parameter_map.get(strI2CFrequency)).setUnit(i2c_configs[i].Unit.getValue().toString());
                                    }
                                }
                            }
                            else
                                return CommonDefs.RETURN_VALUE.EXCEPTION;
                        }
                        else
                            return CommonDefs.RETURN_VALUE.EXCEPTION;
                    }
                    else
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
            }
            public WriteCommand() {
                command_name = GUICommonStrings.Feature_Command_Write;
                command_callback = new WriteCallback();
            }
        }
        WriteCommand writeCommand = new WriteCommand();

        @Override
        public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
            FeaturePanel fp = super.newFeaturePanel(iRad);
            // The current settings are read right after the panel is built so it opens with live
            // values.
            readCommand.getCommandCallback().runCallback(null);
            return fp;
        }
    }
    

    /**
     * PEC test feature. Its read takes an address and a PEC-enable flag as ParameterMessage
     * values, reads the register, and stores the value and, when enabled, the PEC byte.
     */
    public class PECTest extends IFFeatureDef {
        String strI2CRegAddr = "I2C Reg Addr";
        String strI2CRegValue = "I2C Reg Value";
        String strI2CRegPEC = "I2C Reg PEC";
        String strI2CPECEn = "I2C PEC Enable";
        boolean isMaster = true;
        String strPECCalc = "PEC Calc";
        String strPECTestRead = "Test Read";
        String strPECTestWrite = "Test Write";
        /**
         * These commands are created as field initializers, so they exist before the constructor
         * body runs.
         */
        ReadCommand readCommand = new ReadCommand();
        WriteCommand writeCommand = new WriteCommand();
        PECCommand pecCommand = new PECCommand();
        TestReadCommand testReadCommand = new TestReadCommand();
        TestWriteCommand testWriteCommand = new TestWriteCommand();

        class ReadCommand extends Command {
            class ReadCallback implements CommandCallback {
                @Override
                public Object runCallback(Object obj) {

                    int addr = -1;
                    boolean isPECEnabled = false;
                    try {
                        if (obj instanceof ParameterMessage[]) {
                            ParameterMessage[] paraMsgs = (ParameterMessage[]) obj;

                            for (int ii = 0; ii < paraMsgs.length; ii++) {
                                // A message whose Name is not in parameter_map gives a null
                                // paraDef. The NullPointerException is caught below and reported
                                // as illegal input.
                                IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);

                                if (paraDef.getParamName().equals(strI2CRegAddr)) {
                                    addr = (Integer) paraMsgs[ii].Data.getValue();
                                    paraDef.setValue(paraMsgs[ii].Data.getValue());
                                } else if (paraDef.getParamName().equals(strI2CPECEn)) {
                                    // PEC counts as enabled only when the value's string form
                                    // equals the Enabled option.
                                    isPECEnabled = paraMsgs[ii].Data.getValue().toString().equals(CommonDefs.eEnable.Enabled.toString());
                                    paraDef.setValue(paraMsgs[ii].Data.getValue());
                                }
                            }
                        }
                    } catch (Exception e) {
                        Util.errMsg("Illegal input:" + e.toString());
                    }

                    // The interface string picks which device's width map and register access are
                    // used for the read.
                    String ifType = getPMBusStr(isMaster);
                    ISL73849EvalRegisterCtrlIF regCtrlIF = (ISL73849EvalRegisterCtrlIF) myEval.getRegisterControlIF();
 
                    Map<Integer, Integer> valWidMap = regCtrlIF.getIFDevice(ifType).getValueWidInBytesByAddMap();

                    
                    // addr stays -1 when no address message arrived or parsing threw, so this
                    // check also rejects those cases and returns null.
                    if (!valWidMap.containsKey(addr)) {
                        Util.errMsg("Address is invalid for selected device!");
                        return null;
                    }
                    
                    // Read the byte plus PEC byte
                    Long val = null;
                    Integer pecCode = null;
                    if(isPECEnabled) {
                        // With PEC enabled, the read is one byte longer than the register width so
                        // the PEC byte comes back too.
                        val = regCtrlIF.getIFDevice(ifType).getRegAccess().read_register_by_address(addr, 0, 8*valWidMap.get(addr) + 8, 1);
                        if(val != null) {
                            // The PEC read returns the value bytes with the PEC byte above them.
                            // With a width of 2 bytes, 24 bits are read and the PEC is (val >> 16)
                            // & 0xFF.
                            pecCode = (int)(val >> (8*valWidMap.get(addr))) & 0xFF;
                            ((IFParameterDef)parameter_map.get(strI2CRegPEC)).setValue(pecCode);
                        }
                    }
                    else {
                        val = regCtrlIF.getIFDevice(ifType).getRegAccess().read_register_by_address(addr, 0, 8*valWidMap.get(addr), valWidMap.get(addr));
                    }
                    if (val != null) {
                        // This keeps only the value bytes and drops the PEC byte if one was read.
                        // With a width of 2 bytes the mask is (1 << 16) - 1 = 0xFFFF.
                        val = val & ((1 << (8 * valWidMap.get(addr)))-1);
                        ((IFParameterDef) parameter_map.get(strI2CRegValue)).setValue(val);
                    }

                    if (myEval.getGlobalSettings() != null && myEval.getGlobalSettings().getNavigatorGUI() != null && !currentFeature.getIsOnGUIUpdate()) 
                        myEval.getGlobalSettings().getNavigatorGUI().updateView();
                    return val;
                }
            }            
            public ReadCommand() {
                command_name = GUICommonStrings.Feature_Command_Read;
                command_callback = new ReadCallback();
            }
        }
    }
}
