package fenviRa.devices.ITC121212;

import PeldaLor.Common.Files;
import PeldaLor.Message.ParameterMessage;
import fenviRa.Util;
import fenviRa.devices.IFFeatureControl;
import java.util.ArrayList;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

// Builds text reports of test results and saves them as CSV files, in both the non-TT and TT test modes.
public class ITC121212FeatureCtrlIF extends IFFeatureControl {

	/**
	 * Static, so every instance shares one chooser.
	 */
	static JFileChooser file_chooser = new JFileChooser();
	
	ITC121212Eval myEval;
	
	/**
	 * Builds one CSV row per element, plus continuation rows when an element has more than one
	 * erase or NVM error location.
	 */
	public String getNonTTModeTestResults(ArrayList<ITC121212FeatureCtrlIF.TestElement> mTestElems) {
		/*
		 * Error report
		 * TestMode,Round #,DUT #,Start,End,RefPattern,EraseErrorCount,EraseErrors,ErrorBitCount,Errors,AccumulatedErrorCount
		 */
		String result = "TestMode,Round #,DUT #,Start,End,RefPattern,"
							+ "EraseErrorCount,"
							+ " EraseErrors, ,"
							+ " ErrorBitCount,"
							+ " Errors, ,"
							+ "AccumulatedErrorCount"
							+ "\n";
		
		if(mTestElems != null && mTestElems.size() != 0) {
			int jj = 0;
			int accumulated_err = 0;
			for(TestElement element: mTestElems) {				
				result += element.getTestMode() + ",";
				// The round number is the 1-based position in the list, not a value taken from the
				// element.
				jj++;
				result += Integer.toString(jj) + ",";
				result += Byte.toString(element.getDUTNum()) + ",";
				result += element.getTSStart() +  ",";
				result += element.getTSStop() +  ",";
				result += "0x" + Integer.toString(element.getRefPattern(), 16) +  ",";
				int [] eraseReads = element.getEraseReads();
				int eraseErrCnt = 0;
				// Only the first sixteen erase reads are checked. Longer arrays are cut off, and
				// shorter ones are bounds-checked per index.
				int [] eraseErrLocs = new int[16];
				if(eraseReads != null) {
					for (int kk = 0; kk < 16; kk++) {
						if(eraseReads.length > kk && eraseReads[kk] != 0) {
							eraseErrLocs[eraseErrCnt++] = kk;
						}
					}
				}
				result += Integer.toString(eraseErrCnt) + ",";
				// location
				if(eraseErrCnt > 0) {
					result += "Erase_NVM" + Integer.toString(eraseErrLocs[0]) + ",";
					// NVMValue
					result += "0x" + Integer.toString(eraseReads[eraseErrLocs[0]], 16) + ",";
				} else {
					// Two empty cells keep the later columns aligned when there is no erase error.
					result += ", ,";
				}
				int errCnt = element.getErrNVMCount();
				byte [] errLocs = element.getErrLocs();
				int [] nvmVals = element.getNVMRegValues();
				
				result += Integer.toString(element.getErrBitCount()) + ",";
				// errLocs must hold at least errCnt entries, each a valid index into nvmVals.
				if(errCnt > 0) {
					// location
					result += "NVM" + Integer.toString(errLocs[0]) + ",";
					// NVMValue
					result += "0x" + Integer.toString(nvmVals[errLocs[0]], 16) + ",";
				} else {
					result += ", ,";
				}
				
				// Running total in list order, so the last element's row holds the sum over all
				// elements.
				accumulated_err += element.getErrBitCount();
				result += Integer.toString(accumulated_err);
				result += "\n";
				
				// The first location of each list is already on the element's own row. Extra rows
				// are written only when either list has a second entry, and the shorter list is
				// padded with empty pairs.
				int maxCnt = errCnt > eraseErrCnt ? errCnt : eraseErrCnt;				
				if(maxCnt > 1) {
					for(int kk = 1; kk < maxCnt; kk++) {
						// Seven empty cells skip TestMode through EraseErrorCount, so the next
						// location and value pair lands under EraseErrors on continuation rows.
						result += ",,,,,,, ";
						
						if(eraseErrCnt > kk) {
							// location
							result += "Erase_NVM" + Integer.toString(eraseErrLocs[kk]) + ",";
							// NVMValue
							result += "0x" + Integer.toString(eraseReads[eraseErrLocs[kk]], 16) + ",";
						} else {
							result += ", ,";
						}
						// Skips the ErrorBitCount column so the NVM pair stays under Errors.
						result += ",";

						if(errCnt > kk) {
							// location
							result += "NVM" + Integer.toString(errLocs[kk]) + ",";
							// NVMValue
							result += "0x" + Integer.toString(nvmVals[errLocs[kk]], 16) + ",";
						} else {
							result += ", ,";
						}
						result += "\n";
					}
					
				}
				
			}
		}
		
		return result;
	}
	
	public boolean SaveNonTTModeTestElements(ArrayList<ITC121212FeatureCtrlIF.TestElement> mTestElems, String pathName, int runNumber) {
		
		String result = getNonTTModeTestResults(mTestElems);

		// myEval must be set, and its additional settings must hold the hardware version as a
		// ParameterMessage.
		String hwVersion = ((ParameterMessage)(myEval.getGUIParameters()).getDeviceGUIParameters().getAdditionalSettings().get(ITC121212Eval.STR_HW_Version)).Data.getValue().toString();
		// Needs a non-empty list. The report builder accepts a null or empty list, but this line
		// does not.
		String defaultFileName = mTestElems.get(0).getTestMode() + mTestElems.get(0).getTSStart();
		
		// Slashes, colons and spaces from the test mode and timestamp become underscores so the
		// result works as a file name, e.g. "a/b c:d" becomes "a_b_c_d".
		defaultFileName = defaultFileName.replace("/","_");
		defaultFileName = defaultFileName.replace(":","_");
		defaultFileName = defaultFileName.replace(" ","_");
		defaultFileName += "Run" + runNumber;
		defaultFileName = hwVersion + "_" + defaultFileName;
		// Strips any trailing backslashes before adding one, so "dir" and "dir\\" both give "dir\"
		// followed by the name. The separator is the Windows one.
		defaultFileName = pathName.replaceAll("\\\\+$", "") + "\\" + defaultFileName;
		
		return Files.WriteFile(false, new FileNameExtensionFilter("CSV file (.csv)", "csv"), defaultFileName, ".csv", false, result);
	}

	public boolean SaveNonTTModeTestElements(ArrayList<ITC121212FeatureCtrlIF.TestElement> mTestElems, boolean just_report) {
		
		String result = getNonTTModeTestResults(mTestElems);

		if (just_report) {
			Util.dbgMsg("\n\n" + result + "\n\n");
			// Returns false after printing, the same value a failed write gives.
			return false;
		} else {			
			String defaultFileName = mTestElems.get(0).getTestMode() + mTestElems.get(0).getTSStart();
			defaultFileName = defaultFileName.replace("/","_");
			defaultFileName = defaultFileName.replace(":","_");
			defaultFileName = defaultFileName.replace(" ","_");				
			
			return Files.WriteFile(file_chooser,  new FileNameExtensionFilter("CSV file (.csv)", "csv"), defaultFileName, ".csv", false, result);
		}
	}
	
	/**
	 * Surrounds the per-element rows with IRef and ICell bit tables taken before the first element
	 * and after the last.
	 */
	public String getTTModeTestResults(ArrayList<ITC121212FeatureCtrlIF.TestElement> mTestElems) {
		String result = "";
		String[] iRefVal_before = null;
		String[] iRefVal_after = null;
		String[] iCellVal_before = null;
		String[] iCellVal_after = null;
		
		if(mTestElems != null && !mTestElems.isEmpty()) {
			int jj = 0;
			// Before values come from the first element and after values from the last. Arrays
			// that are not exactly 256 long are skipped without notice.
			iRefVal_before = mTestElems.get(0).getIRefBefore();
			iCellVal_before = mTestElems.get(0).getICellBefore();
			if(iRefVal_before != null && iRefVal_before.length == 256) {
				result += "\nrow, byte, bit, IRef" + " Before Val\n";
				// 4 rows x 8 bytes x 8 bits
				for (int row = 0; row < 4; row++) {
					for (int b = 0; b < 8; b++) {				
						for(int bit = 0; bit < 8; bit++) {									
							// Packs row, byte and bit into one index of a 256-entry array, 64
							// entries per row and 8 per byte. Row 2, byte 3, bit 5 gives 128 + 24
							// + 5 = 157, and the loops cover 0 to 255 exactly.
							int index = (row << 6) + (b << 3) + bit;
							result += String.format("%d,%d,%d,%s\n",row,b,bit, iRefVal_before[index]);
						}						
					}
				}
			}
			
			if(iCellVal_before != null && iCellVal_before.length == 256) {
				result += "\nrow, byte, bit, ICell"  + " Before Val\n";
				for (int row = 0; row < 4; row++) {
					for (int b = 0; b < 8; b++) {				
						for(int bit = 0; bit < 8; bit++) {									
							int index = (row << 6) + (b << 3) + bit;
							result += String.format("%d,%d,%d,%s\n",row,b,bit, iCellVal_before[index]);
						}						
					}
				}
			}
			result += "\nTestMode,Round #,DUT #,Bank Select,Start,End,RefPattern,"
									+ "Bank1ErrorCount,Bank2ErrorCount,Bank3ErrorCount,"
									+ "Data,\n";
			
			
			for(TestElement element: mTestElems) {				
				result += element.getTestMode() + ",";
				jj++;
				result += Integer.toString(jj) + ",";
				result += Byte.toString(element.getDUTNum()) + ",";
				result += element.getBankTTMode() + ",";
				result += element.getTSStart() +  ",";
				result += element.getTSStop() +  ",";
				result += "0x" + Integer.toString(element.getRefPattern(), 16) +  ",";
				// getBankErrCounts must return at least three counts, one per bank.
				result += Integer.toString(element.getBankErrCounts()[0]) + ",";
				result += Integer.toString(element.getBankErrCounts()[1]) + ",";
				result += Integer.toString(element.getBankErrCounts()[2]) + ",";
				int [] nvmValues = element.getNVMRegValues();
				// Always sixteen rows, so nvmValues must hold at least sixteen entries.
				for(int kk = 0; kk < 16; kk++) {
					result += ",,,,,,,,,,";
					// location
					result += "NVM" + Integer.toString(kk) + ",";
					// NVMValue
					result += "0x" + Integer.toString(nvmValues[kk], 16) + ",";
					result += "\n";
				}
				result += "\n";
			}
			
			
			iRefVal_after = mTestElems.get(mTestElems.size() - 1).getIRefAfter();
			iCellVal_after = mTestElems.get(mTestElems.size() - 1).getICellAfter();
			
			if(iRefVal_after != null && iRefVal_after.length == 256) {
				result += "\nrow, byte, bit, IRef" + " After Val\n";
				for (int row = 0; row < 4; row++) {
					for (int b = 0; b < 8; b++) {				
						for(int bit = 0; bit < 8; bit++) {									
							int index = (row << 6) + (b << 3) + bit;
							result += String.format("%d,%d,%d,%s\n",row,b,bit, iRefVal_after[index]);
						}						
					}
				}
			}
			if(iCellVal_after != null && iCellVal_after.length == 256) {
				result += "\nrow, byte, bit, ICell After Val\n";
				for (int row = 0; row < 4; row++) {
					for (int b = 0; b < 8; b++) {				
						for(int bit = 0; bit < 8; bit++) {									
							int index = (row << 6) + (b << 3) + bit;
							result += String.format("%d,%d,%d,%s\n",row,b,bit, iCellVal_after[index]);
						}						
					}
				}
			}
			
		}
		// Only a null or empty list yields null, since otherwise the table header is always added.
		return result.isBlank() ? null : result;
	}
	
	public boolean SaveTTModeTestElements(ArrayList<ITC121212FeatureCtrlIF.TestElement> mTestElems, boolean just_report, String pathName, int runNumber) {
		
		String result = getTTModeTestResults(mTestElems);
		
		// Nothing is written or printed for a null or empty list.
		if(result == null || result.isBlank()) return false;
		
		if (just_report) {
			Util.dbgMsg("\n\n" + result + "\n\n");
			return false;
		} else {			
			// A blank path falls back to the shared chooser with a short name. Otherwise the name
			// gains the hardware version and run number and is written into pathName directly.
			if(pathName == null || pathName.isBlank()) {
				String defaultFileName = mTestElems.get(0).getTestMode() + mTestElems.get(0).getTSStart();
				defaultFileName = defaultFileName.replace("/","_");
				defaultFileName = defaultFileName.replace(":","_");
				defaultFileName = defaultFileName.replace(" ","_");				
				
				return Files.WriteFile(file_chooser,  new FileNameExtensionFilter("CSV file (.csv)", "csv"), defaultFileName, ".csv", false, result);
			} else {
				String hwVersion = ((ParameterMessage)(myEval.getGUIParameters()).getDeviceGUIParameters().getAdditionalSettings().get(ITC121212Eval.STR_HW_Version)).Data.getValue().toString();
				String defaultFileName = mTestElems.get(0).getTestMode() + mTestElems.get(0).getTSStart();
				
				defaultFileName = defaultFileName.replace("/","_");
				defaultFileName = defaultFileName.replace(":","_");
				defaultFileName = defaultFileName.replace(" ","_");
				defaultFileName += "Run" + runNumber;
				defaultFileName = hwVersion + "_" + defaultFileName;
				defaultFileName = pathName.replaceAll("\\\\+$", "") + "\\" + defaultFileName;
				
				return Files.WriteFile(false, new FileNameExtensionFilter("CSV file (.csv)", "csv"), defaultFileName, ".csv", false, result);

			}
			
			
		}
	}
	
	/**
	 * Same rows as the TT report but without the bit tables; each element's NVM values follow in
	 * the Data column.
	 */
	public boolean SaveTTModeAllBanks(ArrayList<ITC121212FeatureCtrlIF.TestElement> mTestElems, boolean just_report, String pathName, int runNumber) {
		
		String result = "";
		String[] iRefVal_before = null;
		String[] iRefVal_after = null;
		String[] iCellVal_before = null;
		String[] iCellVal_after = null;
		
		if(mTestElems != null && mTestElems.size() != 0) {
			int jj = 0;
						
			result += "\nTestMode,Round #,DUT #,Bank Select,Start,End,RefPattern,"
									+ "Bank1ErrorCount,Bank2ErrorCount,Bank3ErrorCount,"
									+ "Data\n";			
			
			for(TestElement element: mTestElems) {				
				result += element.getTestMode() + ",";
				jj++;
				result += Integer.toString(jj) + ",";
				result += Byte.toString(element.getDUTNum()) + ",";
				result += element.getBankTTMode() + ",";
				result += element.getTSStart() +  ",";
				result += element.getTSStop() +  ",";
				result += "0x" + Integer.toString(element.getRefPattern(), 16) +  ",";
				result += Integer.toString(element.getBankErrCounts()[0]) + ",";
				result += Integer.toString(element.getBankErrCounts()[1]) + ",";
				result += Integer.toString(element.getBankErrCounts()[2]) + ",";
				int [] nvmValues = element.getNVMRegValues();
				
				// Rows follow the array length here and labels start at NVM1, unlike the TT
				// report, which always writes NVM0 to NVM15.
				for(int kk = 0; kk < nvmValues.length; kk++) {
					// The first pair continues the element's row in the Data column. Later pairs
					// start a new row with ten empty cells so they line up under Data.
					if(kk > 0)
						result += ",,,,,,,,,,";
					// location
					result += "NVM" + Integer.toString(kk + 1) + ",";
					// NVMValue
					result += "0x" + Integer.toString(nvmValues[kk], 16) + ",";
					result += "\n";
				}
				result += "\n";
			}
			
		}
		// The print branch tolerates an empty list, but writing reads the first element and needs
		// at least one.
		if (just_report) {
			Util.dbgMsg("\n\n" + result + "\n\n");
			return false;
		} else {			
			if(pathName == null || pathName.isBlank()) {
				String defaultFileName = mTestElems.get(0).getTestMode() + mTestElems.get(0).getTSStart();
				defaultFileName = defaultFileName.replace("/","_");
				defaultFileName = defaultFileName.replace(":","_");
				defaultFileName = defaultFileName.replace(" ","_");				
				
				return Files.WriteFile(file_chooser,  new FileNameExtensionFilter("CSV file (.csv)", "csv"), defaultFileName, ".csv", false, result);
			} else {
				String hwVersion = ((ParameterMessage)(myEval.getGUIParameters()).getDeviceGUIParameters().getAdditionalSettings().get(ITC121212Eval.STR_HW_Version)).Data.getValue().toString();
				String defaultFileName = mTestElems.get(0).getTestMode() + mTestElems.get(0).getTSStart();
				
				defaultFileName = defaultFileName.replace("/","_");
				defaultFileName = defaultFileName.replace(":","_");
				defaultFileName = defaultFileName.replace(" ","_");
				defaultFileName += "Run" + runNumber;
				defaultFileName = hwVersion + "_" + defaultFileName;
				defaultFileName = pathName.replaceAll("\\\\+$", "") + "\\" + defaultFileName;
				
				return Files.WriteFile(false, new FileNameExtensionFilter("CSV file (.csv)", "csv"), defaultFileName, ".csv", false, result);

			}
			
			
		}
	}
	
	public void ReportTTModeTestElements(ArrayList<ITC121212FeatureCtrlIF.TestElement> mTestElems) {
		
		String result = "";
		
		if(mTestElems != null && mTestElems.size() != 0) {
			int jj = 0;
						
			
			result += "\nTestMode,Round #,DUT #,Bank Select,Start,End,RefPattern,"
									+ "Bank1ErrorCount,Bank2ErrorCount,Bank3ErrorCount"
									+ "\n";			
			
			
			for(TestElement element: mTestElems) {				
				result += element.getTestMode() + ",";
				jj++;
				result += Integer.toString(jj) + ",";
				result += Byte.toString(element.getDUTNum()) + ",";
				result += element.getBankTTMode() + ",";
				result += element.getTSStart() +  ",";
				result += element.getTSStop() +  ",";
				result += "0x" + Integer.toString(element.getRefPattern(), 16) +  ",";
				result += Integer.toString(element.getBankErrCounts()[0]) + ",";
				result += Integer.toString(element.getBankErrCounts()[1]) + ",";
				result += Integer.toString(element.getBankErrCounts()[2]);
				
			}
			
		}
		Util.infoMsg("\n\n" + result + "\n\n");
	}
	
	/**
	 * Shows the before snapshot through infoMsg. With a null element, or arrays of another length,
	 * an empty message is still shown.
	 */
	public void ReportTTModeICellBefore(TestElement element) {
		String result = "";
		String[] iRefVal_before = null;
		String[] iCellVal_before = null;
		
		if(element != null) {
			
			iRefVal_before = element.getIRefBefore();
			iCellVal_before = element.getICellBefore();
			
			if(iRefVal_before != null && iRefVal_before.length == 256) {
				result += "\nrow, byte, bit, IRef" + " Before Val\n";
				for (int row = 0; row < 4; row++) {
					for (int b = 0; b < 8; b++) {				
						for(int bit = 0; bit < 8; bit++) {									
							int index = (row << 6) + (b << 3) + bit;
							result += String.format("%d,%d,%d,%s\n",row,b,bit, iRefVal_before[index]);
						}						
					}
				}
			}
			
			if(iCellVal_before != null && iCellVal_before.length == 256) {
				result += "\nrow, byte, bit, ICell"  + " Before Val\n";
				for (int row = 0; row < 4; row++) {
					for (int b = 0; b < 8; b++) {				
						for(int bit = 0; bit < 8; bit++) {									
							int index = (row << 6) + (b << 3) + bit;
							result += String.format("%d,%d,%d,%s\n",row,b,bit, iCellVal_before[index]);
						}						
					}
				}
			}
			
			
		}
		Util.infoMsg("\n\n" + result + "\n\n");
		
	}
	
	public void ReportTTModeICellAfter(TestElement element) {
		String result = "";
		String[] iRefVal_after = null;
		String[] iCellVal_after = null;
		
		if(element != null) {
			iRefVal_after = element.getIRefAfter();
			iCellVal_after = element.getICellAfter();
			
			
			if(iRefVal_after != null && iRefVal_after.length == 256) {
				result += "\nrow, byte, bit, IRef" + " After Val\n";
				for (int row = 0; row < 4; row++) {
					for (int b = 0; b < 8; b++) {				
						for(int bit = 0; bit < 8; bit++) {									
							int index = (row << 6) + (b << 3) + bit;
							result += String.format("%d,%d,%d,%s\n",row,b,bit, iRefVal_after[index]);
						}						
					}
				}
			}
			if(iCellVal_after != null && iCellVal_after.length == 256) {
				result += "\nrow, byte, bit, ICell After Val\n";
				for (int row = 0; row < 4; row++) {
					for (int b = 0; b < 8; b++) {				
						for(int bit = 0; bit < 8; bit++) {									
							int index = (row << 6) + (b << 3) + bit;
							result += String.format("%d,%d,%d,%s\n",row,b,bit, iCellVal_after[index]);
						}						
					}
				}
			}
			
			
		}
		Util.infoMsg("\n\n" + result + "\n\n");
		
	}

}
