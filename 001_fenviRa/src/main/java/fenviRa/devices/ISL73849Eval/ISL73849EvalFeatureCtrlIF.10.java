package fenviRa.devices.ISL73849Eval;

import PeldaLor.Common.Enums;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.FeaturePanelExt;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.ISL73849.ISL73849GUICommonStrings;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class ISL73849EvalFeatureCtrlIF extends IFFeatureControl
{
    ISL73849EvalEval myEval;
    
    // Fault Response, Fault Mask, Mask Override control
    public class FaultConfig extends IFFeatureDef 
    {

        boolean isMaster = true;
        
        public FaultConfig(String name, boolean isMster)
        {
            super(name);
            this.isMaster = isMster;
            
            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            isMonitorSupported = false; // not enable MonitorFeatureValue button
            
            int button_idx = 0;
            int order_idx = 0;
            // Sized for every list entry, but each comm_* list's entry 0 is only a key prefix, so
            // only 3 of its 4 entries become controls. That gives 9 + 2*13 + 3*4 = 47 slots for 44
            // entries, which is why the array is trimmed at the end.
            String oList[] = new String[faults_response_list.length+2*faults_mask_list.length+comm_response_list.length+comm_mask_list.length+comm_MORide_list.length];
            
            // Keys are "<prefix>:<name>", for example "Response:VO OV SE" or "Mask:VO OV SE". The
            // prefix keeps a fault name that appears in several panes unique in the map.
            parameter_map = new HashMap<String, IFParameterDef> ();
            int paneId = 0;
            JPanel jpanel = null;
            // Sub-panes must be cleared before the three panels are added, so the pane IDs
            // assigned below line up with this panel order.
            resetSubPaneList();
            
            jpanel = new JPanel();
            jpanel.setLayout(new GridBagLayout());
            jpanel.setBorder(BorderFactory.createTitledBorder("Fault Response"));
            addSubPaneList(jpanel);
            
            // ------------ Fault response special control ------------------
            parameter_map.put(comm_response_list[0] + ":" + comm_response_list[1],
                              new CheckBox(comm_response_list[0] + ":" + comm_response_list[1], "<html>RED:<br>LATCH</html>", Color.BLACK, Color.red));
            parameter_map.get(comm_response_list[0] + ":" + comm_response_list[1]).setGridPosition(1, 0);
            parameter_map.get(comm_response_list[0] + ":" + comm_response_list[1]).setGridDimension(1, 1);
            oList[order_idx++] = comm_response_list[0] + ":" + comm_response_list[1];
            parameter_map.get(oList[order_idx-1]).setPaneID(paneId);
            
            parameter_map.put(comm_response_list[0] + ":" + comm_response_list[2],
                              new CheckBox(comm_response_list[0] + ":" + comm_response_list[2], "<html>GREEN:<br>HICCUP</html>", Color.BLACK, Color.green));
            parameter_map.get(comm_response_list[0] + ":" + comm_response_list[2]).setGridPosition(2, 0);
            parameter_map.get(comm_response_list[0] + ":" + comm_response_list[2]).setGridDimension(1, 1);
            oList[order_idx++] = comm_response_list[0] + ":" + comm_response_list[2];
            parameter_map.get(oList[order_idx-1]).setPaneID(paneId);
            
            parameter_map.put(comm_response_list[0] + ":" + comm_response_list[3],
                              new CommandButton(comm_response_list[0] + ":" + comm_response_list[3], "<html>Select<br>All</html>", Color.WHITE, Color.blue));
            parameter_map.get(comm_response_list[0] + ":" + comm_response_list[3]).setGridPosition(3, 0);
            parameter_map.get(comm_response_list[0] + ":" + comm_response_list[3]).setGridDimension(1, 1);
            oList[order_idx++] = comm_response_list[0] + ":" + comm_response_list[3];
            parameter_map.get(oList[order_idx-1]).setPaneID(paneId);
            
            // -------------- Fault response on/off control -----------------------------------------
            parameter_map.put(comm_response_list[0] + ":" + this.faults_response_list[0],
                          new SelectButton(comm_response_list[0] + ":" + this.faults_response_list[0], this.faults_response_list[0], Color.RED, Color.GREEN));
            // The first fault button starts the row under "Select all": y = 0 + height 1 = 1, x =
            // 0.
            parameter_map.get(comm_response_list[0] + ":" + this.faults_response_list[0]).setGridPosition(0, (parameter_map.get(comm_response_list[0] + ":" + comm_response_list[3]).getGridPosition().y+
                                        parameter_map.get(comm_response_list[0] + ":" + comm_response_list[3]).getGridDimension().height));
            oList[order_idx++] = comm_response_list[0] + ":" + this.faults_response_list[0];
            parameter_map.get(oList[order_idx-1]).setPaneID(paneId);
            
            for(int ii=1; ii<this.faults_response_list.length; ii++)
            {
                parameter_map.put(comm_response_list[0] + ":" + this.faults_response_list[ii],
                                  new SelectButton(comm_response_list[0] + ":" + this.faults_response_list[ii], this.faults_response_list[ii], Color.RED, Color.GREEN));
                // !!! Special placing
                int xPos = parameter_map.get(comm_response_list[0] + ":" + this.faults_response_list[ii-1]).getGridPosition().x+
                                   parameter_map.get(comm_response_list[0] + ":" + this.faults_response_list[ii-1]).getGridDimension().width;
                int yPos = parameter_map.get(comm_response_list[0] + ":" + this.faults_response_list[ii-1]).getGridPosition().y;
                // Row break: responses 0-3 share the first row, and index 4 ("OC2") starts a new
                // row at x = 0. Entries 4-8 continue along that row.
                if(ii==4)
                {
                    yPos += parameter_map.get(comm_response_list[0] + ":" + this.faults_response_list[ii-1]).getGridDimension().height;
                    xPos = 0;
                }
                parameter_map.get(comm_response_list[0] + ":" + this.faults_response_list[ii]).setGridPosition(xPos, yPos);
                oList[order_idx++] = comm_response_list[0] + ":" + this.faults_response_list[ii];
                parameter_map.get(oList[order_idx-1]).setPaneID(paneId);
            }
            
            // paneId is advanced in step with each addSubPaneList call, so controls of the next
            // panel get the next ID (0, 1, 2).
            paneId++;
            // ------------- End of "Fault response on/off" control -------------------------------
            
            jpanel = new JPanel();
            jpanel.setLayout(new GridBagLayout());
            jpanel.setBorder(BorderFactory.createTitledBorder("Fault Mask"));
            addSubPaneList(jpanel);
            
            // ------------ Fault Mask special control ------------------
            parameter_map.put(comm_mask_list[0] + ":" + comm_mask_list[1],
                              new CheckBox(comm_mask_list[0] + ":" + comm_mask_list[1], "<html>RED:<br>Mask</html>", Color.BLACK, Color.red));
            // No grid dimension is set here, unlike in the response pane, so these controls keep
            // whatever size the CheckBox and CommandButton defaults give.
            parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[1]).setGridPosition(2, 0);
            oList[order_idx++] = comm_mask_list[0] + ":" + comm_mask_list[1];
            parameter_map.get(oList[order_idx-1]).setPaneID(paneId);
            
            parameter_map.put(comm_mask_list[0] + ":" + comm_mask_list[2],
                              new CheckBox(comm_mask_list[0] + ":" + comm_mask_list[2], "<html>GREEN:<br>Un-mask</html>", Color.BLACK, Color.green));
            parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[2]).setGridPosition(3, 0);
            oList[order_idx++] = comm_mask_list[0] + ":" + comm_mask_list[2];
            parameter_map.get(oList[order_idx-1]).setPaneID(paneId);
            
            parameter_map.put(comm_mask_list[0] + ":" + comm_mask_list[3],
                              new CommandButton(comm_mask_list[0] + ":" + comm_mask_list[3], "<html>Select<br>All</html>", Color.WHITE, Color.blue));
            parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[3]).setGridPosition(4, 0);
            oList[order_idx++] = comm_mask_list[0] + ":" + comm_mask_list[3];
            parameter_map.get(oList[order_idx-1]).setPaneID(paneId);
            
            // -------------- Fault Mask on/off control -----------------------------------------
            parameter_map.put(comm_mask_list[0] + ":" + this.faults_mask_list[0],
                          new SelectButton(comm_mask_list[0] + ":" + this.faults_mask_list[0], this.faults_mask_list[0], Color.RED, Color.GREEN));
            // This relies on oList[order_idx-1] still being the Mask "Select all" button.
            // Inserting an entry before this line would move the first fault row.
            parameter_map.get(comm_mask_list[0] + ":" + this.faults_mask_list[0]).setGridPosition(0, (parameter_map.get(oList[order_idx-1]).getGridPosition().y+
                                        parameter_map.get(oList[order_idx-1]).getGridDimension().height));   
            oList[order_idx++] = comm_mask_list[0] + ":" + this.faults_mask_list[0];
            parameter_map.get(oList[order_idx-1]).setPaneID(paneId);
            
            for(int ii=1; ii<this.faults_mask_list.length; ii++)
            {
                parameter_map.put(comm_mask_list[0] + ":" + this.faults_mask_list[ii],
                                  new SelectButton(comm_mask_list[0] + ":" + this.faults_mask_list[ii], this.faults_mask_list[ii], Color.RED, Color.GREEN));
                // !!! Special placing
                int xPos = parameter_map.get(comm_mask_list[0] + ":" + this.faults_mask_list[ii-1]).getGridPosition().x+
                                   parameter_map.get(comm_mask_list[0] + ":" + this.faults_mask_list[ii-1]).getGridDimension().width;
                int yPos = parameter_map.get(comm_mask_list[0] + ":" + this.faults_mask_list[ii-1]).getGridPosition().y;
                // Row break at index 6: "VO TRANS" through "VO UV SE" fill the first row, and "VO
                // OV" onward go on the next row.
                if(ii==6)
                {
                    yPos += parameter_map.get(comm_mask_list[0] + ":" + this.faults_mask_list[ii-1]).getGridDimension().height;
                    xPos = 0;
                }
                parameter_map.get(comm_mask_list[0] + ":" + this.faults_mask_list[ii]).setGridPosition(xPos, yPos);
                oList[order_idx++] = comm_mask_list[0] + ":" + this.faults_mask_list[ii];
                parameter_map.get(oList[order_idx-1]).setPaneID(paneId);
            }
            paneId++;
            // ------------- End of "Fault Mask on/off" control -------------------------------
            
            jpanel = new JPanel();
            jpanel.setLayout(new GridBagLayout());
            jpanel.setBorder(BorderFactory.createTitledBorder("SALERT Mask Override"));
            addSubPaneList(jpanel);
            
            // ------------ SALERT Mask Override special control ------------------
            parameter_map.put(comm_MORide_list[0] + ":" + comm_MORide_list[1],
                              new CheckBox(comm_MORide_list[0] + ":" + comm_MORide_list[1], "<html>GREEN:<br>Override</html>", Color.BLACK, Color.red));
            parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[1]).setGridPosition(2, 0);
            oList[order_idx++] = comm_MORide_list[0] + ":" + comm_MORide_list[1];
            parameter_map.get(oList[order_idx-1]).setPaneID(paneId);
            
            parameter_map.put(comm_MORide_list[0] + ":" + comm_MORide_list[2],
                              new CheckBox(comm_MORide_list[0] + ":" + comm_MORide_list[2], "<html>GREEN:<br>Un-override</html>", Color.BLACK, Color.green));
            parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[2]).setGridPosition(3, 0);
            oList[order_idx++] = comm_MORide_list[0] + ":" + comm_MORide_list[2];
            parameter_map.get(oList[order_idx-1]).setPaneID(paneId);
            
            parameter_map.put(comm_MORide_list[0] + ":" + comm_MORide_list[3],
                              new CommandButton(comm_MORide_list[0] + ":" + comm_MORide_list[3], "<html>Select<br>All</html>", Color.WHITE, Color.blue));
            parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[3]).setGridPosition(4, 0);
            oList[order_idx++] = comm_MORide_list[0] + ":" + comm_MORide_list[3];
            parameter_map.get(oList[order_idx-1]).setPaneID(paneId);
            
            // -------------- Override on/off control -----------------------------------------
            parameter_map.put(comm_MORide_list[0] + ":" + this.faults_mask_list[0],
                          new SelectButton(comm_MORide_list[0] + ":" + this.faults_mask_list[0], this.faults_mask_list[0], Color.RED, Color.GREEN));
            // Same as the mask pane: the first row goes just below the override "Select all"
            // button, which must be the last entry added.
            parameter_map.get(comm_MORide_list[0] + ":" + this.faults_mask_list[0]).setGridPosition(0, (parameter_map.get(oList[order_idx-1]).getGridPosition().y+
                                        parameter_map.get(oList[order_idx-1]).getGridDimension().height));   
            oList[order_idx++] = comm_MORide_list[0] + ":" + this.faults_mask_list[0];
            parameter_map.get(oList[order_idx-1]).setPaneID(paneId);
            
            for(int ii=1; ii<this.faults_mask_list.length; ii++)
            {
                parameter_map.put(comm_MORide_list[0] + ":" + this.faults_mask_list[ii],
                                  new SelectButton(comm_MORide_list[0] + ":" + this.faults_mask_list[ii], this.faults_mask_list[ii], Color.RED, Color.GREEN));
                // !!! Special placing
                int xPos = parameter_map.get(comm_MORide_list[0] + ":" + this.faults_mask_list[ii-1]).getGridPosition().x+
                                   parameter_map.get(comm_MORide_list[0] + ":" + this.faults_mask_list[ii-1]).getGridDimension().width;
                int yPos = parameter_map.get(comm_MORide_list[0] + ":" + this.faults_mask_list[ii-1]).getGridPosition().y;
                if(ii==6)
                {
                    yPos += parameter_map.get(comm_MORide_list[0] + ":" + this.faults_mask_list[ii-1]).getGridDimension().height;
                    xPos = 0;
                }
                parameter_map.get(comm_MORide_list[0] + ":" + this.faults_mask_list[ii]).setGridPosition(xPos, yPos);
                oList[order_idx++] = comm_MORide_list[0] + ":" + this.faults_mask_list[ii];
                parameter_map.get(oList[order_idx-1]).setPaneID(paneId);
            }
            
            // Passes only the filled entries, so the ordered list never carries trailing null
            // slots. With the current lists, 44 of 47 are used.
            if(order_idx<oList.length)
            {
                String oList1[] = new String[order_idx];
                System.arraycopy(oList, 0, oList1, 0, order_idx);
                this.setOrderedParaList(oList1);
            }
            else
            {
                this.setOrderedParaList(oList);
            }

            
            // Only single read and single write are offered, and each maps to its command object
            // through commandCallback_map.
            command_list = new ArrayList<String> ();
            command_list.add(GUICommonStrings.Feature_Command_ReadOne);
            command_list.add(GUICommonStrings.Feature_Command_WriteOne);

            commandCallback_map = new HashMap<String, Command>();
            commandCallback_map.put(GUICommonStrings.Feature_Command_ReadOne, readCommand);
            commandCallback_map.put(GUICommonStrings.Feature_Command_WriteOne, writeCommand);
        }
        
        /**
         * These field initializers run after super(name) returns and before the rest of the
         * constructor body, so the arrays and commands are already set when the constructor uses
         * them.
         */
        ReadCommand readCommand = new ReadCommand();
        WriteCommand writeCommand = new WriteCommand();

        String[] faults_response_list = {"VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT", "FLT#"};
        String[] faults_mask_list = {"VO TRANS", "VO OOR", "CML", "MASK ALL", "VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT", "FLT#"};
        String[] comm_response_list = {"Response", "RED:LATCH", "GRN:HICCUP", "Select all"};
        String[] comm_mask_list = {"Mask", "RED:Masked", "GRN:Unmasked", "Select all"};
        String[] comm_MORide_list = {"Mask Override", "RED:Masked", "GRN:Unmasked", "Select all"};
        
    }
    
    
    // End of FaultConfig
    
    public class EvalConfig extends IFFeatureDef 
    {
        /**
         * Index 2 ("PWM_En") is the entry looked up in updateParameters to disable PWM on a phase1
         * system.
         */
        String[] CoB_Config_names = {"OV_Limit", "UV_Limit", "PWM_En", "SS_Time", ISL73849GUICommonStrings.OC_TH, VOUT_Trans, VOUT_Command, SET_Follower};

        boolean isMaster = true;
        
        @Override
        public Object updateParameters() 
        {
            //get initial EvalConfig values
            ((Command)currentFeature.getCommandCallbacks().get(GUICommonStrings.Feature_Command_ReadOne)).getCommandCallback().runCallback(null);
            
            ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = ((ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS) 
                            (myEval.getRegisterControlIF().getIFDevice(getPMBusStr(true))));
    
            int orig_op = -1;
        
            // Show operation command
            Long op = devPMBUS.getRegAccess().read_register_single("OPERATION");
            if(op != null)
            {
                // Bits 1:0 equal to 2 are treated as "on", so the button offers to turn it off. If
                // the read returns null, the label stays as it was.
                operationCommand.setWidgetText((op & 0x3) == 0x2 ? this.STR_TurnOpeOFF : this.STR_TurnOpeON);
            }
        
            if(this.isMaster)
            {
                // Only for a phase1 system, the PWM_En combo box is disabled. This cast assumes
                // that key maps to a ComboBoxConfig.
                if(((ISL73849EvalEval.ISL73849Eval_GUI_Parameters)myEval.getGUIParameters()).getSysConfig().sysID.equals(ISL73849EvalEval.eSystemType.phase1))
                {
                    ComboBoxConfig pwmConf = (ComboBoxConfig) this.parameter_map.get(this.CoB_Config_names[2]);
                    pwmConf.setEnable(false);
                }
            }
            
            return null;
        }
        
        @Override
        public FeaturePanel newFeaturePanel(NavigatorGUI iRad)
        {
            // The panel is built and initialised before its select-all and deselect-all buttons
            // are hidden, since this feature does not use them.
            myPanel = (FeaturePanel)new FeaturePanelExt(iRad, this);
            myPanel.init();            
            myPanel.jBFeatureSelectAll.setVisible(false);
            myPanel.jBFeatureDeselectAll.setVisible(false);
            return myPanel;
        }
        
        ReadCommand readCommand = new ReadCommand();
        WriteCommand writeCommand = new WriteCommand();
        
        String STR_TurnOpeON = "Turn Operation ON";
        String STR_TurnOpeOFF = "Turn Operation OFF";
        String STR_Operation = "Operation";
        OperationCommand operationCommand = new OperationCommand();
        class OperationCommand extends Command
        {
            public OperationCommand()
            {
                this.command_name = STR_Operation;
                this.command_callback = new OperationCallback();
                // This is the starting label until updateParameters reads OPERATION and sets it
                // from the register.
                this.setWidgetText(STR_TurnOpeON);
            }
            
            // Toggles the OPERATION register between on and off
            class OperationCallback implements CommandCallback
            {
                @Override
                public Object runCallback(Object obj)
                {
                    // The device is chosen by isMaster, while updateParameters always reads the
                    // master device.
                    ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = ((ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS) 
                        (myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster))));
                    
                    int orig_op = -1;
        
                    Long op = devPMBUS.getRegAccess().read_register_single("OPERATION");
                    if(op != null)
                    {
                        // The write is chosen from the register value, not the label alone. If the
                        // label disagrees with the device, the click only corrects the label and
                        // writes nothing, so a second click is needed to change the state.
                        if((op & 0x3) == 0x2)
                        {
                            if(getWidgetText().contains(STR_TurnOpeOFF))
                            {
                                // Writing 0 clears the whole register, not just bits 1:0.
                                devPMBUS.getRegAccess().write_register_single_ext("OPERATION", 0x0L);
                                setWidgetText(STR_TurnOpeON);
                            }
                            else
                            {
                                setWidgetText(STR_TurnOpeOFF);
                            }
                        }
                        else
                        {
                            if(getWidgetText().contains(STR_TurnOpeON))
                            {
                                // Writes exactly 0x2, so any other bits in OPERATION are cleared
                                // as well.
                                devPMBUS.getRegAccess().write_register_single_ext("OPERATION", 0x2L);
                                setWidgetText(STR_TurnOpeOFF);
                            }
                            else
                            {
                                setWidgetText(STR_TurnOpeON);
                            }
                        }
                        
                        // Rebuilds the command view so the new label is shown.
                        myPanel.makeCommandView();
                        
                        return Enums.eStatus.SUCCESS;
                    }
                    
                    // A failed read leaves both the register and the label unchanged, and the
                    // method returns null instead of SUCCESS.
                    Util.dbgMsg("Failed in I2C access!\n");
                    
                    return null;
                }
            }
            

        }
        
    }
    
    
    // End of EvalConfig
}
