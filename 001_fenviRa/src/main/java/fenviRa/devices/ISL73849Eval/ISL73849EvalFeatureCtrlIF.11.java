package fenviRa.devices.ISL73849Eval;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.GUI.GUIAtom;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.ISL73849.ISL73849GUICommonStrings;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

/**
 * Feature control for the evaluation board. It builds the PMBus configuration panel and moves its
 * values to and from the device registers.
 */
public class ISL73849EvalFeatureCtrlIF extends IFFeatureControl {
    String signal_list[]={"+12VDC_POST", "ISL73007_5VBUS1", "ISL73007_5VBUS2", "ADC_ISENSE",
            "ISL73007_VCCO_50X_HDIO", "ISL73007_VCC_XPIO", "ISL73007_VCCAUX", "ISL75054_MGTY_AVCC",
            "ISL75054_MGTY_AVCCAUX"};

    /**
     * Every callback and button below reaches the PMBus devices through myEval, so it must be set
     * before any command runs.
     */
    ISL73849EvalEval myEval;

    //
    // Configuration of the evaluation board's PMBus device
    //
    public class EvalConfig extends IFFeatureDef {
        /**
         * Picks which PMBus device the config reads and writes. It starts true; the OPERATION
         * check in WriteCallback always uses the leader regardless of this flag.
         */
        boolean isMaster = true;

        /**
         * Each list is indexed the same way by the handlers below: [0] is the group prefix used in
         * parameter names ("prefix:suffix"), and [1] and [2] are the two paired checkboxes. A list
         * therefore needs at least three entries.
         */
        Map<String, String[]> comm_name_map = new HashMap<>() {{
            put("Response", comm_response_list);
            put("Mask", comm_mask_list);
            put("Mask Override", comm_MORide_list);
        }};

        /**
         * Looked up by the comm list's [0] entry in the "Select all" handler, so the keys here
         * must match those prefixes; a missing key gives a null list that throws when iterated.
         * "Mask" and "Mask Override" share one signal list.
         */
        Map<String, String[]> fault_name_map = new HashMap<String, String[]>() {{
            put("Response", faults_response_list);
            put("Mask", faults_mask_list);
            put("Mask Override", faults_mask_list);
        }};

        /**
         * The read and write sequences address these by index (0 OV, 1 UV, 2 PWM, 3 SS, 4 OC_TH, 5
         * transition rate, 6 VOUT command, 7 follower), so reordering the array sends values to
         * the wrong registers.
         */
        String[] CoB_Config_names = {"OV_Limit", "UV_Limit", "PWM_En", "SS_Time", ISL73849GUICommonStrings.OC_TH, VOUT_Trans, VOUT_Command, SET_Follower};

        /*
        ***********************************************************************************************************
        **
        **  CLASS ReadCommand
        **
        **  PURPOSE:    Define the Read Command button
        **
        ***********************************************************************************************************
         */
        class ReadCommand extends Command {
            /*
            *************************************************************************************************
            *
            * Class Name: ReadCallback
            *
            * Purpose: Call back that reads the configuration registers and shows them in the GUI
            *
            *************************************************************************************************
             */
            class ReadCallback implements CommandCallback {
                /**
                 * Returns null on every path, including full success. The result is shown only
                 * through the GUI fields.
                 */
                public Object runCallback(Object obj) {
                    String rName;
                    Long v;

                    // The device is chosen by isMaster, unlike the OPERATION check in
                    // WriteCallback.
                    ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS) myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));

                    // Reads stop at the first failed access. Fields already updated keep their new
                    // values, and the rest keep what they showed before.
                    rName = "FAULT_RESPONSE";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if (v != null)
                        setFaultResponse(v);
                    else {
                        Util.errMsg("Failed in I2C access!\n");
                        return null;
                    }
                    rName = "FAULT_MASK";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if (v != null)
                        setFaultMask(v);
                    else {
                        Util.errMsg("Failed in I2C access!\n");
                        return null;
                    }
                    rName = "FAULT_MASK_OVERRIDE";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if (v != null)
                        setFaultMaskORide(v);
                    else {
                        Util.errMsg("Failed in I2C access!\n");
                        return null;
                    }
                    rName = "VOUT_OV_LIMIT";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if (v != null)
                        setComboBoxConfig(v, CoB_Config_names[0]);
                    else {
                        Util.errMsg("Failed in I2C access!\n");
                        return null;
                    }
                    rName = "VOUT_UV_LIMIT";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if (v != null)
                        setComboBoxConfig(v, CoB_Config_names[1]);
                    else {
                        Util.errMsg("Failed in I2C access!\n");
                        return null;
                    }
                    rName = "EN_PWM_PH";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if (v != null)
                        setComboBoxConfig(v, CoB_Config_names[2]);
                    else {
                        Util.errMsg("Failed in I2C access!\n");
                        return null;
                    }
                    rName = "SS_CONFIG";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if (v != null)
                        setComboBoxConfig(v, CoB_Config_names[3]);
                    else {
                        Util.errMsg("Failed in I2C access!\n");
                        return null;
                    }
                    rName = ISL73849GUICommonStrings.OC_TH;
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if (v != null)
                        setComboBoxConfig(v, CoB_Config_names[4]);
                    else {
                        Util.errMsg("Failed in I2C access!\n");
                        return null;
                    }

                    rName = "VOUT_TRANSRATE";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if (v != null)
                        setComboBoxConfig(v, CoB_Config_names[5]);
                    else {
                        Util.errMsg("Failed in I2C access!\n");
                        return null;
                    }

                    rName = "VOUT_COMMAND";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    // The raw code is scaled by 0.008 for display; see the matching 125.0 factor
                    // on write.
                    if (v != null)
                        setVoltTextField(v, CoB_Config_names[6], 0.008);
                    else {
                        Util.errMsg("Failed in I2C access!\n");
                        return null;
                    }

                    rName = "SET_FOLLWER";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if (v != null)
                        setComboBoxConfig(v, CoB_Config_names[7]);
                    else {
                        Util.errMsg("Failed in I2C access!\n");
                        return null;
                    }


                    return null;

                }

            }

            /*
             *************************************************************************************************
             *
             * Constructor: ReadCommand
             *
             * Purpose: Create a Callback for reading the configuration
             *
             *************************************************************************************************
             */


            public ReadCommand() {
                command_name = GUICommonStrings.Feature_Command_ReadOne;
                command_callback = new ReadCallback();
            }
        }

        /*
        ***********************************************************************************************************
        **
        **  CLASS WriteCommand
        **
        **  PURPOSE:    Define the Write Command button
        **
        ***********************************************************************************************************
         */
        class WriteCommand extends Command {
            /*
            *************************************************************************************************
            *
            * Class Name: WriteCallback
            *
            * Purpose: Call back that writes the configuration from the GUI to the registers
            *
            *************************************************************************************************
             */
            class WriteCallback implements CommandCallback {
                /**
                 * Copies the GUI configuration to the selected PMBus device. It refuses to run
                 * while the leader's OPERATION low bits read 0b10.
                 */
                public Object runCallback(Object obj) {
                    String rName;
                    Long v;
                    int orig_op = -1;

                    ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS) myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));

                    // OPERATION is always read from the leader device, even when isMaster is
                    // false. A failed read aborts before anything is written.
                    Long op = ((ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS) myEval.getRegisterControlIF().getIFDevice(getPMBusStr(true))).getRegAccess().read_register_single("OPERATION");
                    if (op != null) {
                        // Only the pattern 0b10 in the low two bits blocks the write. For example,
                        // 0x82 & 0x3 = 0x2 blocks, while 0x83 & 0x3 = 0x3 and 0x80 & 0x3 = 0x0
                        // proceed.
                        if ((op & 0x3) == 0x2) {
                            JOptionPane.showMessageDialog(null, "Operation bit is ON. Please turn it OFF on Leader device before writing the settings!", "Warning", JOptionPane.WARNING_MESSAGE);
                            return null;
                        }
                    } else {
                        Util.dbgMsg("Failed in I2C access!\n");
                        return null;
                    }

                    // Write order is faults, then transition rate before VOUT_COMMAND, then the
                    // limits, soft start and OC threshold, with EN_PWM_PH last. A register is
                    // written only when its GUI value is non-null, and later registers are written
                    // whatever happened to earlier ones.
                    rName = "FAULT_RESPONSE";
                    v = ((Long) getFaultResponse());
                    if (v != null) {
                        if (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL) {
                        }
                    }

                    rName = "FAULT_MASK";
                    v = ((Long) getFaultMask());
                    if (v != null) {
                        if (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL) {
                        }
                    }

                    rName = "FAULT_MASK_OVERRIDE";
                    v = ((Long) getFaultMaskORide());
                    if (v != null) {
                        if (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL) {
                        }
                    }

                    rName = "VOUT_TRANSRATE";
                    v = (Long) getComboBoxConfig(CoB_Config_names[5]);
                    if (v != null) {
                        if (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL) {
                        }
                    }

                    rName = "VOUT_COMMAND";
                    // 125.0 here and 0.008 on the read side are reciprocals (125 × 0.008 = 1), so
                    // a code read and written back round-trips: code 150 reads as 1.2, and 1.2
                    // writes as 150.
                    v = (Long) getVoltTextField(CoB_Config_names[6], 125.0);
                    if (v != null) {
                        if (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL) {
                        }
                        // A short pause follows the VOUT_COMMAND write, before the limits are
                        // written. It is skipped when the field gives no value.
                        Util.sleep(1);
                    }

                    rName = "VOUT_OV_LIMIT";
                    v = (Long) getComboBoxConfig(CoB_Config_names[0]);
                    if (v != null) {
                        if (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL) {
                        }
                    }


                    rName = "VOUT_UV_LIMIT";
                    v = (Long) getComboBoxConfig(CoB_Config_names[1]);
                    if (v != null) {
                        if (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL) {
                        }
                    }

                    rName = "SS_CONFIG";
                    v = (Long) getComboBoxConfig(CoB_Config_names[3]);
                    if (v != null) {
                        if (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL) {
                        }

                    }

                    rName = ISL73849GUICommonStrings.OC_TH;
                    v = (Long) getComboBoxConfig(CoB_Config_names[4]);
                    if (v != null) {
                        if (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL) {
                        }

                    }

                    rName = "EN_PWM_PH";
                    v = (Long) getComboBoxConfig(CoB_Config_names[2]);
                    if (v != null) {
                        if (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL) {
                        }
                    }


                    // SUCCESS is returned once every write has been attempted. Only the OPERATION
                    // check and its failed read return null.
                    return Enums.eStatus.SUCCESS;
                }

            }

            /*
             *************************************************************************************************
             *
             * Constructor: WriteCommand
             *
             * Purpose: Create a Callback for writing the configuration
             *
             *************************************************************************************************
             */


            public WriteCommand() {
                command_name = GUICommonStrings.Feature_Command_WriteOne;
                command_callback = new WriteCallback();
            }
        }


        /**
         * Display-only parameter. Reading yields null and writing always reports EXCEPTION, so it
         * never carries a register value.
         */
        class LabelButton extends IFParameterDef {


            public Object read_parameter(String unit) {
                return null;
            }

            public int write_parameter(Object val, String unit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            public void regOKActionPerformed() {
            }

            public void command_read_all() {
            }

            public LabelButton(String name, String displayName, Color foreColor, Color bgColor) {
                GUIAtom ga;
                parameter_name = name;
                display_name = displayName;
                int offsetY = 0;
                String aName = GUICommonStrings.Feature_Command_Read;
                ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                if (foreColor != null)
                    ((JButton) ga.atom_widget).setForeground(foreColor);
                if (bgColor != null)
                    ((JButton) ga.atom_widget).setBackground(bgColor);
                atom_list.add(ga);

            }
        }

        /**
         * Checkbox parameter with no register of its own. Its state is read by the "Select all"
         * button and by its partner's listener.
         */
        class CheckBox extends IFParameterDef {


            public Object read_parameter(String unit) {
                return null;
            }

            public int write_parameter(Object val, String unit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            public void regOKActionPerformed() {
            }

            public void command_read_all() {
            }

            public CheckBox(String name, String displayName, Color foreColor, Color bgColor) {
                GUIAtom ga;
                parameter_name = name;
                display_name = displayName;
                int offsetY = 0;


                ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_CheckBox);
                GUIAtom finalGa = ga;
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                if (foreColor != null)
                    ((JCheckBox) ga.atom_widget).setForeground(foreColor);
                if (bgColor != null)
                    ((JCheckBox) ga.atom_widget).setBackground(bgColor);
                // A box whose name contains "GRN" starts selected.
                if (parameter_name.contains("GRN"))
                    ((JCheckBox) ga.atom_widget).setSelected(true);
                ((JCheckBox) ga.atom_widget).addActionListener(e -> {
                    JCheckBox curCoB = (JCheckBox) finalGa.atom_widget;
                    if (curCoB.isSelected()) {
                        if (parameter_name.contains("GRN")) {
                            // tags[0] is the text before the first ':', i.e. the group key into
                            // comm_name_map.
                            String[] tags = parameter_name.split(":");
                            if (tags != null) {
                                String[] names = comm_name_map.get(tags[0]);
                                if (names != null) {
                                    String pName = names[0] + ":" + names[1];
                                    Object ob = parameter_map.get(pName);
                                    if (ob instanceof CheckBox) {
                                        // A CheckBox holds exactly one atom, its checkbox, so
                                        // index 0 is the widget to clear.
                                        JCheckBox cbs = (JCheckBox) ((GUIAtom) ((CheckBox) ob).getAtomList().get(0)).atom_widget;
                                        cbs.setSelected(false);
                                    }
                                }
                            }
                        } else {
                            String[] tags = parameter_name.split(":");
                            if (tags != null) {
                                String[] names = comm_name_map.get(tags[0]);
                                if (names != null) {
                                    String pName = names[0] + ":" + names[2];
                                    Object ob = parameter_map.get(pName);
                                    if (ob instanceof CheckBox) {
                                        JCheckBox cbs = (JCheckBox) ((GUIAtom) ((CheckBox) ob).getAtomList().get(0)).atom_widget;
                                        cbs.setSelected(false);
                                    }
                                }
                            }

                        }

                    }
                });
                atom_list.add(ga);

            }
        }

        /**
         * Button whose action is chosen from substrings of its parameter name.
         */
        class CommandButton extends IFParameterDef {

            public Object CheckActionPerformed(Object o) {
                return null;
            }

            public Object read_parameter(String unit) {
                return null;
            }

            public int write_parameter(Object val, String unit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            public void regOKActionPerformed() {
            }

            public void command_read_all() {
            }

            public CommandButton(String name, String displayName, Color foreColor, Color bgColor) {
                GUIAtom ga;
                parameter_name = name;
                display_name = displayName;
                int offsetY = 0;


                ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;

                ((JButton) ga.atom_widget).addMouseListener(new MouseAdapter() {
                    // Runs on mouse clicks only; keyboard activation of the button does not reach
                    // a MouseListener. The name tests are checked in order, so a name containing
                    // both "Select all" and "Read" acts as "Select all".
                    public void mouseClicked(MouseEvent e) {
                        if (parameter_name.contains("Select all")) {
                            String[] tags = parameter_name.split(":");
                            if (tags != null) {
                                String[] names = comm_name_map.get(tags[0]);
                                if (names != null) {
                                    boolean isOnChecked = false;
                                    String pName = names[0] + ":" + names[1];
                                    Object ob = parameter_map.get(pName);
                                    if (ob instanceof CheckBox) {
                                        JCheckBox ob1 = (JCheckBox) ((GUIAtom) ((CheckBox) ob).getAtomList().get(0)).atom_widget;
                                        isOnChecked = ob1.isSelected();
                                    }
                                    boolean isOffChecked = false;
                                    pName = names[0] + ":" + names[2];
                                    ob = parameter_map.get(pName);
                                    if (ob instanceof CheckBox) {
                                        JCheckBox ob1 = (JCheckBox) ((GUIAtom) ((CheckBox) ob).getAtomList().get(0)).atom_widget;
                                        isOffChecked = ob1.isSelected();
                                    }
                                    // If the [1] box is selected, every SelectButton in the group
                                    // is set on. If only the [2] box is selected, they are all set
                                    // off. If neither is selected, nothing changes.
                                    if (isOnChecked || isOffChecked) {
                                        // This local list shadows the class field of the same
                                        // name.
                                        String[] signal_list = fault_name_map.get(names[0]);
                                        for (String sName : signal_list) {
                                            String psName = names[0] + ":" + sName;
                                            ob = parameter_map.get(psName);
                                            if (ob instanceof SelectButton) {
                                                ((SelectButton) ob).setState(isOnChecked);
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (parameter_name.contains("Read")) {
                            String rName;
                            Long v;

                            ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS) myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));

                            rName = "VOUT_TRANSRATE";
                            v = devPMBUS.getRegAccess().read_register_single(rName);
                            if (v != null)
                                setComboBoxConfig(v, CoB_Config_names[5]);
                            else {
                                Util.errMsg("Failed in I2C access!\n");
                                return;
                            }

                            rName = "VOUT_COMMAND";
                            v = devPMBUS.getRegAccess().read_register_single(rName);
                            if (v != null)
                                setVoltTextField(v, CoB_Config_names[6], 0.008);
                            else {
                                Util.errMsg("Failed in I2C access!\n");
                                return;
                            }

                            rName = "SET_FOLLWER";
                            v = devPMBUS.getRegAccess().read_register_single(rName);
                            if (v != null)
                                setComboBoxConfig(v, CoB_Config_names[7]);
                            else {
                                Util.errMsg("Failed in I2C access!\n");
                                return;
                            }

                        } else if (parameter_name.contains("Write")) {
                            String rName;
                            Long v;
                            int orig_op = -1;

                            ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS) myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));

                            rName = "VOUT_TRANSRATE";
                            v = (Long) getComboBoxConfig(CoB_Config_names[5]);
                            if (v != null) {
                                if (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL) {
                                }
                            }

                            rName = "VOUT_COMMAND";
                            v = (Long) getVoltTextField(CoB_Config_names[6], 125.0);
                            if (v != null) {
                                if (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL) {
                                }
                                // Pause after the voltage write, as in WriteCallback; it is
                                // skipped when no voltage was given.
                                Util.sleep(1);
                            }

                            rName = "SET_FOLLWER";
                            v = (Long) getComboBoxConfig(CoB_Config_names[7]);
                            if (v != null) {
                                if (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL) {
                                }
                            }

                        }

                    }
                });

                if (foreColor != null)
                    ((JButton) ga.atom_widget).setForeground(foreColor);
                if (bgColor != null)
                    ((JButton) ga.atom_widget).setBackground(bgColor);
                atom_list.add(ga);

            }
        }

    }

}
