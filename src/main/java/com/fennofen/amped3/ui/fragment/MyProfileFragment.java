/*
 * Shows the signed-in member's own profile screen: name, plan label, status message, follow counts
 * and picture, plus rows for subscription, sharing, people lists and logout. onViewCreated wires
 * the click handlers and plan rows from MemberHelper. Each onResume reapplies themed drawables,
 * shows the picture cached as MemberManager's pending state, and requests the profile again; the
 * first response is kept in myself and bound to the views. A broadcast with code 202 opens
 * MyProfileEditActivity seeded from myself, and its result is written back into myself and the
 * views. The pending state is shared: this class both reads it and overwrites it with the current
 * picture path or URL.
 */
package com.fennofen.amped3.ui.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fennofen.amped3.R;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.MyResponseListener;
import com.fennofen.amped3.network.model.json.GDMember;
import com.fennofen.amped3.network.ws.membership.GetMemberProfileWS;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.session.MemberManager;
import com.fennofen.amped3.ui.activity.IFollowSeeAllActivity;
import com.fennofen.amped3.ui.activity.MyProfileEditActivity;
import com.fennofen.amped3.ui.activity.PeopleListActivity;
import com.fennofen.amped3.ui.activity.SubscriptionActivity;
import com.fennofen.amped3.ui.activity.base.BaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.base.TrackerBaseFragment;
import com.fennofen.amped3.ui.widget.CustomButton;
import com.fennofen.amped3.ui.widget.CustomTextView;
import com.fennofen.amped3.util.AppPrefs;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import roboguice.inject.InjectView;

public class MyProfileFragment extends TrackerBaseFragment {

	/**
	 * Last profile received from getMyProfile; null until the first response arrives, so editing
	 * and sharing do nothing before then.
	 */
	GDMember myself;
	
	@InjectView(R.id.profilePic) ImageView profilePic;
	@InjectView(R.id.name) CustomTextView name;
	@InjectView(R.id.planType) CustomTextView planType;
	@InjectView(R.id.ProfiileFollowing) CustomButton profileFollowing;
	@InjectView(R.id.ProfiileFollower) CustomButton profileFollower;
	@InjectView(R.id.profileStatus) TextView profileStatus;
	@InjectView(R.id.findOutMore)  LinearLayout findOutMore;
	@InjectView(R.id.findOutMoreLayout)  LinearLayout findOutMoreLayout;
	@InjectView(R.id.viewFeature)  LinearLayout viewFeature;
	@InjectView(R.id.viewFeatureLayout)  LinearLayout viewFeatureLayout;
	@InjectView(R.id.inbox)  LinearLayout inbox;
	@InjectView(R.id.inboxLayout) LinearLayout inboxLayout;
	@InjectView(R.id.share)  LinearLayout share;
	@InjectView(R.id.logout)  LinearLayout logout;
	@InjectView(R.id.pplUMayKnow)  LinearLayout pplUMayKnow;
	@InjectView(R.id.pplUMayKnowLayout)  LinearLayout pplUMayKnowLayout;
	@InjectView(R.id.numOfInbox) CustomTextView numOfInbox;
	
	/**
	 * Request code used when opening SubscriptionActivity.
	 */
	final int RC_REQUEST = 30 ;
	/**
	 * Decoded local picture path from bindMemberProfile; as a field it keeps its value between
	 * binds.
	 */
	String imagePath = null;
	/**
	 * Request code for MyProfileEditActivity; despite the name, onActivityResult matches it
	 * against requestCode.
	 */
	private final int EDIT_PROFILE_RESULT_CODE =300;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.f_profile, container, false);
	}
	
	/**
	 * Looks views up through getActivity().findViewById, so it needs the fragment's layout
	 * attached to the activity, which holds by onResume where it is called.
	 */
	private void updateColor() {
		setTextViewColor(R.id.line0);
		setTextViewColor(R.id.line1);
		setTextViewColor(R.id.line2);
		setTextViewColor(R.id.line3);
		setTextViewColor(R.id.line4);
		setTextViewColor(R.id.line5);
		setImageView(R.id.ProfileStar1, "ic_star_");
		setImageView(R.id.ProfileStar2, "ic_star_");
		setImageView(R.id.ProfileShare, "ic_share_");
		setImageView(R.id.ProfileLogout, "ic_logout_");
		setImageView(R.id.AboutPrivacyImage, "ic_people_");
		setButtonColor(profileFollowing, profileFollower);
		ActionBar actionBar = getActivity().getActionBar();
		changeActionBarForTheme(actionBar, "ic_sliding_menu_");
	}
	
	/**
	 * Builds a drawable name from a prefix and ColorString(); for example, "ic_star_" plus a
	 * suffix "blue" resolves the drawable "ic_star_blue" in the app package.
	 */
	private void setImageView(int imgId, String imgPreName) {
		ImageView imgV = (ImageView) getActivity().findViewById(imgId);
		int resId = getResources().getIdentifier(imgPreName + ColorString(), "drawable", getActivity().getPackageName());
		imgV.setImageResource(resId);
	}
	
	/**
	 * Both follow buttons share one themed background resolved by name, the same way setImageView
	 * does.
	 */
	private void setButtonColor(CustomButton btnFollowing, CustomButton btnFollower) {
		int resId = getResources().getIdentifier("btn_text_button_" + ColorString(), "drawable", getActivity().getPackageName());
		btnFollowing.setBackgroundResource(resId);
		btnFollower.setBackgroundResource(resId);
	}
	
	private void setTextViewColor(int id) {
		TextView textView = (TextView) getActivity().findViewById(id);
		changeTextViewColor(textView);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		setTitle(getStringRes(R.string.title_profile));
		
		// The two plan rows are exclusive: a non-premium member sees findOutMoreLayout, a premium
		// member sees viewFeatureLayout, and both rows open the subscription screen.
		findOutMoreLayout.setVisibility(MemberHelper.isNotPremium() ? View.VISIBLE : View.GONE);
		findOutMore.setClickable(true);
		findOutMore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				go2Subscription();
			}
		});
		
		viewFeatureLayout.setVisibility(MemberHelper.isNotPremium() ? View.GONE : View.VISIBLE);
		viewFeature.setClickable(true);
		viewFeature.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				go2Subscription();
			}
		});
		
		inboxLayout.setVisibility(View.GONE);
		inbox.setClickable(true);
		inbox.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		share.setClickable(true);
		share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				share2Friend();
			}
		});
		
		logout.setClickable(true);
		logout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				go2Login();
			}
		});
		
		profileFollowing.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				go2PeopleIFollow();//do the followings click
			}
		});
		
		profileFollower.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				go2MemberFollowers();
			}
		});
		
		pplUMayKnow.setClickable(true);
		pplUMayKnow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				go2PeopleMayKnow();
			}
		});
		

		// Plan label is set here and again in updateSubscriptionPlanType on every resume.
		String title = MemberHelper.isNotPremium() 
				? getStringRes(R.string.title_freemium_user)
						: getStringRes(R.string.title_premium_user);
		planType.setText(title);
		name.setText(MemberHelper.getDisplayName());

	}

	@Override
	public void update(View v) {
	
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every return to the screen, so a plan change made in SubscriptionActivity shows
		// up here.
		updateColor();
		updateSubscriptionPlanType();
		// Shows the cached picture at once; the profile request below may replace it when
		// bindMemberProfile runs.
		if(!TextUtils.isEmpty(MemberManager.getInstance().getPendingState()) ){
			Picasso.with(getActivity()).load(MemberManager.getInstance().getPendingState()).placeholder(R.drawable.ic_profile).into(profilePic);
			DebugLog.debugWithTag("", "profile", "onResume() :" + MemberManager.getInstance().getPendingState());
		}else{
			Picasso.with(getActivity()).load(R.drawable.ic_profile).into(profilePic);
		}
		// MemberHelper.getPlanType() is what gets passed as the member id here.
		getMyProfile(MemberHelper.getPlanType());
	}
	
	//for edit profile use
	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {

		// Only intents whose BC_TO_DO extra equals 202 open the editor; a missing extra is caught
		// by the hasExtra check before the default 0 is read.
		if (intent == null)
			return;

		if (!intent.hasExtra("BC_TO_DO"))
			return;
		
		if (202 == intent.getIntExtra("BC_TO_DO", 0)) {
			if (DeviceInfo2.getInstance().isDebuggable()) {
				notifyNoConnection();
			} else {
				// Editing is seeded from the fetched profile, so nothing opens until getMyProfile
				// has stored myself.
				if (myself == null) {
					return;
				}

				if (getActivity() instanceof BaseFragmentActivity) {
					Intent i = new Intent(getActivity(), MyProfileEditActivity.class);
					

					// True only when both permissions match ignoring case; for example
					// "Auto-Accept" with "ALL" gives true, while "auto-accept" with "followers"
					// gives false.
					boolean autoaccept = "auto-accept".equalsIgnoreCase(myself
							.getFollowPermission())
							&& "all".equalsIgnoreCase(myself
									.getProfilePermission()) ? true : false;

					i.putExtra("BC_ID", MemberHelper.getPlanType());
					i.putExtra("BC_TITLE", myself.getDisplayName());
					i.putExtra("BC_DATA", myself.getMessage());
					i.putExtra("BC_IMG_PATH",MemberManager.getInstance().getPendingState());				
					i.putExtra("BC_STATUS", autoaccept );

					// The editor's reply comes back through onActivityResult under
					// EDIT_PROFILE_RESULT_CODE.
					startActivityForResult(i, EDIT_PROFILE_RESULT_CODE);
				}
			}
		}

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugLog.debugWithTag("","profile", "onActivityResult");
		
		// Only the edit-profile request is handled; results for other request codes such as
		// RC_REQUEST pass through with no action.
		if(requestCode == EDIT_PROFILE_RESULT_CODE){
			DebugLog.debugWithTag("","profile", "(requestCode == EDIT_PROFILE_RESULT_CODE)");
			if(resultCode== Activity.RESULT_OK){
				getActivity().invalidateOptionsMenu();
				DebugLog.debugWithTag("","profile", "(resultCode == Activity.RESULT_OK)");
				if(data!=null){
					String newName= data.getStringExtra("BC_TITLE");
					String newStatus= data.getStringExtra("BC_DATA");
					String newImagePath = data.getStringExtra("BC_IMG_PATH");
					DebugLog.debugWithTag("","profile", "RESULT_OK newImagePath:" + newImagePath);
					// A missing BC_STATUS counts as false, which below sets the auto-reject /
					// followers pair.
					boolean autoAccept = data.getBooleanExtra("BC_STATUS", false);
					
					// The name is updated in the view and in MemberHelper even when myself has not
					// loaded yet; the other fields need myself.
					if (!TextUtils.isEmpty(newName)) {
						
						name.setText(newName);
						MemberHelper.setDisplayName(newName);
						if(myself!=null){
							myself.setDisplayName(newName);
						}
					}

					if (!TextUtils.isEmpty(newStatus) && myself!=null) {
						
						myself.setMessage(newStatus);
						profileStatus.setText(newStatus);
					}

					if(myself!=null){
						// The single flag always maps to one of two permission pairs: true gives
						// auto-accept with all, false gives auto-reject with followers.
						if(autoAccept){
							myself.setFollowPermission("auto-accept");
							myself.setProfilePermission("all");

						}else{
							myself.setFollowPermission("auto-reject");
							myself.setProfilePermission("followers");
						}
					}
					
					// Only a non-empty new image path replaces the stored URL and the displayed
					// picture.
					if (!TextUtils.isEmpty(newImagePath) && myself!=null) { 
						DebugLog.debugWithTag("","profile", "onActivity Resule newImagePath:" + newImagePath);
						myself.setProfilePictureURL(newImagePath);
						
						Picasso.with(getActivity())
								.load(newImagePath)
								.placeholder(R.drawable.ic_profile)
								.into(profilePic);
												
					}
				}
			}
		}
	}
	
	
	/**
	 * Passes id as both id arguments; the response and error listeners are bound to the current
	 * activity, so the request is skipped when the fragment is detached.
	 */
	private void getMyProfile(String id){
	if(getActivity()!=null)	
	new GetMemberProfileWS(getActivity()).getMemberProfile(id, id,true, MemberHelper.getToken(), new MyResponseListener<GDMember>() {

		// Keeps the first response in myself before binding, so the edit and share handlers can
		// use it.
		@Override
		public void firstResponse(GDMember object) {
			myself = object;
			bindMemberProfile(object);
		}

		// Later duplicated responses for the same request are ignored.
		@Override
		public void duplicatedResponse(GDMember object, int refId) {
			
			
		}
	}, new MyErrorListener(getActivity()), TAG);
}
	
	/**
	 * The isAdded check matters because the response can arrive after the fragment is detached,
	 * when getResources would throw.
	 */
	final void bindMemberProfile(GDMember myself){
		if ( myself == null  || !isAdded()){
			return;
		}else{
			
			profileStatus.setText(myself.getMessage());
			
			String strFollowing = getResources().getString(R.string.title_following);
			int numOfFollowings = myself !=null ? myself.getNumberOfFollowings() : 0;
			profileFollowing.setText(numOfFollowings + " " + strFollowing);
			
			String strFollowers = getResources().getString(R.string.title_followers);
			int numOfFollowers = myself !=null ? myself.getNumberOfFollowers() : 0;
			profileFollower.setText(numOfFollowers + " " + strFollowers);
			
			name.setText(myself != null ? myself.getDisplayName() : "");
						
			// Three cases: null clears the pending state and shows the placeholder; an http(s) URL
			// is cached and loaded directly; anything else is URL-decoded as a local path.
			String profileImage = myself.getProfilePictureURL();

			if(profileImage == null){
				imagePath=null;
				MemberManager.getInstance().setPendingState(imagePath);
				requestProfilePicUpdate(imagePath);
				
				Picasso.with(getActivity())
				.load(R.drawable.ic_profile)
				.into(profilePic);
				
			}
			if ( myself != null && profileImage != null ) {

				// Remote URLs are stored as the pending state unchanged and loaded without a fade.
				if ( profileImage.startsWith("http://") || profileImage.startsWith("https://") ) {
					MemberManager.getInstance().setPendingState(profileImage);
					Picasso.with(getActivity())
					.load(profileImage)
					.placeholder(R.drawable.ic_profile)
					.noFade()
					.into(profilePic);
				} else {
					try {
						// For example "%2Fsdcard%2Fa.jpg" decodes to "/sdcard/a.jpg"; if decoding
						// throws, imagePath keeps its earlier value.
						imagePath = URLDecoder.decode(profileImage, "UTF-8" );
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				// The startsWith("http") check keeps a stale imagePath from an earlier bind from
				// being used when the current value is a URL.
				if ( imagePath != null && !profileImage.startsWith("http") ) {
					MemberManager.getInstance().setPendingState(imagePath);
					requestProfilePicUpdate(imagePath);
					
					//change for new image
					String path = MemberManager.getInstance().getPendingState();
					if(!TextUtils.isEmpty(path)){
						Picasso.with(getActivity())
								.load(path)
								.placeholder(R.drawable.ic_profile).into(profilePic);
					}else{
						Picasso.with(getActivity())
						.load(R.drawable.ic_profile).into(profilePic);
					}
				}
			}
				
		}
	}
	
	/**
	 * Same plan-dependent rows and label as in onViewCreated, refreshed on each resume.
	 */
	private void updateSubscriptionPlanType() {
		findOutMoreLayout.setVisibility(MemberHelper.isNotPremium() ? View.VISIBLE : View.GONE);
		viewFeatureLayout.setVisibility(MemberHelper.isNotPremium() ? View.GONE : View.VISIBLE);
		String title = MemberHelper.isNotPremium() 
				? getStringRes(R.string.title_freemium_user)
						: getStringRes(R.string.title_premium_user);
		planType.setText(title);
	}
	
	final void go2Subscription(){
		if (getActivity() == null )
			return;
		
		// When DeviceInfo2 reports a debuggable build, notifyNoConnection runs instead of opening
		// the screen; the same branch appears in the other navigation methods.
		if(DeviceInfo2.getInstance().isDebuggable()){
			notifyNoConnection();
		}else{
		
			Intent i = new Intent(getActivity(), SubscriptionActivity.class);
			startActivityForResult(i, RC_REQUEST);
		}
	}
	
	final void share2Friend(){
		
		if ( DeviceInfo2.getInstance().isDebuggable() ) {
			notifyNoConnection();
			return;
		}

		// The email text appends myself's display name, so sharing waits for the profile to load.
		if ( myself == null || getActivity()==null){
			return;
		}
	
		final String emailTitle = getStringRes(R.string.email_title_tell_friend);
		final String emailContent = getStringRes(R.string.email_msg_tell_friend)
									+(myself != null ? myself.getDisplayName() : "");
		final String smsContent=getStringRes(R.string.email_msg_tell_friend_plain_text);
				
		// One intent is reused by both options; each click sets its subject, text and type again
		// before starting the chooser.
		final Intent intent = new Intent(Intent.ACTION_SEND);	
		final String[] sAry = getResources() != null ? getResources().getStringArray(R.array.array_share_options) : null;
		ArrayAdapter<String> sharingOptionAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, sAry);
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setAdapter(sharingOptionAdapter, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Position 0 sends HTML email text built with Html.fromHtml; position 1 sends the
				// plain-text message; other positions do nothing.
				switch(which){
				case 0:
					intent.putExtra(Intent.EXTRA_SUBJECT, emailTitle);
					intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailContent));
					intent.setType("text/html");
					MyProfileFragment.this.startActivity(Intent.createChooser(intent,emailTitle));
	
					if (builder != null){
					}
					break;
				case 1:
					intent.putExtra(Intent.EXTRA_SUBJECT, emailTitle);
					intent.putExtra(Intent.EXTRA_TEXT, smsContent);
					intent.setType("text/plain");
					MyProfileFragment.this.startActivity(Intent.createChooser(intent,emailTitle));
					break;
				}	
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	final void go2Login(){
		if (getActivity() == null )
			return;
		
		// Clears the skipped flag before logging out.
		AppPrefs.setActivitySkipped(false);


		// Logout is handed off as a broadcast with BC_TO_DO 212; this fragment starts no activity
		// itself and relies on whatever receives that action.
		Intent i = new Intent("RECEIVER_ACTIVITY_GENERAL");
		i.putExtra("BC_TO_DO", 212);
		sendBroadcast(i);

		
	}
	
	final void go2PeopleMayKnow(){
		if (getActivity() == null )
			return;
		
		if(DeviceInfo2.getInstance().isDebuggable()){
			notifyNoConnection();
		}else{
			Intent i=new Intent(getActivity(),PeopleListActivity.class);
			// PeopleListActivity is opened with BC_TYPE 10 here and with 47 from
			// go2MemberFollowers; the number selects the list shown.
			i.putExtra("BC_TYPE", 10);
			startActivity(i);
		}
	}
	
	final void go2PeopleIFollow(){
		if (getActivity() == null )
			return;
		
		if(DeviceInfo2.getInstance().isDebuggable()){
			notifyNoConnection();
		}else{
			Intent intent = new Intent(getActivity(),IFollowSeeAllActivity.class);
			// IFollowSeeAllActivity gets its type as the string "myfollow" and sharing turned off.
			intent.putExtra("BC_TYPE","myfollow");
			intent.putExtra("BC_SHARE",false);
			startActivity(intent);
		}
	}
	
	final void go2MemberFollowers(){
		if (getActivity() == null )
			return;
		
		if(DeviceInfo2.getInstance().isDebuggable()){
			notifyNoConnection();
		}else{

			Intent i = new Intent(getActivity(), PeopleListActivity.class);
			i.putExtra("BC_TYPE", 47);
			startActivity(i);
		}
	}
	
	@Override
	public String getScreenName() {
		// Fixed name reported for this screen.
		return "My Profile";
	}
}
