/*
 * Plain data holder for a settings record: top-level switches, per-network ad ids, ad-unit lists
 * and country details, plus static integer tables for ad networks and ad types. There are no
 * methods, so every value is set and read through public fields by other code.
 */
package com.lanvotec.sdk;

import java.util.ArrayList;
import java.util.List;

public class EntryData {
    /**
     * Defaults used when nothing assigns these: cap 0, canpay and canplay 1, tROSAThreshold 0, and
     * sdktype an empty string rather than null.
     */
    public int cap=0;
    public int canpay=1;
    public int canplay=1;
    public double tROSAThreshold=0;
    public String tROSAEvent;
    public String sdktype="";
    /**
     * mtg, admob, iso, tCPAList, code and the adt lists start null, while aym is built eagerly, so
     * aym's defaults can be read without a null check but the others cannot.
     */
    public MtgNetwork mtg;
    public AdmobNetwork admob;
    public AymNetwork aym = new AymNetwork();
    public List<TCPAData> tCPAList;
    public String code;

    public ISOData iso;
    /**
     * Non-static inner classes like this one can only be created through an enclosing EntryData
     * instance.
     */
    public class ISOData{
        public String isoCode;
        public String continent;
        public String cn_country_name;
        public String country_name;
        public String continentCode;
    }

    public class TCPAData
    {
        public String evt;
        public double rev;
    }

    public class MtgNetwork{
        public String app_id;
        public String app_key;
        public int cache=1;
    }
    /**
     * Integer defaults 5, 2, 2, 5, 0, 0 and 3 and the empty ins list stay in force for any field
     * not overwritten after construction.
     */
    public class AymNetwork
    {
        public List<String> ins= new ArrayList<>();
        public int intsucc = 5;
        public int intfail = 2;
        public int intpcap = 2;
        public int intcap = 5;
        public int endjump = 0;
        public int unlimit=0;
        public int closesec=3;
    }
    public class AdmobNetwork{
        public int close_cn=1;
        public String openadid;
        public String openadidext;
        public String infoadid;
    }
    public List<AdunitData> adt5;
    public List<AdunitData> adt4;
    public List<AdunitData> adt3;
    public List<AdunitData> adt2;
    public List<AdunitData> adt1;

    public class AdunitData
    {
        public String adunit;
        public int adt;
        public double ecpm;
        public int nw_firm_id;
        public String placement;
    }

    /**
     * Static but not final, so these ids can be reassigned at runtime and every reader sees the
     * last assigned value; ids 3, 4, 7 and 8 have no entry.
     */
    public static class Network{
         public static int organic = 0;
         public static int facebook = 1;
         public static int admob = 2;
         public static int applovin = 5;
         public static int mintegral = 6;
         public static int chartboost = 9;
         public static int tapjoy = 10;
         public static int ironsource = 11;
         public static int unity = 12;
         public static int vungle = 13;
         public static int adcolony = 14;
         public static int pangle = 15;
    }
    /**
     * Same pattern as Network: mutable static ints numbered 1 to 5.
     */
    public static class AdType{
        public static int RewordVideo=1;
        public static int InterstitialVideo=2;
        public static int Banner=3;
        public static int OpenAd=4;
        public static int InterstitialImg=5;
    }
}
