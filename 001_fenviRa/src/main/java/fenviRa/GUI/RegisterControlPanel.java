/*
 * Provides a Swing panel for reading and writing device registers, either by a typed address or by
 * named register rows, over an interface chosen in a combo box. init takes the device name and
 * register control from the NavigatorGUI frame's active evaluation, and loads the command list and
 * width maps for the first interface. display_panels then rebuilds the address row and one grid
 * row per displayed register. Unless monitoring is on, it also reads every register to fill the
 * fields. Each read or write looks up the interface device by the selected interface name and goes
 * through its register-access object. Widget maps keyed by register name link check boxes, fields
 * and buttons, and all numbers are parsed and shown in the base held in valueBase.
 */
package fenviRa.GUI;

import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFRegisterControl;
import fenviRa.devices.Register;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Handlers below share the base state, the register-control handles and the widget maps. The
 * widget maps are filled only by make_command_panel, so any handler that looks a row up depends on
 * display_panels having run first for the current interface.
 */
public class RegisterControlPanel extends javax.swing.JPanel {

    /**
     * Base the fields were last written in. update_value_format parses the text with this base and
     * rewrites it in valueBase. Both fields start at 16, which matches the Number Base combo box's
     * initial Hex selection.
     */
    protected int preValueBase = 16;
    /**
     * Base used for every parse and display in the panel. jCBRegValueFormatActionPerformed sets it
     * to 2, 10 or 16.
     */
    protected int valueBase = preValueBase;

    /**
     * Active evaluation taken in init. A null value means no device is loaded, and init returns
     * before touching registerControl.
     */
    protected DeviceEval devEval = null;
    /**
     * Parent frame, cast in the constructor. It supplies the global settings, the active
     * evaluation and the device GUI control.
     */
    protected NavigatorGUI iRADFrame = null;
    /**
     * Device name used as the key for every registerControl.getRegisterControlIF lookup in this
     * panel.
     */
    protected String devName = null;

    /**
     * Source of the interface devices for devName. Each device gives its command list, width maps,
     * fuse flag, device addresses and register access.
     */
    DeviceGUIControl.RegisterControl registerControl = null;
    /**
     * Stays null when the device has no register-control properties. In that case neither panel
     * builder turns the fuse controls on.
     */
    IFRegisterControl.DeviceRegProperties interfaceProperties = null;

    //==========================================================================
    
    // Register panel buttons
    protected JButton jBCommSelectAll = new JButton("<html>Select<br /> All</html>");
    protected JButton jBCommDeSelectAll = new JButton("<html>Deselect<br /> All</html>");
    /**
     * Reads every checked register of type RO or RW into its read field.
     */
    protected JButton jBCommReadSelect = new JButton("<html>&emsp Read &ensp Selected &emsp</html>");
    /**
     * Writes every checked register of type WO or RW from its write field.
     */
    protected JButton jBCommWriteSelect = new JButton("<html>&emsp Write &ensp Selected &emsp</html>");

    // Register panel contents
    protected Map<String, JCheckBox> jChBMap;
    /**
     * The widget maps are keyed by register name (Register.getName). Each widget's component name
     * is set to the same key, so a handler can find its row from evt.getSource().getName().
     */
    protected Map<String, JTextField> jTFReadMap;
    protected Map<String, JTextField> jTFWriteMap;
    /**
     * The button maps let update_value_command_panel relabel each row's buttons with the current
     * base suffix.
     */
    protected Map<String, JButton> jBReadMap;
    protected Map<String, JButton> jBWriteMap;

    /**
     * Maps a register name to its Register for the selected interface. Widgets exist only for
     * entries whose getIsToDisplay is true, so every loop checks that flag before it looks up a
     * widget map.
     */
    protected Map<String, Register> command_list = null;
    /**
     * reg_WidInBytes_list and the address-to-width map below are loaded in init from the first
     * interface. jCoBIFTypeActionPerformed reloads both for the newly selected interface.
     */
    protected Map<String, Integer> reg_WidInBytes_list = null;
    // register address -> width in bytes
    protected Map<Integer, Integer> addr_WidInBytes_map = null;

    /**
     * Set to true by make_common_panel or make_command_panel once the selected interface reports
     * fuses. Nothing in this panel sets it back to false, so a later interface still gets the fuse
     * column.
     */
    protected boolean isFuseAvailable = false;
    /**
     * Placed in the command grid and given its listener only when fuses are available.
     */
    protected JButton jBCommReadFuseSelect = new JButton("<html>&emsp Read &ensp Selected &emsp<br /> &emsp&ensp(Fuse)</html>");
    /**
     * Created only when fuses are available. Code that reads it first checks isFuseAvailable or
     * the WithFuse group.
     */
    protected Map<String, JTextField> jTFReadFuseMap;

    //==========================================================================
    public String getCurrInterface() {
        // Throws NullPointerException when the combo box has no selected item.
        return jCoBIFType.getSelectedItem().toString();
    }

    /**
     * Shared default label. setPanelName replaces it for a single instance.
     */
    public static String default_panel_name = "Register Panel";
    String panelName = default_panel_name;

    public String getPanelName() {
        return panelName;
    }

    public void setPanelName(String pn) {
        panelName = pn;
    }

    /**
     * Reads the fuse copy of the register in the clicked row. The fuse address is the register
     * address moved from the TBB block start to the fuse block start. For example, with TBB start
     * 0x100, fuse start 0x300 and register address 0x104, the read goes to 0x304, using the
     * register's own bit location and length.
     */
    protected void jBCommandReadFuseActionPerformed(ActionEvent evt) {
        JButton clickedButton = (JButton) (evt.getSource());
        final String name = clickedButton.getName();

        final Register reg = command_list.get(name);
        JTextField regTF = jTFReadFuseMap.get(name);
        try {
            String ifName = jCoBIFType.getSelectedItem().toString();
            // Both start addresses come from the interface device's property map and are cast to
            // int. A missing key or a value of another type throws, and the catch below turns that
            // into a debug message.
            int tbbStartAddr = (int) registerControl
                    .getRegisterControlIF(devName).getIFDevice(ifName).getIFDeviceProperties()
                    .get(GUICommonStrings.TBB_Start_Addre);

            int fuseStartAddr = (int) registerControl
                    .getRegisterControlIF(devName).getIFDevice(ifName).getIFDeviceProperties()
                    .get(GUICommonStrings.Fuse_Start_Addre);

            Long rt = read_register_by_address(reg.getAddress() - tbbStartAddr + fuseStartAddr,
                    reg.getBitLoc(), reg.getBitLen());
            // Null means the shifted address is not in the interface's width map.
            // read_register_by_address has already shown a warning, so the field is left as it
            // was.
            if (rt != null) {
                regTF.setText(Long.toString(rt.longValue(), valueBase));
            }
        } catch (Exception e) {
            Util.dbgMsg("Data format invalide in reading fuse register.\n");
        }
    }

    /**
     * Reads the fuse register that matches the typed address, using the same TBB-to-fuse shift as
     * the per-row fuse read, over the full width stored for that fuse address.
     */
    protected void jBRegReadFuseActionPerformed(ActionEvent evt) {
        try {
            String ifName = jCoBIFType.getSelectedItem().toString();
            int tbbStartAddr = (int) registerControl
                    .getRegisterControlIF(devName).getIFDevice(ifName).getIFDeviceProperties()
                    .get(GUICommonStrings.TBB_Start_Addre);
            int fuseStartAddr = (int) registerControl
                    .getRegisterControlIF(devName).getIFDevice(ifName).getIFDeviceProperties()
                    .get(GUICommonStrings.Fuse_Start_Addre);

            // The address text is parsed in the current base. For example, "1F" gives 31 in hex
            // but throws NumberFormatException in decimal, which lands in the catch.
            int addr = Integer.valueOf(jTFRegAddr.getText(), valueBase);
            addr = addr - tbbStartAddr + fuseStartAddr;
            // A negative result means the typed address lies further below the TBB start than the
            // fuse start reaches. For example, address 0x10 with TBB start 0x100 and fuse start
            // 0x0 gives -0xF0, which shows the info dialog instead of reading.
            if (addr < 0) {
                JOptionPane.showMessageDialog(this,
                        "This address doesn't have related FUSE",
                        "Info", JOptionPane.INFORMATION_MESSAGE);
            } else {
                // The bit length is the width in bytes times 8, starting at bit 0. For example, a
                // 2-byte entry reads 16 bits.
                Long value = read_register_by_address(addr, 0, addr_WidInBytes_map.get(addr) * 8);
                if (value != null) {
                    jTFRegReadFuse.setText(Long.toString(value, valueBase));
                }
            }
        } catch (Exception e) {
            Util.dbgMsg("Data format invalide in reading fuse register.\n");
        }
    }

    /**
     * Reads fuse values for every displayed row that is checked, belongs to the WithFuse group and
     * is readable (RO or RW). Each read goes to the register address shifted from the TBB start to
     * the fuse start.
     */
    protected void jBCommandReadFuseSelectedActionPerformed(ActionEvent evt) {
        try {
            String ifName = jCoBIFType.getSelectedItem().toString();
            int tbbStartAddr = (int) registerControl
                    .getRegisterControlIF(devName).getIFDevice(ifName).getIFDeviceProperties()
                    .get(GUICommonStrings.TBB_Start_Addre);
            int fuseStartAddr = (int) registerControl
                    .getRegisterControlIF(devName).getIFDevice(ifName).getIFDeviceProperties()
                    .get(GUICommonStrings.Fuse_Start_Addre);

            for (String rName : command_list.keySet()) {
                Register currReg = command_list.get(rName);
                if (!currReg.getIsToDisplay()) {
                    continue;
                }
                String commName = currReg.getName();
                // The try wraps the whole loop, so an exception on one register skips every row
                // after it.
                if (jChBMap.get(commName).isSelected()
                        && (currReg.getGroup() == Register.Register_Group.WithFuse)
                        && ((currReg.getType() == Register.Register_Type.RO)
                        || (currReg.getType() == Register.Register_Type.RW))) {
                    JTextField regTF = jTFReadFuseMap.get(commName);
                    Long rt = read_register_by_address(currReg.getAddress() - tbbStartAddr + fuseStartAddr,
                            currReg.getBitLoc(), currReg.getBitLen());
                    if (rt != null) {
                        regTF.setText(Long.toString(rt, valueBase));
                    }
                }
            }
        } catch (Exception e) {
            Util.dbgMsg("Data format invalide in reading fuse register.\n");
        }
    }

    /**
     * Replaces the command list only. The widget maps still reflect the old list until
     * display_panels rebuilds them.
     */
    protected void set_command_list(Map<String, Register> clist) {
        command_list = clist;
    }

    //==========================================================================
    public Long read_register_by_address(int addr, int startBit, int bitLen) {
        String ifType = jCoBIFType.getSelectedItem().toString();
        Map<Integer, Integer> valWidMap = registerControl
                .getRegisterControlIF(devName).getIFDevice(ifType).getValueWidInBytesByAddMap();
        if (!valWidMap.containsKey(addr)) {
            JOptionPane.showMessageDialog(this, "Address is invalid for selected device!",
                    "Warning", JOptionPane.WARNING_MESSAGE);
            return null;
        }
        return registerControl.getRegisterControlIF(devName).getIFDevice(ifType)
                // address, startBit, bitLen, widInBytes
                .getRegAccess().read_register_by_address(addr, startBit, bitLen, valWidMap.get(addr));
    }

    /**
     * Uses the same address check as the read. An unknown address returns
     * CommonDefs.RETURN_VALUE.EXCEPTION after the dialog. Otherwise it returns the register
     * access's status code.
     */
    public int write_register_by_address(int addr, long value, int startBit, int bitLen) {
        String ifType = jCoBIFType.getSelectedItem().toString();
        Map<Integer, Integer> valWidMap = registerControl
                .getRegisterControlIF(devName).getIFDevice(ifType).getValueWidInBytesByAddMap();
        if (!valWidMap.containsKey(addr)) {
            JOptionPane.showMessageDialog(this, "Address is invalid for selected device!",
                    "Warning", JOptionPane.WARNING_MESSAGE);
            return CommonDefs.RETURN_VALUE.EXCEPTION;
        }
        return registerControl.getRegisterControlIF(devName).getIFDevice(ifType)
                // address, value, startBit, bitLen, widInBytes
                .getRegAccess().write_register_by_address(addr, value, startBit, bitLen, valWidMap.get(addr));

    }

    /**
     * Reads a named register through the selected interface's register access. The callers in this
     * panel treat a null result as a read that produced no value.
     */
    public Long read_register_single(String regName) {
        String ifType = jCoBIFType.getSelectedItem().toString();
        return registerControl.getRegisterControlIF(devName).getIFDevice(ifType)
                .getRegAccess().read_register_single(regName);
    }

    /**
     * Writes a named register through the selected interface's register access and returns its
     * status code.
     */
    public int write_register_single(String regName, long value) {
        String ifType = jCoBIFType.getSelectedItem().toString();
        return registerControl.getRegisterControlIF(devName).getIFDevice(ifType)
                .getRegAccess().write_register_single(regName, value);
    }

    /**
     * Refreshes every displayed row. The read and write fields both get the register's current
     * value, and the fuse fields of WithFuse rows get its stored fuse value.
     */
    public void command_read_all_and_update() {

        // Returns before any interface is loaded, while the combo box is empty.
        if (jCoBIFType == null || jCoBIFType.getItemCount() <= 0) {
            return;
        }
        String ifType = jCoBIFType.getSelectedItem().toString();
        try {
            for (String rName : command_list.keySet()) {
                Register currReg = command_list.get(rName);
                if (!currReg.getIsToDisplay()) {
                    continue;
                }
                String commName = currReg.getName();
                // Stays 0 for write-only registers and for reads that return null, so those rows
                // show 0.
                long rt = 0;
                JTextField regTFRead = jTFReadMap.get(commName);
                JTextField regTFWrite = jTFWriteMap.get(commName);
                if (currReg.getType() == Register.Register_Type.RO
                        || currReg.getType() == Register.Register_Type.RW) {
                    // single command read
                    if (read_register_single(commName) != null) {
                        // The shown value comes from currReg.getValue(), not from the returned
                        // Long. The returned value only decides whether that value is taken.
                        rt = currReg.getValue();
                    }
                }

                regTFRead.setText(Long.toString(rt, valueBase));
                // The write field gets the same value, so an edit starts from the register's
                // current contents.
                regTFWrite.setText(Long.toString(rt, valueBase));

                // Rows outside WithFuse stop here. jTFReadFuseMap only holds fields when fuses are
                // available.
                if (currReg.getGroup() != Register.Register_Group.WithFuse) {
                    continue;
                }
                JTextField regTFReadFuse = jTFReadFuseMap.get(commName);
                if (currReg.getType() == Register.Register_Type.RO
                        || currReg.getType() == Register.Register_Type.RW) {
                    // For a WO register, rt keeps the 0 set above, so its fuse field shows 0.
                    rt = currReg.getFuseValue();
                }
                regTFReadFuse.setText(Long.toString(rt, valueBase));
            }
        } catch (Exception e) {
            // Reached when any row throws, for example when a widget is missing. The rows after it
            // are not refreshed.
            Util.dbgMsg("Data format invalide in reading register.\n");
        }
    }

    //==========================================================================
    protected void jBCommandReadSelectedActionPerformed(ActionEvent evt) {
        for (String rName : command_list.keySet()) {
            Register currReg = command_list.get(rName);
            if (!currReg.getIsToDisplay()) {
                continue;
            }
            String commName = currReg.getName();
            if (jChBMap.get(commName).isSelected()
                    && ((currReg.getType() == Register.Register_Type.RO)
                    || (currReg.getType() == Register.Register_Type.RW))) {
                JTextField regTF = jTFReadMap.get(commName);
                Long rt = read_register_single(commName);
                if (rt != null) {
                    regTF.setText(Long.toString(rt, valueBase));
                }
            }
        }
    }

    /**
     * Each checked writable row's write field is parsed in the current base. A parse error is
     * logged and only that row is skipped, because the try sits inside the loop and the other
     * checked rows are still written.
     */
    protected void jBCommandWriteSelectedActionPerformed(ActionEvent evt) {
        for (String rName : command_list.keySet()) {
            Register currReg = command_list.get(rName);
            if (!currReg.getIsToDisplay()) {
                continue;
            }
            String commName = currReg.getName();
            if (jChBMap.get(commName).isSelected()
                    && ((currReg.getType() == Register.Register_Type.WO)
                    || (currReg.getType() == Register.Register_Type.RW))) {
                JTextField regTF = jTFWriteMap.get(commName);
                try {
                    Long value = Long.valueOf(regTF.getText(), valueBase);
                    write_register_single(commName, value);

                } catch (Exception e) {
                    Util.dbgMsg("Data format is not Correct! please check.\n");
                }
            }
        }
    }

    /**
     * Only displayed registers have a check box, so the display flag is tested before the map
     * lookup to avoid a null check box.
     */
    protected void jBCommandSelectAllActionPerformed(ActionEvent evt) {
        for (String rName : command_list.keySet()) {
            if (!command_list.get(rName).getIsToDisplay()) {
                continue;
            }
            String cName = command_list.get(rName).getName();
            JCheckBox jChB = jChBMap.get(cName);
            jChB.setSelected(true);
        }
    }

    /**
     * Mirrors select-all, clearing each displayed row's check box.
     */
    protected void jBCommandDeSelectAllActionPerformed(ActionEvent evt) {
        for (String rName : command_list.keySet()) {
            if (!command_list.get(rName).getIsToDisplay()) {
                continue;
            }
            String cName = command_list.get(rName).getName();
            JCheckBox jChB = jChBMap.get(cName);
            jChB.setSelected(false);
        }
    }

    /**
     * Builds a ParameterMessage named after the register and carrying the value, then hands it to
     * the active evaluation's feature control. The property stored under STR_REG_BIN_INPUT is a
     * two-element array: the selected interface name, then the register name.
     */
    protected void commandTFCallback(String commandName, Long val) {
        Map<String, Object> property = new HashMap<>();
        String sName = GUICommonStrings.STR_REG_BIN_INPUT;
        String[] pros = {jCoBIFType.getSelectedItem().toString(), commandName};
        property.put(sName, pros);
        ParameterMessage reg = new ParameterMessage(commandName, new ValueMessage(val,
                null), new ValueMessage(null, null));
        reg.setProperties(property);
        iRADFrame.getGlobalSettings().getActiveEval().getFeatureControlIF()
                .registerCallBack(reg);
    }

    /**
     * Finds the row from the clicked button's name, which make_command_panel set to the register
     * name. A null read result leaves the field unchanged.
     */
    protected void jBCommandReadActionPerformed(ActionEvent evt) {
        JButton clickedButton = (JButton) (evt.getSource());
        final String name = clickedButton.getName();
        final Register reg = command_list.get(name);
        JTextField regTF = jTFReadMap.get(name);

        Long rt = read_register_single(reg.getName());
        if (rt != null) {
            regTF.setText(Long.toString(rt, valueBase));
        }

    }

    /**
     * Parses the row's write field in the current base. For example, "ff" in hex writes 255. Bad
     * text is logged, and no write is made.
     */
    protected void jBCommandWriteActionPerformed(ActionEvent evt) {
        JButton clickedButton = (JButton) (evt.getSource());
        final String name = clickedButton.getName();
        final Register reg = command_list.get(name);
        JTextField regTF = jTFWriteMap.get(name);
        try {
            Long value = Long.valueOf(regTF.getText(), valueBase);
            write_register_single(reg.getName(), value);
        } catch (Exception e) {
            Util.dbgMsg("Data format is not Correct! please check.\n");
        }

    }

    //==========================================================================
    // Other buttons
    protected JButton jBRegRead;
    /**
     * Hidden unless fuses are available. make_common_panel adds its listener, and does so only
     * once.
     */
    protected JButton jBRegReadFuse;
    protected JButton jBRegWrite;

    /**
     * Reads the whole register at the typed address, starting at bit 0 with a length of the width
     * in bytes times 8. For example, a 4-byte register is read as 32 bits.
     */
    protected void jBRegReadActionPerformed(ActionEvent evt) {
        try {
            int addr = Integer.valueOf(jTFRegAddr.getText(), valueBase);
            // addr, start_bit, bit_len; an unknown address is warned of by read_register_by_address
            Long value = read_register_by_address(addr, 0, addr_WidInBytes_map.getOrDefault(addr, 0) * 8);
            if (value != null) {
                jTFRegRead.setText(Long.toString(value, valueBase));
            }
        } catch (Exception e) {
            Util.dbgMsg("Data format is invalid in reading register address.\n");
        }
    }

    /**
     * Parses both the address and the value in the current base before any check. Bad text in
     * either field goes straight to the catch, and no write is made.
     */
    protected void jBRegWriteActionPerformed(ActionEvent evt) {
        try {
            int addr = Integer.valueOf(jTFRegAddr.getText(), valueBase);
            // The value is parsed as a long in the current base. The write
            // covers the full register width from bit 0.
            long value = Long.valueOf(jTFRegWrite.getText(), valueBase);
            // Execution continues after this message with width 0 from getOrDefault.
            // write_register_by_address then applies its own address check against the interface's
            // map.
            if (!addr_WidInBytes_map.containsKey(addr)) {
                Util.errMsg("Reg address is not supported.\n");
            }

            write_register_by_address(addr, value, 0, addr_WidInBytes_map.getOrDefault(addr, 0) * 8);
        } catch (Exception e) {
            Util.dbgMsg("Data format is not Correct! please check.\n");
        }

    }

    /**
     * Ignores null. Moving the caret to 0 scrolls the description back to its start.
     */
    public void displayCommandDes(Register reg) {
        if (reg != null) {
            jTACommandDes.setText(reg.getDescription());
            jTACommandDes.setCaretPosition(0);
        }
    }

    /**
     * Shows the pressed row's description and forwards the field's value to the feature control.
     * Text that does not parse in the current base is sent as 0. Fuse fields use this handler too,
     * so they send the fuse value under the same register name.
     */
    public void jTFReadMousePressed(MouseEvent me) {
        JTextField jTFRead = (JTextField) me.getSource();
        String cName = jTFRead.getName();
        final Register reg = command_list.get(cName);
        jTACommandDes.setText(reg.getDescription());
        jTACommandDes.setCaretPosition(0);

        Long val = null;
        try {
            val = Long.valueOf(jTFRead.getText(), valueBase);
        } catch (Exception e) {
        }
        commandTFCallback(cName, (val == null) ? 0 : val);
    }

    /**
     * Does the same as the read-field handler for write fields. An empty or invalid write field is
     * forwarded as 0.
     */
    public void jTFWriteMousePressed(MouseEvent me) {
        JTextField jTFWrite = (JTextField) me.getSource();
        String cName = jTFWrite.getName();
        final Register reg = command_list.get(cName);
        jTACommandDes.setText(reg.getDescription());
        jTACommandDes.setCaretPosition(0);

        Long val = null;
        try {
            val = Long.valueOf(jTFWrite.getText(), valueBase);
        } catch (Exception e) {
        }
        commandTFCallback(cName, (val == null) ? 0 : val);
    }

    //==========================================================================
    // update value format, all values on this GUI MUST be updated here.
    protected void update_value_format() {
        // Both parts convert each field from preValueBase to valueBase. They must therefore run
        // once per base change, before preValueBase is overwritten again.
        update_value_reg_panel();
        update_value_command_panel();
    }

    /**
     * Relabels each row's buttons with the base suffix, for example "Read (Hex)". It then rewrites
     * every field from the old base to the new one: going from hex to decimal turns "ff" into
     * "255". Text that does not parse in the old base is cleared.
     */
    protected void update_value_command_panel() {
        // The suffix is the first three letters of the selected base name: "Binary" gives "
        // (Bin)", "Hex" gives " (Hex)" and "Decimal" gives " (Dec)".
        String format = " (" + jCBRegValueFormat.getSelectedItem().toString().substring(0, 3) + ")";
        for (String rName : command_list.keySet()) {
            if (!command_list.get(rName).getIsToDisplay()) {
                continue;
            }

            String commName = command_list.get(rName).getName();

            // The null checks skip relabelling while the button maps have not been built yet.
            if (jBReadMap != null) {
                JButton jb = jBReadMap.get(commName);
                if (jb != null) {
                    jb.setText("Read" + format);
                }
            }

            if (jBWriteMap != null) {
                JButton jb = jBWriteMap.get(commName);
                if (jb != null) {
                    jb.setText("Write" + format);
                }
            }

            JTextField jTFRead = jTFReadMap.get(commName);
            try {
                long v = Long.valueOf(jTFRead.getText(), preValueBase);
                jTFRead.setText(Long.toString(v, valueBase));
            } catch (Exception e) {
                jTFRead.setText("");
            }
            // When fuses are available, every displayed row has a fuse field, WithFuse or not, so
            // no group check is needed before converting it.
            if (isFuseAvailable) {
                jTFRead = jTFReadFuseMap.get(commName);
                try {
                    long v = Long.valueOf(jTFRead.getText(), preValueBase);
                    jTFRead.setText(Long.toString(v, valueBase));
                } catch (Exception e) {
                    jTFRead.setText("");
                }
            }

            JTextField jTFWrite = jTFWriteMap.get(commName);
            try {
                long v = Long.valueOf(jTFWrite.getText(), preValueBase);
                jTFWrite.setText(Long.toString(v, valueBase));
            } catch (Exception e) {
                jTFWrite.setText("");
            }
        }
    }

    /**
     * Does the same base conversion for the address row, using int parsing. A value above
     * Integer.MAX_VALUE in the old base, such as "ffffffff" in hex, fails to parse and the field
     * is cleared.
     */
    protected void update_value_reg_panel() {
        String format = " (" + jCBRegValueFormat.getSelectedItem().toString().substring(0, 3) + ")";

        jLabel1.setText("Address" + format);
        jBRegRead.setText("Read" + format);
        jBRegWrite.setText("Write" + format);
        jBRegReadFuse.setText("Read Fuse" + format);

        try {
            int v = Integer.valueOf(jTFRegAddr.getText(), preValueBase);
            jTFRegAddr.setText(Integer.toString(v, valueBase));
        } catch (Exception e) {
            jTFRegAddr.setText("");
        }
        try {
            int v = Integer.valueOf(jTFRegRead.getText(), preValueBase);
            jTFRegRead.setText(Integer.toString(v, valueBase));
        } catch (Exception e) {
            jTFRegRead.setText("");
        }
        try {
            int v = Integer.valueOf(jTFRegWrite.getText(), preValueBase);
            jTFRegWrite.setText(Integer.toString(v, valueBase));
        } catch (Exception e) {
            jTFRegWrite.setText("");
        }
        // The fuse field stays hidden and is left untouched when fuses are unavailable.
        if (isFuseAvailable) {
            try {
                int v = Integer.valueOf(jTFRegReadFuse.getText(), preValueBase);
                jTFRegReadFuse.setText(Integer.toString(v, valueBase));
            } catch (Exception e) {
                jTFRegReadFuse.setText("");
            }
        }

    }

    //==========================================================================
    protected void add_listeners() {
        jBRegRead.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jBRegReadActionPerformed(evt);
            }
        });

        jBRegWrite.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jBRegWriteActionPerformed(evt);
            }
        });

        jBCommSelectAll.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jBCommandSelectAllActionPerformed(evt);
            }
        });

        jBCommDeSelectAll.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jBCommandDeSelectAllActionPerformed(evt);
            }
        });

        jBCommReadSelect.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jBCommandReadSelectedActionPerformed(evt);
            }
        });

        jBCommWriteSelect.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jBCommandWriteSelectedActionPerformed(evt);
            }
        });

    }

    /**
     * Prepares the address row for the selected interface. It adds the base suffix to the labels,
     * shows the fuse controls only when fuses are supported, refills the device-address combo and
     * restores its index, and resets the row's fields.
     */
    protected void make_common_panel() {
        if (jCoBIFType == null || jCoBIFType.getItemCount() <= 0) {
            return;
        }
        String ifType = jCoBIFType.getSelectedItem().toString();
        String format = " (" + jCBRegValueFormat.getSelectedItem().toString().substring(0, 3) + ")";
        jLabel1.setText("Address" + format);
        jBRegRead.setText("Read" + format);
        jBRegWrite.setText("Write" + format);
        jBRegReadFuse.setText("Read Fuse" + format);

        // The fuse controls are hidden first, so an interface without fuses shows none. The
        // exception is when an earlier interface has already set isFuseAvailable.
        jBRegReadFuse.setVisible(false);
        jTFRegReadFuse.setVisible(false);
        if (interfaceProperties != null
                && (isFuseAvailable
                || registerControl.getRegisterControlIF(devName).getIFDevice(ifType).getIsFuseAvailable())) {
            isFuseAvailable = true;
            jBRegReadFuse.setVisible(true);
            jTFRegReadFuse.setVisible(true);
            jTFRegReadFuse.setText("0");

            // The listener check stops repeated calls, one per display_panels, from stacking
            // several handlers on the same button.
            if (jBRegReadFuse.getActionListeners().length == 0) {
                jBRegReadFuse.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        jBRegReadFuseActionPerformed(evt);
                    }
                });
            }
        }

        // The address strings and current index come from the interface device, so switching
        // interfaces brings back each device's last selection.
        String[] devAddrStrings = registerControl
                .getRegisterControlIF(devName).getIFDevice(ifType).getDeviceAddressInStrings();
        int addrIdx = registerControl
                .getRegisterControlIF(devName).getIFDevice(ifType).getCurrDeviceAddrSelect();

        // Fill the device address combo box
        try {
            if (devAddrStrings != null && devAddrStrings.length > 0) {
                jCoBDeviceAddr.setModel(new DefaultComboBoxModel<>(devAddrStrings));
            } else {
                jCoBDeviceAddr.setModel(new DefaultComboBoxModel<String>(new String[]{}));
            }
        } catch (Exception e) {
            // On any failure the combo box is emptied and the write field cleared.
            jTFRegWrite.setText("");
            jCoBDeviceAddr.setModel(new DefaultComboBoxModel<String>(new String[]{}));
        }
        // addrIdx must be -1 or a valid index into the new list. JComboBox rejects any other value
        // with IllegalArgumentException.
        jCoBDeviceAddr.setSelectedIndex(addrIdx);
        registerControl
                .getRegisterControlIF(devName).getIFDevice(ifType)
                .setCurrDeviceAddressUsingIdx(addrIdx);
        // Read and write fields start at 0 and the address field empty for the newly loaded
        // interface.
        jTFRegRead.setText("0");
        jTFRegAddr.setText("");
        jTFRegWrite.setText("0");

    }

    public void setWriteButtonTips(boolean isToSet) {
        // in case not ready
        if (jBWriteMap == null || command_list == null) {
            return;
        }

        for (String rName : jBWriteMap.keySet()) {
            Register currReg = command_list.get(rName);

            if (currReg != null) {
                currReg.getWriteButtonTip();
            }

        }

    }

    /**
     * Lays out the command grid with GridBagConstraints. Row 0 holds the bulk buttons. Each
     * displayed register goes in row getDisplayOrder()+1, with columns for the check box (0-1),
     * read button (2), read field (3), write button (4) and write field (5), plus, when fuses are
     * available, the fuse button (6) and fuse field (7).
     */
    protected void make_command_panel() {
        if (jCoBIFType == null || jCoBIFType.getItemCount() <= 0) {
            return;
        }
        String ifType = jCoBIFType.getSelectedItem().toString();

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;

        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(10, 10, 0, 10);   // top left bottom right
        jPanelRegCommands.add(jBCommSelectAll, c);

        c.gridx = 1;
        jPanelRegCommands.add(jBCommDeSelectAll, c);

        c.gridx = 2;
        // The width of 2 carries over to the write-selected and fuse-selected buttons, so each
        // spans two columns.
        c.gridwidth = 2;
        jPanelRegCommands.add(jBCommReadSelect, c);

        c.gridx = 4;
        jPanelRegCommands.add(jBCommWriteSelect, c);

        if (interfaceProperties != null
                && (isFuseAvailable
                || registerControl.getRegisterControlIF(devName).getIFDevice(ifType).getIsFuseAvailable())) {
            isFuseAvailable = true;
            c.gridx = 6;
            jPanelRegCommands.add(jBCommReadFuseSelect, c);
            if (jBCommReadFuseSelect.getActionListeners().length == 0) {
                jBCommReadFuseSelect.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        jBCommandReadFuseSelectedActionPerformed(evt);
                    }
                });
            }
            // The fuse map is created before the loop so every row can add its fuse field to it.
            jTFReadFuseMap = new HashMap<>();
        }
        // Fresh maps on each build replace any that refer to widgets removed by display_panels.
        jChBMap = new HashMap<>();
        jTFReadMap = new HashMap<>();
        jTFWriteMap = new HashMap<>();
        jBReadMap = new HashMap<>();
        jBWriteMap = new HashMap<>();

        for (String rName : command_list.keySet()) {
            Register currReg = command_list.get(rName);
            if (!currReg.getIsToDisplay()) {
                continue;
            }

            String commName = currReg.getName();

            // The display order sets the grid row: order 0 goes to row 1, just below the bulk
            // buttons.
            c.gridy = currReg.getDisplayOrder() + 1;
            c.gridwidth = 2;
            c.gridx = 0;
            // The text is replaced by the display name, while the component name stays the
            // register name used as the map key.
            JCheckBox jChB = new JCheckBox(commName);
            jChB.setText(currReg.getDisplayName());
            jChB.setName(commName);
            jChBMap.put(commName, jChB);
            jPanelRegCommands.add(jChB, c);

            String format = " (" + jCBRegValueFormat.getSelectedItem().toString().substring(0, 3) + ")";
            c.gridwidth = 1;
            c.gridx = 2;
            JButton jBRead = new JButton("Read" + format);
            jBRead.setName(commName);
            jBRead.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    jBCommandReadActionPerformed(evt);
                }
            });
            jPanelRegCommands.add(jBRead, c);
            jBReadMap.put(commName, jBRead);
            c.gridx = 3;
            JTextField jTFRead = new JTextField();
            jTFRead.setName(commName);
            // Only a press acts here. It shows the description and forwards the value; the other
            // mouse methods do nothing.
            jTFRead.addMouseListener(new MouseListener() {
                @Override
                public void mouseClicked(MouseEvent me) {
                }

                @Override
                public void mousePressed(MouseEvent me) {
                    jTFReadMousePressed(me);
                }

                @Override
                public void mouseReleased(MouseEvent me) {
                }

                @Override
                public void mouseEntered(MouseEvent me) {
                }

                @Override
                public void mouseExited(MouseEvent me) {
                }
            });
            jTFRead.setToolTipText("Click to see register command description.");
            jPanelRegCommands.add(jTFRead, c);
            jTFReadMap.put(commName, jTFRead);

            // Read widgets are still added but disabled for registers that are neither RO nor RW.
            if (currReg.getType() != Register.Register_Type.RO
                    && currReg.getType() != Register.Register_Type.RW) {
                jBRead.setEnabled(false);
                jTFRead.setEnabled(false);
            }

            c.gridx = 4;
            // A non-null tip gives the write button a leading "* " and becomes its tool tip.
            String tip = currReg.getWriteButtonTip();
            JButton jBWrite;
            if (tip == null) {
                jBWrite = new JButton("Write" + format);
            } else {
                jBWrite = new JButton("* Write" + format);
            }
            jBWrite.setName(commName);
            jBWrite.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    jBCommandWriteActionPerformed(evt);
                }
            });
            jPanelRegCommands.add(jBWrite, c);
            jBWrite.setToolTipText(tip);
            jBWriteMap.put(commName, jBWrite);

            c.gridx = 5;
            JTextField jTFWrite = new JTextField();
            jTFWrite.setName(commName);
            jTFWrite.addMouseListener(new MouseListener() {
                @Override
                public void mouseClicked(MouseEvent me) {
                }

                @Override
                public void mousePressed(MouseEvent me) {
                    jTFWriteMousePressed(me);
                }

                @Override
                public void mouseReleased(MouseEvent me) {
                }

                @Override
                public void mouseEntered(MouseEvent me) {
                }

                @Override
                public void mouseExited(MouseEvent me) {
                }
            });
            jTFWrite.setToolTipText("Click to see register command description.");
            jPanelRegCommands.add(jTFWrite, c);
            jTFWriteMap.put(commName, jTFWrite);

            // Write widgets are disabled for registers that are neither WO nor RW.
            if (currReg.getType() != Register.Register_Type.WO
                    && currReg.getType() != Register.Register_Type.RW) {
                jBWrite.setEnabled(false);
                jTFWrite.setEnabled(false);
            }

            // Every row gets fuse widgets when fuses are available, but only WithFuse rows have
            // them enabled.
            if (isFuseAvailable) {
                c.gridx = 6;
                JButton jBReadFuse = new JButton("<html>Read<Br /> Fuse</html>");
                jBReadFuse.setName(commName);
                jBReadFuse.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        jBCommandReadFuseActionPerformed(evt);
                    }
                });
                jPanelRegCommands.add(jBReadFuse, c);
                if (currReg.getGroup() != Register.Register_Group.WithFuse) {
                    jBReadFuse.setEnabled(false);
                }

                c.gridx = 7;
                JTextField jTFReadFuse = new JTextField();
                jTFReadFuse.setMinimumSize(new java.awt.Dimension(100, 100));
                jTFReadFuse.setName(commName);
                jTFReadFuse.addMouseListener(new MouseListener() {
                    @Override
                    public void mouseClicked(MouseEvent me) {
                    }

                    @Override
                    public void mousePressed(MouseEvent me) {
                        // Reuses the read-field handler, which finds the register by this field's
                        // name.
                        jTFReadMousePressed(me);
                    }

                    @Override
                    public void mouseReleased(MouseEvent me) {
                    }

                    @Override
                    public void mouseEntered(MouseEvent me) {
                    }

                    @Override
                    public void mouseExited(MouseEvent me) {
                    }
                });
                jTFReadFuse.setToolTipText("Click to see register command description.");
                jPanelRegCommands.add(jTFReadFuse, c);
                jTFReadFuseMap.put(commName, jTFReadFuse);
                if (currReg.getGroup() != Register.Register_Group.WithFuse) {
                    jTFReadFuse.setEnabled(false);
                }
            }

        }
    }

    /**
     * Clears the command grid and rebuilds both panels. Unless the active evaluation's monitor is
     * on, it then reads all registers and has an embedded FeaturePanel refresh its parameters.
     * removeAll is needed because make_command_panel only adds components.
     */
    public void display_panels() {
        jPanelRegCommands.removeAll();
        jPanelRegCommands.setLayout(new GridBagLayout());
        make_common_panel();
        make_command_panel();
        // With monitoring on, no reads are issued here, and the new fields keep the values the
        // builders gave them.
        if (!iRADFrame.getGlobalSettings().getActiveEval()
                .getGUIParameters().getMonitorGUIParameters().getIsMonitorOn()) {
            command_read_all_and_update();
            // update the embedded feature panel parameters
            if (embeddedRegMapPanel != null && embeddedRegMapPanel instanceof fenviRa.GUI.FeaturePanel) {
                ((fenviRa.GUI.FeaturePanel) embeddedRegMapPanel).currFeature.updateParameters();
            }
        }
    }

    /**
     * Loads state for the active evaluation: the device name, the register control and its
     * properties. For the first interface it also loads the command list and both width maps.
     */
    public void init() {
        devEval = iRADFrame.getGlobalSettings().getActiveEval();
        // Without an active evaluation there is nothing to load yet.
        if (devEval == null) {
            return;
        }
        devName = iRADFrame.getGlobalSettings().getActiveEval().getDeviceName();
        registerControl
                = iRADFrame.getDeviceGUIControl().getRegisterControl();

        interfaceProperties
                = registerControl.getRegisterControlProperties(devName);
        if (interfaceProperties != null) {
            // The new model replaces the placeholder items from initComponents. Index 0 is the
            // default interface whose lists are loaded below.
            jCoBIFType.removeAllItems();
            jCoBIFType.setModel(new DefaultComboBoxModel<>(interfaceProperties.getInterfaceType()));
            jCoBIFType.setSelectedIndex(0);

            String defaultIFType = jCoBIFType.getItemAt(0).toString();

            command_list = registerControl.getRegisterControlIF(devName)
                    .getIFDevice(defaultIFType).getCommandList();
            reg_WidInBytes_list = registerControl
                    .getRegisterControlIF(devName).getIFDevice(defaultIFType).getValueWidthMap();
            addr_WidInBytes_map = registerControl
                    .getRegisterControlIF(devName).getIFDevice(defaultIFType).getValueWidInBytesByAddMap();
        }
    }

    /**
     * Extra panel shown in the top-right area, kept so getUpAppendPanel can return it.
     */
    JPanel upAppendPanel = null;

    /**
     * Only a JPanel replaces the area's contents and makes it visible. Any other object leaves the
     * panel as it is. The method always returns null.
     */
    public Object setUpAppendPanel(Object obj) {
        if (obj instanceof JPanel) {
            JPanel jp = (JPanel) obj;
            jPUpAppend.removeAll();
            jPUpAppend.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
            jPUpAppend.add(jp);
            jp.repaint();
            jp.validate();
            upAppendPanel = jp;
            jPUpAppend.setVisible(true);
            jPUpAppend.repaint();
            jPUpAppend.validate();
        }
        return null;
    }

    public JPanel getUpAppendPanel() {
        return upAppendPanel;
    }

    JPanel embeddedRegMapPanel = null;

    /**
     * Gives the embedded panel a preferred size of 1500 by 120 and shows it in the register-map
     * strip. display_panels later refreshes it when it is a FeaturePanel. The method always
     * returns null.
     */
    public Object setRegMapPanel(Object obj) {
        if (obj instanceof JPanel) {
            JPanel jp = (JPanel) obj;
            jp.setPreferredSize(new Dimension(1500, 120));
            jPanelRegMap.removeAll();
            jPanelRegMap.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
            jPanelRegMap.add(jp);
            jp.repaint();
            jp.validate();
            embeddedRegMapPanel = jp;
            jPanelRegMap.setVisible(true);
            jPanelRegMap.repaint();
            jPanelRegMap.validate();
        }
        return null;
    }

    public JPanel getRegMapPanel() {
        return embeddedRegMapPanel;
    }

    /**
     * The parent must be a NavigatorGUI, or the cast throws ClassCastException. init then loads
     * the active device if there is one.
     */
    public RegisterControlPanel(javax.swing.JFrame parent) {
        initComponents();
        iRADFrame = (fenviRa.GUI.NavigatorGUI) parent;
        jTACommandDes.setText("Click command read/write input filed\n to see description for that command.");
        // The OK button, the register-map strip, the device-name row and the top-right panel all
        // start hidden. setRegMapPanel and setUpAppendPanel show their own areas.
        jBRegClickOK.setVisible(false);

        jPanelRegMap.setVisible(false);
        jLDevName.setVisible(false);
        jCobDevName.setVisible(false);
        jPUpAppend.setVisible(false);
        // The listeners are added here, once; init runs again whenever a device sets the panel up.
        add_listeners();
        init();
    }

    /**
     * Creates and lays out the form components.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Builds the address row, the base and interface combo boxes, a split pane with the
        // command grid on the left and the description on the right, and the hidden auxiliary
        // panels, all placed with GroupLayout.
        jPanelRegAddr = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jTFRegAddr = new javax.swing.JTextField();
        jBRegRead = new javax.swing.JButton();
        jTFRegRead = new javax.swing.JTextField();
        jBRegWrite = new javax.swing.JButton();
        jTFRegWrite = new javax.swing.JTextField();
        jBRegReadFuse = new javax.swing.JButton();
        jTFRegReadFuse = new javax.swing.JTextField();
        jPanelRegMap = new javax.swing.JPanel();
        jBRegClickOK = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        jCBRegValueFormat = new javax.swing.JComboBox<>();
        jLabel3 = new javax.swing.JLabel();
        jCoBIFType = new javax.swing.JComboBox<>();
        jLabel4 = new javax.swing.JLabel();
        jSplitPane1 = new javax.swing.JSplitPane();
        jScrollPane1 = new javax.swing.JScrollPane();
        jPanelRegCommands = new javax.swing.JPanel();
        jPanelCommDes = new javax.swing.JPanel();
        jScrollPaneCommandDes = new javax.swing.JScrollPane();
        jTACommandDes = new javax.swing.JTextArea();
        jCoBDeviceAddr = new javax.swing.JComboBox<>();
        jLDevAddr = new javax.swing.JLabel();
        jPUpAppend = new javax.swing.JPanel();
        jLDevName = new javax.swing.JLabel();
        jCobDevName = new javax.swing.JComboBox<>();

        jPanelRegAddr.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanelRegAddr.setPreferredSize(new java.awt.Dimension(643, 30));

        jLabel1.setText("Address");

        // These placeholder texts are overwritten when make_common_panel runs for a loaded
        // interface.
        jTFRegAddr.setText("jTextField1");

        jBRegRead.setText("Read");

        jTFRegRead.setText("jTextField1");

        jBRegWrite.setText("Write");

        jTFRegWrite.setText("jTextField1");

        jBRegReadFuse.setText("Read Fuse");

        jTFRegReadFuse.setText("jTextField1");

        javax.swing.GroupLayout jPanelRegAddrLayout = new javax.swing.GroupLayout(jPanelRegAddr);
        jPanelRegAddr.setLayout(jPanelRegAddrLayout);
        jPanelRegAddrLayout.setHorizontalGroup(
            jPanelRegAddrLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelRegAddrLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTFRegAddr, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jBRegRead)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTFRegRead, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jBRegWrite)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jTFRegWrite, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jBRegReadFuse)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTFRegReadFuse, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelRegAddrLayout.setVerticalGroup(
            jPanelRegAddrLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelRegAddrLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelRegAddrLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jTFRegAddr, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBRegRead)
                    .addComponent(jTFRegRead, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBRegWrite)
                    .addComponent(jTFRegWrite, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBRegReadFuse)
                    .addComponent(jTFRegReadFuse, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanelRegMap.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        javax.swing.GroupLayout jPanelRegMapLayout = new javax.swing.GroupLayout(jPanelRegMap);
        jPanelRegMap.setLayout(jPanelRegMapLayout);
        jPanelRegMapLayout.setHorizontalGroup(
            jPanelRegMapLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanelRegMapLayout.setVerticalGroup(
            jPanelRegMapLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 28, Short.MAX_VALUE)
        );

        jBRegClickOK.setText("OK");
        jBRegClickOK.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jBRegClickOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBRegClickOKActionPerformed(evt);
            }
        });

        jLabel2.setText("Number Base");

        // Index 1 (Hex) matches the starting base of 16. The first three letters of each name form
        // the label suffix.
        jCBRegValueFormat.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Binary", "Hex", "Decimal"}));
        jCBRegValueFormat.setSelectedIndex(1);
        jCBRegValueFormat.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCBRegValueFormatActionPerformed(evt);
            }
        });

        jLabel3.setText("<html>Interface Description</html>");

        // Placeholder items. init replaces them with the device's interface names.
        jCoBIFType.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        jCoBIFType.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCoBIFTypeActionPerformed(evt);
            }
        });

        jLabel4.setText("!Note: all the input/output are/need to be pure numbers. The number base is selected from the checkbox of 'Number Base'.");

        jSplitPane1.setDividerLocation(700);

        jPanelRegCommands.setBorder(javax.swing.BorderFactory.createTitledBorder("Register Commands"));

        // This GroupLayout is replaced by a GridBagLayout each time display_panels runs.
        javax.swing.GroupLayout jPanelRegCommandsLayout = new javax.swing.GroupLayout(jPanelRegCommands);
        jPanelRegCommands.setLayout(jPanelRegCommandsLayout);
        jPanelRegCommandsLayout.setHorizontalGroup(
            jPanelRegCommandsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 769, Short.MAX_VALUE)
        );
        jPanelRegCommandsLayout.setVerticalGroup(
            jPanelRegCommandsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 403, Short.MAX_VALUE)
        );

        jScrollPane1.setViewportView(jPanelRegCommands);

        jSplitPane1.setLeftComponent(jScrollPane1);

        jPanelCommDes.setBorder(javax.swing.BorderFactory.createTitledBorder("Command Description"));

        jTACommandDes.setColumns(20);
        jTACommandDes.setFont(new java.awt.Font("Monospaced", 0, 12));
        jTACommandDes.setRows(5);
        jScrollPaneCommandDes.setViewportView(jTACommandDes);

        javax.swing.GroupLayout jPanelCommDesLayout = new javax.swing.GroupLayout(jPanelCommDes);
        jPanelCommDes.setLayout(jPanelCommDesLayout);
        jPanelCommDesLayout.setHorizontalGroup(
            jPanelCommDesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPaneCommandDes)
        );
        jPanelCommDesLayout.setVerticalGroup(
            jPanelCommDesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPaneCommandDes, javax.swing.GroupLayout.DEFAULT_SIZE, 399, Short.MAX_VALUE)
        );

        jSplitPane1.setRightComponent(jPanelCommDes);

        // Placeholder items. make_common_panel replaces them with the interface device's address
        // strings.
        jCoBDeviceAddr.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        jCoBDeviceAddr.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCoBDeviceAddrActionPerformed(evt);
            }
        });

        jLDevAddr.setText("Device Address");
        jLDevAddr.setMaximumSize(new java.awt.Dimension(180, 16));
        jLDevAddr.setPreferredSize(new java.awt.Dimension(100, 16));

        jPUpAppend.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPUpAppend.setPreferredSize(new java.awt.Dimension(600, 80));
        jPUpAppend.setRequestFocusEnabled(false);

        javax.swing.GroupLayout jPUpAppendLayout = new javax.swing.GroupLayout(jPUpAppend);
        jPUpAppend.setLayout(jPUpAppendLayout);
        jPUpAppendLayout.setHorizontalGroup(
            jPUpAppendLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPUpAppendLayout.setVerticalGroup(
            jPUpAppendLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        jLDevName.setText("Device Name");

        jCobDevName.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        jCobDevName.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCobDevNameActionPerformed(evt);
            }
        });

        // The top-level layout stacks the device name and address rows beside the appended panel,
        // then the address row with the base and interface controls, the note, the split pane, the
        // register-map strip and the OK button.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanelRegAddr, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 77, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jSplitPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 1091, Short.MAX_VALUE)
                            .addComponent(jPanelRegMap, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabel4)
                                    .addGroup(layout.createSequentialGroup()
                                        .addGap(649, 649, 649)
                                        .addComponent(jCBRegValueFormat, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addGap(18, 18, 18)
                                        .addComponent(jCoBIFType, javax.swing.GroupLayout.PREFERRED_SIZE, 300, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addGap(0, 0, Short.MAX_VALUE)))
                        .addContainerGap())
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(jLDevAddr, javax.swing.GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)
                            .addComponent(jLDevName, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(jCoBDeviceAddr, 0, 253, Short.MAX_VALUE)
                            .addComponent(jCobDevName, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jPUpAppend, javax.swing.GroupLayout.DEFAULT_SIZE, 660, Short.MAX_VALUE))))
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jBRegClickOK)
                .addGap(512, 512, 512))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(jLDevName)
                            .addComponent(jCobDevName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(jLDevAddr, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jCoBDeviceAddr, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(12, 12, 12))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jPUpAppend, javax.swing.GroupLayout.DEFAULT_SIZE, 56, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)))
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel2)
                            .addComponent(jLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(jCBRegValueFormat, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jCoBIFType, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addComponent(jPanelRegAddr, javax.swing.GroupLayout.DEFAULT_SIZE, 56, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel4)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSplitPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 422, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanelRegMap, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(22, 22, 22)
                .addComponent(jBRegClickOK))
        );
    }

    /**
     * Delegates to regOKActionPerformed, the same as the OK button's handler.
     */
    private void jBRegOKActionPerformed(java.awt.event.ActionEvent evt) {
        regOKActionPerformed(evt);
    }

    /**
     * Saves the old base before switching so update_value_format can convert the existing text.
     * For example, Hex to Binary turns "a" into "1010". An unknown name leaves valueBase as it is,
     * while preValueBase still takes the current value, so the conversion uses the same base on
     * both sides.
     */
    private void jCBRegValueFormatActionPerformed(java.awt.event.ActionEvent evt) {
        preValueBase = valueBase;
        String s = jCBRegValueFormat.getSelectedItem().toString();
        switch (s) {
            case "Binary":
                valueBase = 2;
                break;
            case "Hex":
                valueBase = 16;
                break;
            case "Decimal":
                valueBase = 10;
                break;
            default:
                break;
        }
        update_value_format();
    }

    /**
     * Notifies the selected interface's register access, then hides this panel.
     */
    protected void regOKActionPerformed(java.awt.event.ActionEvent evt) {
        String ifType = jCoBIFType.getSelectedItem().toString();
        registerControl
                .getRegisterControlIF(devName).getIFDevice(ifType).getRegAccess().regOKActionPerformed();
        this.setVisible(false);
    }

    private void formWindowClosing(java.awt.event.WindowEvent evt) {
    }

    /**
     * Reloads the command list and both width maps for the newly chosen interface, then rebuilds
     * the panels. A null selection is ignored.
     */
    private void jCoBIFTypeActionPerformed(java.awt.event.ActionEvent evt) {
        if (jCoBIFType.getSelectedItem() == null) {
            return;
        }
        String defaultIFType = jCoBIFType.getSelectedItem().toString();
        command_list = registerControl
                .getRegisterControlIF(devName).getIFDevice(defaultIFType).getCommandList();
        reg_WidInBytes_list = registerControl
                .getRegisterControlIF(devName).getIFDevice(defaultIFType).getValueWidthMap();
        addr_WidInBytes_map = registerControl
                .getRegisterControlIF(devName).getIFDevice(defaultIFType).getValueWidInBytesByAddMap();

        setWriteButtonTips(true);

        display_panels();

        // Needed because display_panels has changed the component tree after the last layout.
        validate();
        repaint();
    }

    private void jBRegClickOKActionPerformed(java.awt.event.ActionEvent evt) {
        regOKActionPerformed(evt);
    }

    /**
     * Passes the chosen device-address index to the selected interface device through
     * setCurrDeviceAddressUsingIdx.
     */
    private void jCoBDeviceAddrActionPerformed(java.awt.event.ActionEvent evt) {
        int selectIdx = jCoBDeviceAddr.getSelectedIndex();
        registerControl
                .getRegisterControlIF(devName)
                .getIFDevice(jCoBIFType.getSelectedItem().toString()).getDeviceAddress();
        jCoBDeviceAddr.setSelectedIndex(selectIdx);
        registerControl
                .getRegisterControlIF(devName)
                .getIFDevice(jCoBIFType.getSelectedItem().toString()).setCurrDeviceAddressUsingIdx(selectIdx);

    }

    private void jCobDevNameActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Offers Binary, Hex and Decimal. Several methods take the first three letters of the selected
     * item as the label suffix.
     */
    private javax.swing.JComboBox<String> jCBRegValueFormat;
    public javax.swing.JComboBox<String> jCoBDeviceAddr;
    /**
     * Its selected item is the key for every getIFDevice call in this panel, so it must hold a
     * selection before any read or write.
     */
    private javax.swing.JComboBox<String> jCoBIFType;
    public javax.swing.JComboBox<String> jCobDevName;
    public javax.swing.JLabel jLDevAddr;
    public javax.swing.JLabel jLDevName;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JPanel jPUpAppend;
    protected javax.swing.JPanel jPanelCommDes;
    protected javax.swing.JPanel jPanelRegAddr;
    /**
     * Rebuilt by display_panels as a GridBagLayout of register rows below the bulk buttons.
     */
    protected javax.swing.JPanel jPanelRegCommands;
    protected javax.swing.JPanel jPanelRegMap;
    private javax.swing.JScrollPane jScrollPane1;
    protected javax.swing.JScrollPane jScrollPaneCommandDes;
    private javax.swing.JSplitPane jSplitPane1;
    /**
     * Shows the description of the register whose field was last pressed.
     */
    protected javax.swing.JTextArea jTACommandDes;
    /**
     * The typed address, parsed in valueBase by the address read, write and fuse-read handlers.
     */
    protected javax.swing.JTextField jTFRegAddr;
    protected javax.swing.JTextField jTFRegRead;
    protected javax.swing.JTextField jTFRegReadFuse;
    protected javax.swing.JTextField jTFRegWrite;
    protected javax.swing.JButton jBRegClickOK;

}
