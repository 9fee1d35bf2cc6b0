/*
 * Holds the ECG strip and heart-rate readings for up to twelve leads, each stored by the position
 * fragments through SetECGLeadData as device responses arrive. Each GetLeadNData getter reads its
 * lead's strip back out, and GetHRData combines three of the stored heart rates into one value.
 * The stored readings live in two parallel arrays indexed by lead number minus one. A lead must be
 * stored before its getter is called, because unset slots are null.
 */
package com.ixrivex.lifephone.Fragments.ECGFragments;

import com.ixrivex.southfalls.EcgData;
import com.ixrivex.southfalls.EcgMultipleLead;
import com.ixrivex.southfalls.HrData;

import java.util.Vector;

public class ECGLeadData {

    /**
     * Slot i holds the reading for lead i+1. Both arrays start full of nulls and are filled only
     * by SetECGLeadData.
     */
    public EcgData[]  leadEcgData = new EcgData[12];
    public HrData[] leadHrData = new HrData[12];

    public ECGLeadData() {}

    /**
     * Reads the first EcgMultipleLead in the stored reading's multi-lead vector and returns its
     * strip. Every GetLeadNData getter below follows the same pattern for slot N-1. Calling one
     * before that lead is stored throws a NullPointerException, and an empty multi-lead vector
     * makes elementAt(0) throw.
     */
    public Vector GetLead1Data() {
        EcgMultipleLead lead;
        lead = (EcgMultipleLead) leadEcgData[0].getMul_lead().elementAt(0);
        return lead.getEcg_strip();
    }

    public Vector GetLead2Data() {
            EcgMultipleLead lead;
            lead = (EcgMultipleLead) leadEcgData[1].getMul_lead().elementAt(0);
            return lead.getEcg_strip();
    }

    public Vector GetLead3Data() {
        EcgMultipleLead lead;
        lead = (EcgMultipleLead) leadEcgData[2].getMul_lead().elementAt(0);
        return lead.getEcg_strip();
    }

    public Vector GetLead4Data() {
        EcgMultipleLead lead;
        lead = (EcgMultipleLead) leadEcgData[3].getMul_lead().elementAt(0);
        return lead.getEcg_strip();
    }

    public Vector GetLead5Data() {
        EcgMultipleLead lead;
        lead = (EcgMultipleLead) leadEcgData[4].getMul_lead().elementAt(0);
        return lead.getEcg_strip();
    }

    public Vector GetLead6Data() {
        EcgMultipleLead lead;
        lead = (EcgMultipleLead) leadEcgData[5].getMul_lead().elementAt(0);
        return lead.getEcg_strip();
    }

    public Vector GetLead7Data() {
        EcgMultipleLead lead;
        lead = (EcgMultipleLead) leadEcgData[6].getMul_lead().elementAt(0);
        return lead.getEcg_strip();
    }

    public Vector GetLead8Data() {
        EcgMultipleLead lead;
        lead = (EcgMultipleLead) leadEcgData[7].getMul_lead().elementAt(0);
        return lead.getEcg_strip();
    }

    public Vector GetLead9Data() {
        EcgMultipleLead lead;
        lead = (EcgMultipleLead) leadEcgData[8].getMul_lead().elementAt(0);
        return lead.getEcg_strip();
    }

    public Vector GetLead10Data() {
        EcgMultipleLead lead;
        lead = (EcgMultipleLead) leadEcgData[9].getMul_lead().elementAt(0);
        return lead.getEcg_strip();
    }

    public Vector GetLead11Data() {
        EcgMultipleLead lead;
        lead = (EcgMultipleLead) leadEcgData[10].getMul_lead().elementAt(0);
        return lead.getEcg_strip();
    }

    public Vector GetLead12Data() {
        EcgMultipleLead lead;
        lead = (EcgMultipleLead) leadEcgData[11].getMul_lead().elementAt(0);
        return lead.getEcg_strip();
    }

    /**
     * iLead is 1-based, so lead 1 goes to slot 0 and lead 12 to slot 11. A value of 0 or above 12
     * throws ArrayIndexOutOfBoundsException. Storing the same lead again overwrites the earlier
     * reading.
     */
    public void SetECGLeadData(int iLead, EcgData ecgData, HrData hrData) {
        leadEcgData[iLead - 1] = ecgData;
        leadHrData[iLead - 1] = hrData;
    }

    /**
     * Reads the heart rates stored in slots 1, 4 and 7, so leads 2, 5 and 8 must all be set first.
     * Otherwise this throws a NullPointerException.
     */
    public int GetHRData() {

        // Compare Lead 2, MCL2 and MCl5, choose average of two closest values, if possible

        int Lead2, MCL2, MCl5, diffLead2MCL2, diffLead2MCl5, diffMCL2MCl5, hr;

        Lead2 = leadHrData[1].getHeart_rate();
        MCL2 = leadHrData[4].getHeart_rate();
        MCl5 = leadHrData[7].getHeart_rate();

        diffLead2MCL2 = Math.abs(Lead2 - MCL2);
        diffLead2MCl5 = Math.abs(Lead2 - MCl5);
        diffMCL2MCl5 = Math.abs(MCL2 - MCl5);

        // The comparisons are strict, so a tie for the smallest difference falls through to the
        // last branch. Example: 70, 74 and 66 give differences 4, 4 and 8, and the result is
        // (74+66)/2 = 70. With 70, 72 and 80 the differences are 2, 10 and 8, so the first branch
        // gives 71. Integer division truncates, so 71 and 72 average to 71.
        if((diffLead2MCL2 < diffLead2MCl5) && (diffLead2MCL2 < diffMCL2MCl5)) {
            hr = (Lead2+ MCL2)/2;
        } else if((diffLead2MCl5 < diffLead2MCL2) && (diffLead2MCl5 < diffMCL2MCl5)) {
            hr = (Lead2 + MCl5)/2;
        } else {
            hr = (MCL2 + MCl5)/2;
        }

        return hr;
    }


}
