package fenviRa.devices.ITC121212;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.PinDef;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Paths;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Feature control for the ITC121212. It holds the save path and the file chooser that every
 * parameter of the non-TT mode test shares.
 */
public class ITC121212FeatureCtrlIF extends IFFeatureControl {
    
    
    // non-TT mode test feature
    
    public class NonTTModeTest extends IFFeatureDef {
       
        // the select part
        class SelectPart extends IFParameterDef {
            // value changed
            @Override
            public Object valueActionPerformed(Object o) {
                // Values that are not an Integer are ignored, and the result of the pin write is
                // not reported.
                if (o instanceof Integer) {
                    int sel = (int)o;
                    write_parameter(sel, null);
                }
                return null;
            }

            // set options
            public SelectPart(String name) {
                parameter_name = name;
                raw_code = null;
                // options
                value_options = new Integer[]{0,1,2,3};
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            
            // implementation
            @Override
            public Object read_parameter(String cUnit) {
                int a0, a1;
                ITC121212PinCtrlIF pinCtrl = (ITC121212PinCtrlIF)myEval.getPinControlIF();
                PinDef.Pin_State pA0 = pinCtrl.getIFDevice(GUICommonStrings.IC_ITC121212).getPinAccess().read_pin_state(pinCtrl.getPinNames().A0_pin);
                PinDef.Pin_State pA1 = pinCtrl.getIFDevice(GUICommonStrings.IC_ITC121212).getPinAccess().read_pin_state(pinCtrl.getPinNames().A1_pin);
                // If either pin state cannot be read, this returns null and leaves the last cached
                // value unchanged.
                if (pA0 == null || pA1 == null) {return null;}
                a0 = pA0==PinDef.Pin_State.High?1:0;
                a1 = pA1==PinDef.Pin_State.High?1:0;
                // Packs the two address pins into the select value with A1 as bit 1 and A0 as bit
                // 0, so A1 High and A0 Low reads back as 2.
                value = (a1<<1|a0);
                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                int rv;
                int sel = (int)val;
                // Only the low two bits of sel are used: 3 drives both pins High, and 5 drives A0
                // High and A1 Low just as 1 would.
                PinDef.Pin_State pA0 = (sel&0b1)==0?PinDef.Pin_State.Low:PinDef.Pin_State.High;
                PinDef.Pin_State pA1 = ((sel>>1)&0b1)==0?PinDef.Pin_State.Low:PinDef.Pin_State.High;
                ITC121212PinCtrlIF pinCtrl = (ITC121212PinCtrlIF)myEval.getPinControlIF();
                // write pins
                rv = pinCtrl.getIFDevice(GUICommonStrings.IC_ITC121212).getPinAccess().write_pin_state(pinCtrl.getPinNames().A0_pin, pA0);
                // A0 is written before A1, so if the A1 write fails, A0 already holds its new
                // level while value still holds the old selection.
                if (rv!=CommonDefs.RETURN_VALUE.NORMAL) {return rv;}
                rv = pinCtrl.getIFDevice(GUICommonStrings.IC_ITC121212).getPinAccess().write_pin_state(pinCtrl.getPinNames().A1_pin, pA1);
                if (rv!=CommonDefs.RETURN_VALUE.NORMAL) {return rv;}
                // The cached selection changes only after both pin writes have succeeded.
                value = sel;
                return rv;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }
        }
        
        
        // the pattern part
        class SelectPattern extends IFParameterDef {
            // value changed
            @Override
            public Object valueActionPerformed(Object o) {
                if (o instanceof String) {
                    // Writes only when the block diagram panel exists and no GUI update is
                    // running, so a combo box set by a view refresh does not write back to the
                    // registers.
                    if (myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel()!=null && !NonTTModeTest.this.currentFeature.getIsOnGUIUpdate()) {
                        write_parameter(o, null);
                        myEval.getGlobalSettings().getNavigatorGUI().updateView();
                    }
                }
                return null;
            }

            // set options
            public SelectPattern(String name) {
                parameter_name = name;
                raw_code = null;
                // options
                value_options = new String[]{"0x5555", "0xaaaa", "all ones", "0xa5a5", "0xc3c3"};
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            
            // implementation
            @Override
            public Object read_parameter(String cUnit) {
                // Returns the last pattern written and does not read the registers back.
                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                String ptn = (String)val;
                int dv;
                // An unknown label returns EXCEPTION without touching any register or the cached
                // value; a null label throws from the switch.
                switch (ptn) {
                    case "0x5555": dv = 0x5555; break;
                    case "0xaaaa": dv = 0xaaaa; break;
                    case "all ones": dv = 0xffff; break;
                    case "0xa5a5": dv = 0xa5a5; break;
                    case "0xc3c3": dv = 0xc3c3; break;
                    default: return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
                // 16 registers
                IFParameterDef p = (IFParameterDef) parameter_map.get(STR_REG_H80);
                // Every one of the sixteen data registers, from NVM_DATA1 to NVM_DATA16, gets the
                // same 16-bit word in this order. Each name must be present in parameter_map, or p
                // is null here.
                p.write_parameter(dv, null);
                p = (IFParameterDef) parameter_map.get(STR_REG_H81);
                p.write_parameter(dv, null);
                p = (IFParameterDef) parameter_map.get(STR_REG_H82);
                p.write_parameter(dv, null);
                p = (IFParameterDef) parameter_map.get(STR_REG_H83);
                p.write_parameter(dv, null);
                p = (IFParameterDef) parameter_map.get(STR_REG_H84);
                p.write_parameter(dv, null);
                p = (IFParameterDef) parameter_map.get(STR_REG_H85);
                p.write_parameter(dv, null);
                p = (IFParameterDef) parameter_map.get(STR_REG_H86);
                p.write_parameter(dv, null);
                p = (IFParameterDef) parameter_map.get(STR_REG_H87);
                p.write_parameter(dv, null);
                p = (IFParameterDef) parameter_map.get(STR_REG_H88);
                p.write_parameter(dv, null);
                p = (IFParameterDef) parameter_map.get(STR_REG_H89);
                p.write_parameter(dv, null);
                p = (IFParameterDef) parameter_map.get(STR_REG_H8a);
                p.write_parameter(dv, null);
                p = (IFParameterDef) parameter_map.get(STR_REG_H8b);
                p.write_parameter(dv, null);
                p = (IFParameterDef) parameter_map.get(STR_REG_H8c);
                p.write_parameter(dv, null);
                p = (IFParameterDef) parameter_map.get(STR_REG_H8d);
                p.write_parameter(dv, null);
                p = (IFParameterDef) parameter_map.get(STR_REG_H8e);
                p.write_parameter(dv, null);
                p = (IFParameterDef) parameter_map.get(STR_REG_H8f);
                p.write_parameter(dv, null);
                // The label string is cached here, not the numeric word, and read_parameter
                // returns that label.
                value = val;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }
        }
        
        
    // EEPROM for all 16 registers
    class EEPROMRegData extends IFParameterDef {

        // value changed
        @Override
        public Object valueActionPerformed(Object o) {
            if (o instanceof Integer) {
                // Only caches the number; the register is written only through write_parameter.
                value = o;
            }
            return null;
        }
        
        // constructor
        public EEPROMRegData(String name) {
            parameter_name = name;
            raw_code = null;
            value = 0;
            value_options = null;
            unit_options = null;
            unit = null;
            type = Data_Type.RW;
            group = Data_Group.Public;
            isMonitorEnabled = false;
            isPlotEnabled = false;
        }
        
        // implementation
        @Override
        public Object read_parameter(String cUnit) {
            Long rv;
            ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF)myEval.getRegisterControlIF();
            rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().read_register_single(parameter_name);
            if (rv!=null) {
                // Unboxes the Long and then narrows it to int, so a register value above
                // 0x7fffffff would turn negative.
                value = (int)(long)rv;
                return value;
            }
            else {return null;}
        }

        @Override
        public int write_parameter(Object val, String rUnit) {
            int rv;
            // val must be an Integer here, because the cast throws for any other type.
            int sel = (int)val;
            ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF)myEval.getRegisterControlIF();
            rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single(parameter_name, sel);
            // The pause runs before the result is checked, so a failed write still waits the full
            // delay.
            Util.sleep(20);
            if (rv!=CommonDefs.RETURN_VALUE.NORMAL) {return rv;}
            value = sel;
            return rv;
        }

        @Override
        public void regOKActionPerformed() {
        }

        @Override
        public void command_read_all() {
        }
    }

    
    /**
     * Reads a register named by parameter_name in the same way as EEPROMRegData, but never writes
     * it.
     */
    class BankCRC extends IFParameterDef {

        // constructor: read-only
        public BankCRC(String name) {
            parameter_name = name;
            raw_code = null;
            value = 0;
            value_options = null;
            unit_options = null;
            unit = null;
            type = Data_Type.RO;
            group = Data_Group.Public;
            isMonitorEnabled = false;
            isPlotEnabled = false;
        }
        
        @Override
        public Object read_parameter(String cUnit) {
            Long rv;
            ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF)myEval.getRegisterControlIF();
            rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().read_register_single(parameter_name);
            if (rv!=null) {
                value = (int)(long)rv;
                return value;
            }
            else {return null;}
        }

        @Override
        public int write_parameter(Object val, String rUnit) {
            // This parameter is read-only, so every write is rejected.
            return CommonDefs.RETURN_VALUE.EXCEPTION;
        }

        @Override
        public void regOKActionPerformed() {
        }

        @Override
        public void command_read_all() {
        }
    }
    
    // where to save the coming files
    class SaveToPath extends IFParameterDef {

        // value changed
        @Override
        public Object valueActionPerformed(Object o) {
            if (o instanceof String) {
                value = o;
                // currSavePath belongs to the enclosing class, so whatever path is set here is the
                // one used for saving.
                currSavePath = (String)value;
            }
            return null;
        }

        // text field focus lost
        @Override
        public Object textFieldFocusLost(Object o) {
            if (o instanceof FocusEvent) {
                Object ob = ((FocusEvent) o).getSource();
                if (ob instanceof JTextField) {
                    // set new value
                    String v = ((JTextField) ob).getText();
                    value = v;
                    // Any text is accepted as the path, including an empty string, and there is no
                    // check that the directory exists.
                    currSavePath = (String)value;
                }
            }
            return null;
        }

        JPopupMenu tfPopup = new JPopupMenu();
        JMenuItem tfMenuItem = new JMenuItem("Change Path");
        // constructor
        public SaveToPath(String name) {
            parameter_name = name;
            raw_code = null;
            // default to the working directory
            if (currSavePath==null) {
                // Falls back to the process working directory only when no path has been set yet,
                // so a second SaveToPath keeps the existing path.
                currSavePath = Paths.get("").toAbsolutePath().toString();
            }
            value = currSavePath;
            value_options = null;
            unit_options = null;
            unit = null;
            type = Data_Type.RW;
            group = Data_Group.Public;
            isMonitorEnabled = false;
            isPlotEnabled = false;
            setTFHelpMsg("Right click to change path!");   
            // construct pop-up menu
            tfPopup.add(tfMenuItem);
            tfMenuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    changePathClicked();
                }
            });
        }
        
        void changePathClicked() {
            String sPath = (String)value;
            // A null or empty path never opens the chooser, so the path can then only be changed
            // by typing in the field.
            if (sPath!=null && !sPath.isEmpty()) {
                // open file chooser
                File dir = new File(sPath);
                file_chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                // For a directory that does not exist, the shared chooser opens at whatever
                // directory it showed last.
                if (dir.exists()) {
                    file_chooser.setCurrentDirectory(dir);
                }
                // The chooser is static and shared, so its selection mode and current directory
                // carry over between uses.
                int option = file_chooser.showOpenDialog(null);
                if (option==JFileChooser.APPROVE_OPTION) {
                    value = file_chooser.getSelectedFile().getAbsolutePath().toString();
                    currSavePath = (String)value;
                    // The view refreshes only when the panel exists and is not already updating,
                    // which matches the pattern selector.
                    if (myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel()!=null && !NonTTModeTest.this.currentFeature.getIsOnGUIUpdate()) {
                        myEval.getGlobalSettings().getNavigatorGUI().updateView();
                    }
                }
            }
        }

        @Override
        public Object textFieldMouseClicked(Object o) {
            MouseEvent e = (o instanceof MouseEvent)?(MouseEvent)o:null;
            // Only a right click opens the Change Path popup, and other clicks are ignored.
            if (e!=null && SwingUtilities.isRightMouseButton(e)) {
                tfPopup.show(e.getComponent(), e.getX(), e.getY());
            }
            return null;
        }
        
        @Override
        public Object read_parameter(String cUnit) {
            value = currSavePath;
            return value;
        }

        @Override
        public int write_parameter(Object val, String rUnit) {
            value = val;
            currSavePath = (String)value;
            return CommonDefs.RETURN_VALUE.NORMAL;
        }

        @Override
        public void regOKActionPerformed() {
        }

        @Override
        public void command_read_all() {
        }
    }
    
    
    // round number
    class RoundNumber extends IFParameterDef {
        // value changed
        @Override
        public Object valueActionPerformed(Object o) {
            if (o instanceof Integer) {
                value = o;
            }
            return null;
        }

        // text field focus lost
        @Override
        public Object textFieldFocusLost(Object o) {
            if (o instanceof FocusEvent) {
                Object ob = ((FocusEvent) o).getSource();
                if (ob instanceof JTextField) {
                    // set new value
                    String txt = ((JTextField) ob).getText();
                    try {
                        // Blank, non-numeric or out-of-range text shows an error and keeps the
                        // previous value; negative numbers are accepted.
                        Integer v = Integer.valueOf(txt);
                        value = v;
                    } catch(Exception e) {
                        Util.errMsg("Illegal number for Run Number!\n");
                    }
                }
            }
            return null;
        }

        // constructor
        public RoundNumber(String name) {
            parameter_name = name;
            raw_code = null;
            value = 0;
            value_options = null;
            unit_options = null;
            unit = null;
            type = Data_Type.RW;
            group = Data_Group.Public;
            isMonitorEnabled = false;
            isPlotEnabled = false;
            setParaHelpHint("Round number for saving files.");
        }
        
        @Override
        public Object read_parameter(String cUnit) {
            return value;
        }

        @Override
        public int write_parameter(Object val, String rUnit) {
            value = val;
            return CommonDefs.RETURN_VALUE.NORMAL;
        }

        @Override
        public void regOKActionPerformed() {
        }

        @Override
        public void command_read_all() {
        }
    }
    
    
    // test period
    class TestPeriod extends IFParameterDef {
        // value changed
        @Override
        public Object valueActionPerformed(Object o) {
            if (o instanceof Integer) {
                value = o;
            }
            return null;
        }

        // text field focus lost
        @Override
        public Object textFieldFocusLost(Object o) {
            if (o instanceof FocusEvent) {
                Object ob = ((FocusEvent) o).getSource();
                if (ob instanceof JTextField) {
                    // set new value
                    String txt = ((JTextField) ob).getText();
                    try {
                        // Same parsing as for the round number, and the value is taken in the unit
                        // set below.
                        Integer v = Integer.valueOf(txt);
                        value = v;
                    } catch(Exception e) {
                        Util.errMsg("Illegal number for Test period!\n");
                    }
                }
            }
            return null;
        }

        // constructor
        public TestPeriod(String name) {
            parameter_name = name;
            raw_code = null;
            // The default period is 20, and the unit field below marks it as seconds.
            value = 20; // in seconds
            value_options = null;
            unit_options = null;
            unit = Enums.eTimePeriod.Seconds.toString();
            type = Data_Type.RW;
            group = Data_Group.Public;
            isMonitorEnabled = false;
            isPlotEnabled = false;
            setParaHelpHint("Test period for Read-only-and-saving test and Write-only-and-saving test.");
        }
        
        @Override
        public Object read_parameter(String cUnit) {
            return value;
        }

        @Override
        public int write_parameter(Object val, String rUnit) {
            value = val;
            return CommonDefs.RETURN_VALUE.NORMAL;
        }

        @Override
        public void regOKActionPerformed() {
        }

        @Override
        public void command_read_all() {
        }
    }
    }
    
    // shared file chooser
    static JFileChooser file_chooser = new JFileChooser();
    
    // current path for saving
    String currSavePath = null;
    
    // parameter names of the 16 NVM data registers
    public String STR_REG_H80 = "NVM_DATA1";
    public String STR_REG_H81 = "NVM_DATA2";
    public String STR_REG_H82 = "NVM_DATA3";
    public String STR_REG_H83 = "NVM_DATA4";
    public String STR_REG_H84 = "NVM_DATA5";
    public String STR_REG_H85 = "NVM_DATA6";
    public String STR_REG_H86 = "NVM_DATA7";
    public String STR_REG_H87 = "NVM_DATA8";
    public String STR_REG_H88 = "NVM_DATA9";
    public String STR_REG_H89 = "NVM_DATA10";
    public String STR_REG_H8a = "NVM_DATA11";
    public String STR_REG_H8b = "NVM_DATA12";
    public String STR_REG_H8c = "NVM_DATA13";
    public String STR_REG_H8d = "NVM_DATA14";
    public String STR_REG_H8e = "NVM_DATA15";
    public String STR_REG_H8f = "NVM_DATA16";
    
    // instance
    ITC121212Eval myEval;
}
