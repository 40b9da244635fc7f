package fenviRa.devices.ITC121212;
import PeldaLor.Message.ParameterMessage;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.IFFeatureControl;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import javax.swing.SwingWorker;

public class ITC121212FeatureCtrlIF extends IFFeatureControl {
  /**
   * This flag is shared by both test workers. The stop branches poll it before saving.
   */
  boolean isThreadDone=true; 

  ITC121212Eval myEval;
  
  ArrayList<TestElement> testElements = new ArrayList<TestElement>();
  
  public static class TestElement{
    String tsICellBefore, tsICellAfter;
    
    public enum Mode{
      NA,
      NON_TTMODE_READ_ONLY,
      NON_TTMODE_WRITE_THEN_READ,
      TTMODE
    }
      
    String[] iCellB4Test=null;
    String[] iCellAfterTest=null;
    String[] iRefB4Test=null;
    String[] iRefAfterTest=null;
    String testMode = TestElement.Mode.NA.toString();
    int[] regValues=null;
    Integer refPattern=null;  
    String tsStart=null; // Time stamp at start
    String tsStop=null; // Time stamp at Stop      
    int errBitCount=0;
    int errNVMCount =0;
    int[] bankErrCount = null;
    /**
     * There is one slot per register read by ReadNVMRegData.
     */
    byte[] errLocs = new byte[16]; // NVM error locations
    byte errLocIdx = 0; // Current index of error location
    int[] eraseReads = null;
    byte DUTNum = -1; // DUT #
    String bankTTMode = "";
    
    /**
     * Mode, reference pattern, DUT number, bank mode and the ICell timestamps are kept. Only the
     * measured data and counters are cleared.
     */
    public void resetData() 
    {      
      iCellB4Test = null;
      iCellAfterTest = null;
      iRefB4Test = null;
      iRefAfterTest = null;
      regValues=null;
      tsStart=null;
      tsStop=null;
      errBitCount=0;
      errNVMCount=0;
      bankErrCount = null;
      Arrays.fill( errLocs,(byte)-1);
      errLocIdx = 0;
      eraseReads = null;
    }
    
    public TestElement(String test_mode,
                       int ref_pattern){
      setTestMode(test_mode);
      setRefPattern(ref_pattern);
    }
    
    public String[] getICellBefore()
    {
      return iCellB4Test;
    }
    
    public String[] getICellAfter()
    {
      return iCellAfterTest;
    }
    
    public String[] getIRefBefore()
    {
      return iRefB4Test;
    }
    
    public String[] getIRefAfter()
    {
      return iRefAfterTest;
    }
    
    public void setICellBefore(String[] d)
    {
      iCellB4Test = d;
    }
    
    public void setICellAfter(String[] d)
    {
      iCellAfterTest = d;
    }
    
    public void setIRefBefore(String[] d)
    {
      iRefB4Test = d;
    }
    
    public void setIRefAfter(String[] d)
    {
      iRefAfterTest = d;
    }
    
    public String getBankTTMode()
    {
      return bankTTMode;
    }
    
    public void setBankTTMode(String bm)
    {
      bankTTMode = bm;
    }
    
    public byte getDUTNum()
    {
      return DUTNum;
    }
    
    public void setDUTNum(byte dn)
    {
      DUTNum = dn;
    }
    
    public byte[] getErrLocs()
    {
      return errLocs;
    }
    
    public byte getErrLocCnt()
    {
      return errLocIdx;
    }
    
    public String getTestMode(){
      return testMode;
    }
    
    public void setTestMode(String test_mode){
      // Only the three named test modes are accepted. Any other string leaves the current mode
      // unchanged, which is NA for a new element. A null argument throws.
      if ((test_mode.equals(TestElement.Mode.NON_TTMODE_READ_ONLY.toString())) ||
          (test_mode.equals(TestElement.Mode.NON_TTMODE_WRITE_THEN_READ.toString())) ||
          (test_mode.equals(TestElement.Mode.TTMODE.toString())))
          testMode = test_mode;
        
    }
    
    public int[] getNVMRegValues(){
      return regValues;
    }
    
    public void setNVMRegValues(int[] reg_values){
      regValues = reg_values;
    }
    
    /**
     * The constructor always sets refPattern, so unboxing it here cannot meet null.
     */
    public int getRefPattern()
    {
      return refPattern;
    }
    
    public void setRefPattern(int ref_pattern)
    {
      refPattern = ref_pattern;
    }
    
    public String getTSICellBefore(){
      return tsICellBefore;
    }
    
    public void setTSICellBefore(String ts_start){
      tsICellBefore = ts_start;
    }
    
    
    public String getTSICellAfter(){
      return tsICellAfter;
    }
    
    public void setTSICellAfter(String ts_start){
      tsICellAfter = ts_start;
    }
       
    
    public String getTSStart(){
      return tsStart;
    }
    
    public void setTSStart(String ts_start){
      tsStart = ts_start;
    }
    
    public String getTSStop(){
      return tsStop;
    }
    
    public void setTSStop(String ts_stop){
      tsStop = ts_stop;
    }
    
    public int getErrBitCount(){
      return errBitCount;
    }
    
    public void setErrBitCount(int err_count){
      errBitCount = err_count;
    }
    
    public int getErrNVMCount(){
      return errNVMCount;
    }
    
    public void setErrNVMCount(int err_count){
      errNVMCount = err_count;
    }
    
    public int[] getBankErrCounts(){
      return bankErrCount;
    }
    
    public void setBankErrCounts(int bank_err_count[]){
      bankErrCount = bank_err_count;
    }
    
    public void setEraseReads(int er[])
    {
      eraseReads = er;
    }
    
    public int[] getEraseReads()
    {
      return eraseReads;
    }
    
    public int[] ReadNVMRegData(Map<String, IFParameterDef> parameter_map){
      int reg_values[] = new int[16]; 
      
      // All sixteen registers are refreshed first and only then read from the map, so getValue
      // returns the values just read and not stale ones. Each name NVM_DATA1 to NVM_DATA16 must be
      // in the map, or the call on the missing entry throws.
      parameter_map.get("NVM_DATA1").read_parameter(null);
      parameter_map.get("NVM_DATA2").read_parameter(null);
      parameter_map.get("NVM_DATA3").read_parameter(null);
      parameter_map.get("NVM_DATA4").read_parameter(null);
      parameter_map.get("NVM_DATA5").read_parameter(null);
      parameter_map.get("NVM_DATA6").read_parameter(null);
      parameter_map.get("NVM_DATA7").read_parameter(null);
      parameter_map.get("NVM_DATA8").read_parameter(null);
      parameter_map.get("NVM_DATA9").read_parameter(null);
      parameter_map.get("NVM_DATA10").read_parameter(null);
      parameter_map.get("NVM_DATA11").read_parameter(null);
      parameter_map.get("NVM_DATA12").read_parameter(null);
      parameter_map.get("NVM_DATA13").read_parameter(null);
      parameter_map.get("NVM_DATA14").read_parameter(null);
      parameter_map.get("NVM_DATA15").read_parameter(null);
      parameter_map.get("NVM_DATA16").read_parameter(null);
      
      // Array index n holds NVM_DATAn+1. GetErrorBitCount reports these indices as error
      // locations.
      reg_values[0] = (int)parameter_map.get("NVM_DATA1").getValue();
      reg_values[1] = (int)parameter_map.get("NVM_DATA2").getValue();
      reg_values[2] = (int)parameter_map.get("NVM_DATA3").getValue();
      reg_values[3] = (int)parameter_map.get("NVM_DATA4").getValue();
      reg_values[4] = (int)parameter_map.get("NVM_DATA5").getValue();
      reg_values[5] = (int)parameter_map.get("NVM_DATA6").getValue();
      reg_values[6] = (int)parameter_map.get("NVM_DATA7").getValue();
      reg_values[7] = (int)parameter_map.get("NVM_DATA8").getValue();
      reg_values[8] = (int)parameter_map.get("NVM_DATA9").getValue();
      reg_values[9] = (int)parameter_map.get("NVM_DATA10").getValue();
      reg_values[10] = (int)parameter_map.get("NVM_DATA11").getValue();
      reg_values[11] = (int)parameter_map.get("NVM_DATA12").getValue();
      reg_values[12] = (int)parameter_map.get("NVM_DATA13").getValue();
      reg_values[13] = (int)parameter_map.get("NVM_DATA14").getValue();
      reg_values[14] = (int)parameter_map.get("NVM_DATA15").getValue();
      reg_values[15] = (int)parameter_map.get("NVM_DATA16").getValue();

      return reg_values;
    }
   
    public int GetErrorBitCount(int ref_pattern, 
                                int reg_values[],
                                int bit_width){
      int err_bit_count = 0;
      int mask = 0;   
      boolean errFound = false;
      
      // Slots in errLocs that no register fills stay at -1. errNVMCount and errLocIdx restart at
      // zero, so each call replaces the previous result and does not add to it. Only the bit count
      // is returned; the caller stores it.
      Arrays.fill( errLocs,(byte)-1);
      errNVMCount = 0; 
      errLocIdx = 0;
      
      // Every register is compared bit by bit against the same reference over the low bit_width
      // bits only; higher bits are ignored. Example with ref_pattern 0xA5A5 and bit_width 16: a
      // read of 0xA5A4 adds 1 to the bit count and records that register's index once, while
      // 0x1A5A5 counts as no error.
      for (byte ii = 0; ii < reg_values.length; ii++){
        errFound = false;
        for (int bit = 0; bit < bit_width; bit++){
          mask = 1<<bit;
          if ( ( ref_pattern & mask ) != ( reg_values[ii] & mask) ){
            err_bit_count++;
            errFound = true;
          }
        }
        if (errFound)
        {
          // The index is recorded once per register, however many of its bits differ, so
          // errNVMCount counts registers and err_bit_count counts bits.
          errLocs[errLocIdx++] = ii;
          errNVMCount++;
        }
      }
      
      return err_bit_count;
    }    
  }

  
  
  public class NonTTModeTest extends IFFeatureDef 
  {
    
    public String STR_Save_To_Path = "Save To Path";
    public String STR_Run_Number = "Run Number";
    public String STR_Test_Period = "Test Period";
    public String STR_Select_Part = "Select Part";
    public String STR_Select_Pattern = "Select Pattern";
    public String STR_Select_Bank = "Select Bank";

    
    // Command strings associated with this Feature
    public final String STR_Command_Save = "Save";
    public final String STR_Command_Write = "Write";
    public final String STR_Command_Load = "Read";
    public final String STR_Read_Only_Start = "Start Read Only Test";
    public final String STR_Read_Only_Stop  = "Stop Read Only Test";
    public final String STR_Write_Then_Read_Start = "Start Write Then Read Test";
    public final String STR_Write_Then_Read_Stop =  "Stop Write Then Read Test";
    public final String STR_Command_Read_Save = "Read and Save";
    public final String STR_Command_Write_Save = "Write and Save";
      
    public Object updateState(Object obj){
     
      // If the data is from Target
      if (obj instanceof ParameterMessage[]){
        ParameterMessage[] paraMsgs = (ParameterMessage[]) obj;
        
        // Messages from the target are ignored until the board is initialised.
        if (!myEval.getBoard().isInited())
          return null;
          
        for (int ii = 0; ii<paraMsgs.length; ii++){
          // Messages for parameters this feature does not define are skipped.
          IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
          if (paraDef != null)
          {
            String unitValue = null;
            // The message's unit is passed on when present. Otherwise null is passed.
            if (paraMsgs[ii].Unit != null)
              unitValue = (String) paraMsgs[ii].Unit.getValue();
            
            paraDef.read_parameter(unitValue);
          }
        }
      }
            
            return null;
        }
    
    
    class StartReadOnlyCommand extends Command
    {
      class StartReadOnlyCallback implements CommandCallback 
      {
        public Object runCallback(Object obj) 
        {
          ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
          
          if(getWidgetText().contains(STR_Read_Only_Start)) {
            
            // Both tests share testElements and isThreadDone. A start is refused while the other
            // test's button shows its Stop text, so only one worker uses them at a time.
            if(startWriteThenReadCommand.getWidgetText().contains(STR_Write_Then_Read_Stop)) {
              return obj;
            }

            setWidgetText(STR_Read_Only_Stop);
            // The list is cleared here and again in the worker, so an earlier run's data is never
            // saved with the new run.
            testElements.clear();
            
            Util.dbgMsg("\n. ");
            // Disable other commands
            commandCallback_map.get(STR_Write_Then_Read_Start).setIsEnable(false);
            commandCallback_map.get(STR_Command_Load).setIsEnable(false);
            commandCallback_map.get(STR_Command_Write).setIsEnable(false);
            commandCallback_map.get(STR_Command_Save).setIsEnable(false);  
            
            if (myEval.getGlobalSettings().getNavigatorGUI() != null)
            {
              if (!currentFeature.getIsOnGUIUpdate())
              {
                currentFeature.getMyPanel().makeCommandView();
                currentFeature.getMyPanel().validate();
                currentFeature.getMyPanel().repaint();
              }
            }
            
            // Launch Thread for NVM data acquisition
            SwingWorker sw_ro = new SwingWorker() 
              {
                @Override
                protected String doInBackground() 
                {                 
                  try 
                  {  
                    testElements.clear();
                    isThreadDone = false;
                    
                    // The loop ends when the stop branch sets the button text back to Start. The
                    // text is the only stop signal.
                    while (getWidgetText().contains(STR_Read_Only_Stop)) 
                    {
                      // The pattern is read from the GUI on every pass, with "0x" removed, and
                      // parsed as hex, so "0xA5A5" becomes 42405. Text that is not hex throws
                      // NumberFormatException. The catch below then ends the loop and the test
                      // stops collecting.
                      TestElement element = readOnlyTest(((String) parameter_map.get(STR_Select_Pattern).read_parameter(null)).replace("0x", ""),
                          (byte) ((int) parameter_map.get(STR_Select_Part).getValue()),
                          parameter_map);
                      
                      testElements.add(element);
                      
                      Util.sleep(30);
                      Util.dbgMsg(". ");
                    }
                  } 
                  catch (Exception e) 
                  {
                    Util.errMsg("Exception in doInBackGround\n");
                  }
                  
                  // This is set after the catch, so the stop branch's wait also ends when the loop
                  // failed with an exception.
                  isThreadDone=true;
                  return "Done";
                }
                
                @Override
                protected void done() 
                {
                }
              };
            sw_ro.execute();           
          }
          else // This is to stop the command
          {                
            // Restoring the Start text re-enables the other commands and ends the worker loop.
            setWidgetText(STR_Read_Only_Start);
            commandCallback_map.get(STR_Write_Then_Read_Start).setIsEnable(true);
            commandCallback_map.get(STR_Command_Load).setIsEnable(true);
            commandCallback_map.get(STR_Command_Write).setIsEnable(true);
            commandCallback_map.get(STR_Command_Save).setIsEnable(true);
            
            // Check if command thread is still running
            while (!isThreadDone)
              Util.sleep(2);
            
            // Save the Stored Data
            SaveNonTTModeTestElements(testElements, true);
            
            if (myEval.getGlobalSettings().getNavigatorGUI() != null)
            {
              if (!currentFeature.getIsOnGUIUpdate())
              {
                currentFeature.getMyPanel().makeCommandView();
                currentFeature.getMyPanel().validate();
                currentFeature.getMyPanel().repaint();
              }
            }
          }
            
          return obj;
        } 
      }
      
      public StartReadOnlyCommand()
      {
        command_name = STR_Read_Only_Start;
        setWidgetText(STR_Read_Only_Start);
        command_callback = new StartReadOnlyCallback();
        
      }
    }
    
    class StartWriteThenReadCommand extends Command
    {
      class StartWriteThenReadCallback implements CommandCallback 
      {
        public Object runCallback(Object obj) 
        {
          ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
          
          if(getWidgetText().contains(STR_Write_Then_Read_Start)) 
          {            
            if(startReadOnlyCommand.getWidgetText().contains(STR_Read_Only_Stop)) 
            {
              return obj;
            }

            setWidgetText(STR_Write_Then_Read_Stop);
            testElements.clear();
            
            Util.dbgMsg("\n. ");
            // Disable other commands
            commandCallback_map.get(STR_Read_Only_Start).setIsEnable(false);
            commandCallback_map.get(STR_Command_Load).setIsEnable(false);
            commandCallback_map.get(STR_Command_Write).setIsEnable(false);
            commandCallback_map.get(STR_Command_Save).setIsEnable(false);
            
            if (myEval.getGlobalSettings().getNavigatorGUI() != null)
            {
              if (!currentFeature.getIsOnGUIUpdate())
              {
                currentFeature.getMyPanel().makeCommandView();
                currentFeature.getMyPanel().validate();
                currentFeature.getMyPanel().repaint();
              }
            }
          
            // Launch Thread for Programming and NVM data acquisition
            SwingWorker sw_wtr = new SwingWorker() 
              {
                @Override
                protected String doInBackground() 
                {                 
                  try 
                  {  
                    testElements.clear();
                    isThreadDone = false;
                    
                    while (getWidgetText().contains(STR_Write_Then_Read_Stop)) 
                    {  
                      // Each pass parses the pattern again, so a pattern change during the test
                      // applies from the next element on.
                      String ref_pattern = ((String) parameter_map.get(STR_Select_Pattern).read_parameter(null)).replace("0x", "");
                      TestElement element = new TestElement(TestElement.Mode.NON_TTMODE_WRITE_THEN_READ.toString(), 
                                                            Integer.valueOf(ref_pattern,16));
                      
                      // The start and stop timestamps cover both programming and read-back, so the
                      // interval includes the write time.
                      element.setTSStart(Util.GetCurrentTimeStamp(false));
                      
                      // 1. Program
                      Object rp = ProgramEEPROM(obj, parameter_map);
                      // Erase reads are stored only when ProgramEEPROM returns an int[]. Any other
                      // result leaves eraseReads null for that element.
                      if ( rp!=null & rp instanceof int[])
                        element.setEraseReads((int[])rp);
                      
                      // 2. Read Registers from the used bank
                      element.setNVMRegValues(element.ReadNVMRegData(parameter_map));                                                        
                      
                      element.setTSStop(Util.GetCurrentTimeStamp(false));

                      // Get number of error bits
                      element.setErrBitCount(element.GetErrorBitCount(element.getRefPattern(), element.getNVMRegValues(), 16));

                      // Get the DUT number
                      byte dut = (byte) ((int) parameter_map.get(STR_Select_Part).getValue());
                      element.setDUTNum(dut);
                      
                      // Store the data
                      testElements.add(element);
                      
                      // This pause between passes sets the pace of sampling while the test runs.
                      Util.sleep(30);
                      Util.dbgMsg(". ");
                    }
                  } 
                  catch (Exception e) 
                  {
                    Util.errMsg("Exception in doInBackGround\n");
                  }
                  
                  isThreadDone = true;
                  
                  return "Done";
                }
                
                @Override
                protected void done() 
                {
                }
              };
            sw_wtr.execute();
          }
          else // This is to stop the command
          {  
            // Restoring the Start text re-enables the other commands and ends the worker loop.
            setWidgetText(STR_Write_Then_Read_Start);
            commandCallback_map.get(STR_Read_Only_Start).setIsEnable(true);
            commandCallback_map.get(STR_Command_Load).setIsEnable(true);
            commandCallback_map.get(STR_Command_Write).setIsEnable(true);
            commandCallback_map.get(STR_Command_Save).setIsEnable(true);
            
            // Check if command thread is still running
            while (!isThreadDone)
              Util.sleep(2);
           
            // Save the Stored Data
            SaveNonTTModeTestElements(testElements, true);                               

            if (myEval.getGlobalSettings().getNavigatorGUI() != null)
            {
              if (!currentFeature.getIsOnGUIUpdate())
              {
                currentFeature.getMyPanel().makeCommandView();
                currentFeature.getMyPanel().validate();
                currentFeature.getMyPanel().repaint();
              }
            }
          }
            
          return obj;
        } 
      }
      
      public StartWriteThenReadCommand()
      {
        command_name = STR_Write_Then_Read_Start;
        setWidgetText(STR_Write_Then_Read_Start);
        command_callback = new StartWriteThenReadCallback();
        
      }
    }
    class WriteCommand extends Command
    {
      class WriteCallback implements CommandCallback 
      {
        public Object runCallback(Object obj) 
        {
          return ProgramEEPROM(obj,parameter_map);
        } 
      }
      
      public WriteCommand(){ 
        command_name = STR_Command_Write;
        command_callback = new WriteCallback();
      }
    }
    
       
    StartReadOnlyCommand startReadOnlyCommand = new StartReadOnlyCommand();
    StartWriteThenReadCommand startWriteThenReadCommand = new StartWriteThenReadCommand();
    WriteCommand writeCommand = new WriteCommand();
    LoadCommand loadCommand = new LoadCommand();
    
    SaveCommand saveCommand = new SaveCommand(); 
    ReadSaveCommand readSaveCommand = new ReadSaveCommand();
    WriteSaveCommand writeSaveCommand = new WriteSaveCommand();
    
  }
  
  /**
   * Performs one read-only pass: resets the DUT, then reads all sixteen registers and compares
   * them with the hex reference pattern.
   */
  public TestElement readOnlyTest(String ref_pattern,
                                  byte dut,
                                  Map<String, IFParameterDef> paraMap)
  {
    TestElement element = new TestElement(TestElement.Mode.NON_TTMODE_READ_ONLY.toString(), 
                                          Integer.valueOf(ref_pattern,16)); // get values from GUI
    
    // Log time - At start
    element.setTSStart(Util.GetCurrentTimeStamp(false));
    
    // 1. Reset DUT
    PORReset();
    // 2. Read Registers from the used bank
    element.setNVMRegValues(element.ReadNVMRegData(paraMap));             
    
    // Log time - At Stop            
    element.setTSStop(Util.GetCurrentTimeStamp(false));
    // Get number of error bits
    element.setErrBitCount(element.GetErrorBitCount(element.getRefPattern(), element.getNVMRegValues(), 16));
       
    // Get the DUT number
    element.setDUTNum(dut);
    
    return element;
  }
  
  /**
   * Performs one write-then-read pass: programs the device, reads back all sixteen registers and
   * counts the bits that differ from the reference pattern.
   */
  public TestElement writeOnlyTest(String ref_pattern,
                                   byte dut,
                                   Map<String, IFParameterDef> paraMap,
                                   Object obj)
  {
    TestElement element = new TestElement(TestElement.Mode.NON_TTMODE_WRITE_THEN_READ.toString(),
                                          Integer.valueOf(ref_pattern,16)); // get values from GUI
    
    // Log time - At start
    element.setTSStart(Util.GetCurrentTimeStamp(false));
    
    // 1. Program
    Object rp = ProgramEEPROM(obj,paraMap);             
    if ( rp != null & rp instanceof int[])
      element.setEraseReads((int[])rp);
    // 2. Read Registers from the used bank
    element.setNVMRegValues(element.ReadNVMRegData(paraMap));  
     // Log time - At Stop            
    element.setTSStop(Util.GetCurrentTimeStamp(false));
    // Get number of error bits
    element.setErrBitCount(element.GetErrorBitCount(element.getRefPattern(), element.getNVMRegValues(), 16));
      
    // Get the DUT number
    element.setDUTNum(dut); 
    
    return element;
  }
  
}
