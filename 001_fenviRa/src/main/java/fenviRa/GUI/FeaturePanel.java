package fenviRa.GUI;

import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;

import static fenviRa.Util.runOnEDT;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Generic view of one feature (IFFeatureDef): Select/Deselect All and Add to Monitor buttons on
 * top, the feature area (jPFeature inside jSPFeature) with one row per displayed parameter, and a
 * command area with one button per feature command. Each row holds the name check box, the value
 * (combo box when the parameter has value options, text field otherwise), the unit, and the
 * Monitor/Plot/Record indicators. Subclasses such as FeaturePanelExt build the feature area from
 * the parameters' GUI atoms instead.
 */
public class FeaturePanel extends javax.swing.JPanel {

    /**
     * Small round on/off indicators used on the Plot and Record radio buttons.
     */
    public static Icon onRoundIcon = new RoundIcon(true);
    public static Icon offRoundIcon = new RoundIcon(false);

    protected NavigatorGUI iRadFrame = null;
    protected IFFeatureControl.IFFeatureDef currFeature = null;
    protected boolean isRegisteredToMonitor = false;
    protected boolean isBlockedInMonitoring = false;
    protected JFrame parentFrame = null;

    /**
     * Rows of the base feature view keyed by parameter name, in view order. A rebuild replaces the
     * whole map, so the monitor thread never sees a half-filled one. Subclass views leave it empty.
     */
    protected Map<String, CommonDefs.Parameter_Input> parameterInputMap = new LinkedHashMap<>();
    protected Map<String, JButton> commandButtonMap = new LinkedHashMap<>();

    /**
     * Parameter list the feature area was last built for; updateView rebuilds the area when the
     * feature's list no longer matches it.
     */
    private String[] viewParaList = null;
    /**
     * True while widgets are set from the parameters, so their listeners do not call back into
     * the parameters.
     */
    private boolean isOnViewUpdate = false;
    /**
     * True once the base rows view has been built; then a parameter without a row is not on this
     * panel's monitor or plot.
     */
    private boolean isRowView = false;

    // Assigned from outside by some features, so it is public and not final.
    public JPanel jPFeature;
    public JScrollPane jSPFeature;
    protected JPanel jPCommandPanel;
    public JButton jBFeatureSelectAll;
    public JButton jBFeatureDeselectAll;
    protected JButton jBAddToMonitor;
    protected JPanel jPSelect;

    public NavigatorGUI getIRadFrame() {
        return iRadFrame;
    }

    public IFFeatureControl.IFFeatureDef getIFFeatureDef() {
        return currFeature;
    }

    public void setParentFrame(JFrame jf) {
        parentFrame = jf;
    }

    public Map<String, CommonDefs.Parameter_Input> getParameterInputMap() {
        return parameterInputMap;
    }

    public void setIsRegisteredToMonitor(boolean b) {
        isRegisteredToMonitor = b;
        jBAddToMonitor.setVisible(currFeature != null && currFeature.getIsMonitorSupported() && !b);
    }

    /**
     * Lays the panel out and fills the feature and command areas. The select buttons are only
     * hidden here, never shown, so a caller may hide them before init.
     */
    public void init() {
        removeAll();
        setLayout(new BorderLayout());

        if (currFeature != null) {
            setBorder(BorderFactory.createTitledBorder(currFeature.getFeatureName()));
            if (currFeature.getPrefPanelSize() != null) {
                setPreferredSize(currFeature.getPrefPanelSize());
            }
            if (!currFeature.getIsSelectSupported()) {
                jBFeatureSelectAll.setVisible(false);
                jBFeatureDeselectAll.setVisible(false);
            }
        }
        jBAddToMonitor.setVisible(currFeature != null && currFeature.getIsMonitorSupported() && !isRegisteredToMonitor);

        jPSelect.removeAll();
        jPSelect.setLayout(new FlowLayout(FlowLayout.LEFT));
        jPSelect.add(jBFeatureSelectAll);
        jPSelect.add(jBFeatureDeselectAll);
        jPSelect.add(jBAddToMonitor);

        jSPFeature.setViewportView(jPFeature);
        add(jPSelect, BorderLayout.NORTH);
        add(jSPFeature, BorderLayout.CENTER);
        add(jPCommandPanel, BorderLayout.SOUTH);

        makeFeatureView();
        makeCommandView();
        viewParaList = copyParaList();

        revalidate();
        repaint();
    }

    //==========================================================================
    // Feature area

    /**
     * Builds one row per displayed parameter in the feature's order. A parameter with a grid
     * position is put on row y, shifted right by one row width per x; the others follow below.
     */
    protected void makeFeatureView() {
        isRowView = true;
        jPFeature.removeAll();
        jPFeature.setLayout(new GridBagLayout());
        Map<String, CommonDefs.Parameter_Input> inputMap = new LinkedHashMap<>();

        String[] paraList = (currFeature == null) ? null : currFeature.getOrderedParaList();
        Map<String, IFFeatureControl.IFParameterDef> paraMap = (currFeature == null) ? null : currFeature.getParameterMap();
        if (paraList == null || paraMap == null) {
            parameterInputMap = inputMap;
            return;
        }

        // Rows without a grid position start below the lowest positioned row.
        int nextRow = 0;
        for (String pName : paraList) {
            IFFeatureControl.IFParameterDef para = paraMap.get(pName);
            if (para != null && para.getIsDisplay() && para.getGridPosition() != null) {
                nextRow = Math.max(nextRow, para.getGridPosition().y + 1);
            }
        }

        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(3, 3, 3, 3);
        c.fill = GridBagConstraints.HORIZONTAL;

        isOnViewUpdate = true;
        try {
            for (String pName : paraList) {
                IFFeatureControl.IFParameterDef para = paraMap.get(pName);
                if (para == null || !para.getIsDisplay()) {
                    continue;
                }
                int col0 = 0;
                int row;
                Point pos = para.getGridPosition();
                if (pos != null) {
                    row = pos.y;
                    col0 = pos.x * ROW_WIDTH;
                } else {
                    row = nextRow++;
                }
                CommonDefs.Parameter_Input pInput = makeParameterRow(pName, para);
                c.gridy = row;

                c.gridx = col0;
                jPFeature.add(pInput.jChBName, c);
                c.gridx = col0 + 1;
                if (pInput.jCoBValue != null) {
                    jPFeature.add(pInput.jCoBValue, c);
                } else {
                    jPFeature.add(pInput.jTFValue, c);
                }
                c.gridx = col0 + 2;
                if (pInput.jCoBUnit != null) {
                    jPFeature.add(pInput.jCoBUnit, c);
                } else if (pInput.jLabUnit != null) {
                    jPFeature.add(pInput.jLabUnit, c);
                }
                if (pInput.jRBAddToMonitor != null) {
                    c.gridx = col0 + 3;
                    jPFeature.add(pInput.jRBAddToMonitor, c);
                }
                if (pInput.jRBAddToPlot != null) {
                    c.gridx = col0 + 4;
                    jPFeature.add(pInput.jRBAddToPlot, c);
                }
                if (pInput.jRBAddToRecord != null) {
                    c.gridx = col0 + 5;
                    jPFeature.add(pInput.jRBAddToRecord, c);
                }
                inputMap.put(pName, pInput);
            }
        } finally {
            isOnViewUpdate = false;
        }
        parameterInputMap = inputMap;
    }

    /**
     * Columns one row takes: name, value, unit, monitor, plot and record.
     */
    private static final int ROW_WIDTH = 6;

    protected CommonDefs.Parameter_Input makeParameterRow(String pName, IFFeatureControl.IFParameterDef para) {
        CommonDefs.Parameter_Input pInput = new CommonDefs.Parameter_Input();
        boolean isWritable = para.getIsEditable() && para.getParameterType() != IFFeatureControl.Data_Type.RO;

        // name check box; a row that cannot be deselected is always part of the messages
        JCheckBox jChB = new JCheckBox(para.getDisplayName());
        jChB.setName(pName);
        boolean isFixed = para.getIsAlwaysChecked() || !currFeature.getIsSelectSupported();
        jChB.setSelected(isFixed || para.getIsChecked());
        jChB.setEnabled(!isFixed);
        String hint = (para.getParaHelpHint() != null) ? para.getParaHelpHint() : para.getHelpMsg();
        jChB.setToolTipText(hint);
        jChB.addActionListener((ActionEvent evt) -> {
            if (!isOnViewUpdate) {
                para.setIsChecked(jChB.isSelected());
            }
        });
        pInput.jChBName = jChB;

        // value
        if (para.getValueOptions() != null) {
            JComboBox<Object> jCoB = new JComboBox<>(para.getValueOptions());
            jCoB.setName(pName);
            selectItem(jCoB, para.getValue());
            jCoB.setEnabled(isWritable && !isBlockedInMonitoring);
            jCoB.addActionListener((ActionEvent evt) -> {
                if (!isOnViewUpdate) {
                    para.valueActionPerformed(jCoB.getSelectedItem());
                }
            });
            pInput.jCoBValue = jCoB;
        } else {
            JTextField jTF = new JTextField(formatValue(para), 10);
            jTF.setName(pName);
            jTF.setEditable(isWritable);
            jTF.setEnabled(!isBlockedInMonitoring);
            // Enter passes the typed value, converted to the type of the current value.
            jTF.addActionListener((ActionEvent evt) -> {
                Object v = parseValue(para, jTF.getText());
                if (v != null) {
                    para.valueActionPerformed(v);
                }
            });
            jTF.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent me) {
                    para.textFieldMouseClicked(me);
                }
            });
            jTF.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent fe) {
                    para.textFieldFocusLost(fe);
                }
            });
            pInput.jTFValue = jTF;
        }

        // unit
        if (para.getUnitOptions() != null && para.getUnitOptions().length > 0) {
            JComboBox<String> jCoBU = new JComboBox<>(para.getUnitOptions());
            jCoBU.setName(pName);
            if (para.getUnit() != null) {
                jCoBU.setSelectedItem(para.getUnit());
            }
            jCoBU.setEnabled(!isBlockedInMonitoring);
            jCoBU.addActionListener((ActionEvent evt) -> {
                if (!isOnViewUpdate) {
                    para.unitActionPerformed(jCoBU.getSelectedItem());
                }
            });
            pInput.jCoBUnit = jCoBU;
        } else if (para.getUnit() != null) {
            pInput.jLabUnit = new JLabel(para.getUnit());
        }

        // indicators; they show the parameter's state and are changed only by the monitor actions
        if (para.getIsMonitorEnabled()) {
            pInput.jRBAddToMonitor = makeIndicator("Monitor", para.getIsOnMonitor());
        }
        if (para.getIsPlotEnabled()) {
            pInput.jRBAddToPlot = makeIndicator("Plot", para.getIsOnPlot());
        }
        if (para.getIsRecordEnabled()) {
            pInput.jRBAddToRecord = makeIndicator("Record", para.getIsOnRecord());
        }
        return pInput;
    }

    private JRadioButton makeIndicator(String text, boolean isOn) {
        JRadioButton jRB = new JRadioButton(text);
        jRB.setFocusable(false);
        setIndicator(jRB, isOn);
        // A click must not change the state, so the shown state is put back.
        jRB.addActionListener((ActionEvent evt) -> setIndicator(jRB, (Boolean) jRB.getClientProperty(INDICATOR_STATE)));
        return jRB;
    }

    private static final String INDICATOR_STATE = "indicatorState";

    private static void setIndicator(JRadioButton jRB, boolean isOn) {
        if (jRB == null) {
            return;
        }
        jRB.putClientProperty(INDICATOR_STATE, isOn);
        jRB.setSelected(isOn);
        jRB.setIcon(isOn ? onRoundIcon : offRoundIcon);
    }

    /**
     * Integer and Long values are shown in the parameter's number base, which is the base
     * fromStringValue reads them back in.
     */
    protected static String formatValue(IFFeatureControl.IFParameterDef para) {
        Object v = para.getValue();
        if (v == null) {
            return "";
        }
        if (v instanceof Integer || v instanceof Long) {
            return Long.toString(((Number) v).longValue(), para.getNumberFormat().getbase());
        }
        return v.toString();
    }

    /**
     * The text converted to the type of the parameter's current value; the text itself when that
     * type is not known; null, with the parameter's input help on the message board, when the
     * text does not parse.
     */
    protected static Object parseValue(IFFeatureControl.IFParameterDef para, String text) {
        try {
            Object v = para.fromStringValue(text);
            return (v != null) ? v : text;
        } catch (NumberFormatException e) {
            Util.errMsg("%s: %s\n", para.getDisplayName(), para.getTFHelpMsg());
            return null;
        }
    }

    /**
     * Selects the item equal to value, or else the first whose text equals the value's text.
     */
    private static void selectItem(JComboBox<?> jCoB, Object value) {
        if (value == null) {
            return;
        }
        for (int ii = 0; ii < jCoB.getItemCount(); ii++) {
            Object item = jCoB.getItemAt(ii);
            if (value.equals(item)) {
                jCoB.setSelectedIndex(ii);
                return;
            }
        }
        for (int ii = 0; ii < jCoB.getItemCount(); ii++) {
            Object item = jCoB.getItemAt(ii);
            if (item != null && value.toString().equals(item.toString())) {
                jCoB.setSelectedIndex(ii);
                return;
            }
        }
    }

    /**
     * Rebuilds the feature area from the parameters. Safe to call from any thread.
     */
    public void updateFeatureView() {
        runOnEDT(() -> {
            makeFeatureView();
            viewParaList = copyParaList();
            jPFeature.revalidate();
            jPFeature.repaint();
            revalidate();
            repaint();
        });
    }

    /**
     * Refreshes the panel from the feature. With isToRead the feature first reads its parameters
     * (if it updates with read); that read runs in the calling thread with the feature's GUI
     * update flag raised, so its callbacks do not refresh the GUI again. The widgets are then set
     * on the event dispatch thread: the feature area is rebuilt if the feature's parameter list
     * changed, otherwise only the values, indicators and command buttons are set.
     */
    public void updateView(boolean isToRead) {
        if (currFeature == null) {
            return;
        }
        if (isToRead && currFeature.getIsUpdateWithRead()) {
            boolean wasOnGUIUpdate = currFeature.getIsOnGUIUpdate();
            currFeature.setIsOnGUIUpdate(true);
            try {
                currFeature.updateParameters();
            } finally {
                currFeature.setIsOnGUIUpdate(wasOnGUIUpdate);
            }
        }
        runOnEDT(() -> {
            String[] paraList = copyParaList();
            if (viewParaList != null && !Arrays.equals(viewParaList, paraList)) {
                makeFeatureView();
                jPFeature.revalidate();
            } else {
                updateParameterValues();
            }
            viewParaList = paraList;
            updateCommandButtons();
            revalidate();
            repaint();
        });
    }

    protected void updateParameterValues() {
        Map<String, IFFeatureControl.IFParameterDef> paraMap = (currFeature == null) ? null : currFeature.getParameterMap();
        if (paraMap == null) {
            return;
        }
        isOnViewUpdate = true;
        try {
            for (Map.Entry<String, CommonDefs.Parameter_Input> entry : parameterInputMap.entrySet()) {
                IFFeatureControl.IFParameterDef para = paraMap.get(entry.getKey());
                if (para == null) {
                    continue;
                }
                CommonDefs.Parameter_Input pInput = entry.getValue();
                if (pInput.jChBName.isEnabled()) {
                    pInput.jChBName.setSelected(para.getIsChecked());
                }
                // A field being edited keeps the user's text.
                if (pInput.jTFValue != null && !pInput.jTFValue.isFocusOwner()) {
                    pInput.jTFValue.setText(formatValue(para));
                }
                if (pInput.jCoBValue != null) {
                    selectItem(pInput.jCoBValue, para.getValue());
                }
                if (pInput.jCoBUnit != null && para.getUnit() != null) {
                    pInput.jCoBUnit.setSelectedItem(para.getUnit());
                }
                if (pInput.jLabUnit != null && para.getUnit() != null) {
                    pInput.jLabUnit.setText(para.getUnit());
                }
                setIndicator(pInput.jRBAddToMonitor, para.getIsOnMonitor());
                setIndicator(pInput.jRBAddToPlot, para.getIsOnPlot());
                setIndicator(pInput.jRBAddToRecord, para.getIsOnRecord());
            }
        } finally {
            isOnViewUpdate = false;
        }
    }

    private String[] copyParaList() {
        String[] pl = (currFeature == null) ? null : currFeature.getOrderedParaList();
        return (pl == null) ? null : pl.clone();
    }

    //==========================================================================
    // Command area

    public void makeCommandView() {
        jPCommandPanel.removeAll();
        jPCommandPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        JPanel jp = makeDefaultCommandView();
        if (jp != null) {
            jPCommandPanel.add(jp);
        }
        jPCommandPanel.revalidate();
        jPCommandPanel.repaint();
    }

    /**
     * One button per command of the feature, in the feature's command order. The text is the
     * command's widget text, or its name when that is empty.
     */
    protected JPanel makeDefaultCommandView() {
        commandButtonMap.clear();
        if (currFeature == null || currFeature.getCommandList() == null || currFeature.getCommandCallbacks() == null) {
            return null;
        }
        JPanel jp = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (String cName : currFeature.getCommandList()) {
            Command comm = currFeature.getCommandCallbacks().get(cName);
            if (comm == null) {
                continue;
            }
            JButton jB = new JButton();
            jB.setName(cName);
            jB.addActionListener((ActionEvent evt) -> commandActionPerformed(evt));
            commandButtonMap.put(cName, jB);
            setCommandButton(jB, cName, comm);
            jp.add(jB);
        }
        return jp;
    }

    private void setCommandButton(JButton jB, String cName, Command comm) {
        String text = comm.getWidgetText();
        jB.setText((text == null || text.isEmpty()) ? cName : text);
        jB.setEnabled(comm.getIsEnable() && !isBlockedInMonitoring);
    }

    protected void updateCommandButtons() {
        if (currFeature == null || currFeature.getCommandCallbacks() == null) {
            return;
        }
        for (Map.Entry<String, JButton> entry : commandButtonMap.entrySet()) {
            Command comm = currFeature.getCommandCallbacks().get(entry.getKey());
            if (comm != null) {
                setCommandButton(entry.getValue(), entry.getKey(), comm);
            }
        }
    }

    /**
     * Runs the clicked command's callback with the messages of the checked rows.
     */
    protected void commandActionPerformed(ActionEvent evt) {
        String cName = ((JButton) evt.getSource()).getName();
        Command comm = currFeature.getCommandCallbacks().get(cName);
        if (comm == null || comm.getCommandCallback() == null) {
            Util.errMsg("No action is defined for command %s.\n", cName);
            return;
        }
        comm.getCommandCallback().runCallback(getParameterMessages());
    }

    /**
     * One message per checked row: Name is the parameter name, Data the shown value (a text is
     * converted to the type of the parameter's value) with the value options, Unit the shown unit
     * with the unit options.
     */
    public ParameterMessage[] getParameterMessages() {
        Map<String, CommonDefs.Parameter_Input> inputMap = parameterInputMap;
        ParameterMessage[] paraMsgs = Util.getParameterMessages(inputMap);
        Map<String, IFFeatureControl.IFParameterDef> paraMap = (currFeature == null) ? null : currFeature.getParameterMap();
        if (paraMsgs == null || paraMap == null) {
            return paraMsgs;
        }
        for (ParameterMessage pMsg : paraMsgs) {
            IFFeatureControl.IFParameterDef para = paraMap.get(pMsg.Name);
            CommonDefs.Parameter_Input pInput = inputMap.get(pMsg.Name);
            if (para != null && pInput.jTFValue != null && pMsg.Data != null) {
                Object v = parseValue(para, pInput.jTFValue.getText());
                if (v != null) {
                    pMsg.Data.setValue(v);
                }
            }
        }
        return paraMsgs;
    }

    //==========================================================================
    // Selection and monitor actions

    /**
     * A row of the base view decides by its check box; a parameter without a row by its own flag.
     */
    protected boolean getIsParaChecked(String pName, IFFeatureControl.IFParameterDef para) {
        CommonDefs.Parameter_Input pInput = parameterInputMap.get(pName);
        if (pInput != null) {
            return pInput.jChBName.isSelected();
        }
        return para.getIsChecked();
    }

    /**
     * The parameter's monitor state, which the row's indicator shows. In the base view a
     * parameter without a row (not displayed) is never on this panel's monitor or plot.
     */
    public boolean getIsParaOnMonitor(String pName) {
        if (isRowView && !parameterInputMap.containsKey(pName)) {
            return false;
        }
        IFFeatureControl.IFParameterDef para = getPara(pName);
        return para != null && para.getIsOnMonitor();
    }

    public boolean getIsParaOnPlot(String pName) {
        if (isRowView && !parameterInputMap.containsKey(pName)) {
            return false;
        }
        IFFeatureControl.IFParameterDef para = getPara(pName);
        return para != null && para.getIsOnPlot();
    }

    private IFFeatureControl.IFParameterDef getPara(String pName) {
        if (currFeature == null || currFeature.getParameterMap() == null) {
            return null;
        }
        return currFeature.getParameterMap().get(pName);
    }

    private String[] getParaNames() {
        String[] pl = (currFeature == null || currFeature.getParameterMap() == null) ? null : currFeature.getOrderedParaList();
        return (pl == null) ? new String[0] : pl;
    }

    private void setAllChecked(boolean isChecked) {
        for (String pName : getParaNames()) {
            IFFeatureControl.IFParameterDef para = getPara(pName);
            if (para == null || para.getIsAlwaysChecked()) {
                continue;
            }
            para.setIsChecked(isChecked);
            CommonDefs.Parameter_Input pInput = parameterInputMap.get(pName);
            if (pInput != null && pInput.jChBName.isEnabled()) {
                pInput.jChBName.setSelected(isChecked);
            }
        }
    }

    public void selectAllActionPerformed(ActionEvent evt) {
        setAllChecked(true);
    }

    public void deselectAllActionPerformed(ActionEvent evt) {
        setAllChecked(false);
    }

    /**
     * Puts the checked monitor-enabled parameters on the monitor and registers the panel with the
     * monitor page when one of them changed.
     */
    public void FeatureAddToMonitorActionPerformed(ActionEvent evt) {
        boolean isChanged = false;
        for (String pName : getParaNames()) {
            IFFeatureControl.IFParameterDef para = getPara(pName);
            if (para != null && getIsParaChecked(pName, para) && para.getIsMonitorEnabled() && !para.getIsOnMonitor()) {
                para.setIsOnMonitor(true);
                isChanged = true;
            }
        }
        MonitorPanel mp = (iRadFrame == null) ? null : iRadFrame.getMonitorPanel();
        if (isChanged && !isRegisteredToMonitor && mp != null) {
            mp.registerFeature(this);
        }
        refreshAfterAction(mp);
    }

    /**
     * Takes the checked monitor-enabled parameters off the monitor, and off the plot as well. The
     * feature leaves the monitor page once none of its parameters is monitored. Returns the plot
     * window count less the plots removed, never below 0.
     */
    public int removeFromMonitorActionPerformed(ActionEvent evt, int curPlotWinCnt) {
        int cnt = curPlotWinCnt;
        boolean isAnyOnMonitor = false;
        for (String pName : getParaNames()) {
            IFFeatureControl.IFParameterDef para = getPara(pName);
            if (para == null) {
                continue;
            }
            if (getIsParaChecked(pName, para) && para.getIsMonitorEnabled()) {
                para.setIsOnMonitor(false);
                if (para.getIsOnPlot()) {
                    para.setIsOnPlot(false);
                    cnt--;
                }
            }
            isAnyOnMonitor |= para.getIsOnMonitor();
        }
        MonitorPanel mp = getSourceMonitorPanel(evt);
        if (!isAnyOnMonitor && isRegisteredToMonitor && mp != null && currFeature != null) {
            mp.removeFeature(currFeature.getFeatureName());
            setIsRegisteredToMonitor(false);
        }
        refreshAfterAction(mp);
        return cnt < 0 ? 0 : cnt;
    }

    /**
     * Puts checked plot-enabled parameters on the plot until maxCnt plots are used. Returns the
     * new plot window count.
     */
    public int addToPlotActionPerformed(ActionEvent evt, int curCnt, int maxCnt) {
        int cnt = curCnt;
        for (String pName : getParaNames()) {
            if (cnt >= maxCnt) {
                break;
            }
            IFFeatureControl.IFParameterDef para = getPara(pName);
            if (para != null && getIsParaChecked(pName, para) && para.getIsPlotEnabled() && !para.getIsOnPlot()) {
                para.setIsOnPlot(true);
                cnt++;
            }
        }
        refreshAfterAction(getSourceMonitorPanel(evt));
        return cnt;
    }

    /**
     * Returns the plot window count less the plots removed, never below 0.
     */
    public int removeFromPlotActionPerformed(ActionEvent evt, int curCnt) {
        int cnt = curCnt;
        for (String pName : getParaNames()) {
            IFFeatureControl.IFParameterDef para = getPara(pName);
            if (para != null && getIsParaChecked(pName, para) && para.getIsOnPlot()) {
                para.setIsOnPlot(false);
                cnt--;
            }
        }
        refreshAfterAction(getSourceMonitorPanel(evt));
        return cnt < 0 ? 0 : cnt;
    }

    /**
     * Puts checked record-enabled parameters on record with a data buffer of recordSize samples.
     */
    public void addToRecordActionPerformed(ActionEvent evt, int recordSize) {
        for (String pName : getParaNames()) {
            IFFeatureControl.IFParameterDef para = getPara(pName);
            if (para != null && getIsParaChecked(pName, para) && para.getIsRecordEnabled()) {
                para.setIsOnRecord(true);
                setRecordBuffer(pName, para, recordSize);
            }
        }
        refreshAfterAction(getSourceMonitorPanel(evt));
    }

    public void removeFromRecordActionPerformed(ActionEvent evt) {
        for (String pName : getParaNames()) {
            IFFeatureControl.IFParameterDef para = getPara(pName);
            if (para != null && getIsParaChecked(pName, para) && para.getIsRecordEnabled()) {
                para.setIsOnRecord(false);
                para.setParamDataBuffer(null);
            }
        }
        refreshAfterAction(getSourceMonitorPanel(evt));
    }

    /**
     * Resizes the data buffers of the parameters on record.
     */
    public void setRecordSize(int recordSize) {
        for (String pName : getParaNames()) {
            IFFeatureControl.IFParameterDef para = getPara(pName);
            if (para != null && para.getIsRecordEnabled() && para.getIsOnRecord()) {
                setRecordBuffer(pName, para, recordSize);
            }
        }
    }

    private void setRecordBuffer(String pName, IFFeatureControl.IFParameterDef para, int recordSize) {
        para.setParamDataBuffer(pName, recordSize);
        MonitorPanel mp = (MonitorPanel) SwingUtilities.getAncestorOfClass(MonitorPanel.class, this);
        if (para.getParamDataBuffer() != null && mp != null) {
            para.getParamDataBuffer().setIsTimeStampEnable(mp.getRecParams()
                    .Rec_Time_Stamp.Data.getValue().toString().contains(CommonDefs.eEnable.Enabled.toString()));
        }
    }

    /**
     * While monitoring, values, units and commands are locked; the check boxes stay free, since
     * they choose what the monitor reads.
     */
    public void setBlockInMonitoring(boolean isBlocked) {
        isBlockedInMonitoring = isBlocked;
        runOnEDT(() -> {
            for (CommonDefs.Parameter_Input pInput : parameterInputMap.values()) {
                if (pInput.jCoBValue != null) {
                    IFFeatureControl.IFParameterDef para = getPara(pInput.jCoBValue.getName());
                    boolean isWritable = para != null && para.getIsEditable()
                            && para.getParameterType() != IFFeatureControl.Data_Type.RO;
                    pInput.jCoBValue.setEnabled(!isBlocked && isWritable);
                }
                if (pInput.jTFValue != null) {
                    pInput.jTFValue.setEnabled(!isBlocked);
                }
                if (pInput.jCoBUnit != null) {
                    pInput.jCoBUnit.setEnabled(!isBlocked);
                }
            }
            updateCommandButtons();
        });
    }

    /**
     * The monitor page whose button fired the action, or the main one.
     */
    private MonitorPanel getSourceMonitorPanel(ActionEvent evt) {
        if (evt != null && evt.getSource() instanceof Component) {
            MonitorPanel mp = (MonitorPanel) SwingUtilities.getAncestorOfClass(MonitorPanel.class, (Component) evt.getSource());
            if (mp != null) {
                return mp;
            }
        }
        return (iRadFrame == null) ? null : iRadFrame.getMonitorPanel();
    }

    private void refreshAfterAction(MonitorPanel mp) {
        runOnEDT(() -> {
            updateParameterValues();
            validate();
            repaint();
            if (mp != null) {
                mp.validate();
            }
        });
    }

    //==========================================================================

    /**
     * Creates the panel's widgets; init lays them out. Some features use the widgets without
     * calling init, so everything they touch exists after the constructor.
     */
    public FeaturePanel(NavigatorGUI iRad, IFFeatureControl.IFFeatureDef featureIF) {
        iRadFrame = iRad;
        currFeature = featureIF;

        jPFeature = new JPanel();
        jSPFeature = new JScrollPane();
        jSPFeature.setBorder(null);
        jSPFeature.setViewportView(jPFeature);
        jPCommandPanel = new JPanel();
        jPSelect = new JPanel();

        jBFeatureSelectAll = new JButton(GUICommonStrings.Feature_Command_SelectAll);
        jBFeatureSelectAll.addActionListener((ActionEvent evt) -> selectAllActionPerformed(evt));
        jBFeatureDeselectAll = new JButton("Deselect all");
        jBFeatureDeselectAll.addActionListener((ActionEvent evt) -> deselectAllActionPerformed(evt));
        jBAddToMonitor = new JButton(GUICommonStrings.ADD_To_Monitor);
        jBAddToMonitor.addActionListener((ActionEvent evt) -> FeatureAddToMonitorActionPerformed(evt));
    }

    /**
     * Filled or hollow circle drawn in code, so no image file is needed.
     */
    private static class RoundIcon implements Icon {
        private static final int SIZE = 12;
        private final boolean isOn;

        RoundIcon(boolean isOn) {
            this.isOn = isOn;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            if (isOn) {
                g2.setColor(new Color(0, 160, 0));
                g2.fillOval(x, y, SIZE - 1, SIZE - 1);
            } else {
                g2.setColor(Color.WHITE);
                g2.fillOval(x, y, SIZE - 1, SIZE - 1);
            }
            g2.setColor(Color.DARK_GRAY);
            g2.drawOval(x, y, SIZE - 1, SIZE - 1);
            g2.dispose();
        }

        @Override
        public int getIconWidth() {
            return SIZE;
        }

        @Override
        public int getIconHeight() {
            return SIZE;
        }
    }
}
