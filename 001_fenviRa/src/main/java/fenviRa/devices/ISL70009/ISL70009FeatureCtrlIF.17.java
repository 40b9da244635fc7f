package fenviRa.devices.ISL70009;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.devices.IFFeatureControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Feature control for the ISL70009. Every method below dereferences myEval, so it must be set
 * before any panel is built.
 */
public class ISL70009FeatureCtrlIF extends IFFeatureControl {

    public ISL70009Eval myEval;

    public class GeneralCtrlMonitor extends IFFeatureControl.IFFeatureDef {

        /**
         * Builds the command bar (address selector and buttons) and the three-pane register view.
         * It also maps button clicks to register reads and writes.
         */
        public class GeneralControl extends IFFeatureControl.IFFeatureDef {

            // top panel, select device address
            /* combo box */
            JLabel jLDevAddr = new JLabel("Device Address");
            JComboBox jCobDevAddr = new JComboBox();
            /* select/deselect/read/write/close/etc button panel */
            JButton jBSelectAll = new JButton("Select All");
            JButton jBDeselectAll = new JButton("Deselect All");
            JButton jBWriteSelect = new JButton("Write Selected");
            JButton jBReadSelect = new JButton("Read Selected");
            JButton jBUndock = new JButton("Undock");
            JButton jBClose = new JButton("Close");

            /**
             * Each parameter's default is element 0 of its list, here 105.0%.
             */
            String[] OV_Limit_Values = {"105.0%", "107.5%", "110.0%", "112.5%", "115.0%", "117.5%", "120.0%", "125.0%"};
            String[] UV_Limit_Values = {"94.0%", "92.0%", "90.0%", "88.0%", "86.0%", "84.0%", "82.0%", "80.0%"};

            String STR_WRT_Protect = "WRITE_PROTECT(0x10)";
            String STR_VOUT_OV_Limit = "VOUT_OV_LIMIT(0xE3)";
            String STR_VOUT_UV_Limit = "VOUT_UV_LIMIT(0xE4)";
            String STR_ADC_ACQ_TIME = "ADC_ACQ_TIME(0xE6)";
            String STR_SCAN_CTRL = "SCAN_CTRL(0xE9)";
            String STR_SCAN_Command_En = "Scan Command Enable";
            String STR_SCAN_Period = "Scan Period";
            String STR_Averaging_En = "Averaging Enable";
            String STR_Sample_Size_Average = "Sample Size Average";
            String STR_ConfPin_Scan_En = "Config Pin Scan Enable";
            String STR_CLK_CTRL = "SCAN_CLK_CTRL(0xEA)";
            String STR_SCAN_CLK_Enable = "Scan Clock Enable";
            String STR_SCAN_Period_Scalar = "Scan Period Scalar";
            String STR_DEVICE_FOLLOWER = "SET_FOLLOWER(0xF8)";

            // Combo box list for write protect register
            String[] Options_WRT_Protect = {"<html>Enable all</html>", "<html>WRT_PROTECT and<br>OPERATION only</html>", "<html>WRT_PROTECT only</html>"};
            /**
             * Eight labels in 8 mSec steps (8 to 56) plus "Single Scan". They match the first Scan
             * Period Scalar option, "8-56 msec range".
             */
            String[] Options_SCAN_Period_CLK0 = {"8 mSec", "16 mSec", "24 mSec", "32 mSec", "40 mSec", "48 mSec", "56 mSec", "Single Scan"};
            String[] Options_Sample_Size_Average = {"2 measurements", "4 measurements", "8 measurements", "16 measurements"};
            String[] Options_SCAN_Period_Scalar = {"8-56 msec range", "64-512 msec range"};
            String[] Options_SCAN_Command_En = {"SCAN disabled", "SCAN enabled"};
            String[] Options_Averaging_En = {"Averaging disabled", "Averaging enabled"};
            String[] Options_ConfPin_Scan_En = {"Disabled in SCAN", "Enabled in SCAN"};
            String[] Options_SCAN_CLK_Enable = {"ADC CLK Off", "ADC CLK On"};
            String[] Options_DEVICE_FOLLOWER = {"Leader", "Follower"};

            /**
             * Maps each display label to a register or field name. The header labels SCAN_CTRL and
             * CLK_CTRL have no entry. This initializer runs after the STR_ fields above are
             * assigned. Moving it above them would store null keys.
             */
            Map<String, String> regMap = new HashMap<String, String>() {
                {
                    put(STR_WRT_Protect, "WRITE_PROTECT");
                    put(STR_VOUT_OV_Limit, "VOUT_OV_LIMIT");
                    put(STR_VOUT_UV_Limit, "VOUT_UV_LIMIT");
                    put(STR_ADC_ACQ_TIME, "ADC_ACQ_TIME");
                    put(STR_SCAN_Command_En, "SCAN_CMD_EN");
                    put(STR_SCAN_Period, "SCAN_PERIOD");
                    put(STR_Averaging_En, "SCAN_Average_En");
                    put(STR_ConfPin_Scan_En, "CONF_PIN_SCAN_EN");
                    put(STR_Sample_Size_Average, "SCAN_Average_Size");
                    put(STR_SCAN_CLK_Enable, "SCAN_CLK_Enable");
                    put(STR_SCAN_Period_Scalar, "SCAN_PERIOD_SCALAR");
                    put(STR_DEVICE_FOLLOWER, "SET_FOLLOWER");
                }
            };

            protected JPanel makeCommandView() {
                JPanel topCenterPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
                topCenterPanel.add(jLDevAddr);
                topCenterPanel.add(jCobDevAddr);

                // With no PMBus device registered for this feature name there is no command view,
                // and the caller receives null.
                if (myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + feature_name) == null) {
                    return null;
                }

                // retrieve register address list and set current address index
                String[] devAddrStrings = myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + feature_name).getDeviceAddressInStrings();
                int addrIdx = myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + feature_name).getCurrDeviceAddrSelect();
                // Any failure while building the model falls back to an empty address list.
                try {
                    if ((devAddrStrings != null) && (devAddrStrings.length > 0)) {
                        jCobDevAddr.setModel(new DefaultComboBoxModel(devAddrStrings));
                    } else {
                        jCobDevAddr.setModel(new DefaultComboBoxModel(new String[0]));
                    }
                } catch (Exception ex) {
                    jCobDevAddr.setModel(new DefaultComboBoxModel(new String[0]));
                }
                // JComboBox accepts only -1 or an index inside the model. With an empty model, any
                // addrIdx other than -1 throws IllegalArgumentException.
                jCobDevAddr.setSelectedIndex(addrIdx);
                myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + feature_name).setCurrDeviceAddressUsingIdx(addrIdx);

                JPanel upperRightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
                upperRightPanel.add(jBUndock);
                upperRightPanel.add(jBClose);

                JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));

                jBSelectAll.setForeground(Color.WHITE);
                jBSelectAll.setBackground(Color.BLUE);
                bottomPanel.add(jBSelectAll);
                jBDeselectAll.setForeground(Color.WHITE);
                jBDeselectAll.setBackground(Color.BLUE);
                bottomPanel.add(jBDeselectAll);
                jBWriteSelect.setForeground(Color.WHITE);
                jBWriteSelect.setBackground(Color.BLUE);
                bottomPanel.add(jBWriteSelect);
                jBReadSelect.setForeground(Color.WHITE);
                jBReadSelect.setBackground(Color.BLUE);
                bottomPanel.add(jBReadSelect);

                JPanel topPanel = new JPanel();
                topPanel.setLayout(new BorderLayout());
                topPanel.add(topCenterPanel, BorderLayout.WEST);
                topPanel.add(upperRightPanel, BorderLayout.EAST);
                topPanel.add(bottomPanel, BorderLayout.SOUTH);
                return topPanel;
            }

            // device address combo box selection handler
            void valueComboBoxActionPerformed(ActionEvent evt) {
                // Reload register address
                int selectIdx = jCobDevAddr.getSelectedIndex();
                myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + feature_name).getDeviceAddress();

                jCobDevAddr.setSelectedIndex(selectIdx);
                // Pushes the combo selection into the device so later reads and writes target the
                // chosen address.
                myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + feature_name).setCurrDeviceAddressUsingIdx(selectIdx);
            }

            /* action for feature panel */
            protected JPanel makeFeatureView() {
                int order_idx = 0;

                // Holds exactly 14 names: 4 in pane 0, 6 in pane 1, 3 in pane 2 and the follower
                // entry. Adding a parameter without enlarging this array throws
                // ArrayIndexOutOfBoundsException.
                String orderedParaList[] = new String[14];

                int paneId = 0;
                JPanel jpanel = null;

                // The map is rebuilt on every call, so earlier ParameterConfig objects and their
                // selections are discarded.
                parameter_map = new HashMap<String, IFParameterDef>();

                // Clears earlier sub-panes so repeated calls do not stack duplicates. The three
                // addSubPaneList calls below run in the order of pane IDs 0, 1 and 2.
                resetSubPaneList();

                /* Pane 0 */
                paneId = 0;
                jpanel = new JPanel();
                jpanel.setLayout(new GridBagLayout());

                // Pane 0 - Column 0
                addSubPaneList(jpanel);

                parameter_map.put(STR_WRT_Protect, new ParameterConfig(STR_WRT_Protect, STR_WRT_Protect, Color.BLACK, Color.yellow, Options_WRT_Protect[0], Options_WRT_Protect, null, null, true, true, true));
                parameter_map.get(STR_WRT_Protect).setGridPosition(0, 0);
                orderedParaList[order_idx++] = STR_WRT_Protect;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

                parameter_map.put(STR_VOUT_OV_Limit, new ParameterConfig(STR_VOUT_OV_Limit, STR_VOUT_OV_Limit, Color.BLACK, Color.yellow, OV_Limit_Values[0], OV_Limit_Values, null, null, true, true, true));
                parameter_map.get(STR_VOUT_OV_Limit).setGridPosition(0, 1);
                orderedParaList[order_idx++] = STR_VOUT_OV_Limit;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

                parameter_map.put(STR_VOUT_UV_Limit, new ParameterConfig(STR_VOUT_UV_Limit, STR_VOUT_UV_Limit, Color.BLACK, Color.yellow, UV_Limit_Values[0], UV_Limit_Values, null, null, true, true, true));
                parameter_map.get(STR_VOUT_UV_Limit).setGridPosition(0, 2);
                orderedParaList[order_idx++] = STR_VOUT_UV_Limit;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

                // No option list, unlike the other pane 0 entries. It carries "uSec" in that
                // argument position instead.
                parameter_map.put(STR_ADC_ACQ_TIME, new ParameterConfig(STR_ADC_ACQ_TIME, STR_ADC_ACQ_TIME, Color.BLACK, Color.yellow, null, null, "uSec", null, true, true, false));
                parameter_map.get(STR_ADC_ACQ_TIME).setGridPosition(0, 3);
                orderedParaList[order_idx++] = STR_ADC_ACQ_TIME;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

                /* Pane 1 */
                jpanel = new JPanel();
                jpanel.setLayout(new GridBagLayout());
                jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));

                addSubPaneList(jpanel);

                // Header entry with no default or option list. It only groups the five SCAN_CTRL
                // fields that follow for select, read and write.
                parameter_map.put(STR_SCAN_CTRL, new ParameterConfig(STR_SCAN_CTRL, STR_SCAN_CTRL, Color.BLACK, Color.yellow, null, null, null, null, true, false, true));
                parameter_map.get(STR_SCAN_CTRL).setGridPosition(0, 0);
                orderedParaList[order_idx++] = STR_SCAN_CTRL;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(1);

                parameter_map.put(STR_SCAN_Command_En, new ParameterConfig(STR_SCAN_Command_En, STR_SCAN_Command_En, Color.BLACK, Color.yellow, Options_SCAN_Command_En[0], Options_SCAN_Command_En, null, null, false, true, true));
                parameter_map.get(STR_SCAN_Command_En).setGridPosition(0, 1);
                orderedParaList[order_idx++] = STR_SCAN_Command_En;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(1);

                parameter_map.put(STR_SCAN_Period, new ParameterConfig(STR_SCAN_Period, STR_SCAN_Period, Color.BLACK, Color.yellow, Options_SCAN_Period_CLK0[0], Options_SCAN_Period_CLK0, null, null, false, true, true));
                parameter_map.get(STR_SCAN_Period).setGridPosition(0, 2);
                orderedParaList[order_idx++] = STR_SCAN_Period;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(1);

                parameter_map.put(STR_Averaging_En, new ParameterConfig(STR_Averaging_En, STR_Averaging_En, Color.BLACK, Color.yellow, Options_Averaging_En[0], Options_Averaging_En, null, null, false, true, true));
                parameter_map.get(STR_Averaging_En).setGridPosition(0, 3);
                orderedParaList[order_idx++] = STR_Averaging_En;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(1);

                parameter_map.put(STR_Sample_Size_Average, new ParameterConfig(STR_Sample_Size_Average, STR_Sample_Size_Average, Color.BLACK, Color.yellow, Options_Sample_Size_Average[0], Options_Sample_Size_Average, null, null, false, true, true));
                parameter_map.get(STR_Sample_Size_Average).setGridPosition(0, 4);
                orderedParaList[order_idx++] = STR_Sample_Size_Average;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(1);

                parameter_map.put(STR_ConfPin_Scan_En, new ParameterConfig(STR_ConfPin_Scan_En, STR_ConfPin_Scan_En, Color.BLACK, Color.yellow, Options_ConfPin_Scan_En[0], Options_ConfPin_Scan_En, null, null, false, true, true));
                parameter_map.get(STR_ConfPin_Scan_En).setGridPosition(0, 5);
                orderedParaList[order_idx++] = STR_ConfPin_Scan_En;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(1);

                /* Pane 2 */
                jpanel = new JPanel();
                jpanel.setLayout(new GridBagLayout());
                jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));

                addSubPaneList(jpanel);

                // Header entry for the two SCAN_CLK_CTRL fields below, handled the same way as
                // SCAN_CTRL.
                parameter_map.put(STR_CLK_CTRL, new ParameterConfig(STR_CLK_CTRL, STR_CLK_CTRL, Color.BLACK, Color.yellow, null, null, null, null, true, false, false));
                parameter_map.get(STR_CLK_CTRL).setGridPosition(0, 0);
                orderedParaList[order_idx++] = STR_CLK_CTRL;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(2);

                parameter_map.put(STR_SCAN_CLK_Enable, new ParameterConfig(STR_SCAN_CLK_Enable, STR_SCAN_CLK_Enable, Color.BLACK, Color.yellow, Options_SCAN_CLK_Enable[0], Options_SCAN_CLK_Enable, null, null, false, true, true));
                parameter_map.get(STR_SCAN_CLK_Enable).setGridPosition(0, 1);
                orderedParaList[order_idx++] = STR_SCAN_CLK_Enable;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(2);

                parameter_map.put(STR_SCAN_Period_Scalar, new ParameterConfig(STR_SCAN_Period_Scalar, STR_SCAN_Period_Scalar, Color.BLACK, Color.yellow, Options_SCAN_Period_Scalar[0], Options_SCAN_Period_Scalar, null, null, false, true, true));
                parameter_map.get(STR_SCAN_Period_Scalar).setGridPosition(0, 2);
                orderedParaList[order_idx++] = STR_SCAN_Period_Scalar;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(2);

                /* Follower setting, placed back in pane 0 */
                parameter_map.put(STR_DEVICE_FOLLOWER, new ParameterConfig(STR_DEVICE_FOLLOWER, STR_DEVICE_FOLLOWER, Color.BLACK, Color.yellow, Options_DEVICE_FOLLOWER[0], Options_DEVICE_FOLLOWER, null, null, true, true, true));
                parameter_map.get(STR_DEVICE_FOLLOWER).setGridPosition(0, 16);
                orderedParaList[order_idx++] = STR_DEVICE_FOLLOWER;
                // paneId is still 0 here, because panes 1 and 2 pass literal IDs. Row 16 puts this
                // entry after rows 0-3 of pane 0.
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

                setOrderedParaList(orderedParaList);

                // myPanel must already be assigned. newFeaturePanel creates it before calling this
                // method, otherwise no feature view is built.
                if (myPanel != null) {
                    return ((ISL70009FeaturePanel) myPanel).makeDefaultFeatureView();
                } else {
                    return null;
                }
            }

            protected void selectAllClicked() {
                if ((parameter_map != null) && (!parameter_map.isEmpty())) {
                    // Only ParameterConfig entries are touched. Header entries are selected too,
                    // so a later read or write covers their fields.
                    for (IFParameterDef para : parameter_map.values()) {
                        if (para instanceof ParameterConfig) {
                            ParameterConfig cPara = (ParameterConfig) para;
                            cPara.setSelected(true);
                        }
                    }
                }
            }

            protected void deselectAllClicked() {
                if ((parameter_map != null) && (!parameter_map.isEmpty())) {
                    // Header entries are cleared as well, so their field groups are not read or
                    // written as a group.
                    for (IFParameterDef para : parameter_map.values()) {
                        if (para instanceof ParameterConfig) {
                            ParameterConfig cPara = (ParameterConfig) para;
                            cPara.setSelected(false);
                        }
                    }
                }
            }

            // after clicking read button
            protected void readSelectedClicked() {
                // retrieve register address list and set current address index
                String[] devAddrStrings = myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + feature_name).getDeviceAddressInStrings();
                // Re-reads the address list and current index before reading, so reads use the
                // device's current address.
                int addrIdx = myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + feature_name).getCurrDeviceAddrSelect();
                try {
                    if ((devAddrStrings != null) && (devAddrStrings.length > 0)) {
                        jCobDevAddr.setModel(new DefaultComboBoxModel(devAddrStrings));
                    } else {
                        jCobDevAddr.setModel(new DefaultComboBoxModel(new String[0]));
                    }
                } catch (Exception ex) {
                    jCobDevAddr.setModel(new DefaultComboBoxModel(new String[0]));
                }
                jCobDevAddr.setSelectedIndex(addrIdx);
                myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + feature_name).setCurrDeviceAddressUsingIdx(addrIdx);

                if ((parameter_map != null) && (!parameter_map.isEmpty())) {
                    // HashMap values come back in no fixed order, so registers are read in no set
                    // sequence.
                    for (IFParameterDef para : parameter_map.values()) {
                        if (para instanceof ParameterConfig) {
                            ParameterConfig cPara = (ParameterConfig) para;
                            Boolean isSelected = cPara.getSelected();
                            // A null selection counts as not selected.
                            if (isSelected != null && isSelected) {
                                // The SCAN_CTRL header has no register access of its own.
                                // Selecting it reads its five field entries instead. A field that
                                // is also selected is read again on its own pass.
                                if (para.getParamName().equals(STR_SCAN_CTRL)) {
                                    ((ParameterConfig) parameter_map.get(STR_SCAN_Command_En)).readRegister();
                                    ((ParameterConfig) parameter_map.get(STR_SCAN_Period)).readRegister();
                                    ((ParameterConfig) parameter_map.get(STR_Averaging_En)).readRegister();
                                    ((ParameterConfig) parameter_map.get(STR_Sample_Size_Average)).readRegister();
                                    ((ParameterConfig) parameter_map.get(STR_ConfPin_Scan_En)).readRegister();
                                } else if (para.getParamName().equals(STR_CLK_CTRL)) {
                                    ((ParameterConfig) parameter_map.get(STR_SCAN_CLK_Enable)).readRegister();
                                    ((ParameterConfig) parameter_map.get(STR_SCAN_Period_Scalar)).readRegister();
                                } else {
                                    cPara.readRegister();
                                }
                            }
                        }
                    }
                }
            }

            protected void writeSelectedClicked() {
                if ((parameter_map != null) && (!parameter_map.isEmpty())) {
                    // HashMap values come back in no fixed order, so registers are written in no
                    // set sequence.
                    for (IFParameterDef para : parameter_map.values()) {
                        if (para instanceof ParameterConfig) {
                            ParameterConfig cPara = (ParameterConfig) para;
                            Boolean isSelected = cPara.getSelected();
                            if (isSelected != null && isSelected) {
                                // Same grouping as in readSelectedClicked: a selected header
                                // writes its field entries, and a selected field is written again
                                // on its own pass. The address list is not refreshed here first.
                                if (para.getParamName().equals(STR_SCAN_CTRL)) {
                                    ((ParameterConfig) parameter_map.get(STR_SCAN_Command_En)).writeRegister();
                                    ((ParameterConfig) parameter_map.get(STR_SCAN_Period)).writeRegister();
                                    ((ParameterConfig) parameter_map.get(STR_Averaging_En)).writeRegister();
                                    ((ParameterConfig) parameter_map.get(STR_Sample_Size_Average)).writeRegister();
                                    ((ParameterConfig) parameter_map.get(STR_ConfPin_Scan_En)).writeRegister();
                                } else if (para.getParamName().equals(STR_CLK_CTRL)) {
                                    ((ParameterConfig) parameter_map.get(STR_SCAN_CLK_Enable)).writeRegister();
                                    ((ParameterConfig) parameter_map.get(STR_SCAN_Period_Scalar)).writeRegister();
                                } else {
                                    cPara.writeRegister();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
                /* Create full panel and put into myPanel */
                myPanel = new ISL70009FeaturePanel(iRad, this);

                /* Add in function panel */
                ((ISL70009FeaturePanel) myPanel).setInPCommand(makeCommandView());

                /* Add in feature panel */
                JPanel jp = this.makeFeatureView();
                ((ISL70009FeaturePanel) myPanel).setInPFeature(jp);

                /* Initialize panel */
                myPanel.init();
                // A zero minimum size lets the enclosing layout shrink the panel below its
                // preferred size.
                myPanel.setMinimumSize(new Dimension(0, 0));

                /* Hide feature select/deselect buttons */
                myPanel.jBFeatureSelectAll.setVisible(false);
                myPanel.jBFeatureDeselectAll.setVisible(false);

                return myPanel;
            }

        }
    }
}
