/*
 * Keeps the most recent samples of one parameter in a fixed-size ring, with optional parallel
 * rings of Long time stamps and Integer round IDs that share the same slots. addSamples appends
 * one value or an array and advances endIdx, moving startIdx forward once the ring fills.
 * getSampleAt, getRoundIDAt and getOrderedSamples read back by logical position counted from
 * startIdx, wrapped into the physical arrays. The enable setters size the side arrays from
 * paramData.length, so they must run after the data array exists. addSamples ignores calls whose
 * side arrays are missing or of another length.
 */
package fenviRa.devices;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;

public class ParamDataBuffer {
     /// Parameter Data buffer
            Object[] paramData = null;
            /**
             * Slot i holds the stamp of paramData[i]; only setIsTimeStampEnable and reset(int)
             * assign this array.
             */
            Long[] timeStampData = null;
            /**
             * Slot i holds the round ID of paramData[i]. Only setIsRoundIDAvailable assigns this
             * array, so after reset(int) changes the size, adds with round IDs return early until
             * the flag is set again.
             */
            Integer[] roundIDData = null;
            boolean isTimeStampEnabled = false;
            boolean isRoundIDAvailable = false;

            Object[] value_options = null;
            String unit = null; //e.g. "au", keyword of base unit
            String[] unit_options = null; //e.g. "au", unit options for displayed scaling, could be only one
            String para_name = null;
            int maxLen = 0;
            int startIdx = 0; // the first sample index
            int startOrder = 0; // the order of the start Index (from the beginning)
            public int getStartOrder () {return startOrder;}
            public void setStartOrder (int order) {startOrder = order > 0 ? order : 0;}

            /**
             * Ranges from 0 to maxLen inclusive; an append that fills the last slot can leave it
             * at maxLen, which the next append treats as slot 0. Equal to startIdx means empty.
             */
            int endIdx = 0; //the next location to store the sample, last sample is at endIdx - 1
            CommonDefs.DATA_TYPE dataType = CommonDefs.DATA_TYPE.Unknown;  //e.g. {"Unknown", "eParameterData", "eHeaderData"}


            /**
             * Manage the roundID - for a run of samples with the same roundID, each following sample
             * gets the roundID of its predecessor plus the gap.
             * @param gap: value added per sample
             */
            public void manageRoundID (int gap) {
                // Does nothing unless round IDs are on, the array is non-empty and gap is
                // positive; otherwise every ID stays as stored.
                if (isRoundIDAvailable && roundIDData != null && roundIDData.length > 0 && gap > 0 ) {
                    // Walks logical positions from the oldest sample; ii jumps to the end of each
                    // run, so each run is renumbered once and a run of one sample is left alone.
                    for (int ii = 0; ii < this.getLength(); ) {
                        int jj = ii + 1;
                        int pos = ii + startIdx;
                        // One subtraction wraps the position, since startIdx and the offset are
                        // each below the array length.
                        pos = pos >= roundIDData.length ? pos - roundIDData.length : pos;
                        long currID = roundIDData[pos].intValue();
                        int posNext = jj + startIdx;
                        posNext = posNext >= roundIDData.length ? posNext - roundIDData.length : posNext;
                        // Extends the run while the next ID equals the run's first ID; a null ID
                        // ends the run.
                        while (jj < this.getLength() && roundIDData[posNext] != null && roundIDData[posNext].intValue () == currID) {
                            jj++;
                            posNext = jj + startIdx;
                            posNext = posNext >= roundIDData.length ? posNext - roundIDData.length : posNext;
                        }
                        // Renumbers slots ii+1 through jj-1 from their predecessor. Slot jj, the
                        // first slot after the run, keeps its ID: IDs 5,5,5,9 with gap 2
                        // become 5,7,9,9.
                        int gg = ii + 1;
                        while (gg < jj) {
                            // Each slot takes its already updated predecessor plus gap, so the
                            // increments add up along the run.
                            roundIDData [(gg + startIdx) >= roundIDData.length ? (gg + startIdx) - roundIDData.length : gg + startIdx] = roundIDData [((gg - 1 + startIdx)) >= roundIDData.length ? gg - 1 + startIdx - roundIDData.length : gg - 1 + startIdx]
                                                                            + gap;
                            gg++;
                        }
                        ii = jj;
                    }
                }
            }



            //If available
            public boolean getIsRoundIDAvailable () {return isRoundIDAvailable ;}
            /**
             * Enabling allocates an array of nulls sized to paramData, replacing one of another
             * size and losing its IDs; an array of the right size keeps its contents. With no
             * paramData, no array is created and an old one is dropped. Disabling drops it.
             */
            public void setIsRoundIDAvailable (boolean enable) {
                isRoundIDAvailable = enable;
                if (enable) {
                    if (roundIDData == null) {
                        if (paramData != null) {
                            roundIDData = new Integer [paramData.length];
                        }
                    } else if (paramData != null) {
                        if (roundIDData.length != paramData.length) {
                            roundIDData = new Integer [paramData.length];
                        }
                    } else {
                        roundIDData = null;
                    }
                } else {
                    roundIDData = null;
                }
            }
            
                //If available
            public boolean getIsTimeStampEnable () {return isTimeStampEnabled;}
            /**
             * Uses the same sizing rules as setIsRoundIDAvailable, applied to the stamp array.
             */
            public void setIsTimeStampEnable (boolean enable) {
                isTimeStampEnabled = enable;
                if (enable) {
                    if (timeStampData == null) {
                        if (paramData != null) {
                            timeStampData = new Long [paramData.length];
                        }
                    } else if (paramData != null) {
                        if (timeStampData.length != paramData.length) {
                            timeStampData = new Long [paramData.length];
                        }
                    } else {
                        timeStampData = null;
                    }
                } else {
                    timeStampData = null;
                }
            }

            /**
             * Maps logical position pos (0 is the oldest) to a physical slot; e.g. maxLen 5,
             * startIdx 3, pos 2 reads slot 0. Returns null at or past the length or when round IDs
             * are off.
             */
            public Integer getRoundIDAt (int pos) {
                if (pos >= getLength () || !isRoundIDAvailable) {return null;}
                Integer ts =null;
                int posRead = startIdx + pos;
                if (posRead >= roundIDData.length) {
                    posRead -= roundIDData.length;
                }
                if (posRead >= roundIDData.length) {
                    return null;
                } else {
                    if (isRoundIDAvailable) {
                        ts = roundIDData[posRead] ;
                    }
                    return ts;
                }
            }

            /**
             * Scans from the oldest sample and expects round IDs to rise along the ring. An exact
             * match returns {value, stamp}. Meeting a larger ID first, or having no ID array,
             * returns FAILURE. An empty buffer, or one whose stored IDs are all smaller, returns
             * null. For IDs 3, 5, 8: 5 gives the second sample, 4 gives FAILURE and 9 gives null.
             */
            public Object getSampleAtRoundID (int idPos) {
                int pos = -1;
                int posRead = paramData.length + 1;
                if (roundIDData != null && roundIDData.length > 0) {
                    int ii = 0;
                    while (ii < this.getLength()) {
                        posRead = startIdx + ii;
                        if (posRead >= paramData.length) {
                            posRead -= paramData.length;
                        } 
                        if (idPos == roundIDData[posRead]) {
                            pos = ii;
                            break;
                        } else if (idPos <= roundIDData[posRead]) {
                            break;
                        }
                        ii++;
                    }
                    // Finishing the scan without a stop marks pos as past the last sample, which
                    // becomes null below.
                    if (ii == this.getLength()) {
                        pos = ii;
                    }
                    if (pos < 0) {
                        return Enums.eStatus.FAILURE; 
                    } else if ( pos >= this.getLength()) {
                        return null; 
                    }

                    Object dd = null;
                    Long ts = null;
                    if (posRead >= paramData.length || (isTimeStampEnabled && posRead >= timeStampData.length) ) {
                        return null;
                    } else {
                        dd = paramData[posRead];
                        if (isTimeStampEnabled) {
                            ts = timeStampData[posRead];
                        }
                        if (dd != null) {
                            return new Object[] {dd, ts};
                        } else {
                            return null;
                        }
                    }
                } else {
                    return Enums.eStatus.FAILURE;
                }
            }

            /**
             * Returns {value, stamp} for logical position pos from the oldest sample, with a null
             * stamp when stamps are off; returns null at or past the length or when the slot holds
             * null.
             */
            public Object getSampleAt (int pos) {
                if (pos >= this.getLength() ) {return null;}
                Object dd = null;
                Long ts = null;
                int posRead = startIdx + pos;
                if (posRead >= paramData.length) {
                    posRead -= paramData.length;
                }
                if (posRead >= paramData.length || (isTimeStampEnabled && posRead >= timeStampData.length) ) {
                    return null;
                } else {
                    dd = paramData[posRead];
                    if (isTimeStampEnabled) {
                        ts = timeStampData[posRead];
                    }
                    if (dd != null) {
                        return new Object[] {dd, ts};
                    } else {
                        return null;
                    }
                }
            }
            
            /**
             * Copies the live samples into new arrays, oldest first, and returns {values, stamps},
             * the second null when stamps are off; returns null when empty.
             */
            public Object getOrderedSamples () {
                Object dd[] = null;
                Long[] ts = null;
                
                if (endIdx == startIdx) {
                    return null;
                } else if (endIdx > startIdx) {
                    int dLen = endIdx - startIdx;
                    dd = new Object[dLen];
                    if (isTimeStampEnabled) {ts = new Long[dLen];}
                    // endIdx - dLen equals startIdx, so the copy starts at the oldest sample.
                    System.arraycopy(paramData, endIdx - dLen, dd, 0, dLen);
                    if (isTimeStampEnabled) {System.arraycopy(timeStampData, endIdx - dLen, ts, 0, dLen);}
                } else { // endIdx < startIdx --- need to wrap arraycopy
                    // For maxLen 5, startIdx 2, endIdx 1, dLen is 4.
                    int dLen = maxLen - startIdx + endIdx;
                    dd = new Object[dLen];
                    if (isTimeStampEnabled) {ts = new Long[dLen];}
                    if (endIdx >= dLen) {
                            System.arraycopy(paramData, endIdx - dLen, dd, 0, dLen);
                            if (isTimeStampEnabled) {System.arraycopy(timeStampData, endIdx - dLen, ts, 0, dLen);}
                    } else {    
                        // paramData.length - (dLen - endIdx) works out to startIdx, so in that
                        // example slots 2 to 4 are copied first and then slot 0.
                        System.arraycopy(paramData, paramData.length - (dLen - endIdx),  dd, 0, dLen - endIdx);
                        if (isTimeStampEnabled) {System.arraycopy(timeStampData, timeStampData.length - (dLen - endIdx),  ts, 0, dLen - endIdx);}
                        System.arraycopy(paramData, 0,  dd, dLen - endIdx, endIdx);
                        if (isTimeStampEnabled) {System.arraycopy(timeStampData, 0,  ts, dLen - endIdx, endIdx);}
                    }
                }
                
                Object[] ro = new Object[2];
                ro[0] = dd;
                ro[1] = ts;
                return ro;
            }
            
            /**
             * Empties the buffer logically; values, stamps and IDs stay in their slots until later
             * appends overwrite them.
             */
            public void reset () {
                endIdx = 0;
                startIdx = 0;
                startOrder = 0;
            }

            /**
             * Reallocates the data array, and the stamp array when stamps are on, only when the
             * size changes. A size of 0 or less drops them, and addSamples then ignores input.
             * Round IDs are not resized.
             */
            public void reset (int newLen) {
                endIdx = 0;
                startIdx = 0;
                startOrder = 0;
                if (newLen > 0) {
                    if (newLen != maxLen) {
                        paramData = new Object[newLen];
                        if (isTimeStampEnabled) {timeStampData = new Long[newLen];}
                        maxLen = newLen;
                    }
                } else {
                    paramData = null;
                    if (isTimeStampEnabled) {timeStampData = null;}
                    maxLen = 0;
                }
            }

            /**
             * For maxLen 5, startIdx 2, endIdx 1 this gives 5 - 2 + 1 = 4; equal indices give 0.
             */
            public int getLength () {
                int len = 0;
                if (this.endIdx > this.startIdx) {
                    len = this.endIdx - this.startIdx;
                } else if (this.endIdx < this.startIdx) {
                    len = maxLen - this.startIdx + this.endIdx;
                } 
                return len;
            }

            /**
             * Adds one sample or an array of samples, with time stamps and round IDs where enabled.
             * @param sample
             * @param ts
             * @param roundIDs
             */
            public void addSamples (Object sample, Object ts, Object roundIDs) {
                // Input is ignored when there is no data array or getLength already equals the
                // array length, as after an append that leaves startIdx 0 and endIdx maxLen.
                if (sample == null || paramData == null || this.getLength () >= paramData.length) return;
                if (isTimeStampEnabled && (ts == null || timeStampData == null || timeStampData.length != paramData.length)) return;
                // When enabled, ts must be a Long[] and roundIDs an Integer[] matching an array
                // sample, or a single Long and Integer for a single sample; unlike the
                // two-argument form, this one does not check those shapes.
                if (isRoundIDAvailable && (roundIDs == null || roundIDData == null || roundIDData.length != paramData.length)) return;
                Object[] dd = null;
                Long[] tt = null; 
                Integer[] rr = null;
                int newSampleLen = 1;
                if (sample instanceof Object[]) {
                    newSampleLen = ((Object[]) sample).length;
                    dd = (Object[]) sample;
                    if (isTimeStampEnabled) {tt = (Long[]) ts;}
                    if (isRoundIDAvailable) {rr = (Integer []) roundIDs;}
                } else {
                    dd = new Object[1];
                    dd[0] = sample;
                    if (isTimeStampEnabled) {
                        tt = new Long[1];
                        tt[0] = (Long) ts;
                    }
                    if (isRoundIDAvailable) {
                        rr = new Integer [1];
                        rr[0] = (Integer) roundIDs;
                    }
                }

                // An array at least as long as the ring replaces the whole content with its last
                // maxLen entries, leaving startIdx 0 and endIdx maxLen.
                if( newSampleLen >= maxLen && newSampleLen > 1) { //copy last max data only
                    this.startIdx = 0;
                    this.endIdx = maxLen;
                    System.arraycopy(dd, dd.length - maxLen, paramData, 0, maxLen);
                    if (isTimeStampEnabled) {System.arraycopy(tt, tt.length - maxLen, timeStampData, 0, maxLen);}
                    if (isRoundIDAvailable) {System.arraycopy(rr, rr.length - maxLen, roundIDData, 0, maxLen);}
                } else if( newSampleLen <= 0) {
                    return;
                } else {
                    final int currEndIdx = this.endIdx, currLen = this.getLength();
                    this.endIdx += newSampleLen;
                    // Brings endIdx back into 1 to maxLen; it may stay at maxLen.
                    while (this.endIdx > maxLen) {
                        this.endIdx -= maxLen;
                    }
                    // Once the old length plus the new count reaches maxLen, the start moves one
                    // slot past the new end and wraps to 0 if needed. With maxLen 5, startIdx 0
                    // and endIdx 4, adding 2 samples gives endIdx 1, startIdx 2 and length 4.
                    if (currLen + newSampleLen >= maxLen) {// wrapped
                        this.startIdx = this.endIdx + 1;
                    } 
                    if (this.startIdx >= maxLen) {
                        this.startIdx = 0;
                    }
                    // endIdx can be maxLen from an earlier append, and writing then begins at slot
                    // 0. With startIdx 2 and endIdx 5, one sample goes to slot 0 and endIdx
                    // becomes 1.
                    int posEndIdx = currEndIdx;
                    if (posEndIdx >= maxLen) {
                        posEndIdx = 0;
                    }
                    // A write that stays below the array end needs one copy. Otherwise the first
                    // maxLen - posEndIdx entries fill the tail and the rest start at slot 0; two
                    // samples from slot 4 go to slots 4 and 0.
                    if (this.endIdx > posEndIdx) {
                        System.arraycopy(dd, 0, paramData, posEndIdx, this.endIdx - posEndIdx);
                        if (isTimeStampEnabled) {System.arraycopy(tt, 0, timeStampData, posEndIdx, this.endIdx - posEndIdx);}
                        if (isRoundIDAvailable) {System.arraycopy(rr, 0, roundIDData, posEndIdx, this.endIdx - posEndIdx);}
                    } else {
                        System.arraycopy(dd, 0, paramData, posEndIdx, maxLen - posEndIdx);
                        System.arraycopy(dd, maxLen - posEndIdx, paramData, 0, this.endIdx);
                        if (isTimeStampEnabled) {
                            System.arraycopy(tt, 0, timeStampData, posEndIdx, maxLen - posEndIdx);
                            System.arraycopy(tt, maxLen - posEndIdx, timeStampData, 0, this.endIdx);
                        }
                        if (isRoundIDAvailable) {
                            System.arraycopy(rr, 0, roundIDData, posEndIdx, maxLen - posEndIdx);
                            System.arraycopy(rr, maxLen - posEndIdx, roundIDData, 0, this.endIdx);
                        }
                    }
                }
            }

            /**
             * Performs the same ring update as the three-argument form, without round IDs; if
             * round IDs are enabled, their slots keep their old values.
             */
            public void addSamples (Object sample, Object ts) {
                if (sample == null || paramData == null || this.getLength () >= paramData.length) return;
                if (isTimeStampEnabled && (ts == null || timeStampData == null || timeStampData.length != paramData.length)) return;
                // With stamps on, returns early when the shapes disagree: an array with a single
                // Long, a single value with a Long[], or arrays of different lengths.
                if (isTimeStampEnabled && ((sample instanceof Object[] && ts instanceof Long) ||
                                            (!(sample instanceof Object[]) && ts instanceof Long[]) ||
                                            (sample instanceof Object[] && ts instanceof Long[] && ((Object[]) sample).length != ((Long[]) ts).length )) ) return; 
                Object[] dd = null; 
                Long[] tt = null; 
                int newSampleLen = 1;
                if (sample instanceof Object[]) {
                    newSampleLen = ((Object[]) sample).length;
                    dd = (Object[]) sample;
                    if (isTimeStampEnabled) {tt = (Long[]) ts;}
                } else {
                    dd = new Object[1];
                    dd[0] = sample;
                    if (isTimeStampEnabled) {
                        tt = new Long[1];
                        tt[0] = (Long) ts;
                    }
                }

                if( newSampleLen >= maxLen && newSampleLen > 1) { //copy last max data only
                    this.startIdx = 0;
                    this.endIdx = maxLen;
                    System.arraycopy(dd, dd.length - maxLen, paramData, 0, maxLen);
                    if (isTimeStampEnabled) {System.arraycopy(tt, tt.length - maxLen, timeStampData, 0, maxLen);}
                } else if( newSampleLen <= 0) {
                    return;
                } else {
                    final int currEndIdx = this.endIdx, currLen = this.getLength();
                    this.endIdx += newSampleLen;
                    while ( this.endIdx > maxLen  ) {
                        this.endIdx -= maxLen;
                    }
                    if (currLen + newSampleLen >= maxLen) {// wrapped
                        this.startIdx = this.endIdx + 1;
                    } 
                    if (this.startIdx >= maxLen) {
                        this.startIdx = 0;
                    }
                    int posEndIdx = currEndIdx;
                    if (posEndIdx >= maxLen) {
                        posEndIdx = 0;
                    }
                    if (this.endIdx > posEndIdx) {
                        System.arraycopy(dd, 0, paramData, posEndIdx, this.endIdx - posEndIdx);
                        if (isTimeStampEnabled) {System.arraycopy(tt, 0, timeStampData, posEndIdx, this.endIdx - posEndIdx);}
                    } else {
                        System.arraycopy(dd, 0, paramData, posEndIdx, maxLen - posEndIdx);
                        System.arraycopy(dd, maxLen - posEndIdx, paramData, 0, this.endIdx);
                        if (isTimeStampEnabled) {
                            System.arraycopy(tt, 0, timeStampData, posEndIdx, maxLen - posEndIdx);
                            System.arraycopy(tt, maxLen - posEndIdx, timeStampData, 0, this.endIdx);
                        }
                    }
                }
            }

            /**
             * A bufLen of 0 or less leaves no data array and maxLen 0, so addSamples ignores input
             * until reset(int) gives a positive size.
             */
            public ParamDataBuffer (String paraName, int bufLen, Object[] val_options, String paUnit, String[] paUnitOptions) {
                this.para_name = paraName;
                this.value_options = val_options;
                this.unit = paUnit;
                this.unit_options = paUnitOptions;
                if (bufLen > 0) {
                    paramData = new Object[bufLen];
                    maxLen = paramData.length;
                }
            }
        }
