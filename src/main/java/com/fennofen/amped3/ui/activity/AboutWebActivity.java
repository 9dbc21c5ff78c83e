/*
 * Shows one help or legal page chosen by the integer BC_TYPE extra. onCreate loads the help option
 * labels first and then passes the type to one show method. Each show method sets the title and
 * places a fragment under tag2: either a WebFragment given a page address in BC_DATA, or a
 * HelpFragment. Several show methods read helpOptions for their titles, so the labels are loaded
 * before the dispatch runs. The bottom bar and mini player are hidden whatever the type.
 */
package com.fennofen.amped3.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.HelpFragment;
import com.fennofen.amped3.ui.fragment.WebFragment;

import javax.annotation.Nullable;

import roboguice.inject.InjectExtra;

public class AboutWebActivity extends MusicBaseFragmentActivity {

	/**
	 * Integer page selector. A value outside 11 to 19 matches no branch, so only the constructor's
	 * default title and the hidden bars apply and no fragment is shown.
	 */
	@InjectExtra("BC_TYPE") @Nullable int pageType;
	/**
	 * Help option labels indexed by position: the getting-started page uses index 0 and the pages
	 * after it go up in order to troubleshooting at index 5.
	 */
	String[] helpOptions;
	
	public AboutWebActivity() {
		// The about title resource goes to the base class as the default title, kept when no show
		// method replaces it.
		super(R.string.title_about);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		// The overlay feature is requested before super.onCreate, because Android accepts window
		// features only before content is added.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		
	    super.onCreate(savedInstanceState);
	    
	    // Null resources leave helpOptions null, which the labelled page methods check before
	    // indexing.
	    if(getResources()!=null){
	    	helpOptions = getResources().getStringArray(R.array.array_help_options);
	    }else{
	    	helpOptions = null;
	    }
	    
	    // For example, a BC_TYPE of 15 reaches showAccountsPage, which titles the screen with
	    // helpOptions[1] when the array has at least two entries.
	    if(pageType==12){
			showPrivacyPage();
		}else if(pageType==11){
			showTncPage();
		}else if(pageType==13){
			showHelpPage();
		}else if(pageType==14){
			showGettingStartedPage();
		}else if(pageType==15){
			showAccountsPage();
		}else if(pageType==16){
			showPaymentPage();
		}else if(pageType==17){
			showFeaturePage();
		}else if(pageType==18){
			showOthersPage();
		}else if(pageType==19){
			showTroubleshootingPage();
		}
	    
	    setBottomBarVisible(false);
	    setMiniPlayerVisible(false);
	    initViews();
	}
	
	@Override
	protected void handleBroadcast(Context context, Intent intent) {
	    super.handleBroadcast(context, intent);
	}

    private void showPrivacyPage() {
    	setTitle(getString(R.string.title_privacy_policy));
    	
    	WebFragment webFragment = new WebFragment();
    	
    	Bundle bundle = new Bundle();
		// The WebFragment gets the page address from the BC_DATA key of its arguments.
		bundle.putString("BC_DATA", "http://www.streaming.example/webview/privacy.php");
    	webFragment.setArguments(bundle);
		
		showFragment(webFragment, tag2);
	}
	
	private void showTncPage() {
		setTitle(getString(R.string.title_tnc));
		
    	WebFragment webFragment = new WebFragment();
    	
    	Bundle bundle = new Bundle();
		bundle.putString("BC_DATA", "http://www.streaming.example/webview/TC.php");
    	webFragment.setArguments(bundle);
		
		showFragment(webFragment, tag2);
	}
    
    private void showGettingStartedPage() {
    	// Falls back to the generic help title when the label array is null or too short. With an
    	// empty array, length>0 fails and title_help is used.
    	setTitle(helpOptions!=null && helpOptions.length>0 ? helpOptions[0] : getString(R.string.title_help));
    	
    	WebFragment webFragment = new WebFragment();
    	
    	Bundle bundle = new Bundle();
		bundle.putString("BC_DATA", "http://www.streaming.example/webview/gettingStart.php");
		webFragment.setArguments(bundle);
		
		showFragment(webFragment, tag2);
	}
    
	private void showAccountsPage() {
		setTitle(helpOptions!=null && helpOptions.length>1 ? helpOptions[1] : getString(R.string.title_help));
		
    	WebFragment webFragment = new WebFragment();
    	
		Bundle bundle = new Bundle();
		bundle.putString("BC_DATA", "http://www.streaming.example/webview/accounts.php");
		webFragment.setArguments(bundle);
		
		showFragment(webFragment, tag2);
	}
    
	private void showPaymentPage() {
		setTitle(helpOptions!=null && helpOptions.length>2 ? helpOptions[2] : getString(R.string.title_help));
		
    	WebFragment webFragment = new WebFragment();
    	
		Bundle bundle = new Bundle();
		bundle.putString("BC_DATA", "http://www.streaming.example/webview/payment.php");
		webFragment.setArguments(bundle);
		
		showFragment(webFragment, tag2);
	}
	
	private void showFeaturePage() {
		setTitle(helpOptions!=null && helpOptions.length>3 ? helpOptions[3] : getString(R.string.title_help));
		
    	WebFragment webFragment = new WebFragment();
    	
		Bundle bundle = new Bundle();
		bundle.putString("BC_DATA", "http://www.streaming.example/webview/FeatureGuide.php");
		webFragment.setArguments(bundle);
		
		showFragment(webFragment, tag2);
	}
	
	private void showOthersPage() {
		setTitle(helpOptions!=null && helpOptions.length>4 ? helpOptions[4] : getString(R.string.title_help));
		
    	WebFragment webFragment = new WebFragment();
    	
		Bundle bundle = new Bundle();
		bundle.putString("BC_DATA", "http://www.streaming.example/webview/others.php");
		webFragment.setArguments(bundle);
		
		showFragment(webFragment, tag2);
	}
	
	private void showTroubleshootingPage() {
		setTitle(helpOptions!=null && helpOptions.length>5 ? helpOptions[5] : getString(R.string.title_help));
		
    	WebFragment webFragment = new WebFragment();
    	
		Bundle bundle = new Bundle();
		bundle.putString("BC_DATA", "http://www.streaming.example/webview/Troubleshooting.php");
		webFragment.setArguments(bundle);
		
		showFragment(webFragment, tag2);
	}
	
	private void showHelpPage() {
		setTitle(getString(R.string.title_help));
		// Unlike the other pages, help shows a HelpFragment with no arguments instead of a web
		// page.
		showFragment(new HelpFragment(), tag2);
	}
}
