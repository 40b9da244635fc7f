package fenviRa.devices.ISL74420;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.FeaturePanelExt;
import fenviRa.GUI.GUIAtom;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.Register;

import java.awt.Image;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

/**
 * Feature control for the ISL74420 quad clock fanout board. The Feature Control page holds the
 * output control (frequency and phase of the four outputs, and the write that finalizes them); the
 * Device menu holds the register status check; the register page embeds the pin configuration
 * (master/slave and prescaler modes, which the pin straps set until a register write overrides
 * them).
 */
public class ISL74420FeatureCtrlIF extends IFFeatureControl {

    ISL74420Eval myEval = null;
    FeatureProperties ISL74420FeatureProperties = null;
    PinConfig pinConfig = null;

    String strPinConfig = "Pin Config";
    String strWriteFinalize = "Write to finalize";
    String strCheck = "Check";
    String block_diagram_file = "data/ISL74420/ISL74420_Block_Diagram.jpg";
    String typical_app_file = "data/ISL74420/ISL74420_Typical_Application.jpg";

    @Override
    public Object init(Object ob) {
        for (IFFeatureDef feature : Feature_Map.values()) {
            feature.init(ob);
        }
        return Enums.eStatus.SUCCESS;
    }

    @Override
    public FeatureProperties getFeatureControlProperties() {
        return ISL74420FeatureProperties;
    }

    // This function returns null if not found
    @Override
    public IFFeatureDef getIFFeature(String IFName) {
        return Feature_Map.get(IFName);
    }

    /**
     * Only the two extra diagram pages have an image; the Feature Control page shows its features
     * without one.
     */
    @Override
    public String getBlockDiagramFileName(Object panelName) {
        if (ISL74420Eval.block_diagram_name.equals(panelName)) return block_diagram_file;
        if (ISL74420Eval.typical_app_name.equals(panelName)) return typical_app_file;
        return null;
    }

    /**
     * A file that cannot be read gives null, so its page stays blank.
     */
    @Override
    public Image processBlockDiagramImage(String fileName) {
        if (fileName == null) return null;
        try {
            return ImageIO.read(new File(fileName));
        } catch (Exception e) {
            Util.dbgMsg("Failed in loading " + fileName + "\n");
            return null;
        }
    }

    /**
     * A new panel on each call, embedded by the register page as its register-map strip.
     */
    public FeaturePanelExt getPinConfigPanel() {
        return (FeaturePanelExt) pinConfig.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());
    }

    ISL74420RegisterCtrlIF.ISL74420I2CBUS getI2CBus() {
        return (ISL74420RegisterCtrlIF.ISL74420I2CBUS) myEval.getRegisterControlIF().getIFDevice(ISL74420RegisterCtrlIF.STR_I2CBUS);
    }

    /**
     * Writing registers in pin strap mode overwrites the strapped settings, so the user confirms
     * it first. True when the write may go ahead.
     */
    boolean confirmPinStrapWrite() {
        if (!myEval.getGUIParameters().getIsPinStrapMode()) return true;
        return JOptionPane.showConfirmDialog(myEval.getGlobalSettings().getNavigatorGUI(), ISL74420Eval.STR_PINSTRAP_WARNING,
                "Warning", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    /**
     * One register field of "I2CBus:Commands", named as its register. Its options are the codes
     * from first to last; the register's description says what each stands for.
     */
    class RegParameter extends IFParameterDef {
        JComboBox valueCoB = null;

        @Override
        public Object read_parameter(String unit) {
            Long v = getI2CBus().getRegAccess().read_register_single(parameter_name);
            if (v == null) {
                Util.errMsg("Failed in I2C access!\n");
                return null;
            }
            value = v;
            if (valueCoB != null) valueCoB.setSelectedItem(value);
            return value;
        }

        @Override
        public int write_parameter(Object value, String unit) {
            if (!(value instanceof Number)) return CommonDefs.RETURN_VALUE.EXCEPTION;
            int rv = getI2CBus().getRegAccess().write_register_single(parameter_name, ((Number) value).longValue());
            if (rv == CommonDefs.RETURN_VALUE.NORMAL) this.value = ((Number) value).longValue();
            return rv;
        }

        /**
         * Label and combo box for the feature views that place atoms.
         */
        void makeAtoms() {
            GUIAtom label = new GUIAtom(parameter_name + ":Name", getDisplayName(), GUICommonStrings.Widget_Type_Label);
            label.width_in_grids = 1;
            label.height_in_grids = 1;
            addAtom(label);
            GUIAtom combo = new GUIAtom(parameter_name + ":Value", getDisplayName(), GUICommonStrings.Widget_Type_ComboBox);
            valueCoB = (JComboBox) combo.atom_widget;
            valueCoB.setModel(new javax.swing.DefaultComboBoxModel(value_options));
            valueCoB.setSelectedItem(value);
            valueCoB.setToolTipText(helpMsg);
            combo.offsetX_in_grids = 1;
            combo.width_in_grids = 1;
            combo.height_in_grids = 1;
            addAtom(combo);
        }

        public RegParameter(String regName, long first, long last) {
            Register reg = getI2CBus().getCommandList().get(regName);
            parameter_name = regName;
            value_options = new Long[(int) (last - first + 1)];
            for (int ii = 0; ii < value_options.length; ii++) value_options[ii] = first + ii;
            value = reg.getValue();
            helpMsg = reg.getDescription();
            type = Data_Type.RW;
            group = Data_Group.Public;
            isMonitorEnabled = false;
            isPlotEnabled = false;
        }
    }

    class ReadCommand extends Command {
        public ReadCommand(IFFeatureDef feature) {
            command_name = GUICommonStrings.Feature_Command_Read;
            command_callback = (Object obj) -> {
                Object ret = feature.readRunCallback(obj);
                if (feature.getMyPanel() != null && !feature.getIsOnGUIUpdate()) feature.getMyPanel().updateView(false);
                return ret;
            };
        }
    }

    class WriteCommand extends Command {
        public WriteCommand(IFFeatureDef feature) {
            command_name = GUICommonStrings.Feature_Command_Write;
            command_callback = (Object obj) -> confirmPinStrapWrite() ? feature.writeRunCallback(obj) : CommonDefs.RETURN_VALUE.EXCEPTION;
        }
    }

    /**
     * Frequency and phase of the four outputs. The frequency/phase registers take effect only once
     * STROBE_WR is written, which "Write to finalize" does.
     */
    public class OutControl extends IFFeatureDef {
        class FinalizeCommand extends Command {
            public FinalizeCommand() {
                command_name = strWriteFinalize;
                command_callback = (Object obj) -> {
                    if (!confirmPinStrapWrite()) return CommonDefs.RETURN_VALUE.EXCEPTION;
                    return getI2CBus().getRegAccess().write_register_single(ISL74420RegisterCtrlIF.ISL74420I2CBUS.STR_STROBE_WR, 1L);
                };
            }
        }

        public OutControl(String name) {
            super(name);
            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;

            String[][] channels = {
                {ISL74420RegisterCtrlIF.ISL74420I2CBUS.STR_OUT0_FREQ, ISL74420RegisterCtrlIF.ISL74420I2CBUS.STR_OUT0_PHASE},
                {ISL74420RegisterCtrlIF.ISL74420I2CBUS.STR_OUT1_FREQ, ISL74420RegisterCtrlIF.ISL74420I2CBUS.STR_OUT1_PHASE},
                {ISL74420RegisterCtrlIF.ISL74420I2CBUS.STR_OUT2_FREQ, ISL74420RegisterCtrlIF.ISL74420I2CBUS.STR_OUT2_PHASE},
                {ISL74420RegisterCtrlIF.ISL74420I2CBUS.STR_OUT3_FREQ, ISL74420RegisterCtrlIF.ISL74420I2CBUS.STR_OUT3_PHASE}};
            parameter_map = new LinkedHashMap<String, IFParameterDef>();
            for (String[] ch : channels) {
                // Frequency codes 0x0-0xD, phase codes 0x0-0x17 (15 degrees each).
                parameter_map.put(ch[0], new RegParameter(ch[0], 0, 0xD));
                parameter_map.put(ch[1], new RegParameter(ch[1], 0, 0x17));
            }

            command_list = new ArrayList<String>();
            command_list.add(GUICommonStrings.Feature_Command_Read);
            command_list.add(GUICommonStrings.Feature_Command_Write);
            command_list.add(strWriteFinalize);
            commandCallback_map = new HashMap<String, Command>();
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, new ReadCommand(this));
            commandCallback_map.put(GUICommonStrings.Feature_Command_Write, new WriteCommand(this));
            commandCallback_map.put(strWriteFinalize, new FinalizeCommand());
        }
    }

    /**
     * Master/slave mode and prescaler mode (register 0xD9), laid out in one row with its own Read
     * and Write buttons for the register page's strip.
     */
    public class PinConfig extends IFFeatureDef {
        /**
         * A button of the row; it runs the given action on the event thread.
         */
        class CommandButton extends IFParameterDef {
            public CommandButton(String name, Runnable action) {
                parameter_name = name;
                type = Data_Type.NA;
                group = Data_Group.Public;
                GUIAtom ga = new GUIAtom(name, name, GUICommonStrings.Widget_Type_Button);
                ((JButton) ga.atom_widget).addActionListener(e -> action.run());
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                addAtom(ga);
            }
        }

        /**
         * The row has its own buttons, so the select buttons are hidden.
         */
        @Override
        public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
            myPanel = new FeaturePanelExt(iRad, this);
            myPanel.jBFeatureSelectAll.setVisible(false);
            myPanel.jBFeatureDeselectAll.setVisible(false);
            myPanel.init();
            return myPanel;
        }

        void readAll() {
            for (IFParameterDef para : parameter_map.values())
                if (para instanceof RegParameter) para.read_parameter(null);
        }

        void writeAll() {
            if (!confirmPinStrapWrite()) return;
            for (IFParameterDef para : parameter_map.values()) {
                if (para instanceof RegParameter) {
                    Object v = ((RegParameter) para).valueCoB.getSelectedItem();
                    if (para.write_parameter(v, null) != CommonDefs.RETURN_VALUE.NORMAL)
                        Util.errMsg("Failed in writing " + para.getParamName() + "!\n");
                }
            }
        }

        public PinConfig(String name) {
            super(name);
            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;

            RegParameter ms = new RegParameter(ISL74420RegisterCtrlIF.ISL74420I2CBUS.STR_MASTER_SLAVE, 0x2, 0x3);
            RegParameter ps = new RegParameter(ISL74420RegisterCtrlIF.ISL74420I2CBUS.STR_PRESCL_MODE, 0x0, 0x2);
            ms.makeAtoms();
            ps.makeAtoms();
            ms.setGridPosition(0, 0);
            ps.setGridPosition(2, 0);
            CommandButton readButton = new CommandButton(GUICommonStrings.Feature_Command_ReadOne, this::readAll);
            CommandButton writeButton = new CommandButton(GUICommonStrings.Feature_Command_WriteOne, this::writeAll);
            readButton.setGridPosition(4, 0);
            writeButton.setGridPosition(5, 0);

            parameter_map = new LinkedHashMap<String, IFParameterDef>();
            parameter_map.put(ms.getParamName(), ms);
            parameter_map.put(ps.getParamName(), ps);
            parameter_map.put(readButton.getParamName(), readButton);
            parameter_map.put(writeButton.getParamName(), writeButton);
        }
    }

    /**
     * Checks the frequency/phase pairs and the prescaler mode read from the device, and shows what
     * is wrong.
     */
    public class RegisterStatus extends IFFeatureDef {
        String strStatus = "Status";

        class Status extends IFParameterDef {
            public Status(String name) {
                parameter_name = name;
                value = "";
                type = Data_Type.RO;
                group = Data_Group.Public;
            }
        }

        class CheckCommand extends Command {
            public CheckCommand() {
                command_name = strCheck;
                command_callback = (Object obj) -> {
                    Enums.eStatus es = getI2CBus().checkRegisterValues();
                    String result = (String) es.GetResult();
                    String text = (es == Enums.eStatus.SUCCESS) ? "Register values are valid." : result;
                    parameter_map.get(strStatus).setValue(text);
                    if (es == Enums.eStatus.SUCCESS) Util.infoMsg(text + "\n");
                    else Util.errMsg(text + "\n");
                    if (getMyPanel() != null) getMyPanel().updateView(false);
                    return es;
                };
            }
        }

        public RegisterStatus(String name) {
            super(name);
            feature_type = Data_Type.RO;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;
            parameter_map = new HashMap<String, IFParameterDef>();
            parameter_map.put(strStatus, new Status(strStatus));
            command_list = new ArrayList<String>();
            command_list.add(strCheck);
            commandCallback_map = new HashMap<String, Command>();
            commandCallback_map.put(strCheck, new CheckCommand());
        }
    }

    /**
     * The register control must exist first: the features take their registers from it.
     */
    public ISL74420FeatureCtrlIF(ISL74420Eval cEval) {
        myEval = cEval;

        Feature_Map = new HashMap<String, IFFeatureDef>();
        Feature_Map.put(GUICommonStrings.ISL74420_Feature_OutControl, new OutControl(GUICommonStrings.ISL74420_Feature_OutControl));
        Feature_Map.put(GUICommonStrings.ISL74420_Register_Status, new RegisterStatus(GUICommonStrings.ISL74420_Register_Status));
        pinConfig = new PinConfig(strPinConfig);

        ISL74420FeatureProperties = new FeatureProperties() {
            {
                setFeatureNames(new String[] {GUICommonStrings.ISL74420_Feature_OutControl});
                setCommandNames(new String[] {GUICommonStrings.ISL74420_Register_Status});
            }
        };
    }
}
