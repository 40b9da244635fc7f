package fenviRa.devices.ISL70009;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.GUIAtom;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;

import java.awt.Color;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class ISL70009FeatureCtrlIF extends IFFeatureControl {

        public ISL70009Eval myEval;

        String strMoniFaultCtrl="Fault Control";
        String strMoniFaultCtrlUnpack="Fault Control (unpack)";
        String strMoniTele="Telemetry Monitor";
        /**
         * This is the monitor feature view. It holds docked and floating copies of the general and
         * fault controls plus the telemetry monitor, and it holds the PMBus read and write
         * commands.
         */
        public class MonitorControl extends IFFeatureControl.IFFeatureDef {
		
		GeneralControl genCtrl=null;
		EvalMonitor teleMonitor=null;
		FaultConfig faultConfig=null;
		JSplitPane hSplitPane=null;
		JSplitPane vSplitPane=null;
		JScrollPane leftScrollPane=null;
		JScrollPane rightUScrollPane=null;
		JScrollPane rightDScrollPane=null;
		JPanel genCtrlPanel=null;
		JPanel fltCtrlPanel=null;
		JFrame genCtrlFrame=null;
		JFrame fltCtrlFrame=null;
		JPanel genCtrlPanelUnPack=null;
		JPanel fltCtrlPanelUnPack=null;
		GeneralControl genCtrlUnPack=null;
		FaultConfig faultConfigUnPack=null;
		
		JButton jBDefaultView=new JButton("Default View");

		// Names of the configuration items shown in the view
		String CoB_Config_names[] = {
				        "OV_Limit", 
					"UV_Limit", 
					"PWM_En",
					"SS_Time",
					OC_NOC, 
					VOUT_Trans, 
					VOUT_Command,
					Operation
					};
		String display_name="Open configure window";	

		public void undockPanelClicked(IFFeatureControl.IFFeatureDef it,
			java.awt.event.MouseEvent e) {
			
			if (it instanceof GeneralControl) {
				leftScrollPane.setVisible(false);
				// The frame and its close listener are created once and reused on later undocks.
				// The docked copy is hidden while the frame is shown.
				if ( genCtrlFrame == null ) {
					genCtrlFrame=new JFrame("General Control");
					genCtrlFrame.add(genCtrlPanelUnPack);
					genCtrlFrame.addWindowListener(new java.awt.event.WindowAdapter() {
								public void windowClosing(java.awt.event.WindowEvent ev) {	
									// Both copies are re-read on close so the docked panel matches
									// what was set in the window. The reads are skipped while the
									// monitor is on.
									if ( ! myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn()) {
										genCtrl.readSelectedClicked();
										genCtrlUnPack.readSelectedClicked();
									}
									
									genCtrlPanel.setVisible(true);	
									leftScrollPane.setVisible(true);
									genCtrlPanel.revalidate();
									hSplitPane.setDividerLocation(400);	
									hSplitPane.repaint();
									hSplitPane.revalidate();
								}
							});
					
				}

				if ( !myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn() ) {
					genCtrl.readSelectedClicked();
					genCtrlUnPack.readSelectedClicked();
				}
				
				genCtrlFrame.pack();
				genCtrlFrame.setVisible(true);

			} else if (it instanceof FaultConfig) {
				rightDScrollPane.setVisible(false);
				if ( fltCtrlFrame == null ) {
					fltCtrlFrame=new JFrame("Fault Control");
					
					fltCtrlFrame.add(fltCtrlPanelUnPack);
					fltCtrlFrame.addWindowListener(new java.awt.event.WindowAdapter() {
								public void windowClosing(java.awt.event.WindowEvent ev) {	
									if ( !myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn() ) {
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
				
				if ( !myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn() ) {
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

		public void closePanelClicked(IFFeatureControl.IFFeatureDef it,
			java.awt.event.MouseEvent e) {
		
			if (it instanceof GeneralControl) {
				leftScrollPane.setVisible(false);
				// This only hides the frame, so a later undock shows the same window again.
				if (genCtrlFrame != null && genCtrlFrame.isVisible()) {
					genCtrlFrame.setVisible(false);
				}
			} else if (it instanceof FaultConfig) {
				rightDScrollPane.setVisible(false);
				if (fltCtrlFrame != null && fltCtrlFrame.isVisible()) {
					fltCtrlFrame.setVisible(false);
				}
			}

			myPanel.repaint();
			myPanel.revalidate();
		}

		public void defaultViewClicked(java.awt.event.MouseEvent e) {
			// All four controls are re-read unless the monitor is on. Floating frames are hidden,
			// not disposed.
			if ( ! myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn() ) {
				genCtrl.readSelectedClicked();
				genCtrlUnPack.readSelectedClicked();
				faultConfig.readButtonClicked();
				faultConfig.readFaultCommandClicked();
				faultConfigUnPack.readButtonClicked();
				faultConfigUnPack.readFaultCommandClicked();
			}
			
			if (genCtrlFrame != null) {
				genCtrlFrame.setVisible(false);
			} if (fltCtrlFrame != null) {
				fltCtrlFrame.setVisible(false);
			}
			leftScrollPane.setVisible(true);
			rightDScrollPane.setVisible(true);
			vSplitPane.setDividerLocation(300);
			hSplitPane.setDividerLocation(400);
			myPanel.repaint();
			myPanel.revalidate();
		}

		/**
		 * This needs newFeaturePanel to have run first, because getMyPanel() is dereferenced.
		 */
		public Object init(Object ob) {
			// Registers this feature's panel with the monitor panel.
			getMyPanel().getIRadFrame().getMonitorPanel().registerFeature(getMyPanel());
			return null;
		}
		class LabelButton extends IFFeatureControl.IFParameterDef {
			
			/**
			 * This is a button-only parameter. Reading gives null and writing always reports
			 * EXCEPTION.
			 */
			public Object read_parameter(String unit) { return null; }
			public int write_parameter(Object obj, String unit) { return CommonDefs.RETURN_VALUE.EXCEPTION; }
			public void regOKActionPerformed() {}
			public void command_read_all() {}
			
			public LabelButton(String p_name, String d_name, Color foreColor, Color bgColor) {
				parameter_name = p_name;
				display_name = d_name;
				
				int offsetY=0;

				String aName = GUICommonStrings.Feature_Command_Read;
				GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids = 0;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				if (foreColor != null) {((javax.swing.JButton)ga.atom_widget).setForeground(foreColor);}
				if (bgColor != null) 	{((javax.swing.JButton)ga.atom_widget).setBackground(bgColor);}
				
				atom_list.add(ga);	

			}
		}

		protected javax.swing.JPanel makeCommandView() {
			javax.swing.JPanel topCenterPanel=new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEADING));
			topCenterPanel.setBorder(null);
			topCenterPanel.add(ISL70009FeatureCtrlIF.this.getCommonMonConfigPanel());
			
			
			javax.swing.JPanel upperRightPanel=new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
			upperRightPanel.add(jBDefaultView);

			javax.swing.JPanel topPanel=new javax.swing.JPanel();
			topPanel.setLayout(new java.awt.BorderLayout());
			topPanel.add(topCenterPanel, java.awt.BorderLayout.WEST);
			topPanel.add(upperRightPanel, java.awt.BorderLayout.EAST);
			
			return topPanel;
		}
		
		protected javax.swing.JPanel makeFeatureView() {
			// The Unpack copies exist because a Swing component can have only one parent, so each
			// floating window needs its own panel. The null checks keep the control objects across
			// calls, but the scroll and split panes are rebuilt every time.
			if (genCtrlUnPack == null) {
				genCtrlUnPack=new GeneralControl("Leader:Unpack");
			genCtrlUnPack.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());}
			if (faultConfigUnPack == null) {
				faultConfigUnPack=new FaultConfig(strMoniFaultCtrlUnpack);
			faultConfigUnPack.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());}

			genCtrlPanelUnPack=genCtrlUnPack.getMyPanel();
			fltCtrlPanelUnPack=faultConfigUnPack.getMyPanel();
			
			
			if (genCtrl == null) {
				genCtrl=new GeneralControl("Leader");
				genCtrl.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());
			}
			if (teleMonitor == null) {
				teleMonitor=new EvalMonitor(strMoniTele, myEval.getGUIParameters(), true);
				teleMonitor.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());
			}
			if (faultConfig == null) {
				faultConfig=new FaultConfig(strMoniFaultCtrl);
			faultConfig.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());}
			
			genCtrlPanel=genCtrl.getMyPanel();
			leftScrollPane=new JScrollPane(genCtrlPanel);
			rightUScrollPane=new JScrollPane(teleMonitor.getMyPanel());

			fltCtrlPanel=faultConfig.getMyPanel();
			rightDScrollPane=new JScrollPane(fltCtrlPanel);

			vSplitPane=new javax.swing.JSplitPane(
							      javax.swing.JSplitPane.VERTICAL_SPLIT,
							      rightUScrollPane,
							      rightDScrollPane
							      );
			
			vSplitPane.setDividerLocation(400);

			hSplitPane=new javax.swing.JSplitPane(
							      javax.swing.JSplitPane.HORIZONTAL_SPLIT,
							      leftScrollPane,
							      vSplitPane
							      );
			// The starting dividers are 550 and 400. Default view and window close restore them to
			// 400 and 300.
			hSplitPane.setDividerLocation(550);
			
			javax.swing.JPanel jp = new javax.swing.JPanel();
			jp.setLayout(new java.awt.BorderLayout());
			
			jp.add(hSplitPane, java.awt.BorderLayout.NORTH);
			jp.setSize(300,300);
			return jp;
		}

		public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
			myPanel = new ISL70009FeaturePanel( iRad, this );
			((ISL70009FeaturePanel)myPanel).setInPCommand(makeCommandView());
			((ISL70009FeaturePanel)myPanel).setInPFeature(makeFeatureView());
			
			myPanel.init();
			myPanel.jBFeatureSelectAll.setVisible(false);
			myPanel.jBFeatureDeselectAll.setVisible(false);
			
			return myPanel;
		}

		ReadCommand readCommand=new ReadCommand();
		WriteCommand writeCommand=new WriteCommand();

		class ReadCommand extends Command {

			class ReadCallback implements CommandCallback {
				public Object runCallback(Object obj) {
					ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS=null;
					// The device is looked up by feature_name, so that name must match a
					// registered "PMBus:Commands:" entry.
					devPMBUS=(ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+feature_name);
					// Reads all configuration item values from the device
					String rName;
					Long v;

					// The first failed read reports an error and returns. Fields filled before it
					// keep their new values and later fields keep their old ones.
					rName="FAULT_RESPONSE";
					v=devPMBUS.getRegAccess().read_register_single(rName);
					if (v != null) {
						setFaultResponse(v);
					} else { Util.errMsg("Failed in I2C access!\n"); return null; }
			
					rName="FAULT_MASK";
					v=devPMBUS.getRegAccess().read_register_single(rName);
					if (v != null) {
						setFaultMask(v);
					} else { Util.errMsg("Failed in I2C access!\n"); return null; }
			
					rName="FAULT_MASK_OVERRIDE";
					v=devPMBUS.getRegAccess().read_register_single(rName);
					if (v != null) {
						setFaultMaskORide(v);
					} else { Util.errMsg("Failed in I2C access!\n"); return null; }

					rName="VOUT_OV_LIMIT";
					v=devPMBUS.getRegAccess().read_register_single(rName);
					if (v != null) {
						// The indexes into CoB_Config_names must stay in the same order as the
						// array, and the write callback relies on that order too.
						setComboBoxConfig(v, CoB_Config_names[0]);
					} else { Util.errMsg("Failed in I2C access!\n"); return null; }
					
					rName="VOUT_UV_LIMIT";
					v=devPMBUS.getRegAccess().read_register_single(rName);
					if (v != null) {
						setComboBoxConfig(v, CoB_Config_names[1]);
					} else { Util.errMsg("Failed in I2C access!\n"); return null; }
					
					rName="EN_PWM_PH";
					v=devPMBUS.getRegAccess().read_register_single(rName);
					if (v != null) {
						setComboBoxConfig(v, CoB_Config_names[2]);
					} else { Util.errMsg("Failed in I2C access!\n"); return null; }

					rName="SS_CONFIG";
					v=devPMBUS.getRegAccess().read_register_single(rName);
					if (v != null) {
						setComboBoxConfig(v, CoB_Config_names[3]);
					} else { Util.errMsg("Failed in I2C access!\n"); return null; }
					
					rName="PG_DLY_OC_TH";
					v=devPMBUS.getRegAccess().read_register_single(rName);
					if (v != null) {
						setComboBoxConfig(v, CoB_Config_names[4]);
					} else { Util.errMsg("Failed in I2C access!\n"); return null; }
					
					rName="VOUT_TRANSRATE";
					v=devPMBUS.getRegAccess().read_register_single(rName);
					if (v != null) {
						setComboBoxConfig(v, CoB_Config_names[5]);
					} else { Util.errMsg("Failed in I2C access!\n"); return null; }
					
					rName="VOUT_COMMAND";
					v=devPMBUS.getRegAccess().read_register_single(rName);
					if (v != null) {
						// The read scale 0.008 and the write scale 125 below are reciprocals
						// (0.008 × 125 = 1), so they must change together.
						setVoltTextField(v, CoB_Config_names[6], 0.008);
					} else { Util.errMsg("Failed in I2C access!\n"); return null; }
					
					((IFFeatureControl.IFParameterDef) parameter_map.get(CoB_Config_names[7])).read_parameter(null);

					return null;
				}
			}
			
			public ReadCommand() {
				command_name=GUICommonStrings.Feature_Command_ReadOne;
				command_callback=new ReadCallback();
			}
		}

		class WriteCommand extends Command {
			class WriteCallback implements CommandCallback {
				public Object runCallback(Object obj) {
					ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS=null;
					devPMBUS=(ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+feature_name);
					String rName;
					Long v;
					
					// A null value from a getter skips that register with no message. Write
					// results are not checked except for the final OPERATION restore.
					rName="FAULT_RESPONSE";
					v=getFaultResponse();
					if (v != null) {
						devPMBUS.getRegAccess().write_register_single(rName, v.longValue());
					}
			
					rName="FAULT_MASK";
					v=getFaultMask();
					if (v != null) {
						devPMBUS.getRegAccess().write_register_single(rName, v.longValue());
					}
			
					rName="FAULT_MASK_OVERRIDE";
					v=getFaultMaskORide();
					if (v != null) {
						devPMBUS.getRegAccess().write_register_single(rName, v.longValue());
					}

					rName="VOUT_TRANSRATE";
					v=getComboBoxConfig(CoB_Config_names[5]);
					if (v != null) {
						devPMBUS.getRegAccess().write_register_single(rName, v.longValue());
					}
					
					rName="VOUT_COMMAND";
					// This uses the inverse of the 0.008 read scale, so VOUT_COMMAND keeps the
					// same scale in both directions.
					v=getVoltTextField(CoB_Config_names[6], 125);
					if (v != null) {
						devPMBUS.getRegAccess().write_register_single(rName, v.longValue());
						// This pauses between the VOUT_COMMAND write and the OPERATION read.
						Util.sleep(1);
					}
					
					Long op;
					int orig_op=-1;
					int rv;
					
					//read existence OPERATION					
					op=devPMBUS.getRegAccess().read_register_single("OPERATION");
					if (op != null) {
						// Only the low two bits of OPERATION are checked. For example, 0x86 & 0x03
						// = 0x02, so OPERATION is written as 0 and restored later. 0x81 gives
						// 0x01, which is left alone and then fails the check below, so the write
						// stops there.
						if ((op.longValue()&0x03)==0x02) { // turn output off
							orig_op=0x02;
							op=new Long(0x0000);
							devPMBUS.getRegAccess().write_register_single("OPERATION", op);
						}

						op=devPMBUS.getRegAccess().read_register_single("OPERATION");
						if (op == null) { Util.errMsg("Failed in I2C access!\n"); }
						else {
							// The later limit and timing writes go ahead only once OPERATION reads
							// back with low bits 00. Otherwise the saved 0x02 is written back and
							// the callback returns null.
							if ((op.longValue()&0x03)!=0x00) { Util.dbgMsg("Failed in write_parameter for OPERATION.\n");
								
								// Only the value 0x02 is written back here, not the full original
								// OPERATION byte.
								if (orig_op==0x02)	devPMBUS.getRegAccess().write_register_single("OPERATION", orig_op); 
								
								return null; }
						}
					} else { Util.dbgMsg("Failed in I2C access!\n"); return null; }

					// These five registers are written only after OPERATION has been cleared and
					// verified. The five writes above go out before OPERATION is touched.
					rName="VOUT_OV_LIMIT";
					v=getComboBoxConfig(CoB_Config_names[0]);
					if (v != null) {
						devPMBUS.getRegAccess().write_register_single(rName, v.longValue());
					}
					
					rName="VOUT_UV_LIMIT";
					v=getComboBoxConfig(CoB_Config_names[1]);
					if (v != null) {
						devPMBUS.getRegAccess().write_register_single(rName, v.longValue());
					}
					
					rName="EN_PWM_PH";
					v=getComboBoxConfig(CoB_Config_names[2]);
					if (v != null) {
						devPMBUS.getRegAccess().write_register_single(rName, v.longValue());

					}
					
					rName="SS_CONFIG";
					v=getComboBoxConfig(CoB_Config_names[3]);
					if (v != null) {
						devPMBUS.getRegAccess().write_register_single(rName, v.longValue());
					}
					
					rName="PG_DLY_OC_TH";
					v=getComboBoxConfig(CoB_Config_names[4]);
					if (v != null) {
						devPMBUS.getRegAccess().write_register_single(rName, v.longValue());
					}

					// resume
					if (orig_op==0x02) {
						rv = devPMBUS.getRegAccess().write_register_single("OPERATION", orig_op);
						if( rv < CommonDefs.RETURN_VALUE.NORMAL ) { Util.dbgMsg("Failed in write_parameter for Operation.\n"); return CommonDefs.RETURN_VALUE.EXCEPTION; }
					}

					return Enums.eStatus.SUCCESS;
				}
			}
			
			public WriteCommand() {
				command_name=GUICommonStrings.Feature_Command_WriteOne;
				command_callback=new WriteCallback();
			}
		}
	}
}
