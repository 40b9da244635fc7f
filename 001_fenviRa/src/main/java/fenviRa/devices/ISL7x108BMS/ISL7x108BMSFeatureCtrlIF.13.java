package fenviRa.devices.ISL7x108BMS;

import PeldaLor.Common.Enums;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.awt.Color;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class ISL7x108BMSFeatureCtrlIF extends IFFeatureControl {

    /**
     * Stays null until assigned. makeFeatureView() depends on it being set.
     */
    DeviceSysConfig deviceSysConfig = null;

    /*
     * common strings
     */
    public static String strMonitorCtrl = "Monitor Control";

    /**************************************************************************
     * Monitor Control
     *************************************************************************/
    // feature definition for monitor control
    public class MonitorControl extends IFFeatureDef {
        WriteCommand writeCommand = new WriteCommand();

        class ReadCommand extends Command {
            // read command
            class ReadCallback implements CommandCallback {
                /**
                 * Always returns null.
                 */
                @Override
                public Object runCallback(Object o) {
                    return null;
                }
            }

            public ReadCommand() {
                command_name = GUICommonStrings.Feature_Command_ReadOne;
                command_callback = new ReadCallback();
            }
        }
        
        /**
         * Its callback always returns SUCCESS, and no device access happens in it.
         */
        class WriteCommand extends Command {
            // write command
            class WriteCallback implements CommandCallback {
                @Override
                public Object runCallback(Object o) {
                    return Enums.eStatus.SUCCESS;
                }
            }

            public WriteCommand() {
                command_name = GUICommonStrings.Feature_Command_WriteOne;
                command_callback = new WriteCallback();
            }        
        }
        
        public MonitorControl(String name) {
            super(name);

            // Read/write, public-group feature, with monitoring switched off.
            feature_type = IFFeatureControl.Data_Type.RW;
            feature_group = IFFeatureControl.Data_Group.Public;
            
            isMonitorSupported = false;
        }
    }

    /**************************************************************************
     * Instrument Control
     *************************************************************************/
	public class InstruControl extends IFFeatureControl.IFFeatureDef {
		InstruControl currInstCtrl = this;

        // labels and parameter names
        String STR_OUT_EN = "<html>Enable <br>selected</html>";
        String STR_OUT_DISABLE = "<html>Disable <br/>selected</hmtl>";
        String STR_SELECT_ALL = "Select all";
        String STR_DESELECT_ALL = "De-Select all";
        /**
         * The descriptions add a " (Connection:)" suffix, while the names used as map keys are the
         * bare instrument strings.
         */
        String STR_PS1_DESC = ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36313A + " (Connection:)";
        String STR_PS2_DESC = ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36234A + " (Connection:)";
        String STR_DVM_DESC = ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_DVM_B2902A + " (Connection:)";

        String STR_PS1_NAME = ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36313A;
        String STR_PS2_NAME = ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36234A;
        String STR_DVM_NAME = ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_DVM_B2902A;

        String STR_BMS_NAME = "BMS";
        String STR_BMS_DESC = "BMS single cell test";
        String STR_BMS_DEVICE = "Device";
        String STR_BMS_CELL = "Cell";
        /**
         * Labels are built as "Device 1".."Device 3" and "Cell 1".."Cell 8".
         */
        String STR_BMS_DEVICES[] = {
        	STR_BMS_DEVICE + " 1",
        	STR_BMS_DEVICE + " 2",
        	STR_BMS_DEVICE + " 3"
        };

        String STR_BMS_CELLS[] = {
        	STR_BMS_CELL + " 1",
        	STR_BMS_CELL + " 2",
        	STR_BMS_CELL + " 3",
        	STR_BMS_CELL + " 4",
        	STR_BMS_CELL + " 5",
        	STR_BMS_CELL + " 6",
        	STR_BMS_CELL + " 7",
        	STR_BMS_CELL + " 8"
        };

        String STR_RD_ALL = "Read selected";
        String STR_WR_ALL = "Write selected";
        String STR_RD_SETTINGS = "Read settings";
        String STR_WR_SETTINGS = "Write settings";
        String STR_RD_MEASURE = "Read measure";
        
        String STR_BMS_MODE = "BMS mode";
        String STR_CH_NAME = "Channel Name";
        String STR_VOLT_SET = "Volt_set";
        String STR_AMP_SET = "AMP_set";
        String STR_VOLT_MEASURE = "Volt_measure";
        String STR_AMP_MEASURE = "AMP_measure";
        String STR_MEASURE = "Measurements";
        String STR_SETTINGS = "Settings";
        
        String STR_DVM_SETSTATE = "Init: ";
        String STR_DVM_STATE = "<html>1. DC voltage measure (2-wire sense);<br> 2. No forced current</html>";
        String STR_DVM_AUTORANGE = "Auto ranging (slower read when checked)";
        String STR_VOLT_RANGE = "Set range";

        /**
         * Indexed from 0; the channel IDs set from these labels run from 1.
         */
        String[] STR_CHS = {"Channel 1", "Channel 2", "Channel 3"};
        String STR_INIT = "Reset";
        String STR_SET_DEFAULT = "Set Default";

        /**
         * Requires the parameter map from makeFeatureView(). The casts assume the DVM, both PS
         * entries and the BMS entry exist under these keys.
         */
        @Override
        public Object init(Object ob) {
            ((DVMConfig) parameter_map.get(STR_DVM_NAME)).initDVM();
            ((PSConfig) parameter_map.get(STR_PS1_NAME)).initPS();
            ((PSConfig) parameter_map.get(STR_PS2_NAME)).initPS();

            // take over the BMS work mode from the monitor control
            MonitorControl monitorCtrl = 
            	(MonitorControl) Feature_Map.get(strMonitorCtrl);
            // Without a monitor control feature, the BMS work mode is left as it is.
            if (monitorCtrl != null) {
            	String bmsWorkMode = monitorCtrl.getBMSWorkMode();
            	((BMSConfig) parameter_map.get(STR_BMS_NAME)).setBMSWorkMode(bmsWorkMode);
            }
            return null;
        }

        /**
         * Repeats only the work-mode handoff from init(); the instruments are not re-initialized.
         */
        @Override
        public Object updateState(Object o) {
            // take over the BMS work mode from the monitor control
            MonitorControl monitorCtrl = 
            	(MonitorControl) Feature_Map.get(strMonitorCtrl);
            if (monitorCtrl != null) {
            	String bmsWorkMode = monitorCtrl.getBMSWorkMode();
            	((BMSConfig) parameter_map.get(STR_BMS_NAME)).setBMSWorkMode(bmsWorkMode);
            }
            return null;
        }
                    
        protected void selectAllClicked() {
        	if (parameter_map != null && !parameter_map.isEmpty()) {
        		for (IFParameterDef def : parameter_map.values()) {
        		}
        	}
        }
        
        protected void deselectAllClicked() {
        	if (parameter_map != null && !parameter_map.isEmpty()) {
        		for (IFParameterDef def : parameter_map.values()) {
        		}
        	}
        }
        
        protected void readMeasure() 
        {
        	BMSConfig bms = (BMSConfig) 
        		parameter_map.get(STR_BMS_NAME);
        
        	// Only the single checked cell is measured. If no cell is checked, nothing is read.
        	String cellName = bms.getCheckedCell();
        	if (cellName != null) {
        		// signalMap maps the cell label to the signal name used by the evaluation monitor.
        		String sigName = bms.signalMap.get(cellName);
        		
        		MonitorControl moni = 
        			(MonitorControl) Feature_Map.
        				get(strMonitorCtrl);
        		
        		Integer rI = moni.getEvalMonitor().
        			readOneSignalSingleTime(sigName);
        		// A null raw reading leaves the previous BMS measurement in place. Otherwise the
        		// raw integer is converted for that signal before being stored.
        		if (rI != null) {
        			// write back result
        			bms.setMeasure(moni.getEvalMonitor().valueConvert(
        					rI.intValue(), sigName));
        		}
        	}
        }
        
        protected void readSelectedClicked() 
        {
        }
        
        protected void writeSelectedClicked() {
        	if (parameter_map != null && !parameter_map.isEmpty()) {
        	}
        }

        /**
         * Reads the flagged instrument measurements (PS1 ch2/ch3, PS2 ch1/ch2
         * volt and current, DVM); entries not read stay NaN.
         * Returns null on a bad flag array or on failure.
         */
        public double[] getMonitored(int[] flag) 
        {
        	// The array must hold exactly nine flags, one per reading slot. A null array or any
        	// other length returns null before any instrument is touched.
        	if (flag == null || flag.length != 9) {
        		return null;
        	}
        	
        	// Every slot starts as NaN, so a caller can tell a skipped or unavailable reading from
        	// a real 0.0.
        	double[] rd = new double[9];
        	for (int ii = 0; ii < 9; ii++) {
        		rd[ii] = Double.NaN;
        	}

        	try {
            	// Keys are "<instrument name>:<channel label>". STR_CHS is zero-based, so
            	// STR_CHS[1] ("Channel 2") is the second PS1 channel. A missing entry yields null,
            	// and the matching slots stay NaN.
            	PSChConfig ps1_2 = (PSChConfig) parameter_map.
            		get(STR_PS1_NAME + ":" + STR_CHS[1]);
            	PSChConfig ps1_3 = (PSChConfig) parameter_map.
            		get(STR_PS1_NAME + ":" + STR_CHS[2]);
            	
            	PSChConfig ps2_1 = (PSChConfig) parameter_map.
            		get(STR_PS2_NAME + ":" + STR_CHS[0]);
            	PSChConfig ps2_2 = (PSChConfig) parameter_map.
            		get(STR_PS2_NAME + ":" + STR_CHS[1]);
            	
            	DVMConfig dvm = (DVMConfig) parameter_map.
            		get(STR_DVM_NAME);
            	
            	for (int ii = 0; ii < 9; ii++) {
            		switch (ii) {
            		case 0:
            			// Only a flag greater than zero triggers a read. Zero and negative values
            			// both skip the slot.
            			if (flag[ii] > 0 && ps1_2 != null) {
                    		rd[ii] = ps1_2.readVoltMeasure();
            			}                			
            			break;
            		case 1:
            			if (flag[ii] > 0 && ps1_2 != null) {
                    		rd[ii] = ps1_2.readCurrentMeasure();
            			}                			
            			break;
            		case 2:
            			if (flag[ii] > 0 && ps1_3 != null) {
                    		rd[ii] = ps1_3.readVoltMeasure();
            			}                			
            			break;
            		case 3:
            			if (flag[ii] > 0 && ps1_3 != null) {
                    		rd[ii] = ps1_3.readCurrentMeasure();
            			}                			
            			break;
            		case 4:
            			if (flag[ii] > 0 && ps2_1 != null) {
                    		rd[ii] = ps2_1.readVoltMeasure();
            			}                			
            			break;
            		case 5:
            			if (flag[ii] > 0 && ps2_1 != null) {
                    		rd[ii] = ps2_1.readCurrentMeasure();
            			}                			
            			break;
            		case 6:
            			if (flag[ii] > 0 && ps2_2 != null) {
                    		rd[ii] = ps2_2.readVoltMeasure();
            			}                			
            			break;
            		case 7:
            			if (flag[ii] > 0 && ps2_2 != null) {
                    		rd[ii] = ps2_2.readCurrentMeasure();
            			}                			
            			break;
            		case 8:
            			if (flag[ii] > 0 && dvm != null) {
                    		rd[ii] = dvm.readDVM();
            			}                			
            			break;
            		}
            	}
            	
	            return rd;
        	}
        	catch (Exception e) {
        		Util.errMsg("Failed in get monitored instrument measurements.\n");
        	}
        	
			return null;
        }

        protected JPanel makeFeatureView() 
        {
            int order_idx = 0;
            // This is a fixed upper bound of 14 entries. Only nine are filled here (PS1 + 3
            // channels, PS2 + 2 channels, DVM, BMS). A 15th entry would throw
            // ArrayIndexOutOfBoundsException.
            String[] orderedParaList = new String[14];
            // parameter map
            parameter_map = new HashMap();
            // deviceSysConfig starts as null and is dereferenced here, so it must be assigned
            // before this method runs.
            Map<String, IFFeatureControl.IFParameterDef> sysParaMap = deviceSysConfig.getParameterMap();
            
            JPanel jpanel = null;
            int paneId = 0;
            
            resetSubPaneList();
            
            {
                jpanel = new JPanel();
                jpanel.setLayout(new GridBagLayout());
                jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
                addSubPaneList(jpanel);
                // The pane counter is bumped after the first pane is added, so pane IDs count from
                // 1. The first pane carries ID 1, and PS1 and its channels are placed on it.
                paneId++;
            }
                     
            parameter_map.put(STR_PS1_NAME, 
                    new PSConfig(STR_PS1_NAME,
                    		STR_PS1_DESC,
                            Color.BLACK, Color.yellow));
            
            parameter_map.get(STR_PS1_NAME).setGridPosition(0, 0);       
            orderedParaList[order_idx++] = STR_PS1_NAME;
            ((PSConfig) parameter_map.get(STR_PS1_NAME)).setChanCount(3);
            ((PSConfig) parameter_map.get(STR_PS1_NAME)).setInstrumentID(
            		sysParaMap.get(STR_PS1_NAME) == null ? null : 
            			sysParaMap.get(STR_PS1_NAME).getValue().toString());
            
            parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

            parameter_map.put(STR_PS1_NAME + ":" + STR_CHS[0], 
                    new PSChConfig(STR_PS1_NAME + ":" + STR_CHS[0], 
                    		STR_CHS[0],
                            Color.BLACK, Color.yellow));
            
            // Each channel goes in column 0, directly below the previous entry: row = previous y +
            // previous height. For example, with PS1 at row 0 and heights of 1, channels 1..3 land
            // on rows 1, 2 and 3. This reads orderedParaList[order_idx-1], so it must run before
            // the new key is appended.
            parameter_map.get(STR_PS1_NAME + ":" + STR_CHS[0]).setGridPosition(
                    0, parameter_map.get(
                            orderedParaList[order_idx-1]).getGridDimension().height + 
                            parameter_map.get(
                                    orderedParaList[order_idx-1]).getGridPosition().y);       
            orderedParaList[order_idx++] = STR_PS1_NAME + ":" + STR_CHS[0];

            ((PSChConfig) parameter_map.get(STR_PS1_NAME + ":" + STR_CHS[0])).setChanID(1);
            ((PSChConfig) parameter_map.get(STR_PS1_NAME + ":" + STR_CHS[0])).setInstrumentID(
            		sysParaMap.get(STR_PS1_NAME) == null ? null : 
            			sysParaMap.get(STR_PS1_NAME).getValue().toString());
            parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
            
            parameter_map.put(STR_PS1_NAME + ":" + STR_CHS[1], 
                    new PSChConfig(STR_PS1_NAME + ":" + STR_CHS[1], 
                    		STR_CHS[1],
                            Color.BLACK, Color.yellow));
            
            parameter_map.get(STR_PS1_NAME + ":" + STR_CHS[1]).setGridPosition(
                    0, parameter_map.get(
                            orderedParaList[order_idx-1]).getGridDimension().height + 
                            parameter_map.get(
                                    orderedParaList[order_idx-1]).getGridPosition().y);       
            orderedParaList[order_idx++] = STR_PS1_NAME + ":" + STR_CHS[1];

            ((PSChConfig) parameter_map.get(STR_PS1_NAME + ":" + STR_CHS[1])).setChanID(2);
            ((PSChConfig) parameter_map.get(STR_PS1_NAME + ":" + STR_CHS[1])).setInstrumentID(
            		sysParaMap.get(STR_PS1_NAME) == null ? null : 
            			sysParaMap.get(STR_PS1_NAME).getValue().toString());
            parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
            
            parameter_map.put(STR_PS1_NAME + ":" + STR_CHS[2], 
                    new PSChConfig(STR_PS1_NAME + ":" + STR_CHS[2], 
                    		STR_CHS[2],
                            Color.BLACK, Color.yellow));
            
            parameter_map.get(STR_PS1_NAME + ":" + STR_CHS[2]).setGridPosition(
                    0, parameter_map.get(
                            orderedParaList[order_idx-1]).getGridDimension().height + 
                            parameter_map.get(
                                    orderedParaList[order_idx-1]).getGridPosition().y);       
            orderedParaList[order_idx++] = STR_PS1_NAME + ":" + STR_CHS[2];

            ((PSChConfig) parameter_map.get(STR_PS1_NAME + ":" + STR_CHS[2])).setChanID(3);
            ((PSChConfig) parameter_map.get(STR_PS1_NAME + ":" + STR_CHS[2])).setInstrumentID(
            		sysParaMap.get(STR_PS1_NAME) == null ? null : 
            			sysParaMap.get(STR_PS1_NAME).getValue().toString());
            parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
            
            ((PSConfig) parameter_map.get(STR_PS1_NAME)).initPS();

            paneId++;
            
            {
                jpanel = new JPanel();
                jpanel.setLayout(new GridBagLayout());
                jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
                addSubPaneList(jpanel);
                
                parameter_map.put(STR_PS2_NAME, 
                        new PSConfig(STR_PS2_NAME,
                        		STR_PS2_DESC,
                                Color.BLACK, Color.yellow));
                
                parameter_map.get(STR_PS2_NAME).setGridPosition(0, 0);       
                orderedParaList[order_idx++] = STR_PS2_NAME;
                ((PSConfig) parameter_map.get(STR_PS2_NAME)).setChanCount(2);
                ((PSConfig) parameter_map.get(STR_PS2_NAME)).setInstrumentID(
                		sysParaMap.get(STR_PS2_NAME) == null ? null : 
                			sysParaMap.get(STR_PS2_NAME).getValue().toString());

                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
                parameter_map.put(STR_PS2_NAME + ":" + STR_CHS[0], 
                        new PSChConfig(STR_PS2_NAME + ":" + STR_CHS[0], 
                        		STR_CHS[0],
                                Color.BLACK, Color.yellow));
                
                parameter_map.get(STR_PS2_NAME + ":" + STR_CHS[0]).setGridPosition(
                        0, parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height + 
                        parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y);       
                orderedParaList[order_idx++] = STR_PS2_NAME + ":" + STR_CHS[0];

                ((PSChConfig) parameter_map.get(STR_PS2_NAME + ":" + STR_CHS[0])).setChanID(1);
                ((PSChConfig) parameter_map.get(STR_PS2_NAME + ":" + STR_CHS[0])).setInstrumentID(
                		sysParaMap.get(STR_PS2_NAME) == null ? null : 
                			sysParaMap.get(STR_PS2_NAME).getValue().toString());
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
                
                parameter_map.put(STR_PS2_NAME + ":" + STR_CHS[1], 
                        new PSChConfig(STR_PS2_NAME + ":" + STR_CHS[1], 
                        		STR_CHS[1],
                                Color.BLACK, Color.yellow));
                
                parameter_map.get(STR_PS2_NAME + ":" + STR_CHS[1]).setGridPosition(
                        0, parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height + 
                        parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y);       
                orderedParaList[order_idx++] = STR_PS2_NAME + ":" + STR_CHS[1];

                ((PSChConfig) parameter_map.get(STR_PS2_NAME + ":" + STR_CHS[1])).setChanID(2);
                ((PSChConfig) parameter_map.get(STR_PS2_NAME + ":" + STR_CHS[1])).setInstrumentID(
                		sysParaMap.get(STR_PS2_NAME) == null ? null : 
                			sysParaMap.get(STR_PS2_NAME).getValue().toString());
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
                
                ((PSConfig) parameter_map.get(STR_PS2_NAME)).initPS();
            
            paneId++;

            }

            {
                jpanel = new JPanel();
                jpanel.setLayout(new GridBagLayout());
                jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
                addSubPaneList(jpanel);
                
                parameter_map.put(STR_DVM_NAME, 
                        new DVMConfig(STR_DVM_NAME,
                        				STR_DVM_DESC,
                                Color.BLACK, Color.yellow));
                
                parameter_map.get(STR_DVM_NAME).setGridPosition(0, 0);       
                orderedParaList[order_idx++] = STR_DVM_NAME;
                ((DVMConfig) parameter_map.get(STR_DVM_NAME)).setInstrumentID(
                		sysParaMap.get(STR_DVM_NAME) == null ? null : 
                			sysParaMap.get(STR_DVM_NAME).getValue().toString());

                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

            paneId++;

            }
            
            {
                jpanel = new JPanel();
                jpanel.setLayout(new GridBagLayout());
                jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
                addSubPaneList(jpanel);
                
                // The BMS entry gets no instrument ID from the system config.
                parameter_map.put(STR_BMS_NAME, 
                        new BMSConfig(STR_BMS_NAME,
                        				STR_BMS_DESC,
                                Color.BLACK, Color.yellow));
                
                parameter_map.get(STR_BMS_NAME).setGridPosition(0, 0);       
                orderedParaList[order_idx++] = STR_BMS_NAME;
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

            paneId++;

            }
            
            ArrayList<Integer[]> subPaneLoc = new ArrayList();
            ArrayList<Object> subPaneLocList = new ArrayList();

            // These numbers are the pane IDs 1..4 assigned above. Adding, removing or reordering
            // panes changes which pane each ID refers to.
            subPaneLoc.add(new Integer[] {1, 4});
            subPaneLoc.add(new Integer[] {2, 3});

            subPaneLocList.add(subPaneLoc);

            setSubPaneLocList(subPaneLocList);

            // Trim to the filled part (9 of 14), so the ordered list holds no trailing nulls.
            if (order_idx < orderedParaList.length) {
                String[] oList = new String[order_idx];
                System.arraycopy(orderedParaList, 0, oList, 0, order_idx);
                setOrderedParaList(oList);
            }
            else {
                setOrderedParaList(orderedParaList);
            }
                            
            // The view is only built when a feature panel already exists; otherwise this returns
            // null.
            if (myPanel != null) {
                return ((ISL7x108BMSFeaturePanel) myPanel).makeDefaultFeatureView();
            }
            
            return null;
        }

        /**
         * creates the instrument control feature panel
         */
        @Override
        public FeaturePanel newFeaturePanel(
                NavigatorGUI iRad) {
            // myPanel must be assigned before makeFeatureView(), which returns null while myPanel
            // is unset.
            myPanel = new ISL7x108BMSFeaturePanel(iRad, this);
    
            JPanel jp = makeFeatureView();
            // feature panel takes constructed parameter panel
            ((ISL7x108BMSFeaturePanel) myPanel).setInPFeature(jp); 
            
            // init top gui panels first
            myPanel.init();
            
            // These run after init(), so the buttons end up hidden whatever init() sets.
            myPanel.jBFeatureSelectAll.setVisible(false);
            myPanel.jBFeatureDeselectAll.setVisible(false);

            return myPanel;
        }
    }
}
