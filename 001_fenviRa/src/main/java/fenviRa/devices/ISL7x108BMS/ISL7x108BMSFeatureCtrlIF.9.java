package fenviRa.devices.ISL7x108BMS;

import PeldaLor.Common.Enums;
import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.GUIAtom;
import fenviRa.Util;
import fenviRa.devices.AveDataBuffer;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ISL7x108BMSFeatureCtrlIF extends IFFeatureControl {

    ISL7x108BMSEval myEval;

    public class MonitorControl extends IFFeatureDef {

        MonitorConfig currMonitorCfg = null;
        GeneralControl genCtrl = null;

        public class EvalMonitor extends IFFeatureDef {

            boolean singleAveEn = false;
            int singleAveLen = 1;
            boolean continuousAveEn = false;
            int continuousAveLen = 1;

            public void setSingleAveEn(boolean b) {
                singleAveEn = b;
            }

            public boolean getSingleAveEn() {
                return singleAveEn;
            }

            public boolean getContinuousAveEn() {
                return continuousAveEn;
            }

            public int getSingleAveLen() {
                return singleAveLen;
            }

            public int getContinuousAveLen() {
                return continuousAveLen;
            }

            public void setSingleAveLen(int len) {
                singleAveLen = len;
            }

            public void setContinuousAveEn(boolean b) {
                continuousAveEn = b;
            }

            public void setContinuousAveLen(int len) {
            }

            public Integer getTeleResultsFromDUT(int index, int[] ra) {
                // Any non-empty array yields 0, and a null or empty one yields null. Neither index
                // nor the array contents are used.
                if (ra != null && ra.length >= 1) {
                    int rIdx = 0;
                    return rIdx;
                }
                return null;
            }

            public void updateTeleResults(int index, int[] ra) {
            }

            public Enums.eStatus updateFaultStatusFromDUT(boolean autoClear) {
                return Enums.eStatus.SUCCESS;
            }

            public void readRealTimeTeleCommand() {
            }

            public Enums.eStatus getADCResultsFromDUT() {
                // The on-read flag stays raised for the whole fetch and is cleared on every return
                // path, including both failure returns. A new early return must clear it too.
                currentFeature.setIsOnRead(true);
                ArrayList<Integer> rawCodes = readAllSignalsSingleTime();
                if (rawCodes == null) {
                    currentFeature.setIsOnRead(false);
                    return Enums.eStatus.FAILURE;
                }
                long[] rIdx = currMonitorCfg.select_map;
                int signalCnt = 0;
                signalCnt = (int) currMonitorCfg.signal_cnt;
                int round = 0;
                if (rawCodes.size() >= signalCnt) {
                    round = rawCodes.size() / signalCnt;
                }
                if (round <= 0) {
                    currentFeature.setIsOnRead(false);
                    return Enums.eStatus.FAILURE;
                }
                // The division above only proves that at least one full block of signalCnt codes
                // arrived. round is then pinned to 1, so only the first signalCnt codes are
                // distributed and any further rounds in rawCodes are dropped.
                round = 1;
                ArrayList<Integer>[] tBuffer = new ArrayList[signalCnt];
                for (int ii = 0; ii < signalCnt; ii++) {
                    tBuffer[ii] = new ArrayList<Integer>();
                }
                int idx = 0;
                for (int ii = 0; ii < round; ii++) {
                    for (String pName : currMonitorCfg.monitor_sig_map.keySet()) {
                        // Each monitor_sig_map value is both the tBuffer slot and the offset
                        // inside a round, so every value must be below signal_cnt or the array
                        // access throws.
                        idx = currMonitorCfg.monitor_sig_map.get(pName);
                        tBuffer[idx].add(rawCodes.get(signalCnt * ii + idx));
                    }
                }
                // Every key in monitor_sig_map must map to a TeleSignal in parameter_map. A
                // missing key ends in a NullPointerException and another type in a
                // ClassCastException.
                for (String pName : currMonitorCfg.monitor_sig_map.keySet()) {
                    ((TeleSignal) parameter_map.get(pName)).setRawCodes(tBuffer[currMonitorCfg.monitor_sig_map.get(pName)]);
                }
                currentFeature.setIsOnRead(false);
                return Enums.eStatus.SUCCESS;
            }

            public Enums.eStatus updateADCResults() {
                // Signals absent from parameter_map are skipped here, unlike in
                // getADCResultsFromDUT.
                for (String pName : currMonitorCfg.monitor_sig_map.keySet()) {
                    TeleSignal ts = (TeleSignal) parameter_map.get(pName);
                    if (ts != null) {
                        ts.read_parameter(ts.getUnit());
                    }
                }
                return Enums.eStatus.SUCCESS;
            }

            public void readTeleCommandClicked() {
                // initAll runs before the read, and the displayed values update only when the
                // fetch succeeds.
                initAll();
                Enums.eStatus es = getADCResultsFromDUT();
                if (es == Enums.eStatus.SUCCESS) {
                    updateADCResults();
                }
            }

            class TeleSignal extends IFFeatureControl.IFParameterDef {

                public void clearDisplay() {
                    // Placeholder signals are not editable, so their field is never cleared here.
                    // atom_list must hold at least two entries, which the constructor always
                    // provides.
                    if (atom_list != null && !atom_list.isEmpty() && isEditable) {
                        Object ob = atom_list.get(1);
                        if (ob != null) {
                            Object obb = ((GUIAtom) ob).atom_widget;
                            if (obb != null && obb instanceof JTextField) {
                                ((JTextField) obb).setText("");
                            }
                        }
                    }
                }

                @Override
                public IFFeatureDef getParentFeature() {
                    // This returns the parent of the parent feature, one level above the feature
                    // set in the constructor.
                    return parent_feature.getParentFeature();
                }

                @Override
                public Enums.eStatus startMonitor(Object in) {
                    //reset buffer
                    if (getIsAverageEnabled() && getAverageWinLen() > 0) {
                        setAveWinBuf(getAverageWinLen());
                    }
                    return Enums.eStatus.SUCCESS;
                }

                public Object CheckActionPerformed(Object o) {
                    return null;
                }

                ArrayList<Integer> raw_codes = new ArrayList<>();

                /**
                 * Codes are appended to raw_codes rather than replacing it, so samples from
                 * several calls pile up until read_parameter clears the list. ar must not be null.
                 */
                public void setRawCodes(ArrayList<Integer> ar) {
                    int tv = 0;
                    for (int ii = 0; ii < ar.size(); ii++) {
                        tv = ar.get(ii);
                        // sign-extend the 14-bit ADC code
                        tv = ((tv << 18) >> 18);
                        raw_codes.add(tv);
                    }
                    if (getIsAverageEnabled() && getAverageWinLen() > 0) {
                        AveDataBuffer adb = getAveWinBuf();
                        adb.addSamples(raw_codes.toArray());
                        // With averaging on, the new codes go into the window buffer. raw_codes is
                        // then replaced by as many ordered samples from that window as it held
                        // before, so later reads see window samples rather than only this batch.
                        raw_codes = (ArrayList<Integer>) Arrays.stream((int[]) adb.getOrderedSamples(raw_codes.size())).boxed().collect(Collectors.toList());
                    }

                    // Outside live monitoring the value is read and shown at once. While
                    // monitoring runs, the codes stay in raw_codes for the next read_parameter
                    // call.
                    if (myEval != null && (!getIsOnMonitor()
                            || !myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn())) {
                        read_parameter(unit);
                    }
                }

                public double valueConvert(long rc) {
                    // A signed 14-bit code spans -8192..8191, so the result runs from -5.0 up to
                    // just under 5.0. For example 4096 gives 2.5 and -2048 gives -1.25. Callers
                    // apply the milli scaling afterwards.
                    double rValue = (double) rc / 8192.0 * 5.0;
                    return rValue;
                }

                @Override
                public Object read_parameter(String cUnit) {
                    Object ro = null;
                    if (!isEditable) {
                        return null;
                    }
                    // This is the same condition as in setRawCodes. A one-shot read averages the
                    // buffered codes into one value. A live monitor read converts each code
                    // separately and returns the whole array.
                    if (myEval != null && (!getIsOnMonitor()
                            || !myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn())) {
                        int adcOut = 0;
                        long rc = 0;
                        double rValue = 0.0;
                        try {
                            if (raw_codes != null && raw_codes.size() > 0) {
                                double sum = 0.0;
                                for (int ii = 0; ii < raw_codes.size(); ii++) {
                                    sum += raw_codes.get(ii);
                                }
                                // The int cast truncates the mean toward zero. For example, codes
                                // 100 and 101 give 201 / 2 = 100.5, stored as 100.
                                adcOut = (int) (sum / raw_codes.size());
                                raw_code = adcOut;
                                rc = (long) raw_code;
                                rValue = valueConvert(rc);
                                value = rValue;
                                // value follows the signal's own unit for display, while the
                                // returned rValue follows the caller's cUnit, so the two can
                                // differ by a factor of 1000.
                                if (unit.equals(Enums.eUnitVolt.mVolts.toString()) || unit.equals(Enums.eUnitCurrent.mAmps.toString())) {
                                    value = rValue * 1000.0;
                                }
                                if (cUnit.equals(Enums.eUnitVolt.mVolts.toString()) || cUnit.equals(Enums.eUnitCurrent.mAmps.toString())) {
                                    rValue *= 1000.0;
                                }
                            } else {
                                // Returning here leaves the text field untouched when no codes are
                                // buffered.
                                return null;
                            }
                        } catch (Exception e) {
                            Util.errMsg("Invalid data in " + parameter_name + "\n");
                        }
                        // On the exception path the codes are still cleared, and rValue is
                        // returned with whatever it held when the exception struck.
                        raw_codes.clear();
                        ro = rValue;
                    } else if (myEval != null) {
                        double rValue = 0.0;
                        if (raw_codes == null || raw_codes.size() <= 0) {
                            // With nothing buffered, every TeleSignal's list is emptied before the
                            // real-time read so no signal keeps codes from an earlier pass. If
                            // this signal still has no codes afterwards, null is returned.
                            for (String pName : EvalMonitor.this.parameter_map.keySet()) {
                                if (EvalMonitor.this.parameter_map.get(pName) instanceof TeleSignal) {
                                    ((TeleSignal) EvalMonitor.this.parameter_map.get(pName)).raw_codes.clear();
                                }
                            }
                            EvalMonitor.this.readAllSignalsRealTime();
                        }
                        if (raw_codes == null || raw_codes.size() <= 0) {
                            return null;
                        }
                        double[] tempOut = new double[raw_codes.size()];
                        for (int ii = 0; ii < tempOut.length; ii++) {
                            int rc = raw_codes.get(ii);
                            rValue = valueConvert(rc);
                            if (unit.equals(Enums.eUnitVolt.mVolts.toString())) {
                                rValue *= 1000.0;
                            }
                            tempOut[ii] = rValue;
                            // While recording is on and not finished, each converted sample is
                            // appended to the parameter's data buffer. The timestamp goes along
                            // only when the buffer has time stamps enabled; the loop count always
                            // does.
                            if (isOnRecording && !isRecFinished) {
                                Object ob = (Object) tempOut[ii];
                                if (getParamDataBuffer().getIsTimeStampEnable()) {
                                    getParamDataBuffer().addSamples(ob, genCtrl.getTimeStamp(), genCtrl.getLoopCount());
                                } else {
                                    getParamDataBuffer().addSamples(ob, null, genCtrl.getLoopCount());
                                }
                            }
                        }
                        // The last sample in the batch becomes the displayed raw_code and value.
                        raw_code = raw_codes.get(tempOut.length - 1);
                        rValue = tempOut[tempOut.length - 1];
                        value = rValue;
                        if (unit.equals(Enums.eUnitVolt.mVolts.toString())) {
                            value = rValue * 1000.0;
                        }
                        raw_codes.clear();
                        ro = (Object) tempOut;
                    } else {
                        ro = null;
                    }

                    // Index 1 is the value text field, following the order in which the
                    // constructor adds widgets.
                    if (atom_list != null && !atom_list.isEmpty()) {
                        Object ob = atom_list.get(1);
                        if (ob != null) {
                            Object obb = ((GUIAtom) ob).atom_widget;
                            if (obb != null && obb instanceof JTextField) {
                                ((JTextField) obb).setText(String.format("%.3f", value));
                            }
                        }
                    }
                    return ro;
                }

                @Override
                public int write_parameter(Object val, String curUnit) {
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }

                @Override
                public void regOKActionPerformed() {
                }

                @Override
                public void command_read_all() {
                }

                @Override
                public void setIsChecked(boolean isOn) {
                    if (atom_list != null && !atom_list.isEmpty()) {
                        Object ob = atom_list.get(0);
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
                    if (atom_list != null && !atom_list.isEmpty()) {
                        Object ob = atom_list.get(0);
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
                    isOnPlot = b;
                    if (atom_list != null && atom_list.size() > 3) {
                        Object ob = atom_list.get(3);
                        if (ob != null) {
                            Object obb = ((GUIAtom) ob).atom_widget;
                            if (obb != null && obb instanceof JRadioButton) {
                                if (isOnPlot) {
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
                    isOnRecord = b;
                    // Enabling record also starts recording, which read_parameter checks together
                    // with isRecFinished.
                    isOnRecording = b;
                    if (atom_list != null && atom_list.size() > 4) {
                        Object ob = atom_list.get(4);
                        if (ob != null) {
                            Object obb = ((GUIAtom) ob).atom_widget;
                            if (obb != null && obb instanceof JRadioButton) {
                                if (isOnRecord) {
                                    ((JRadioButton) obb).setIcon(FeaturePanel.onRoundIcon);
                                } else {
                                    ((JRadioButton) obb).setIcon(FeaturePanel.offRoundIcon);
                                }
                            }
                        }
                    }

                }

                @Override
                public void setIsOnMonitor(boolean b) {
                    isOnMonitor = b;
                }

                public void setValueStr(String v) {
                    if (atom_list != null && !atom_list.isEmpty()) {
                        Object ob = atom_list.get(1);
                        if (ob != null) {
                            Object obb = ((GUIAtom) ob).atom_widget;
                            if (obb != null && obb instanceof JTextField) {
                                ((JTextField) obb).setText(v);
                            }
                        }
                    }
                }

                public TeleSignal(String name, String displayName,
                        Double val, String  uNit) {
                    setParentFeaure(EvalMonitor.this.currentFeature);
                    parameter_name = name;
                    display_name = displayName;
                    value_options = null;
                    value = val;
                    unit_options = null;
                    unit = uNit;
                    type = Data_Type.RO;
                    group = Data_Group.Public;
                    setTopMarginPercent(0.02);
                    setBottomMarginPercent(0.02);
                    // Averaging settings are copied from the EvalMonitor at construction. Changing
                    // continuousAveEn or continuousAveLen later does not reach signals already
                    // built.
                    setIsAverageEnabled(continuousAveEn);
                    setAveWinBuf(continuousAveLen);

                    // Placeholder signals get plotting, monitoring, editing and recording all
                    // switched off, so their checkbox, value field and Plot button are disabled.
                    isPlotEnabled = Util.findStringInArray(parameter_name, place_holder_signals) == -1;
                    isMonitorEnabled = isPlotEnabled;
                    isEditable = isPlotEnabled;
                    isRecordEnabled = isPlotEnabled;

                    GUIAtom ga;
                    //register name
                    int offsetY = 0;

                    // The order of the widgets added here fixes the atom_list indices used
                    // elsewhere: 0 checkbox, 1 value field, 2 unit label, 3 Plot radio button, 4
                    // Record radio button. Reordering them breaks clearDisplay, read_parameter,
                    // setValueStr, setIsChecked, setIsOnPlot and setIsOnRecord.
                    ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_CheckBox);
                    ga.height_in_grids = (int) 1;
                    ga.width_in_grids = (int) 1;
                    ga.offsetX_in_grids = 0;
                    ga.offsetY_in_grids = offsetY;
                    ((JCheckBox) ga.atom_widget).setFont(new Font("Arial", 1, 14));
                    ((JCheckBox) ga.atom_widget).setEnabled(isEditable);
                    atom_list.add(ga);
                    //register value
                    ga = new GUIAtom(parameter_name + ":Value", null, GUICommonStrings.Widget_Type_TextField);
                    ga.width_in_grids = (int) 1;
                    ga.height_in_grids = (int) 1;
                    ga.offsetX_in_grids = 1;
                    ga.offsetY_in_grids = offsetY;
                    ((JTextField) ga.atom_widget).setPreferredSize(new Dimension(80, 20));
                    ((JTextField) ga.atom_widget).setText("-99");
                    ((JTextField) ga.atom_widget).setEnabled(isEditable);
                    ((JTextField) ga.atom_widget).setEditable(isEditable);
                    atom_list.add(ga);
                    //register unit
                    ga = new GUIAtom(parameter_name + ":Unit", unit, GUICommonStrings.Widget_Type_Label);
                    ga.height_in_grids = (int) 1;
                    ga.width_in_grids = (int) 1;
                    ga.offsetX_in_grids = 3;
                    ga.offsetY_in_grids = offsetY;
                    ((JLabel) ga.atom_widget).setText((unit.equalsIgnoreCase(Enums.eUnitVolt.Volts.toString()) ? "V" : "A"));
                    atom_list.add(ga);
                    //register radio button
                    ga = new GUIAtom(parameter_name + ":RB:Plot", "Plot", GUICommonStrings.Widget_Type_RadioButton);
                    ga.height_in_grids = (int) 1;
                    ga.width_in_grids = (int) 1;
                    ga.offsetX_in_grids = 4;
                    ga.offsetY_in_grids = offsetY;
                    ((JRadioButton) ga.atom_widget).setEnabled(isPlotEnabled);
                    atom_list.add(ga);
                    //register record
                    ga = new GUIAtom(parameter_name + ":RB:Rec", "Record", GUICommonStrings.Widget_Type_RadioButton);
                    ga.height_in_grids = (int) 1;
                    ga.width_in_grids = (int) 1;
                    ga.offsetX_in_grids = 5;
                    ga.offsetY_in_grids = offsetY;
                    atom_list.add(ga);
                    //default status
                    setIsOnMonitor(true);
                    setIsChecked(true);
                }
            }

            public static String STR_BMS_VC = "VC";
            public final String STR_BMS_VC1 = STR_BMS_VC + "1";
            public final String STR_BMS_VC2 = STR_BMS_VC + "2";
            public final String STR_BMS_VC3 = STR_BMS_VC + "3";
            public final String STR_BMS_VC4 = STR_BMS_VC + "4";
            public final String STR_BMS_VC5 = STR_BMS_VC + "5";
            public final String STR_BMS_VC6 = STR_BMS_VC + "6";
            public final String STR_BMS_VC7 = STR_BMS_VC + "7";
            public final String STR_BMS_VC8 = STR_BMS_VC + "8";
            public final String STR_BMS_VC9 = STR_BMS_VC + "9";
            public final String STR_BMS_VC10 = STR_BMS_VC + "10";
            public final String STR_BMS_VC11 = STR_BMS_VC + "11";
            public final String STR_BMS_VC12 = STR_BMS_VC + "12";
            public final String STR_BMS_VC13 = STR_BMS_VC + "13";
            public final String STR_BMS_VC14 = STR_BMS_VC + "14";
            public final String STR_BMS_VC15 = STR_BMS_VC + "15";
            public final String STR_BMS_VC16 = STR_BMS_VC + "16";
            public final String STR_BMS_VC17 = STR_BMS_VC + "17";
            public final String STR_BMS_VC18 = STR_BMS_VC + "18";
            public final String STR_BMS_VC19 = STR_BMS_VC + "19";
            public final String STR_BMS_VC20 = STR_BMS_VC + "20";
            public final String STR_BMS_VC21 = STR_BMS_VC + "21";
            public final String STR_BMS_VC22 = STR_BMS_VC + "22";
            public final String STR_BMS_VC23 = STR_BMS_VC + "23";
            public final String STR_BMS_VC24 = STR_BMS_VC + "24";
            public final String STR_BMS_VREF1 = "VREF1";
            public final String STR_BMS_AVCC1 = "AVCC1";
            public final String STR_BMS_DVCC1 = "DVCC1";
            public final String STR_BMS_VC02 = "VC02";
            public final String STR_BMS_VREF2 = "VREF2";
            public final String STR_BMS_AVCC2 = "AVCC2";
            public final String STR_BMS_DVCC2 = "DVCC2";
            public final String STR_BMS_VC03 = "VC03";
            public final String STR_BMS_VREF3 = "VREF3";
            public final String STR_BMS_AVCC3 = "AVCC3";
            public final String STR_BMS_DVCC3 = "DVCC3";

            int sig_cnt_per_dev = 12;
            String[] bms1_signals
                    = {STR_BMS_VC1, STR_BMS_VC2, STR_BMS_VC3, STR_BMS_VC4, 
                        STR_BMS_VC5, STR_BMS_VC6, 
                        STR_BMS_VC7, STR_BMS_VC8, STR_BMS_VREF1,
                        STR_BMS_AVCC1, STR_BMS_DVCC1};
            String[] bms2_signals
                    = {STR_BMS_VC9, STR_BMS_VC10, STR_BMS_VC11, STR_BMS_VC12, 
                        STR_BMS_VC13, STR_BMS_VC14, 
                        STR_BMS_VC15, STR_BMS_VC16, STR_BMS_VREF2,
                        STR_BMS_AVCC2, STR_BMS_DVCC2};
            String[] bms3_signals
                    = {STR_BMS_VC17, STR_BMS_VC18, STR_BMS_VC19, STR_BMS_VC20, 
                        STR_BMS_VC21, STR_BMS_VC22,
                        STR_BMS_VC23, STR_BMS_VC24,STR_BMS_VREF3,
                        STR_BMS_AVCC3, STR_BMS_DVCC3};

            String[] button_list
                    = {"Read Tele", "Select all", "Deselect all", "Clear selected"};

            /**
             * This list holds exactly the non-cell entries of the three device lists. A name
             * listed here disables its widgets in TeleSignal.
             */
            String[] place_holder_signals = {STR_BMS_VREF1, STR_BMS_AVCC1, STR_BMS_DVCC1, 
                STR_BMS_VREF2, STR_BMS_AVCC2, STR_BMS_DVCC2, 
                STR_BMS_VREF3, STR_BMS_AVCC3, STR_BMS_DVCC3};

            String[] getBMSSignalList() {
                // The three device lists are concatenated in order, 11 names each, 33 in total.
                String[] rs = new String[bms1_signals.length + bms2_signals.length + bms3_signals.length];
                System.arraycopy(bms1_signals, 0, rs, 0, bms1_signals.length);
                System.arraycopy(bms2_signals, 0, rs, bms1_signals.length, bms2_signals.length);
                System.arraycopy(bms3_signals, 0, rs, bms1_signals.length + bms2_signals.length, bms3_signals.length);
                return rs;
            }
        }

    }

}
