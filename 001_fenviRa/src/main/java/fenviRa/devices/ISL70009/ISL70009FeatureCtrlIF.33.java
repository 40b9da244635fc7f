package fenviRa.devices.ISL70009;

import fenviRa.CommonDefs;
import fenviRa.GUI.GUIAtom;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/*
 * System configuration feature of the ISL70009 evaluation boards: check boxes
 * select the board type, combo boxes set the I2C addresses of leader and followers.
 */
public class ISL70009FeatureCtrlIF extends IFFeatureControl {

    public ISL70009Eval myEval;
    
    /////////////////////////////////
    // Device Specific Definitions
    ISL70009Eval.SysConfig sysConfig = null;

    /**
     * Feature page for choosing the board type and the I2C address of each device on it. Pane 0
     * holds one check box per board type, and pane 1 holds one address combo box per device on the
     * chosen board. Each check box click rebuilds the whole parameter set.
     */
    public class DeviceSysConfig extends IFFeatureControl.IFFeatureDef {

        /**
         * Parameter made of a single check box atom. Its selected state lives only in the widget.
         */
        class CheckBox extends IFFeatureControl.IFParameterDef {

            /**
             * Neither parameter type can be read or written through the generic path: reads give
             * null and writes give EXCEPTION. The choice leaves the page only through
             * setSysConfig.
             */
            @Override
            public Object read_parameter(String unit) {
                return null;
            }

            @Override
            public int write_parameter(Object val, String unit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }

            /**
             * AbstractButton.setSelected fires no ActionEvent, so this never re-enters
             * SysSelecPerformed. Does nothing when there is no atom or the atom is not a check
             * box.
             */
            public void setSelect(boolean bo) {
                if (atom_list == null || atom_list.isEmpty()) {
                    return;
                }
                GUIAtom ga = atom_list.get(0);
                if (ga.atom_widget instanceof JCheckBox) {
                    ((JCheckBox) ga.atom_widget).setSelected(bo);
                }
            }

            /**
             * Gives false when the atom is missing, so a missing box counts as not selected.
             */
            public boolean getSelect() {
                if (atom_list == null || atom_list.isEmpty()) {
                    return false;
                }
                GUIAtom ga = atom_list.get(0);
                if (ga.atom_widget instanceof JCheckBox) {
                    return ((JCheckBox) ga.atom_widget).isSelected();
                }
                return false;
            }

            /**
             * Acts only when exactly one atom is present, which is the shape this constructor
             * builds.
             */
            public void setVisible(boolean b) {
                if (atom_list == null || atom_list.size() != 1) {
                    return;
                }
                if (atom_list.get(0).atom_widget instanceof JCheckBox) {
                    JCheckBox jb = (JCheckBox) atom_list.get(0).atom_widget;
                    jb.setVisible(b);
                }
            }

            /**
             * The box starts at grid offset 0,0 and one grid square in size. The caller places it
             * with setGridPosition.
             */
            public CheckBox(String name, String displayName, Color foreColor, Color bgColor) {

                parameter_name = name;
                display_name = displayName;
                isChecked = false;

                int offsetY = 0;
                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_CheckBox);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                if (foreColor != null) {
                    ((JCheckBox) ga.atom_widget).setForeground(foreColor);
                }
                if (bgColor != null) {
                    ((JCheckBox) ga.atom_widget).setBackground(bgColor);
                }
                ((JCheckBox) ga.atom_widget).addActionListener((java.awt.event.ActionEvent e) -> {
                    // Every click, even on the box that is already checked, rebuilds the feature
                    // around this box's name. The box is then reselected, so a click can never
                    // leave every box cleared.
                    SysSelecPerformed(parameter_name);
                });
                atom_list.add(ga);

            }

        }

        /**
         * Parameter made of two atoms: a label at index 0 and a combo box at index 1. The combo
         * atom's name adds ":Value" to the parameter name.
         */
        class ComboBoxConfig extends IFFeatureControl.IFParameterDef {

            @Override
            public Object read_parameter(String unit) {
                return null;
            }

            @Override
            public int write_parameter(Object val, String unit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }

            /**
             * Gives the combo at atom index 1, or null when fewer than two atoms exist. Callers in
             * this class dereference the result directly.
             */
            public JComboBox getComboBox() {
                if (atom_list == null || atom_list.size() < 2) {
                    return null;
                }
                int idx = 1;
                GUIAtom ga = atom_list.get(idx++);
                return (JComboBox) ga.atom_widget;
            }

            /**
             * Acts only when the atom list has exactly two entries, the label and the combo.
             */
            public void setVisible(boolean b) {
                if (atom_list == null || atom_list.size() != 2) {
                    return;
                }

                if (atom_list.get(0).atom_widget instanceof JLabel) {
                    JLabel jb = (JLabel) atom_list.get(0).atom_widget;
                    jb.setVisible(b);
                }

                if (atom_list.get(1).atom_widget instanceof JComboBox) {
                    JComboBox jb = (JComboBox) atom_list.get(1).atom_widget;
                    jb.setVisible(b);
                }
            }

            /**
             * oVal preselects an entry of oValList and should be one of its elements. sUnit and
             * sUnitList are stored but not used here.
             */
            public ComboBoxConfig(String name, String displayName, Color foreColor,
                                  Color bgColor, Object oVal, Object[] oValList, String sUnit, String[] sUnitList) {
                parameter_name = name;
                display_name = displayName;
                value = oVal;
                value_options = oValList;
                unit = sUnit;
                unit_options = sUnitList;

                int offsetY = 0;
                GUIAtom ga;

                // Label
                ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Label);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                if (foreColor != null) {
                    ((JLabel) ga.atom_widget).setForeground(foreColor);
                }
                if (bgColor != null) {
                    ((JLabel) ga.atom_widget).setBackground(bgColor);
                }

                atom_list.add(ga);
                
                // ComboBox 
                ga = new GUIAtom(parameter_name + ":Value", display_name, GUICommonStrings.Widget_Type_ComboBox);
                ((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel(value_options));
                ((JComboBox) ga.atom_widget).setMinimumSize(new java.awt.Dimension(200, 20));
                ((JComboBox) ga.atom_widget).addActionListener((java.awt.event.ActionEvent e) -> {
                    ComboSelecPerformed(parameter_name);
                });
                // The listener is already attached, so this preselection reaches
                // ComboSelecPerformed during construction. The size guard there drops that call.
                if (value != null) {
                    ((JComboBox) ga.atom_widget).setSelectedItem(value);
                }
                ga.offsetX_in_grids = 1;
                ga.offsetY_in_grids = offsetY;
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                atom_list.add(ga);
            }

        }

        /**
         * Rebuilds both panes for the board type whose name pName contains, then redraws the page
         * and pushes the default addresses to the GUI parameters. The check boxes are built again
         * each time, so their state comes only from pName.
         */
        public void SysSelecPerformed(String pName) {
            int order_idx, paneId, ii;
            order_idx = 0;
            // Parameter Calc and Panes
            orderedParaList = new String[20];
            // 20 slots hold all 11 entries of the largest case (3 boxes plus 8 combos). While the
            // map is filling it stays smaller than this array, and ComboSelecPerformed uses that
            // to ignore events fired during the rebuild.
            parameter_map = new HashMap<>();
            paneId = 0;
            ArrayList<Integer[]> subPaneLoc = new ArrayList<>();
            ArrayList<Object> subPaneLocList = new ArrayList<>();
            javax.swing.JPanel jpanel = null;
            resetSubPaneList();
            jpanel = new javax.swing.JPanel();
            jpanel.setLayout(new java.awt.GridBagLayout());
            addSubPaneList(jpanel);
            jpanel = new javax.swing.JPanel();
            jpanel.setLayout(new java.awt.GridBagLayout());
            addSubPaneList(jpanel);
            // Pane 0: system list at the top, pane 1: detail system configuration
            subPaneLoc.add(new Integer[]{0});
            subPaneLoc.add(new Integer[]{1});
            
                String paraName0 = null;

                // Setup system list
                parameter_map.put(system_list[2], new CheckBox(system_list[2], system_list[2],
                        java.awt.Color.BLACK, java.awt.Color.yellow));
                // The boxes are laid out right to left in system_list order. Each box starts where
                // the previous box ends.
                parameter_map.get(system_list[2]).setGridPosition(0, 0);
                ((CheckBox) parameter_map.get(system_list[2])).setSelect(pName.contains(system_list[2]));
                orderedParaList[order_idx++] = system_list[2];
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
                parameter_map.put(system_list[1], new CheckBox(system_list[1], system_list[1],
                        java.awt.Color.BLACK, java.awt.Color.yellow));
                parameter_map.get(system_list[1]).setGridPosition(
                        parameter_map.get(orderedParaList[order_idx - 1]).getGridPosition().x
                        + parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().width,
                        0);
                ((CheckBox) parameter_map.get(system_list[1])).setSelect(pName.contains(system_list[1]));
                orderedParaList[order_idx++] = system_list[1];
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
                parameter_map.put(system_list[0], new CheckBox(system_list[0], system_list[0],
                        java.awt.Color.BLACK, java.awt.Color.yellow));
                parameter_map.get(system_list[0]).setGridPosition(
                        parameter_map.get(orderedParaList[order_idx - 1]).getGridPosition().x
                        + parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().width,
                        0);
                ((CheckBox) parameter_map.get(system_list[0])).setSelect(pName.contains(system_list[0]));
                orderedParaList[order_idx++] = system_list[0];
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
            
            paneId++;

            // Keys take the form "board:role", for example "4 Phase EVB:Follower_2".
            // ComboSelecPerformed looks up the same keys.
            if (pName.contains(system_list[2])) {
                paraName0 = system_list[2] + ":" + sys4_I2cAddr[0];
                parameter_map.put(paraName0, new ComboBoxConfig(paraName0, sys4_I2cAddr[0],
                        java.awt.Color.BLACK, java.awt.Color.blue, I2C_strAddr_list[0], I2C_strAddr_list, null, null));
                parameter_map.get(paraName0).setGridPosition(0, 0);
                parameter_map.get(paraName0).setGridDimension(2, 1);
                orderedParaList[order_idx++] = paraName0;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
            } else if (pName.contains(system_list[1])) {
                paraName0 = system_list[1] + ":" + sys4_I2cAddr[0];
                parameter_map.put(paraName0, new ComboBoxConfig(paraName0, sys4_I2cAddr[0],
                        java.awt.Color.BLACK, java.awt.Color.blue, I2C_strAddr_list[0], I2C_strAddr_list, null, null));
                parameter_map.get(paraName0).setGridPosition(0, 0);
                parameter_map.get(paraName0).setGridDimension(2, 1);
                orderedParaList[order_idx++] = paraName0;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

                String paraName1 = system_list[1] + ":" + sys4_I2cAddr[1];
                parameter_map.put(paraName1, new ComboBoxConfig(paraName1, sys4_I2cAddr[1],
                        java.awt.Color.BLACK, java.awt.Color.blue, I2C_strAddr_list[1], I2C_strAddr_list, null, null));
                parameter_map.get(paraName1).setGridPosition(
                        parameter_map.get(paraName0).getGridPosition().x
                        + parameter_map.get(paraName0).getGridDimension().width,
                        parameter_map.get(paraName0).getGridPosition().y);
                parameter_map.get(paraName1).setGridDimension(2, 1);
                orderedParaList[order_idx++] = paraName1;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

                String paraName2 = system_list[1] + ":" + sys4_I2cAddr[2];
                parameter_map.put(paraName2, new ComboBoxConfig(paraName2, sys4_I2cAddr[2],
                        java.awt.Color.BLACK, java.awt.Color.blue, I2C_strAddr_list[2], I2C_strAddr_list, null, null));
                parameter_map.get(paraName2).setGridPosition(0,
                        parameter_map.get(paraName1).getGridPosition().y
                        + parameter_map.get(paraName1).getGridDimension().height);
                parameter_map.get(paraName2).setGridDimension(2, 1);
                orderedParaList[order_idx++] = paraName2;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

                String paraName3 = system_list[1] + ":" + sys4_I2cAddr[3];
                parameter_map.put(paraName3, new ComboBoxConfig(paraName3, sys4_I2cAddr[3],
                        java.awt.Color.BLACK, java.awt.Color.blue, I2C_strAddr_list[3], I2C_strAddr_list, null, null));
                parameter_map.get(paraName3).setGridPosition(
                        parameter_map.get(paraName2).getGridPosition().x
                        + parameter_map.get(paraName2).getGridDimension().width,
                        parameter_map.get(paraName2).getGridPosition().y);
                parameter_map.get(paraName3).setGridDimension(2, 1);
                orderedParaList[order_idx++] = paraName3;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
            } else if (pName.contains(system_list[0])) {
                // The 8-phase board uses one Leader and seven Followers. Each role is preselected
                // to the address entry with the same index, so the Leader gets entry 0 and
                // Follower_k gets entry k.
                for (ii = 0; ii < 8; ii++) {
                    String paraNameT = system_list[0] + ":" + sys4_I2cAddr[ii];
                    parameter_map.put(paraNameT, new ComboBoxConfig(paraNameT, sys4_I2cAddr[ii],
                            java.awt.Color.BLACK, java.awt.Color.blue, I2C_strAddr_list[ii], I2C_strAddr_list, null, null));
                    // Two combos per row, each 2 wide and 1 high: ii=0 at (0,0), ii=1 at (2,0),
                    // ii=2 at (0,1), up to ii=7 at (2,3). Short-circuiting means order_idx-1 and
                    // order_idx-2 are read only when they point at combos, never at check boxes.
                    parameter_map.get(paraNameT).setGridPosition((ii & 1) == 0 ? 0 : parameter_map.get(orderedParaList[order_idx - 1]).getGridPosition().x
                            + parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().width,
                            ii < 2 ? 0 : parameter_map.get(orderedParaList[order_idx - 2]).getGridPosition().y + parameter_map.get(orderedParaList[order_idx - 2]).getGridDimension().height);
                    parameter_map.get(paraNameT).setGridDimension(2, 1);
                    orderedParaList[order_idx++] = paraNameT;
                    parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
                }
            }

            // Update Pane info
            if (!subPaneLoc.isEmpty()) {
                subPaneLocList.add(subPaneLoc);
                setSubPaneLocList(subPaneLocList);
            }
            // Update Ordered Parameters
            if (order_idx < orderedParaList.length) {
                // Trims the list to the entries actually built (4, 5 or 11), so it no longer
                // carries null slots.
                String[] oList = new String[order_idx];
                System.arraycopy(orderedParaList, 0, oList, 0, order_idx);
                setOrderedParaList(oList);
            } else {
                setOrderedParaList(orderedParaList);
            }
            
            //Update GUI Panes
            myEval.getGlobalSettings().getNavigatorGUI().makeParameterPane(myEval);

            // Update Default Values
            ISL70009Eval.eSystemType sysID = ISL70009Eval.eSystemType.phase1;
            // The defaults apply only when pName matches no board: phase1, address index 0 and no
            // followers.
            int mAddrId = 0;
            int sAddrId[] = null;

            // These values are combo indices into I2C_strAddr_list, not the addresses themselves.
            // They are read after makeParameterPane, from the combos that were just built.
            if(pName.contains(system_list[0])) {
                ((CheckBox) parameter_map.get(system_list[0])).setSelect(true);
                sysID = ISL70009Eval.eSystemType.phase8;
                mAddrId = ((ComboBoxConfig)parameter_map.get(system_list[0] + ":" + sys4_I2cAddr[0])).getComboBox().getSelectedIndex();
                sAddrId = new int[] {((ComboBoxConfig)parameter_map.get(system_list[0] + ":" + sys4_I2cAddr[1])).getComboBox().getSelectedIndex(),
                    ((ComboBoxConfig)parameter_map.get(system_list[0] + ":" + sys4_I2cAddr[2])).getComboBox().getSelectedIndex(),
                    ((ComboBoxConfig)parameter_map.get(system_list[0] + ":" + sys4_I2cAddr[3])).getComboBox().getSelectedIndex(),
                    ((ComboBoxConfig)parameter_map.get(system_list[0] + ":" + sys4_I2cAddr[4])).getComboBox().getSelectedIndex(),
                    ((ComboBoxConfig)parameter_map.get(system_list[0] + ":" + sys4_I2cAddr[5])).getComboBox().getSelectedIndex(),
                    ((ComboBoxConfig)parameter_map.get(system_list[0] + ":" + sys4_I2cAddr[6])).getComboBox().getSelectedIndex(),
                    ((ComboBoxConfig)parameter_map.get(system_list[0] + ":" + sys4_I2cAddr[7])).getComboBox().getSelectedIndex()
                };
            } else if(pName.contains(system_list[1])) {
                ((CheckBox) parameter_map.get(system_list[1])).setSelect(true);
                sysID = ISL70009Eval.eSystemType.phase4;
                mAddrId = ((ComboBoxConfig)parameter_map.get(system_list[1] + ":" + sys4_I2cAddr[0])).getComboBox().getSelectedIndex();
                sAddrId = new int[] {((ComboBoxConfig)parameter_map.get(system_list[1] + ":" + sys4_I2cAddr[1])).getComboBox().getSelectedIndex(),
                    ((ComboBoxConfig)parameter_map.get(system_list[1] + ":" + sys4_I2cAddr[2])).getComboBox().getSelectedIndex(),
                    ((ComboBoxConfig)parameter_map.get(system_list[1] + ":" + sys4_I2cAddr[3])).getComboBox().getSelectedIndex()
                };
            }
            else if(pName.contains(system_list[2])) {
                ((CheckBox) parameter_map.get(system_list[2])).setSelect(true);
                sysID = ISL70009Eval.eSystemType.phase1;
                mAddrId = ((ComboBoxConfig)parameter_map.get(system_list[2] + ":" + sys4_I2cAddr[0])).getComboBox().getSelectedIndex();
            }
            ((ISL70009Eval.ISL70009_GUI_Parameters) myEval.getGUIParameters()).setSysConfig(sysID, mAddrId, sAddrId);
            sysConfig = ((ISL70009Eval.ISL70009_GUI_Parameters) myEval.getGUIParameters()).getSysConfig();
        }

        /**
         * Pushes the current selections whenever any combo changes. The board comes from the check
         * boxes and the addresses come from that board's combos.
         */
        public void ComboSelecPerformed(String pName) {
            // While a rebuild is running, orderedParaList is still the oversized build array and
            // the map holds fewer entries. Those events are skipped until the list is trimmed to
            // what was built.
            if (parameter_map.size() < orderedParaList.length) {
                return;
            }

            ISL70009Eval.eSystemType sysID = ISL70009Eval.eSystemType.phase8;
            int mAddrId = 0;
            int sAddrId[] = null;
            
            // When more than one box is checked, system_list order decides: the 8-phase board
            // first, then the 4-phase, then the 1-phase.
            int sysID0 = ((CheckBox)parameter_map.get(system_list[0])).getSelect() ? 0 : (
                         ((CheckBox)parameter_map.get(system_list[1])).getSelect() ? 1 : (
                         ((CheckBox)parameter_map.get(system_list[2])).getSelect() ? 2 : -1));
            if(sysID0 < 0) {
                JOptionPane.showMessageDialog(myPanel, "No system is selected! Please select one.",
                    "Warning", JOptionPane.WARNING_MESSAGE);
                return;
            }
            if (sysID0 == 0) {
                // Here the type is picked by ordinal, while SysSelecPerformed names phase8, phase4
                // and phase1. The enum's declaration order must keep matching system_list or the
                // two paths will disagree.
                sysID = ISL70009Eval.eSystemType.values()[0];
                mAddrId = ((ComboBoxConfig)parameter_map.get(system_list[0] + ":" + sys4_I2cAddr[0])).getComboBox().getSelectedIndex();
                // Follower count per board: 7 for the 8-phase, 3 for the 4-phase, and none for the
                // 1-phase, which passes null.
                sAddrId = new int[7];
                for (int i = 0; i < sAddrId.length; i++) {
                    sAddrId[i] = ((ComboBoxConfig)parameter_map.get(system_list[0] + ":" + sys4_I2cAddr[i + 1])).getComboBox().getSelectedIndex();
                }
            } else if (sysID0 == 1) {
                sysID = ISL70009Eval.eSystemType.values()[1];
                mAddrId = ((ComboBoxConfig)parameter_map.get(system_list[1] + ":" + sys4_I2cAddr[0])).getComboBox().getSelectedIndex();
                sAddrId = new int[3];
                for (int i = 0; i < sAddrId.length; i++) {
                    sAddrId[i] = ((ComboBoxConfig)parameter_map.get(system_list[1] + ":" + sys4_I2cAddr[i + 1])).getComboBox().getSelectedIndex();
                }
            } else if (sysID0 == 2) {
                sysID = ISL70009Eval.eSystemType.values()[2];
                mAddrId = ((ComboBoxConfig)parameter_map.get(system_list[2] + ":" + sys4_I2cAddr[0])).getComboBox().getSelectedIndex();
            }
            ((ISL70009Eval.ISL70009_GUI_Parameters) myEval.getGUIParameters()).setSysConfig(sysID, mAddrId, sAddrId);
            sysConfig = ((ISL70009Eval.ISL70009_GUI_Parameters) myEval.getGUIParameters()).getSysConfig();
        }
        /**
         * Indices are fixed: 0 is the 8-phase, 1 the 4-phase and 2 the 1-phase board. Every lookup
         * in this class uses them.
         */
        String[] system_list = new String[]{"8 Phase EVB", "4 Phase EVB", "1 Phase 500KHz EVB"};
        String[] sys4_I2cAddr = new String[]{"Leader", "Follower_1", "Follower_2", "Follower_3", "Follower_4",
            "Follower_5", "Follower_6", "Follower_7"};
        /**
         * Needs at least 8 entries, because role k preselects entry k up to Follower_7.
         */
        String[] I2C_strAddr_list = ISL70009Eval.I2C_strAddr_list;


        /**
         * Builds the startup layout: the three boxes with the 1-phase board checked, and its
         * single Leader combo on pane 1. It does not call setSysConfig.
         */
        public DeviceSysConfig(String name) {
            super(name);
            feature_type = IFFeatureControl.Data_Type.RW;
            feature_group = IFFeatureControl.Data_Group.Public;
            isMonitorSupported = false;

            int order_idx, paneId;
            order_idx = 0;
            // Parameter Calc and Panes
            orderedParaList = new String[10];
            // 10 slots for the 4 entries built here. The map stays smaller than this array, so the
            // combo preselection below is ignored by ComboSelecPerformed.
            parameter_map = new HashMap<>();
            paneId = 0;
            ArrayList<Integer[]> subPaneLoc = new ArrayList<>();
            ArrayList<Object> subPaneLocList = new ArrayList<>();
            javax.swing.JPanel jpanel = null;
            resetSubPaneList();
            jpanel = new javax.swing.JPanel();
            jpanel.setLayout(new java.awt.GridBagLayout());
            addSubPaneList(jpanel);
            jpanel = new javax.swing.JPanel();
            jpanel.setLayout(new java.awt.GridBagLayout());
            addSubPaneList(jpanel);
            // Pane 0: system list at the top, pane 1: detail system configuration
            subPaneLoc.add(new Integer[]{0});
            subPaneLoc.add(new Integer[]{1});
            
                String paraName0 = null;

                // Setup system list
                parameter_map.put(system_list[2], new CheckBox(system_list[2], system_list[2],
                        java.awt.Color.BLACK, java.awt.Color.yellow));
                parameter_map.get(system_list[2]).setGridPosition(0, 0);
                orderedParaList[order_idx++] = system_list[2];
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
                parameter_map.put(system_list[1], new CheckBox(system_list[1], system_list[1],
                        java.awt.Color.BLACK, java.awt.Color.yellow));
                parameter_map.get(system_list[1]).setGridPosition(
                        parameter_map.get(orderedParaList[order_idx - 1]).getGridPosition().x
                        + parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().width,
                        0);
                orderedParaList[order_idx++] = system_list[1];
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
                parameter_map.put(system_list[0], new CheckBox(system_list[0], system_list[0],
                        java.awt.Color.BLACK, java.awt.Color.yellow));
                parameter_map.get(system_list[0]).setGridPosition(
                        parameter_map.get(orderedParaList[order_idx - 1]).getGridPosition().x
                        + parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().width,
                        0);
                orderedParaList[order_idx++] = system_list[0];
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

                ((CheckBox)parameter_map.get(system_list[2])).setSelect(true);

            paneId++;

                paraName0 = system_list[2] + ":" + sys4_I2cAddr[0];
                parameter_map.put(paraName0, new ComboBoxConfig(paraName0, sys4_I2cAddr[0],
                        java.awt.Color.BLACK, java.awt.Color.blue, I2C_strAddr_list[0], I2C_strAddr_list, null, null));
                // Unlike in SysSelecPerformed, the Leader combo here starts one row below the
                // check box row, at the y of the 1-phase box plus its height.
                parameter_map.get(paraName0).setGridPosition(0,
                        parameter_map.get(system_list[2]).getGridPosition().y
                        + parameter_map.get(system_list[2]).getGridDimension().height);
                parameter_map.get(paraName0).setGridDimension(2, 1);
                orderedParaList[order_idx++] = paraName0;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

            // Update Pane info
            if (!subPaneLoc.isEmpty()) {
                subPaneLocList.add(subPaneLoc);
                setSubPaneLocList(subPaneLocList);
            }
            // Update Ordered Parameters
            if (order_idx < orderedParaList.length) {
                String[] oList = new String[order_idx];
                System.arraycopy(orderedParaList, 0, oList, 0, order_idx);
                setOrderedParaList(oList);
            } else {
                setOrderedParaList(orderedParaList);
            }
        }
    }
}
