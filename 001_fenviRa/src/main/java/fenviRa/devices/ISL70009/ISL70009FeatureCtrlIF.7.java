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
 * Feature control for the ISL70009. It builds telemetry rows and configuration rows from GUI
 * atoms.
 */
public class ISL70009FeatureCtrlIF extends IFFeatureControl {

    /**
     * The raw names are matched by substring in write_parameter to choose the scale factor.
     * Renaming one changes its conversion.
     */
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
    /**
     * These are the labels shown next to each signal's check box.
     */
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

    public class MonitorControl extends IFFeatureDef {

        String display_name = "Open configure window";

        /**
         * A telemetry row reads 16-bit counts, converts them to engineering units and drives the
         * row's widgets.
         */
        public class EvalMonitor extends IFFeatureDef {

            boolean continuousAveEn = false;
            int continuousAveLen = 1;

            /**
             * A read-only telemetry row. It converts a raw count into a value and shows it in the
             * row's text field.
             */
            class TeleSignal extends IFParameterDef {

                @Override
                public IFFeatureDef getParentFeature() {
                    // This reports the parent of its own parent feature, one level above
                    // parent_feature.
                    return this.parent_feature.getParentFeature();
                }

                @Override
                public Enums.eStatus startMonitor(Object in) {
                    // The average window is resized to the current length only when averaging is
                    // on and the length is positive. Otherwise the buffer set up in the
                    // constructor stays.
                    if (this.getIsAverageEnabled() && this.getAverageWinLen() > 0) {
                        this.setAveWinBuf(this.getAverageWinLen());
                    }
                    return Enums.eStatus.SUCCESS;
                }

                public Object CheckActionPerformed(Object o) {
                    return null;
                }

                // unit is ignored when reading the parameter
                @Override
                public Object read_parameter(String unit) {
                    // Only the last converted value is buffered, not a fresh reading. This happens
                    // only while recording is on and not finished, so a read at any other time
                    // leaves the buffer untouched.
                    if (isOnRecording && !isRecFinished) {
                        if (this.getParamDataBuffer().getIsTimeStampEnable()) {
                            // The timestamp is wall-clock milliseconds taken at read time, not at
                            // conversion time.
                            Long ts = new Long(System.currentTimeMillis());
                            this.getParamDataBuffer().addSamples(this.value, ts);
                        } else {
                            this.getParamDataBuffer().addSamples(this.value, null);
                        }
                    }
                    return this.value;
                }

                @Override
                public int write_parameter(Object val, String curUnit) {
                    // Only an Integer in this signal's own unit is accepted. Anything else returns
                    // EXCEPTION and leaves value unchanged. curUnit must be non-null.
                    if (val instanceof Integer && curUnit.equals(this.unit)) {
                        int iv = ((Integer) val);
                        // The raw count goes into the average window. It is replaced only when the
                        // buffer returns an int[] of exactly one element; otherwise the raw count
                        // is kept.
                        if (this.getIsAverageEnabled() && this.getAverageWinLen() > 0) {
                            AveDataBuffer adb = this.getAveWinBuf();
                            adb.addSamples(iv);
                            Object ia = adb.getOrderedSamples(1);
                            if ((ia != null && ia instanceof int[]) && ((int[]) ia).length == 1) {
                                iv = ((int[]) ia)[0];
                            }
                        }
                        // Raw telemetry is a 16-bit two's-complement count, so 32768..65535 map to
                        // -32768..-1 (65535 becomes -1). This runs after averaging, so the average
                        // buffer holds the unsigned raw counts.
                        if (iv >= 32768) {
                            iv -= 65536;
                        }
                        // convert integer data to actual data
                        if (this.parameter_name.contains(STR_TELE_VOUT) || this.parameter_name.contains(STR_TELE_VIN)) {
                            // For example, 1000 counts gives 1.75 V.
                            this.value = 7.0 / 4000.0 * iv; // 0.00175
                        } else if (this.parameter_name.contains(STR_TELE_IMON)) {
                            this.value = 2.0 / 4000.0 * iv; // 0.0005
                        } else if (this.parameter_name.contains(STR_TELE_TEMP)) {
                            // The count is scaled to volts at 0.0005 V per count, then mapped
                            // linearly to degrees C around 1.415 V. For example, iv = 2830 gives
                            // 1.415 V and 0 deg C; iv = 2000 gives 1.0 V and about 102.9 deg C. A
                            // higher count gives a lower temperature.
                            this.value = -(2.0 / 4000.0 * iv - 1.415) / 0.004034;
                        } else if (this.parameter_name.contains(STR_TELE_CONFPIN)) {
                            this.value = 2.0 / 4000.0 * iv; //  0.0005
                        } else if (this.parameter_name.contains(STR_TELE_VREF) || this.parameter_name.contains(STR_TELE_VDROOP) || this.parameter_name.contains(STR_TELE_FBP) || this.parameter_name.contains(STR_TELE_FBN)) {
                            this.value = 2.0 / 4000.0 * iv;
                        } else if (this.parameter_name.contains(STR_TELE_FOSC)) {
                            // This works out to 256000 / iv kHz, so iv = 1000 gives 256 kHz. The
                            // division is in double, so iv = 0 gives Infinity rather than
                            // throwing, and a negative count gives a negative frequency.
                            this.value = 32 * 4 / (iv * 0.0005); // in KHz
                        } else {
                            this.value = (double) iv;
                        }
                        // Index 1 is the value text field, because the constructor adds it second.
                        // The constructor always adds five atoms, so get(1) is in range here.
                        if (this.atom_list != null && !this.atom_list.isEmpty()) {
                            Object ob = this.atom_list.get(1);
                            if (ob != null) {
                                Object obb = ((GUIAtom) ob).atom_widget;
                                if (obb != null && obb instanceof JTextField) {
                                    ((JTextField) obb).setText(String.format("%.3f", this.value));
                                }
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
                    if (this.atom_list != null && !this.atom_list.isEmpty()) {
                        // Index 0 is the row's check box. If it is missing or of another type,
                        // nothing changes.
                        Object ob = this.atom_list.get(0);
                        if (ob != null) {
                            Object obb = ((GUIAtom) ob).atom_widget;
                            if (obb != null && obb instanceof JCheckBox) {
                                ((JCheckBox) obb).setSelected(isOn);
                            }
                        }
                    }
                }

                @Override
                public boolean getIsChecked() {
                    if (this.atom_list != null && !this.atom_list.isEmpty()) {
                        Object ob = this.atom_list.get(0);
                        if (ob != null) {
                            Object obb = ((GUIAtom) ob).atom_widget;
                            if (obb != null && obb instanceof JCheckBox) {
                                return ((JCheckBox) obb).isSelected();
                            }
                        }
                    }
                    return false;
                }

                @Override
                public void setIsOnPlot(boolean b) {
                    this.isOnPlot = b;
                    // The size check guards index 3, the Plot radio button. Only its icon changes;
                    // the selection state is left as it is.
                    if (this.atom_list != null && this.atom_list.size() > 3) {
                        Object ob = this.atom_list.get(3);
                        if (ob != null) {
                            Object obb = ((GUIAtom) ob).atom_widget;
                            if (obb != null && obb instanceof JRadioButton) {
                                if (this.isOnPlot) {
                                    ((JRadioButton) obb).setIcon(FeaturePanel.onRoundIcon);
                                } else {
                                    ((JRadioButton) obb).setIcon(FeaturePanel.offRoundIcon);
                                }
                            }
                        }
                    }
                }

                @Override
                public void setIsOnRecord(boolean b) {
                    this.isOnRecord = b;
                    // This also sets isOnRecording, which read_parameter checks before it adds
                    // samples to the data buffer.
                    isOnRecording = b;
                    // Index 4 is the Record radio button.
                    if (this.atom_list != null && this.atom_list.size() > 4) {
                        Object ob = this.atom_list.get(4);
                        if (ob != null) {
                            Object obb = ((GUIAtom) ob).atom_widget;
                            if (obb != null && obb instanceof JRadioButton) {
                                if (this.isOnRecord) {
                                    ((JRadioButton) obb).setIcon(FeaturePanel.onRoundIcon);
                                } else {
                                    ((JRadioButton) obb).setIcon(FeaturePanel.offRoundIcon);
                                }
                            }
                        }
                    }
                }

                public TeleSignal(String name, String displayName, Double val, String uNit) {
                    // The parent is whatever EvalMonitor.currentFeature holds when this signal is
                    // built.
                    this.setParentFeaure(EvalMonitor.this.currentFeature); // register parent feature
                    this.parameter_name = name;
                    this.display_name = displayName;
                    this.value_options = null;
                    this.value = val;
                    this.unit_options = null;
                    this.unit = uNit;
                    this.type = Data_Type.RO;
                    this.group = Data_Group.Public;
                    this.isMonitorEnabled = true;
                    this.isPlotEnabled = true;
                    this.isRecordEnabled = true;
                    this.setTopMarginPercent(0.02);
                    this.setBottomMarginPercent(0.02);
                    // These copy EvalMonitor's averaging settings at construction time. Changing
                    // continuousAveEn or continuousAveLen later does not reach signals that
                    // already exist.
                    this.setIsAverageEnabled(continuousAveEn);
                    this.setAveWinBuf(continuousAveLen);
                    int offsetY = 0;
                    int offsetX = 0; // group x = 0
                    // Atom order fixes the indexes used elsewhere: 0 check box, 1 value, 2 unit, 3
                    // Plot, 4 Record.
                    GUIAtom ga = new GUIAtom(this.parameter_name, this.display_name, GUICommonStrings.Widget_Type_CheckBox);
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    ga.offsetX_in_grids = offsetX++;
                    ga.offsetY_in_grids = offsetY;
                    ((JCheckBox) ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
                    this.atom_list.add(ga);
                    //Value
                    ga = new GUIAtom(this.parameter_name + ":Value", null, GUICommonStrings.Widget_Type_TextField);
                    ga.width_in_grids = 1;
                    ga.height_in_grids = 1;
                    ga.offsetX_in_grids = offsetX;
                    // The value field sits at column 1 and offsetX skips to 3, so the unit label
                    // is at 3, Plot at 4 and Record at 5.
                    offsetX += 2;
                    ga.offsetY_in_grids = offsetY;
                    ((JTextField) ga.atom_widget).setPreferredSize(new Dimension(80, 20));
                    this.atom_list.add(ga);
                    // Unit
                    ga = new GUIAtom(this.parameter_name + ":Unit", this.unit, GUICommonStrings.Widget_Type_Label);
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    ga.offsetX_in_grids = offsetX++;
                    ga.offsetY_in_grids = offsetY;
                    this.atom_list.add(ga);
                    // radio button:plot
                    ga = new GUIAtom(this.parameter_name + ":RB:Plot", "Plot", GUICommonStrings.Widget_Type_RadioButton);
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    ga.offsetX_in_grids = offsetX++;
                    ga.offsetY_in_grids = offsetY;
                    this.atom_list.add(ga);
                    // radio button:record
                    ga = new GUIAtom(this.parameter_name + ":RB:Rec", "Record", GUICommonStrings.Widget_Type_RadioButton);
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    ga.offsetX_in_grids = offsetX++;
                    ga.offsetY_in_grids = offsetY;
                    this.atom_list.add(ga);

                    // This must run after atom_list is filled, because setIsChecked reads index 0.
                    this.setIsOnMonitor(true);
                    this.setIsChecked(true);
                }
            }

            /**
             * A configuration row with a combo box or text field. read_parameter and
             * write_parameter exchange the selected index as a Long.
             */
            class ParameterConfig extends IFParameterDef {

                @Override
                public Object read_parameter(String unit) {
                    Long v = null;
                    // Index 1 exists only when the row was built with withValue. Otherwise get(1)
                    // is out of range.
                    GUIAtom cob = this.atom_list.get(1);
                    if (cob != null && cob.atom_widget instanceof JComboBox) {
                        // The selected index is returned as a Long, and is -1 when nothing is
                        // selected. It is null if the widget is not a combo box.
                        v = new Long(((JComboBox) cob.atom_widget).getSelectedIndex());
                    }
                    return v;
                }

                @Override
                public int write_parameter(Object val, String unit) {
                    if (val != null && val instanceof Long) {
                        // The Long is unboxed and then narrowed to int.
                        int idx = (int) ((long) (Long) val);
                        // An out-of-range index leaves value unchanged, but the combo box is still
                        // re-selected to the old value and NORMAL is returned.
                        if (idx >= 0 && idx < this.value_options.length) {
                            this.value = this.value_options[idx];
                        }
                        ((JComboBox) this.atom_list.get(1).atom_widget).setSelectedItem(this.value);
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

                public void setSelected(boolean isSelected) {
                    if (this.atom_list != null && !this.atom_list.isEmpty()) {
                        GUIAtom curGa = this.atom_list.get(0);
                        if (curGa.atom_widget instanceof JCheckBox) {
                            ((JCheckBox) curGa.atom_widget).setSelected(isSelected);
                        }
                    }
                }
                String STR_Read = "Read";
                String STR_Write = "Write";

                /**
                 * The layout is column 0 for the check box or label, column 1 for the value, and
                 * column 2 for the unit. With withValue false only the column-0 atom is added.
                 */
                public ParameterConfig(String name, String displayName, Color foreColor, Color bgColor,
                        Object oVal, Object[] oValList, String sUnit, String[] sUnitList,
                        boolean withCheckBox, boolean withValue, boolean isComboBox) {
                    this.parameter_name = name;
                    this.display_name = displayName;
                    this.value = oVal;
                    this.value_options = oValList;
                    this.unit = sUnit;
                    this.unit_options = sUnitList;
                    // check box
                    int offsetX = 0;
                    int offsetY = 0;
                    GUIAtom ga;
                    if (withCheckBox) {
                        ga = new GUIAtom(this.parameter_name, this.display_name, GUICommonStrings.Widget_Type_CheckBox);
                        ga.offsetX_in_grids = offsetX;
                        ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                        ((JCheckBox) ga.atom_widget).setSelected(true);
                    } else {
                        ga = new GUIAtom(this.parameter_name, this.display_name, GUICommonStrings.Widget_Type_Label);
                        ga.offsetX_in_grids = offsetX;
                        ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                        if (foreColor != null) {
                            ((JLabel) ga.atom_widget).setForeground(foreColor);
                        }
                        if (bgColor != null) {
                            ((JLabel) ga.atom_widget).setBackground(bgColor);
                        }
                    }
                    this.atom_list.add(ga);
                    offsetX++;
                    // value
                    if (withValue) {
                        // cb menu
                        if (isComboBox) {
                            ga = new GUIAtom(this.parameter_name + ":Value", this.display_name, GUICommonStrings.Widget_Type_ComboBox);
                            ((JComboBox) ga.atom_widget).setModel(new javax.swing.DefaultComboBoxModel<>(this.value_options));
                            ((JComboBox) ga.atom_widget).setPreferredSize(new Dimension(150, 30));
                            if (this.value != null) {
                                ((JComboBox) ga.atom_widget).setSelectedItem(this.value);
                            }
                            ga.offsetX_in_grids = offsetX;
                            ga.offsetY_in_grids = offsetY;
                            ga.width_in_grids = 1;
                            ga.height_in_grids = 1;
                        } // text field
                        else {
                            ga = new GUIAtom(this.parameter_name + ":Value", this.display_name, GUICommonStrings.Widget_Type_TextField);
                            ((JTextField) ga.atom_widget).setText("");
                            ((JTextField) ga.atom_widget).setPreferredSize(new Dimension(80, 30));
                            ((JTextField) ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
                            ga.offsetX_in_grids = offsetX;
                            ga.offsetY_in_grids = offsetY;
                            ga.width_in_grids = 1;
                            ga.height_in_grids = 1;
                        }
                        this.atom_list.add(ga);
                        offsetX++;
                        // item units
                        if (sUnitList != null) {
                            // A unit list gives a unit combo box. Otherwise a label shows sUnit.
                            ga = new GUIAtom(this.parameter_name + ":Unit", this.display_name, GUICommonStrings.Widget_Type_ComboBox);
                            ((JComboBox) ga.atom_widget).setModel(new javax.swing.DefaultComboBoxModel<>(this.unit_options));
                            if (this.unit != null) {
                                ((JComboBox) ga.atom_widget).setSelectedItem(this.unit);
                            }
                            ga.offsetX_in_grids = offsetX;
                            ga.offsetY_in_grids = offsetY;
                            ga.height_in_grids = 1;
                            ga.width_in_grids = 1;
                            this.atom_list.add(ga);
                        } else {
                            if (sUnit != null) {
                                ga = new GUIAtom(this.parameter_name + ":Unit", sUnit, GUICommonStrings.Widget_Type_Label);
                                ((JLabel) ga.atom_widget).setText(unit);
                                ga.offsetX_in_grids = offsetX;
                                ga.offsetY_in_grids = offsetY;
                                ga.height_in_grids = 1;
                                ga.width_in_grids = 1;
                                if (foreColor != null) {
                                    ((JLabel) ga.atom_widget).setForeground(foreColor);
                                }
                                if (bgColor != null) {
                                    ((JLabel) ga.atom_widget).setBackground(bgColor);
                                }
                            } else {
                                // A hidden placeholder still fills column 2, so every value row
                                // has three atoms even without a unit.
                                ga = new GUIAtom(this.parameter_name + ":Unit", sUnit, GUICommonStrings.Widget_Type_Label);
                                ((JLabel) ga.atom_widget).setText("NA");
                                ((JLabel) ga.atom_widget).setVisible(false);
                                ga.offsetX_in_grids = offsetX;
                                ga.offsetY_in_grids = offsetY;
                                ga.height_in_grids = 1;
                                ga.width_in_grids = 1;
                            }
                            this.atom_list.add(ga);
                        }
                        offsetX++;
                    }
                }
            }

            /**
             * tele_signals, tele_signals_disp and tele_signal_units are parallel arrays. They must
             * keep the same length and order, because position i in each describes the same
             * signal.
             */
            String[] tele_signals = {STR_TELE_VOUT,
                STR_TELE_VIN,
                STR_TELE_IMON,
                STR_TELE_FOSC,
                STR_TELE_VDROOP,
                STR_TELE_FBP,
                STR_TELE_VREF,
                STR_TELE_TEMP,
                STR_TELE_FBN,
                STR_TELE_CONFPIN};

            String[] tele_signals_disp = {STR_TELE_VOUT_disp,
                STR_TELE_VIN_disp,
                STR_TELE_IMON_disp,
                STR_TELE_FOSC_disp,
                STR_TELE_VDROOP_disp,
                STR_TELE_FBP_disp,
                STR_TELE_VREF_disp,
                STR_TELE_TEMP_disp,
                STR_TELE_FBN_disp,
                STR_TELE_CONFPIN_disp};

            String[] tele_signal_units = {Enums.eUnitVolt.Volts.toString(),
                Enums.eUnitVolt.Volts.toString(),
                Enums.eUnitVolt.Volts.toString(),
                Enums.eUnitFrequency.KHz.toString(),
                Enums.eUnitVolt.Volts.toString(),
                Enums.eUnitVolt.Volts.toString(),
                Enums.eUnitVolt.Volts.toString(),
                Enums.eUnitTemp.deg_C.toString(),
                Enums.eUnitVolt.Volts.toString(),
                Enums.eUnitVolt.Volts.toString()};

            String[] fault_status_list = {"Parity",
                "CONFIG Fault",
                "CML",
                "OT",
                "VO OV SE",
                "VO UV SE",
                "SYNC Lost",
                "PVIN LDO",
                "OC2",
                "OC1",
                "NOC",
                "ON FAULT",
                "FLTb"};

            /**
             * Each fault name maps to a position from 0 to 15; positions 14, 11 and 10 have no
             * entry. Keys are taken from fault_status_list by index, so reordering that list
             * changes the mapping. The list must stay declared above this field, because field
             * initializers run in declaration order.
             */
            Map<String, Byte> fStatus_loc_map = new HashMap<String, Byte>() {

                {
                    put(fault_status_list[0], (byte) 15);
                    put(fault_status_list[1], (byte) 13);
                    put(fault_status_list[2], (byte) 12);
                    put(fault_status_list[3], (byte) 9);
                    put(fault_status_list[4], (byte) 8);
                    put(fault_status_list[5], (byte) 7);
                    put(fault_status_list[6], (byte) 6);
                    put(fault_status_list[7], (byte) 5);
                    put(fault_status_list[8], (byte) 4);
                    put(fault_status_list[9], (byte) 3);
                    put(fault_status_list[10], (byte) 2);
                    put(fault_status_list[11], (byte) 1);
                    put(fault_status_list[12], (byte) 0);
                }
            };

            String[] button_list = {"Read Tele", "Select all",
                "Deselect all", "Read Fault",
                "Clear Fault", "Mask All",
                "Mask Override All", "Fault Settings",
                "Read Configuration", "Long Read Tele", "Short Read Tele"};

            /**
             * This is an empty array, not null.
             */
            String[] action_list = new String[0];
            String STR_SAlert_Pin = "SAlert Pin";
            public static String STR_CONF_STATUS = "CONFIG_STATUS (0xE0)";
            public static String STR_CONF_OC_LIMIT = "OC_LIMIT_Setting";
            public static String STR_CONF_OSC_FREQ = "Oscillator Freq.";
            public static String STR_CONF_PH_SHIFT = "Phase Shift Setting";
            public static String STR_CONF_SYNC_PIN = "SYNC Pin";
            public static String STR_CONF_CLKSYNC_PIN = "CLK_SYNC Pin";
            public static String STR_CONF_DEVICE = "Device Configuration";
            String[] Opt_OC_LIMIT = {"11 Amps",
                "22 Amps"};
            String[] Opt_OSC_FREQ = {"1x PWM",
                "4x PWM"};
            String[] Opt_PH_SHIFT = {"No phase shift",
                "90 degree phase shift",
                "180 degree phase shift",
                "270 degree phase shift"};
            String[] Opt_SYNC_PIN = {"Output", "Input"};
            String[] Opt_CLKSYNC_PIN = {"Output", "Input"};
            String[] Opt_DEVICE = {"Leader", "Follower"};

            /**
             * Signals are looked up as "Controller:" plus the raw name. Entries that are missing
             * or are not TeleSignal are skipped.
             */
            public void setTeleSelection(boolean isOn) {
                for (String tName : tele_signals) {
                    Object ob = this.parameter_map.get("Controller:" + tName);
                    if (ob != null && ob instanceof TeleSignal) {
                        ((TeleSignal) ob).setIsChecked(isOn);
                    }
                }
            }
        }
    }
}
