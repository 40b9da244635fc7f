/*
 * Builds the pin page for the active device. The constructor calls initComponents and then init,
 * which fills the interface combo from the device's pin properties, loads that interface's pins
 * and adds the button listeners. display_panels clears the pin grid and rebuilds it with
 * make_command_panel, one row per pin, then reads every pin unless the monitor is running.
 * Choosing another interface reloads pin_list before the rebuild. Each row's components are named
 * after their pin, so the shared handlers find the pin from the event source. All reads and writes
 * go through the pin access of the current interface's device.
 */
package fenviRa.GUI;

import fenviRa.Util;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.PinDef;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Pin access panel for the active device, the pin counterpart of RegisterControlPanel. It has one
 * row per pin of the selected interface with read and write controls, commands for the selected
 * pins, and an action that puts the selected pins on the monitor page.
 */
public class PinControlPanel extends javax.swing.JPanel {

    /**
     * Set from the global settings in init; when it is null, init returns early and the panel gets
     * no pins and no button listeners.
     */
    protected DeviceEval devEval = null;
    /**
     * The constructor casts the parent frame to this type; the panel uses it for the global
     * settings, the device GUI control and the monitor page.
     */
    protected NavigatorGUI iRADFrame = null;
    /**
     * Key used to look up both the pin control interface and the pin properties of the device.
     */
    protected String devName = null;

    /**
     * Both are set in init. interfaceProperties stays null when the device has no pin properties;
     * the panel then shows no pins.
     */
    DeviceGUIControl.PinControl pinControl = null;
    IFPinControl.DevicePinProperties interfaceProperties = null;

    //==========================================================================

    // Pin panel buttons
    protected JButton jBCommSelectAll = new JButton("<html>Select<br /> All</html>");
    protected JButton jBCommDeSelectAll = new JButton("<html>Deselect<br /> All</html>");
    protected JButton jBCommReadSelect = new JButton("<html>&emsp Read &ensp Selected &emsp</html>");
    protected JButton jBCommWriteSelect = new JButton("<html>&emsp Write &ensp Selected &emsp</html>");
    protected JButton jBCommAddToMonitor = new JButton(GUICommonStrings.ADD_To_Monitor);

    // Pin panel contents, keyed by pin name
    protected Map<String, JCheckBox> jChBMap;
    /**
     * make_command_panel replaces all five maps on each build, so they hold only the rows of the
     * current interface; they stay null until the first build, which command_read_all_and_update
     * checks.
     */
    protected Map<String, JTextField> jTFReadMap;
    protected Map<String, JComboBox<String>> jCoBWriteMap;
    protected Map<String, JButton> jBReadMap;
    protected Map<String, JButton> jBWriteMap;

    /**
     * Pins of the selected interface in display order: by pin index, then by name.
     */
    protected Map<String, PinDef> pin_list = null;

    //==========================================================================
    public String getCurrInterface() {
        // Needs a selected item. Callers reach it only after init has filled the combo, or from
        // the combo handler, which checks for a null selection first.
        return jCoBIFType.getSelectedItem().toString();
    }

    protected IFPinControl.IFDeviceDef getCurrDevice() {
        // Two lookups: the pin control interface for the device name, then the device defined for
        // the interface name in the combo.
        return pinControl.getPinControlIF(devName).getIFDevice(getCurrInterface());
    }

    protected void load_pin_list() {
        // A new LinkedHashMap keeps the sorted order for the rows. It is assigned before the null
        // check, so an interface with no pin definitions gives an empty list rather than the pins
        // of the previous interface.
        pin_list = new LinkedHashMap<>();
        Map<String, PinDef> pins = getCurrDevice().getPinDefList();
        if (pins == null) {
            return;
        }
        ArrayList<String> names = new ArrayList<>(pins.keySet());
        // Sorted by index, with the name breaking ties; for example A with index 2, C with index 1
        // and B with index 1 give the order B, C, A.
        names.sort(Comparator.comparingInt((String n) -> pins.get(n).getIndex()).thenComparing(n -> n));
        for (String pName : names) {
            pin_list.put(pName, pins.get(pName));
        }
    }

    protected boolean getIsWritable(PinDef pin) {
        // Any type other than Input counts as writable; this decides which rows can be written and
        // which write controls are enabled.
        return pin.getType() != PinDef.Pin_Type.Input;
    }

    //==========================================================================
    public PinDef.Pin_State read_pin_state(String pinName) {
        // A null result is treated as a failed read by read_pin_and_update.
        return getCurrDevice().getPinAccess().read_pin_state(pinName);
    }

    public int write_pin_state(String pinName, PinDef.Pin_State state) {
        return getCurrDevice().getPinAccess().write_pin_state(pinName, state);
    }

    /**
     * Reads one pin into its read field; a failed read clears the field.
     */
    protected void read_pin_and_update(String pinName) {
        JTextField pinTF = jTFReadMap.get(pinName);
        PinDef.Pin_State ps = read_pin_state(pinName);
        if (ps != null) {
            pinTF.setText(ps.toString());
        } else {
            pinTF.setText("");
            Util.dbgMsg("Failed in reading pin %s.\n", pinName);
        }
    }

    /**
     * Writes the state chosen in the pin's combo box.
     */
    protected void write_pin_from_combo(String pinName) {
        JComboBox<String> pinCoB = jCoBWriteMap.get(pinName);
        if (pinCoB.getSelectedItem() == null) {
            return;
        }
        try {
            // The combo strings must match Pin_State constant names exactly; any other string
            // raises IllegalArgumentException, which is caught below, so nothing is written.
            PinDef.Pin_State ps = PinDef.Pin_State.valueOf(pinCoB.getSelectedItem().toString());
            write_pin_state(pinName, ps);
        } catch (IllegalArgumentException e) {
            Util.dbgMsg("Unknown pin state for %s.\n", pinName);
        }
    }

    public void command_read_all_and_update() {
        // Returns when no pins are loaded or no rows have been built yet, for example when
        // make_command_panel returned early.
        if (pin_list == null || jTFReadMap == null) {
            return;
        }
        for (String pName : pin_list.keySet()) {
            read_pin_and_update(pName);
        }
    }

    //==========================================================================
    protected void jBCommandReadSelectedActionPerformed(ActionEvent evt) {
        // Walks pin_list rather than the check box map, so pins are read in display order; every
        // pin needs a check box, which holds because display_panels builds the rows right after
        // each load_pin_list.
        for (String pName : pin_list.keySet()) {
            if (jChBMap.get(pName).isSelected()) {
                read_pin_and_update(pName);
            }
        }
    }

    protected void jBCommandWriteSelectedActionPerformed(ActionEvent evt) {
        // Input pins are never written.
        for (String pName : pin_list.keySet()) {
            if (jChBMap.get(pName).isSelected() && getIsWritable(pin_list.get(pName))) {
                write_pin_from_combo(pName);
            }
        }
    }

    protected void jBCommandSelectAllActionPerformed(ActionEvent evt) {
        for (JCheckBox jChB : jChBMap.values()) {
            jChB.setSelected(true);
        }
    }

    protected void jBCommandDeSelectAllActionPerformed(ActionEvent evt) {
        for (JCheckBox jChB : jChBMap.values()) {
            jChB.setSelected(false);
        }
    }

    /**
     * Puts the selected pins on the monitor page; they show there once that tab is shown again.
     */
    protected void jBCommandAddToMonitorActionPerformed(ActionEvent evt) {
        // The add is skipped when the main window has no monitor page.
        MonitorPanel mp = iRADFrame.getMonitorPanel();
        if (mp == null) {
            Util.errMsg("No monitor page is available.\n");
            return;
        }
        for (String pName : pin_list.keySet()) {
            if (jChBMap.get(pName).isSelected()) {
                mp.registerPin(pName, pin_list.get(pName));
                Util.infoMsg("Pin " + pName + " is added to " + mp.getPanelName() + ".\n");
            }
        }
    }

    protected void jBCommandReadActionPerformed(ActionEvent evt) {
        // The button's name is its pin name, set in make_command_panel, so one handler serves
        // every row.
        String name = ((JButton) evt.getSource()).getName();
        displayPinDes(name);
        read_pin_and_update(name);
    }

    protected void jBCommandWriteActionPerformed(ActionEvent evt) {
        String name = ((JButton) evt.getSource()).getName();
        displayPinDes(name);
        write_pin_from_combo(name);
    }

    public void displayPinDes(String pinName) {
        PinDef pin = pin_list.get(pinName);
        if (pin != null) {
            // Falls back to the pin name when the pin has no description.
            String des = (pin.getDescription() == null) ? pinName : pin.getDescription();
            jTAPinDes.setText(des + "\n\nType: " + pin.getType() + "\nMCU port: " + pin.getPortNumber()
                    + "\nMCU pin: " + pin.getPinNumber());
            // Moves the caret to the start so the area scrolls back to the top for each new
            // description.
            jTAPinDes.setCaretPosition(0);
        }
    }

    //==========================================================================
    protected void add_listeners() {
        // Called once from init; calling it again would attach a second listener to each button
        // and run every command twice.
        jBCommSelectAll.addActionListener((ActionEvent evt) -> jBCommandSelectAllActionPerformed(evt));
        jBCommDeSelectAll.addActionListener((ActionEvent evt) -> jBCommandDeSelectAllActionPerformed(evt));
        jBCommReadSelect.addActionListener((ActionEvent evt) -> jBCommandReadSelectedActionPerformed(evt));
        jBCommWriteSelect.addActionListener((ActionEvent evt) -> jBCommandWriteSelectedActionPerformed(evt));
        jBCommAddToMonitor.addActionListener((ActionEvent evt) -> jBCommandAddToMonitorActionPerformed(evt));
    }

    protected void make_command_panel() {
        // Returning here leaves the grid empty, since display_panels has already removed its
        // contents.
        if (jCoBIFType == null || jCoBIFType.getItemCount() <= 0 || pin_list == null) {
            return;
        }

        // Grid columns: 0-1 check box, 2 read button, 3 read field, 4 write button, 5 state combo.
        GridBagConstraints c = new GridBagConstraints();
        // The same constraints object is reused for every component, so its fill, anchor and
        // insets hold for all rows too.
        c.fill = GridBagConstraints.HORIZONTAL;

        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(10, 10, 0, 10);   // top left bottom right
        jPanelPinCommands.add(jBCommSelectAll, c);

        c.gridx = 1;
        jPanelPinCommands.add(jBCommDeSelectAll, c);

        c.gridx = 2;
        // Read Selected covers columns 2 and 3 and Write Selected covers 4 and 5, the read and
        // write pairs below them. Add to Monitor sits in column 6, past the state combo.
        c.gridwidth = 2;
        jPanelPinCommands.add(jBCommReadSelect, c);

        c.gridx = 4;
        jPanelPinCommands.add(jBCommWriteSelect, c);

        c.gridx = 6;
        c.gridwidth = 1;
        jPanelPinCommands.add(jBCommAddToMonitor, c);

        jChBMap = new HashMap<>();
        jTFReadMap = new HashMap<>();
        jCoBWriteMap = new HashMap<>();
        jBReadMap = new HashMap<>();
        jBWriteMap = new HashMap<>();

        // A single listener is shared by the check boxes and read fields; it shows the description
        // of the pin named by the pressed component.
        MouseAdapter desListener = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent me) {
                displayPinDes(me.getComponent().getName());
            }
        };

        for (String pName : pin_list.keySet()) {
            PinDef pin = pin_list.get(pName);
            // gridy is increased before each row, so the first pin is in row 1, under the command
            // buttons in row 0.
            c.gridy++;

            // The check box spans columns 0 and 1, under Select All and Deselect All.
            c.gridwidth = 2;
            c.gridx = 0;
            JCheckBox jChB = new JCheckBox(pName);
            jChB.setName(pName);
            jChB.addMouseListener(desListener);
            jChBMap.put(pName, jChB);
            jPanelPinCommands.add(jChB, c);

            c.gridwidth = 1;
            c.gridx = 2;
            JButton jBRead = new JButton("Read");
            jBRead.setName(pName);
            jBRead.addActionListener((ActionEvent evt) -> jBCommandReadActionPerformed(evt));
            jPanelPinCommands.add(jBRead, c);
            jBReadMap.put(pName, jBRead);

            c.gridx = 3;
            JTextField jTFRead = new JTextField(8);
            jTFRead.setName(pName);
            jTFRead.setEditable(false);
            // Shows the state held in the pin definition until the first read replaces it.
            jTFRead.setText((pin.getState() == null) ? "" : pin.getState().toString());
            jTFRead.addMouseListener(desListener);
            jTFRead.setToolTipText("Click to see pin description.");
            jPanelPinCommands.add(jTFRead, c);
            jTFReadMap.put(pName, jTFRead);

            c.gridx = 4;
            JButton jBWrite = new JButton("Write");
            jBWrite.setName(pName);
            jBWrite.addActionListener((ActionEvent evt) -> jBCommandWriteActionPerformed(evt));
            jPanelPinCommands.add(jBWrite, c);
            jBWriteMap.put(pName, jBWrite);

            c.gridx = 5;
            String[] options = pin.getValueOptionsInString();
            JComboBox<String> jCoBWrite = new JComboBox<>(
                    new DefaultComboBoxModel<>((options == null) ? new String[]{} : options));
            jCoBWrite.setName(pName);
            if (pin.getState() != null) {
                jCoBWrite.setSelectedItem(pin.getState().toString());
            }
            jPanelPinCommands.add(jCoBWrite, c);
            jCoBWriteMap.put(pName, jCoBWrite);

            // The write pair stays enabled only for pins that are not inputs.
            if (!getIsWritable(pin)) {
                jBWrite.setEnabled(false);
                jCoBWrite.setEnabled(false);
            }
        }
    }

    public void display_panels() {
        // Rebuilt on every showing of the tab, like the register panel.
        jPanelPinCommands.removeAll();
        // A new GridBagLayout is set each time, after removeAll, before the rows are added again.
        jPanelPinCommands.setLayout(new GridBagLayout());
        make_command_panel();
        // While the monitor is on, the pins are not read here; the monitor page polls them.
        if (devEval != null && !devEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn()) {
            command_read_all_and_update();
        }
        // Needed after removing and adding components; without it the grid keeps the old layout
        // and painting.
        jPanelPinCommands.revalidate();
        jPanelPinCommands.repaint();
    }

    public void init() {
        // Read once, when the panel is built.
        devEval = iRADFrame.getGlobalSettings().getActiveEval();
        if (devEval == null) {
            return;
        }
        devName = devEval.getDeviceName();
        pinControl = iRADFrame.getDeviceGUIControl().getPinControl();

        interfaceProperties = pinControl.getPinControlProperties(devName);
        // Without pin properties the combo stays empty and no pins are shown.
        if (interfaceProperties != null && interfaceProperties.getInterfaceType() != null
                && interfaceProperties.getInterfaceType().length > 0) {
            jCoBIFType.setModel(new DefaultComboBoxModel<>(interfaceProperties.getInterfaceType()));
            // This runs before the combo listener is added below, so it does not trigger a
            // rebuild. The pins are loaded directly, and rows appear only when display_panels is
            // called.
            jCoBIFType.setSelectedIndex(0);
            load_pin_list();
        }
        jCoBIFType.addActionListener((ActionEvent evt) -> jCoBIFTypeActionPerformed(evt));
        add_listeners();
    }

    public PinControlPanel(javax.swing.JFrame parent) {
        // The parent must be a NavigatorGUI, since init reads the global settings through it.
        initComponents();
        iRADFrame = (fenviRa.GUI.NavigatorGUI) parent;
        // Placeholder text until a pin name or read field is pressed.
        jTAPinDes.setText("Click a pin name or read field\n to see description for that pin.");
        init();
    }

    /**
     * Creates and lays out the form components.
     */
    private void initComponents() {
        jLabel1 = new JLabel("<html>Interface Description</html>");
        jCoBIFType = new JComboBox<>();
        jPanelIF = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
        jPanelIF.add(jLabel1);
        jPanelIF.add(jCoBIFType);

        jPanelPinCommands = new JPanel();
        jPanelPinCommands.setBorder(javax.swing.BorderFactory.createTitledBorder("Pin Commands"));
        jScrollPane1 = new JScrollPane(jPanelPinCommands);

        jTAPinDes = new JTextArea(5, 20);
        // Style 0 is Font.PLAIN.
        jTAPinDes.setFont(new java.awt.Font("Monospaced", 0, 12));
        jTAPinDes.setEditable(false);
        jScrollPanePinDes = new JScrollPane(jTAPinDes);
        jPanelPinDes = new JPanel(new BorderLayout());
        jPanelPinDes.setBorder(javax.swing.BorderFactory.createTitledBorder("Pin Description"));
        jPanelPinDes.add(jScrollPanePinDes, BorderLayout.CENTER);

        jSplitPane1 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, jScrollPane1, jPanelPinDes);
        // Puts the divider 700 px from the left, which gives most of the width to the pin grid.
        jSplitPane1.setDividerLocation(700);

        setLayout(new BorderLayout());
        add(jPanelIF, BorderLayout.NORTH);
        add(jSplitPane1, BorderLayout.CENTER);
    }

    private void jCoBIFTypeActionPerformed(ActionEvent evt) {
        // Guards getCurrInterface, which calls toString on the selected item.
        if (jCoBIFType.getSelectedItem() == null || pinControl == null) {
            return;
        }
        // The pin list must be reloaded before display_panels, which builds one row per pin.
        load_pin_list();
        display_panels();
        // Revalidates the whole panel, so the scroll pane and split pane pick up the new size of
        // the grid.
        validate();
        repaint();
    }

    private JLabel jLabel1;
    private JComboBox<String> jCoBIFType;
    private JPanel jPanelIF;
    /**
     * The content of the scroll pane; display_panels clears it and fills it again on every
     * rebuild.
     */
    protected JPanel jPanelPinCommands;
    private JScrollPane jScrollPane1;
    protected JPanel jPanelPinDes;
    protected JScrollPane jScrollPanePinDes;
    private JSplitPane jSplitPane1;
    protected JTextArea jTAPinDes;
}
