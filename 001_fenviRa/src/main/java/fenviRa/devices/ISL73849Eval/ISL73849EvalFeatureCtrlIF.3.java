package fenviRa.devices.ISL73849Eval;

import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.FeaturePanelExt;
import fenviRa.GUI.GUIAtom;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.ISL73849.ISL73849GUICommonStrings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ISL73849EvalFeatureCtrlIF extends IFFeatureControl {

    //Reference to the device object
    ISL73849EvalEval myEval;
    /**
     * Cached copy of the stored config, null until ComboSelecPerformed first stores one.
     */
    ISL73849EvalEval.SysConfig sysConfig = null;
    //******************************
    // DeviceSysConfig
    //******************************
    // Feature: Device Configuration
    public class DeviceSysConfig extends IFFeatureDef {

        @Override
        public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
            //Overall Panel for Features in Feature Tab
            myPanel = new FeaturePanelExt(iRad, this);
            myPanel.init();
            myPanel.jBFeatureSelectAll.setVisible(false);
            myPanel.jBFeatureDeselectAll.setVisible(false);
            return myPanel;
        }

        //**********************
        //load the stored system configuration into the GUI
        public void setSysConfig() {
            // Nothing is loaded until a config has been cached. JCheckBox.setSelected fires no
            // action event, so setting the boxes below does not re-enter SysSelecPerformed. Each
            // combo selection call below does fire ComboSelecPerformed, which builds and stores a
            // config from the widgets as they stand at that moment.
            if (sysConfig == null) {
                return; //nothing change
            }
            //For loading a new selection
            int sysId = sysConfig.sysID.ordinal();
            ((CheckBox) parameter_map.get(system_list[0])).setSelect(false);
            ((CheckBox) parameter_map.get(system_list[1])).setSelect(false);
            ((CheckBox) parameter_map.get(system_list[2])).setSelect(false);
            ((CheckBox) parameter_map.get(system_list[sysId])).setSelect(true);
            //init enable
            if (parameter_map.get(STR_INIT_Enable) != null) {
                // Only 1 checks the box; any other value clears it.
                if (sysConfig.initEnable == 1) {
                    ((CheckBox) parameter_map.get(STR_INIT_Enable)).setSelect(true);
                } else {
                    ((CheckBox) parameter_map.get(STR_INIT_Enable)).setSelect(false);
                }
            }
            ((ComboBoxConfig) parameter_map.get(sys4_I2cAddr[1])).getComboBox().setSelectedIndex(sysConfig.slaveAddrID);
            ((ComboBoxConfig) parameter_map.get(PWM_En)).getComboBox().setSelectedItem(sysConfig.PWMID);
            ((ComboBoxConfig) parameter_map.get(ISL73849GUICommonStrings.PackageOption)).getComboBox().setSelectedIndex(sysConfig.packageID);
            ((ComboBoxConfig) parameter_map.get(sys4_I2cAddr[0])).getComboBox().setSelectedIndex(sysConfig.masterAddrID);
        }

        public void ComboSelecPerformed(String pName) {
            // Combo listeners fire while the constructor is still filling parameter_map, because
            // ComboBoxConfig selects its default after adding its listener. Nothing is read until
            // all ten entries exist, and this works only while every key in orderedParaList is
            // distinct.
            if (parameter_map.size() < this.orderedParaList.length) {
                return;
            }
            // values()[sysId] turns the checkbox index into a system type, and setSysConfig turns
            // it back with ordinal(). Both require eSystemType to order its constants like
            // system_list, as SysSelecPerformed assigns them: phase4, phase2, phase1.
            int sysId = -1;
            if (((CheckBox) parameter_map.get(system_list[0])).getSelect()) {
                sysId = 0;
            } else if (((CheckBox) parameter_map.get(system_list[1])).getSelect()) {
                sysId = 1;
            } else if (((CheckBox) parameter_map.get(system_list[2])).getSelect()) {
                sysId = 2;
            }
            if (sysId < 0) {
                // With no system box selected, the user is warned and nothing is stored.
                JOptionPane.showMessageDialog(myPanel, "No system is selected! Please select one.", "Warning", JOptionPane.WARNING_MESSAGE);
                return;
            }
            //set part of sysConfig
            int mAddrId = 0;
            // The follower index always comes from the 4-phase Follower combo, whatever system is
            // selected. The master index comes from the combo belonging to the selected system.
            int sAddrId = ((ComboBoxConfig) parameter_map.get(sys4_I2cAddr[1])).getComboBox().getSelectedIndex();
            // valueOf throws IllegalArgumentException unless the selected string is an ePWMMode
            // constant name. The combo offers only ePWMMode.PWM2.toString().
            ISL73849EvalEval.ePWMMode pwmId = ISL73849EvalEval.ePWMMode.valueOf((String) ((ComboBoxConfig) parameter_map.get(PWM_En)).getComboBox().getSelectedItem());
            int packageId = ((ComboBoxConfig) parameter_map.get(ISL73849GUICommonStrings.PackageOption)).getComboBox().getSelectedIndex();
            if (sysId == 0) {
                mAddrId = ((ComboBoxConfig) parameter_map.get(sys4_I2cAddr[0])).getComboBox().getSelectedIndex();
            } else if (sysId == 1) {
                mAddrId = ((ComboBoxConfig) parameter_map.get(I2CAddr_list[0])).getComboBox().getSelectedIndex();
            } else if (sysId == 2) {
                mAddrId = ((ComboBoxConfig) parameter_map.get(I2CAddr_list[1])).getComboBox().getSelectedIndex();
            }
            int initEn = 0;
            if ((parameter_map.get(STR_INIT_Enable) != null) && ((CheckBox) parameter_map.get(STR_INIT_Enable)).getSelect()) {
                initEn = 1;
            }
            ((ISL73849EvalEval.ISL73849Eval_GUI_Parameters) myEval.getGUIParameters()).setSysConfig(ISL73849EvalEval.eSystemType.values()[sysId], mAddrId, sAddrId, pwmId, packageId, initEn);
            // Only this handler refreshes the cached outer sysConfig. SysSelecPerformed writes the
            // GUI parameters but leaves the cache unchanged.
            ISL73849EvalFeatureCtrlIF.this.sysConfig = ((ISL73849EvalEval.ISL73849Eval_GUI_Parameters) myEval.getGUIParameters()).getSysConfig();
        }

        public void SysSelecPerformed(String pName) {
            // Toggling the init checkbox only updates initEnable and leaves the system selection
            // alone. It is handled before the map-size guard.
            if (pName.equals(STR_INIT_Enable) && (parameter_map.get(STR_INIT_Enable) != null)) {
                int initEn = 0;
                if (((CheckBox) parameter_map.get(STR_INIT_Enable)).getSelect()) {
                    initEn = 1;
                }
                ((ISL73849EvalEval.ISL73849Eval_GUI_Parameters) myEval.getGUIParameters()).setInitEnable(initEn);
                return;  //only change init enable
            }
            //other selection changes
            if (parameter_map.size() < this.orderedParaList.length) {
                // Same completeness guard as in ComboSelecPerformed.
                return;
            }
            ((CheckBox) parameter_map.get(system_list[0])).setSelect(false);
            ((CheckBox) parameter_map.get(system_list[1])).setSelect(false);
            ((CheckBox) parameter_map.get(system_list[2])).setSelect(false);
            //set part of sysConfig
            ISL73849EvalEval.eSystemType sysID = ISL73849EvalEval.eSystemType.phase2;
            int mAddrId = 0;
            int sAddrId = ((ComboBoxConfig) parameter_map.get(sys4_I2cAddr[1])).getComboBox().getSelectedIndex();
            // Same ePWMMode.valueOf rule as in ComboSelecPerformed.
            ISL73849EvalEval.ePWMMode pwmId = ISL73849EvalEval.ePWMMode.valueOf((String) ((ComboBoxConfig) parameter_map.get(PWM_En)).getComboBox().getSelectedItem());
            int packageId = ((ComboBoxConfig) parameter_map.get(ISL73849GUICommonStrings.PackageOption)).getComboBox().getSelectedIndex();
            // The system checkboxes act as a radio group. All three are cleared above and only the
            // one named by pName is set again, so clicking the selected box leaves it selected. A
            // pName matching none leaves all cleared and stores phase2 with master address index
            // 0.
            if (pName.contains(system_list[0])) {
                ((CheckBox) parameter_map.get(system_list[0])).setSelect(true);
                sysID = ISL73849EvalEval.eSystemType.phase4;
                mAddrId = ((ComboBoxConfig) parameter_map.get(sys4_I2cAddr[0])).getComboBox().getSelectedIndex();
            } else if (pName.contains(system_list[1])) {
                ((CheckBox) parameter_map.get(system_list[1])).setSelect(true);
                sysID = ISL73849EvalEval.eSystemType.phase2;
                mAddrId = ((ComboBoxConfig) parameter_map.get(I2CAddr_list[0])).getComboBox().getSelectedIndex();
            } else if (pName.contains(system_list[2])) {
                ((CheckBox) parameter_map.get(system_list[2])).setSelect(true);
                sysID = ISL73849EvalEval.eSystemType.phase1;
                mAddrId = ((ComboBoxConfig) parameter_map.get(I2CAddr_list[1])).getComboBox().getSelectedIndex();
            }
            int initEn = 0;
            if ((parameter_map.get(STR_INIT_Enable) != null) && ((CheckBox) parameter_map.get(STR_INIT_Enable)).getSelect()) {
                initEn = 1;
            }
            ((ISL73849EvalEval.ISL73849Eval_GUI_Parameters) myEval.getGUIParameters()).setSysConfig(sysID, mAddrId, sAddrId, pwmId, packageId, initEn);
        }

        public DeviceSysConfig(String name) {
            super(name);
            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;
            int order_idx = 0;
            // The slots are the init checkbox, three system checkboxes, two 4-phase address
            // combos, two PMBus combos, PWM_En and PackageOption: 1+3+2+2+1+1 = 10. This must
            // equal the number of put calls below. An extra slot keeps the map-size guards from
            // ever passing, and a missing one throws during construction.
            orderedParaList = new String[1 + system_list.length + sys4_I2cAddr.length + I2CAddr_list.length + 1 + 1];
            parameter_map = new HashMap();

            int paneId = 0;
            JPanel jpanel = null;
            //-------------------
            //set pane
            this.resetSubPaneList();
            //-------------------
            jpanel = new JPanel();
            jpanel.setLayout(new GridBagLayout());
            //-------------------
            //add a pane to a panel  
            this.addSubPaneList(jpanel);
            parameter_map.put(STR_INIT_Enable, new CheckBox(STR_INIT_Enable, STR_INIT_Enable, Color.BLACK, Color.yellow));
            parameter_map.get(STR_INIT_Enable).setGridPosition(0, 0);
            ((CheckBox) parameter_map.get(STR_INIT_Enable)).setSelect(true);
            orderedParaList[order_idx++] = STR_INIT_Enable;
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

            //set checkbox
            parameter_map.put(system_list[0], new CheckBox(system_list[0], system_list[0], Color.BLACK, Color.yellow));
            //set position with reference
            parameter_map.get(system_list[0]).setGridPosition(0, //x
                    //y
                    (parameter_map.get(orderedParaList[order_idx - 1]).getGridPosition().y
                    + parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().height));
            // Each row's y is the previous entry's y plus its height, so entries stack downward in
            // build order. Inserting a row means re-pointing the next entry's reference.
            orderedParaList[order_idx++] = system_list[0];
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
            //** 4 phase system addresses
            parameter_map.put(sys4_I2cAddr[0], new ComboBoxConfig(system_list[0] + ":" + sys4_I2cAddr[0], sys4_I2cAddr[0],
                    Color.BLACK, Color.blue, I2C_strAddr_list[5],
                    I2C_strAddr_list, null, null));
            //set position with reference
            parameter_map.get(sys4_I2cAddr[0]).setGridPosition(0, //x
                    //y
                    (parameter_map.get(system_list[0]).getGridPosition().y
                    + parameter_map.get(system_list[0]).getGridDimension().height));
            //set width
            parameter_map.get(sys4_I2cAddr[0]).setGridDimension(2, 1);
            orderedParaList[order_idx++] = sys4_I2cAddr[0];
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

            parameter_map.put(sys4_I2cAddr[1], new ComboBoxConfig(system_list[0] + ":" + sys4_I2cAddr[1], sys4_I2cAddr[1],
                    Color.BLACK, Color.blue, I2C_strAddr_list[0],
                    I2C_strAddr_list, null, null));
            //set position with reference
            parameter_map.get(sys4_I2cAddr[1]).setGridPosition(0, //x
                    //y
                    (parameter_map.get(sys4_I2cAddr[0]).getGridPosition().y
                    + parameter_map.get(sys4_I2cAddr[0]).getGridDimension().height));
            //set width
            parameter_map.get(sys4_I2cAddr[1]).setGridDimension(2, 1);
            orderedParaList[order_idx++] = sys4_I2cAddr[1];
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

            parameter_map.put(system_list[1], new CheckBox(system_list[1], system_list[1], Color.BLACK, Color.yellow));
            //set position with reference
            parameter_map.get(system_list[1]).setGridPosition(0, //x
                    //y
                    (parameter_map.get(sys4_I2cAddr[1]).getGridPosition().y
                    + parameter_map.get(sys4_I2cAddr[1]).getGridDimension().height));
            ((CheckBox) parameter_map.get(system_list[1])).setSelect(true);
            orderedParaList[order_idx++] = system_list[1];
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
            //I2CAddr_list
            parameter_map.put(I2CAddr_list[0], new ComboBoxConfig(system_list[1] + ":" + I2CAddr_list[0], sys2_I2cAddr,
                    Color.BLACK, Color.blue, I2C_strAddr_list[5],
                    I2C_strAddr_list, null, null));
            //set position with reference
            parameter_map.get(I2CAddr_list[0]).setGridPosition(0, //x
                    //y
                    (parameter_map.get(system_list[1]).getGridPosition().y
                    + parameter_map.get(system_list[1]).getGridDimension().height));
            //set width
            parameter_map.get(I2CAddr_list[0]).setGridDimension(2, 1);
            orderedParaList[order_idx++] = I2CAddr_list[0];
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

            parameter_map.put(system_list[2], new CheckBox(system_list[2], system_list[2], Color.BLACK, Color.yellow));
            //set position with reference
            parameter_map.get(system_list[2]).setGridPosition(0, //x
                    //y
                    (parameter_map.get(I2CAddr_list[0]).getGridPosition().y
                    + parameter_map.get(I2CAddr_list[0]).getGridDimension().height));
            orderedParaList[order_idx++] = system_list[2];
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
            //I2CAddr_list
            parameter_map.put(I2CAddr_list[1], new ComboBoxConfig(system_list[2] + ":" + I2CAddr_list[1], sys2_I2cAddr,
                    Color.BLACK, Color.blue, I2C_strAddr_list[5],
                    I2C_strAddr_list, null, null));
            //set position with reference
            parameter_map.get(I2CAddr_list[1]).setGridPosition(0, //x
                    //y
                    (parameter_map.get(system_list[2]).getGridPosition().y
                    + parameter_map.get(system_list[2]).getGridDimension().height));
            //set width
            parameter_map.get(I2CAddr_list[1]).setGridDimension(2, 1);
            orderedParaList[order_idx++] = I2CAddr_list[1];
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
            //PWM_En
            parameter_map.put(PWM_En, new ComboBoxConfig(system_list[2] + ":" + PWM_En, PWM_En,
                    Color.BLACK, Color.blue, ISL73849EvalEval.ePWMMode.PWM2.toString(),
                    new String[]{ISL73849EvalEval.ePWMMode.PWM2.toString()}, null, null));
            //set position with reference
            parameter_map.get(PWM_En).setGridPosition(parameter_map.get(I2CAddr_list[1]).getGridPosition().x
                    + parameter_map.get(I2CAddr_list[1]).getGridDimension().width, //I2CAddr_list[1]
                    parameter_map.get(I2CAddr_list[1]).getGridPosition().y);
            //set width
            parameter_map.get(PWM_En).setGridDimension(2, 1);
            // PWM_En shares the single-phase PMBus combo's row and starts at that combo's x plus
            // width: 0 + 2 = 2.
            orderedParaList[order_idx++] = PWM_En;
            // After this entry, a license code without GlobalSettings.internal_eval hides the
            // single-phase checkbox and both combos on its row. They stay in parameter_map, so the
            // size guards still count them. myEval must be assigned before this constructor runs.
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

            //hide the single phase options without the internal license
            if (!myEval.getGlobalSettings().getLicCode().contains(GlobalSettings.internal_eval)) {
                ((CheckBox) parameter_map.get(system_list[2])).setIsVisible(false);
                ((ComboBoxConfig) parameter_map.get(I2CAddr_list[1])).setIsVisible(false);
                ((ComboBoxConfig) parameter_map.get(PWM_En)).setIsVisible(false);
            }

            //-----------------------------------------------------    
            paneId++;
            //-----------------------------------------------------
            //new a pane
            jpanel = new JPanel();
            // Pane 1 has its own grid, so PackageOption starts again at row 0.
            jpanel.setLayout(new GridBagLayout());
            jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
            this.addSubPaneList(jpanel);

            //other configuration
            parameter_map.put(ISL73849GUICommonStrings.PackageOption,
                    new ComboBoxConfig(ISL73849GUICommonStrings.PackageOption, ISL73849GUICommonStrings.PackageOption,
                    Color.BLACK, Color.blue, ISL73849GUICommonStrings.PackageList[0],
                    ISL73849GUICommonStrings.PackageList, null, null));

            //set position with reference
            parameter_map.get(ISL73849GUICommonStrings.PackageOption).setGridPosition(0, //x
                    //y
                    0);
            //set width
            parameter_map.get(ISL73849GUICommonStrings.PackageOption).setGridDimension(2, 1);
            orderedParaList[order_idx++] = ISL73849GUICommonStrings.PackageOption;
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);


            // Once the list is registered and the map is complete,
            // SysSelecPerformed(system_list[1]) selects the 2 Phase System box and writes a full
            // config to the GUI parameters. The cached sysConfig stays null.
            setOrderedParaList(orderedParaList);
            //update setting
            SysSelecPerformed(system_list[1]);
        }
//************
//variables for data structure
//************
        String[] system_list = {"4 Phase System", "2 Phase System", "Single Phase System"};
        String[] sys4_I2cAddr = {"Leader Addr", "Follower Addr"};
        String sys2_I2cAddr = "PMBus Addr";
        /**
         * Both PMBus combos show the display name sys2_I2cAddr, so their map keys come from this
         * array and must differ.
         */
        String[] I2CAddr_list = {"sys2:PMBusAddr", "sys1:PMBusAddr"};
        String PWM_En = "PWM En";
        /**
         * The leader and PMBus combos default to index 5, so this list needs at least six entries.
         */
        String[] I2C_strAddr_list = ISL73849EvalEval.I2C_strAddr_list;
        /**
         * These strings are both map keys and display names, so renaming one changes the key.
         */
        String STR_INIT_Enable = "Enable Default Init";

//////////////
//support class
/////////////
        //---------------------------
        // JckBox class: Check
        //---------------------------

        class CheckBox extends IFParameterDef {

            //---------------------------------
            // Empty Declarations for Methods in "IFParameterDef"
            //---------------------------------
            public Object read_parameter(String unit) {
                // This parameter only holds GUI state. It reads nothing from the device, and a
                // write always reports EXCEPTION.
                return null;
            }

            public int write_parameter(Object val, String unit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            public void regOKActionPerformed() {
            }

            public void command_read_all() {
            }

            public void setSelect(boolean select) {
                // The checkbox is the first and only atom. With no atoms this does nothing.
                if (atom_list == null || atom_list.isEmpty()) {
                    return;
                }
                GUIAtom atom = atom_list.get(0);
                if (atom.atom_widget instanceof JCheckBox) {
                    ((JCheckBox) atom.atom_widget).setSelected(select);
                }
            }

            public boolean getSelect() {
                // With no atoms or a non-checkbox widget this reports unselected, which
                // ComboSelecPerformed counts as no system chosen.
                if (atom_list == null || atom_list.isEmpty()) {
                    return false;
                }
                GUIAtom atom = atom_list.get(0);
                if (atom.atom_widget instanceof JCheckBox) {
                    return ((JCheckBox) atom.atom_widget).isSelected();
                }
                return false;
            }

            public void setIsVisible(boolean isVisible) {
                // Acts only when the parameter holds exactly its one checkbox atom.
                if (atom_list == null || atom_list.size() != 1) {
                    return;
                }
                if (atom_list.get(0).atom_widget instanceof JCheckBox) {
                    ((JCheckBox) atom_list.get(0).atom_widget).setVisible(isVisible);
                }
            }

            public CheckBox(String pName, String displayName, Color foreC, Color bkC) {
                parameter_name = pName;
                display_name = displayName;                
                int pos_y = 0;

                //CheckBox                
                GUIAtom atom = new GUIAtom(parameter_name, display_name,
                        GUICommonStrings.Widget_Type_CheckBox);
                atom.offsetX_in_grids = 0;
                atom.offsetY_in_grids = pos_y;

                atom.height_in_grids = 1;
                atom.width_in_grids = 1;
                //set property: color  
                if (foreC != null) {
                    ((JCheckBox) atom.atom_widget).setForeground(foreC);
                }
                if (bkC != null) {
                    ((JCheckBox) atom.atom_widget).setBackground(bkC);
                }
                //selection action
                ((JCheckBox) atom.atom_widget).addActionListener((ActionEvent e) -> {
                    // parameter_name is the system_list entry or STR_INIT_Enable, which are the
                    // names SysSelecPerformed compares against.
                    SysSelecPerformed(parameter_name);
                });
                atom_list.add(atom);
            }
        }

        //---------------------------
        // JComboBox class: Combo
        //---------------------------
        class ComboBoxConfig extends IFParameterDef {

            //---------------------------------
            // Empty Declarations for Methods in "IFParameterDef"
            //---------------------------------
            public Object read_parameter(String unit) {
                // GUI-only like CheckBox: nothing is read, and a write always reports EXCEPTION.
                return null;
            }

            public int write_parameter(Object val, String unit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            public void regOKActionPerformed() {
            }

            public void command_read_all() {
            }

            public void setIsVisible(boolean isVisible) {
                // Requires the label at index 0 and the combo at index 1, in the order the
                // constructor adds them.
                if (atom_list == null || atom_list.size() != 2) {
                    return;
                }
                if (atom_list.get(0).atom_widget instanceof JLabel
                        && atom_list.get(1).atom_widget instanceof JComboBox) {
                    ((JLabel) atom_list.get(0).atom_widget).setVisible(isVisible);
                    ((JComboBox) atom_list.get(1).atom_widget).setVisible(isVisible);
                }

            }

            public JComboBox getComboBox() {
                // The combo is the second atom. With fewer than two atoms this returns null.
                if (atom_list == null || atom_list.size() < 2) {
                    return null;
                }
                return (JComboBox) atom_list.get(1).atom_widget;
            }

            public ComboBoxConfig(String pName, String displayName, Color foreC, Color bkC, Object oVal, Object[] oValList, String sUnit, String[] sUnitList) {
                parameter_name = pName;
                display_name = displayName;
                value = oVal;
                value_options = oValList;
                unit = sUnit;
                unit_options = sUnitList;
                int pos_y = 0;
                //Label                
                GUIAtom atom = new GUIAtom(parameter_name, display_name,
                        GUICommonStrings.Widget_Type_Label);
                atom.offsetX_in_grids = 0;
                atom.offsetY_in_grids = pos_y;

                atom.height_in_grids = 1;
                atom.width_in_grids = 1;
                //set property: color  
                if (foreC != null) {
                    ((JLabel) atom.atom_widget).setForeground(foreC);
                }
                if (bkC != null) {
                    ((JLabel) atom.atom_widget).setBackground(bkC);
                }
                atom_list.add(atom);
                //ComboBox               
                atom = new GUIAtom(parameter_name + ":" + "Value", display_name,
                        GUICommonStrings.Widget_Type_ComboBox);
                ((JComboBox) atom.atom_widget).setModel(new DefaultComboBoxModel(value_options));
                ((JComboBox) atom.atom_widget).setMinimumSize(new Dimension(200, 20));
                ((JComboBox) atom.atom_widget).addActionListener((ActionEvent e) -> {
                    ComboSelecPerformed(parameter_name);
                });
                // Selecting the default fires the listener added above while this entry is not yet
                // in parameter_map, so ComboSelecPerformed returns at its size guard. A
                // non-editable JComboBox ignores a value that is not among the options and keeps
                // the model's first item.
                if (value != null) {
                    ((JComboBox) atom.atom_widget).setSelectedItem(value);
                }

                // The combo takes column 1, right of the label in column 0. The width of 2 set by
                // the caller spans both.
                atom.offsetX_in_grids = 1;
                atom.offsetY_in_grids = pos_y;
                atom.width_in_grids = 1;
                atom.height_in_grids = 1;
                atom_list.add(atom);
            }

        }

    }
}
