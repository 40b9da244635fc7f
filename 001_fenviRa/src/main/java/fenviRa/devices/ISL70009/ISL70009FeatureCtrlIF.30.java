package fenviRa.devices.ISL70009;

import PeldaLor.Common.Enums;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.GUIParameters;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class ISL70009FeatureCtrlIF extends IFFeatureControl 
{
	public ISL70009Eval myEval;
	String strImonPinVolt = "IMON PIN Voltage";
	String strMoniTele = "Telemetry Monitor";
	
	public class MonitorCtrlMonitor extends IFFeatureDef
	{
	    /**
	     * Indices into this array are fixed by the read callback: 0 to 5 are combo boxes, 6 is the
	     * VOUT_COMMAND text field and 7 is read through its own parameter. Reordering it breaks
	     * that mapping.
	     */
	    String[] CoB_Config_names = {"OV_Limit", "UV_Limit", "PWM_En", "SS_Time", OC_NOC, VOUT_Trans, VOUT_Command, Operation};
	    
		public class EvalMonitor extends IFFeatureDef
		{
			boolean isMaster = true;
			String[] fault_status_list = {"Parity", "CONFIG Fault", "CML", "OT", "VO OV SE", "VO UV SE", "SYNC Lost", "PVIN LDO", "OC2", "OC1", "NOC", "ON FAULT", "FLTb"};
		    String[] button_list = {"Read Tele", "Select all", "Deselect all", "Read Fault", "Clear Fault", "Mask All", 
		    									"Mask Override All", "Fault Settings", "Read Configuration", "Long Read Tele", "Short Read Tele"}; 
		    String[] action_list = {};
		    public static String STR_CONF_STATUS = "CONFIG_STATUS (0xE0)";
		    public static String STR_CONF_OC_LIMIT = "OC_LIMIT_Setting";
		    public static String STR_CONF_OSC_FREQ = "Oscillator Freq.";
		    public static String STR_CONF_PH_SHIFT = "Phase Shift Setting";
		    public static String STR_CONF_SYNC_PIN = "SYNC Pin";
		    public static String STR_CONF_CLKSYNC_PIN = "CLK_SYNC Pin";
		    public static String STR_CONF_DEVICE = "Device Configuration";
		    
		    String[] Opt_OC_LIMIT = {"11 Amps", "22 Amps"};
		    String[] Opt_OSC_FREQ = {"1x PWM", "4x PWM"};
		    String[] Opt_PH_SHIFT = {"No phase shift", "90 degree phase shift", "180 degree phase shift", "270 degree phase shift"};
		    String[] Opt_SYNC_PIN = {"Output", "Input"};
		    String[] Opt_CLKSYNC_PIN = {"Output", "Input"};
		    String[] Opt_DEVICE = {"Leader", "Follower"};

			void makeView()
		    {
		      int button_idx = 0;
		      int order_idx = 0;
		      String[] orderedParaList = null;

		      // Upper bound on the entries, trimmed to the filled count at the end. With 13 fault
		      // names and 11 buttons this is tele_signals.length + 26 + 22 + 0 + 1 slots, while
		      // the view fills only tele_signals.length + 13.
		      orderedParaList = new String[tele_signals.length + (2 * (fault_status_list.length)) 
		                                   + (2 * (button_list.length)) + action_list.length + 1]; 
		      parameter_map = new HashMap();

		      ArrayList<Integer[]> subPaneLoc = new ArrayList();

		      ArrayList<Object> subPaneLocList = new ArrayList();
		      int paneId = 0;


		      JPanel jpanel = null; //temp
		      resetSubPaneList();


		      //////////////////////////----------------------- Tele Signal ------------------------------------

		     
		     //  Controller Monitor
		      jpanel = new JPanel();
		      jpanel.setLayout(new GridBagLayout());
		      jpanel.setBorder(BorderFactory.createTitledBorder("Telemetry"));
		      addSubPaneList(jpanel); 
		      // Pane 0 is grouped alone; the next entry groups panes 1 and 2.
		      subPaneLoc.add(new Integer[] { Integer.valueOf(0) });
		      
		      
		      jpanel = new JPanel();
		      jpanel.setLayout(new GridBagLayout());
		      jpanel.setBorder(BorderFactory.createTitledBorder("IMON Pin"));
		      addSubPaneList(jpanel); 
		      
		      
		      jpanel = new JPanel();
		      jpanel.setLayout(new GridBagLayout());
		      jpanel.setBorder(BorderFactory.createTitledBorder(STR_CONF_STATUS));
		      addSubPaneList(jpanel); 
		      subPaneLoc.add(new Integer[] { Integer.valueOf(1), Integer.valueOf(2) });
		      
		    //  Controller Monitor
			  parameter_map.put(button_list[0], new CommandButton(button_list[0], "Single Read", Color.WHITE, Color.blue));
		      ((CommandButton)parameter_map.get(button_list[0])).setGridPosition(2, 0);
		      // Every entry follows the same order: put into parameter_map, append to
		      // orderedParaList, then set its pane through orderedParaList[order_idx - 1].
		      // Appending before the setPaneID call is what makes that lookup hit the new entry.
		      orderedParaList[(order_idx++)] = button_list[0];
		      ((IFParameterDef)parameter_map.get(orderedParaList[(order_idx - 1)])).setPaneID(paneId);
		      
			  parameter_map.put(button_list[9], new CommandButton(button_list[9], "Long Read", Color.WHITE, Color.blue));
		      ((CommandButton)parameter_map.get(button_list[9])).setGridPosition(4, 0);
		      orderedParaList[(order_idx++)] = button_list[9];
		      ((IFParameterDef)parameter_map.get(orderedParaList[(order_idx - 1)])).setPaneID(paneId);  
		      
			  parameter_map.put(button_list[10], new CommandButton(button_list[10], "Short Read", Color.WHITE, Color.blue));
		      ((CommandButton)parameter_map.get(button_list[10])).setGridPosition(5, 0);
		      orderedParaList[(order_idx++)] = button_list[10];
		      ((IFParameterDef)parameter_map.get(orderedParaList[(order_idx - 1)])).setPaneID(paneId);    
		      
			  parameter_map.put(button_list[1], new CommandButton(button_list[1], button_list[1], Color.WHITE, Color.blue));
		      ((CommandButton)parameter_map.get(button_list[1])).setGridPosition(6, 0);
		      orderedParaList[(order_idx++)] = button_list[1];
		      ((IFParameterDef)parameter_map.get(orderedParaList[(order_idx - 1)])).setPaneID(paneId);

		      parameter_map.put(button_list[2], new CommandButton(button_list[2], button_list[2], Color.WHITE, Color.blue));
		      ((CommandButton)parameter_map.get(button_list[2])).setGridPosition(7, 0);
		      orderedParaList[(order_idx++)] = button_list[2];
		      ((IFParameterDef)parameter_map.get(orderedParaList[(order_idx - 1)])).setPaneID(paneId);

		      // Needs at least one telemetry signal. The first signal row starts just below the
		      // "Select all" button, using that button's y plus its height.
		      parameter_map.put("Controller:" + tele_signals[0], 
		      new TeleSignal("Controller:" + tele_signals[0], tele_signals_disp[0], 0.0D, tele_signal_units[0]));
		      ((TeleSignal)parameter_map.get("Controller:" + tele_signals[0])).setGridPosition(0, ((CommandButton)parameter_map.get(button_list[1])).getGridPosition().y + ((CommandButton)parameter_map.get(button_list[1])).getGridDimension().height);
		      orderedParaList[(order_idx++)] = ("Controller:" + tele_signals[0]);
		      ((IFParameterDef)parameter_map.get(orderedParaList[(order_idx - 1)])).setPaneID(paneId);
		      
		      int iidx = 1;
		      // Each iteration places the new signal relative to orderedParaList[order_idx - 1]
		      // and casts it to TeleSignal, so no other entry may be added inside this loop.
		      // tele_signals_disp and tele_signal_units must be at least as long as tele_signals.
		      for (int ii = 1; ii < tele_signals.length; ii++)
		      {
		        parameter_map.put("Controller:" + tele_signals[ii], 
		          new TeleSignal("Controller:" + tele_signals[ii], tele_signals_disp[ii], 0.0D, tele_signal_units[ii]));
		        // True for even iidx. Signals are laid out two per row: signal 0 at (0, y0),
		        // signal 1 at (w, y0), signal 2 at (0, y0 + h), and so on.
		        if (iidx / 2 * 2 == iidx)
		        {
		          ((TeleSignal)parameter_map.get("Controller:" + tele_signals[ii])).setGridPosition(0, ((TeleSignal)parameter_map.get(orderedParaList[(order_idx - 1)])).getGridPosition().y + ((TeleSignal)parameter_map.get(orderedParaList[(order_idx - 1)])).getGridDimension().height);
		        }
		        else
		        {
		          ((TeleSignal)parameter_map.get("Controller:" + tele_signals[ii])).setGridPosition(((TeleSignal)parameter_map.get(orderedParaList[(order_idx - 1)])).getGridPosition().x + ((TeleSignal)parameter_map.get(orderedParaList[(order_idx - 1)])).getGridDimension().width, ((TeleSignal)parameter_map.get(orderedParaList[(order_idx - 1)])).getGridPosition().y);
		        }
		        iidx++;
		        orderedParaList[(order_idx++)] = ("Controller:" + tele_signals[ii]);
		        ((IFParameterDef)parameter_map.get(orderedParaList[(order_idx - 1)])).setPaneID(paneId);
		      }

		      // paneId follows the order the sub panes were added: 0 Telemetry, 1 IMON Pin, 2
		      // CONFIG_STATUS.
		      paneId++;
		      // IMON Pin Volt
		      parameter_map.put("Controller:" + strImonPinVolt, dispImonPinVolt);
		      ((TeleSignal)parameter_map.get("Controller:" + strImonPinVolt)).setGridPosition(0, 0);
		      orderedParaList[(order_idx++)] = ("Controller:" + strImonPinVolt);
		      ((IFParameterDef)parameter_map.get(orderedParaList[(order_idx - 1)])).setPaneID(paneId);
		      
		      paneId++;
		      // CONFIG_STATUS
		      jpanel = new JPanel();
		      jpanel.setLayout(new GridBagLayout());
		      jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
		      addSubPaneList(jpanel);
		      
		      parameter_map.put(button_list[8], new CommandButton(button_list[8], "Read Configuration", Color.WHITE, Color.blue));
		      ((CommandButton)parameter_map.get(button_list[8])).setGridPosition(0, 0);
		      orderedParaList[(order_idx++)] = button_list[8];
		      ((IFParameterDef)parameter_map.get(orderedParaList[(order_idx - 1)])).setPaneID(paneId);
		      
		      ParameterConfig para_config;
		      
		      // Each config entry uses its label as both map key and name, and starts on the first
		      // option. The STR_CONF_* labels must stay distinct from the button and "Controller:"
		      // keys, or a put would replace an earlier entry.
		      para_config = new ParameterConfig(STR_CONF_OC_LIMIT, STR_CONF_OC_LIMIT, Color.BLACK, Color.yellow, Opt_OC_LIMIT[0], Opt_OC_LIMIT, null, null, false, true, true);
		      parameter_map.put(STR_CONF_OC_LIMIT, para_config);
		      para_config.setGridPosition(0, 1);
		      orderedParaList[(order_idx++)] = STR_CONF_OC_LIMIT;
		      ((IFParameterDef)parameter_map.get(orderedParaList[(order_idx - 1)])).setPaneID(paneId);
		      
		      para_config = new ParameterConfig(STR_CONF_OSC_FREQ, STR_CONF_OSC_FREQ, Color.BLACK, Color.yellow, Opt_OSC_FREQ[0], Opt_OSC_FREQ, null, null, false, true, true);
		      parameter_map.put(STR_CONF_OSC_FREQ, para_config);
		      para_config.setGridPosition(0, 2);
		      orderedParaList[(order_idx++)] = STR_CONF_OSC_FREQ;
		      ((IFParameterDef)parameter_map.get(orderedParaList[(order_idx - 1)])).setPaneID(paneId);
		      
		      para_config = new ParameterConfig(STR_CONF_PH_SHIFT, STR_CONF_PH_SHIFT, Color.BLACK, Color.yellow, Opt_PH_SHIFT[0], Opt_PH_SHIFT, null, null, false, true, true);
		      parameter_map.put(STR_CONF_PH_SHIFT, para_config);
		      para_config.setGridPosition(0, 3);
		      orderedParaList[(order_idx++)] = STR_CONF_PH_SHIFT;
		      ((IFParameterDef)parameter_map.get(orderedParaList[(order_idx - 1)])).setPaneID(paneId);
		      
		      para_config = new ParameterConfig(STR_CONF_SYNC_PIN, STR_CONF_SYNC_PIN, Color.BLACK, Color.yellow, Opt_SYNC_PIN[0], Opt_SYNC_PIN, null, null, false, true, true);
		      parameter_map.put(STR_CONF_SYNC_PIN, para_config);
		      para_config.setGridPosition(0, 4);
		      orderedParaList[(order_idx++)] = STR_CONF_SYNC_PIN;
		      ((IFParameterDef)parameter_map.get(orderedParaList[(order_idx - 1)])).setPaneID(paneId);
		      
		      para_config = new ParameterConfig(STR_CONF_CLKSYNC_PIN, STR_CONF_CLKSYNC_PIN, Color.BLACK, Color.yellow, Opt_CLKSYNC_PIN[0], Opt_CLKSYNC_PIN, null, null, false, true, true);
		      parameter_map.put(STR_CONF_CLKSYNC_PIN, para_config);
		      para_config.setGridPosition(0, 5);
		      orderedParaList[(order_idx++)] = STR_CONF_CLKSYNC_PIN;
		      ((IFParameterDef)parameter_map.get(orderedParaList[(order_idx - 1)])).setPaneID(paneId);
		      
		      
		      para_config = new ParameterConfig(STR_CONF_DEVICE, STR_CONF_DEVICE, Color.BLACK, Color.yellow, Opt_DEVICE[0], Opt_DEVICE, null, null, false, true, true);
		      parameter_map.put(STR_CONF_DEVICE, para_config);
		      para_config.setGridPosition(0, 6);
		      orderedParaList[(order_idx++)] = STR_CONF_DEVICE;
		      ((IFParameterDef)parameter_map.get(orderedParaList[(order_idx - 1)])).setPaneID(paneId);

		      
		      
		      if (!subPaneLoc.isEmpty())
		      {
		        subPaneLocList.add(subPaneLoc);
		        setSubPaneLocList(subPaneLocList);
		      }
		      // Trims unused slots so the ordered list holds only real keys.
		      if (order_idx < orderedParaList.length)
		      {
		        String[] oList = new String[order_idx];
		        System.arraycopy(orderedParaList, 0, oList, 0, order_idx);
		        setOrderedParaList(oList);
		      }
		      else
		      {
		        setOrderedParaList(orderedParaList);
		      }
		    }
			
			/**
			 * Only this constructor creates dispImonPinVolt and turns off selection support, so
			 * makeView needs an instance built this way.
			 */
			public EvalMonitor(String name, GUIParameters gui, boolean isMster)
			{
				super(name, gui);
				isMaster = isMster;
				feature_type = IFFeatureControl.Data_Type.RW;
				feature_group = IFFeatureControl.Data_Group.Public;
				isMonitorSupported = false;
				isSelectSupported = false;
				dispImonPinVolt = new TeleSignal(strImonPinVolt, strImonPinVolt, 0.0D, Enums.eUnitVolt.mVolts.toString());
			}
			
			/**
			 * Leaves dispImonPinVolt null, so makeView cannot be run on an instance built this
			 * way.
			 */
			public EvalMonitor(String name, boolean isMster)
			{
				super(name);
				isMaster = isMster;
				feature_type = IFFeatureControl.Data_Type.RW;
				feature_group = IFFeatureControl.Data_Group.Public;
				isMonitorSupported = false;
			}
			
			public TeleSignal dispImonPinVolt = null;
		}
			
		EvalMonitor teleMonitor = null;
	    JSplitPane hSplitPane = null;
	    JSplitPane vSplitPane = null;
	    
	    JScrollPane leftScrollPane = null;
	    JScrollPane rightUScrollPane = null;
	    JScrollPane rightDScrollPane = null;
	    
	    JPanel genCtrlPanel = null;
	    JPanel fltCtrlPanel = null;
	    JFrame genCtrlFrame = null;
	    JFrame fltCtrlFrame = null;
	    JPanel genCtrlPanelUnPack = null;
	    JPanel fltCtrlPanelUnPack = null;
	    
	    
	    JButton jBDefaultView = new JButton("Default View");
		 /**
		  * Only relays out the panel; the undock and close handlers change no state here.
		  */
		 public void undockPanelClicked(IFFeatureControl.IFFeatureDef it, MouseEvent e)
		 {
			 myPanel.repaint();
			 myPanel.revalidate();
		 }
		 public void closePanelClicked(IFFeatureControl.IFFeatureDef it, MouseEvent e)
		 {
			 myPanel.repaint();
			 myPanel.revalidate();
		 }
		 
		 /**
		  * Restores the docked layout: hides any undocked frames that exist and shows the scroll
		  * panes again. Its divider positions (300 vertical, 400 horizontal) differ from the 400
		  * and 550 set when the view is first built.
		  */
		 public void defaultViewClicked(MouseEvent e)
		 {
			 if(genCtrlFrame != null)
			 genCtrlFrame.setVisible(false);
			 if(fltCtrlFrame != null)
			 fltCtrlFrame.setVisible(false);
			 leftScrollPane.setVisible(true);
			 rightDScrollPane.setVisible(true);
			 vSplitPane.setDividerLocation(300);
			 hSplitPane.setDividerLocation(400);
			 myPanel.repaint();
			 myPanel.revalidate();
		 }
		/**
		 * Registers this feature's panel with the monitor panel; the return value is always null.
		 */
		public Object init(Object ob)
		{
			getMyPanel().getIRadFrame().getMonitorPanel().registerFeature(getMyPanel());
			return null;
		}
		
		protected JPanel makeCommandView()
		{
			// FlowLayout(3) is LEADING alignment; FlowLayout(2) below is RIGHT.
			JPanel topCenterPanel = new JPanel(new FlowLayout(3));
		    topCenterPanel.setBorder(null);
		    topCenterPanel.add(getCommonMonConfigPanel());
		    //////////top right panel
		    JPanel upperRightPanel = new JPanel(new FlowLayout(2));
		    upperRightPanel.add(jBDefaultView);

		    //top panel
		    JPanel topPanel = new JPanel();
		    topPanel.setLayout(new BorderLayout());
		    topPanel.add(topCenterPanel, "West");
		    topPanel.add(upperRightPanel, "East");
		    return topPanel;
		}
		
		protected JPanel makeFeatureView()
		{
			
		    // The monitor is built once and reused on later calls, but a new scroll pane is
		    // wrapped around its panel each time.
		    if (teleMonitor == null)
		    {
		      teleMonitor = new EvalMonitor(strMoniTele, myEval.getGUIParameters(), true);
		      teleMonitor.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());
		    }
		
		    rightUScrollPane = new JScrollPane(teleMonitor.getMyPanel());

		    // 0 is a vertical split (top and bottom); the 1 below is a horizontal split (left and
		    // right).
		    vSplitPane = new JSplitPane(0, rightUScrollPane, rightDScrollPane);
		    vSplitPane.setDividerLocation(400);

		    hSplitPane = new JSplitPane(1, leftScrollPane, vSplitPane);
		    hSplitPane.setDividerLocation(550);
		    
		    
		    JPanel jp = new JPanel();
		    jp.setLayout(new BorderLayout());
		    jp.add(hSplitPane, "North");
			  jp.setSize(300, 300);
		    return jp;
		}
		
		
		public FeaturePanel newFeaturePanel(NavigatorGUI iRad)
	    {
	      // The command and feature views are handed to the panel before init() runs.
	      myPanel = new ISL70009FeaturePanel(iRad, this);
	      ((ISL70009FeaturePanel)myPanel).setInPCommand(makeCommandView());
	      ((ISL70009FeaturePanel)myPanel).setInPFeature(makeFeatureView());
	      myPanel.init();
	      // Select all and Deselect all are hidden after init(); this view provides its own
	      // buttons with those names.
	      myPanel.jBFeatureSelectAll.setVisible(false);
	      myPanel.jBFeatureDeselectAll.setVisible(false);
	      return myPanel;
	    }
		
	    ReadCommand readCommand = new ReadCommand();
	    WriteCommand writeCommand = new WriteCommand();

	    class ReadCommand extends Command
	    {
		    class ReadCallback implements Command.CommandCallback
		    {
		      public Object runCallback(Object obj)
		      {
		    	  // The device is looked up by "PMBus:Commands:" plus this feature's name and cast
		    	  // to ISL70009PMBUS.
		    	  ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS)(ISL70009FeatureCtrlIF.this.myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + MonitorCtrlMonitor.this.feature_name));
		    	  	String rName = "VOUT_OV_LIMIT";
					// Registers are read in a fixed order, and the first null read stops the chain
					// with an error. Later registers are then not read and their displays keep
					// their old values.
					Long v = devPMBUS.getRegAccess().read_register_single(rName);
					if(v != null)
			        {
						MonitorCtrlMonitor.this.setComboBoxConfig(v, MonitorCtrlMonitor.this.CoB_Config_names[0]);
		    	  	 rName = "VOUT_UV_LIMIT";
						v = devPMBUS.getRegAccess().read_register_single(rName);
						if(v != null)
				        {
							MonitorCtrlMonitor.this.setComboBoxConfig(v, MonitorCtrlMonitor.this.CoB_Config_names[1]);
			    	  	 rName = "EN_PWM_PH";
							v = devPMBUS.getRegAccess().read_register_single(rName);
							if(v != null)
					        {
							// Display status
							MonitorCtrlMonitor.this.setComboBoxConfig(v, MonitorCtrlMonitor.this.CoB_Config_names[2]);
			    	  	 rName = "SS_CONFIG";
							v = devPMBUS.getRegAccess().read_register_single(rName);
							if(v != null)
					        {
							// Display status
							MonitorCtrlMonitor.this.setComboBoxConfig(v, MonitorCtrlMonitor.this.CoB_Config_names[3]);
			    	  	 rName = "PG_DLY_OC_TH";
							v = devPMBUS.getRegAccess().read_register_single(rName);
							if(v != null)
					        {
							// Display status
							MonitorCtrlMonitor.this.setComboBoxConfig(v, MonitorCtrlMonitor.this.CoB_Config_names[4]);
			    	  	 rName = "VOUT_TRANSRATE";
							v = devPMBUS.getRegAccess().read_register_single(rName);
							if(v != null)
					        {
							// Display status
							MonitorCtrlMonitor.this.setComboBoxConfig(v, MonitorCtrlMonitor.this.CoB_Config_names[5]);
			    	  	 // Unlike the earlier registers, this value goes to a text field with a
			    	  	 // 0.008 factor instead of a combo box.
			    	  	 rName = "VOUT_COMMAND";
							v = devPMBUS.getRegAccess().read_register_single(rName);
							if(v != null)
					        {
							// Display status
							MonitorCtrlMonitor.this.setVoltTextField(v, MonitorCtrlMonitor.this.CoB_Config_names[6], (0.008));
			    	  	
							((IFParameterDef)MonitorCtrlMonitor.this.parameter_map.get(MonitorCtrlMonitor.this.CoB_Config_names[7])).read_parameter(null);
							// Every path returns null; failures are reported only through
							// Util.errMsg.
							return null;
					        }
							else
							{
								Util.errMsg("Failed in I2C access!\n");
								return null;
							}
					          }
							else
							{
								Util.errMsg("Failed in I2C access!\n");
								return null;
							}
					          }
							else
							{
								Util.errMsg("Failed in I2C access!\n");
								return null;
							}
					          }
							else
							{
								Util.errMsg("Failed in I2C access!\n");
								return null;
							}
					          }
							else
							{
								Util.errMsg("Failed in I2C access!\n");
								return null;
							}
				          }
						else
						{
							Util.errMsg("Failed in I2C access!\n");
							return null;
						}
			          }
					else
					{
						Util.errMsg("Failed in I2C access!\n");
						return null;
					}
		      }
		    }

	      public ReadCommand()
	      {
	        // Registered as the single-read command for this feature.
	        command_name = GUICommonStrings.Feature_Command_ReadOne;
	        command_callback = new ReadCallback();
	      }
	    }
	}
}
