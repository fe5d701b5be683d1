/*
 * Loads the document types first and saves them to preferences under "document_types". Only after
 * that succeeds are the documents loaded, so a failed type request leaves the list empty. Each
 * document load builds a new DocumentAdapter with one extra trailing row flagged
 * isAddNewFlatButtonEnable. Adding a file takes three steps in order: setSelectedDocumentType
 * stores the type, openFilePicker starts the picker with request code 1112, and onActivityResult
 * uploads using that type. Deleting a file goes through DeleteDocumentDialog, and its result
 * arrives in onCallBack, which reloads the list on success.
 */
package com.app.nobrokerhood.activities

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.adapter.DocumentAdapter
import app.adapter.isPdf
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.R
import com.app.nobrokerhood.fragments.DocumentTypeFragment
import com.app.nobrokerhood.models.DocumentListResponse
import com.app.nobrokerhood.models.DocumentModel
import com.app.nobrokerhood.models.DocumentTypeListResponse
import com.app.nobrokerhood.models.DocumentTypeModel
import com.app.nobrokerhood.models.Response
import common.ApiRequest
import common.PrefKeys
import dialogs.DeleteDocumentDialog
import network.ApiCallback
import utils.AnalyticsTracker
import utils.AppLog
import utils.PreferenceStore

/**
 * The user's documents for their flat (side drawer "My documents"), from the backend, in a
 * [DocumentAdapter]: add a file of a chosen type (a rental agreement has its own screen), open a
 * file, delete a file or a whole document.
 */
class MyDocumentActivity : TitledActivity(), DeleteDocumentDialog.Callback, DocumentAdapter.ItemClickListener {

    /**
     * Assigned in onCreate before any request, so the load callbacks can set its adapter.
     */
    private lateinit var list: RecyclerView
    /**
     * Written by setSelectedDocumentType and read in onActivityResult. It is not cleared after an
     * upload, so a later pick reuses the same type. While it is null, a picked file is ignored.
     */
    private var selectedType: DocumentTypeModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        list = addList(R.id.document_list)
        // The type list needs no parameters.
        ApiRequest(PrefKeys.DOCUMENT_TYPES_URL, null, Request.Method.GET, object : ApiCallback<DocumentTypeListResponse> {
            override fun onSuccess(response: DocumentTypeListResponse) {
                // A null type list is stored as an empty list.
                PreferenceStore.putObject(this@MyDocumentActivity, "document_types", response.data ?: emptyList<DocumentTypeModel>())
                loadDocuments()
            }

            override fun onError(error: VolleyError) = AppLog.e(error)
        }, DocumentTypeListResponse::class.java).execute()
    }

    /**
     * Builds a new map on each call, so the upload can add docType and fileName without changing
     * other requests.
     */
    private fun params(): HashMap<String, String> {
        val tracker = AnalyticsTracker.getInstance()
        return hashMapOf("userId" to tracker.getUserId(this), "apartmentId" to tracker.currentApartment?.id.orEmpty())
    }

    private fun loadDocuments() {
        ApiRequest(PrefKeys.DOCUMENTS_URL, params(), Request.Method.GET, object : ApiCallback<DocumentListResponse> {
            override fun onSuccess(response: DocumentListResponse) {
                val documents = ArrayList(response.data ?: emptyList())
                // Appends the trailing add row after the documents. It carries an empty
                // DocumentTypeModel rather than no type.
                documents.add(DocumentModel().apply { isAddNewFlatButtonEnable = true; docType = DocumentTypeModel() })
                list.adapter = DocumentAdapter(documents, this@MyDocumentActivity)
            }

            override fun onError(error: VolleyError) = AppLog.e(error)
        }, DocumentListResponse::class.java).execute()
    }

    /** A document's files were opened or closed: its row is scrolled into view. */
    override fun onItemClick(position: Int) {
        // The position comes from the adapter.
        list.smoothScrollToPosition(position)
    }

    fun setSelectedDocumentType(type: DocumentTypeModel?) {
        selectedType = type
    }

    /** Lets the user pick a PDF or an image for the selected type. */
    fun openFilePicker() {
        // The picker is opened for any type, and EXTRA_MIME_TYPES then narrows it to PDFs and
        // images. CATEGORY_OPENABLE limits results to content that can be opened as a stream.
        val pick = Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("application/pdf", "image/*"))
        // 1112 is the code that onActivityResult matches to start the upload.
        startActivityForResult(pick, 1112)
    }

    fun showDocumentTypePicker() {
        DocumentTypeFragment().show(supportFragmentManager, "documentType")
    }

    fun onFileDeleteClick(file: DocumentModel) {
        // The file's own documentId is passed along with the file, under the tag "DeleteFile".
        DeleteDocumentDialog(this, this, "DeleteFile").deleteDocument(supportFragmentManager, file, file.documentId)
    }

    override fun onCallBack(response: Any?, tag: String?) {
        // onCallBack ignores the tag. Only a Response with sts 1 reloads the list. A String is
        // shown as the message, and anything else shows document_not_deleted. For example, a
        // Response with sts 0 shows the default string, not its msg.
        if (response is Response && response.sts == 1) loadDocuments()
        else AnalyticsTracker.getInstance().showToast((response as? String) ?: getString(R.string.document_not_deleted), this)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or screen returns here, whatever the request code.
        if (resultCode != RESULT_OK) return
        val uri = data?.data
        // A pick with no URI, or made while no type is selected, does nothing.
        if (requestCode == 1112 && uri != null && selectedType != null) {
            val params = params()
            // The condition just above checked selectedType for null.
            params["docType"] = selectedType!!.id
            // The name depends only on isPdf: a PDF URI gives document.pdf, and every other file
            // gives document.jpg.
            params["fileName"] = if (isPdf(uri)) "document.pdf" else "document.jpg"
            ApiRequest(PrefKeys.DOCUMENT_UPLOAD_URL, params, Request.Method.POST, object : ApiCallback<Response> {
                override fun onSuccess(response: Response) {
                    // On success the list is reloaded to show the new file; otherwise the
                    // backend's msg is shown.
                    if (response.sts == 1) loadDocuments() else AnalyticsTracker.getInstance().showToast(response.msg, this@MyDocumentActivity)
                }

                override fun onError(error: VolleyError) = AppLog.e(error)
            }, Response::class.java).execute(getString(R.string.please_wait), supportFragmentManager)
        } else if (requestCode == 1111) {
            loadDocuments()
        }
    }
}
