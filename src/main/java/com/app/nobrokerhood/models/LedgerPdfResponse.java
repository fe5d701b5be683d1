package com.app.nobrokerhood.models;

/** A ledger document from the backend: the PDF's bytes, base64-encoded. */
public class LedgerPdfResponse extends Response {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Base64 text; decode it to bytes before writing the PDF.
         */
        public String content;
    }
}
