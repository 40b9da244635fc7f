package fenviRa.devices.ISL70009;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.GUIAtom;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.CommonFeatures;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class ISL70009FeatureCtrlIF extends IFFeatureControl{
    /**
     * Feature that shows the selected fault configurations side by side, with read and write
     * commands over the device's PMBus registers.
     */
    public class FaultCtrlMonitor extends IFFeatureDef
    {
        CommonFeatures.SimpleSelect deviceSel = null;
        JButton deviceSelButton = null;
        JButton devicePrev = null;
        JButton deviceNext = null;
        JButton deviceCopy = null;
        JComboBox deviceCopySrc = null;
        JComboBox deviceCopyDst = null;

        HashMap <String, FaultConfig> faultCtrlMap = null;
        FaultConfig faultConfig = null;
        JSplitPane hSplitPane = null;
        JSplitPane vSplitPane = null;
        JScrollPane leftScrollPane = null;
        JScrollPane rightDScrollPane = null;
        JPanel  fltCtrlPanel = null;
        JFrame fltCtrlFrame = null;
        JPanel fltCtrlPanelUnPack = null;
        FaultConfig faultConfigUnPack = null;
        
        /**
         * The order of this array is fixed: the callbacks address entries by index (0
         * VOUT_OV_LIMIT, 1 VOUT_UV_LIMIT, 2 EN_PWM_PH, 3 SS_CONFIG, 4 PG_DLY_OC_TH, 5
         * VOUT_TRANSRATE, 6 VOUT_COMMAND, 7 OPERATION parameter).
         */
        String [] CoB_Config_names = {"OV_Limit", "UV_Limit", "PWM_En", "SS_Time", OC_NOC, VOUT_Trans, VOUT_Command, Operation};
        String display_name = "Open configure window";
        
        public void undockPanelClicked(IFFeatureDef it,MouseEvent e){
            
            if (it instanceof FaultConfig){
                rightDScrollPane.setVisible(false);               
                // The frame and its close listener are created once and reused by later undocks.
                if (fltCtrlFrame==null){//first undocked
                    fltCtrlFrame = new JFrame("Fault Control");
                    fltCtrlFrame.add(fltCtrlPanelUnPack);
                    
                    // Closing the frame re-docks the fault panel and resets the vertical divider
                    // to 300.
                    fltCtrlFrame.addWindowListener(new WindowAdapter() {
                        public void windowClosing(WindowEvent ev) {
                            if (!myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn()){
                                faultConfig.readButtonClicked();
                                faultConfig.readFaultCommandClicked();
                                faultConfigUnPack.readButtonClicked();
                                faultConfigUnPack.readFaultCommandClicked();
                            }
                            fltCtrlPanel.setVisible(true);
                            rightDScrollPane.setVisible(true);
                            fltCtrlPanel.revalidate();
                            vSplitPane.setDividerLocation(300);
                            vSplitPane.repaint();
                            vSplitPane.revalidate();
                        }
                    });
                }
                // While monitoring is off, both the docked and undocked copies are refreshed from
                // the device before the frame is shown.
                if (!myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn()){
                    faultConfig.readButtonClicked();
                    faultConfig.readFaultCommandClicked();
                    faultConfigUnPack.readButtonClicked();
                    faultConfigUnPack.readFaultCommandClicked();
                }
                fltCtrlFrame.pack();
                fltCtrlFrame.setVisible(true);
            }
            myPanel.repaint();
            myPanel.revalidate();
        }
        
        /**
         * Hides the docked pane and the undocked frame. The frame is kept for reuse, not disposed.
         */
        public void closePanelClicked(IFFeatureDef it,MouseEvent e){
            if (it instanceof FaultConfig){
                rightDScrollPane.setVisible(false);
                if (fltCtrlFrame!=null){
                    if (fltCtrlFrame.isVisible())
                        fltCtrlFrame.setVisible(false);
                }
            }
            myPanel.repaint();
            myPanel.revalidate();
        }
        
        /**
         * Refreshes from the device only while monitoring is off, then shows both docked panes
         * with dividers at 300 and 400.
         */
        public void defaultViewClicked(MouseEvent e){            
            if (!myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn()){
                faultConfig.readButtonClicked();
                faultConfig.readFaultCommandClicked();
                faultConfigUnPack.readButtonClicked();
                faultConfigUnPack.readFaultCommandClicked();
            }
            if (fltCtrlFrame!=null)
                fltCtrlFrame.setVisible(false);
            leftScrollPane.setVisible(true);
            rightDScrollPane.setVisible(true);
            vSplitPane.setDividerLocation(300);
            hSplitPane.setDividerLocation(400);
            myPanel.repaint();
            myPanel.revalidate();
        }
        /**
         * Registers this panel with the monitor panel. The return value is always null.
         */
        public Object init(Object ob)
        {            
            getMyPanel().getIRadFrame().getMonitorPanel().registerFeature(getMyPanel());
            return null;
        }
        
        protected JPanel makeCommandView()
        {            
            JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            //select, prev. next copy buttons 
            topPanel.add(deviceSelButton);
            // Next is added before Prev, so the buttons appear in that order.
            topPanel.add(deviceNext);            
            topPanel.add(devicePrev);
            topPanel.add(Box.createHorizontalStrut(20));

            topPanel.add(deviceCopy);
            topPanel.add(deviceCopySrc);
            topPanel.add(new JLabel(" to "));
            topPanel.add(deviceCopyDst);
            
            return topPanel;
        }
        
        protected Object makeSelectedView(Object sel)
        {
            JPanel jp;
            
            if(deviceSel != null) 
                deviceSel.updateSelection();
            
            jp = makeFeatureView();
            // nothing selected gives no view
            if(jp != null)
            {
                // Width follows the current feature area, so a wide split-pane row does not force
                // horizontal growth; height stays as preferred.
                jp.setPreferredSize(new Dimension(((ISL70009FeaturePanel)myPanel).jPFeature.getWidth(), jp.getPreferredSize().height));                
                jp.revalidate();
                jp.repaint();
            }
            ((ISL70009FeaturePanel)myPanel).setInPFeature(jp);
            
            myPanel.revalidate();
            myPanel.repaint();
            // Returns SUCCESS even when nothing is selected and the view is null.
            return Enums.eStatus.SUCCESS;
        }
        
        protected JPanel makeFeatureView()
        {
            if(deviceSel == null) return null;
            
            String selNames[] = deviceSel.getSelectedSignals();
            
            // No selection returns null, and the caller passes that null straight on as the
            // feature view.
            if(selNames == null || selNames.length == 0) return null;            
            
            //check if items in map 
            for(int ii = 0; ii < selNames.length; ii++)
            {
                // One selected name missing from the map cancels the whole view rather than
                // showing the panels that do exist.
                if(faultCtrlMap.get(selNames[ii])== null)
                {
                    Util.errMsg("Making control views failed unexpectedly. Please check!\n");
                    return null;
                }
            }            
            JPanel rootPane = new JPanel();
            rootPane.setLayout(new BorderLayout());

            // A single selection takes the else branch with no split pane.
            if(selNames.length > 1)
            {
                // Panels are nested left to right. With three selections A, B, C: spanes[0] = A|B
                // and spanes[1] = spanes[0]|C. The outermost pane, spanes[n-2], is the one added
                // to rootPane.
                JSplitPane [] spanes = new JSplitPane[selNames.length - 1];

                //root 
                spanes[0] = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, 
                        (faultCtrlMap.get(selNames[0]).newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI())),
                        (faultCtrlMap.get(selNames[1]).newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI())));
                // Weight 0.5 shares resize space equally between the two sides. A zero minimum
                // size lets dividers shrink a side completely.
                spanes[0].setResizeWeight(0.5);
                spanes[0].setMinimumSize(new Dimension(0,0));
                
                for(int ii = 1; ii < selNames.length-1; ii++)
                {
                    spanes[ii] = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, 
                                spanes[ii-1],
                                (faultCtrlMap.get(selNames[ii+1]).newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI())));         
                    spanes[ii].setResizeWeight(0.5);
                    spanes[ii].setMinimumSize(new Dimension(0,0));
                }
                
                rootPane.add(spanes[selNames.length-2]  );

            }
            else                
            {
                rootPane.add(faultCtrlMap.get(selNames[0]).newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI()));
            }                
            rootPane.setMinimumSize(new Dimension(0,0));
                        
            JPanel jp = new JPanel();
            jp.setLayout(new BorderLayout());
            // NORTH keeps the panels at their preferred height at the top instead of stretching
            // them.
            jp.add(rootPane, BorderLayout.NORTH);            
            
            return jp;
        }
        /**
         * Command and feature views are set before init() runs. Select-all and deselect-all are
         * hidden afterwards.
         */
        public FeaturePanel newFeaturePanel(NavigatorGUI iRad)
        {
            myPanel = new ISL70009FeaturePanel(iRad, this);
            ((ISL70009FeaturePanel)myPanel).setInPCommand(makeCommandView());
            ((ISL70009FeaturePanel)myPanel).setInPFeature(makeFeatureView());
            
            myPanel.init();
            //no selAll/deselect for this panel
            myPanel.jBFeatureSelectAll.setVisible(false);
            myPanel.jBFeatureDeselectAll.setVisible(false);
            return myPanel;
        }

        /**
         * Created with the feature, one instance each, so every read and write uses the same
         * command objects.
         */
        ReadCommand readCommand = new ReadCommand();
        WriteCommand writeCommand = new WriteCommand();
        /*
         * command reading all registers of this feature into the controls
         */
        class ReadCommand extends Command
        {
            /**
             * Reads every register of this feature in a fixed order and pushes each value into its
             * control.
             */
            class ReadCallback implements CommandCallback
            {
                public Object runCallback(Object obj)
                {
                    ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS;
                    String rName = "";
                    Long v;
                    // The register device is looked up by "PMBus:Commands:" plus this feature's
                    // name, so the feature name must match a registered device name.
                    devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS)myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + FaultCtrlMonitor.this.feature_name);
                    
                    rName = "FAULT_RESPONSE";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    // Each read failure returns at once, so later registers, and the OPERATION
                    // parameter, keep their previous control values.
                    if(v == null){
                        Util.errMsg("Failed in I2C access!" + "\n");
                        return null;
                    }
                    setFaultResponse(v);
                    
                    rName = "FAULT_MASK";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if(v == null){
                        Util.errMsg("Failed in I2C access!" + "\n");
                        return null;
                    }              
                    setFaultMask(v);
                    
                    rName = "FAULT_MASK_OVERRIDE";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if(v == null){
                        Util.errMsg("Failed in I2C access!" + "\n");
                        return null;
                    }          
                    setFaultMaskORide(v);

                    rName = "VOUT_OV_LIMIT";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if(v == null){
                        Util.errMsg("Failed in I2C access!" + "\n");
                        return null;
                    }
                    setComboBoxConfig(v, CoB_Config_names[0]);

                    rName = "VOUT_UV_LIMIT";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if(v == null){
                        Util.errMsg("Failed in I2C access!" + "\n");
                        return null;
                    }
                    setComboBoxConfig(v, CoB_Config_names[1]);

                    rName = "EN_PWM_PH";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if(v == null){
                        Util.errMsg("Failed in I2C access!" + "\n");
                        return null;
                    }
                    setComboBoxConfig(v, CoB_Config_names[2]);
                    
                    rName = "SS_CONFIG";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if(v == null){
                        Util.errMsg("Failed in I2C access!" + "\n");
                        return null;
                    }
                    setComboBoxConfig(v, CoB_Config_names[3]);

                    rName = "PG_DLY_OC_TH";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if(v == null){
                        Util.errMsg("Failed in I2C access!" + "\n");
                        return null;
                    }
                    setComboBoxConfig(v, CoB_Config_names[4]);

                    rName = "VOUT_TRANSRATE";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if(v == null){
                        Util.errMsg("Failed in I2C access!" + "\n");
                        return null;
                    }
                    setComboBoxConfig(v, CoB_Config_names[5]);
                    
                    rName = "VOUT_COMMAND";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if(v == null){
                        Util.errMsg("Failed in I2C access!" + "\n");
                        return null;
                    }
                    // Scale factor paired with the 125 used in WriteCallback.
                    setVoltTextField(v, CoB_Config_names[6],0.008);

                    // OPERATION is read through its parameter object rather than a register call,
                    // and only after every register read above has succeeded.
                    IFParameterDef param = (IFParameterDef)parameter_map.get(CoB_Config_names[7]);
                    param.read_parameter(null);
                    
                    return null;
                }
            }        
            public ReadCommand()
            {
                command_name = GUICommonStrings.Feature_Command_ReadOne;
                command_callback = new ReadCallback();
            }
        }
        
        class WriteCommand extends Command
        {
            /**
             * Writes the controls back to the device in the order below.
             */
            class WriteCallback implements CommandCallback
            {
                public Object runCallback(Object obj)
                {
                    ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS;
                    String rName = "";
                    Long v;
                    int rv;
                    devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS)myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + FaultCtrlMonitor.this.feature_name);
                    
                    // These five registers are written before the OPERATION check, so they are
                    // written even when the later limit writes are skipped. A null getter value
                    // skips only that one register.
                    rName = "FAULT_RESPONSE";
                    v = getFaultResponse();
                    if(v != null){
                        rv = devPMBUS.getRegAccess().write_register_single(rName, v);
                        if (rv != CommonDefs.RETURN_VALUE.NORMAL)
                        ;
                    }
                    
                    rName = "FAULT_MASK";
                    v = getFaultMask();
                    if(v != null){
                        rv = devPMBUS.getRegAccess().write_register_single(rName, v);
                        if (rv != CommonDefs.RETURN_VALUE.NORMAL)
                        ;
                    }
                    
                    rName = "FAULT_MASK_OVERRIDE";
                    v = getFaultMaskORide();
                    if(v != null){
                        rv = devPMBUS.getRegAccess().write_register_single(rName, v);
                        if (rv != CommonDefs.RETURN_VALUE.NORMAL)
                        ;
                    }
                    
                    // VOUT_TRANSRATE is written before VOUT_COMMAND.
                    rName = "VOUT_TRANSRATE";
                    v = getComboBoxConfig(CoB_Config_names[5]);
                    if(v != null){
                        rv = devPMBUS.getRegAccess().write_register_single(rName, v);
                        if (rv != CommonDefs.RETURN_VALUE.NORMAL)
                        ;
                    }
                    
                    rName = "VOUT_COMMAND";
                    // The 125 here and the 0.008 used when reading are reciprocals (0.008 × 125 =
                    // 1). Change them together, or a value read and written back without editing
                    // will not round-trip.
                    v = getVoltTextField(CoB_Config_names[6],125);
                    if(v != null){
                        rv = devPMBUS.getRegAccess().write_register_single(rName, v);
                        if (rv != CommonDefs.RETURN_VALUE.NORMAL)
                        ;
                        // Pauses only when a VOUT_COMMAND value was written, before OPERATION is
                        // read.
                        Util.sleep(1);
                    }                    
                    
                    // Registers from here on are written only while OPERATION has its low two bits
                    // clear. If they read 2 (e.g. 0x82 & 3 = 2), OPERATION is written to 0 first
                    // and orig_op remembers that, so the value 2 can be written back at the end.
                    int orig_op = -1;
                    Long op = 0L;
                    op = devPMBUS.getRegAccess().read_register_single("OPERATION");
                    if(op != null){
                        if ((op&3)==2){
                            orig_op = 2;
                            op = 0L;
                            devPMBUS.getRegAccess().write_register_single("OPERATION", op);
                        }
                        // Re-read to confirm the low two bits are now 0. Any other value (e.g. 1
                        // or 3, which are never cleared above) aborts before the limit writes,
                        // restoring 2 only if this method cleared it.
                        op = devPMBUS.getRegAccess().read_register_single("OPERATION");
                        if(op == null)
                            Util.errMsg("Failed in I2C access!" + "\n");
                        else if ((op&0x3)!=0){
                            Util.dbgMsg("Failed in write_parameter for OPERATION." + "\n");
                            if (orig_op == 2){
                                devPMBUS.getRegAccess().write_register_single("OPERATION", orig_op);
                            }
                            return null;
                        }
                    }
                    else{
                        Util.dbgMsg("Failed in I2C access!" + "\n");
                        return null;
                    }
                    
                    rName = "VOUT_OV_LIMIT";
                    v = getComboBoxConfig(CoB_Config_names[0]);
                    if(v != null){
                        rv = devPMBUS.getRegAccess().write_register_single(rName, v);
                        if (rv != CommonDefs.RETURN_VALUE.NORMAL)
                        ;
                    }
                    
                    rName = "VOUT_UV_LIMIT";
                    v = getComboBoxConfig(CoB_Config_names[1]);
                    if(v != null){
                        rv = devPMBUS.getRegAccess().write_register_single(rName, v);
                        if (rv != CommonDefs.RETURN_VALUE.NORMAL)
                        ;
                    }
                    
                    rName = "EN_PWM_PH";
                    v = getComboBoxConfig(CoB_Config_names[2]);
                    if(v != null){
                        rv = devPMBUS.getRegAccess().write_register_single(rName, v);
                        if (rv != CommonDefs.RETURN_VALUE.NORMAL)
                        ;
                    }
                    
                    rName = "SS_CONFIG";
                    v = getComboBoxConfig(CoB_Config_names[3]);
                    if(v != null){
                        rv = devPMBUS.getRegAccess().write_register_single(rName, v);
                        if (rv != CommonDefs.RETURN_VALUE.NORMAL)
                        ;
                    }
                    
                    rName = "PG_DLY_OC_TH";
                    v = getComboBoxConfig(CoB_Config_names[4]);
                    if(v != null){
                        rv = devPMBUS.getRegAccess().write_register_single(rName, v);
                        if (rv != CommonDefs.RETURN_VALUE.NORMAL)
                        ;
                    }                    

                    // Written back only when this method cleared OPERATION itself; otherwise
                    // OPERATION is left as it was read.
                    if (orig_op==2){
                        rv = devPMBUS.getRegAccess().write_register_single("OPERATION", orig_op);
                        if (rv < CommonDefs.RETURN_VALUE.NORMAL){
                            Util.dbgMsg("Failed in write_parameter for Operation." + "\n");
                            return CommonDefs.RETURN_VALUE.EXCEPTION;
                        }
                    }
                    
                    // Returns null on an early abort, EXCEPTION if the OPERATION restore fails,
                    // and SUCCESS otherwise.
                    return Enums.eStatus.SUCCESS;                    
                }
            }
            
            public WriteCommand()
            {
                command_name = GUICommonStrings.Feature_Command_WriteOne;
                command_callback = new WriteCallback();
            }
        }

        /*
         * button-only parameter; reading and writing do nothing
         */
        class LabelButton extends IFParameterDef
        {
            /**
             * Always returns null and writes always report EXCEPTION, so this parameter never
             * carries a device value.
             */
            public Object read_parameter(String unit){
                return null;
            }
            public int write_parameter(Object val, String unit)
            {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            public void regOKActionPerformed(){
            }
            public void command_read_all(){
            }
            
            /**
             * A single 1×1 button at grid origin 0,0. A null colour keeps the button's default.
             */
            public LabelButton(String name, String displayName, Color foreColor, Color bgColor)
            {   
                GUIAtom ga;
                int offsetY = 0;
                String aName;
                parameter_name = name;

                display_name = displayName;
                aName = GUICommonStrings.Feature_Command_Read;
                ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = 0; ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1; ga.width_in_grids = 1;
                if (foreColor!=null)
                    (((JButton)ga.atom_widget)).setForeground(foreColor);
                if (bgColor!=null)
                    (((JButton)ga.atom_widget)).setBackground(bgColor);
                
                atom_list.add(ga);
            }
        }
    }
    public ISL70009Eval myEval;
}
