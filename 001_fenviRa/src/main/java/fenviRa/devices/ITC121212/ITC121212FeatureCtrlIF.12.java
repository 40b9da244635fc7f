package fenviRa.devices.ITC121212;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART;

import fenviRa.CommonDefs;
import fenviRa.devices.Command;
import fenviRa.devices.IFFeatureControl;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.JOptionPane;

/**
 * Device-level settings for the ITC121212 board. The outer fields hold the live configuration, and
 * the TestConfig parameters read from and write into them.
 */
public class ITC121212FeatureCtrlIF extends IFFeatureControl{
    /**
     * This starts as null and is dereferenced when the baud rate or hardware version is written,
     * so it must be assigned before either write happens.
     */
    ITC121212Eval myEval=null;
    
    //variables
    double default_erase_level_vis15=17;
    double default_erase_level_vis25=18;
    double default_program_level_vis15=11;
    double default_program_level_vis25=10;
    double default_VPPulse_Erase_Delay_OneRow=100;
    double default_VPPulse_Program_Delay_OneRow = 35;
    double default_VPPulse_Erase_Delay_Mass=100;
    double default_VPPulse_Program_Delay_Mass = 600;

    /**
     * Program_Mode stores the display label ("One Row" or "Mass"), not the constant name.
     * Comparisons against it must use toString().
     */
    enum eProgramMode{
        OneRow("One Row"),
        Mass("Mass");  
        
        String name;
        eProgramMode(String n){
            name=n;
        }
        public String toString(){
            return name;
        }
        /**
         * The order here is the order of the options offered by EEPROMMode.
         */
        public static String[] toStrings(){
            return new String[]{OneRow.toString(), Mass.toString()};
        }
    }
    /**
     * Instance initializers run in textual order, so the default_* fields must stay declared above
     * these lines or these would copy 0.0.
     */
    double Erase_Level = default_erase_level_vis25;
    double Program_Level= default_program_level_vis25;
    /**
     * Delays are in msec, matching the unit shown by VPEraseDelay and VPProgramDelay.
     */
    double VP_Pulse_Erase_Delay=default_VPPulse_Erase_Delay_OneRow;
    double VP_Pulse_Program_Delay=default_VPPulse_Program_Delay_OneRow;
    double Post_Erase_Delay=35;
    /**
     * Hardware version and baud rate are stored as strings and later turned back into constants
     * with valueOf. So the stored text must equal an enum constant name, or that valueOf throws
     * IllegalArgumentException.
     */
    String HW_Version =VA41620_UART.eEEP_device.VIS15.toString();
    String Program_Mode=eProgramMode.OneRow.toString();   
    String Baud_Rate = VA41620_UART.eEEP_scl.RATE_100KHz.toString();
    
    public String getBaudRate(){
        return Baud_Rate;
    }
    public void setBaudRate(String hv){
        Baud_Rate=hv;
    }
    
    public String getHWVersion(){
        return HW_Version;
    }
    public void setHWVersion(String hv){
        HW_Version=hv;
    }
    
    
    
    // Test configuration feature: read and write commands and the editable parameters
    // (erase and program levels, pulse delays, baud rate, hardware version and EEPROM mode).
    public class TestConfig extends IFFeatureControl.IFFeatureDef{
        final String STR_READ = "Read";
        final String STR_Write = "Write";
        
        class ReadCommand extends Command{
            class ReadCallback implements Command.CommandCallback{
                public Object runCallback(Object obj){
                    // Read first, then refresh the panel so it shows the values just read.
                    Object ob=readRunCallback(obj);
                    currentFeature.getMyPanel().updateFeatureView();
                    currentFeature.getMyPanel().validate();
                    currentFeature.getMyPanel().repaint();                 
                    return ob;
                }
            }
            public ReadCommand(){
                command_name = "Read";
                command_callback = new ReadCallback();
            }
        };
        ReadCommand readCommand = new ReadCommand();
        
        class WriteCommand extends Command{
            class WriteCommandCallback implements Command.CommandCallback{
                public Object runCallback(Object obj){
                    // The incoming object is passed back unchanged.
                    writeRunCallback(obj);
                    return obj;
                }
            }
            public WriteCommand(){
                command_name = "Write";
                command_callback = new WriteCommandCallback();
            }
        }
        
        WriteCommand writeCommand = new WriteCommand();
        
        class EraseLevel extends IFParameterDef{
            public EraseLevel(String name) {
                parameter_name = name;
                value = Erase_Level;
                value_options = null;
                unit="Volts";
                type = Data_Type.RW;
                group=Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            public Object read_parameter(String cUnit){
                value = Erase_Level;
                return value;
            }
            /**
             * cUnit is not used; the value is always taken as Volts.
             */
            public int write_parameter(Object cValue, String cUnit){
                // Anything that is not a Double is rejected. Exactly 19.0 is accepted without a
                // prompt. Above 19.0 the user must confirm with YES (showConfirmDialog returns 0
                // for YES). NO, CANCEL or closing the dialog leaves Erase_Level unchanged.
                if (cValue instanceof Double){
                    if (((Double)cValue) > 19.0){
                        int rv = javax.swing.JOptionPane.showConfirmDialog(myPanel, "Erase level is bigger than 19.0 Volts! please confirm if it is correct!"); 
                        if (rv != 0){  //0 = YES
                            return CommonDefs.RETURN_VALUE.EXCEPTION;
                        }
                    }

                    value = cValue;
                    Erase_Level = (Double)value;
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
        }
        
        class ProgramLevel extends IFParameterDef{
            public ProgramLevel(String name) {
                parameter_name = name;
                value = Program_Level;
                value_options = null;
                unit="Volts";
                type = Data_Type.RW;
                group=Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            public Object read_parameter(String cUnit){
                value = Program_Level;
                return value;
            }
            public int write_parameter(Object cValue, String cUnit){
                if (cValue instanceof Double){
                    // Same rule as the erase level with a 12.0 V threshold. For example, 12.5 asks
                    // for confirmation and 12.0 does not.
                    if (((Double)cValue) > 12.0){
                        int rv = javax.swing.JOptionPane.showConfirmDialog(myPanel, "Program level is bigger than 12.0 Volts! please confirm if it is correct!"); 
                        if (rv != 0){  //0 = YES
                            return CommonDefs.RETURN_VALUE.EXCEPTION;
                        }
                    }

                    value = cValue;
                    Program_Level = (Double)value;
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
        }
        
        class VPEraseDelay extends IFParameterDef{
            public VPEraseDelay(String name) {
                parameter_name = name;
                value = VP_Pulse_Erase_Delay;
                value_options = null;
                unit="msec";
                type = Data_Type.RW;
                group=Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            public Object read_parameter(String cUnit){
                value = VP_Pulse_Erase_Delay;
                return value;
            }
            public int write_parameter(Object cValue, String cUnit){
                // cValue must be a Double: there is no type check, and value is assigned before
                // the cast, so a wrong type throws ClassCastException after value has already
                // changed.
                value = cValue;
                VP_Pulse_Erase_Delay= (Double)value;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
        }        
        class VPProgramDelay extends IFParameterDef{
            public VPProgramDelay(String name) {
                parameter_name = name;
                value = VP_Pulse_Program_Delay;
                value_options = null;
                unit="msec";
                type = Data_Type.RW;
                group=Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            public Object read_parameter(String cUnit){
                value = VP_Pulse_Program_Delay;
                return value;
            }
            public int write_parameter(Object cValue, String cUnit){
                value = cValue;
                VP_Pulse_Program_Delay= (Double)value;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
        }
        
        class PostEraseDelay extends IFParameterDef{
            public PostEraseDelay(String name) {
                parameter_name = name;
                value = Post_Erase_Delay;
                value_options = null;
                unit="msec";
                type = Data_Type.RW;
                group=Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            public Object read_parameter(String cUnit){
                value = Post_Erase_Delay;
                return value;
            }
            public int write_parameter(Object cValue, String cUnit){
                value = cValue;
                Post_Erase_Delay= (Double)value;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
        }
        
        
        class BaudRate extends IFParameterDef{
            public BaudRate(String name) {
                parameter_name = name;
                value = Baud_Rate;
                value_options = VA41620_UART.eEEP_scl.toStrings();
                value_options = null;
                unit="bps";
                type = Data_Type.RW;
                group=Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            public Object read_parameter(String cUnit){
                value = Baud_Rate;
                return value;
            }
            public int write_parameter(Object cValue, String cUnit){
                value = cValue;
                // The string is stored before the device command runs, so Baud_Rate keeps the new
                // text even if the command fails.
                Baud_Rate=(String)value;
                // re starts as SUCCESS, so when no UART interface is registered the write returns
                // NORMAL and only the local field changes.
                Enums.eStatus re=Enums.eStatus.SUCCESS;
                // The UART interface is looked up by the name of ePCInterface.UART and may be
                // absent.
                VA41620_UART uart_if=(VA41620_UART)myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.UART.toString());
                if (uart_if!=null&&re==Enums.eStatus.SUCCESS)
                    re=uart_if.Command("EEP_SelectSclRate",VA41620_UART.eEEP_scl.valueOf(Baud_Rate).ordinal(),null,null);
                
                if (re==Enums.eStatus.SUCCESS)
                    return CommonDefs.RETURN_VALUE.NORMAL;
                else
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
        }  
        
        
        class HWSelect extends IFParameterDef{
            public HWSelect(String name) {
                parameter_name = name;
                value = HW_Version;
                value_options = VA41620_UART.eEEP_device.toStrings();
                type = Data_Type.RW;
                group=Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            public Object read_parameter(String cUnit){
                value = HW_Version;
                return value;
            }
            public int write_parameter(Object cValue, String cUnit){
                value = cValue;
                // As with the baud rate, HW_Version is stored before the command. The write
                // reports NORMAL when no UART is present, and the ordinal of eEEP_device is what
                // reaches the device.
                HW_Version=(String)value;
                Enums.eStatus re=Enums.eStatus.SUCCESS;
                VA41620_UART uart_if=(VA41620_UART)myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.UART.toString());
                if (uart_if!=null)
                    re=uart_if.Command("EEP_SelectDevice",VA41620_UART.eEEP_device.valueOf(HW_Version).ordinal(),null,null);
                
                if (re==Enums.eStatus.SUCCESS)
                    return CommonDefs.RETURN_VALUE.NORMAL;
                else
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            /**
             * Selection handler: it updates only this parameter's value, not HW_Version.
             * HW_Version changes only through write_parameter.
             */
            public Object valueActionPerformed(Object o){
                if (o instanceof String){
                    // Levels are reset only when the selection actually changes, so reselecting
                    // the same version keeps edited levels.
                    if (!((String)value).equals((String)o)){
                        value = o;
                        // VIS15 gets erase 17 V and program 11 V. Every other version gets erase
                        // 18 V and program 10 V.
                        if (((String)o).equals(VA41620_UART.eEEP_device.VIS15.toString())){
                            ((IFParameterDef)parameter_map.get(strEraseLevel)).setValue(default_erase_level_vis15);
                            ((IFParameterDef)parameter_map.get(strProgramLevel)).setValue(default_program_level_vis15);
                        }
                        else{
                            ((IFParameterDef)parameter_map.get(strEraseLevel)).setValue(default_erase_level_vis25);
                            ((IFParameterDef)parameter_map.get(strProgramLevel)).setValue(default_program_level_vis25);
                        }
                        
                        if (myPanel != null)
                            myPanel.updateFeatureView();
                    }
                } 
                return null;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
        }
        
        class EEPROMMode extends IFParameterDef{
            public EEPROMMode(String name) {
                parameter_name = name;
                value = Program_Mode;
                value_options = eProgramMode.toStrings();
                type = Data_Type.RW;
                group=Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            public Object read_parameter(String cUnit){
                value = Program_Mode;
                return value;
            }
            public int write_parameter(Object cValue, String cUnit){
                value = cValue;
                Program_Mode = (String)value;

                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            
            /**
             * Selection handler for the program mode. Program_Mode itself changes only through
             * write_parameter.
             */
            public Object valueActionPerformed(Object o){
                if (o instanceof String){
                    if (!((String)value).equals((String)o)){
                        value = o;
                        // Mass sets erase and program pulse delays of 100 and 600 msec. Any other
                        // mode gets 100 and 35 msec.
                        if (((String)o).equals(eProgramMode.Mass.toString())){
                            ((IFParameterDef)parameter_map.get(strVPEraseDelay)).setValue(default_VPPulse_Erase_Delay_Mass);
                            ((IFParameterDef)parameter_map.get(strVPProgramDelay)).setValue(default_VPPulse_Program_Delay_Mass);
                        }
                        else{
                            ((IFParameterDef)parameter_map.get(strVPEraseDelay)).setValue(default_VPPulse_Erase_Delay_OneRow);
                            ((IFParameterDef)parameter_map.get(strVPProgramDelay)).setValue(default_VPPulse_Program_Delay_OneRow);
                        }
                        
                        if (myPanel != null)
                            myPanel.updateFeatureView();
                    }
                } 
                return null;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
        }
        

        /**
         * These strings are both the displayed parameter names and the parameter_map keys used by
         * the selection handlers. A rename must keep them in step.
         */
        String strVPEraseDelay="VP erase pulse delay";
        String strVPProgramDelay="VP program pulse delay";
        String strProgDelay="Post Erase delay";
        String strHWSel="HW Version";
        String strEEPROMMode = "EEPROM Mode";
        String strEraseLevel = "Erase Level";
        String strProgramLevel = "Program level";
        String strBaudRate = "Port Baud Rate";

        public TestConfig(String name) {
            super(name);
            feature_type = Data_Type.RO;
            feature_group=Data_Group.Public;
            isMonitorSupported = false;
            
            
            // This runs after the field initializers above, so the key strings are already set
            // when the map is built. The double-brace form is an anonymous HashMap subclass.
            parameter_map = new HashMap<String, IFParameterDef>() {{
                put(strVPEraseDelay, new VPEraseDelay(strVPEraseDelay));
                put(strVPProgramDelay, new VPProgramDelay(strVPProgramDelay));
                put(strProgDelay, new PostEraseDelay(strProgDelay));
                put(strHWSel, new HWSelect(strHWSel));
                put(strEEPROMMode, new EEPROMMode(strEEPROMMode));
                put(strEraseLevel, new EraseLevel(strEraseLevel));
                put(strProgramLevel, new ProgramLevel(strProgramLevel));
                put(strBaudRate, new BaudRate(strBaudRate));
            }};

            
            command_list = new ArrayList<String>();
            // Command names must match the commandCallback_map keys and the "Read" lookup in
            // updateParameters.
            command_list.add("Read");
            command_list.add("Write");
           
            commandCallback_map = new HashMap<String, Command> ();
            commandCallback_map.put("Read", readCommand);
            commandCallback_map.put("Write", writeCommand);

            this.setIsGridPosAvailable(true);
            this.setGridDimension(1, 3);
            ((IFParameterDef)parameter_map.get(strHWSel)).setGridPosition(0,0);
            ((IFParameterDef)parameter_map.get(strEEPROMMode)).setGridPosition(0,1);
            ((IFParameterDef)parameter_map.get(strVPEraseDelay)).setGridPosition(0,2);
            ((IFParameterDef)parameter_map.get(strVPProgramDelay)).setGridPosition(0,3);
            ((IFParameterDef)parameter_map.get(strProgDelay)).setGridPosition(0,4);
            ((IFParameterDef)parameter_map.get(strEraseLevel)).setGridPosition(0,5);
            ((IFParameterDef)parameter_map.get(strProgramLevel)).setGridPosition(0,6);
            ((IFParameterDef)parameter_map.get(strBaudRate)).setGridPosition(0,7);
        }     
        /**
         * Refreshes all parameters by running the Read command with the panel's parameter
         * messages. The callback's result is discarded.
         */
        public Object updateParameters(){
            ((Command)currentFeature.getCommandCallbacks().get("Read")).getCommandCallback().runCallback(getMyPanel().getParameterMessages());
            return null;
        }
    }
}
