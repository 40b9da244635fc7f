package fenviRa.devices.ITC121212;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.PinDef;

public class ITC121212FeatureCtrlIF extends IFFeatureControl {

    /**
     * These strings are the keys that NumberFormat and SelectPattern look up in parameter_map, so
     * renaming one here breaks those lookups.
     */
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
    public String STR_REG_CGld = "BANK_Gold_CRC";
    public String STR_REG_CB1 = "BANK_A1_CRC";
    public String STR_REG_CB2 = "BANK_B2_CRC";
    public String STR_REG_CB3 = "BANK_C3_CRC";
    public String STR_REG_EB1 = "BANK_A1_ERRORS";
    public String STR_REG_EB2 = "BANK_B2_ERRORS";
    public String STR_REG_EB3 = "BANK_C3_ERRORS";

    /**
     * myEval must be set before any parameter method runs, since every hardware access and GUI
     * refresh goes through it.
     */
    ITC121212Eval myEval;

    /**
     * Parameters of the test mode feature. The inner classes reach the other parameters through
     * TTModeTest.this.parameter_map.
     */
    public class TTModeTest extends IFFeatureDef{

        class NumberFormat extends IFParameterDef{
            //Constructor
            public NumberFormat(String name){
                parameter_name = name;
                raw_code = null;
                // The options come from eNumberFormat, and the format starts as hex, with value
                // holding its string form.
                value_options = CommonDefs.eNumberFormat.toStringArray();
                setNumberFormat(CommonDefs.eNumberFormat.hex);
                value = getNumberFormat().toString();
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }

            @Override
            public Object read_parameter(String cUnit){
                // This returns the cached format string without touching the device.
                return value;
            }

            @Override
            public Object valueActionPerformed(Object o){
                int idx;
                if(o instanceof String) {
                    idx = Util.findStringInArray((String) o, (String[]) value_options);
                    // Only an index inside value_options is accepted. Any other result leaves
                    // value and all register formats unchanged.
                    if (idx >= 0 && idx < value_options.length) {
                        value = value_options[idx];
                        // valueOf needs the selected string to be an eNumberFormat constant name,
                        // which holds as long as toStringArray yields those names. Every STR_REG_*
                        // name must already be in parameter_map, or the format update below fails
                        // on a null entry.
                        setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        //Refresh display: when number format is changed, refresh all value display in numbers
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H80)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H81)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H82)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H83)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H84)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H85)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H86)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H87)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H88)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H89)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H8a)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H8b)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H8c)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H8d)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H8e)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H8f)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_CGld)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_CB1)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_CB2)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_CB3)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_EB1)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_EB2)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_EB3)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        // The view is refreshed only when the block diagram panel exists and the
                        // feature is not already marked as updating the GUI. A change that arrives
                        // during a GUI update therefore does not start another refresh.
                        if (myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null && TTModeTest.this.currentFeature.getIsOnGUIUpdate() != true) {
                            myEval.getGlobalSettings().getNavigatorGUI().updateView();
                        }
                    }
                }
                return null;
            }
            @Override
            public int write_parameter(Object value, String unit){
                // Writing the format is a no-op that always reports NORMAL. The format changes
                // only through valueActionPerformed.
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() { }

            @Override
            public void command_read_all(){

            }

        }
        class SelectPart extends IFParameterDef{
            //Contructor
            public SelectPart(String name){
                parameter_name = name;
                raw_code = null;
                // The four options 0 to 3 cover every combination of the A1 and A0 address pins.
                value_options = new Integer[]{0,1,2,3};
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }

            @Override
            public Object read_parameter(String cUnit){
                ITC121212PinCtrlIF pinCtrl = (ITC121212PinCtrlIF) myEval.getPinControlIF();
                PinDef.Pin_State pA0 = pinCtrl.getIFDevice(GUICommonStrings.IC_ITC121212).getPinAccess().read_pin_state(pinCtrl.getPinNames().A0_pin);
                PinDef.Pin_State pA1 = pinCtrl.getIFDevice(GUICommonStrings.IC_ITC121212).getPinAccess().read_pin_state(pinCtrl.getPinNames().A1_pin);

                // If either pin state cannot be read, null is returned and the cached value is
                // left as it was.
                if(pA0 == null || pA1 == null){
                    return null;
                }else{
                    int a0 = pA0 == PinDef.Pin_State.High ? 1 : 0;
                    int a1 = pA1 == PinDef.Pin_State.High ? 1 : 0;
                    // A1 is the high bit and A0 the low bit. For example, A1 High and A0 Low give
                    // 2, and both High give 3.
                    value = a1<<1 | a0;
                    return value;
                }
            }

            @Override
            public Object valueActionPerformed(Object o){
                if(o instanceof Integer){
                    write_parameter(o, null);
                }
                return null;
            }
            @Override
            public int write_parameter(Object value, String unit){
                int rv;
                int sel = (Integer)value;
                // Bit 0 of sel drives A0 and bit 1 drives A1; higher bits are ignored. So sel 3
                // sets both pins High, and sel 5 sets A0 High and A1 Low. A null value fails on
                // unboxing and a non-Integer fails on the cast.
                PinDef.Pin_State pA0 = ((sel&1) == 0) ? PinDef.Pin_State.Low : PinDef.Pin_State.High;
                PinDef.Pin_State pA1 = (((sel>>1)&1) == 0) ? PinDef.Pin_State.Low : PinDef.Pin_State.High;
                ITC121212PinCtrlIF pinCtrl = (ITC121212PinCtrlIF) myEval.getPinControlIF();

                // A0 is written before A1. If the A1 write fails, A0 has already changed while the
                // cached value still holds the old selection.
                rv = pinCtrl.getIFDevice(GUICommonStrings.IC_ITC121212).getPinAccess().write_pin_state(pinCtrl.getPinNames().A0_pin, pA0);
                if(rv != CommonDefs.RETURN_VALUE.NORMAL){
                    return rv;
                }
                rv = pinCtrl.getIFDevice(GUICommonStrings.IC_ITC121212).getPinAccess().write_pin_state(pinCtrl.getPinNames().A1_pin, pA1);
                if(rv != CommonDefs.RETURN_VALUE.NORMAL){
                    return rv;
                }
                // The selection is cached only after both pin writes return NORMAL.
                this.value = value;
                return rv;
            }
            @Override
            public void regOKActionPerformed() { }

            @Override
            public void command_read_all(){

            }

        }
        class SelectPattern extends IFParameterDef{
            //Contructor
            public SelectPattern(String name){
                parameter_name = name;
                raw_code = null;
                value_options = new String[]{"0x5555",
                            "0xaaaa",
                            "all ones",
                            "0xa5a5",
                            "0xc3c3"};
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }

            @Override
            public Object read_parameter(String cUnit){
                return value;
            }

            @Override
            public Object valueActionPerformed(Object o){
                if(o instanceof String){
                    // The pattern is written only when the block diagram panel exists and the
                    // feature is not marked as updating the GUI. Otherwise the selection is
                    // dropped and value stays unchanged.
                    if(myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null
                            && TTModeTest.this.currentFeature.getIsOnGUIUpdate() != true) {
                        write_parameter(o, null);
                        myEval.getGlobalSettings().getNavigatorGUI().updateView();
                    }
                }
                return null;
            }
            @Override
            public int write_parameter(Object value, String unit){
                int dv=0;
                // A null value makes the string switch throw. An unknown string returns EXCEPTION
                // before any register is written.
                switch((String)value){
                    // Every pattern is one 16-bit word that goes to all sixteen NVM_DATA
                    // registers; "all ones" becomes 0xffff.
                    case "0x5555": dv = 0x5555; break;
                    case "0xaaaa": dv = 0xaaaa; break;
                    case "all ones": dv = 0xffff; break;
                    case "0xa5a5": dv = 0xa5a5; break;
                    case "0xc3c3": dv = 0xc3c3; break;
                    default: return CommonDefs.RETURN_VALUE.EXCEPTION;
                }

                ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H80)).write_parameter(dv, null);
                ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H81)).write_parameter(dv, null);
                ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H82)).write_parameter(dv, null);
                ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H83)).write_parameter(dv, null);
                ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H84)).write_parameter(dv, null);
                ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H85)).write_parameter(dv, null);
                ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H86)).write_parameter(dv, null);
                ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H87)).write_parameter(dv, null);
                ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H88)).write_parameter(dv, null);
                ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H89)).write_parameter(dv, null);
                ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H8a)).write_parameter(dv, null);
                ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H8b)).write_parameter(dv, null);
                ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H8c)).write_parameter(dv, null);
                ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H8d)).write_parameter(dv, null);
                ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H8e)).write_parameter(dv, null);
                ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H8f)).write_parameter(dv, null);
                // NORMAL is returned once all sixteen writes have been issued; their individual
                // return codes do not affect it. Each EEPROMRegData write waits 20 ms, so one
                // pattern fill takes at least 320 ms.
                this.value = value;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            @Override
            public void regOKActionPerformed() { }

            @Override
            public void command_read_all(){

            }

        }
        class SelectBank extends IFParameterDef{
            //Contructor
            public SelectBank(String name){
                parameter_name = name;
                raw_code = null;
                value_options = new String[]{"Round Robin",
                            "Bank1 only",
                            "Bank2 only",
                            "Bank3 only"};
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }

            @Override
            public Object read_parameter(String cUnit){
                return value;
            }

            @Override
            public Object valueActionPerformed(Object o){
                if(o instanceof String){
                    int idx = Util.findStringInArray((String)o, (String[])value_options);
                    // The limit 4 matches the four bank options. An unmatched string returns null
                    // and keeps the current choice.
                    if(idx < 0 || idx >= 4) {
                        return null;
                    }
                    value = o;
                }
                return null;
            }
            @Override
            public int write_parameter(Object value, String unit){
                // The bank choice is kept only in value; no pin or register is written here.
                int idx = Util.findStringInArray((String)value, (String[])value_options);
                if(idx < 0 || idx >= 4) {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
                this.value = value;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            @Override
            public void regOKActionPerformed() { }

            @Override
            public void command_read_all(){

            }

        }
        class EEPROMRegData extends IFParameterDef{
            //Constructor
            public EEPROMRegData(String name){
                parameter_name = name;
                raw_code = null;
                value_options = null;
                value = 0;
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            @Override
            public Object read_parameter(String cUnit){
                ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
                Long rv;
                // parameter_name is also the register name passed to the "I2CBus:Commands" device,
                // so the name given to the constructor must match a register known there.
                rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().read_register_single(parameter_name);
                if(rv == null){
                    return null;
                }else{
                    // The Long from the register read is narrowed with intValue, which keeps its
                    // low 32 bits.
                    value = rv.intValue();
                    return value;
                }
            }

            @Override
            public Object valueActionPerformed(Object o){
                if(o instanceof Integer){
                    // This only caches the Integer. Nothing reaches the device until
                    // write_parameter is called.
                    value = o;
                }
                return null;
            }

            @Override
            public int write_parameter(Object value, String unit){
                int rv;
                int sel = (Integer)value;
                ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();

                rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single(parameter_name, sel);
                // The 20 ms wait follows every write, even a failed one, because it comes before
                // the return code is checked.
                Util.sleep(20); //short wait after the register write
                if(rv != CommonDefs.RETURN_VALUE.NORMAL){
                    return rv;
                }
                // value changes only when the register write returns NORMAL.
                this.value = value;
                return rv;
            }
            @Override
            public void regOKActionPerformed() { }

            @Override
            public void command_read_all(){

            }

        }

        class BankCRC extends IFParameterDef{
            //Constructor
            public BankCRC(String name){
                parameter_name = name;
                raw_code = null;
                value_options = null;
                value = 0;
                unit_options = null;
                unit = null;
                type = Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            @Override
            public Object read_parameter(String cUnit){
                ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
                Long rv;
                rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().read_register_single(parameter_name);
                if(rv == null){
                    return null;
                }else{
                    value = rv.intValue();
                    return value;
                }
            }

            @Override
            public int write_parameter(Object value, String unit){
                // CRC registers are read-only, so every write is rejected with EXCEPTION.
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            @Override
            public void regOKActionPerformed() { }

            @Override
            public void command_read_all(){

            }

        }
        class BankErrorCnt extends IFParameterDef{
            //Constructor
            public BankErrorCnt(String name){
                parameter_name = name;
                raw_code = null;
                value_options = null;
                value = 0;
                unit_options = null;
                unit = null;
                type = Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            @Override
            public Object read_parameter(String cUnit){
                ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
                Long rv;
                rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().read_register_single(parameter_name);
                if(rv == null){
                    return null;
                }else{
                    value = rv.intValue();
                    return value;
                }
            }

            @Override
            public int write_parameter(Object value, String unit){
                // Error-count registers are read-only, so every write is rejected with EXCEPTION.
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            @Override
            public void regOKActionPerformed() { }

            @Override
            public void command_read_all(){

            }

        }
    }
}
