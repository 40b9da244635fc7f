package fenviRa.devices.ITC121212;

import PeldaLor.Common.Enums;
import PeldaLor.Common.Files;
import PeldaLor.MCUComm.SiliconLabs.HIDDongle.HIDDongle_USBHID;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Feature definitions for the ITC121212 board; each feature reaches the board through myEval.
 */
public class ITC121212FeatureCtrlIF extends IFFeatureControl
{	ITC121212Eval myEval;
	// feature definitions

	public class HIDGetInfo extends IFFeatureDef
	{	public Object updateParameters()
		{	((Command) currentFeature.getCommandCallbacks().get(GUICommonStrings.Feature_Command_Read)).getCommandCallback().runCallback(null); return null;
		}
		class HIDInfo extends IFParameterDef
		{	public Object read_parameter(String unit) { return CommonDefs.RETURN_VALUE.NORMAL; }
			public int write_parameter(Object value, String unit) { return CommonDefs.RETURN_VALUE.NORMAL; }
			public HIDInfo(String name)
			{	parameter_name = name; value = ""; value_options = null; unit_options = null;
				type = Data_Type.RO; group = Data_Group.Public;
				isMonitorEnabled = false; isPlotEnabled = false;
			}
			public void command_read_all() {}
			public void regOKActionPerformed() {}
		}
		class HIDDLLInfo extends IFParameterDef
		{	public Object read_parameter(String unit) { return CommonDefs.RETURN_VALUE.NORMAL; }
			public int write_parameter(Object value, String unit) { return CommonDefs.RETURN_VALUE.NORMAL; }
			public HIDDLLInfo(String name)
			{	parameter_name = name; value_options = null; value = ""; unit_options = null;
				type = Data_Type.RO; group = Data_Group.Public;
				isMonitorEnabled = false; isPlotEnabled = false;
			}
			public void command_read_all() {}
			public void regOKActionPerformed() {}
		}
		String strHIDInfo = "HID info", strHIDDLLInfo = "HID DLL info";
		/**
		 * Stays -1 until setChannelNumber is called.
		 */
		int channelNumber = -1;
		public void setChannelNumber(int id) { channelNumber = id; }
		public HIDGetInfo(String name)
		{
			super(name);
			feature_type = Data_Type.RO; feature_group = Data_Group.Public;
			isMonitorSupported = false;
			parameter_map = new HashMap<String, IFParameterDef>()
			{	{	put(strHIDInfo, new HIDInfo(strHIDInfo));
					put(strHIDDLLInfo, new HIDDLLInfo(strHIDDLLInfo));
			}	};
			command_list = new ArrayList<String>();
			command_list.add(GUICommonStrings.Feature_Command_Read);
			commandCallback_map = new HashMap<>();
			// Field initializers run before this constructor body, so readCommand is already built
			// when it is registered here.
			commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
		}

		/* Commands */
		ReadCommand readCommand = new ReadCommand();
		class ReadCommand extends Command
		{	class ReadCallback implements CommandCallback
			{	public Object runCallback(Object obj)
				{	if(myEval.getGUIParameters().getIsSimMode()) return null;
					// get version info
					HIDDongle_USBHID hid_usb = ((HIDDongle_USBHID) myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.USB_HID.toString()));
					// Reached only outside simulation mode; the USB HID entry in getPCComms is
					// cast to HIDDongle_USBHID.
					String dll_ver = (String) hid_usb.Command(HIDDongle_USBHID.Command.GET_DLL_INFO, null, null, null).GetResult();
					String hid_ver = (String) hid_usb.Command(HIDDongle_USBHID.Command.GET_SERVER_INFO, null, null, null).GetResult();
					// copy to parameters
					if(dll_ver != null)
					{	ITC121212FeatureCtrlIF.IFParameterDef dll_info = parameter_map.get(strHIDDLLInfo);
						dll_info.setValue(dll_ver);
					}
					if(hid_ver != null)
					{	ITC121212FeatureCtrlIF.IFParameterDef hid_info = parameter_map.get(strHIDInfo);
						hid_info.setValue(hid_ver);
					}
					// update view
					if(myEval.getGlobalSettings() != null && myEval.getGlobalSettings().getNavigatorGUI() != null
						&& !(currentFeature.getIsOnGUIUpdate()))
					{	myEval.getGlobalSettings().getNavigatorGUI().updateView();
					}
					// Returns NORMAL even if both results were null; a null result leaves that
					// parameter at its old value, which starts as "".
					return CommonDefs.RETURN_VALUE.NORMAL;
				}
			}
			public ReadCommand()
			{	command_name = GUICommonStrings.Feature_Command_Read;
				command_callback = new ReadCallback();
			}		
		}
		/* End of commands */
	}

	public class FWUpdate extends IFFeatureDef
	{	File bin_file = null;
		/**
		 * These strings are both the button names and the keys into commandCallback_map.
		 */
		final String STR_FWUPDATE_READ = "Read FW Ver", STR_FWUPDATE_UPDATE = "Update FW", STR_FWUPDATE_FILE = "Select File";
		class FileName extends IFParameterDef
		{	public Object read_parameter(String cUnit) { return value; }
			/**
			 * Writes are rejected, so these values change only through the commands.
			 */
			public int write_parameter(Object cValue, String cUnit) { return CommonDefs.RETURN_VALUE.EXCEPTION; }
			public void regOKActionPerformed() {}
			public FileName(String name)
			{	parameter_name = name; value = ""; value_options = null;
				type = Data_Type.RO; group = Data_Group.Public;
				isMonitorEnabled = false; isPlotEnabled = false;
			}
			public void command_read_all() {}
		}

		class FWVersion extends IFParameterDef
		{	public Object read_parameter(String cUnit) { return value; }
			public int write_parameter(Object cValue, String cUnit) { return CommonDefs.RETURN_VALUE.EXCEPTION; }
			public void regOKActionPerformed() {}
			public FWVersion(String name)
			{	parameter_name = name; value = ""; value_options = null;
				type = Data_Type.RO; group = Data_Group.Public;
				isMonitorEnabled = false; isPlotEnabled = false;
			}
			public void command_read_all() {}
		}
	    String strFileName = "File Name", strFWVersion = "FW Version";
		public FWUpdate(String name)
		{	super(name);
			feature_type = Data_Type.RO; feature_group = Data_Group.Public;
			isMonitorSupported = false;
			parameter_map = new HashMap<String, IFParameterDef>()
			{	{	put(strFileName, new FileName(strFileName));
					put(strFWVersion, new FWVersion(strFWVersion));
			}	};
			command_list = new ArrayList<String>();
			command_list.add(STR_FWUPDATE_READ);
			command_list.add(STR_FWUPDATE_UPDATE);
			command_list.add(STR_FWUPDATE_FILE);
			commandCallback_map = new HashMap<>();
			// fileCommand, updateCommand and readCommand are field initializers, so they are
			// already non-null when put in the map. Each key must equal the name in command_list
			// and the command_name set in that command's constructor.
			commandCallback_map.put(STR_FWUPDATE_READ, readCommand);
			commandCallback_map.put(STR_FWUPDATE_FILE, fileCommand);
			commandCallback_map.put(STR_FWUPDATE_UPDATE, updateCommand);
			setIsGridPosAvailable(true);
			setGridDimension(1, 2);
			// The grid is one row by two columns: File Name at (0,0), FW Version at (0,1). The map
			// must be filled before positions are set.
			parameter_map.get(strFileName).setGridPosition(0, 0);
			parameter_map.get(strFWVersion).setGridPosition(0, 1);
		}
		/* Commands */
		FileCommand fileCommand = new FileCommand();
		class FileCommand extends Command
		{	class FileCallback implements CommandCallback
			{	public Object runCallback(Object obj)
				{	bin_file = Files.SelectFile(null, true, null, 
						new FileNameExtensionFilter(String.format("%s (*%s)", ".bin File", ".bin"), "BIN"));
					// A cancelled selection overwrites any earlier choice with null, so Update
					// refuses to run until a file is chosen again.
					if(bin_file == null) { return CommonDefs.RETURN_VALUE.EXCEPTION; }
					String fName = bin_file.getAbsolutePath();
					parameter_map.get(strFileName).setValue(fName);
					// update view
					if(currentFeature.getMyPanel() != null 
						&& !(currentFeature.getIsOnGUIUpdate()))
					{	currentFeature.getMyPanel().updateView(false);
						currentFeature.getMyPanel().validate(); currentFeature.getMyPanel().repaint();
					}
					return CommonDefs.RETURN_VALUE.NORMAL;
				}
			}
			public FileCommand()
			{	command_name = STR_FWUPDATE_FILE;
				command_callback = new FileCallback();
			}		
		}
		UpdateCommand updateCommand = new UpdateCommand();
		class UpdateCommand extends Command
		{	class UpdateCallback implements CommandCallback
			{	public Object runCallback(Object obj)
				{	if(bin_file == null)
					{	JOptionPane.showMessageDialog(null, "No FW image selected. Please select file first!", "Warning Message", JOptionPane.WARNING_MESSAGE);
						// Update requires a file picked through Select File first.
						return CommonDefs.RETURN_VALUE.EXCEPTION;
					}
					ITC121212MCUComm mcuComm = ((ITC121212MCUComm) myEval.getBoard().getMCUComm());
					// The image goes over the UART interface, wrapped as a "BinFile" parameter.
					Enums.eStatus updateStatus = ((IMCUToPC)(mcuComm.getPCComms().get(Enums.ePCInterface.UART.toString())))
							.Command("UpdateFirmware", null, new ParameterMessage[] {new ParameterMessage("BinFile", new ValueMessage(bin_file, null), null)}, null);
					if(updateStatus == Enums.eStatus.SUCCESS)
					{	Util.sleep(2000);
						String FWVer = null;
						Enums.eStatus readStatus = ((IMCUToPC)(mcuComm.getPCComms().get(Enums.ePCInterface.UART.toString())))
							.Command("GetFWVersion", null, null, null);
						// If the version read fails after a successful update, this returns
						// EXCEPTION without showing the completion dialog.
						if(readStatus == Enums.eStatus.SUCCESS) { FWVer = (String)readStatus.GetResult(); }
						else { return CommonDefs.RETURN_VALUE.EXCEPTION; }						
						if(FWVer != null)
						{	parameter_map.get(strFWVersion).setValue((String)updateStatus.GetResult());
							// update view
							if(currentFeature.getMyPanel() != null 
								&& !(currentFeature.getIsOnGUIUpdate()))
							{	currentFeature.getMyPanel().updateView(false);
								currentFeature.getMyPanel().validate(); currentFeature.getMyPanel().repaint();
							}
						}
						else	Util.errMsg("Failed in reading FW version!");
						// Shown even when the version came back null; only a failed read status
						// skips it.
						JOptionPane.showMessageDialog(null, "FW update completed! Please close GUI and reopen it.", "Warning Message", JOptionPane.WARNING_MESSAGE);
						return CommonDefs.RETURN_VALUE.NORMAL;
					}
					else
					{	JOptionPane.showMessageDialog(null, "FW update failed! Please close GUI and reopen it.", "Warning Message", JOptionPane.WARNING_MESSAGE);
						return CommonDefs.RETURN_VALUE.EXCEPTION;
					}
				}
			}
			public UpdateCommand()
			{	command_name = STR_FWUPDATE_UPDATE;
				command_callback = new UpdateCallback();
			}		
		}
		ReadCommand readCommand = new ReadCommand();
		/**
		 * A separate class from HIDGetInfo's ReadCommand; it queries GetFWVersion over UART.
		 */
		class ReadCommand extends Command
		{	class ReadCallback implements CommandCallback
			{	public Object runCallback(Object obj)
				{	ITC121212MCUComm mcuComm = ((ITC121212MCUComm) myEval.getBoard().getMCUComm());
					String FWVer = null;
					Enums.eStatus readStatus = ((IMCUToPC)(mcuComm.getPCComms().get(Enums.ePCInterface.UART.toString())))
							.Command("GetFWVersion", null, null, null);
					if(readStatus == Enums.eStatus.SUCCESS) { FWVer = (String)readStatus.GetResult(); }
					else { return CommonDefs.RETURN_VALUE.EXCEPTION; }						
					// A null version with a SUCCESS status shows an error, but the command still
					// returns NORMAL.
					if(FWVer != null)
					{	parameter_map.get(strFWVersion).setValue((String)readStatus.GetResult());
						// update view
						if(currentFeature.getMyPanel() != null 
							&& !(currentFeature.getIsOnGUIUpdate()))
						{	currentFeature.getMyPanel().updateView(false);
							currentFeature.getMyPanel().validate(); currentFeature.getMyPanel().repaint();
						}
					}
					else	Util.errMsg("Failed in reading FW version!");
					return CommonDefs.RETURN_VALUE.NORMAL;
				}
			}
			public ReadCommand()
			{	command_name = STR_FWUPDATE_READ;
				command_callback = new ReadCallback();
			}		
		}
		/* End of commands */
	}
	/* End of feature definitions */
}
