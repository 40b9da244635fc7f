package fenviRa;

import PeldaLor.Common.Enums.eStatus;
import PeldaLor.Common.Enums.ePCInterface;
import PeldaLor.Common.GUIConfig;
import PeldaLor.MCUComm.CFF.Feature.ADC;
import PeldaLor.MCUComm.CFF.Feature.FeatureBase.eFEATURE;
import PeldaLor.MCUComm.CFF.Pccomm.PccommUART;
import PeldaLor.MCUComm.CFF.Profile.ProfileBase;
import PeldaLor.MCUComm.MCUCommBase;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART.eAPP_id;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART.eBOARD_id;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;
import PeldaLor.PCInterface.IMCUToPC;
import PeldaLor.PCInterface.UARTBase;

import fenviRa.CommonDefs.eCaptureMode;
import fenviRa.CommonDefs.eSampleReadMode;
import fenviRa.GUI.MonitorPanel;
import fenviRa.devices.DeviceEval;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * Static helpers that start, stop and read ADC sample streams over an MCU's UART interface.
 */
public class ADCSampleUtil{

    public ADCSampleUtil()
    {
    }



    public static eStatus startADCSampleMonitoring(MCUCommBase va41620_comm, ParameterMessage NumBits, ParameterMessage SampleRate, eAPP_id eAppID)
    {
        eStatus es = null;

        IMCUToPC uart_if = (IMCUToPC) va41620_comm.getPCComms().get(ePCInterface.UART.toString());

        ParameterMessage[] pMsgs = new ParameterMessage[3];

        pMsgs[0] = NumBits.clone();
        
        pMsgs[1] = SampleRate.clone();
        
        // The ApplicationID value is looked up by eAppID's ordinal, so the enum order must match
        // the order of the supported-parameter table.
        pMsgs[2] = new ParameterMessage("ApplicationID", new ValueMessage(((Integer[]) ParameterMessage.GetParamDetail(uart_if.GetSupportedParamMsgs(), "ApplicationID", 0, 1))[eAppID.ordinal()], null), null);

        es = uart_if.Command("StartCapture", eCaptureMode.Continuous.toString(), pMsgs, (ArrayList<Byte>)null);

        return es;
    }



    public static eStatus startADCSampleMonitoring(MCUCommBase va41620_comm, ParameterMessage NumBits, ParameterMessage SampleRate, eBOARD_id eBoardID)
    {
        eStatus es = null;

        IMCUToPC uart_if = (IMCUToPC) va41620_comm.getPCComms().get(ePCInterface.UART.toString());

        ParameterMessage[] pMsgs = new ParameterMessage[3];

        pMsgs[0] = NumBits.clone();

        pMsgs[1] = SampleRate.clone();
        
        pMsgs[2] = new ParameterMessage("BoardID", new ValueMessage(eBoardID.ordinal(), null), null);

        // The application is given as the ordinal of ADC.eAPP.VERSAL_MONITOR, while the other
        // overloads pass a capture-mode string or the profile's ADC app ID.
        es = uart_if.Command("StartCapture", ADC.eAPP.VERSAL_MONITOR.ordinal(), pMsgs, new ArrayList<Byte>());

        return es;
    }

    

    public static eStatus startADCSampleMonitoring(MCUCommBase va41620_comm, ParameterMessage[] pMsgs, ProfileBase cff_board_profile)
    {
        eStatus es = null;

        IMCUToPC uart_if = (IMCUToPC) va41620_comm.getPCComms().get(ePCInterface.UART.toString());

        // pMsgs is sent as given, so the caller supplies every start parameter.
        es = uart_if.Command("StartCapture", cff_board_profile.getFeature(eFEATURE.ADC).getAppID(), pMsgs, new ArrayList<Byte>());

        return es;
    }

    public static eStatus startADCSampleMonitoring(MCUCommBase va41620_comm, ParameterMessage NumBits, ParameterMessage SampleRate, ProfileBase cff_board_profile)
    {
        eStatus es = null;

        IMCUToPC uart_if = (IMCUToPC) va41620_comm.getPCComms().get(ePCInterface.UART.toString());

        ParameterMessage[] pMsgs = new ParameterMessage[3];

        pMsgs[0] = NumBits.clone();
        
        pMsgs[1] = SampleRate.clone();
        
        // The third parameter is the ADC mode taken from the board profile instead of an
        // application or board ID.
        pMsgs[2] = new ParameterMessage("SampleMode", new ValueMessage(cff_board_profile.getFeature(eFEATURE.ADC).getModeID(), null), null);

        es = uart_if.Command("StartCapture", cff_board_profile.getFeature(eFEATURE.ADC).getAppID(), pMsgs, new ArrayList<Byte>());

        return es;
    }
    
    
    public static eStatus stopADCSampleMonitoring(MCUCommBase va41620_comm){

        eStatus es = null;

        UARTBase uart_if = (UARTBase) va41620_comm.getPCComms().get(ePCInterface.UART.toString());

        es = uart_if.Command("StopCapture", null, null, (ArrayList<Byte>)null);

        // If the stop command fails, the UART is not drained.
        if(es != eStatus.SUCCESS){return es;}
        
        //sleep a bit to allow MCU to finish its tasks for this command
        Util.sleep(10);
        
        //read bytes from MCU
        es = uart_if.ReadBytes(new ArrayList<Byte>(), Integer.MAX_VALUE);

        if(es != eStatus.SUCCESS){return es;}

        return eStatus.SUCCESS;
    }
    
    
    /**
     * Delay in ms after starting monitoring and before the first poll. It is shared and can be
     * changed by other classes in this package.
     */
    static int MCUWriteDelay = 100;  //ms
    

    /**
     * Captures capLen samples into tempBuf and stops monitoring afterwards. tempBuf is appended
     * to, never cleared, and can end up with more than capLen new entries because a whole batch is
     * added at once. NumBits must be at least 1, or the division by sampleByteLen throws.
     */
    static public eStatus runSingleCapture(int capLen, ArrayList<Integer> tempBuf, MCUCommBase va41620_comm, 
            ParameterMessage NumBits, ParameterMessage SampleRate, ParameterMessage[] StartParameters, DeviceEval myEval)
    {
        if((capLen<=0)||(tempBuf==null))
        	return eStatus.FAILURE;
          
        int samplesProcessed = 0;
        // Rounds the bit width up to whole bytes: 12 bits give 2 bytes and 17 bits give 3.
        int sampleByteLen = (((int) NumBits.Data.getValue()) + 7) / 8;

        ParameterMessage[] pMsgs = null;

        eStatus es = null;

        UARTBase uart_if = (UARTBase) va41620_comm.getPCComms().get(ePCInterface.UART.toString());

        // Drains stale bytes so the first GetSamples does not mix in data from an earlier capture.
        uart_if.ReadBytes(new ArrayList<Byte>(), Integer.MAX_VALUE); //read bytes, ignore results. Clears UART of previous capture data

        myEval.startMonitoring(StartParameters);
        
        // Gives the MCU time to act on the start command before the first poll.
        Util.sleep(MCUWriteDelay);
           
        // Prefers the active panel when it is a MonitorPanel and falls back to the navigator's
        // monitor panel otherwise. The panel name selects which settings hold the sample rate.
        JPanel jp = myEval.getGlobalSettings().getNavigatorGUI().getActivePanel();
        if(!(jp instanceof MonitorPanel)) {
           jp = myEval.getGlobalSettings().getNavigatorGUI().getMonitorPanel(); 
        }

        String monPanName = null;
        if((jp != null)&&(jp instanceof MonitorPanel))
            monPanName = ((MonitorPanel)jp).getPanelName();
        else
            return eStatus.FAILURE;

        if((monPanName==null)||monPanName.isEmpty())
        	return eStatus.FAILURE;

        // The wait times use the sample rate stored in the panel settings, not the SampleRate
        // argument.
        double sRate = (double) ((ParameterMessage) myEval.getGUIParameters().getMonitorGUIParameters().getAdditionalMonitorSettings(monPanName).get("SampleRate")).Data.getValue();        
        
        // Worked numbers: capLen 1000 and sRate 10000 give 1000*100/10000 = 10, times 5 is 50 ms
        // per poll, which is inside the 10..1000 clamp.
        int waitInMilliSeconds = (int) (capLen * (100.0/sRate));
        waitInMilliSeconds *= 5;  // 5 is extra wait factor. 
        waitInMilliSeconds = waitInMilliSeconds > 1000 ? 1000 : waitInMilliSeconds;  //don't wait more than 1 sec at a time
        waitInMilliSeconds = waitInMilliSeconds < 10 ? 10 : waitInMilliSeconds;  //wait at least 10 ms
        
        // Same example: 1000*(1000/10000) = 100, times 5 is 500 ms in total.
        int totalWaitInMilliSeconds =  (int)(1000*(capLen / sRate));  //1000 is conversion from seconds to milliseconds
        totalWaitInMilliSeconds *= 5;  // 5 is extra wait factor. 
        
        Util.sleep(waitInMilliSeconds);

        // With a 500 ms total and a 50 ms poll, this allows (500/50 + 1)*5 = 55 polls before
        // giving up.
        for (int jj = 0; (samplesProcessed < capLen)&&(jj < ((totalWaitInMilliSeconds / waitInMilliSeconds) + 1)*5); jj++)
        {
        	
        	pMsgs = new ParameterMessage[1];
        	pMsgs[0] = SampleRate.clone();
        	
            ArrayList<Byte> bufList = new ArrayList<Byte>();
            
            es = uart_if.Command("GetSamples", eSampleReadMode.All.toString(), pMsgs,  bufList);
            if (es != eStatus.SUCCESS){return es;}  

            // Worked numbers: with 2-byte samples and 7 bytes received, sampleLen is 3, the
            // remainder is 1, and leftover becomes 1 byte still missing.
            int sampleLen = bufList.size() / sampleByteLen;
            int leftover = bufList.size()- (sampleLen * sampleByteLen);
            leftover = (leftover > 0) ? (sampleByteLen - leftover) : 0;

            int tryCnt = 0;
            // The read is topped up only when a partial sample is present. This makes at most 10
            // reads, 5 ms apart, each asking for just the missing bytes.
            if((bufList.size() > 0)&&(leftover>0)){

               //bytes still lists the samples received. leftover identifies if we have a complete set.

               while ((leftover>0) && (tryCnt < 10)){
            	   uart_if.ReadBytes(bufList, leftover);  //keep reading until we get the remaining number of bytes to make a full sample
                   sampleLen = bufList.size() / sampleByteLen;
                   leftover = bufList.size() - (sampleLen * sampleByteLen);
                   leftover = (leftover > 0) ? (sampleByteLen - leftover) : 0;

            	   tryCnt++;
            	   Util.sleep(5);
            	   
               }
            }

            sampleLen = bufList.size() / sampleByteLen;

            // Samples are decoded only when the buffer ends on a sample boundary. Otherwise the
            // batch is dropped and monitoring is restarted, and samples already added to tempBuf
            // stay counted.
            if((leftover==0)&&(sampleLen >= 1)){

            	if(sampleLen > 0){
            		for (int ii = 0; ii < sampleLen; ii++) {

            			int adcOut = Util.ByteArrayListToInteger(bufList, 0 + (ii * sampleByteLen), sampleByteLen);  //each sample is sampleByteLen bytes long 
            			tempBuf.add(adcOut); //add it to initial list
            			samplesProcessed++;
            		}
            	}

            	if(samplesProcessed >= capLen)
            		break;
            	else
            		Util.sleep(waitInMilliSeconds);  //wait another cycle for more samples to be ready

            }
            //samples not matching the whole set, restart monitor to clean these
            else{
            	  myEval.stopMonitoring(null);
                  myEval.startMonitoring(StartParameters);
                  Util.sleep(waitInMilliSeconds);
            }
        }
        
           // Monitoring is stopped before checking the shortfall, so a failed stop returns that
           // status even if too few samples arrived.
           es = (eStatus) myEval.stopMonitoring(null);

           if (es != eStatus.SUCCESS)
           {
        	   Util.dbgMsg("Single Capture failed!\n");
        	   return es;
           }

           if(samplesProcessed < capLen)
           {           
              Util.dbgMsg("Could not have enough samples in single capture!\n");
              return eStatus.FAILURE;
           }
        
           return eStatus.SUCCESS;       
    }

    
    
    //Starts monitoring, reads complete rounds of samples of all signals, then stops monitoring
    public static ArrayList<Integer> ReadAllSignalsSingleTime(int rndCnt, int sigCnt, ParameterMessage NumBits, MCUCommBase va41620_comm, DeviceEval myEval)
    {
       ArrayList<Integer> rv = null;
       UARTBase uart_if = (UARTBase) va41620_comm.getPCComms().get(ePCInterface.UART.toString());
       int sampleByteLen = (((int) NumBits.Data.getValue()) + 7) / 8;

       uart_if.ReadBytes(new ArrayList<Byte>(), Integer.MAX_VALUE); //read bytes, ignore results. Clears UART of previous capture data

       myEval.startMonitoring(null);
      
       Util.sleep(100);

       ArrayList<Byte> rx_buf = new ArrayList<Byte>();

       int tryCnt = 0;
       while (tryCnt<10) 
       {
              eStatus es = uart_if.Command("GetSamples", null, null, rx_buf);

              if(es != eStatus.SUCCESS){break;}

              if(rx_buf.size() > ((rndCnt-1) * sigCnt*sampleByteLen)) break;

              tryCnt++;
              Util.sleep(100);
       }

       boolean failedFlag = rx_buf.size() <= 0;

       // A round is one sample for every signal. With 4 signals of 2 bytes, 19 bytes give roundCnt
       // 2 with a remainder of 3, so leftover is 5 bytes short of the next round.
       int roundCnt = rx_buf.size() / (sigCnt * sampleByteLen);
       int leftover = rx_buf.size()- (roundCnt * sigCnt * sampleByteLen);  //separate out the remainder from total bytes and calculate best case number

       leftover = (leftover > 0) ? (sigCnt * sampleByteLen - leftover) : 0;  //restore the remainder to find out how far we are from the next full round of bytes
       tryCnt = 0;

       if(!failedFlag && (leftover>0)){  //not a full round

          //bytes still lists the samples received. leftover identifies if we have a complete round.
          while ((leftover>0) && (tryCnt < 10)){

         	   eStatus es = uart_if.ReadBytes(rx_buf, leftover);  //keep reading until we get the remaining number of bytes to make a full round

               // A failed top-up read marks the whole call failed, even if whole rounds are
               // already buffered.
               if(es != eStatus.SUCCESS){failedFlag = true; break;}

               roundCnt = rx_buf.size() / (sigCnt * sampleByteLen);

               leftover = rx_buf.size()- (roundCnt * sigCnt * sampleByteLen);
               leftover = (leftover > 0) ? (sigCnt * sampleByteLen - leftover) : 0;

         	   tryCnt++;
         	   Util.sleep(5);
         	   
            }
       }

       // Monitoring is stopped on both the success and the failure path.
       myEval.stopMonitoring(null); //disable monitoring before decoding the data

       roundCnt = rx_buf.size() / (sigCnt * sampleByteLen);

       if((leftover == 0) && (roundCnt >= 1) && (!failedFlag)){

    	   rv = new ArrayList<Integer>();

           for (int ii = 0; ii < roundCnt; ii++) {
              for (int jj = 0; jj < sigCnt; jj++) {
                 int aa = 0;
                 for (int kk = 0; kk < sampleByteLen; kk++) {
                    // Bytes are little-endian per sample, so 0x34 then 0x12 gives 0x1234. The &
                    // 0x0FF stops a negative byte from sign-extending into the upper bits.
                    aa = (rx_buf.get(((ii*sigCnt) + jj)*sampleByteLen + kk) & 0x0FF) << (8 * kk) | aa;
                 }

                 rv.add(aa);
              }
           }

           return rv;

       } else {

    	   Util.errMsg("Could not get enough samples in readAllSignalsSingleTime!\n");

           return null;
       }   	
    }

    
    
    /**
     * Same as the round-count variant, but it stops polling as soon as any bytes arrive.
     */
    public static ArrayList<Integer> ReadAllSignalsSingleTime(int sigCnt, ParameterMessage NumBits, MCUCommBase va41620_comm, DeviceEval myEval)
    {
       ArrayList<Integer> rv = null;
       UARTBase uart_if = (UARTBase) va41620_comm.getPCComms().get(ePCInterface.UART.toString());
       int sampleByteLen = (((int) NumBits.Data.getValue()) + 7) / 8;

       uart_if.ReadBytes(new ArrayList<Byte>(), Integer.MAX_VALUE); //read bytes, ignore results. Clears UART of previous capture data

       myEval.startMonitoring(null);
      
       Util.sleep(100);

       ArrayList<Byte> rx_buf = new ArrayList<Byte>();

       int tryCnt = 0;
       while ((rx_buf.size() <= 0)&&(tryCnt<10)) 
       {
              eStatus es = uart_if.Command("GetSamples", null, null, rx_buf);

              if(es != eStatus.SUCCESS){break;}

              if(rx_buf.size() > 0) break;

              tryCnt++;
              Util.sleep(100);
       }

       boolean failedFlag = rx_buf.size() <= 0;

       int roundCnt = rx_buf.size() / (sigCnt * sampleByteLen);
       int leftover = rx_buf.size()- (roundCnt * sigCnt * sampleByteLen);  //separate out the remainder from total bytes and calculate best case number

       leftover = (leftover > 0) ? (sigCnt * sampleByteLen - leftover) : 0;  //restore the remainder to find out how far we are from the next full round of bytes
       tryCnt = 0;

       if(!failedFlag && (leftover>0)){  //not a full round

          //bytes still lists the samples received. leftover identifies if we have a complete round.
          while ((leftover>0) && (tryCnt < 10)){

         	   eStatus es = uart_if.ReadBytes(rx_buf, leftover);  //keep reading until we get the remaining number of bytes to make a full round

               if(es != eStatus.SUCCESS){failedFlag = true; break;}

               roundCnt = rx_buf.size() / (sigCnt * sampleByteLen);

               leftover = rx_buf.size()- (roundCnt * sigCnt * sampleByteLen);
               leftover = (leftover > 0) ? (sigCnt * sampleByteLen - leftover) : 0;

         	   tryCnt++;
         	   Util.sleep(5);
         	   
            }
       }

       myEval.stopMonitoring(null); //disable monitoring before decoding the data

       roundCnt = rx_buf.size() / (sigCnt * sampleByteLen);

       if((leftover == 0) && (roundCnt >= 1) && (!failedFlag)){

    	   rv = new ArrayList<Integer>();

           for (int ii = 0; ii < roundCnt; ii++) {
              for (int jj = 0; jj < sigCnt; jj++) {
                 int aa = 0;
                 for (int kk = 0; kk < sampleByteLen; kk++) {
                    aa = (rx_buf.get(((ii*sigCnt) + jj)*sampleByteLen + kk) & 0x0FF) << (8 * kk) | aa;
                 }

                 rv.add(aa);
              }
           }

           return rv;

       } else {

    	   Util.errMsg("Could not get enough samples in readAllSignalsSingleTime!\n");

           return null;
       }   	
    }
    
    
    
    
    /**
     * Assumes monitoring is already running. It neither clears the UART nor starts or stops
     * monitoring on success, so the bytes it reads continue the live stream.
     */
    public static ArrayList<Integer> ReadAllSignalsRealTime(int sigCnt, ParameterMessage NumBits, MCUCommBase va41620_comm, DeviceEval myEval)
    {
       ArrayList<Integer> rv = null;
       UARTBase uart_if = (UARTBase) va41620_comm.getPCComms().get(ePCInterface.UART.toString());
       int sampleByteLen = (((int) NumBits.Data.getValue()) + 7) / 8;

       boolean failedFlag = false;

       ArrayList<Byte> rx_buf = new ArrayList<Byte>();

       int tryCnt = 0;
       while ((rx_buf.size() <= 0)&&(tryCnt<10)) 
       {
              eStatus es = uart_if.Command("GetSamples", null, null, rx_buf);

              if(es != eStatus.SUCCESS){failedFlag = true; break;}

              if(rx_buf.size() > 0) break;

              tryCnt++;
              Util.sleep(100);
       }

       int roundCnt = rx_buf.size() / (sigCnt * sampleByteLen);
       int leftover = rx_buf.size()- (roundCnt * sigCnt * sampleByteLen);  //separate out the remainder from total bytes and calculate best case number

       leftover = (leftover > 0) ? (sigCnt * sampleByteLen - leftover) : 0;  //restore the remainder to find out how far we are from the next full round of bytes
       tryCnt = 0;

       // The size check keeps an empty read from being topped up, since leftover is 0 for an empty
       // buffer anyway.
       if(!failedFlag && (rx_buf.size() > 0) && (leftover>0)){  //not a full round

          //bytes still lists the samples received. leftover identifies if we have a complete round.
          while ((leftover>0) && (tryCnt < 10)){

         	   eStatus es = uart_if.ReadBytes(rx_buf, leftover);  //keep reading until we get the remaining number of bytes to make a full round

               if(es != eStatus.SUCCESS){failedFlag = true; break;}

               roundCnt = rx_buf.size() / (sigCnt * sampleByteLen);

               leftover = rx_buf.size()- (roundCnt * sigCnt * sampleByteLen);
               leftover = (leftover > 0) ? (sigCnt * sampleByteLen - leftover) : 0;

         	   tryCnt++;
         	   Util.sleep(5);
         	   
            }
       }

       roundCnt = rx_buf.size() / (sigCnt * sampleByteLen);

       if((leftover == 0) && (roundCnt >= 1) && (!failedFlag)){

    	   rv = new ArrayList<Integer>();

           for (int ii = 0; ii < roundCnt; ii++) {
              for (int jj = 0; jj < sigCnt; jj++) {
                 int aa = 0;
                 for (int kk = 0; kk < sampleByteLen; kk++) {
                    aa = (rx_buf.get(((ii*sigCnt) + jj)*sampleByteLen + kk) & 0x0FF) << (8 * kk) | aa;
                 }

                 rv.add(aa);
              }
           }

           return rv;

       } else {

    	   Util.errMsg("Could not get enough samples in readAllSignalsRealTime!\n");

    	   // On failure, monitoring is restarted when the GUI reports it on, so the next read
    	   // starts from fresh data.
    	   if(myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn())
               myEval.stopMonitoring(null);

    	   if(myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn())
    	       myEval.startMonitoring(null);

           return null;
       }   	
    }


    
    
    /**
     * Like ReadAllSignalsRealTime, but it first discards bytes already waiting in the UART and
     * logs more detail on failure.
     */
    public static ArrayList<Integer> ReadAllSignalsRealTimeExt(int sigCnt, ParameterMessage NumBits, MCUCommBase va41620_comm, DeviceEval myEval)
    {
       ArrayList<Integer> rv = null;
       UARTBase uart_if = (UARTBase) va41620_comm.getPCComms().get(ePCInterface.UART.toString());
       int sampleByteLen = (((int) NumBits.Data.getValue()) + 7) / 8;

       boolean failedFlag = false;
            
       eStatus es;

       //read bytes, ignore results. Clears UART of previous capture data
       if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug1){

       	        ArrayList<Byte> testList = new ArrayList<Byte>();
                es = ((PccommUART) (Object) uart_if).ReadBytes(testList, Integer.MAX_VALUE);
                if(es != eStatus.SUCCESS){
                    Util.dbgMsg("Failed in ReadBytes in ReadAllSignalsRealTimeExt!\n");	
                }
                else if(!testList.isEmpty()){

                	// Get current date and time
                	LocalDateTime now = LocalDateTime.now();
                	// Define a formatter
                	DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
                	// Format the date and time
                	String formattedDateTime = now.format(formatter);

                	Util.dbgMsg("ReadBytes returns bytes before Get_Samples: " + Integer.toString(testList.size()) + " !  " + formattedDateTime + "\n"); 	
                } 
        }
        else {
                      
                    es = uart_if.ReadBytes(new ArrayList<Byte>(), Integer.MAX_VALUE); 
                    	
             	
         }

       ArrayList<Byte> rx_buf = new ArrayList<Byte>();

       int tryCnt = 0;
       while ((rx_buf.size() <= 0)&&(tryCnt<10)) 
       {
              es = uart_if.Command("GetSamples", null, null, rx_buf);

              if(es != eStatus.SUCCESS){failedFlag = true; break;}

              if(rx_buf.size() > 0) {
            	  
             
            	  break;
              }

              tryCnt++;
              Util.sleep(100);
       }

       int roundCnt = rx_buf.size() / (sigCnt * sampleByteLen);
       int leftover = rx_buf.size()- (roundCnt * sigCnt * sampleByteLen);  //separate out the remainder from total bytes and calculate best case number

       leftover = (leftover > 0) ? (sigCnt * sampleByteLen - leftover) : 0;  //restore the remainder to find out how far we are from the next full round of bytes
       tryCnt = 0;

       if(!failedFlag && (rx_buf.size() > 0) && (leftover>0)){  //not a full round

          //bytes still lists the samples received. leftover identifies if we have a complete round.
          while ((leftover>0) && (tryCnt < 10)){

         	   es = uart_if.ReadBytes(rx_buf, leftover);  //keep reading until we get the remaining number of bytes to make a full round

               if(es != eStatus.SUCCESS){failedFlag = true; break;}

               roundCnt = rx_buf.size() / (sigCnt * sampleByteLen);

               leftover = rx_buf.size()- (roundCnt * sigCnt * sampleByteLen);
               leftover = (leftover > 0) ? (sigCnt * sampleByteLen - leftover) : 0;

         	   tryCnt++;
         	   Util.sleep(5);
         	   
            }
       }

       roundCnt = rx_buf.size() / (sigCnt * sampleByteLen);

       if((leftover == 0) && (roundCnt >= 1) && (!failedFlag)){

    	   rv = new ArrayList<Integer>();

           for (int ii = 0; ii < roundCnt; ii++) {
              for (int jj = 0; jj < sigCnt; jj++) {
                 int aa = 0;
                 for (int kk = 0; kk < sampleByteLen; kk++) {
                    aa = (rx_buf.get(((ii*sigCnt) + jj)*sampleByteLen + kk) & 0x0FF) << (8 * kk) | aa;
                 }

                 rv.add(aa);
              }
           }

           return rv;

       } else {

    	   Util.errMsg("Could not get enough samples in readAllSignalsRealTimeExt!" +
              " lo=" + Integer.toString(leftover) + "; rc=" + Integer.toString(roundCnt) + "; flag=" + Boolean.toString(failedFlag) + "\n");
    
           // es holds the status of the last UART call made, whether that was the drain,
           // GetSamples or a top-up read.
           Util.errMsg("error: " + es.GetResult().toString());

    	   if(myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn())
               myEval.stopMonitoring(null);

    	   if(myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn())
    	       myEval.startMonitoring(null);

           return null;
       }   	
    }
    
}
