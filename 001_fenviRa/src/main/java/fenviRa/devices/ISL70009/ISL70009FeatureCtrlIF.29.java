package fenviRa.devices.ISL70009;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.GUIAtom;
import fenviRa.devices.AveDataBuffer;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Feature control for ISL70009: telemetry monitor rows, fault names and configuration options used
 * by the GUI.
 */
public class ISL70009FeatureCtrlIF extends IFFeatureControl {
    public String STR_TELE_VOUT = "READ_VOUT";
    public String STR_TELE_VIN = "READ_VIN";
    public String STR_TELE_IMON = "READ_IMON";
    public String STR_TELE_FOSC = "READ_FREQ";
    public String STR_TELE_VDROOP = "READ_VDROOP";
    public String STR_TELE_FBP = "READ_VFBP";
    public String STR_TELE_VREF = "READ_VREF";
    public String STR_TELE_TEMP = "READ_TEMP";
    public String STR_TELE_FBN = "READ_VFBN";
    public String STR_TELE_CONFPIN = "READ_CONFIG_PIN";
    public String STR_TELE_VOUT_disp = "VOUT";
    public String STR_TELE_VIN_disp = "VIN";
    public String STR_TELE_IMON_disp = "IMON";
    public String STR_TELE_FOSC_disp = "FOSC";
    public String STR_TELE_VDROOP_disp = "VDROOP";
    public String STR_TELE_FBP_disp = "VFB+";
    public String STR_TELE_VREF_disp = "VREF";
    public String STR_TELE_TEMP_disp = "TEMP";
    public String STR_TELE_FBN_disp = "VFB-";
    public String STR_TELE_CONFPIN_disp = "CONFIG Pin";

    // For monitor control
    // -----------------------------------------------------------------------------------------------------------------
    public class MonitorCtrlMonitor extends IFFeatureControl.IFFeatureDef {
        String display_name = "Open configure window";
        public class EvalMonitor extends IFFeatureControl.IFFeatureDef {
            boolean continuousAveEn = false;
            // averaging window length (actual value, 1 or more)
            int continuousAveLen = 1;
            /**
             * Read-only telemetry row whose raw 16-bit reading is scaled into engineering units by
             * write_parameter and shown in the value field.
             */
            class TeleSignal extends IFFeatureControl.IFParameterDef {
                public TeleSignal(String name, String displayName,
                    Double val, String uNit) {
                    super();
                    this.setParentFeaure(EvalMonitor.this.currentFeature);
                    this.parameter_name = name;
                    this.display_name = displayName;
                    this.value_options = null;
                    this.value = val;
                    this.unit_options= null;
                    this.unit = uNit;
                    this.type = Data_Type.RO;
                    this.group = Data_Group.Public;
                    this.isMonitorEnabled = true;
                    this.isPlotEnabled = true;
                    this.isRecordEnabled = true;
                    this.setTopMarginPercent(0.02);
                    this.setBottomMarginPercent(0.02);
                    // Averaging settings are copied from EvalMonitor when the signal is created.
                    // Changing continuousAveEn or continuousAveLen later does not affect signals
                    // that already exist.
                    this.setIsAverageEnabled(EvalMonitor.this.continuousAveEn);
                    this.setAveWinBuf(EvalMonitor.this.continuousAveLen);

                    int offsetY = 0;
                    GUIAtom ga;
                    // CheckBox
                    ga = new GUIAtom(this.parameter_name,
                        this.display_name, GUICommonStrings.Widget_Type_CheckBox);
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    ga.offsetX_in_grids = 0;
                    ga.offsetY_in_grids = offsetY;
                    ((JCheckBox)ga.atom_widget).setFont(new Font("Arial",1,14));
                    atom_list.add(ga);
                    // Value
                    ga = new GUIAtom(this.parameter_name + ":Value",
                        null, GUICommonStrings.Widget_Type_TextField);
                    ga.width_in_grids = 1;
                    ga.height_in_grids = 1;
                    ga.offsetX_in_grids = 1;
                    ga.offsetY_in_grids = offsetY;
                    ((JTextField)ga.atom_widget).setPreferredSize(new Dimension(80,20));
                    atom_list.add(ga);
                    // Unit
                    ga = new GUIAtom(this.parameter_name + ":Unit",
                        unit, GUICommonStrings.Widget_Type_Label);
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    ga.offsetX_in_grids = 3;
                    ga.offsetY_in_grids = offsetY;
                    atom_list.add(ga);

                    // Plot
                    ga = new GUIAtom(this.parameter_name + ":RB:Plot",
                        "Plot", GUICommonStrings.Widget_Type_RadioButton);
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    ga.offsetX_in_grids = 4;
                    ga.offsetY_in_grids = offsetY;
                    atom_list.add(ga);

                    // Rec
                    ga = new GUIAtom(this.parameter_name + ":RB:Rec",
                        "Record", GUICommonStrings.Widget_Type_RadioButton);
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    ga.offsetX_in_grids = 5;
                    ga.offsetY_in_grids = offsetY;
                    atom_list.add(ga);

                    // default to check all.
                    this.setIsOnMonitor(true);
                    this.setIsChecked(true);
                }
                @Override
                public IFFeatureDef getParentFeature() {
                    // Return monitor parent Configure.
                    return parent_feature.getParentFeature();
                }
                @Override
                public Enums.eStatus startMonitor(Object in) {
                    // Set tracking array window
                    if ((this.getIsAverageEnabled()) && (this.getAverageWinLen() > 0)){
                        this.setAveWinBuf(this.getAverageWinLen());
                    }
                    return Enums.eStatus.SUCCESS;
                }

                public Object CheckActionPerformed(Object o) {
                    return null;
                }

                @Override
                public Object read_parameter(String unit) {
                    // Every read while recording is active appends the current value to the
                    // parameter buffer. The timestamp is wall-clock milliseconds, or null when
                    // timestamps are disabled.
                    if (isOnRecording && !isRecFinished) {
                        if (this.getParamDataBuffer().getIsTimeStampEnable()) {
                            Long ts = System.currentTimeMillis(); // system time in ms
                            this.getParamDataBuffer().addSamples(this.value, ts);
                        } else {
                            this.getParamDataBuffer().addSamples(this.value, null);
                        }
                    }
                    return this.value;
                }

                @Override
                public int write_parameter(Object val, String curUnit) {
                    // val must be Integer, curUnit is the unit selected
                    if ((val instanceof Integer) && (curUnit.equals(this.unit))) {
                        int iv = (int)val;
                        // The sample goes into the window first. The averaged result replaces iv
                        // only when the buffer returns a one-element int[]; otherwise the raw
                        // reading is used.
                        if ((this.getIsAverageEnabled()) && (this.getAverageWinLen() > 0)){
                            AveDataBuffer adb = this.getAveWinBuf();
                            adb.addSamples(iv);
                            // order = 1 for no outlier removal
                            Object ia = adb.getOrderedSamples(1);
                            if ((ia != null) && (ia instanceof int[]) && (((int[])ia).length==1)) iv = ((int[])ia)[0];
                        }
                        // Interpret the raw 16-bit reading as signed.
                        iv = (iv >= 32768)? iv - 65536:iv;
                        if (parameter_name.contains(STR_TELE_VOUT) || parameter_name.contains(STR_TELE_VIN))
                            value =  0.00175 * iv;
                        else if (parameter_name.contains(STR_TELE_IMON))
                            value = 0.0005 * iv;
                        else if (parameter_name.contains(STR_TELE_TEMP))
                            value = -(0.0005*iv - 1.415)/0.004034;
                        else if (parameter_name.contains(STR_TELE_CONFPIN))
                            value = 0.0005 * iv;
                        else if ((parameter_name.contains(STR_TELE_VREF)) || (parameter_name.contains(STR_TELE_VDROOP)) ||
                            (parameter_name.contains(STR_TELE_FBP)) || (parameter_name.contains(STR_TELE_FBN)))
                            value = 0.0005 * iv;
                        else if (parameter_name.contains(STR_TELE_FOSC))
                            value = 128./((iv*0.0005));
                        else
                            value = (double)iv;

                        if ((atom_list == null) || (atom_list.isEmpty()))
                            return CommonDefs.RETURN_VALUE.NORMAL;
                        // Index 1 is the value text field, because the constructor adds the
                        // widgets in a fixed order.
                        Object ob = atom_list.get(1);
                        if (ob != null) {
                            Object obb = ((GUIAtom)ob).atom_widget;
                            if ((obb != null) && (obb instanceof JTextField)) {
                                ((JTextField)obb).setText(String.format("%.3f", value));
                            }
                        }
                        return CommonDefs.RETURN_VALUE.NORMAL;
                    }
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }

                @Override
                public void regOKActionPerformed() {
                }

                @Override
                public void command_read_all() {
                }

                @Override
                public void setIsChecked(boolean isOn) {
                    if ((atom_list == null) || (atom_list.isEmpty()))
                        return;
                    Object ob = atom_list.get(0);
                    if (ob != null) {
                        Object obb = ((GUIAtom)ob).atom_widget;
                        if ((obb != null) && (obb instanceof JCheckBox)) {
                            ((JCheckBox)obb).setSelected(isOn);
                        }
                    }
                }

                @Override
                public boolean getIsChecked() {
                    // Returns false when the list is empty or index 0 is not a check box.
                    if ((atom_list == null) || (atom_list.isEmpty()))
                        return false;
                    Object ob = atom_list.get(0);
                    if (ob != null) {
                        Object obb = ((GUIAtom)ob).atom_widget;
                        if ((obb != null) && (obb instanceof JCheckBox)) {
                            return ((JCheckBox)obb).isSelected();
                        }
                    }
                    return false;
                }

                @Override
                public void setIsOnPlot(boolean b) {
                    this.isOnPlot = b;
                    // The size guard keeps index 3 from being read on a list built with fewer
                    // widgets.
                    if ((atom_list == null) || (atom_list.isEmpty()) || (atom_list.size() <= 3))
                        return;
                    Object ob = atom_list.get(3);
                    if (ob != null) {
                        Object obb = ((GUIAtom)ob).atom_widget;
                        if ((obb != null) && (obb instanceof JRadioButton)) {
                            if (isOnPlot)
                                ((JRadioButton)obb).setIcon(FeaturePanel.onRoundIcon);
                            else
                                ((JRadioButton)obb).setIcon(FeaturePanel.offRoundIcon);
                        }
                    }
                }

                @Override
                public void setIsOnRecord(boolean b) {
                    this.isOnRecord = b;
                    // Both flags follow the Record button, so read_parameter starts or stops
                    // buffering on its next call.
                    this.isOnRecording = b;
                    if ((atom_list == null) || (atom_list.isEmpty()) || (atom_list.size() <= 4))
                        return;
                    Object ob = atom_list.get(4);
                    if (ob != null) {
                        Object obb = ((GUIAtom)ob).atom_widget;
                        if ((obb != null) && (obb instanceof JRadioButton)) {
                            if (isOnRecord)
                                ((JRadioButton)obb).setIcon(FeaturePanel.onRoundIcon);
                            else
                                ((JRadioButton)obb).setIcon(FeaturePanel.offRoundIcon);
                        }
                    }
                }
            }
            /**
             * Configuration row: a label or check box in column 0, then an optional value widget
             * and unit widget in columns 1 and 2.
             */
            class ParameterConfig extends IFFeatureControl.IFParameterDef {
                @Override
                public Object read_parameter(String unit) {
                    Long v = null;
                    // Relies on the value widget at index 1, so this only works for rows built
                    // with withValue. Returns the selected combo index as a Long, or null when the
                    // widget is a text field.
                    GUIAtom cob = atom_list.get(1);
                    if ((cob != null) && (cob.atom_widget instanceof JComboBox)) {
                        v = (long)((JComboBox)(cob.atom_widget)).getSelectedIndex();
                    }
                    return v;
                }

                @Override
                public int write_parameter(Object val, String unit) {
                    // val is the option index as Long, unit is ignored.
                    if ((val == null) || !(val instanceof Long))
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    int idx = (int)(long)(Long)val;
                    // An out-of-range index keeps the previous value. The combo is still reset to
                    // it and NORMAL is returned.
                    if ((idx >= 0) && (idx < this.value_options.length))
                        this.value = this.value_options[idx];
                    ((JComboBox)(this.atom_list.get(1).atom_widget)).setSelectedItem(this.value);
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }

                @Override
                public void regOKActionPerformed() {

                }

                @Override
                public void command_read_all() {

                }
                /**
                 * Has effect only when the first atom is a check box, i.e. the row was built
                 * withCheckBox.
                 */
                public void setSelected(boolean isSelected) {
                    if ((atom_list == null) || (atom_list.isEmpty())) return;
                    GUIAtom curGa;
                    curGa = atom_list.get(0);
                    if (curGa.atom_widget instanceof JCheckBox) {
                        ((JCheckBox)curGa.atom_widget).setSelected(isSelected);
                    }
                }
                String STR_Read = "Read";
                String STR_Write = "Write";

                public ParameterConfig(String name, String displayName,
                    Color foreColor, Color bgColor,
                    Object oVal, Object[] oValList,
                    String sUnit, String[] sUnitList,
                    boolean withCheckBox, boolean withValue, boolean isComboBox
                ) {
                    super();
                    this.parameter_name = name;
                    this.display_name = displayName;
                    this.value = oVal;
                    this.value_options = oValList;
                    this.unit = sUnit;
                    this.unit_options = sUnitList;

                    int offsetX = 0;
                    int offsetY = 0;
                    GUIAtom ga;
                    // The name atom is always added first, so the value widget, when present, is
                    // always at index 1.
                    if (withCheckBox) {
                        ga = new GUIAtom(this.parameter_name,
                            this.display_name, GUICommonStrings.Widget_Type_CheckBox);
                        ga.offsetX_in_grids = offsetX;
                        ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                        // default to be selected
                        ((JCheckBox)ga.atom_widget).setSelected(true);
                    } else {
                        ga = new GUIAtom(this.parameter_name,
                            this.display_name, GUICommonStrings.Widget_Type_Label);
                        ga.offsetX_in_grids = offsetX;
                        ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                        if (foreColor != null) {
                            ((JLabel)ga.atom_widget).setForeground(foreColor);
                        }
                        if (bgColor != null) {
                            ((JLabel)ga.atom_widget).setBackground(bgColor);
                        }
                    }
                    atom_list.add(ga);
                    offsetX++;

                    if (withValue) {
                        if (isComboBox) {
                            ga = new GUIAtom(this.parameter_name + ":Value",
                                this.display_name, GUICommonStrings.Widget_Type_ComboBox);
                            ((JComboBox)ga.atom_widget).setModel(new DefaultComboBoxModel(value_options));
                            ((JComboBox)ga.atom_widget).setPreferredSize(new Dimension(150,30));
                            // A value not in value_options leaves the combo's own default
                            // selection.
                            if (this.value != null)
                                ((JComboBox)ga.atom_widget).setSelectedItem(this.value);
                            ga.offsetX_in_grids = offsetX;
                            ga.offsetY_in_grids = offsetY;
                            ga.width_in_grids = 1;
                            ga.height_in_grids = 1;
                        } else {
                            ga = new GUIAtom(this.parameter_name + ":Value",
                                this.display_name, GUICommonStrings.Widget_Type_TextField);
                            ((JTextField)ga.atom_widget).setText("");
                            ((JTextField)ga.atom_widget).setPreferredSize(new Dimension(80,30));
                            ((JTextField)ga.atom_widget).setFont(new Font("Arial",1,14));
                            ga.offsetX_in_grids = offsetX;
                            ga.offsetY_in_grids = offsetY;
                            ga.width_in_grids = 1;
                            ga.height_in_grids = 1;
                        }
                        atom_list.add(ga);
                        offsetX++;
                        // Unit could be a ComboBox or single Text if unit array is null
                        if (sUnitList != null) {
                            ga = new GUIAtom(this.parameter_name + ":Unit",
                                this.display_name, GUICommonStrings.Widget_Type_ComboBox);
                            ((JComboBox)ga.atom_widget).setModel(new DefaultComboBoxModel(unit_options));
                            if (this.unit != null)
                                ((JComboBox)ga.atom_widget).setSelectedItem(this.unit);
                            ga.offsetX_in_grids = offsetX;
                            ga.offsetY_in_grids = offsetY;
                            ga.height_in_grids = 1;
                            ga.width_in_grids = 1;
                            atom_list.add(ga);
                        } else {
                            if (sUnit != null) {
                                ga = new GUIAtom(this.parameter_name + ":Unit",
                                    sUnit, GUICommonStrings.Widget_Type_Label);
                                ((JLabel)ga.atom_widget).setText(this.unit);
                                ga.offsetX_in_grids = offsetX;
                                ga.offsetY_in_grids = offsetY;
                                ga.height_in_grids = 1;
                                ga.width_in_grids = 1;
                                if (foreColor != null) {
                                    ((JLabel)ga.atom_widget).setForeground(foreColor);
                                }
                                if (bgColor != null) {
                                    ((JLabel)ga.atom_widget).setBackground(bgColor);
                                }
                            } else {
                                // When there is no unit, a hidden "NA" label is still added, so
                                // the unit column and index stay the same as in rows with a unit.
                                ga = new GUIAtom(this.parameter_name + ":Unit",
                                    sUnit, GUICommonStrings.Widget_Type_Label);
                                ((JLabel)ga.atom_widget).setText("NA");
                                ((JLabel)ga.atom_widget).setVisible(false);
                                ga.offsetX_in_grids = offsetX;
                                ga.offsetY_in_grids = offsetY;
                                ga.height_in_grids = 1;
                                ga.width_in_grids = 1;
                            }
                            atom_list.add(ga);
                        }
                        offsetX++;
                    }
                }
            }

            /**
             * tele_signals, tele_signals_disp and tele_signal_units are parallel arrays. Entry i
             * of each describes the same signal, so all three must change together.
             */
            String[] tele_signals = {STR_TELE_VOUT, STR_TELE_VIN, STR_TELE_IMON, STR_TELE_FOSC,
                STR_TELE_VDROOP, STR_TELE_FBP, STR_TELE_VREF, STR_TELE_TEMP, STR_TELE_FBN, STR_TELE_CONFPIN};
            String[] tele_signals_disp = {STR_TELE_VOUT_disp, STR_TELE_VIN_disp, STR_TELE_IMON_disp, STR_TELE_FOSC_disp,
                STR_TELE_VDROOP_disp, STR_TELE_FBP_disp, STR_TELE_VREF_disp, STR_TELE_TEMP_disp, STR_TELE_FBN_disp, STR_TELE_CONFPIN_disp};
            String[] tele_signal_units = { Enums.eUnitVolt.Volts.toString(),
                                            Enums.eUnitVolt.Volts.toString(),
                                            Enums.eUnitVolt.Volts.toString(),
                                            Enums.eUnitFrequency.KHz.toString(),
                                            Enums.eUnitVolt.Volts.toString(),
                                            Enums.eUnitVolt.Volts.toString(),
                                            Enums.eUnitVolt.Volts.toString(),
                                            Enums.eUnitTemp.deg_C.toString(),
                                            Enums.eUnitVolt.Volts.toString(),
                                            Enums.eUnitVolt.Volts.toString()};
            String[] fault_status_list = {"Parity", "CONFIG Fault", "CML", "OT", "VO OV SE",
                                            "VO UV SE", "SYNC Lost", "PVIN LDO", "OC2", "OC1", "NOC",
                                            "ON FAULT", "FLTb"};

            /**
             * Keys come from fault_status_list by index, so reordering that array changes which
             * name gets which byte. Double-brace initialisation creates an anonymous HashMap
             * subclass that holds a reference to the enclosing EvalMonitor.
             */
            Map<String, Byte> fStatus_loc_map = new HashMap<String, Byte>() {{
                put(fault_status_list[0], (byte)0x0F);
                put(fault_status_list[1], (byte)0x0D);
                put(fault_status_list[2], (byte)0x0C);
                put(fault_status_list[3], (byte)0x09);
                put(fault_status_list[4], (byte)0x08);
                put(fault_status_list[5], (byte)0x07);
                put(fault_status_list[6], (byte)0x06);
                put(fault_status_list[7], (byte)0x05);
                put(fault_status_list[8], (byte)0x04);
                put(fault_status_list[9], (byte)0x03);
                put(fault_status_list[10], (byte)0x02);
                put(fault_status_list[11], (byte)0x01);
                put(fault_status_list[12], (byte)0x00);
            }};

            String[] button_list = {"Read Tele", "Select all", "Deselect all", "Read Fault", "Clear Fault", "Mask All", "Mask Override All",
                "Fault Settings", "Read Configuration", "Long Read Tele", "Short Read Tele"};
            String[] action_list = {};

            String STR_SAlert_Pin = "SAlert Pin";
            public static String STR_CONF_STATUS = "CONFIG_STATUS (0xE0)";
            public static String STR_CONF_OC_LIMIT = "OC_LIMIT_Setting";
            public static String STR_CONF_OSC_FREQ = "Oscillator Freq.";
            public static String STR_CONF_PH_SHIFT = "Phase Shift Setting";
            public static String STR_CONF_SYNC_PIN = "SYNC Pin";
            public static String STR_CONF_CLKSYNC_PIN = "CLK_SYNC Pin";
            public static String STR_CONF_DEVICE = "Device Configuration";

            /**
             * The option arrays are indexed by ParameterConfig.write_parameter, so position 0 is
             * what an index of 0 selects.
             */
            String[] Opt_OC_LIMIT = {"11 Amps", "22 Amps"};
            String[] Opt_OSC_FREQ = {"1x PWM", "4x PWM"};
            String[] Opt_PH_SHIFT = {"No phase shift", "90 degree phase shift", "180 degree phase shift", "270 degree phase shift"};
            String[] Opt_SYNC_PIN = {"Output", "Input"};
            String[] Opt_CLKSYNC_PIN = {"Output", "Input"};
            String[] Opt_DEVICE = {"Leader", "Follower"};

            /**
             * Checks or unchecks every telemetry row registered under "Controller:" plus its name.
             * Entries that are missing, or that are not TeleSignal, are skipped.
             */
            public void setTeleSelection(boolean isOn) {
                for (String tName: tele_signals) {
                    Object ob = parameter_map.get("Controller:" + tName);
                    if ((ob != null) && (ob instanceof TeleSignal)) {
                        ((TeleSignal)ob).setIsChecked(isOn);
                    }
                }
            }
        }
    }
}
