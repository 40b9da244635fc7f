/*
 * Abstract root of the features: each subclass fixes its eFEATURE at construction, readable
 * through GetFeatureID, and supplies its own numeric mode and app IDs.
 */
package PeldaLor.MCUComm.CFF.Feature;

import PeldaLor.Common.Enums;

public abstract class FeatureBase {
    private final eFEATURE vFeatureID;

    public enum  eFEATURE {
        DEFAULT,
        ADC,
        EEPROM;

        public static String[] ToStrings() {
            return Enums.ToStrings(values());
        }
    }

    public FeatureBase(eFEATURE feature_id) {
        this.vFeatureID = feature_id;
    }

    public eFEATURE GetFeatureID  ()  {return vFeatureID;}

    public abstract int getModeID  ();
    public abstract int getAppID   ();
}
