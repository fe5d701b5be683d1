package com.app.nobrokerhood.models;

import java.io.Serializable;
import java.util.List;

/** One of the user's documents with its files (childrens), or one file of a document (fileUrl). */
public class DocumentModel implements Serializable {
    private String documentId;
    private DocumentTypeModel docType;
    /**
     * Boxed, so a missing date stays null rather than reading as 0; validTo likewise.
     */
    private Long validFrom;
    private Long validTo;
    /**
     * Set on a document and holding its files; a file entry carries fileUrl instead.
     */
    private List<DocumentModel> childrens;
    private String fileUrl;
    private boolean addNewFlatButtonEnable;

    public String getDocumentId() {
        return documentId;
    }

    public DocumentTypeModel getDocType() {
        return docType;
    }

    public void setDocType(DocumentTypeModel docType) {
        this.docType = docType;
    }

    /** Start of the document's validity (ms since the epoch), or null. */
    public Long getValidFrom() {
        return validFrom;
    }

    public Long getValidTo() {
        return validTo;
    }

    public List<DocumentModel> getChildrens() {
        return childrens;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    /** Whether this is the list's trailing "add a new document" row. */
    public boolean isAddNewFlatButtonEnable() {
        return addNewFlatButtonEnable;
    }

    /**
     * Set on the row the list adds; parsed documents keep false.
     */
    public void setAddNewFlatButtonEnable(boolean addNewFlatButtonEnable) {
        this.addNewFlatButtonEnable = addNewFlatButtonEnable;
    }
}
