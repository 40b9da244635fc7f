package fenviRa.devices.ITC121212;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.IFFeatureControl;
import java.util.ArrayList;

/**
 * Feature control for the ITC121212: register names, plus the non-TT-mode test feature whose
 * commands run timed tests and save the results.
 */
public class ITC121212FeatureCtrlIF extends IFFeatureControl {
	
	/**
	 * These strings are keys into parameter_map. Each must match a parameter name exactly, or the
	 * casts and calls that use it fail.
	 */
	public String STR_REG_H80 = "NVM_DATA1";
	public String STR_REG_H81 = "NVM_DATA2";
	public String STR_REG_H82 = "NVM_DATA3";
	public String STR_REG_H83 = "NVM_DATA4";
	public String STR_REG_H84 = "NVM_DATA5";
	public String STR_REG_H85 = "NVM_DATA6";
	public String STR_REG_H86 = "NVM_DATA7";
	public String STR_REG_H87 = "NVM_DATA8";
	public String STR_REG_H88 = "NVM_DATA9";
	public String STR_REG_H89 = "NVM_DATA10";	
	public String STR_REG_H8a = "NVM_DATA11";
	public String STR_REG_H8b = "NVM_DATA12";
	public String STR_REG_H8c = "NVM_DATA13";
	public String STR_REG_H8d = "NVM_DATA14";
	public String STR_REG_H8e = "NVM_DATA15";
	public String STR_REG_H8f = "NVM_DATA16";
	public String STR_REG_CGld = "BANK_Gold_CRC";
	public String STR_REG_CB1 = "BANK_A1_CRC";
	public String STR_REG_CB2 = "BANK_B2_CRC";
	public String STR_REG_CB3 = "BANK_C3_CRC";

	ITC121212Eval myEval;

    /**
     * This list is shared by every command of the feature. Each save path clears it after use, so
     * elements never carry over between runs.
     */
    ArrayList<TestElement> testElements = new ArrayList<TestElement>();

	/**
	 * Feature holding the number format selector and the read, save and timed test commands. Each
	 * save increments the run number.
	 */
	public class NonTTModeTest extends IFFeatureDef{
		class NumberFormat extends IFParameterDef{
			
			@Override
			 public Object valueActionPerformed(Object o){
				if(o instanceof String){
					// Get the index of the selected value.
					int idx = Util.findStringInArray((String)o, (String[])value_options);
					// A string that is not one of the format names changes nothing, and no
					// register format is touched.
					if(idx>=0 && idx<value_options.length){
						// Update the value.
						value = value_options[idx];
					        
						// Update the registers number format
						setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_H80)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_H81)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_H82)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_H83)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_H84)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_H85)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_H86)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_H87)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_H88)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_H89)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_H8a)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_H8b)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_H8c)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_H8d)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_H8e)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_H8f)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_CGld)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_CB1)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_CB2)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_CB3)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						// The view is refreshed only when the block diagram panel exists and the
						// feature is not already in a GUI update.
						if(myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel()!=null && !currentFeature.getIsOnGUIUpdate())
						{
							myEval.getGlobalSettings().getNavigatorGUI().updateView();
						}
					}
				}
				return null;
			}												
			@Override
			public Object read_parameter(String cUnit) {
				return value;
			}					
			@Override
			public int write_parameter(Object value, String unit) {
				// Writes are ignored; the format changes only through valueActionPerformed.
				return CommonDefs.RETURN_VALUE.NORMAL;
			}
			@Override
			public void regOKActionPerformed(){}

			@Override
			public void command_read_all(){}
			
			/**
			 * The default is hex. The value holds the format's name so that valueOf can turn it
			 * back into the enum.
			 */
			public NumberFormat(String name){
				parameter_name = name;
				raw_code = null;
				value_options = CommonDefs.eNumberFormat.toStringArray();
				setNumberFormat(CommonDefs.eNumberFormat.hex);
				value = getNumberFormat().toString();
				unit_options = null;
				unit = null;
				type = Data_Type.RW;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}
		}	
		
		public String STR_Save_To_Path = "Save To Path";
        public String STR_Run_Number = "Run Number";
        public String STR_Test_Period = "Test Period";
        public String STR_Select_Part = "Select Part";
        public String STR_Select_Pattern = "Select Pattern";
        /**
         * Save checks these commands' button labels to tell whether a test is running.
         */
        StartReadOnlyCommand startReadOnlyCommand = new StartReadOnlyCommand();
        StartWriteThenReadCommand startWriteThenReadCommand = new StartWriteThenReadCommand();

		class LoadCommand extends Command{
			class LoadCallback implements CommandCallback{
				@Override
				public Object runCallback(Object obj){
                    // The reset runs before the reads, so the register values shown reflect the
                    // part after reset.
                    PORReset();
                    ((IFParameterDef)parameter_map.get(STR_REG_H80)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_H81)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_H82)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_H83)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_H84)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_H85)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_H86)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_H87)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_H88)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_H89)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_H8a)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_H8b)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_H8c)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_H8d)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_H8e)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_H8f)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_CGld)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_CB1)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_CB2)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_CB3)).read_parameter(null);
                    if(myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel()!=null && !currentFeature.getIsOnGUIUpdate())
                    {
                        myEval.getGlobalSettings().getNavigatorGUI().updateView();
                    }
                    return null;
				}
			}
			public LoadCommand(){
				// The name shown for this command is "Read", not "Load".
				command_name = "Read";
				command_callback = new LoadCallback();
			}				
		}

		class SaveCommand extends Command {
			class SaveCallback implements CommandCallback{
				@Override
				public Object runCallback(Object obj) {
                    // Save is refused while either test is running, detected only by the button
                    // label text. Renaming those labels would let Save clear the list mid-test.
                    // The command object is returned unchanged.
                    if(startReadOnlyCommand.getWidgetText().contains("Stop Read Only Test") || startWriteThenReadCommand.getWidgetText().contains("Stop Write Then Read Test"))
                    {
                        return obj;
                    }
                    String fPath = (String)((IFParameterDef)parameter_map.get(STR_Save_To_Path)).read_parameter(null);
					Integer rnumber = (Integer)((IFParameterDef)parameter_map.get(STR_Run_Number)).read_parameter(null);

                    // An empty list counts as a failure, so Save with nothing collected reports an
                    // error instead of writing an empty file.
                    if(testElements.isEmpty() || !ITC121212FeatureCtrlIF.this.SaveNonTTModeTestElements(testElements,fPath,rnumber)){
                    	Util.infoMsg("Save failed in saving file!\n");
                    }
                    // The list is cleared and the run number advanced even when saving failed, so
                    // a failed run's number is not reused.
                    testElements.clear();
                    ((IFParameterDef)parameter_map.get(STR_Run_Number)).write_parameter(rnumber+1,null);
                    
					if(myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel()!=null && !currentFeature.getIsOnGUIUpdate())
					{
						myEval.getGlobalSettings().getNavigatorGUI().updateView();
					}
					return null;
				}
			}
			public SaveCommand(){
				command_name = "Save";
				command_callback = new SaveCallback();
			}				
		}

	
		class ReadSaveCommand extends Command {
			class ReadSaveCallback implements CommandCallback{
				@Override
				public Object runCallback(Object obj) {
                    String fPath = (String)((IFParameterDef)parameter_map.get(STR_Save_To_Path)).read_parameter(null);
					Integer rnumber = (Integer)((IFParameterDef)parameter_map.get(STR_Run_Number)).read_parameter(null);
                    Integer testPeriod = (Integer)((IFParameterDef)parameter_map.get(STR_Test_Period)).read_parameter(null);

                    try{
                        testElements.clear();
                    	long startTimeInMills = System.currentTimeMillis();

                        // The test period is in seconds; for example, 5 gives a 5000 ms window.
                        // The time is checked before each iteration, so the last test may finish
                        // after the window.
                        while(System.currentTimeMillis() - startTimeInMills < testPeriod*1000){

                            // The pattern and part are read again on every iteration, and a
                            // leading "0x" is stripped, so "0xA5" becomes "A5". The part value is
                            // narrowed to a byte, keeping only its low 8 bits.
                            TestElement element = readOnlyTest(((String)((IFParameterDef)parameter_map.get(STR_Select_Pattern)).read_parameter(null)).replace("0x", ""), (byte) ((Integer) ((IFParameterDef) parameter_map.get(STR_Select_Part)).getValue()).intValue(),parameter_map);
                            testElements.add(element);
                        }
					}catch(Exception e){
						Util.errMsg("Exception in doInBackGround\n");
					}

					
                	// Same cleanup as Save: failure or not, the list is emptied and the run number
                	// is advanced.
                	if(testElements.isEmpty() || !ITC121212FeatureCtrlIF.this.SaveNonTTModeTestElements(testElements,fPath,rnumber)){
                		Util.infoMsg("Read-test-and-save failed in saving file!\n");
                	}
                	testElements.clear();
                	((IFParameterDef)parameter_map.get(STR_Run_Number)).write_parameter(rnumber+1,null);

                    
					if(myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel()!=null && !currentFeature.getIsOnGUIUpdate())
					{
						myEval.getGlobalSettings().getNavigatorGUI().updateView();
					}
					return null;
				}
			}
			public ReadSaveCommand(){
				command_name = "Read and Save";
				command_callback = new ReadSaveCallback();
			}				
		}	

		class WriteSaveCommand extends Command{
			class WriteSaveCallback implements CommandCallback{
				@Override
				public Object runCallback(Object obj){
                    String fPath = (String)((IFParameterDef)parameter_map.get(STR_Save_To_Path)).read_parameter(null);
                    Integer rnumber = (Integer)((IFParameterDef)parameter_map.get(STR_Run_Number)).read_parameter(null);
                    Integer testPeriod = (Integer)((IFParameterDef)parameter_map.get(STR_Test_Period)).read_parameter(null);
                    try{
                        testElements.clear();
                    	long startTimeInMills = System.currentTimeMillis();

                        while(System.currentTimeMillis() - startTimeInMills < testPeriod*1000){
                            // Unlike the read test, the write test also receives the command
                            // argument.
                            TestElement element = writeOnlyTest(((String)((IFParameterDef)parameter_map.get(STR_Select_Pattern)).read_parameter(null)).replace("0x", ""), (byte) ((Integer) ((IFParameterDef) parameter_map.get(STR_Select_Part)).getValue()).intValue(),parameter_map,obj);
                            testElements.add(element);
                        }
					}catch(Exception e){
						Util.errMsg("Exception in doInBackGround\n");
					}

                    if(testElements.isEmpty() || !ITC121212FeatureCtrlIF.this.SaveNonTTModeTestElements(testElements,fPath,rnumber)){
                        Util.infoMsg("Write-test-and-save failed in saving file!\n");
                    }

                    testElements.clear();
                    ((IFParameterDef)parameter_map.get(STR_Run_Number)).write_parameter(rnumber+1,null);

					if(myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel()!=null && !currentFeature.getIsOnGUIUpdate())
					{
						myEval.getGlobalSettings().getNavigatorGUI().updateView();
					}								
					return null;
				}
			}
			public WriteSaveCommand(){
				command_name = "Write and Save";
				command_callback = new WriteSaveCallback();
			}				
		}

	}


}
