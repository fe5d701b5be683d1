/*
 * Represents one ledger row as public string fields and makes it a Parcelable, so a row can be
 * passed between screens. The amount and the date stay strings as received, so any parsing is left
 * to the code that shows them. The parcel holds the twelve fields in declaration order:
 * writeToParcel loops over them, and the Parcel constructor reads them back in the same sequence.
 */
package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

/** One entry of a flat's maintenance ledger: a bill (dc "D") or a payment received (dc "C"). */
public class LedgerDetails implements Parcelable {
    public String voucher_name;
    public String voucher_no;
    public String receipt_no;
    public String bill_id;
    public String tran_date;
    public String dc;
    public String cheque_number;
    public String reference_no;
    public String small_narration;
    public String amount;
    public String is_url;
    public String url;

    /**
     * Reads the twelve strings in the exact order of the array in writeToParcel; a new field must
     * go at the same position in both.
     */
    protected LedgerDetails(Parcel in) {
        voucher_name = in.readString();
        voucher_no = in.readString();
        receipt_no = in.readString();
        bill_id = in.readString();
        tran_date = in.readString();
        dc = in.readString();
        cheque_number = in.readString();
        reference_no = in.readString();
        small_narration = in.readString();
        amount = in.readString();
        is_url = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The array keeps the written order in one place; null fields are written as nulls and
        // come back as nulls.
        for (String value : new String[]{voucher_name, voucher_no, receipt_no, bill_id, tran_date, dc,
                cheque_number, reference_no, small_narration, amount, is_url, url}) {
            dest.writeString(value);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LedgerDetails> CREATOR = new Creator<LedgerDetails>() {
        @Override
        public LedgerDetails createFromParcel(Parcel in) {
            return new LedgerDetails(in);
        }

        @Override
        public LedgerDetails[] newArray(int size) {
            return new LedgerDetails[size];
        }
    };
}
