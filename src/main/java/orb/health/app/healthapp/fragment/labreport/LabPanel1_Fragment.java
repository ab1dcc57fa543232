/*
 * Supplies the views for the lab panel screen: it inflates lab_panel_content and implements the
 * parent's display methods over a progress bar, an annotation container and a see/hide toggle.
 * onCreateView must run before the parent's onActivityCreated, because every method here reads
 * mView or the views found in it. The toggle's activated state mirrors isAnnotationShow, so a
 * rebuilt view starts with the right label and the parent restores the matching list.
 */
package orb.health.app.healthapp.fragment.labreport;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.image.RoundSmartImageView;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.Annotation;

public class LabPanel1_Fragment extends LabPanel0_Fragment {
	private View mView;
	ProgressBar progressBar;
	
	LinearLayout annotationLn;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.lab_panel_content, container, false);
		progressBar = (ProgressBar)mView.findViewById(R.id.anno_progress);
		progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.conn_blue), PorterDuff.Mode.SRC_IN);
		
		annotationLn =  (LinearLayout)mView.findViewById(R.id.anno_container);
		final TextView viewMore = (TextView)mView.findViewById(R.id.show_hide_anno);
		// isAnnotationShow survives view rebuilds, so the label follows the last choice.
		if(isAnnotationShow){
			viewMore .setActivated(true);
			viewMore.setText(getString(R.string.hide_older_anno));
		}else{
			viewMore .setActivated(false);
			viewMore.setText(getString(R.string.see_older_anno));
		}
		
		viewMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Activated means older annotations are on screen, so a tap hides them; the field
				// is updated after the call, which takes the new state as its argument.
				if(v.isActivated()){ // Hide
					v.setActivated(false);
					((TextView)v).setText(getString(R.string.see_older_anno));
					onAnnotationShowHide(false);
					isAnnotationShow = false;
				}else{
					((TextView)v).setText(getString(R.string.hide_older_anno));
					v.setActivated(true);
					onAnnotationShowHide(true);
					isAnnotationShow = true;
				}
				
			}
		});
		return mView;
	}

	@Override
	protected LinearLayout getLabPanelView() {
		return (LinearLayout) mView.findViewById(R.id.lab_panel_content);
	}
	
	@Override
	protected void displayActionBar(String labDate, String labName) {
		setActionBarTitle(mView, labDate, labName, null);
	}
	
	@Override
	protected void showProgressBar() {
		progressBar.setVisibility(View.VISIBLE);

	};
	
	@Override
	protected void hideProgressBar() {
		progressBar.setVisibility(View.GONE);
	}
	
	@Override
	protected void showHideViewMoreView(int count) {
		// With fewer than two annotations there is nothing older to reveal, so the toggle is
		// hidden; a count of 1 hides it and 2 shows it.
		if(count < 2){
			mView.findViewById(R.id.show_hide_anno).setVisibility(View.GONE);
		} else{
			mView.findViewById(R.id.show_hide_anno).setVisibility(View.VISIBLE);
		}
	};
	
	@Override
	protected void displayAnnotation(Annotation annotation) {
		
		// Each annotation gets its own row appended to the container, so call order sets row
		// order, and the parent adds entry 0 first.
		View convertView  = LayoutInflater.from(getActivity()).inflate(R.layout.annotation_item, annotationLn, false);
		Animation anim = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
		// A 300 ms fade-in.
		anim.setDuration(300);
		convertView.startAnimation(anim);
		
		annotationLn.addView(convertView);
		((TextView)(convertView.findViewById(R.id.anno_mesg))).setText(annotation.getMessage());
		((TextView)(convertView.findViewById(R.id.anno_date))).setText(Util.getDateCurrentTimeZoneByUTC(annotation.getCreatedUTC()));
		
		((RoundSmartImageView)(convertView.findViewById(R.id.anno_avatar))).setImageUrl(annotation.getAvatar());
		((TextView)(convertView.findViewById(R.id.anno_doc_name))).setText("DR. "+annotation.getDoctorName() );
		
	};
	
	@Override
	protected void removeAnnotation() {
		// Keeps child 0, the first annotation, and drops the rest; with four rows removeViews(1,
		// 3) leaves one.
		if(annotationLn.getChildCount() > 1){
			annotationLn.removeViews(1, annotationLn.getChildCount() -1 );
		}
	}
}
