/*
 * Adapts the shared device-evaluation framework to this BMS evaluation board: it wires the
 * feature, register and pin control interfaces, a simulator, the board object, GUI parameters and
 * menus, and it turns the monitor settings into MCU ADC-capture commands. The constructor builds
 * these in a fixed order, because the GUI parameters scan VISA instruments into instCtrl, and
 * later pieces read the feature control interface. Monitoring is driven by the MonitorControl
 * feature, which calls back into startMCUCapture and stopMCUCapture; each of these picks the
 * simulator or the real MCU link from getIsSimMode(). Detected instrument handles stay open in the
 * GUI parameter maps until before_exit calls resetPS.
 */
package fenviRa.devices.ISL7x108BMS;

import JalbeDex.JalbeDex_2;
import JalbeDex.PowerSupply.PowerSupply;
import JalbeDex.PowerSupply.PowerSupplyE36200;
import JalbeDex.PowerSupply.PowerSupplyE36300;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.CFF.Feature.FeatureBase;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;

import fenviRa.ADCSampleUtil;
import fenviRa.CommonDefs;
import fenviRa.GUI.AboutPane;
import fenviRa.GUI.BlockDiagram;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.GUIParameters;
import fenviRa.GUI.MenuParameters;
import fenviRa.GUI.MonitorPanel;
import fenviRa.Util;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFFeatureControl;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import jvisa.JVisaException;
import jvisa.JVisaInstrument;
import jvisa.JVisaResourceManager;

public class ISL7x108BMSEval extends DeviceEval{

	/**
	 * Refreshes the monitor by asking the MonitorControl feature, looked up by strMonitorCtrl in
	 * the feature map, to update its own state; the null argument carries no data.
	 */
	@Override
	public Enums.eStatus updateMonitor() {
		((IFFeatureControl.IFFeatureDef)((ISL7x108BMSFeatureCtrlIF)devFeatureControlIF).getFeatureMap().get(ISL7x108BMSFeatureCtrlIF.strMonitorCtrl)).updateState(null);
		return Enums.eStatus.SUCCESS;
	}

	/**
	 * Register panels are removed in initRegPanel, so there is nothing to refresh and SUCCESS is
	 * returned.
	 */
	@Override
	public Enums.eStatus updateRegPanel() {
		return Enums.eStatus.SUCCESS;
	}

	/**
	 * The block-diagram refresh is delegated to the instrument-control feature (strInstCtrl), not
	 * to a drawn diagram.
	 */
	@Override
	public Enums.eStatus updateBDPanel() {
		((IFFeatureControl.IFFeatureDef)((ISL7x108BMSFeatureCtrlIF)devFeatureControlIF).getFeatureMap().get(ISL7x108BMSFeatureCtrlIF.strInstCtrl)).updateState(null);
		return Enums.eStatus.SUCCESS;	
	}	

	/**
	 * The main block-diagram panel shows only the feature controls; the diagram picture goes to
	 * the extra panel made in setExtraBDPanels.
	 */
	@Override
	public Enums.eStatus initBDPanel() {
		BlockDiagram bd=gS.getNavigatorGUI().getBlockDiagramPanel();
		bd.showFeaturesOnly();
		return Enums.eStatus.SUCCESS;
	}
	
	/**
	 * Creates extraBDPanelList on first use, so calling this more than once appends one more
	 * diagram-only panel per call.
	 */
	@Override
    public Enums.eStatus setExtraBDPanels(){
    	BlockDiagram bdPanel=new BlockDiagram(gS.getNavigatorGUI());
    	bdPanel.setPanelName(GUICommonStrings.block_diagram_name);
    	bdPanel.showDiagramOnly();
    	if(extraBDPanelList==null){
    		extraBDPanelList=new ArrayList<BlockDiagram>();
    	}
    	extraBDPanelList.add(bdPanel);
    	return Enums.eStatus.SUCCESS; /// just to make a new panel for diagram only
    }

	@Override
	public Enums.eStatus initRegPanel() {
		// Drops the navigator's register panels entirely, which is why updateRegPanel has no work
		// to do.
		gS.getNavigatorGUI().removeRegPanels();
		return Enums.eStatus.SUCCESS;
	}
	
	/**
	 * Simulator built at the end of the constructor; until then it is null, and
	 * updateDeviceParameters checks for that before using it.
	 */
	ISL7x108BMSSim evalSim = null;

    public ISL7x108BMSSim getDeviceEvalSim(){
    	return evalSim;
    }
	
	/**
	 * Sets up each monitor panel for plotting and recording only: plot on/off and record buttons
	 * are shown or enabled, while the monitor-off and select/deselect-all buttons are hidden. The
	 * first panel becomes the domain panel, and the message window gets 0.9 of its split.
	 */
	@Override
	public Enums.eStatus initMonitor() {
		ArrayList<MonitorPanel> mpl = gS.getNavigatorGUI().getMonitorPanelList();
		if (mpl != null && !mpl.isEmpty()) {
			for (MonitorPanel mp : mpl) {
				if (mp != null) {
					mp.jBMonOffPlot.setVisible(true);
					mp.jBMonOnPlot.setVisible(true);

					mp.jBMonOffMonitor.setVisible(false);

					mp.jBMonDeselectAll.setVisible(false); // no deselect and select
					mp.jBMonSelectAll.setVisible(false);

					mp.jBMonOnRec.setEnabled(true);
					mp.jBMonOffRec.setEnabled(true);
					mp.hideMargins();
				}
			}
		}
		gS.getNavigatorGUI().setDomainPanel(mpl.get(0));   
		gS.getNavigatorGUI().setMessageWindowPercentage(0.9); 
		return Enums.eStatus.SUCCESS;
	}
	
	/**
	 * Reads the board ID from the general-control part of the MonitorControl feature; the feature
	 * map entry must be a MonitorControl or the cast throws.
	 */
	public String getBoardID() {
		ISL7x108BMSFeatureCtrlIF.MonitorControl monitorCtrl = (ISL7x108BMSFeatureCtrlIF.MonitorControl) getFeatureControlIF().getFeatureMap().get(ISL7x108BMSFeatureCtrlIF.strMonitorCtrl);
		ISL7x108BMSFeatureCtrlIF.MonitorControl.GeneralControl genCtrl = monitorCtrl.genCtrl;
		return genCtrl.getBoardID();
	}
	
	/**
	 * The board object is created once and reused, but its initBoard runs on every call.
	 */
	@Override
	public Enums.eStatus initBoard() {
		if (myBoard == null) {
			myBoard = new ISL7x108BMSBoard(this);
		}
		Enums.eStatus rv = myBoard.initBoard();
		return rv;
	}
	
    /**
     * Starts an ADC capture for the BMS signals selected in the monitor config. select_map must
     * hold exactly two words; otherwise no capture starts and FAILURE is returned. In simulation
     * the simulator starts instead. On hardware, seven parameter messages are sent: sample width,
     * sample rate forced to 0, ADC mode, the two channel masks, the loop delay and a packed word
     * of three user delays. The return value is an eStatus on failure, or whatever the simulator
     * or ADCSampleUtil returns.
     */
    public Object startMCUCapture(Object in){
        Object ro;

		long[] chSel = ((ISL7x108BMSFeatureCtrlIF.MonitorControl)getFeatureControlIF().getFeatureMap().get(ISL7x108BMSFeatureCtrlIF.strMonitorCtrl)).getMonitorConfig().select_map;
		if (chSel != null && chSel.length == 2) {
            if(getGUIParameters().getIsSimMode()){
            	ro = getDeviceEvalSim().startMonitoring(null);	    
            }else{
				// The "SampleRate" key and monitorPanelName must match those used in the GUI
				// parameters constructor, where ADC_Sample_Rate is registered under them.
				ParameterMessage sampleRate = ((ParameterMessage)getGUIParameters().getMonitorGUIParameters().getAdditionalMonitorSettings(monitorPanelName).get("SampleRate")).clone();
				sampleRate.Data.setValue(0);
				
            	ParameterMessage pMsgs[] = new ParameterMessage[7];
            	pMsgs[0] = ((ISL7x108BMS_GUI_Parameters)getGUIParameters()).getADCNumberOfBits().clone(); 
				pMsgs[1] = sampleRate; 
				pMsgs[2] = new ParameterMessage("SampleMode",new ValueMessage(((ISL7x108BMSBoard)getBoard()).getADCBoardProfile().getFeature(FeatureBase.eFEATURE.ADC).getModeID(),null),null);
				// The cast to int keeps the low 32 bits of the first selection word as the channel
				// scan mask.
				pMsgs[3] = new ParameterMessage("ChScanMode", new ValueMessage((int)(chSel[0]&0xFFFFFFFF),null),null);
				// Only the low 4 bits of the second word are sent, e.g. 0x1F gives 0xF, so at most
				// four extra channels are selectable there.
				pMsgs[4] = new ParameterMessage("ChScanModeEx", new ValueMessage((int)(chSel[1]&0xF),null),null);
				int delay = ((ISL7x108BMSFeatureCtrlIF.MonitorControl)getFeatureControlIF().getFeatureMap().get(ISL7x108BMSFeatureCtrlIF.strMonitorCtrl)).genCtrl.getLoopDelay();
				// A negative loop delay is clamped to 0 ms before it is sent.
				delay = (delay<0) ? 0 : delay;
				pMsgs[5] = new ParameterMessage("ChScanGroupDelayMs", new ValueMessage(delay, null), null);
				String bms_op_mode = ((ISL7x108BMSFeatureCtrlIF.MonitorControl)getFeatureControlIF().getFeatureMap().get(ISL7x108BMSFeatureCtrlIF.strMonitorCtrl)).genCtrl.getBMSWorkMode();
				// Stretch mode decides two things: which backup fields receive the delay texts
				// below, and bit 8 of the packed option word.
				boolean is_stretch_mode = bms_op_mode.equals(ISL7x108BMSFeatureCtrlIF.MonitorControl.STR_STRETCH_MODE);
				int bms_adc_sampling_delay;
				// Each of the three delays goes through the same steps: parse it as an integer,
				// reject anything outside 0..250 with a dialog and FAILURE, then copy the text
				// field into the backup for the active mode. A non-numeric entry throws
				// NumberFormatException, caught below with a format message. The return inside the
				// try leaves directly and never reaches the catch.
				try{
					String bms_delay_str = ((ISL7x108BMSFeatureCtrlIF.MonitorControl)getFeatureControlIF().getFeatureMap().get(ISL7x108BMSFeatureCtrlIF.strMonitorCtrl)).genCtrl.getStretchPeriod();
					bms_adc_sampling_delay = Integer.parseInt(bms_delay_str);
					if (bms_adc_sampling_delay < 0 || 250 < bms_adc_sampling_delay)
					{
						JOptionPane.showMessageDialog(null, "The 'ADC sampling delay' should be 0 <= N <= 250.");
						return Enums.eStatus.FAILURE;
					}
					// The backup is written only after validation passes, so a rejected entry
					// leaves the saved stretch or normal value unchanged.
					ISL7x108BMSFeatureCtrlIF.MonitorControl.GeneralControl gt = ((ISL7x108BMSFeatureCtrlIF.MonitorControl)getFeatureControlIF().getFeatureMap().get(ISL7x108BMSFeatureCtrlIF.strMonitorCtrl)).genCtrl;
					if(is_stretch_mode) {
						gt.backupStretchPeriod = gt.jTFStretchPeriod.getText();
					} else {
						gt.backupNormalDelay = gt.jTFStretchPeriod.getText();
					}
				} catch(Exception e) {
					JOptionPane.showMessageDialog(null, "The 'ADC sampling delay' format should be an integer, 0 <= N <= 250.");
					return Enums.eStatus.FAILURE;
				}
				// The after-enable delay follows the same parse, range and backup steps as the
				// sampling delay, using the after-enable text field.
				int bms_after_en_delay;
				try{
					String bms_delay_str = ((ISL7x108BMSFeatureCtrlIF.MonitorControl)getFeatureControlIF().getFeatureMap().get(ISL7x108BMSFeatureCtrlIF.strMonitorCtrl)).genCtrl.getAfterEnDelay();
					bms_after_en_delay = Integer.parseInt(bms_delay_str);
					if (bms_after_en_delay < 0 || 250 < bms_after_en_delay) {
						JOptionPane.showMessageDialog(null, "The 'After-Enable delay' should be 0 <= N <= 250.");
						return Enums.eStatus.FAILURE;
					}
					ISL7x108BMSFeatureCtrlIF.MonitorControl.GeneralControl gt = ((ISL7x108BMSFeatureCtrlIF.MonitorControl)getFeatureControlIF().getFeatureMap().get(ISL7x108BMSFeatureCtrlIF.strMonitorCtrl)).genCtrl;
					if(is_stretch_mode) {
						gt.backupStretchAfterEnDelay = gt.jTFAfterEnDelay.getText();
					} else {
						gt.backupNormalAfterEnDelay = gt.jTFAfterEnDelay.getText();
					}
				} catch(Exception e) {
					JOptionPane.showMessageDialog(null, "The 'After-Enable delay' format should be an integer, 0 <= N <= 250.");
					return Enums.eStatus.FAILURE;
				}
				// The before-S[2:0] delay is checked the same way, and its text is backed up per
				// mode as well.
				int bms_before_s20_delay;
				try{
					String bms_delay_str = ((ISL7x108BMSFeatureCtrlIF.MonitorControl)getFeatureControlIF().getFeatureMap().get(ISL7x108BMSFeatureCtrlIF.strMonitorCtrl)).genCtrl.getBeforeS20Delay();
					bms_before_s20_delay = Integer.parseInt(bms_delay_str);
					if (bms_before_s20_delay < 0 || 250 < bms_before_s20_delay) {
						JOptionPane.showMessageDialog(null, "The 'Before-S[2:0] delay' should be 0 <= N <= 250.");
						return Enums.eStatus.FAILURE;
					}
					ISL7x108BMSFeatureCtrlIF.MonitorControl.GeneralControl gt = ((ISL7x108BMSFeatureCtrlIF.MonitorControl)getFeatureControlIF().getFeatureMap().get(ISL7x108BMSFeatureCtrlIF.strMonitorCtrl)).genCtrl;
					if(is_stretch_mode) {
						gt.backupStretchBeforeS20Delay = gt.jTFBeforeS20Delay.getText();
					} else {
						gt.backupNormalBeforeS20Delay = gt.jTFBeforeS20Delay.getText();
					}
				} catch(Exception e) {
					JOptionPane.showMessageDialog(null, "The 'Before-S[2:0] delay' format should be an integer, 0 <= N <= 250.");
					return Enums.eStatus.FAILURE;
				}
				// Packs the settings into one int: bits 31..24 before-S[2:0] delay, 23..16
				// after-enable delay, bit 8 stretch flag, 7..0 sampling delay. For example, 10, 5,
				// stretch and 200 give 0x0A000000 | 0x00050000 | 0x100 | 0xC8 = 0x0A0501C8. A
				// top-byte value above 127 sets the int sign bit, but the bit pattern is
				// unchanged.
				pMsgs[6] = new ParameterMessage("AppSpecificOption1",
					new ValueMessage(				bms_before_s20_delay<<24 | 
													bms_after_en_delay<<16 | 
													(is_stretch_mode?0x100:0x000) | 
													(bms_adc_sampling_delay&0xFF), null), 
					null);
				ro = ADCSampleUtil.startADCSampleMonitoring(getBoard().getMCUComm(), pMsgs, ((ISL7x108BMSBoard)getBoard()).getADCBoardProfile());
			}
	    } else {
			// A single-mode request gets a shorter note, because no continuous monitoring is
			// running that would need to quit.
			if (in != null && in instanceof String && ((String)in).equals(ISL7x108BMSFeatureCtrlIF.MonitorControl.STR_SINGLE_MODE)) {
				Util.errMsg("NOTE: no valid BMS signal is selected!\n");
			} else {
				Util.errMsg("NOTE: no valid BMS signal is selected! Quit real time monitoring.\n");
			}
			ro = Enums.eStatus.FAILURE;
		}
		return ro;
	}

    /**
     * Mirrors startMCUCapture: it stops the simulator in sim mode, otherwise it sends the stop
     * through the board's MCU link.
     */
    public Object stopMCUCapture(Object in){
        Object ro;
    	if(getGUIParameters().getIsSimMode()){
        	ro = getDeviceEvalSim().stopMonitoring(null);	    
        }else{
        	ro = ADCSampleUtil.stopADCSampleMonitoring(getBoard().getMCUComm());
        }
        return ro;
    }
	
	/**
	 * Delegates to MonitorControl, which in turn calls startMCUCapture; the argument is passed
	 * through unchanged.
	 */
	@Override
	public Object startMonitoring(Object in) {
		Enums.eStatus es = ((ISL7x108BMSFeatureCtrlIF.MonitorControl)getFeatureControlIF().getFeatureMap().get(ISL7x108BMSFeatureCtrlIF.strMonitorCtrl)).startMonitoring(in);
		return es;
	}
	
	/**
	 * Always reports SUCCESS, whatever the feature's stopMonitoring does.
	 */
	@Override
	public Object stopMonitoring(Object in) {
		((ISL7x108BMSFeatureCtrlIF.MonitorControl)getFeatureControlIF().getFeatureMap().get(ISL7x108BMSFeatureCtrlIF.strMonitorCtrl)).stopMonitoring();
		return Enums.eStatus.SUCCESS;
	}
	
	/**
	 * Builds the list of parameters to save: instrument measurements first, then BMS signals, in
	 * the order of each monitor's list. Returns null when either monitor is missing, and a
	 * zero-length array when both lists are empty. Each parameter with a data buffer has its round
	 * ID managed before saving.
	 */
	public IFFeatureControl.IFParameterDef[] getSaveFileParaList() {
		IFFeatureControl.IFParameterDef[] paraList = null;
		ISL7x108BMSFeatureCtrlIF.MonitorControl monitorCtrl = (ISL7x108BMSFeatureCtrlIF.MonitorControl)getFeatureControlIF().getFeatureMap().get(ISL7x108BMSFeatureCtrlIF.strMonitorCtrl);
		ISL7x108BMSFeatureCtrlIF.MonitorControl.InstMonitor instMon = monitorCtrl.getInstMonitor();
		ISL7x108BMSFeatureCtrlIF.MonitorControl.EvalMonitor evalMon = monitorCtrl.getEvalMonitor();
		if ((instMon!=null) && (evalMon!=null)) {
			String[] instMeasures = instMon.getInstMeasureList();
			String[] bmsSignals = evalMon.getBMSSignalList();
			int len = 0;
			if ((instMeasures!=null) && (instMeasures.length>0)) {
				len += instMeasures.length;
			}
			if ((bmsSignals!=null) && (bmsSignals.length>0)) {
				len += bmsSignals.length;
			}
			paraList = new IFFeatureControl.IFParameterDef[len];
			int idx = 0;
			if ((instMeasures!=null) && (instMeasures.length>0)) {
				for (int ii=0; ii<instMeasures.length; ++ii) {
					paraList[idx] = instMon.getParameterMap().get(instMeasures[ii]);
					if (paraList[idx].getParamDataBuffer() != null) {
						// Instrument buffers use the instrument update setting from general
						// control as their round value, while the BMS signal buffers below always
						// use 1.
						paraList[idx].getParamDataBuffer().manageRoundID(monitorCtrl.genCtrl.getInstUpdate());
					}
					idx ++;
				}
			}
			if ((bmsSignals!=null) && (bmsSignals.length>0)) {
				for (int ii=0; ii<bmsSignals.length; ++ii) {
					paraList[idx] = evalMon.getParameterMap().get(bmsSignals[ii]);
					if (paraList[idx].getParamDataBuffer() != null) {
						paraList[idx].getParamDataBuffer().manageRoundID(1);
					}
					idx ++;
				}
			}
		}
		return paraList;
	}
	
	/**
	 * Device-specific menu bar; updateLicCode rebuilds the menu list from scratch, so the
	 * constructor must set aboutPage and menuList before calling it.
	 */
	public class ISL7x108BMS_MenuParameters extends MenuParameters{
		
		/**
		 * Help menu: two items show the same information dialog, one opens a list of web links,
		 * and About fills the about pane with the current licence code and version before showing
		 * it.
		 */
		void addDeviceHelp(){
	        MenuContent mHelp = new MenuContent(new JMenu("Help"));   

	        JMenuItem onlineHelp = new JMenuItem();
	        onlineHelp.setText("Online Help");
	        onlineHelp.addActionListener((java.awt.event.ActionEvent evt) -> {
	        	JOptionPane.showMessageDialog(null, 
						"Please contact Example Devices for help!",
						"Info", JOptionPane.INFORMATION_MESSAGE);	
	        });
	        mHelp.addMenuItem(onlineHelp);
	        
	        JMenuItem deviceLink= new JMenuItem();
	        deviceLink.setText("Device Links");
	        deviceLink.addActionListener((java.awt.event.ActionEvent evt) -> {
	        	String weblinks[] = {"https://www.vendor.example/products/isl73141seh :: isl73141seh - radiation-hardened-14-bit-1msps-sar-adc", 
	        			"https://www.vendor.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-switching-controllers/isl73847seh-radiation-hardened-singledual-phase-current-mode-pwm-controller ::  isl73847seh - radiation-hardened-singledual-phase-current-mode-pwm-controller",
	        			"https://www.vendor.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-gan-fet-drivers/isl73041seh-radiation-hardened-12v-half-bridge-gan-fet-driver ::  isl73041seh - radiation-hardened-12v-half-bridge-gan-fet-driver",
	        			"https://www.vendor.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-gan-fets/isl70020seh-40v-65a-enhancement-mode-gan-power-transistor ::  isl70020seh - 40v-65a-enhancement-mode-gan-power-transistor",
	        			"https://www.vendor.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-switching-regulators/isl70003aseh-radiation-and-see-tolerant-3v-132v-9a-buck-regulator ::  isl70003aseh - radiation-and-see-tolerant-3v-132v-9a-buck-regulator",
	        			"https://www.vendor.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-switching-regulators/isl73007seh-rad-hard-small-form-factor-3a-point-load-regulator ::  isl73007seh - rad-hard-small-form-factor-3a-point-load-regulator", 
	        			"https://www.vendor.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-switching-regulators/isl70001aseh-radiation-hardened-and-see-hardened-6a-synchronous-buck-regulator ::  isl70001aseh - radiation-hardened-and-see-hardened-6a-synchronous-buck-regulator", 
	        			"https://www.vendor.example/us/en/products/space-harsh-environment/rad-hard-hermetic/rad-hard-power/rad-hard-switching-regulators/isl70005seh-radiation-hardened-dual-output-point-load-integrated-synchronous-buck-and-low-dropout-regulator :: isl70005seh-radiation-hardened-dual-output-point-load-integrated-synchronous-buck-and-low-dropout-regulator"
	        	};
	        	makeWebLinks(weblinks);
	        });
	        mHelp.addMenuItem(deviceLink);

	        
	        JMenuItem contactUs = new JMenuItem();
	        contactUs.setText("Contact us");
	        contactUs.addActionListener((java.awt.event.ActionEvent evt) -> {
	        	JOptionPane.showMessageDialog(null, 
						"Please contact Example Devices for help!",
						"Info", JOptionPane.INFORMATION_MESSAGE);	
	        });
	        mHelp.addMenuItem(contactUs);
	        
	        JMenuItem about = new JMenuItem();
	        about.setText("About");
	        about.addActionListener((java.awt.event.ActionEvent evt) -> {
	        	aboutPage.setLicCode(gS.getLicCode());	
	        	aboutPage.setTextPane(gS.getVersionStr());
	        	Util.popupWinLookAndFeel(gS.getNavigatorGUI(), aboutPage, CommonDefs.RenesasLogoFileDir, "About", 450, 300);
	        });
	        mHelp.addMenuItem(about);
	        
	        addMenuContent(mHelp);      
		}
		
		/**
		 * Adds one Device menu item per command name that resolves to a feature. The menu is added
		 * only when at least one command name exists, and it is skipped entirely if
		 * devFeatureControlIF is still null.
		 */
		void addDeviceCommands(){
			MenuContent mDevice = new MenuContent(new JMenu("Device"));
	        
			if(devFeatureControlIF!=null){
	        
				String comNames[] = devFeatureControlIF.getFeatureControlProperties().getCommandNames();
	        
				if((comNames!=null) &&(comNames.length>0)){
					for(String comName: comNames){
						IFFeatureControl.IFFeatureDef featureDef = devFeatureControlIF.getIFFeature(comName);
						if(featureDef!=null){
							JMenuItem mItem = new JMenuItem();
							mItem.setText(comName);
							mItem.addActionListener((java.awt.event.ActionEvent evt) -> {
								// The listener reads the command name back from the item text, so
								// the text must stay equal to the command name for the lookup to
								// succeed.
								String comName1 = ((JMenuItem)evt.getSource()).getText();
								IFFeatureControl.IFFeatureDef fDef = devFeatureControlIF.getIFFeature(comName1);
								if(fDef!=null){
									// Each click opens a fresh feature panel in its own window,
									// and the panel is given that frame as its parent.
									FeaturePanel featurePanel = fDef.newFeaturePanel(gS.getNavigatorGUI());
									JFrame tFrame = Util.popupWinLookAndFeel(gS.getNavigatorGUI(), featurePanel, CommonDefs.RenesasLogoFileDir, comName1, 400, 400);
									featurePanel.setParentFrame(tFrame);

								}
							});
							mDevice.addMenuItem(mItem);	    		
						}
					}
					addMenuContent(mDevice); 
				}	
			}
			
		}
					
		/**
		 * Config menu with a single Device Select entry that pops up the navigator's device-select
		 * dialog.
		 */
		void addDeviceConfig(){
			MenuContent mDevice = new MenuContent(new JMenu("Config"));
	 
	        JMenuItem mConfig = new JMenuItem();
	        mConfig.setText("Device Select");
	        mConfig.addActionListener((java.awt.event.ActionEvent evt) -> {
	        	JDialog jDDeviceSelect = gS.getNavigatorGUI().getDeviceSelect();
	        	Util.popupWinLookAndFeel(jDDeviceSelect, CommonDefs.RenesasLogoFileDir, "Device Select", 650, 600);	        	
	        });	       
	        mDevice.addMenuItem(mConfig);

	        addMenuContent(mDevice);
		}		

		/**
		 * Clears the list before rebuilding, so repeated calls do not duplicate the Device and
		 * Help menus.
		 */
		@Override	
		public void updateLicCode() {				

			menuList.clear();

			addDeviceCommands();	
			addDeviceHelp();

		}
	
		public ISL7x108BMS_MenuParameters(DeviceEval de){
			super(de);	
			aboutPage = new AboutPane(de.getGlobalSettings());
			menuList = new ArrayList<>();		
			updateLicCode();			
		}
	}

	/**
	 * Assigned near the end of the constructor; getMenuParameters returns null before then.
	 */
	ISL7x108BMS_MenuParameters MenuParameters = null;

	@Override
	public ISL7x108BMS_MenuParameters getMenuParameters() {
		return MenuParameters;
	}
	
    /**
     * The VISA resource manager is created lazily by findMatchingInstr and reused on later calls.
     */
    JVisaResourceManager resourceManager = null;
    /**
     * Instrument controller whose power-supply map findMatchingInstr fills; it must exist before
     * the GUI parameters are built.
     */
    JalbeDex_2 instCtrl=null;
    
    /**
     * Shutdown sequence: re-initialise the instrument-control feature, stop monitoring, then close
     * every open instrument handle through resetPS.
     */
    public void before_exit(){
    	if(getFeatureControlIF()!=null) {
	    	ISL7x108BMSFeatureCtrlIF.InstruControl instr = (ISL7x108BMSFeatureCtrlIF.InstruControl)(getFeatureControlIF().getFeatureMap().get(ISL7x108BMSFeatureCtrlIF.strInstCtrl));
	    	if(instr!=null){
	    		instr.init(null);
	    	}
	    	this.stopMonitoring(null);
    	}
    	if (this.guiParameters != null) {
    		((ISL7x108BMS_GUI_Parameters)guiParameters).resetPS();
    	}
    }


	

    public JalbeDex_2 getJalbeDex(){
    	return instCtrl;
    }
    
	/**
	 * Scans VISA resources, queries each with "*IDN?", and keeps open only the instruments whose
	 * reply matches a power-supply or B2902 IDN constant; all others are closed. It returns {IDN
	 * array, IDN to resource name, IDN to instrument}, or null when VISA cannot load, nothing is
	 * found, nothing matches, or any query fails.
	 */
	public Object[] findMatchingInstr() {
		String[] idn_list = null;
		Map<String, String> idn_resource_map = new HashMap<>();
		Map<String, JVisaInstrument> idn_instr_map = new HashMap<>();
		
		if (resourceManager == null) {
			try {
				resourceManager = new JVisaResourceManager();
			}catch(JVisaException ex){
			    return null;
			}catch(UnsatisfiedLinkError err){
			    return null;
			}
		}
		String[] resourceNames;
    	try {
			resourceNames = resourceManager.findResources();
		} catch (JVisaException ex) {
		    return null;
		}
    	
        int foundCount = resourceNames.length;     
        if(foundCount<1){
        	return null;
        }
        String[] idnStrings = new String[foundCount];          
        int psCnt=0;
        for (int i = 0; i < foundCount; i++) {
        	JVisaInstrument instrument = null;
        	try {
				instrument = resourceManager.openInstrument(resourceNames[i]);
				String idnString = instrument.sendAndReceiveString("*IDN?");
				// A matching power supply is also wrapped in the model-specific PowerSupply class
				// and stored in instCtrl's map under its IDN string.
				if(idnString.contains(JalbeDex_2.STR_IDN_E36234) || idnString.contains(JalbeDex_2.STR_IDN_E36313)){
					idnStrings[psCnt]=idnString;
					idn_resource_map.put(idnString, resourceNames[i]);
					idn_instr_map.put(idnString, instrument);
		            psCnt++;
		            
		            PowerSupply ps_tmp=null;
		            if(idnString.contains(JalbeDex_2.STR_IDN_E36234)){
		            	ps_tmp = new PowerSupplyE36200(instrument);
		            }else if(idnString.contains(JalbeDex_2.STR_IDN_E36313)){
		            	ps_tmp = new PowerSupplyE36300(instrument);
		            }
		            
		            if(ps_tmp!=null){
		            	instCtrl.getPSMap().put(idnString, ps_tmp);
		            }
				}else if(idnString.contains(JalbeDex_2.STR_IDN_B2902)){
					idnStrings[psCnt]=idnString;
					idn_resource_map.put(idnString, resourceNames[i]);
					idn_instr_map.put(idnString, instrument);
				    psCnt++;
				}
				else{
					instrument.close();
				}
			} catch (JVisaException ex) {
				for (JVisaInstrument inst : idn_instr_map.values()) {
					closeInstrument(inst);
				}
				if (instrument != null && !idn_instr_map.containsValue(instrument)) {
					closeInstrument(instrument);
				}
			    return null;
			}
        }        
        if(psCnt<=0){
        	return null;
        }
        // keep only the entries of matched instruments
        idnStrings = Arrays.copyOf(idnStrings, psCnt);
        String[] idns = new String[psCnt];          
        int idxPS=0, idxSMU=psCnt-1;
         
        
        // move the B2902 entry to the end of the list
        for(int i=0; i<idnStrings.length-1; i++) {
        	if(idnStrings[i].contains(JalbeDex_2.STR_IDN_B2902)) {
        		String tmp = idnStrings[i];
        		idnStrings[i]=idnStrings[idnStrings.length-1];
        		idnStrings[idnStrings.length-1] = tmp;
        		break;
        	}
        }
        
        Object[] rS=null;
        // The maps are keyed by IDN string, so identical replies from two instruments collapse
        // into one entry; the result is returned only when both maps agree in size and do not
        // exceed the IDN count.
        if(idn_instr_map.size()<=idnStrings.length && idn_instr_map.size()==idn_resource_map.size()){
        	rS = new Object[3];
        	rS[0]=idnStrings;
        	rS[1]=idn_resource_map;
        	rS[2]=idn_instr_map;
        }
        
        
    	return rS;
	}
	
	/**
	 * Detected instruments grouped by kind; each list stays null until the first matching IDN is
	 * seen.
	 */
	public class SysConfig{
		public Map<String, String> idn_resources = null;
		public Map<String, JVisaInstrument> idn_instrs = null;
		public List<String> idn_strings_PSE36234A=null;
		public List<String> idn_strings_PSE36313A=null;
		public List<String> idn_strings_PSB2902A=null;
	}
	
	public class ISL7x108BMS_GUI_Parameters extends GUIParameters{
		
		public static String STR_PORT="COM Port";
		public static String STR_PS_E36234A="PS_E36234A";
		public static String STR_PS_E36313A="PS_E36313A";
		public static String STR_DVM_B2902A="DVM_B2902A";
		
		/**
		 * Filled by the constructor from findMatchingInstr; its maps are the same objects handed
		 * to setPSResourceMap and setPSInstrMap.
		 */
		SysConfig sysConfig = new SysConfig();
		
		public void setSysConfig(){
		}
		
		public SysConfig getSysConfig(){
			return sysConfig;
		}
		
		/**
		 * Default ADC sample width of 14 bits, sent as the first capture parameter.
		 */
		ParameterMessage ADC_NumberOfBits = new ParameterMessage("SampleWidthInBits",new ValueMessage(14,null) , null);
		ParameterMessage ADC_Polarity = new ParameterMessage("ADCPolarity", 
				new ValueMessage(CommonDefs.ePolarity.Signed, CommonDefs.ePolarity.Signed.toStringArray()), null);
		
		public ParameterMessage getADCNumberOfBits(){
			return ADC_NumberOfBits;
		}
		public void setADCNumberOfBits(ParameterMessage pm){
			ADC_NumberOfBits = pm;
		}
		public ParameterMessage getADCPolarity(){
			return ADC_Polarity;
		}
		public void setADCPolarity(ParameterMessage pm){
			ADC_Polarity = pm;
		}		
		
		String[] PS_Names=null;
		Map<String, String> PS_resource_map = new HashMap<>();
		Map<String, JVisaInstrument> PS_instr_map = new HashMap<>();
		
		/**
		 * Closes each stored instrument, then replaces the name array and maps with empty ones;
		 * sysConfig keeps its references to the old maps.
		 */
		public void resetPS(){
			if (PS_instr_map != null) {
				for (JVisaInstrument inst : PS_instr_map.values()) {
					closeInstrument(inst);
				}
			}
			PS_Names=null;
			PS_resource_map = new HashMap<>();
			PS_instr_map = new HashMap<>();
		}
		
		public String[] getPSNames(){
			return PS_Names;
		}
	
		public Map<String,String> getPSResourceMap(){
			return PS_resource_map;
		}
		
		public Map<String, JVisaInstrument> getPSInstrMap(){
			return PS_instr_map;
		}
		
		public void setPSNames(String[] pn){
			PS_Names = pn;
		}
	
		public void setPSResourceMap(Map<String, String> pm){
			PS_resource_map = pm;
		}
	
		public void setPSInstrMap(Map<String, JVisaInstrument> pm){
			PS_instr_map = pm;
		}
        
        /**
         * Copies the device-parameter feature's messages into the additional settings and applies
         * them. On a result of at least NORMAL, in sim mode with a simulator present, the
         * simulated register buffer is rebuilt from the register control's device map. Returns
         * EXCEPTION when there are no device GUI parameters.
         */
        @Override
		public int updateDeviceParameters(ParameterMessage paraMsgs[]){
        	int rv=CommonDefs.RETURN_VALUE.EXCEPTION;
			if(getDeviceGUIParameters()!=null){
				deviceEval.getGUIParameters().getDeviceGUIParameters().setAdditionalSettings(deviceEval.getFeatureControlIF().getDeviceParaFeature().getParameterMessages());
	    		rv = getDeviceGUIParameters().updateParameters(deviceEval.getFeatureControlIF().getDeviceParaFeature().getParameterMessages());
	    		if(rv>=CommonDefs.RETURN_VALUE.NORMAL && ISL7x108BMSEval.this.evalSim!=null) {
	    			if(getIsSimMode()) {
	    				ISL7x108BMSEval.this.evalSim.getRegisterSim().makeRegisterBuffer(
	    					((ISL7x108BMSRegisterCtrlIF)(ISL7x108BMSEval.this.devRegControlIF)).getDeviceMap());
	    			}
	    		}
	    		
			}		
			
			return rv;
        
        }
		
		ParameterMessage COM_Port = new ParameterMessage(STR_PORT,null,null);
		ParameterMessage PS_E36234A = new ParameterMessage(STR_PS_E36234A,null,null);
		ParameterMessage PS_E36313A = new ParameterMessage(STR_PS_E36313A,null,null);
		ParameterMessage DVM_B2902A = new ParameterMessage(STR_DVM_B2902A,null,null);
		
		/**
		 * Monitor sample rate, 3.0 Hz by default, registered under "SampleRate" for
		 * startMCUCapture to read.
		 */
		ParameterMessage ADC_Sample_Rate= new ParameterMessage("SampleRate",
				new ValueMessage(3.0, null),
				new ValueMessage(CommonDefs.eFrequency.Hz.toString(), null));
		
		public ISL7x108BMS_GUI_Parameters(final DeviceEval devEval) {
			super(devEval);
			
			// findComPortNames returns {status, selected value, options}; the COM port parameter
			// gets data only on SUCCESS.
			Object ro[] = Util.findComPortNames();
			Object value_options[] = (Object[])ro[2];
			Object value = ro[1];
			Enums.eStatus es = (Enums.eStatus)ro[0];
			if(es==Enums.eStatus.SUCCESS){
				COM_Port.Data = new ValueMessage(value, value_options);
			}
			
			Object instrObj[] = findMatchingInstr();
			if(instrObj!=null && instrObj.length==3){
				if (instrObj[0] instanceof String[]) {
					String []idnStrings = (String [])instrObj[0];
					// Sorts each IDN into its instrument-kind list. For each non-empty list, the
					// first entry becomes the parameter's default value and the whole list its
					// choices.
					if(idnStrings!=null && idnStrings.length>0){
						for (String idnString: idnStrings) {
							if (idnString.contains(JalbeDex_2.STR_IDN_E36234)) {
								if (sysConfig.idn_strings_PSE36234A == null) {
									sysConfig.idn_strings_PSE36234A = new ArrayList<>();
								}
								sysConfig.idn_strings_PSE36234A.add(idnString);
							} else if(idnString.contains(JalbeDex_2.STR_IDN_E36313)){
								if (sysConfig.idn_strings_PSE36313A==null){
									sysConfig.idn_strings_PSE36313A = new ArrayList<>();
								}
								sysConfig.idn_strings_PSE36313A.add(idnString);
							} else if (idnString.contains(JalbeDex_2.STR_IDN_B2902)) {
								if (sysConfig.idn_strings_PSB2902A == null) {
									sysConfig.idn_strings_PSB2902A = new ArrayList<>();
								}
								sysConfig.idn_strings_PSB2902A.add(idnString);
							}
						}
						if (sysConfig.idn_strings_PSE36234A != null && !sysConfig.idn_strings_PSE36234A.isEmpty()) {
							PS_E36234A.Data = new ValueMessage(sysConfig.idn_strings_PSE36234A.get(0), sysConfig.idn_strings_PSE36234A.toArray());
						}
						if (sysConfig.idn_strings_PSE36313A != null && !sysConfig.idn_strings_PSE36313A.isEmpty()) {
							PS_E36313A.Data = new ValueMessage(sysConfig.idn_strings_PSE36313A.get(0), sysConfig.idn_strings_PSE36313A.toArray());
						}
						if (sysConfig.idn_strings_PSB2902A != null && !sysConfig.idn_strings_PSB2902A.isEmpty()) {	
							DVM_B2902A.Data = new ValueMessage(sysConfig.idn_strings_PSB2902A.get(0), sysConfig.idn_strings_PSB2902A.toArray());
						}
						sysConfig.idn_resources = (Map<String, String>)instrObj[1];
						sysConfig.idn_instrs = (Map<String, JVisaInstrument>)instrObj[2];
						setPSNames(idnStrings);
						setPSResourceMap(sysConfig.idn_resources);
						setPSInstrMap(sysConfig.idn_instrs);
					}
				}				
			}			
			// The four instrument parameters are always registered; any kind with no match keeps
			// null data.
			getDeviceGUIParameters().setAdditionalSettings(new ParameterMessage[]{COM_Port, PS_E36234A, PS_E36313A, DVM_B2902A});
			getMonitorGUIParameters().setIsMultiPlotEn(true);
			((ParameterMessage)getMonitorGUIParameters().getCommonParameters().get("PlotWindowSize")).Data.setValue(128);
			Map<String,ParameterMessage> ExtraParameters = new HashMap<String,ParameterMessage>(){{
            	put("SampleRate", ADC_Sample_Rate);
            }};
			getMonitorGUIParameters().setAdditionalMonitorSettings(ExtraParameters, monitorPanelName);
		}
	
	}
	
	/**
	 * Order matters here. instCtrl must exist before the GUI parameters, whose constructor runs
	 * findMatchingInstr. The feature control must exist before the monitor feature and the menus
	 * that read it. The simulator needs all three control interfaces.
	 */
	public ISL7x108BMSEval(GlobalSettings gs) {
		super(gs);
		if (instCtrl == null) {
			instCtrl = new JalbeDex_2();
		}
		deviceName = GUICommonStrings.ISL7x108BMSDevName;
		setMCUType(CommonDefs.eMCU_Type.MCU_RA6M3);
		guiParameters = new ISL7x108BMS_GUI_Parameters(this);
		// Allows up to 42 plot windows in the monitor.
		guiParameters.getMonitorGUIParameters().setMaxPlotWindows(42);
		
		devFeatureControlIF = new ISL7x108BMSFeatureCtrlIF(this);
		
		devRegControlIF = new ISL7x108BMSRegisterCtrlIF(this);
		
        devPinControlIF = new ISL7x108BMSPinCtrlIF(this);
        
        guiParameters.getMonitorGUIParameters().set_Additional_Monitor_Feature(
        		((IFFeatureControl.IFFeatureDef)devFeatureControlIF.getFeatureViewList().get(ISL7x108BMSFeatureCtrlIF.strPGSel)),
        		monitorPanelName);
	    
        evalSim = new ISL7x108BMSSim( devFeatureControlIF,
                devPinControlIF,
                devRegControlIF,
                this);
        
        MenuParameters = new ISL7x108BMS_MenuParameters(this);    
        
        
        // Recordings include a round ID and a time stamp by default.
        guiParameters.getRecordingGUIParameters().Rec_Round_ID.Data.setValue(CommonDefs.eEnable.Enabled.toString());
        guiParameters.getRecordingGUIParameters().Rec_Time_Stamp.Data.setValue(CommonDefs.eEnable.Enabled.toString());
        
        // Built without the main window (headless), there is no window to size.
        if (gs.getNavigatorGUI() == null) return;
        // With a main window present, it is resized to 1800x980 and laid out again.
        gs.getNavigatorGUI().setSize( new Dimension(1800, 980) );
        gs.getNavigatorGUI().revalidate();
        gs.getNavigatorGUI().repaint();
	}
}
