/*
 * Models one lab report: its LabInfo header, its panels, and the PDF files grouped by report
 * status. getDataFromServer caches the raw response in LabReportSingleDB under the lab id before
 * parsing it, and getLabSingleFromDb later parses that cached text, so both paths build the object
 * through parseJsonToObject. The static helpers handle the PDFs: downloadFile fetches a file,
 * saves it and records its path in LabReportPdfDB, and getFileInDb looks that path up by the same
 * lab id, status and name. Download outcomes reach the fragment through
 * onDataTransferResultHandler, tagged "DOWNLOAD".
 */
package orb.health.app.healthapp.data;

import android.util.Pair;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.connection.OrbRestClient;
import orb.health.app.healthapp.data.sub.LabInfo;
import orb.health.app.healthapp.data.sub.LabReportPanel;
import orb.health.app.healthapp.database.LabReportSingleDB;
import orb.health.app.healthapp.database.LabReportPdfDB;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

public class LabReportSingle extends BaseData {


    @SerializedName("LabInfo")
    private LabInfo labInfo;

    @SerializedName("ListPanel")
    private ArrayList<LabReportPanel> listPanel;

    /**
     * Not part of the JSON; parseJsonToObject copies in whatever value the caller passed.
     */
    private String specificId;

    /**
     * Only HTTP 200 counts as success. Any other status code in onSuccess is reported exactly like
     * onFailure, with a null payload. On success the fragment receives the saved File.
     */
    public static void downloadFile(final BaseFragment fm, String url, final String labId, final String status, final String name) {

        OrbRestClient.getFile(fm.getActivity(), url, new FileAsyncHttpResponseHandler(fm.getActivity()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {

                if(statusCode == HttpStatus.SC_OK) {

                    File fileOut = Util.saveFileToStorage(fm.getActivity(), file, name);
                    // Records the saved path under the (labId, status, name) triple so getFileInDb
                    // can find it later without downloading again.
                    new LabReportPdfDB(fm.getActivity()).addAndUpdateJson(labId, status, name, fileOut.getPath());

                    fm.onDataTransferResultHandler(true, null, null, fileOut, "DOWNLOAD");
                } else {

                    fm.onDataTransferResultHandler(false, null, null, null, "DOWNLOAD");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {

                fm.onDataTransferResultHandler(false, null, null, null, "DOWNLOAD");
            }
        });
    }

    public static String getFileInDb(BaseFragment f, String labId, String status, String name) {

        return new LabReportPdfDB(f.getActivity()).getFilePath(labId, status, name);
    }

    /**
     * Gson fills labInfo and listPanel. LabInfo.filebyStatus is read by hand into (status, files)
     * pairs in the fixed order corrected, final, preliminary, and a status with an empty value is
     * skipped. For example, if only final and preliminary carry files, the list holds two pairs
     * with "final" first.
     */
    private LabReportSingle parseJsonToObject(String json, String specificId) {

        LabReportSingle labReportSingle = null;
        try {

            Gson gson = new Gson();
            labReportSingle = gson.fromJson(json, LabReportSingle.class);

            JSONObject jsonObject = new JSONObject(json);

            ArrayList<Pair<String, List<LabInfo.PdfFile>>> listFiles = new ArrayList<>();
            String list = avoidMissingKey(jsonObject.getJSONObject("LabInfo"), "filebyStatus");

            if(!Util.isEmpty(list)) {

                jsonObject = new JSONObject(list);
                String status_C = avoidMissingKey(jsonObject, "corrected");
                String status_F = avoidMissingKey(jsonObject, "final");
                String status_P = avoidMissingKey(jsonObject, "preliminary");

                LabInfo.PdfFile[] pdfFiles;
                if(!Util.isEmpty(status_C)) {

                    pdfFiles = gson.fromJson(status_C, LabInfo.PdfFile[].class);
                    listFiles.add(new Pair<String, List<LabInfo.PdfFile>>("corrected", Arrays.asList(pdfFiles)));
                }
                if(!Util.isEmpty(status_F)) {

                    pdfFiles = gson.fromJson(status_F, LabInfo.PdfFile[].class);
                    listFiles.add(new Pair<String, List<LabInfo.PdfFile>>("final", Arrays.asList(pdfFiles)));
                }
                if(!Util.isEmpty(status_P)) {

                    pdfFiles = gson.fromJson(status_P, LabInfo.PdfFile[].class);
                    listFiles.add(new Pair<String, List<LabInfo.PdfFile>>("preliminary", Arrays.asList(pdfFiles)));
                }
            }
            // Set even when filebyStatus is empty, in which case the list has no entries.
            labReportSingle.labInfo.setListFile(listFiles);

            labReportSingle.specificId = specificId;

        } catch(Exception e) {
            e.printStackTrace();
            labReportSingle = null;
        }

        return labReportSingle;
    }

    public void getDataFromServer(final BaseFragment f, final String labId, final String specificId) {

        RequestParams param = new RequestParams();
        param.put("labID", labId);
        param.put("action", "");

        setParam(param, "single");
        requestData(f, new OnResult() {
            @Override
            public Object onResultSuccess(String jsResult) {

                LabReportSingleDB singleDB = new LabReportSingleDB(f.getActivity());
                // The raw text is cached before parsing, so the stored copy is the server's reply
                // even if parseJsonToObject then returns null.
                singleDB.addAndUpdateJson(jsResult, labId);
                return parseJsonToObject(jsResult, specificId);
            }
        });
    }

    public LabInfo getLabInfo() {
        return labInfo;
    }

    /**
     * Returns null when nothing is cached for this lab id.
     */
    public LabReportSingle getLabSingleFromDb(BaseFragment f, String labId, String specificId) {

        String jsonString = new LabReportSingleDB(f.getActivity()).getJsonString(labId);
        if(!Util.isEmpty(jsonString)) {

            return parseJsonToObject(jsonString, specificId);
        }
        return null;
    }

    public ArrayList<LabReportPanel> getListPanel() {
        return listPanel;
    }

    /**
     * The callback hands back the raw response text unparsed, so the caller must pull the link out
     * itself.
     */
    public void getPdfDownloadLink(BaseFragment f, String labId, String status) {

        RequestParams param = new RequestParams();
        param.put("labid", labId);
        param.put("status", status);

        setParam(param, "getDownloadFile");
        requestData(f, new OnResult() {
            @Override
            public Object onResultSuccess(String jsResult) {

                return jsResult;
            }
        });
    }

    public String getSpecificId() {
        return specificId;
    }

    public void setLabInfo(LabInfo labInfo) {
        this.labInfo = labInfo;
    }

    public void setListPanel(ArrayList<LabReportPanel> listPanel) {
        this.listPanel = listPanel;
    }

    public void setSpecificId(String specificId) {
        this.specificId = specificId;
    }
}
