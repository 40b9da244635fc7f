package fenviRa.devices.ISL70009;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.CommonFeatures;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ISL70009FeatureCtrlIF extends IFFeatureControl {

	/**
	 * Used to form the register device key "PMBus:Commands:Leader".
	 */
	String default_dev_name = "Leader";
    public String STR_TELE_VOUT =  "READ_VOUT";
    public String STR_TELE_VIN =  "READ_VIN";
    public String STR_TELE_IMON =  "READ_IMON";
    public String STR_TELE_FOSC =  "READ_FREQ";
    public String STR_TELE_VDROOP =  "READ_VDROOP";
    public String STR_TELE_FBP =  "READ_VFBP";
    public String STR_TELE_VREF = "READ_VREF";
    public String STR_TELE_TEMP = "READ_TEMP";
    public String STR_TELE_FBN =  "READ_VFBN";
    public String STR_TELE_CONFPIN =  "READ_CONFIG_PIN";
    
    public ISL70009Eval myEval;
    public ISL70009PinCtrlIF myPinCtrl;

	IFFeatureControl.FeatureProperties ISL70009FeatureProperties = null;
		
	Map<String, CommonDefs.PointDouble> voltage_pos_map = null;
	
	CommonConfig commonRegConfig = null;
	CommonConfig commonBDConfig = null;
	
	BinaryInput binaryInput = null;
    
	public class ISL70009GetDevInfo extends IFFeatureControl.IFFeatureDef {
		class ReadCommand extends Command {
			class ReadCallback implements CommandCallback{
				@Override
				public Object runCallback(Object obj) {
					Object o = ISL70009GetDevInfo.this.readRunCallback(obj);
					// Refreshes the block diagram only when the panel exists and the read was not
					// started by a GUI update, so a refresh does not trigger another refresh.
					if(myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null &&
							!ISL70009GetDevInfo.this.currentFeature.getIsOnGUIUpdate()) {
						myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
					}
					return o;
				}
			}

			public ReadCommand() {
				command_name = GUICommonStrings.Feature_Command_Read;
				command_callback = new ReadCallback();
			}
		}	
		
		class PMBusRev extends IFParameterDef {
			public Object read_parameter(String unit) {
				String rName = "PMBUS_REV";			
				// Every device-info read goes to the device registered under default_dev_name.
				ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF()
						.getIFDevice("PMBus:Commands:" + default_dev_name);
				Long v = devPMBUS.getRegAccess().read_register_single(rName);
				// the low nibble selects the revision string
				if(v != null) {
					v = v & 0xF;
					// Codes 3 to 15 fit the nibble but have no string, so they return EXCEPTION
					// instead of indexing past the array. Example: raw 0x22 gives 2 and "1.2".
					if(v < value_options.length) {
						value = value_options[v.intValue()];
						return value;	
					}
					else return CommonDefs.RETURN_VALUE.EXCEPTION;
				}
				// A null register read is reported and returns null, leaving the previous value in
				// place.
				Util.errMsg("Failed in I2C access!\n");
				return null;
			}
			/**
			 * These parameters are read-only, so every write is rejected.
			 */
			public int write_parameter(Object value, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}
			public void regOKActionPerformed() {
			}
			public void command_read_all() {
			}
			
			public PMBusRev(String name){
				parameter_name = name;
				value_options = new String[] {"1.0","1.1","1.2"};
				value = value_options[2];
				unit_options = null;
				type = Data_Type.RO;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}
		}

		class ICDevID extends IFParameterDef {
			public Object read_parameter(String unit) {
				String rName = "IC_DEVICE_ID";			
				ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF()
						.getIFDevice("PMBus:Commands:" + default_dev_name);
				Long v = devPMBUS.getRegAccess().read_register_single(rName);
				if(v != null) {
					// Keeps the low 16 bits as lowercase hex without zero padding, so 0x0C01 reads
					// back as "c01".
					value = Integer.toHexString( (int)(v & 0xFFFF));
					return value;					
				}
				Util.errMsg("Failed in I2C access!\n");
				return null;
			}
			public int write_parameter(Object value, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}
			public void regOKActionPerformed() {
			}
			public void command_read_all() {
			}
			
			public ICDevID(String name){
				parameter_name = name;
				value_options = null;
				value = "8229";
				unit_options = null;
				type = Data_Type.RO;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}
		}

		class ICDevRev extends IFParameterDef {
			public Object read_parameter(String unit) {
				String rName = "IC_DEVICE_REV";			
				ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF()
						.getIFDevice("PMBus:Commands:" + default_dev_name);
				Long v = devPMBUS.getRegAccess().read_register_single(rName);
				if(v != null) {
					value = Integer.toHexString( (int)(v & 0xFFFF));
					return value;					
				}
				Util.errMsg("Failed in I2C access!\n");
				return null;
			}
			public int write_parameter(Object value, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}
			public void regOKActionPerformed() {
			}
			public void command_read_all() {
			}
			
			public ICDevRev(String name){
				parameter_name = name;
				value_options = null;
				value = "0c01";
				unit_options = null;
				type = Data_Type.RO;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}
		}

		class PacketErrCheck extends IFParameterDef {
			public Object read_parameter(String unit) {
				String rName = "CAPABILITY";			
				ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF()
						.getIFDevice("PMBus:Commands:" + default_dev_name);
				Long v = devPMBUS.getRegAccess().read_register_single(rName);
				if(v != null) {
					v = v & 0xFF;
					// Bit 7 of CAPABILITY is the PEC flag. Example: 0xB0 has bit 7 set and gives
					// "Yes".
					int idx = (int)((v>>7) & 0x01);
					value = value_options[idx];
					return value;					
				}
				Util.errMsg("Failed in I2C access!\n");
				return null;
			}
			public int write_parameter(Object value, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}
			public void regOKActionPerformed() {
			}
			public void command_read_all() {
			}
			
			public PacketErrCheck(String name){
				parameter_name = name;
				value_options = new String[] {"No","Yes"};
				value = value_options[1];
				unit_options = null;
				type = Data_Type.RO;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}
		}	

		class MaxBusSpeed extends IFParameterDef {
			public Object read_parameter(String unit) {
				String rName = "CAPABILITY";			
				ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF()
						.getIFDevice("PMBus:Commands:" + default_dev_name);
				Long v = devPMBUS.getRegAccess().read_register_single(rName);
				if(v != null) {
					// Bits 6:5 of CAPABILITY. Only the code 2 maps to "1MHz"; 0, 1 and 3 all show
					// "Unknown". Example: 0xD0 >> 5 is 6, and 6 & 3 is 2, which gives "1MHz".
					int rv = (int) ((v>>5)&0x3);
					rv = rv == 2 ? 0 : 1;
					value = value_options[rv];
					return value;					
				}
				Util.errMsg("Failed in I2C access!\n");
				return null;
			}
			public int write_parameter(Object value, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}
			public void regOKActionPerformed() {
			}
			public void command_read_all() {
			}
			
			public MaxBusSpeed(String name){
				parameter_name = name;
				value_options = new String[] {"1MHz","Unknown"};
				value = value_options[0];
				unit_options = null;
				type = Data_Type.RO;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}
		}

		class SMBAlert extends IFParameterDef {
			public Object read_parameter(String unit) {
				String rName = "CAPABILITY";			
				ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF()
						.getIFDevice("PMBus:Commands:" + default_dev_name);
				Long v = devPMBUS.getRegAccess().read_register_single(rName);
				if(v != null) {
					v = v & 0xFF;
					// Bit 4 of CAPABILITY is the SALERT flag. Example: 0x10 gives "Yes", and 0xEF
					// gives "No".
					int idx = (int)((v>>4) & 0x01);
					value = value_options[idx];
					return value;					
				}
				Util.errMsg("Failed in I2C access!\n");
				return null;
			}
			public int write_parameter(Object value, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}
			public void regOKActionPerformed() {
			}
			public void command_read_all() {
			}
			
			public SMBAlert(String name){
				parameter_name = name;
				value_options = new String[] {"No","Yes"};
				value = value_options[1];
				unit_options = null;
				type = Data_Type.RO;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}
		}	
		
		ReadCommand readCommand = new ReadCommand();	
		public  ISL70009GetDevInfo(String name) {		
			super(name);
			feature_type = IFFeatureControl.Data_Type.RO;
			feature_group = IFFeatureControl.Data_Group.Public;
			isMonitorSupported = false;
		}
		
		String strPMBusRev = "PMBus Rev";
		String strICDevID = "IC Device ID";
		String strICDevRev = "IC Device Rev";
		String strPacketErrCheck = "Packet Error Checking";
		String strMaxBusSpeed = "Max Bus Speed";
		String strSMBAlert = "SALERT Pin Support";
		int channelNumber = -1;
		public void setChannelNumber(int id) {channelNumber = id;}

		{	
			parameter_map = new HashMap<String, IFParameterDef>() {{			
				put(strPMBusRev, new PMBusRev(strPMBusRev));
				put(strICDevID, new ICDevID(strICDevID));
				put(strICDevRev, new ICDevRev(strICDevRev));
				put(strPacketErrCheck, new PacketErrCheck(strPacketErrCheck));
				put(strMaxBusSpeed, new MaxBusSpeed(strMaxBusSpeed));
				put(strSMBAlert, new SMBAlert(strSMBAlert));
			}};

			command_list = new ArrayList<String>();
			command_list.add(GUICommonStrings.Feature_Command_Read);
			
			commandCallback_map = new HashMap<String, Command>();
			commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
		}
	}

	@Override
	public void updateLicCode() {
	}
	
	/**
	 * Each call builds a new, unregistered instance; nothing here adds it to Feature_Map.
	 */
	public MonitorControl getFollwerMonitor(int id){
		MonitorControl follower = new MonitorControl("Monitor Ctrl Follower " + Integer.toString(id));
		return follower;
	}
	public GeneralCtrlMonitor getGeneralCtrlMonitor() {
		GeneralCtrlMonitor follower = new GeneralCtrlMonitor(ISL70009Eval.STR_GENERAL);
		return follower;
	}
	public FaultCtrlMonitor getFaultCtrlMonitor() {
		FaultCtrlMonitor follower = new FaultCtrlMonitor(ISL70009Eval.STR_FAULT_CTRL);
		return follower;
	}

	String strPECTest = "PEC Test";
	public static String strMonitorCtrl = "Monitor Control";
    public static String strDemoMonitor = "Demo Monitor";
	String strDemoConfig = "Demo Config";
	public void makeMonitorCtrlFeature() {
		IFFeatureDef moniCtrl = null;
		ArrayList<IFFeatureDef> fList = new ArrayList<IFFeatureDef>();
		// The phase1 system uses MonitorControl and every other system uses MonitorCtrlMonitor.
		// Both are stored under strMonitorCtrl, so only one of them is ever in the map.
		if(((ISL70009Eval.ISL70009_GUI_Parameters)myEval.getGUIParameters()).getSysConfig().sysID ==
				ISL70009Eval.eSystemType.phase1) {
			moniCtrl = new MonitorControl(strMonitorCtrl);
			moniCtrl.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());
			fList.add(((MonitorControl)moniCtrl).teleMonitor);
		}
		else {
			moniCtrl = new MonitorCtrlMonitor(strMonitorCtrl);
			moniCtrl.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());
			fList.add(((MonitorCtrlMonitor)moniCtrl).teleMonitor);
		}
		CommonFeatures.PlotGroupSel pgSel = new CommonFeatures.PlotGroupSel(strPGSel, 
				myEval.getGUIParameters());
		// Only the telemetry monitor of the chosen control feeds the plot group, and every entry
		// in it starts selected.
		pgSel.setIFParameterList(fList);
		pgSel.makeGroupSel();
		pgSel.selectAll();
		// A repeated call replaces both entries with new instances.
		Feature_Map.put(strPGSel, pgSel);
		Feature_Map.put(strMonitorCtrl, moniCtrl);
	}
	
	public static String strPGSel = "PG Select";
	
	String strMoniGenCtrl = "General Control";
	String strMoniGenCtrlUnpack = "General Control (unpack)";
	String strMoniFaultCtrl = "Fault Control";
	String strMoniFaultCtrlUnpack = "Fault Control (unpack)";
	String strMoniTele = "Telemetry Monitor";
	String strAveEnable = "Average En";
	
	public ISL70009FeatureCtrlIF(ISL70009Eval cEval) {	
		myEval = cEval;
		// The evaluation board's pin control must be an ISL70009PinCtrlIF, or this cast throws.
		myPinCtrl = (ISL70009PinCtrlIF) myEval.getPinControlIF();
		
		binaryInput = new BinaryInput("Binary Input");
		commonRegConfig = new CommonConfig("Common Config");
		commonBDConfig = new CommonConfig("Common Config");
			
		ISL70009FeatureProperties = new IFFeatureControl.FeatureProperties() {{
			// No named features are listed; only these three commands appear, in this order.
			setFeatureNames(new String[] {});
			setCommandNames (new String[] {
					GUICommonStrings.STR_GetDevInfo,
					GUICommonStrings.STR_DeviceConfig,
					GUICommonStrings.RA6M3_FW_Update});
			setIsFeatureGridPosAvailable(false);
			setIsCommandGridPosAvailable(false);
			setFeatureGridDimension(new Dimension(3, 4));
			setCommandGridDimension(new Dimension(3, 3));
		}};
		
		// Replaces any map the superclass built, so only the three features put below exist until
		// makeMonitorCtrlFeature adds more.
		Feature_Map = new HashMap<String, IFFeatureDef>() {{
		}};	
		
		Feature_Map.put(GUICommonStrings.STR_GetDevInfo,
				new ISL70009GetDevInfo(GUICommonStrings.STR_GetDevInfo));
		Feature_Map.put(GUICommonStrings.STR_DeviceConfig,
				new ISL70009DeviceConfig(GUICommonStrings.STR_DeviceConfig));
		Feature_Map.put(GUICommonStrings.RA6M3_FW_Update,
				new CommonFeatures.FWUpdate(
						GUICommonStrings.RA6M3_FW_Update,
						myEval));
		
		// Each get relies on the matching put above; removing a put without removing its line here
		// throws a NullPointerException.
		Feature_Map.get(GUICommonStrings.STR_GetDevInfo).setIsSelectSupported(false);
		Feature_Map.get(GUICommonStrings.STR_DeviceConfig).setIsSelectSupported(false);
		Feature_Map.get(GUICommonStrings.RA6M3_FW_Update).setIsSelectSupported(false);
		Feature_Map.get(GUICommonStrings.STR_GetDevInfo).setGridPosition(0, 0);			
		
		// relative block diagram positions of the telemetry labels and their pins
		voltage_pos_map = new HashMap<String, CommonDefs.PointDouble>();			
		voltage_pos_map.put("Controller:"+STR_TELE_VIN, new CommonDefs.PointDouble(0.06, 0.145));
		voltage_pos_map.put("Controller:"+STR_TELE_VOUT, new CommonDefs.PointDouble(0.06, 0.184));
		voltage_pos_map.put("Controller:"+STR_TELE_VREF, new CommonDefs.PointDouble(0.06, 0.223));
		voltage_pos_map.put("Controller:"+STR_TELE_VDROOP, new CommonDefs.PointDouble(0.06, 0.261));
		voltage_pos_map.put("Controller:"+STR_TELE_FBP, new CommonDefs.PointDouble(0.06, 0.298));
		voltage_pos_map.put("Controller:"+STR_TELE_FBN, new CommonDefs.PointDouble(0.06, 0.333));		
		voltage_pos_map.put("Controller:"+STR_TELE_IMON, new CommonDefs.PointDouble(0.06, 0.37));
		voltage_pos_map.put("Controller:"+STR_TELE_FOSC, new CommonDefs.PointDouble(0.06, 0.409));
		voltage_pos_map.put("Controller:"+STR_TELE_TEMP, new CommonDefs.PointDouble(0.06, 0.446));
		// Sits slightly right of the other labels, at x 0.08.
		voltage_pos_map.put("Controller:"+STR_TELE_CONFPIN, new CommonDefs.PointDouble(0.08, 0.483));
		voltage_pos_map.put("Controller:"+STR_TELE_VOUT + "_pin", new CommonDefs.PointDouble(0.62,0.503));
		voltage_pos_map.put("Controller:"+STR_TELE_VIN + "_pin", new CommonDefs.PointDouble(0.425,0.683));
		voltage_pos_map.put("Controller:"+STR_TELE_VDROOP + "_pin", new CommonDefs.PointDouble(0.58,0.69));
		voltage_pos_map.put("Controller:"+STR_TELE_FBP + "_pin", new CommonDefs.PointDouble(0.58,0.56));
		voltage_pos_map.put("Controller:"+STR_TELE_VREF + "_pin", new CommonDefs.PointDouble(0.62,0.755));
		voltage_pos_map.put("Controller:"+STR_TELE_TEMP + "_pin", new CommonDefs.PointDouble(0.5,0.66));
		voltage_pos_map.put("Controller:"+STR_TELE_FBN + "_pin", new CommonDefs.PointDouble(0.62,0.637));
		voltage_pos_map.put("Controller:"+STR_TELE_CONFPIN + "_pin", new CommonDefs.PointDouble(0.47,0.755));
		
		// strImonPinVolt is declared after this constructor, but instance field initializers run
		// before the constructor body, so the key is set by now. These two keys carry no
		// "Controller:" prefix.
		voltage_pos_map.put(strImonPinVolt, new CommonDefs.PointDouble(0.53,0.355));
		voltage_pos_map.put(strImonPinVolt+"_pin", new CommonDefs.PointDouble(0.126,0.15));
	}
	String strImonPinVolt = "IMON PIN Voltage";
}
