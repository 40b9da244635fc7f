package fenviRa.devices.ISL73849Eval;

import PeldaLor.Common.Enums;
import PeldaLor.Common.GUIConfig;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.PinDef;
import fenviRa.devices.Register;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ISL73849EvalFeatureCtrlIF extends IFFeatureControl {
    ISL73849EvalEval myEval;
    ISL73849EvalPinCtrlIF myPinCtrl;

    /*
     * Fault monitor: reading, clearing and masking faults, and the fault settings window.
     */
    public class EvalMonitor extends IFFeatureDef {
        boolean isMaster = true;
        String [] faults_response_list = {
                "VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT", "FLT#"
        };
        String [] faults_mask_list = {
                "VO TRANS", "VO OOR", "CML", "MASK ALL", "VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT", "FLT#"
        };
        String [] fault_status_list = {
                "VO TRANS", "VO OOR", "CML", "VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2 PH2", "OC2 PH1", "OC1 PH2", "OC1 PH1", "NOC PH2", "NOC PH1", "ON FAULT", "FLT#"
        };
        String STR_SAlert_Pin = "SAlert Pin";

        @Override
        public Enums.eStatus updateFaultStatusFromDUT() {
            ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS) myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));
            // A null value means the bus read failed. The method returns before any label is
            // touched.
            Long rv = devPMBUS.getRegAccess().read_register_single("FAULT_STATUS");
            if (rv == null) {
                Util.errMsg("Failed in I2C access!\n");
                return Enums.eStatus.FAILURE;
            }
            boolean clearNeeded = false;
            // bit 0 of FAULT_STATUS is the last entry of fault_status_list
            for (int ii = 0; ii < fault_status_list.length; ii++) {
                // Shift binds tighter than &, so this tests bit ii. Bit 0 maps to "FLT#" and bit
                // 14 to "VO TRANS".
                boolean isOn = (rv >> ii & 1) == 1;
                ((LabelFault)parameter_map.get("Master" + fault_status_list[fault_status_list.length - 1 - ii])).setStatus(isOn);
                if (isOn) {
                    if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug1) {
                        Util.infoMsg("Fault: " + fault_status_list[fault_status_list.length - 1 - ii] + " is detected!\n");
                    }
                    clearNeeded = true;
                }
            }

            PinDef.Pin_State pin_sa = myPinCtrl.getIFDevice(GUICommonStrings.IC_ISL73849Eval).getPinAccess().read_pin_state(myPinCtrl.getPinNames().SAlert_pin);
            if (pin_sa != null) {
                ((LabelFault)parameter_map.get("Master" + STR_SAlert_Pin)).setStatus(pin_sa == PinDef.Pin_State.Low);
            }

            // Faults are cleared only while the monitor is running, so a manual read with the
            // monitor off leaves them latched. CLEAR_FAULTS is written first, then SAlert is
            // driven high to release it.
            if (clearNeeded && myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn()) {
                devPMBUS.getRegAccess().write_register_single("CLEAR_FAULTS", 0l);
                myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL73849Eval).getPinAccess().write_pin_state(
                        ((ISL73849EvalPinCtrlIF)myEval.getPinControlIF()).getPinNames().SAlert_pin, PinDef.Pin_State.High);
            }

            return Enums.eStatus.SUCCESS;
        }

        @Override
        public void readTeleCommandClicked() {
            Integer index = 0;
            int cnt = 0;
            for (int ii = 0; ii < Tele_Code_Signal_Map.size(); ii++) {
                String rName = Tele_Code_Signal_Map.get(ii);
                TeleSignal ts = (TeleSignal)parameter_map.get((isMaster ? "Leader:" : "Follower:") + rName);
                if (ts != null && ts.getIsChecked()) {
                    // Bit ii of index marks the ii-th telemetry signal as checked. cnt sizes the
                    // result array.
                    index = index | (1 << ii);
                    cnt += 1;
                }
            }

            if (cnt > 0) {
                int [] ra = new int[cnt];
                index = getTeleResultsFromDUT(index, ra);
                // A null index means the DUT read failed, so the results are left unchanged.
                if (index == null)
                    return;

                updateTeleResults(index, ra);
            }
        }

        @Override
        public void readFaultCommandClicked() {
            updateFaultStatusFromDUT();
        }

        @Override
        public void clearFaultCommandClicked() {
            ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS) myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));
            devPMBUS.getRegAccess().write_register_single("CLEAR_FAULTS", 0l);

            myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL73849Eval).getPinAccess().write_pin_state(
                    ((ISL73849EvalPinCtrlIF)myEval.getPinControlIF()).getPinNames().SAlert_pin, PinDef.Pin_State.High);
        }

        @Override
        public void maskAllCommandClicked() {
            ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS) myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));

            Register reg = devPMBUS.getCommandList().get("FAULT_MASK");
            // Sets every bit of the register. For example, a bit length of 8 gives 255.
            long lv =	(1 << reg.getBitLen()) - 1;
            devPMBUS.getRegAccess().write_register_single("FAULT_MASK", lv);
            for (String fName: fault_status_list) {
                ((LabelFault)parameter_map.get("Master" + fName)).setIsMask(true);
            }
        }

        @Override
        public void maskOverrideCommandClicked() {
            ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS) myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));

            Register reg = devPMBUS.getCommandList().get("FAULT_MASK_OVERRIDE");
            long lv =	(1 << reg.getBitLen()) - 1;
            devPMBUS.getRegAccess().write_register_single("FAULT_MASK_OVERRIDE", lv);
            for (String fName: fault_status_list) {
                ((LabelFault)parameter_map.get("Master" + fName)).setIsMaskOverride(true);
            }
        }

        JFrame faultSettingsFrame = null;
        FaultConfig faultConfig = null;
        @Override
        public void displaySettingsCommandClicked() {
            // The frame and the config panel are built once and reused. updateParameters refreshes
            // the values on every open.
            if (faultSettingsFrame == null) {
                faultSettingsFrame = new JFrame("Fault Settings");
            }

            if (faultConfig == null) {
                faultConfig = new FaultConfig("Fault Config", isMaster);
                faultConfig.newFeaturePanel(guiParameters.getDeviceEval().getGlobalSettings().getNavigatorGUI());
            }

            faultConfig.updateParameters();
            JPanel jp = faultConfig.getMyPanel();

            if (jp != null)
                Util.popupWinLookAndFeelWithNewFrame(faultSettingsFrame, jp, CommonDefs.RenesasLogoFileDir,
                        "Fault Setting", 850, 550);
            else
                Util.errMsg("Cannot open Fault config page!\n");
        }

        protected void initFaultConfig() {
            ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS) myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));
            Long lv = devPMBUS.getRegAccess().read_register_single("FAULT_RESPONSE");
            if (lv != null) {
                for (String fName: fault_status_list) {
                    for (int ii = 0; ii < faults_response_list.length; ii++) {
                        if (fName.contains(faults_response_list[ii])) {
                            // Register bits run opposite to list order: "FLT#" is bit 0 and "VO OV
                            // SE" is bit 8. Matching uses contains, so both "OC2 PH1" and "OC2
                            // PH2" share the OC2 bit. "VO OV SE" must stay ahead of "VO OV" in the
                            // list, or the break would send it to the wrong bit. Status names with
                            // no entry here (VO TRANS, VO OOR, CML) keep their previous latch
                            // setting.
                            boolean isLatch = (lv >> (faults_response_list.length - 1 - ii) & 1) == 1;
                            ((LabelFault)parameter_map.get("Master" + fName)).setIsLatchMode(isLatch);
                            break;
                        }
                    }
                }

                lv = devPMBUS.getRegAccess().read_register_single("FAULT_MASK");
                if (lv == null) {
                    Util.errMsg("Failed in I2C access!\n");
                    return;
                }
                // If either mask read fails, the latch states above are already updated but the
                // mask flags are not.
                Long ov = devPMBUS.getRegAccess().read_register_single("FAULT_MASK_OVERRIDE");
                if (ov == null) {
                    Util.errMsg("Failed in I2C access!\n");
                    return;
                }

                if (lv != null && ov != null)
                {
                    for (String fName: fault_status_list) {
                        // in FAULT_MASK
                        for (int ii = 0; ii < faults_mask_list.length; ii++) {
                            if (fName.contains(faults_mask_list[ii])) {
                                // The mask list has 13 entries, so "VO TRANS" is bit 12 and "FLT#"
                                // is bit 0. "MASK ALL" matches no status name, so its bit is never
                                // shown here.
                                boolean isMask = (lv >> (faults_mask_list.length - 1 - ii) & 1) == 1;
                                boolean isMaskOverride = (ov >> (faults_mask_list.length - 1 - ii) & 1) == 1;

                                ((LabelFault)parameter_map.get("Master" + fName)).setIsMask(isMask);
                                ((LabelFault)parameter_map.get("Master" + fName)).setIsMaskOverride(isMaskOverride);
                                break;
                            }
                        }

                    }
                }
            } else {
                Util.errMsg("Failed in I2C access!\n");
            }
        }

        /**
         * responseName and maskName only select which registers are written; their text is not
         * used. Each register is set to all ones or to zero as a whole.
         */
        protected void setFaultForAll(boolean isLatchMode, boolean isMask, boolean isMaskOverride, String responseName, String maskName) {
            ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS) myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));
            if (responseName != null) {
                Register reg = devPMBUS.getCommandList().get("FAULT_RESPONSE");
                long lv = 0;
                if (isLatchMode) {
                    lv = (1 << reg.getBitLen()) - 1;
                }
                devPMBUS.getRegAccess().write_register_single("FAULT_RESPONSE", lv);
                for (String fName: fault_status_list) {
                    ((LabelFault)parameter_map.get("Master" + fName)).setIsLatchMode(isLatchMode);
                }
            }

            // The mask and mask-override registers are both rewritten whenever maskName is
            // non-null.
            if (maskName != null) {
                Register reg = devPMBUS.getCommandList().get("FAULT_MASK");
                long lv = 0;
                if (isMask) {
                    lv = (1 << reg.getBitLen()) - 1;
                }
                devPMBUS.getRegAccess().write_register_single("FAULT_MASK", lv);
                for (String fName: fault_status_list) {
                    ((LabelFault)parameter_map.get("Master" + fName)).setIsMask(isMask);
                }

                reg = devPMBUS.getCommandList().get("FAULT_MASK_OVERRIDE");
                lv = 0;
                if (isMaskOverride) {
                    lv = (1 << reg.getBitLen()) - 1;
                }
                devPMBUS.getRegAccess().write_register_single("FAULT_MASK_OVERRIDE", lv);
                for (String fName: fault_status_list) {
                    ((LabelFault)parameter_map.get("Master" + fName)).setIsMaskOverride(isMaskOverride);
                }
            }
        }

        protected void setFaultForSelf(boolean isLatchMode, boolean isMask, boolean isMaskOverride, String responseName, String maskName) {
            ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS) myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));
            if (responseName != null) {
                int idx = Util.findStringInArray(responseName, faults_response_list);
                if (idx >= 0 && idx < faults_response_list.length) {
                    // Converts the list position to a register bit, in the same reversed order
                    // used in initFaultConfig.
                    idx = faults_response_list.length - 1 - idx;

                    long lv = isLatchMode ? 1 : 0;
                    Long ov = devPMBUS.getRegAccess().read_register_single("FAULT_RESPONSE");
                    if (ov == null) {
                        Util.errMsg("Failed in I2C access!\n");
                        return;
                    }
                    // replace bit idx of the current value with lv
                    lv = ((((ov >> idx + 1) << 1) + lv) << idx) + (ov & ((1 << idx) - 1));
                    devPMBUS.getRegAccess().write_register_single("FAULT_RESPONSE", lv);
                    for (String fName: fault_status_list) {
                        // Labels are updated by contains, so "OC2" updates both the PH1 and PH2
                        // entries.
                        if (fName.contains(responseName)) {
                            ((LabelFault)parameter_map.get("Master" + fName)).setIsLatchMode(isLatchMode);
                        }
                    }
                }
            }

            if (maskName != null) {
                int idx = Util.findStringInArray(maskName, faults_mask_list);
                if (idx >= 0 && idx < faults_mask_list.length) {
                    idx = faults_mask_list.length - 1 - idx;

                    long lv = isMask ? 1 : 0;
                    Long ov = devPMBUS.getRegAccess().read_register_single("FAULT_MASK");
                    if (ov == null) {
                        Util.errMsg("Failed in I2C access!\n");
                        return;
                    }
                    lv = ((((ov >> idx + 1) << 1) + lv) << idx) + (ov & ((1 << idx) - 1));
                    devPMBUS.getRegAccess().write_register_single("FAULT_MASK", lv);
                    for (String fName: fault_status_list) {
                        if (fName.contains(maskName)) {
                            ((LabelFault)parameter_map.get("Master" + fName)).setIsMask(isMask);
                        }
                    }
                }

                // The override bit sits at the same position as the mask bit but in its own
                // register. It gets a separate read-modify-write, so a failure here leaves the
                // mask already written.
                idx = Util.findStringInArray(maskName, faults_mask_list);
                if (idx >= 0 && idx < faults_mask_list.length) {
                    idx = faults_mask_list.length - 1 - idx;

                    long lv = isMaskOverride ? 1 : 0;
                    Long ov = devPMBUS.getRegAccess().read_register_single("FAULT_MASK_OVERRIDE");
                    if (ov == null) {
                        Util.errMsg("Failed in I2C access!\n");
                        return;
                    }
                    lv = ((((ov >> idx + 1) << 1) + lv) << idx) + (ov & ((1 << idx) - 1));
                    devPMBUS.getRegAccess().write_register_single("FAULT_MASK_OVERRIDE", lv);
                    for (String fName: fault_status_list) {
                        if (fName.contains(maskName)) {
                            ((LabelFault)parameter_map.get("Master" + fName)).setIsMaskOverride(isMaskOverride);
                        }
                    }
                }

            }
        }
    }
}
