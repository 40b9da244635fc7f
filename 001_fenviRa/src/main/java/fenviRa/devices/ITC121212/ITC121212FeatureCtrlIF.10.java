package fenviRa.devices.ITC121212;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Feature-control interface for the ITC121212. Every parameter name below is used both as the
 * label and as the key into each feature's parameter_map, so the names must stay distinct.
 */
public class ITC121212FeatureCtrlIF extends IFFeatureControl{

  //一直保留着最后使用的路径，初始路径为当前目录
  static JFileChooser file_chooser = new JFileChooser();

  /**
   * Save path shared by every SaveToPath in this instance. The first SaveToPath created fills it
   * with the working directory, and later ones keep whatever is already set.
   */
  String currSavePath= null;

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
  public String STR_REG_EB1 = "BANK_A1_ERRORS";
  public String STR_REG_EB2 = "BANK_B2_ERRORS";
  public String STR_REG_EB3 = "BANK_C3_ERRORS";

  /**
   * Used only after a directory is approved in the path dialog, so it must be set by then.
   */
  ITC121212Eval myEval;

  public class TTModeTest extends IFFeatureDef{
    public String STR_Save_To_Path = "Save To Path";
    public String STR_Run_Number = "Run Number";
    public String STR_Select_Part = "Select Part";
    public String STR_Select_Pattern = "Select Pattern";
    public String STR_Select_Bank = "Select Bank";
    public String STR_Save_All_Banks = "Save All Banks";

      /**
       * Field initializers run after super(name) and before the constructor body, so these objects
       * exist when commandCallback_map is filled.
       */
      LoadCommand loadCommand = new LoadCommand();
      ProgramCommand programCommand = new ProgramCommand();
      ICellBeforeCommand iCellBeforeCommand = new ICellBeforeCommand();
      StartCommand startCommand = new StartCommand();
      ICellAfterCommand iCellAfterCommand = new ICellAfterCommand();
      PreviewCommand previewCommand = new PreviewCommand();
      SaveCommand saveCommand = new SaveCommand();
      ClearCommand clearCommand = new ClearCommand();
      SaveAllBanksCommand saveAllBanksCommand = new SaveAllBanksCommand();

    class SaveToPath extends IFParameterDef {
        JPopupMenu tfPopup = new JPopupMenu();
        JMenuItem tfMenuItem = new JMenuItem("Change Path");
        /**
         * Opens the dialog only when the current path is non-empty. After an empty text field is
         * committed, the menu item does nothing until a path is written another way.
         */
        void changePathClicked() {
            String sPath = (String) value;
            if(sPath!=null && !sPath.isEmpty()) {
                File dir = new File(sPath);
                // The chooser is static, so this mode stays set for every later use of it.
                file_chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                // A path that does not exist leaves the chooser in its last-used directory.
                if (dir.exists()) {
                    file_chooser.setCurrentDirectory(dir);
                }
                int option = file_chooser.showOpenDialog(null);
                if (option == JFileChooser.APPROVE_OPTION) {
                    value = file_chooser.getSelectedFile().getAbsolutePath().toString();
                    currSavePath = (String) value;
                    // The view is refreshed only when the block diagram panel exists and the
                    // feature is not already in a GUI update.
                    if ((myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null) && !(TTModeTest.this.currentFeature.getIsOnGUIUpdate())) {
                        myEval.getGlobalSettings().getNavigatorGUI().updateView();
                    }
                }
            }
        }

        @Override
        public Object textFieldFocusLost(Object o) {
            if (o instanceof FocusEvent){
                Object ob = ((FocusEvent) o).getSource();
                if (ob instanceof JTextField) {
                    // Text is taken as typed, with no check that the directory exists; an empty
                    // string is stored too.
                    value = ((JTextField)ob).getText();
                    currSavePath = (String) value;
                }
            }
            return null;
        }

        @Override
        public Object textFieldMouseClicked(Object o) {
            // Only a right click opens the menu; other clicks and non-mouse events are ignored.
            MouseEvent e = (o instanceof MouseEvent) ? (MouseEvent) o: null;
            if(e!=null && SwingUtilities.isRightMouseButton(e))
            {
                tfPopup.show(e.getComponent() ,e.getX(),e.getY());
            }
            return null;
        }

        @Override
        public Object valueActionPerformed(Object o) {
            // Non-String input is ignored, leaving the path unchanged.
            if (o instanceof String) {
                value = o;
                currSavePath = (String) value;
            }
            return null;
        }

        @Override
        public void command_read_all() {
            //do nothing
        }

        @Override
        public Object read_parameter(String rUnit) {
            // Reports the shared path, so a change made through another SaveToPath shows up here.
            value = currSavePath;
            return value;
        }

        @Override
        public int write_parameter(Object val, String rUnit) {
            // val must be a String or null; the cast on the next line throws for any other type
            // after value has already been replaced.
            value = val;
            currSavePath = (String) value;
            return CommonDefs.RETURN_VALUE.NORMAL;
        }

        @Override
        public void regOKActionPerformed() {
        }

        public SaveToPath(String name) {
            parameter_name = name;
            raw_code = null;
            if(currSavePath == null)
                currSavePath = Paths.get("").toAbsolutePath().toString();
            value = currSavePath;
            value_options = null;
            unit_options = null;
            unit = null;
            type = Data_Type.RW;
            group = Data_Group.Public;
            isMonitorEnabled = false;
            isPlotEnabled = false;
            setTFHelpMsg("Right click to change path!");
            tfPopup.add(tfMenuItem);
            tfMenuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    changePathClicked();
                }
            });
        }
    }

    /**
     * Holds the run number; it starts at 0.
     */
    class RoundNumber extends IFParameterDef {
        @Override
        public Object textFieldFocusLost(Object o) {

            if (o instanceof FocusEvent){
                Object ob = ((FocusEvent) o).getSource();
                if (ob instanceof JTextField) {
                    String txt = ((JTextField)ob).getText();
                    try {
                        // Empty, non-numeric or out-of-int-range text shows an error and keeps the
                        // previous value.
                        Integer v = Integer.valueOf(txt);
                        value = v;
                    }catch (Exception e){
                        Util.errMsg("Illegal number for Run Number!\n");
                    }
                }
            }
            return null;
        }

        @Override
        public Object valueActionPerformed(Object o) {
            // Non-Integer input is ignored.
            if (o instanceof Integer)
                value = o;
            return null;
        }

        @Override
        public void command_read_all() {
            //Do Nothing
        }

        @Override
        public Object read_parameter(String rUnit) {
            return value;
        }

        @Override
        public int write_parameter(Object val, String rUnit) {
            // Stored without a type check, unlike the text-field path.
            value = val;
            return CommonDefs.RETURN_VALUE.NORMAL;
        }

        @Override
        public void regOKActionPerformed() {
            //do nothing
        }

        public RoundNumber(String name) {
            parameter_name = name;
            raw_code = null;
			
			value = 0;
            value_options = null;
            unit_options = null;
            unit = null;
            type = Data_Type.RW;
            group = Data_Group.Public;
            isMonitorEnabled = false;
            isPlotEnabled = false;
            setParaHelpHint("Round number for saving files.");
        }
    }

    public TTModeTest(String name) {
        super(name);
        feature_type = Data_Type.RW;
        feature_group = Data_Group.Public;
        isMonitorSupported = false;
        isPlotSupported = false;
        // Anonymous HashMap subclass filled in its initializer. A repeated key would silently
        // replace the earlier parameter.
        parameter_map = new HashMap<String,IFParameterDef>()
        {
            {
                put(STR_Save_To_Path, new SaveToPath(STR_Save_To_Path));
                put(STR_Run_Number, new RoundNumber(STR_Run_Number));
                put(GUICommonStrings.Number_Format, new NumberFormat(GUICommonStrings.Number_Format));
                put(STR_Select_Part, new SelectPart(STR_Select_Part));
                put(STR_Select_Pattern, new SelectPattern(STR_Select_Pattern));
                put(STR_Select_Bank, new SelectBank(STR_Select_Bank));
                put(STR_REG_H80, new EEPROMRegData(STR_REG_H80));
                put(STR_REG_H81, new EEPROMRegData(STR_REG_H81));
                put(STR_REG_H82, new EEPROMRegData(STR_REG_H82));
                put(STR_REG_H83, new EEPROMRegData(STR_REG_H83));
                put(STR_REG_H84, new EEPROMRegData(STR_REG_H84));
                put(STR_REG_H85, new EEPROMRegData(STR_REG_H85));
                put(STR_REG_H86, new EEPROMRegData(STR_REG_H86));
                put(STR_REG_H87, new EEPROMRegData(STR_REG_H87));
                put(STR_REG_H88, new EEPROMRegData(STR_REG_H88));
                put(STR_REG_H89, new EEPROMRegData(STR_REG_H89));
                put(STR_REG_H8a, new EEPROMRegData(STR_REG_H8a));
                put(STR_REG_H8b, new EEPROMRegData(STR_REG_H8b));
                put(STR_REG_H8c, new EEPROMRegData(STR_REG_H8c));
                put(STR_REG_H8d, new EEPROMRegData(STR_REG_H8d));
                put(STR_REG_H8e, new EEPROMRegData(STR_REG_H8e));
                put(STR_REG_H8f, new EEPROMRegData(STR_REG_H8f));
                put(STR_REG_CGld, new BankCRC(STR_REG_CGld));
                put(STR_REG_CB1, new BankCRC(STR_REG_CB1));
                put(STR_REG_CB2, new BankCRC(STR_REG_CB2));
                put(STR_REG_CB3, new BankCRC(STR_REG_CB3));
                put(STR_REG_EB1, new BankErrorCnt(STR_REG_EB1));
                put(STR_REG_EB2, new BankErrorCnt(STR_REG_EB2));
                put(STR_REG_EB3, new BankErrorCnt(STR_REG_EB3));
            }
        };
        setIsGridPosAvailable(true);
        // 4 columns by 11 rows: the first grid argument runs 0..3 and the second 0..10. Rows 3 and
        // 6 are left empty.
        setGridDimension(4,11);

        // Every name looked up here must have been put above, or get returns null and this throws.
        parameter_map.get(STR_Save_To_Path).setGridPosition(0,0);
        parameter_map.get(STR_Run_Number).setGridPosition(1,0);
        parameter_map.get(GUICommonStrings.Number_Format).setGridPosition(0,1);
        parameter_map.get(STR_Select_Part).setGridPosition(0,2);
        parameter_map.get(STR_Select_Pattern).setGridPosition(1,2);
        parameter_map.get(STR_Select_Bank).setGridPosition(2,2);

        parameter_map.get(STR_REG_CGld).setGridPosition(0,4);
        parameter_map.get(STR_REG_CB1).setGridPosition(1,4);
        parameter_map.get(STR_REG_CB2).setGridPosition(2,4);
        parameter_map.get(STR_REG_CB3).setGridPosition(3,4);

        parameter_map.get(STR_REG_EB1).setGridPosition(0,5);
        parameter_map.get(STR_REG_EB2).setGridPosition(1,5);
        parameter_map.get(STR_REG_EB3).setGridPosition(2,5);

        // The sixteen NVM_DATA entries fill rows 7..10, four per row. Entry i sits at (i % 4, 7 +
        // i / 4); the fifth, index 4, is at (0,8).
        parameter_map.get(STR_REG_H80).setGridPosition(0,7);
        parameter_map.get(STR_REG_H81).setGridPosition(1,7);
        parameter_map.get(STR_REG_H82).setGridPosition(2,7);
        parameter_map.get(STR_REG_H83).setGridPosition(3,7);
        parameter_map.get(STR_REG_H84).setGridPosition(0,8);
        parameter_map.get(STR_REG_H85).setGridPosition(1,8);
        parameter_map.get(STR_REG_H86).setGridPosition(2,8);
        parameter_map.get(STR_REG_H87).setGridPosition(3,8);
        parameter_map.get(STR_REG_H88).setGridPosition(0,9);
        parameter_map.get(STR_REG_H89).setGridPosition(1,9);
        parameter_map.get(STR_REG_H8a).setGridPosition(2,9);
        parameter_map.get(STR_REG_H8b).setGridPosition(3,9);
        parameter_map.get(STR_REG_H8c).setGridPosition(0,10);
        parameter_map.get(STR_REG_H8d).setGridPosition(1,10);
        parameter_map.get(STR_REG_H8e).setGridPosition(2,10);
        parameter_map.get(STR_REG_H8f).setGridPosition(3,10);

        // List order sets the order of the commands. Each entry must match a key in
        // commandCallback_map exactly, since the literals are repeated there.
        command_list = new ArrayList<String>();
        command_list.add("Read");
        command_list.add("Write");
        command_list.add("ICell before test");
        command_list.add("Start");
        command_list.add("ICell after test");
        command_list.add("Preview results");
        command_list.add("Save");
        command_list.add("Clear results");
        command_list.add(STR_Save_All_Banks);


        commandCallback_map = new HashMap<>();
        commandCallback_map.put("Read", loadCommand);
        commandCallback_map.put("Write", programCommand);
        commandCallback_map.put("ICell before test", iCellBeforeCommand);
        commandCallback_map.put("Start", startCommand);
        commandCallback_map.put("ICell after test", iCellAfterCommand);
        commandCallback_map.put("Preview results", previewCommand);
        commandCallback_map.put("Save", saveCommand);
        commandCallback_map.put("Clear results", clearCommand);
        commandCallback_map.put(STR_Save_All_Banks, saveAllBanksCommand);
    }
  }
}
