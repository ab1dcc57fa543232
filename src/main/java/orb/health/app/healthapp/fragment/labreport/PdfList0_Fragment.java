package orb.health.app.healthapp.fragment.labreport;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.connection.OrbRestClient;
import orb.health.app.healthapp.data.LabReportSingle;
import orb.health.app.healthapp.data.sub.LabInfo;

/**
 * Shows a report's pdf files and opens one in an external viewer after downloading it.
 */
public class PdfList0_Fragment extends BaseFragment{
	
	/** Status of the lab report, passed to the pdf download */
	private String status;
	/** Id of the lab report, read from the arguments */
	private String labId;
	
	private void displayPdf(File file){
		
		// open the pdf in an external viewer
        Uri path = Uri.fromFile(file);
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(path, "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With no installed app for application/pdf, an error dialog is shown instead of a crash.
        try {
            getActivity().startActivity(intent);
        }
        catch(ActivityNotFoundException e) {
        	displayDialogAfterAsynctask(getString(R.string.view_pdf_err), null);
        }
	}

	/** At this base class, it does not implement*/
	protected void displayPdfList(ArrayList<Pair<String, List<LabInfo.PdfFile>>> pdfListData){
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		labId = getArguments().getString("labId");
		status = getArguments().getString("status");
		// Put there by SingleLabList0_Fragment.onPdfClick; the cast is unchecked.
		displayPdfList((ArrayList<Pair<String, List<LabInfo.PdfFile>>>) 
				getArguments().getSerializable("pdfList"));
	}
	
	@Override
	public void onDataTransferResultHandler(boolean isSuccess,
			String message, String code, Object resp,
			String requestType) {
		super.onDataTransferResultHandler(isSuccess, message, code, resp,
				requestType);
		// Every other result, a failed download or any other request type, shows the no-file
		// dialog.
		if(requestType.equals("DOWNLOAD") && isSuccess){
			// view the downloaded pdf
			File pdfData = (File)resp;
			displayPdf(pdfData);
		}
		else{
			displayDialogAfterAsynctask(getString(R.string.nofile_download), null);
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels requests for this activity so a finished download does not reach a destroyed
		// view.
		OrbRestClient.cancelRequest(getActivity());
	}
	
	/** Called when a user clicks on a list item or group item that has only one 
	 * child item */
	public void onLabListClick(String link){
		
		// if the link url is not available, Do not process download pdf
		if(!Util.isEmpty(link)){
			// The last path segment becomes the file name, e.g. "x/reports/a1.pdf" gives "a1.pdf";
			// split drops trailing empty strings, so "x/a1/" gives "a1", and a link with no slash
			// is used whole.
			String[] names = link.split("\\/");
			String fileName = names[names.length-1];
			performDataTransferProgress(-1);
			// download the pdf file
			LabReportSingle.downloadFile(this, link, labId, 
					status, fileName);
		}
		else{
			displayDialogAfterAsynctask(getString(R.string.nofile_download), null);
		}
	}

}
