/*
 * Builds the app's side navigation menu: each row click records the selected item in menuOffset,
 * restyles every row, asks the hosting MainActivity to show that item's fragment, and then reveals
 * the content and collapses the player. resetFocusStatus is the one place that derives row styling
 * from the offline flag in MemberHelper, the theme suffix from ColorString() and the current
 * menuOffset, and it runs after every selection change, mode switch and resume. A toggle switches
 * between online and offline mode, where offline greys out and disables the rows needing a
 * connection and forces the My Music page. Fragment arguments and broadcast extras can also drive
 * the menu by simulating row clicks or flipping the toggle.
 */
package com.fennofen.amped3.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fennofen.amped3.R;
import com.fennofen.amped3.app.App;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.session.MemberManager;
import com.fennofen.amped3.login.service.LoginService;
import com.fennofen.amped3.ui.activity.MainActivity;
import com.fennofen.amped3.ui.activity.WifiShareActivity;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.base.BaseFragment;
import com.fennofen.amped3.ui.fragment.musicdiary.MusicDiaryFragment;
import com.fennofen.amped3.ui.widget.CustomTextView;

import roboguice.inject.InjectView;

public class MainMenuFragment extends BaseFragment {

    @InjectView(R.id.discoverText) CustomTextView discoverText;
    @InjectView(R.id.findText1) CustomTextView findText1;
    @InjectView(R.id.findIcon) ImageView findIcon;
    @InjectView(R.id.find) LinearLayout find;
    @InjectView(R.id.discoverIcon) ImageView discoverIcon;
    @InjectView(R.id.discover) LinearLayout discover;
    @InjectView(R.id.myMusic) LinearLayout myMusic;
    @InjectView(R.id.myMusicText) CustomTextView myMusicText;
    @InjectView(R.id.myMusicIcon) ImageView myMusicIcon;
    @InjectView(R.id.myStreamIcon) ImageView myStreamIcon;
    @InjectView(R.id.myStream) LinearLayout myStream;
    @InjectView(R.id.myStreamText) CustomTextView myStreamText;
    @InjectView(R.id.profileText1) CustomTextView profileText1;
    @InjectView(R.id.aboutText) CustomTextView aboutText;
    @InjectView(R.id.radioIcon) ImageView radioIcon;
    @InjectView(R.id.radioText) CustomTextView radioText;
    @InjectView(R.id.whatsonIcon) ImageView whatsonIcon;
    @InjectView(R.id.whatsonText) CustomTextView whatsonText;
    @InjectView(R.id.radio) LinearLayout radio;
    @InjectView(R.id.whatson) LinearLayout whatson;
    @InjectView(R.id.profile) LinearLayout profile;
    @InjectView(R.id.about) LinearLayout about;
    @InjectView(R.id.feedback) LinearLayout feedback;
    @InjectView(R.id.offline) ToggleButton offline;
    @InjectView(R.id.scrollView1) ScrollView scrollView1;
    @InjectView(R.id.profileText2) CustomTextView profileText2;
    @InjectView(R.id.profileDiv) ImageView profileDiv;
    @InjectView(R.id.musicDiaryText) CustomTextView musicDiaryText;
    @InjectView(R.id.musicDiary) LinearLayout musicDiary;
    @InjectView(R.id.musicDiaryIcon) ImageView musicDiaryIcon;
    @InjectView(R.id.Inbox) LinearLayout Inbox;
    @InjectView(R.id.profileInbox) ImageView profileInbox;
    @InjectView(R.id.profileInboxCount) TextView profileInboxCount;
    @InjectView(R.id.imageView6) ImageView divier6;
    @InjectView(R.id.imageView7) ImageView divier7;
    
    /**
     * Drawable id of the themed row background, recomputed in resetFocusStatus; setImage reads it,
     * so it is only meaningful after resetFocusStatus has run at least once.
     */
    int background;
    /**
     * Row indexes compared against menuOffset; resetFocusStatus passes the same values as bare
     * literals to setImage (0, 1, 2, 3, 4, 8), so renumbering here must be repeated there.
     */
    private static final int MENU_FIND = 0;
    private static final int MENU_DISCOVER = 1;
    private static final int MENU_MY_STREAM = 2;
    private static final int MENU_MY_MUSIC = 3;
    private static final int MENU_RADIO = 4;
    private static final int MENU_WHATS_ON = 5;
    private static final int MENU_MY_PROFILE = 6;
    private static final int MENU_ABOUT = 7;
    private static final int MENU_MUSIC_DIARY = 8;
    private static final int MENU_INBOX = 9;
    /**
     * Index of the currently selected row; it starts at 2 (MENU_MY_STREAM), so My Stream counts as
     * selected before any click, and a first click on My Stream only shows the content without
     * switching fragments.
     */
    int menuOffset = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_main_menu, container, false);
    }
    /**
     * Applies the current theme to the menu by looking views up through the activity, so the
     * fragment's view must already be attached; resetFocusStatus then overwrites per-row colours
     * and icons for the selection and offline state.
     */
    private void updateColor() {
        setTextViewColor(R.id.findText1);
        setTextViewColor(R.id.discoverText);
        setTextViewColor(R.id.myStreamText);
        setTextViewColor(R.id.myMusicText);
        setTextViewColor(R.id.radioText);
        setTextViewColor(R.id.whatsonText);
        setTextViewColor(R.id.profileText1);
        setTextViewColor(R.id.profileText2);
        setTextViewColor(R.id.aboutText);
        setTextViewColor(R.id.customTextView3);
        setTextViewColor(R.id.musicDiaryText);
        
        // Icon resources are resolved by name, for example "ic_find_" followed by whatever
        // ColorString() returns; a name with no matching drawable makes getIdentifier return 0.
        setImageView(R.id.findIcon,"ic_find_");
        setImageView(R.id.discoverIcon,"ic_discover_");
        setImageView(R.id.myStreamIcon,"ic_mystream_");
        setImageView(R.id.myMusicIcon,"ic_mymusic_");
        setImageView(R.id.radioIcon,"ic_radio_");
        setImageView(R.id.musicDiaryIcon,"ic_diary_");
        setImageView(R.id.whatsonIcon,"ic_whatson_");
        setImageView(R.id.profileInbox,"ic_notification_");
        
        profileDiv.setBackgroundColor(ColorInt());
        resetFocusStatus();
    }

    /**
     * Resolves a drawable by name (prefix plus the ColorString() suffix) in the app package and
     * sets it on a view found in the activity, not in this fragment's own view.
     */
    private void setImageView(int viewId, String imgName){
        ((ImageView)getActivity().findViewById(viewId)).setImageResource(getResources().getIdentifier(imgName+ ColorString(), "drawable", getActivity().getPackageName()));
    }
    /**
     * Delegates to the base class's changeTextViewColor; the cast fails if the id is not a
     * TextView.
     */
    private void setTextViewColor(int viewId){
        changeTextViewColor((TextView) getActivity().findViewById(viewId));
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both flags default to false so a missing bundle or missing key leaves the menu on its
        // default selection.
        boolean mIsHomePage = false;
        boolean mIsGoToDiscoverPage = false;
        Bundle arguments = getArguments();
        
        if (arguments != null) {
            if (arguments.containsKey("BC_STATUS")) {
                mIsHomePage = arguments.getBoolean("BC_STATUS", false);
            }
            if (arguments.containsKey("BC_IS_GO_TO_DISCOVER_PAGE")) {
                mIsGoToDiscoverPage = arguments.getBoolean("BC_IS_GO_TO_DISCOVER_PAGE", false);
                DebugLog.debugWithTag(TAG, "gcm", "MainMenuFragment isGoToDiscoverPage:" + mIsGoToDiscoverPage);
            }
        }

        // Every row handler below follows the same order: repeated clicks on the selected row only
        // reveal the content; otherwise menuOffset is set first so resetFocusStatus styles the new
        // selection, then the page is switched, and the dark icon and disabled text are applied
        // last because resetFocusStatus would otherwise replace them.
        find.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //if already select the same group, return without any process
                if(menuOffset==MENU_FIND){
                    // Clicking the already selected row still reveals the content and collapses
                    // the player, but does not recreate the fragment.
                    showContent();
                    return;
                }
                menuOffset = MENU_FIND;
                resetFocusStatus();
                goToFindPage();
                showContent();
                find.setBackgroundResource(R.drawable.btn_menu_item_checked);
                findText1.setEnabled(false);
                // Must follow resetFocusStatus, which sets the theme-suffixed icon; setting the
                // dark icon earlier would be overwritten.
                findIcon.setImageResource(R.drawable.ic_find_dark);
            }
        });

        discover.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //if already select the same group, return without any process
                if(menuOffset==MENU_DISCOVER){
                    showContent();
                    return;
                }
                menuOffset = MENU_DISCOVER;
                resetFocusStatus();
                goToDiscoverPage();
                showContent();
                discover.setBackgroundResource(R.drawable.btn_menu_item_checked);
                discoverText.setEnabled(false);
                discoverIcon.setImageResource(R.drawable.ic_discover_dark);
            }
        });
        
        myStream.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //if already select the same group, return without any process
                if(menuOffset==MENU_MY_STREAM){
                    showContent();
                    return;
                }
                menuOffset = MENU_MY_STREAM;
                resetFocusStatus();
                goToMyStreamPage();
                showContent();
                myStream.setBackgroundResource(R.drawable.btn_menu_item_checked);
                myStreamText.setEnabled(false);
                myStreamIcon.setImageResource(R.drawable.ic_mystream_dark);

            }
        });
        
        myMusic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //if already select the same group, return without any process
                if(menuOffset==MENU_MY_MUSIC){
                    showContent();
                    return;
                }
                menuOffset = MENU_MY_MUSIC;
                resetFocusStatus();
                goToMyMusicPage();
                showContent();
                myMusic.setBackgroundResource(R.drawable.btn_menu_item_checked);
                myMusicText.setEnabled(false);
                myMusicIcon.setImageResource(R.drawable.ic_mymusic_dark);
            }
        });
        
        radio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //if already select the same group, return without any process
                if(menuOffset==MENU_RADIO){
                    showContent();
                    return;
                }
                menuOffset = MENU_RADIO;
                resetFocusStatus();
                goToRadioPage();
                showContent();
                radio.setBackgroundResource(R.drawable.btn_menu_item_checked);
                radioText.setEnabled(false);
                radioIcon.setImageResource(R.drawable.ic_radio_dark);
                
            }
        });
        // Music Diary and What's On rows and their dividers are hidden, but their click handlers
        // are still installed and can be reached through performClick.
        musicDiary.setVisibility(View.GONE);
        divier7.setVisibility(View.GONE);
        musicDiary.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //if already select the same group, return without any process
                if(menuOffset==MENU_MUSIC_DIARY){
                    showContent();
                    return;
                }
                
                menuOffset = MENU_MUSIC_DIARY;
                resetFocusStatus();
                goToMusicDiaryPage();
                showContent();
                musicDiary.setBackgroundResource(R.drawable.btn_menu_item_checked);
                musicDiaryText.setEnabled(false);
                musicDiaryIcon.setImageResource(R.drawable.ic_diary_dark);
                
            }
        });
        whatson.setVisibility(View.GONE);
        divier6.setVisibility(View.GONE);
        whatson.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //if already select the same group, return without any process
                if(menuOffset==MENU_WHATS_ON){
                    showContent();
                    return;
                }
                menuOffset = MENU_WHATS_ON;
                resetFocusStatus();
                goToWhatsonPage();
                showContent();
                whatson.setBackgroundResource(R.drawable.btn_menu_item_checked);
                whatsonText.setEnabled(false);
                whatsonIcon.setImageResource(R.drawable.ic_whatson_dark);
                
            }
        });
        profile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tracking call sits before the same-row check, so it fires on every Profile
                // tap, including repeated ones.
                App.brasavoTracker.brasavoTracking("MYPROF");
                //if already select the same group, return without any process
                if(menuOffset==MENU_MY_PROFILE){
                    showContent();                    
                    return;
                }
                menuOffset = MENU_MY_PROFILE;
                resetFocusStatus();
                goToProfilePage();
                showContent();
                profile.setBackgroundResource(R.drawable.btn_menu_item_checked);
                profileText1.setEnabled(false);
                profileText2.setEnabled(false);
            }
        });
        // The inbox badge starts hidden; setInboxCount shows it, and opening the inbox hides it
        // again.
        profileInboxCount.setVisibility(View.GONE);
        Inbox.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                //if already select the same group, return without any process
                if(menuOffset==MENU_INBOX){
                    showContent();                    
                    return;
                }
                menuOffset = MENU_INBOX;
                resetFocusStatus();
                goToInboxPage();
                showContent();
                // The inbox has no row styling of its own; it highlights the Profile row, matching
                // resetFocusStatus, which treats MENU_INBOX like MENU_MY_PROFILE.
                profile.setBackgroundResource(R.drawable.btn_menu_item_checked);
                profileText1.setEnabled(false);
                profileText2.setEnabled(false);
                profileInboxCount.setVisibility(View.GONE);
            }
        });
        about.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //if already select the same group, return without any process
                if(menuOffset==MENU_ABOUT){
                    showContent();                    
                    return;
                }
                
                menuOffset = MENU_ABOUT;
                resetFocusStatus();
                goToAboutPage();
                showContent();
                about.setBackgroundResource(R.drawable.btn_menu_item_checked);
                aboutText.setEnabled(false);
            }
        });
        feedback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When DeviceInfo2 reports a debuggable build, the no-connection notice is shown
                // instead of opening the mail composer.
                if (DeviceInfo2.getInstance().isDebuggable()) {
                    notifyNoConnection();
                } else {
                    sendFeedback();
                }
            }
        });
        view.findViewById(R.id.wifiShare).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), WifiShareActivity.class));
            }
        });
        // Checked means online; it is set before the listener is attached so this initial state
        // triggers no mode change.
        offline.setChecked(true);
        offline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // offline off : true; on : false
                if (isChecked) {
                    // In a debuggable build going online is refused: the toggle is unchecked
                    // again, which re-fires this listener with false and runs offlineMode and
                    // notifyOfflineMode.
                    if (DeviceInfo2.getInstance().isDebuggable()) {
                        notifyNoConnection();
                        offline.setChecked(false);
                    } else {
                        onlineMode();
                    }
                } else {
                    // Switching offline first updates the flag and jumps to My Music, then
                    // broadcasts the change to other receivers.
                    offlineMode();
                    notifyOfflineMode();
                }
            }
        });
        //default go to myStream page
        if(mIsGoToDiscoverPage){
            // The discover flag wins over BC_STATUS; go2DiscoverPage simulates a click, and since
            // menuOffset starts at 2 the Discover page is actually loaded.
            go2DiscoverPage();
        }else if (mIsHomePage) {
            // Only marks My Stream as selected without switching fragments; onResume later
            // recomputes styling from menuOffset through resetFocusStatus.
            menuOffset = MENU_MY_STREAM;
            myStream.setBackgroundResource(R.drawable.btn_menu_item_checked);
            myStreamText.setEnabled(false);
            myStreamIcon.setImageResource(R.drawable.ic_mystream_dark);
        }
    }

    private void go2DiscoverPage() {
        // Goes through the Discover click handler so selection, restyling, page switch and content
        // reveal all happen as for a user tap.
        discover.performClick();
    }

    final void offlineMode() {
        // The flag is stored before resetFocusStatus so the restyle reads offline mode and
        // disables the online-only rows.
        MemberHelper.setOfflineMode(true);
        resetFocusStatus();
        // My Music stays enabled offline; if it is not already selected, a simulated click selects
        // it and loads its page, otherwise the current page is kept.
        if (menuOffset != MENU_MY_MUSIC) {
            myMusic.performClick();
        }
    }

    final void onlineMode() {
        // Going online restyles the rows to re-enable them and starts the login service, but keeps
        // whatever page is currently shown.
        MemberHelper.setOfflineMode(false);
        resetFocusStatus();
        refreshLoginStatus();
    }

    private void refreshLoginStatus() {
        // Guard for calls after the fragment has been detached, when getActivity() is null.
        if (getActivity() != null) {
            Intent intent1 = new Intent(getActivity(), LoginService.class);
            getActivity().startService(intent1);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restyles on every resume so theme changes made elsewhere are picked up.
        updateColor();
        // setChecked fires the toggle listener when the value changes, so a flag changed elsewhere
        // runs offlineMode or onlineMode here; the listener's debuggable check can run from this
        // path too.
        if (MemberHelper.isOfflineMode()) {
            offline.setChecked(false);
        } else {
            offline.setChecked(true);
        }
        // The second profile line is shown only for non-premium members.
        if (MemberHelper.isNotPremium()) {
            profileText2.setVisibility(View.VISIBLE);
        } else {
            profileText2.setVisibility(View.GONE);
        }
        profileText1.setText(MemberHelper.getDisplayName());
    }

    @Override
    public void update(View view) {
    }

    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent) {
        // The base class handler runs first; the extras below are then checked independently, so
        // one intent can trigger both a BC_TYPE and a BC_TO_DO action.
        super.handleDownloadBroadcastReceiver(context, intent);
        if (intent.hasExtra("BC_TYPE")) {
            // A BC_TYPE of 29 selects Discover through the simulated click; any other value, or a
            // missing extra defaulting to 0, does nothing.
            if (29 == intent.getIntExtra("BC_TYPE", 0)) {
                //Notify and go to discover page.
            	go2DiscoverPage();
            }
        }
        if (intent.hasExtra("BC_TO_DO")) {
            // BC_TO_DO 210 selects Discover, 211 selects Radio, and 213 unchecks the toggle, which
            // runs the offline path through its listener if it was checked.
            if (210 == intent.getIntExtra("BC_TO_DO", 0)) {
                go2DiscoverPage();
            } else if (211 == intent.getIntExtra("BC_TO_DO", 0)) {
                radio.performClick();
            } else if (213 == intent.getIntExtra("BC_TO_DO", 0)) {
                offline.setChecked(false);
            }
        }
    }
    
    final void resetFocusStatus() {
        // Returns early when the fragment is not attached, since resources and the activity are
        // needed below.
        if (!isAdded()) return;
                
        boolean isOffline = MemberHelper.isOfflineMode();
        String color_menu_text = "color_menu_text_" + ColorString();
        // Both ids are resolved by name with the theme suffix, for example "btn_menu_item_"
        // followed by ColorString(); the result is cached in background for setImage and the rows
        // below.
        int menuTxtID = getResources().getIdentifier(color_menu_text, "drawable", getActivity().getPackageName());
        String button_menu_item = "btn_menu_item_" + ColorString();
        background = getResources().getIdentifier(button_menu_item, "drawable", getActivity().getPackageName());
        int menuTxtColor = getColor(menuTxtID);
        // Offline greys out and disables Find, Discover, My Stream, Radio and Music Diary; My
        // Music, Profile, About and Feedback stay active in both modes.
        if(isOffline){
            int greyColor = getColor(R.color.solid_grey_plus);
            find.setEnabled(false);
            findText1.setEnabled(false);
            findText1.setTextColor(greyColor);
            findIcon.setImageResource(R.drawable.ic_find_grey);
            find.setBackgroundResource(R.drawable.btn_menu_item_purple);
            discover.setEnabled(false);
            discoverText.setEnabled(false);
            discoverText.setTextColor(greyColor);
            discoverIcon.setImageResource(R.drawable.ic_discover_grey);
            discover.setBackgroundResource(R.drawable.btn_menu_item_purple);
            myStream.setEnabled(false);
            myStreamText.setEnabled(false);
            myStreamText.setTextColor(greyColor);
            myStreamIcon.setImageResource(R.drawable.ic_mystream_grey);
            myStream.setBackgroundResource(R.drawable.btn_menu_item_purple);
            radio.setEnabled(false);
            radioText.setEnabled(false);
            radioText.setTextColor(greyColor);
            radioIcon.setImageResource(R.drawable.ic_radio_grey);
            radio.setBackgroundResource(R.drawable.btn_menu_item_purple);
            musicDiary.setEnabled(false);
            musicDiaryText.setEnabled(false);
            musicDiaryText.setTextColor(greyColor);
            musicDiaryIcon.setImageResource(R.drawable.ic_diary_grey); 
            musicDiary.setBackgroundResource(R.drawable.btn_menu_item_purple);
            scrollView1.setBackgroundColor(greyColor);
        }else{
            // Online re-enables the same rows; setImage restores the themed icon and background
            // and highlights the row whose index equals menuOffset, so with menuOffset 4 only
            // Radio gets the checked background and black text.
            find.setEnabled(true);
            findText1.setEnabled(true);
            findText1.setTextColor(menuTxtColor);
            setImage(findIcon, find, "ic_find_", 0, findText1);
            discover.setEnabled(true);
            discoverText.setEnabled(true);
            discoverText.setTextColor(menuTxtColor);
            setImage(discoverIcon, discover, "ic_discover_", 1, discoverText);
            myStream.setEnabled(true);
            myStreamText.setEnabled(true);
            myStreamText.setTextColor(menuTxtColor);
            setImage(myStreamIcon, myStream, "ic_mystream_", 2, myStreamText);
            radio.setEnabled(true);
            radioText.setEnabled(true);
            radioText.setTextColor(menuTxtColor);
            setImage(radioIcon, radio, "ic_radio_", 4, radioText);
            musicDiary.setEnabled(true);
            musicDiaryText.setEnabled(true);
            musicDiaryText.setTextColor(menuTxtColor);
            setImage(musicDiaryIcon, musicDiary, "ic_diary_", 8, musicDiaryText);
            // The inbox row is enabled only on this online branch, and its icon uses the theme
            // suffix.
            Inbox.setEnabled(true); 
            int resID = getImage("ic_notification_");      
            profileInbox.setImageResource(resID);
       }
        // The rows from here on are styled the same whether offline or online.
        myMusic.setBackgroundResource(background);
        myMusicText.setEnabled(true);
        myMusicText.setTextColor(menuTxtColor);
        setImage(myMusicIcon, myMusic, "ic_mymusic_", 3, myMusicText);
        
        profile.setBackgroundResource(background);
        
        profileText1.setEnabled(true);
        profileText2.setEnabled(true);
        profileText1.setTextColor(menuTxtColor);
        profileText2.setTextColor(menuTxtColor);        
        // The Profile row is highlighted both for the profile page and for the inbox, since the
        // inbox has no row of its own.
        if((MENU_MY_PROFILE==menuOffset)||(MENU_INBOX==menuOffset)){
            profileText1.setTextColor(getResources().getColor(R.color.solid_black));
            profileText2.setTextColor(getResources().getColor(R.color.solid_black));
            profile.setBackgroundResource(R.drawable.btn_menu_item_checked);
        }else{
            profile.setBackgroundResource(background);
        }
        
        about.setBackgroundResource(background);
        aboutText.setTextColor(menuTxtColor);
        aboutText.setEnabled(true);
        // About is highlighted the same way without an icon swap; feedback and the scroll view
        // always take the themed background.
        if(MENU_ABOUT==menuOffset){
            aboutText.setTextColor(getResources().getColor(R.color.solid_black));
            about.setBackgroundResource(R.drawable.btn_menu_item_checked);
        }else{
            about.setBackgroundResource(background);
        }
        feedback.setBackgroundResource(background);
        scrollView1.setBackgroundResource(background);
    }
    
    /**
     * Sets the themed icon and background for one row, then, when icon_id equals menuOffset,
     * replaces the background with the checked drawable and turns the text black; it relies on
     * background having been computed by resetFocusStatus first.
     */
    public void setImage(ImageView imgView,LinearLayout layout,String imageName,int icon_id,CustomTextView textView){
        
        imgView.setImageResource(getResources().getIdentifier(imageName + ColorString(), "drawable", getActivity().getPackageName()));
        layout.setBackgroundResource(background);
        if (menuOffset == icon_id) {
            layout.setBackgroundResource(R.drawable.btn_menu_item_checked);
            textView.setTextColor(getResources().getColor(R.color.solid_black));
        } else {
            layout.setBackgroundResource(background);
        }
    }

    final void showContent() {
        // Both checks run, so a host that is a MainActivity and also a MusicBaseFragmentActivity
        // shows the content and collapses the player.
        if(getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).showContent();
        }
        if(getActivity() instanceof MusicBaseFragmentActivity){
        	((MusicBaseFragmentActivity)getActivity()).collapsePlayer();
        }
    }

    final void goToFindPage() {
        // Find is the only page that turns on the history menu; every page resets the edit menu
        // and invalidates the options menu so the action bar is rebuilt for the new page.
        if(getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).setHistoryMenu(true);
            ((MainActivity)getActivity()).setEditMenu(false);
            ((MainActivity)getActivity()).invalidateOptionsMenu();
        }
        // A new fragment instance is created on each page switch; repeated clicks on the selected
        // row never reach here.
        switchFragment(new FindFragment());
    }

    final void goToDiscoverPage() {
        if(getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).setHistoryMenu(false);
            ((MainActivity)getActivity()).setEditMenu(false);
            ((MainActivity)getActivity()).invalidateOptionsMenu();
        }
        switchFragment(new DiscoverFragment());
    }

    final void goToMyStreamPage() {
        if(getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).setHistoryMenu(false);
            ((MainActivity)getActivity()).setEditMenu(false);
            ((MainActivity)getActivity()).invalidateOptionsMenu();
        }
        switchFragment(new MyStreamFragment());
    }

    final void goToMyMusicPage() {
        if(getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).setHistoryMenu(false);
            ((MainActivity)getActivity()).setEditMenu(false);
            ((MainActivity)getActivity()).invalidateOptionsMenu();
        }
        switchFragment(new MyMusicFragment());
    }
    
    final void goToRadioPage() {
        if(getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).setHistoryMenu(false);
            ((MainActivity)getActivity()).setEditMenu(false);
            ((MainActivity)getActivity()).invalidateOptionsMenu();
        }
        switchFragment(new RadioFragment());
    }

    final void goToProfilePage() {
        // The edit menu is shown on the profile page only while online.
        if(getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).setHistoryMenu(false);
            ((MainActivity)getActivity()).setEditMenu(!MemberHelper.isOfflineMode());
            ((MainActivity)getActivity()).invalidateOptionsMenu();
        }
        switchFragment(new MyProfileFragment());
    }
    final void goToInboxPage() {
        if(getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).setHistoryMenu(false);
            ((MainActivity)getActivity()).setEditMenu(false);
            ((MainActivity)getActivity()).invalidateOptionsMenu();
        }
        switchFragment(new InboxFragment());
    }
    final void goToAboutPage() {
        if(getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).setHistoryMenu(false);
            ((MainActivity)getActivity()).setEditMenu(false);
            ((MainActivity)getActivity()).invalidateOptionsMenu();
        }
        switchFragment(new AboutFragment());
    }
    final void goToWhatsonPage() {
    	
    }
    final void goToMusicDiaryPage(){
        if(getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).setHistoryMenu(false);
            ((MainActivity)getActivity()).setEditMenu(false);
            ((MainActivity)getActivity()).invalidateOptionsMenu();
        }
        switchFragment(new MusicDiaryFragment());
    }
    /**
     * Only a MainActivity host can show fragments; in any other host the menu selection changes
     * but no page is shown.
     */
    private void switchFragment(Fragment fragment) {
        if(getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).showFragment(fragment);
        } 
    }

    final void sendFeedback() {
        // Fields are gathered from MemberHelper, MemberManager and DeviceInfo2 and laid into an
        // HTML body that Html.fromHtml turns into styled text for the mail composer.
        if (getActivity() != null) {
            String msisdn = MemberHelper.getPlanCode();
            String email = MemberHelper.getUsername();
            String DeviceName = DeviceInfo2.getInstance().getDeviceName();
            String OSVersion = DeviceInfo2.getInstance().getOsVersion();
            String CarrierName = DeviceInfo2.getInstance().getNetworkOperator();
            String AppVersion = DeviceInfo2.getInstance().getAppVersionName();
            String existPlan = MemberHelper.getPlanName();
            String pdtCode = MemberManager.getInstance().getPlanCode();
            
            // ACTION_SEND with a text/html type lets the user pick any app that accepts this
            // share.
            Intent mailIntent = new Intent(Intent.ACTION_SEND);
            mailIntent.setType("text/html");
            mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {
                "feedback@mail.example"
            });
            mailIntent.putExtra(Intent.EXTRA_SUBJECT, "AMPed Feedback (" + MemberHelper.getPlanCode() + ")");
            mailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<p>Mobile number: " + msisdn + "<br>Email: "
                    + email + "<br>Device Type: " + DeviceName + "<br>OS Version: " + OSVersion + "<br>Carrier Name: "
                    + CarrierName + "<br>App version : " + AppVersion + "<br>Existing Plan : " + existPlan + "<br>Pdt code: "
                    + pdtCode + "<br><br>Please provide a short description of issue below:<br></p>"));
            startActivity(mailIntent);
        }
    }

    final void notifyOfflineMode() {
        // Sends the offline notice through the base class's sendBroadcast with the general
        // fragment action and BC_OFFLINE_MODE set to 26, for receivers listening on that action.
        Intent notifyIntent = new Intent("RECEIVER_FRAGMENT_GENERAL");
        notifyIntent.putExtra("BC_OFFLINE_MODE", 26);
        sendBroadcast(notifyIntent);
    }
    public void setInboxCount(){
        // The injected view is null until the fragment's view has been injected, so calls before
        // that point are ignored.
        if(profileInboxCount != null){
            profileInboxCount.setVisibility(View.VISIBLE);
            // Shows the count from MemberHelper as text, including 0; the badge stays visible
            // until the inbox row is opened.
            profileInboxCount.setText(String.valueOf(MemberHelper.getInboxCount()));
        }
    }
}
