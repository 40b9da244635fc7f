package fenviRa.devices.ISL7x108BMS;

import PeldaLor.Common.Enums;
import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.GUIAtom;
import fenviRa.GUI.GUIParameters;
import fenviRa.Util;
import fenviRa.devices.AveDataBuffer;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ISL7x108BMSFeatureCtrlIF extends IFFeatureControl {
    ISL7x108BMSEval myEval = null;
    /**
     * Key under which the instrument control is looked up in Feature_Map outside simulation mode.
     */
    public static String strInstCtrl = "Instrument Ctrl";

    /**
     *  Generic Instrument Monitor
     */
    public class MonitorControl extends IFFeatureControl.IFFeatureDef {
        GeneralControl genCtrl = null;

        /**
         * Monitor features
         */
        public class InstMonitor extends IFFeatureControl.IFFeatureDef {
            boolean isMaster = true;
            boolean continuousAveEn = false;
            int continuousAveLen = 1;

            /**
             *  Generic Instrument Signal:
             *  Read-only numeric value with check box, value field, unit label
             *  and plot / record buttons
             */
            class InstrumentSignal extends IFFeatureControl.IFParameterDef {

                @Override
                public IFFeatureControl.IFFeatureDef getParentFeature() {
                    // Returns the feature one level above the one this signal is attached to.
                    return parent_feature.getParentFeature();
                }

                /**
                 *
                 * @param ov  - original value
                 */
                public Object CheckActionPerformed(Object ov) {
                    return null;
                }

                /**
                 * Start Monitoring
                 * @param in
                 * @return  - always SUCCESS
                 */
                @Override
                public Enums.eStatus startMonitor(Object in) {

                    // The window buffer is rebuilt with the current length only when averaging is
                    // on and the length is positive; a zero length keeps the existing buffer.
                    if (getIsAverageEnabled()) {
                        if (getAverageWinLen() > 0) {
                            setAveWinBuf(getAverageWinLen());
                        }
                    }
                    return Enums.eStatus.SUCCESS;
                }

                @Override
                public Object read_parameter(String unit) {
                    return value;
                }

                @Override
                public int write_parameter(Object val, String curUnit) {
                    /** Only values given in this signal's unit are accepted */
                    if (val instanceof Double && curUnit.equals(unit)) {
                        double iv = (double) val;

                        // With averaging on, the raw sample goes into the window buffer, and when
                        // the buffer hands back exactly one ordered value, that value is stored
                        // instead of the raw sample.
                        if (getIsAverageEnabled()) {
                            if (getAverageWinLen() > 0) {
                                AveDataBuffer adb = getAveWinBuf();
                                adb.addSamples(iv);
                                Object ia = adb.getOrderedSamples(1);
                                if (ia != null && ia instanceof double[]) {
                                    if (((double[]) ia).length == 1) {
                                        iv = ((double[]) ia)[0];
                                    }
                                }
                            }
                        }
                        // The value is set before recording and display so both see the averaged
                        // number.
                        value = iv;

                        /** record the data immediately */
                        if (isOnRecording && !isRecFinished) {
                            // Each recorded sample carries the loop count of genCtrl, so genCtrl
                            // must be set before a recording signal is written. The time stamp is
                            // attached only when the buffer has time stamps enabled; otherwise
                            // null is stored in its place.
                            if (getParamDataBuffer().getIsTimeStampEnable()) {
                                getParamDataBuffer().addSamples(value,
                                        Long.valueOf(MonitorControl.this.genCtrl.getTimeStamp()),
                                        Integer.valueOf(MonitorControl.this.genCtrl.getLoopCount()));
                            } else {
                                getParamDataBuffer().addSamples(value, null,
                                        Integer.valueOf(MonitorControl.this.genCtrl.getLoopCount()));
                            }
                        }

                        if (atom_list != null) {
                            if (!atom_list.isEmpty()) {
                                // Index 1 is the value text field. The value is shown with three
                                // decimals, e.g. 1.23456 shows as 1.235.
                                Object ob = atom_list.get(1); /** (TF) */
                                if (ob != null) {
                                    Object obb = ((GUIAtom) ob).atom_widget;
                                    if (obb != null) {
                                        if (obb instanceof JTextField) {
                                            ((JTextField) obb).setText(String.format("%.3f", value));
                                        }
                                    }
                                }
                            }
                        }
                        return CommonDefs.RETURN_VALUE.NORMAL;
                    }
                    // Reached for a non-Double value or for a unit other than this signal's own;
                    // the value, recording and display stay unchanged.
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }

                @Override
                public void command_read_all() {

                }

                @Override
                public void regOKActionPerformed() {

                }

                @Override
                public void setIsChecked(boolean isOn) {
                    if (atom_list != null) {
                        if (!atom_list.isEmpty()) {
                            // Index 0 is the checkbox. The constructor adds atoms in the order
                            // checkbox, value field, unit label, plot button, record button, and
                            // every index used here depends on that order.
                            Object ob = atom_list.get(0); /** (CB) */
                            if (ob != null) {
                                Object obb = ((GUIAtom) ob).atom_widget;
                                if (obb != null) {
                                    if (obb instanceof JCheckBox) {
                                        ((JCheckBox) obb).setSelected(isOn);
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public boolean getIsChecked() {
                    if (atom_list != null) {
                        if (!atom_list.isEmpty()) {
                            Object ob = atom_list.get(0); /** (CB) */
                            if (ob != null) {
                                Object obb = ((GUIAtom) ob).atom_widget;
                                if (obb != null) {
                                    if (obb instanceof JCheckBox) {
                                        return ((JCheckBox) obb).isSelected();
                                    }
                                }
                            }
                        }
                    }
                    // Without atoms or a checkbox the signal reads as unchecked, so
                    // readInstrumentClicked does not request it and getMonitorCnt does not count
                    // it.
                    return false;
                }

                /**
                 * Set the plot state and the plot radio button icon of this signal
                 * @param b
                 */
                @Override
                public void setIsOnPlot(boolean b) {
                    isOnPlot = b;

                    if (atom_list != null) {
                        // Index 3 is the plot radio button. The size check keeps a short atom list
                        // from failing, and isOnPlot is updated either way.
                        if (atom_list.size() > 3) {
                            Object ob = atom_list.get(3);
                            if (ob != null) {
                                Object obb = ((GUIAtom) ob).atom_widget;
                                if (obb != null) {
                                    if (obb instanceof JRadioButton) {
                                        if (isOnPlot) {
                                            ((JRadioButton) obb).setIcon(FeaturePanel.onRoundIcon);
                                        }
                                        else {
                                            ((JRadioButton) obb).setIcon(FeaturePanel.offRoundIcon);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                /**
                 * Set the record state and the record radio button icon of this signal
                 * @param b
                 */
                @Override
                public void setIsOnRecord(boolean b) {
                    isOnRecord = b;
                    // Turning record on also starts recording; write_parameter stores samples
                    // while isOnRecording is set and isRecFinished is not.
                    isOnRecording = b;
                    if (atom_list != null) {
                        // Index 4 is the record radio button; isOnRecord is updated even when it
                        // is missing.
                        if (atom_list.size() > 4) {
                            Object ob = atom_list.get(4);
                            if (ob != null) {
                                Object obb = ((GUIAtom) ob).atom_widget;
                                if (obb != null) {
                                    if (obb instanceof JRadioButton) {
                                        if (isOnRecord) {
                                            ((JRadioButton) obb).setIcon(FeaturePanel.onRoundIcon);
                                        }
                                        else {
                                            ((JRadioButton) obb).setIcon(FeaturePanel.offRoundIcon);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                /**
                 * Set the monitor state of this signal
                 * @param b
                 */
                @Override
                public void setIsOnMonitor(boolean b) {
                    isOnMonitor = b;
                }


                /** Set Value Text in one of the value text cell
                 *
                 * @param v  - string to set
                 */
                public void setValueStr(String v) {
                    if (atom_list != null) {
                        if (!atom_list.isEmpty()) {
                            Object ob = atom_list.get(1); /** (TF) */
                            if (ob != null) {
                                Object obb = ((GUIAtom) ob).atom_widget;
                                if (obb != null) {
                                    if (obb instanceof JTextField) {
                                        ((JTextField) obb).setText(v);
                                    }
                                }
                            }
                        }
                    }
                }

                /**
                 *
                 * @param name
                 * @param displayName
                 * @param val
                 * @param uNit
                 */
                public InstrumentSignal(String name,
                                        String displayName,
                                        Double val,
                                        String uNit) {
                    // The signal attaches to whichever feature is current on the monitor when it
                    // is created.
                    setParentFeaure(InstMonitor.this.currentFeature);

                    parameter_name = name;
                    display_name = displayName;
                    value_options = null;
                    value = val;
                    unit_options = null;
                    unit = uNit;
                    type = IFFeatureControl.Data_Type.RO;
                    group = IFFeatureControl.Data_Group.Public;

                    setTopMarginPercent(0.02);
                    setBottomMarginPercent(0.02);

                    // The averaging switch and window length are copied from the monitor at
                    // construction, so they must be set before makeView builds the signals. Later
                    // changes to those fields do not reach signals that already exist.
                    setIsAverageEnabled(InstMonitor.this.continuousAveEn);
                    setAveWinBuf(InstMonitor.this.continuousAveLen);

                    /** Place holder signals are shown disabled */
                    isPlotEnabled = Util.findStringInArray(parameter_name, InstMonitor.this.place_holder_signals) == -1;
                    // All four flags follow the placeholder test, so a placeholder is shown but
                    // never editable, and selectAll, initAll and getMonitorCnt skip it.
                    isMonitorEnabled = isPlotEnabled;
                    isEditable = isPlotEnabled;
                    isRecordEnabled = isPlotEnabled;

                    {
                        // All atoms share one row; offsetX places them in columns 0, 1, 3, 4 and
                        // 5.
                        int offsetY = 0;
                        GUIAtom ga = new GUIAtom(parameter_name, display_name,
                                GUICommonStrings.Widget_Type_CheckBox);
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                        ga.offsetX_in_grids = 0;
                        ga.offsetY_in_grids = offsetY;
                        ((JCheckBox) ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
                        ((JCheckBox) ga.atom_widget).setEnabled(isEditable);
                        atom_list.add(ga);

                        ga = new GUIAtom(parameter_name + ":" + "Value",
                                null,
                                GUICommonStrings.Widget_Type_TextField);
                        // The text -99 is shown until the first write or initAll replaces it.
                        ga.width_in_grids = 1;
                        ga.height_in_grids = 1;
                        ga.offsetX_in_grids = 1;
                        ga.offsetY_in_grids = offsetY;
                        ((JTextField) ga.atom_widget).setPreferredSize(new Dimension(80, 20));
                        ((JTextField) ga.atom_widget).setText("-99");
                        ((JTextField) ga.atom_widget).setEnabled(isEditable);
                        ((JTextField) ga.atom_widget).setEditable(isEditable);
                        atom_list.add(ga);

                        // The label shows V when the unit equals Volts, ignoring case, and A for
                        // any other unit.
                        ga = new GUIAtom(parameter_name + ":" + "Unit",
                                unit,
                                GUICommonStrings.Widget_Type_Label);
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                        ga.offsetX_in_grids = 3;
                        ga.offsetY_in_grids = offsetY;
                        ((JLabel) ga.atom_widget).setText(unit.equalsIgnoreCase(Enums.eUnitVolt.Volts.toString())? "V"
                                :  "A");
                        atom_list.add(ga);

                        ga = new GUIAtom(parameter_name + ":" + "RB:Plot",
                                "Plot",
                                GUICommonStrings.Widget_Type_RadioButton);
                        /*!!! some care with atom_widget. in this case it is a JRadioButton */
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                        ga.offsetX_in_grids = 4;
                        ga.offsetY_in_grids = offsetY;
                        ((JRadioButton) ga.atom_widget).setEnabled(isPlotEnabled);
                        atom_list.add(ga);

                        ga = new GUIAtom(parameter_name + ":" + "RB:Rec",
                                "Record",
                                GUICommonStrings.Widget_Type_RadioButton);
                        /*!!! some care with atom_widget. in this case it is a JRadioButton */
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                        ga.offsetX_in_grids = 5;
                        ga.offsetY_in_grids = offsetY;
                        atom_list.add(ga);

                        // These calls come last because setIsChecked looks up the checkbox at
                        // atom_list index 0, which must already have been added. Every signal
                        // starts checked.
                        setIsOnMonitor(true);
                        setIsChecked(true);

                    }
                }
            }

            /**
             * Place holder signals, shown but not supported
             */
            String[] place_holder_signals = {"ISENSE","CURRENT"};

            /** String Variables */
            /**
             * Instrument measured signals
             */
            public static String STR_INST_DVCC = "DVCC";
            public static String STR_INST_DVCCI = "DVCCI";
            public static String STR_INST_AVCC = "AVCC";
            public static String STR_INST_AVCCI = "AVCCI";
            public static String STR_INST_DVM = "DVM";
            public static String STR_INST_VPack = "VPack";
            public static String STR_INST_IPack = "IPack";

            /**
             * These names must match place_holder_signals exactly, since the placeholder test
             * compares parameter names.
             */
            public final String STR_INST_ISENSE = "ISENSE";
            public final String STR_INST_CURRENT = "CURRENT";

            /** End String Variables */

            public void selectAll(boolean isOn) {
                // Only editable signals change, so placeholders keep their checkbox state.
                for (IFFeatureControl.IFParameterDef ifp : parameter_map.values()) {
                    if (ifp instanceof InstrumentSignal) {
                        if (((InstrumentSignal) ifp).getIsEditable()) {
                            ((InstrumentSignal) ifp).setIsChecked(isOn);
                        }
                    }
                }
            }

            /**
             * Set Everything initially - Null
             */
            public void initAll() {
                // Only the displayed text is reset on editable signals; their stored values are
                // left as they were.
                for (IFFeatureControl.IFParameterDef ifp : parameter_map.values()) {
                    if (ifp instanceof InstrumentSignal) {
                        if (((InstrumentSignal) ifp).getIsEditable()) {
                            ((InstrumentSignal) ifp).setValueStr(GUICommonStrings.STR_INIT_NULL);
                        }
                    }
                }
            }

            public String[] getInstMeasureList() {
                return instru_measures;
            }

            /**
             * Counts signals that are both editable and checked; placeholders never count.
             */
            public int getMonitorCnt() {
                int cnt = 0;
                for (IFFeatureControl.IFParameterDef ifp : parameter_map.values()) {
                    if (ifp instanceof InstrumentSignal) {
                        if (((InstrumentSignal) ifp).getIsEditable()) {
                            if (((InstrumentSignal) ifp).getIsChecked()) {
                                cnt += 1;
                            }
                        }
                    }
                }
                return cnt;
            }

            /** Read Instrument Clicked -
             *  Reads the checked signals from the simulator or the instrument control
             */
            public double[] readInstrumentClicked() {
                double [] rd = null;

                /* Instrument Selections, 1 = read:
                 *          0 - AVCC; 1 - AVCCI;
                 *          2 - DVCC; 3 - DVCCI;
                 *          4, 6 - VPack parts; 5, 7 - IPack parts;
                 *          8 - DVM
                 */
                int[] iflag = new int[9];
                // All flags start cleared, so an unchecked signal is never requested.
                for (int ii = 0; ii < 9; ii++)
                    iflag[ii] = 0;

                // Each lookup casts the map entry, so makeView must have built all seven signals
                // before this runs. VPack and IPack each raise two flags because their readings
                // come back in two parts.
                if (((InstrumentSignal)parameter_map.get(STR_INST_AVCC)).getIsChecked())
                    iflag[0] = 1;
                if (((InstrumentSignal)parameter_map.get(STR_INST_AVCCI)).getIsChecked())
                    iflag[1] = 1;
                if (((InstrumentSignal)parameter_map.get(STR_INST_DVCC)).getIsChecked())
                    iflag[2] = 1;
                if (((InstrumentSignal)parameter_map.get(STR_INST_DVCCI)).getIsChecked())
                    iflag[3] = 1;
                if (((InstrumentSignal)parameter_map.get(STR_INST_VPack)).getIsChecked())
                    iflag[4] = iflag[6] = 1;
                if (((InstrumentSignal)parameter_map.get(STR_INST_IPack)).getIsChecked())
                    iflag[5] = iflag[7] = 1;
                if (((InstrumentSignal)parameter_map.get(STR_INST_DVM)).getIsChecked())
                    iflag[8] = 1;

                // In simulation mode the simulator answers. Otherwise the reading comes from the
                // instrument control registered under strInstCtrl, and if that feature is absent
                // rd stays null and nothing is written.
                if (myEval.getGUIParameters().getIsSimMode()) {
                    rd = myEval.getDeviceEvalSim().readInstrumentMeasurement(iflag);
                } else {
                    InstruControl ins = (InstruControl)Feature_Map.get(strInstCtrl);
                    if (ins != null) {
                        rd = ins.getMonitored(iflag);
                    }
                }

                // Values are applied only when the reply holds exactly nine entries in the iflag
                // order; any other length leaves every signal untouched, though the raw array is
                // still returned to the caller.
                if (rd != null) {
                    // A NaN entry marks a value that was not read, so the matching signal keeps
                    // its previous value and text.
                    if (rd.length == 9) {
                        // VPack is the sum of its two parts, IPack the average of its two parts
                        if (!Double.isNaN(rd[0]))
                            ((InstrumentSignal) parameter_map.get(STR_INST_AVCC)).write_parameter(
                                    rd[0], Enums.eUnitVolt.Volts.toString());
                        if (!Double.isNaN(rd[1]))
                            ((InstrumentSignal) parameter_map.get(STR_INST_AVCCI)).write_parameter(
                                    rd[1], Enums.eUnitCurrent.Amps.toString());
                        if (!Double.isNaN(rd[2]))
                            ((InstrumentSignal) parameter_map.get(STR_INST_DVCC)).write_parameter(
                                    rd[2], Enums.eUnitVolt.Volts.toString());
                        if (!Double.isNaN(rd[3]))
                            ((InstrumentSignal) parameter_map.get(STR_INST_DVCCI)).write_parameter(
                                    rd[3], Enums.eUnitCurrent.Amps.toString());
                        if (!Double.isNaN(rd[8]))
                            ((InstrumentSignal) parameter_map.get(STR_INST_DVM)).write_parameter(
                                    rd[8], Enums.eUnitVolt.Volts.toString());
                        // VPack is written only when both parts are valid and is their sum, e.g.
                        // 2.0 V and 1.5 V give 3.5 V.
                        if (!Double.isNaN(rd[4]) && !Double.isNaN(rd[6]))
                            ((InstrumentSignal) parameter_map.get(STR_INST_VPack)).write_parameter(
                                    rd[4] + rd[6], Enums.eUnitVolt.Volts.toString());
                        // IPack is written only when both parts are valid and is their mean, e.g.
                        // 0.20 A and 0.40 A give 0.30 A.
                        if (!Double.isNaN(rd[5]) && !Double.isNaN(rd[7]))
                            ((InstrumentSignal) parameter_map.get(STR_INST_IPack)).write_parameter(
                                    (rd[5] + rd[7])/2.0, Enums.eUnitCurrent.Amps.toString());
                    }
                }
                return rd;
            }

            /**
             * instru_measures and instru_measure_units are matched by index and must have the same
             * length; makeView builds one signal per entry in this order.
             */
            String[] instru_measures = {STR_INST_AVCC, STR_INST_AVCCI,
                    STR_INST_DVCC, STR_INST_DVCCI,
                    STR_INST_DVM,
                    STR_INST_VPack, STR_INST_IPack,
                    STR_INST_ISENSE,STR_INST_CURRENT
            };

            String[] instru_measure_units = {Enums.eUnitVolt.Volts.toString(), Enums.eUnitCurrent.Amps.toString(),
                    Enums.eUnitVolt.Volts.toString(), Enums.eUnitCurrent.Amps.toString(),
                    Enums.eUnitVolt.Volts.toString(),
                    Enums.eUnitVolt.Volts.toString(), Enums.eUnitCurrent.Amps.toString(),
                    Enums.eUnitCurrent.Amps.toString(),Enums.eUnitCurrent.Amps.toString()
            };

            /**
             * The button labels double as parameter_map keys, and makeView uses them in this
             * order.
             */
            String[] button_list = {"Read", "Select all", "Deselect all"};

            void makeView() {

                int button_idx = 0;
                int order_idx = 0;
                String[] orderedParaList = null;
                // The 55 slots exceed the 3 buttons and 9 signals placed here; the list is trimmed
                // to the 12 used entries at the end.
                orderedParaList = new String[55];
                // A fresh map replaces any earlier one, so signals built by an earlier call are
                // dropped.
                parameter_map = new HashMap<>();

                JPanel jpanel = null;
                ArrayList<Integer[]> subPaneLoc = new ArrayList<>();
                ArrayList<Object> subPaneLocList = new ArrayList<>();
                int paneId = 0;

                //  Two panels Pane 0 - no border; Pane 1 - Instrument measurements
                resetSubPaneList();
                // Pane 0 holds the buttons and pane 1 the signals; paneId is raised once between
                // them.
                jpanel = new JPanel();
                jpanel.setLayout(new GridBagLayout());
                addSubPaneList(jpanel);
                subPaneLoc.add(new Integer[] {0});

                jpanel = new JPanel();
                jpanel.setLayout(new GridBagLayout());
                jpanel.setBorder(BorderFactory.createTitledBorder(
                        "Instrument measurements"));
                addSubPaneList(jpanel);
                subPaneLoc.add(new Integer[] {1});


                /** Top Group Command Buttons */
                parameter_map.put(button_list[button_idx],
                        new CommandButton(button_list[button_idx],
                                "Read Selected",
                                Color.WHITE, Color.blue
                        ));
                // The buttons sit on row 0 at columns 2, 6 and 7.
                parameter_map.get(button_list[button_idx]).setGridPosition(2, 0);
                orderedParaList[order_idx++] = button_list[button_idx++];
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

                parameter_map.put(button_list[button_idx],
                        new CommandButton(button_list[button_idx],
                                button_list[button_idx],
                                Color.WHITE, Color.blue
                        ));
                parameter_map.get(button_list[button_idx]).setGridPosition(6, 0);
                orderedParaList[order_idx++] = button_list[button_idx++];
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

                parameter_map.put(button_list[button_idx],
                        new CommandButton(button_list[button_idx],
                                button_list[button_idx],
                                Color.WHITE, Color.blue
                        ));
                parameter_map.get(button_list[button_idx]).setGridPosition(7, 0);
                orderedParaList[order_idx++] = button_list[button_idx++];
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

                paneId += 1;

                // The first signal is placed at row 0 outside the loop because the loop takes each
                // row from the previous entry in orderedParaList, and for the first signal that
                // entry would be the last button.
                parameter_map.put(instru_measures[0],
                        new InstrumentSignal(instru_measures[0],
                                instru_measures[0],
                                0.0,
                                instru_measure_units[0]
                                ));
                parameter_map.get(instru_measures[0]).setGridPosition(0, 0);
                orderedParaList[order_idx++] = instru_measures[0];
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
                int iidx = 1;

                // each further signal goes one row below the previous one
                for (int ii = 1; ii < instru_measures.length; ii++) {

                    parameter_map.put(instru_measures[ii],
                            new InstrumentSignal(instru_measures[ii],
                                    instru_measures[ii],
                                    0.0,
                                    instru_measure_units[ii]
                            ));

                    // The new row is the previous signal's row plus its height, e.g. a signal at
                    // row 2 with height 1 puts the next one at row 3.
                    parameter_map.get(instru_measures[ii]).setGridPosition
                            (0,
                                parameter_map.get(orderedParaList[order_idx - 1]).getGridPosition().y
                                        + parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().height);
                    iidx += 1;
                    orderedParaList[order_idx++] = instru_measures[ii];
                    parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
                }


                if (!subPaneLoc.isEmpty()) {
                    subPaneLocList.add(subPaneLoc);
                    setSubPaneLocList(subPaneLocList);
                }

                /** Only resize orderedParaList if necessary */
                if (order_idx < orderedParaList.length) {
                    String[] oList = new String[order_idx];
                    System.arraycopy(orderedParaList, 0, oList, 0, order_idx);
                    setOrderedParaList(oList);
                }
                else
                    setOrderedParaList(orderedParaList);
            }

            /**
             * Monitoring is off for this feature, and this constructor also turns selection off.
             */
            public InstMonitor(String name, GUIParameters gui, boolean isMster) {
                super(name, gui);
                isMaster = isMster;
                feature_type = IFFeatureControl.Data_Type.RW;
                feature_group = IFFeatureControl.Data_Group.Public;
                isMonitorSupported = false;
                isSelectSupported = false;
            }

            public InstMonitor(String name, boolean isMster) {
                super(name);
                isMaster = isMster;
                feature_type = IFFeatureControl.Data_Type.RW;
                feature_group = IFFeatureControl.Data_Group.Public;
                isMonitorSupported = false;
            }
        }
    }
}
