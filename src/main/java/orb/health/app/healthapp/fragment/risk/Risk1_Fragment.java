/*
 * Builds the risk screen by filling in the display hooks this fragment overrides from its base
 * risk fragment. onCreateView inflates the layout, applies fonts, registers the scroll listener
 * and starts the learn-more arrow; it also stores the root in mView, which every other method
 * reads, so none of them may run before it. Each lab panel gets a seven-item snapping seek bar
 * built from a RiskData, and the bar animates to its value after its first layout if it is on
 * screen. The body image shows either one animated cardio layer or five organ layers, both chosen
 * by gender.
 */
package orb.health.app.healthapp.fragment.risk;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytalix.snappingseekbar.library.views.SnappingSeekBar;
import com.sytalix.snappingseekbar.library.views.SeekBarItem;

import java.util.ArrayList;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.custom.CustomScrollView;
import orb.health.app.healthapp.custom.TouchImageView;
import orb.health.app.healthapp.custom.Typefaces;
import orb.health.app.healthapp.data.Risk;
import orb.health.app.healthapp.data.sub.RiskCategory;
import orb.health.app.healthapp.data.sub.RiskData;

public class Risk1_Fragment extends Risk0_Fragment {
	/**
	 * Root of the inflated risk layout, set in onCreateView; all view lookups in this class go
	 * through it.
	 */
	private View mView;
	/**
	 * Passed as the decode options to every bitmap decode in this class.
	 */
	private BitmapFactory.Options decodeOptions;
	/**
	 * Drawable ids of the five T2D top layers, filled in displayT2DImageAnimation in the order
	 * cardio, liver, nerves, endocrine, muscles.
	 */
	private int[] mFunctionResArr;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {   	
    	// mView must be assigned before the lines below, since displayLearnMore reads it.
    	mView = inflater.inflate(R.layout.risk, container, false);    	
    	Util.applyFont(getActivity(), mView.findViewById(R.id.root_view), "fonts/HelveticaLTStd.otf");
    	Util.applyFontForOneView(getActivity(), mView.findViewById(R.id.risk_related), "fonts/AvantGarde.ttf");
        ((CustomScrollView)mView.findViewById(R.id.risk_scroll)).setScrollViewListener(this);
        
        // Starts the looping arrow animation and wires its click to onLearnMoreClick.
        displayLearnMore();
        
        // These options are built but never stored in decodeOptions
        BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		options.inDither = false;

    	return mView;
    }
    
    @Override
    public void onDestroyView()
    {    	
    	((TouchImageView)mView.findViewById(R.id.risk_body)).setImageDrawable(null);
    	((TouchImageView)mView.findViewById(R.id.risk_body)).clearTopLayerBitmap();
    	
    	// Both image layers are cleared before the base class tears the view down, so the image
    	// view no longer holds the decoded bitmaps.
    	super.onDestroyView();
    }
    
    @Override
    protected void displayActionBarTitle(String title)
    {
    	// Routes the title through the base class using this fragment's own root view.
    	super.setActionBarTitle(mView, title, null);    	
    }
    
	/**
	 * Animates the bar to its stored value once, after its first layout, and only if it can be
	 * seen at that moment.
	 */
	private void displaySeekBarWithAnimation(final SnappingSeekBar snappingSeekBar)
	{
		final ViewTreeObserver viewTreeObserver = snappingSeekBar.getViewTreeObserver();
		if (viewTreeObserver != null)
		{
			// A global layout listener fires on each layout pass, so it removes itself after the
			// first call to make the animation run once.
			viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				private void removeGlobalOnLayoutListenerIfNeeded()
				{			
					// The observer is fetched again because the one captured earlier may no longer
					// be alive; a dead observer would throw on removal.
					final ViewTreeObserver viewTreeObserver = snappingSeekBar.getViewTreeObserver();
					if (viewTreeObserver != null && viewTreeObserver.isAlive())
					{
						// Older platforms only have the removeGlobalOnLayoutListener name; newer
						// ones use removeOnGlobalLayoutListener.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
							viewTreeObserver.removeGlobalOnLayoutListener(this);
						else
							viewTreeObserver.removeOnGlobalLayoutListener(this);
				   }
				}

				@Override
				public void onGlobalLayout()
				{
					// The 500 ms delay lets the layout settle before visibility is checked.
					snappingSeekBar.postDelayed(new Runnable() {				
						@Override
						public void run() {						
							final CustomScrollView view = (CustomScrollView)mView.findViewById(R.id.risk_scroll);
							Rect scrollBound = new Rect();
							view.getHitRect(scrollBound);
							//If the seek bar is within the view bounds.
							if (snappingSeekBar.getLocalVisibleRect(scrollBound))
							{ 
								// Animates to the value stored by setProgressValueHolder in
								// displayPanel, so that value must be set before layout happens.
								snappingSeekBar.animateToProgress(snappingSeekBar.getProgressValueHolder());
							}
						}
					}, 500);
					
					// Called after posting, so the delayed runnable still runs even though the
					// listener is gone.
					removeGlobalOnLayoutListenerIfNeeded();
				}
			});
		}
	}
    
    @Override
    protected SnappingSeekBar createSnappingSeekBarProgrammatically(SeekBarItem[] seekBarItems, String score, int resId,
			boolean showThumbs)
    {
    	// Built in code rather than inflated, so every style setting below must be applied here.
    	SnappingSeekBar snappingSeekBar = new SnappingSeekBar(getActivity().getBaseContext());
    	// The score text is drawn onto the bubble drawable picked by displayPanel, and that
    	// drawable becomes the thumb.
    	snappingSeekBar.setThumbDrawable(Util.writeOnDrawable(getActivity(), resId, score, 255, 0, 0));
		snappingSeekBar.setItems(seekBarItems, showThumbs);
		snappingSeekBar.setTextIndicatorColor(getResources().getColor(R.color.gray));
		snappingSeekBar.setTextSize(12, Typefaces.get(getActivity(), "fonts/HelveticaLTStd.otf"));
		snappingSeekBar.setTextMarginTop(11);
		snappingSeekBar.setTextIndicatorTopMargin(8);
		
		return snappingSeekBar;
    }
    
    @Override
    protected void displayCVDImageAnimation(final String gender)
    {
    	final TouchImageView imageView = ((TouchImageView)mView.findViewById(R.id.risk_body));
    	imageView.setMaxZoom(1f);
    	imageView.setTag("cardio");
    	
    	// Resource names are built from gender, e.g. "female" gives thumb_cardio_base_female and
    	// thumb_cardio_female.
    	int imageResId = getResources().getIdentifier("thumb_cardio_base_" + gender, "drawable", getActivity().getPackageName()); 
    	int topImageResId = getResources().getIdentifier("thumb_cardio_" + gender, "drawable", getActivity().getPackageName());
    	
    	// The top layer is decoded first and handed to the image view after the base image is set.
    	Bitmap topLayerImage = BitmapFactory.decodeResource(getActivity().getResources(), topImageResId, decodeOptions);    	
    	imageView.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(), imageResId, decodeOptions));
    	imageView.setTopLayerBitmap(topLayerImage);
    	// Starts the top layer's animation over 1200 ms; displayT2DImageAnimation uses the same
    	// duration.
    	imageView.startTopLayerAnimation(1200);
    	
    	// gender is captured so the click handler gets the same value the images were built from.
    	imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onImageClick(arg0, gender);
			}
		});
    }
    
    protected void displayLearnMore()
    {
    	ImageView arrowAnim = (ImageView)mView.findViewById(R.id.risk_learn_more);
    	// The frame animation is set as the background, so getBackground returns the
    	// AnimationDrawable that is started next.
    	arrowAnim.setBackgroundResource(R.drawable.learnmore_frame);
    	AnimationDrawable animationDrawable = (AnimationDrawable) arrowAnim.getBackground();
    	animationDrawable.start();
    	
    	arrowAnim.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onLearnMoreClick();
			}
		});
    }
    
    /**
     * Reuses the date label to show the no-data message.
     */
    @Override
    protected void displayNoRelatedLabError()
    {
    	((TextView)mView.findViewById(R.id.risk_date)).setText(R.string.risk_lab_no_data);
    }
    
    @Override
    protected SnappingSeekBar displayPanel(final RiskData panelRiskData,
			final LayoutInflater inflater)
	{
		// Each call appends one more panel to this container, so panels appear in call order.
		final LinearLayout riskPanelRoot = (LinearLayout) mView.findViewById(R.id.risk_panel_content);
		// Inflated with attachToRoot false and added by hand so the new panel view is returned for
		// the lookups below.
		View labPanel = inflater.inflate(R.layout.lab_panel_item, riskPanelRoot, false);
		riskPanelRoot.addView(labPanel);
		
		LinearLayout panelTitle = (LinearLayout)labPanel.findViewById(R.id.lab_panel_root);
		panelTitle.setTag(panelRiskData);
		// The title and the seek bar share panelClickListener and both carry the RiskData as tag,
		// so the listener can read the panel's data from either view.
		panelTitle.setOnClickListener(panelClickListener);
		
		View panelContent = labPanel.findViewById(R.id.panel_comment_content);
		// The comment area starts hidden.
		panelContent.setVisibility(View.GONE);
		
		TextView panelName = (TextView)labPanel.findViewById(R.id.lab_panel_title);
		panelName.setText(panelRiskData.getTestName());
		Util.applyFontForOneView(getActivity().getBaseContext(), panelName, "fonts/AvantGarde.ttf");

		
		int bubbleImageResId;
		
		// "green" picks the plain bubble, "red" the pink one, and any other status, including
		// unknown ones, the yellow one; a null status throws.
		if(panelRiskData.getColorStatus().equals("green"))
			bubbleImageResId = R.drawable.slider_bubble;
		else if(panelRiskData.getColorStatus().equals("red"))
			bubbleImageResId = R.drawable.slider_bubble_pink;
		else
			bubbleImageResId = R.drawable.slider_bubble_yellow;
			
		// Items alternate between range markers and labels. With widths 30, 40 and 30 the
		// positions are 0, 15, 30, 50, 70, 85 and 100.
		SeekBarItem[] seekBarItems =new SeekBarItem[7];
        
        SeekBarItem itemSeekbar = new SeekBarItem();
        itemSeekbar.widthPercent = 0;
        itemSeekbar.positionPercent=0;
        // Drawable names come from the range colors, e.g. a color of "green" looks up seek_green.
        itemSeekbar.drawableId=getResources().getIdentifier("seek_"+panelRiskData.getColorBegin(), "drawable", getActivity().getPackageName());;
        itemSeekbar.label=panelRiskData.getValue1()+"\n"+panelRiskData.getUnit();
        seekBarItems[0]=itemSeekbar;
        
        itemSeekbar = new SeekBarItem();
        itemSeekbar.widthPercent = 0;
        // A zero-width item placed at the middle of the first range carries its label.
        itemSeekbar.positionPercent=panelRiskData.getWidthBegin()/2.0F;
        itemSeekbar.drawableId=getResources().getIdentifier("seek_"+panelRiskData.getColorBegin(), "drawable", getActivity().getPackageName());;
        // Strips the " Risk" suffix, so "Low Risk" becomes "Low".
        itemSeekbar.label=(panelRiskData.getLowText()).replace(" Risk", "");
        seekBarItems[1]=itemSeekbar;
        
        itemSeekbar = new SeekBarItem();
        itemSeekbar.widthPercent = panelRiskData.getWidthBegin();
        itemSeekbar.positionPercent=panelRiskData.getWidthBegin();
        itemSeekbar.drawableId=getResources().getIdentifier("seek_"+panelRiskData.getColorBegin(), "drawable", getActivity().getPackageName());;
        itemSeekbar.label=panelRiskData.getValue2();
        seekBarItems[2]=itemSeekbar;
         
        itemSeekbar = new SeekBarItem();
        itemSeekbar.widthPercent = 0;
        // The middle range's label sits at widthBegin plus half of widthMiddle.
        itemSeekbar.positionPercent=(panelRiskData.getWidthBegin())+panelRiskData.getWidthMiddle()/2.0F;
        itemSeekbar.drawableId=getResources().getIdentifier("seek_"+panelRiskData.getColorMiddle(), "drawable", getActivity().getPackageName());;
        itemSeekbar.label=(panelRiskData.getMediumText()).replace(" Risk", "");
        seekBarItems[3]=itemSeekbar;

        itemSeekbar = new SeekBarItem();
        itemSeekbar.widthPercent =  panelRiskData.getWidthMiddle();
        itemSeekbar.positionPercent=(panelRiskData.getWidthBegin())+panelRiskData.getWidthMiddle();
        itemSeekbar.drawableId=getResources().getIdentifier("seek_"+panelRiskData.getColorMiddle(), "drawable", getActivity().getPackageName());;
        itemSeekbar.label=panelRiskData.getValue3();
        seekBarItems[4]=itemSeekbar;

        itemSeekbar = new SeekBarItem();
        itemSeekbar.widthPercent = 0;
        // The high label is centred in the last range, after the first two widths.
        itemSeekbar.positionPercent=(panelRiskData.getWidthBegin())+panelRiskData.getWidthMiddle()+panelRiskData.getWidthEnd()/2.0F;
        itemSeekbar.drawableId=getResources().getIdentifier("seek_"+panelRiskData.getColorEnd(), "drawable", getActivity().getPackageName());;
        itemSeekbar.label=(panelRiskData.getHighText()).replace(" Risk", "");
        seekBarItems[5]=itemSeekbar;
        
        itemSeekbar = new SeekBarItem();
        itemSeekbar.widthPercent =panelRiskData.getWidthEnd();
        // Ends at the sum of the three widths, which reaches 100 only if they add up to 100.
        itemSeekbar.positionPercent=(panelRiskData.getWidthBegin())+panelRiskData.getWidthMiddle()+panelRiskData.getWidthEnd();
        itemSeekbar.drawableId=getResources().getIdentifier("seek_"+panelRiskData.getColorEnd(), "drawable", getActivity().getPackageName());;
        itemSeekbar.label=panelRiskData.getValue4()+"\n"+panelRiskData.getUnit();
        seekBarItems[6]=itemSeekbar;
        
        // display panel
        SnappingSeekBar labPanelSeekBar = createSnappingSeekBarProgrammatically(seekBarItems, panelRiskData.getResult(), bubbleImageResId, true);
        // Gives the bar a fixed id.
        labPanelSeekBar.setId(R.id.panel_seek_bar);
		labPanelSeekBar.setSeekBarClickEvent(panelClickListener);
		labPanelSeekBar.setSeekbarTag(panelRiskData);
		// The percent is cast to int and truncated, so 67.8 becomes 67.
		labPanelSeekBar.setProgressValueHolder((int)panelRiskData.getPercent());
		LinearLayout labPanelContent = (LinearLayout)labPanel.findViewById(R.id.panel_content);		
		labPanelContent.addView(labPanelSeekBar);
		
		// Called after the bar is added to the layout, so the listener sees its first layout.
		displaySeekBarWithAnimation(labPanelSeekBar);
		
		return labPanelSeekBar;
	}
    
    @Override
    protected void displayRiskDate(String riskDate)
    {
    	((TextView)mView.findViewById(R.id.risk_date)).setText(riskDate);
    }
    
    @Override
    protected void displayRiskInfo(Risk.Data riskData, String riskType)
    {
    	((mView.findViewById(R.id.risk_info_content))).setVisibility(View.VISIBLE);
    	((mView.findViewById(R.id.risk_notice))).setVisibility(View.VISIBLE);
    	
    	((mView.findViewById(R.id.risk_suggest))).setVisibility(View.VISIBLE);
    	
    	// A null category throws here, since its status is read at once.
    	RiskCategory riskCategory = riskData.riskCategory;
    	int risk_color = -1;
		
		// Switching on a null status throws a NullPointerException.
		String risk_status = riskCategory.getStatus();
		
		((mView.findViewById(R.id.risk_info_content))).setVisibility(View.VISIBLE);
		int strIconResId = R.drawable.main_gray;
		
		switch (risk_status) {
		case "green":
			risk_color = 0; break;
		case "yellow":
			risk_color = 2; break;
		case "red":
			risk_color = 1; break;
		default:risk_color=-1; 
		break;
		}
		// Codes 0, 1 and 2 stand for green, red and yellow; -1 keeps the gray icon.
		switch (risk_color)
		{
		case 0:		
			strIconResId = R.drawable.main_green_checkmark;
			break;
		case 1:
			strIconResId = R.drawable.main_pink_alert;
			break;
		case 2:
			strIconResId = R.drawable.main_yellow_alert;
			break;
		// An unknown status hides the info content just made visible above.
		default:// gray
				((mView.findViewById(R.id.risk_info_content))).setVisibility(View.GONE);	
			break;
		}
		//end status color
		((ImageView)mView.findViewById(R.id.risk_icon)).setImageResource(strIconResId);
		
		// Defaults to "T2D" unless riskType is exactly "1", which gives "CVD".
		String strDefaultName = "T2D";
		
		if(riskType.equals("1"))
			strDefaultName = "CVD";
		// A non-empty mobile name from the category overrides the default.
		String strName = Util.isEmpty(riskCategory.getMobileName()) ? strDefaultName : riskCategory.getMobileName();
		
		((TextView)mView.findViewById(R.id.risk_name)).setText(strName);
		((TextView)mView.findViewById(R.id.risk_desc)).setText(riskCategory
				.getRiskStatus());
		((TextView)mView.findViewById(R.id.risk_suggest)).setText(Html
				.fromHtml(riskCategory.getTextInfo()));
    }
    
    @Override
    protected void displayT2DImageAnimation(final String gender)
    {
    	final TouchImageView imageView = ((TouchImageView)mView.findViewById(R.id.risk_body));

    	// Tags the view with which of the two image setups ran.
    	imageView.setTag("multiImg");
    	imageView.setMaxZoom(1f);
    	
        // The array is rebuilt on each call, and the bitmaps below are decoded in the same order
        // as the ids.
        mFunctionResArr = new int[5];
    	mFunctionResArr[0] = getResources().getIdentifier("thumb_cardio_" + gender , "drawable", getActivity().getPackageName());
    	mFunctionResArr[1] = getResources().getIdentifier("thumb_liver_" + gender , "drawable", getActivity().getPackageName());
    	mFunctionResArr[2] = getResources().getIdentifier("thumb_nerves_" + gender , "drawable", getActivity().getPackageName());
    	mFunctionResArr[3] = getResources().getIdentifier("thumb_endocrine_" + gender , "drawable", getActivity().getPackageName());
    	mFunctionResArr[4] = getResources().getIdentifier("thumb_muscles_" + gender , "drawable", getActivity().getPackageName());
    	
    	ArrayList<Bitmap> topLayerImage = new ArrayList<Bitmap>();
    	// Five top-layer bitmaps are decoded up front, one per id.
    	for (int index = 0; index < mFunctionResArr.length; index++)
    	{
    		topLayerImage.add(BitmapFactory.decodeResource(getActivity().getResources(), mFunctionResArr[index], decodeOptions));
    	}
    	
    	// Uses the same cardio base image as the CVD setup.
    	int imageResId = getResources().getIdentifier("thumb_cardio_base_" + gender, "drawable", getActivity().getPackageName());
    	imageView.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(), imageResId, decodeOptions));
    	
    	// Passes the list of layers, unlike the single bitmap used for CVD.
    	imageView.setTopLayerBitmap(topLayerImage);
    	imageView.startTopLayerAnimation(1200);
    	
    	imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onImageClick(arg0, gender);
			}
		});
    }
    
    @Override
    protected void hideNotifyAndDisplayNoRelatedLab()
    {
    	// Sets the no-data message first, then hides the info and notice sections.
    	this.displayNoRelatedLabError();
    	
    	// Remove risk info content
    	((mView.findViewById(R.id.risk_info_content))).setVisibility(View.GONE);
    	
    	// Remove risk notice
    	((mView.findViewById(R.id.risk_notice))).setVisibility(View.GONE);
    }
}
