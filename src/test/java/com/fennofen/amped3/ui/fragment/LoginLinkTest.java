package com.fennofen.amped3.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.fennofen.amped3.R;
import com.fennofen.amped3.facebook.FacebookUserHelper;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.session.SignedInMember;
import com.fennofen.amped3.start.HostRunner;
import com.fennofen.amped3.ui.activity.LoginActivity;
import com.fennofen.amped3.ui.activity.LoginFlowAccess;
import com.fennofen.amped3.ui.activity.MainActivity;
import com.fennofen.amped3.util.AppPrefs;
import com.google.gson.JsonObject;

import stubs.server.Facebook;
import stubs.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** After the PIN: linking an existing member (e-mail, Facebook, skip, activation), creating a new one, and the forgotten-password request. */
@RunWith(HostRunner.class)
public class LoginLinkTest {

	/** A number with no member: skip Facebook → the member is created → a picture from the gallery is its profile picture. */
	@Test
	public void newNumberCreatesMemberWithProfilePicture() throws Exception {
		String msisdn = "85293000001";
		LoginActivity login = LoginFlowAccess.signInWithPin(msisdn);
		LoginLinkFBFragment linkFb = LoginFlowAccess.waitForTop(login, LoginLinkFBFragment.class);
		linkFb.getView().findViewById(R.id.skip).performClick();
		LoginProfilePicFragment picture = LoginFlowAccess.waitForTop(login, LoginProfilePicFragment.class);
		assertTrue(MemberHelper.isNewbies());
		picture.getView().findViewById(R.id.proceedBtn).performClick();
		ImageCropFragment crop = LoginFlowAccess.waitForTop(login, ImageCropFragment.class);
		File png = File.createTempFile("picked", ".png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		// the gallery answers with the picked file
		shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(png)));
		assertNotNull(((ImageView) crop.getView().findViewById(R.id.croppedImg)).getDrawable());
		crop.getView().findViewById(R.id.ImageCropSave).performClick();

		assertNotNull(LoginFlowAccess.nextStarted(login, MainActivity.class));
		State.Member member = HostRunner.server().state().members.get(MemberHelper.getPlanType());
		LoginFlowAccess.waitFor(() -> member.profile.containsKey("profilePictureURL"));
		String url = member.profile.get("profilePictureURL");
		assertArrayEquals(Files.readAllBytes(png.toPath()),
				HostRunner.server().state().files.get(url.substring(url.indexOf("uploads/") + "uploads/".length())));
	}

	/** A member known by number only: link it to an e-mail and password, then the main screen opens. */
	@Test
	public void linkEmailThenMain() throws Exception {
		String msisdn = "85293000002";
		SignedInMember.signUp(msisdn, "Link Email");
		LoginActivity login = LoginFlowAccess.signInWithPin(msisdn);
		LoginLinkAccountFragment link = LoginFlowAccess.waitForTop(login, LoginLinkAccountFragment.class);
		link.getView().findViewById(R.id.linkWithEmail).performClick();
		LoginMigrateEmailFragment email = LoginFlowAccess.waitForTop(login, LoginMigrateEmailFragment.class);
		((EditText) email.getView().findViewById(R.id.msisdnEdit)).setText("link.email@mail.example");
		((EditText) email.getView().findViewById(R.id.passwordEdit)).setText("password1");
		email.getView().findViewById(R.id.proceedBtn).performClick();
		assertNotNull(LoginFlowAccess.nextStarted(login, MainActivity.class));
		assertEquals("link.email@mail.example", MemberHelper.getUsername());
	}

	/** An e-mail whose domain has a hyphen and whose local part has a plus is accepted for linking. */
	@Test
	public void linkEmailWithHyphenDomainThenMain() throws Exception {
		SignedInMember.signUp("85293000012", "Link Hyphen");
		LoginActivity login = LoginFlowAccess.signInWithPin("85293000012");
		LoginFlowAccess.waitForTop(login, LoginLinkAccountFragment.class).getView().findViewById(R.id.linkWithEmail)
				.performClick();
		LoginMigrateEmailFragment email = LoginFlowAccess.waitForTop(login, LoginMigrateEmailFragment.class);
		((EditText) email.getView().findViewById(R.id.msisdnEdit)).setText("link+tag@my-mail.example");
		((EditText) email.getView().findViewById(R.id.passwordEdit)).setText("password1");
		email.getView().findViewById(R.id.proceedBtn).performClick();
		assertNotNull(LoginFlowAccess.nextStarted(login, MainActivity.class));
		assertEquals("link+tag@my-mail.example", MemberHelper.getUsername());
	}

	/** Forgotten password, from the e-mail link screen: the request for an account's e-mail is accepted and the app says the mail is on its way. */
	@Test
	public void forgottenPasswordRequest() throws Exception {
		String msisdn = "85293000003";
		SignedInMember.signUp(msisdn, "New Number");
		SignedInMember member = SignedInMember.signUp("85293000013", "Forgetful"); // the e-mail account from before
		JsonObject link = new JsonObject();
		link.addProperty("msisdn", "85293000013");
		link.addProperty("accountType", "EMAIL");
		link.addProperty("userName", "forgetful@mail.example");
		link.addProperty("password", "password1");
		SignedInMember.call("POST", HostRunner.server().baseUrl() + "OTTMembership/webresources/members/plan/migratemsisdn",
				member.token, link);
		LoginActivity login = LoginFlowAccess.signInWithPin(msisdn);
		LoginFlowAccess.waitForTop(login, LoginLinkAccountFragment.class).getView().findViewById(R.id.linkWithEmail)
				.performClick();
		LoginFlowAccess.waitForTop(login, LoginMigrateEmailFragment.class).getView().findViewById(R.id.forgottenPassword)
				.performClick();
		LoginForgetPasswordFragment forgot = LoginFlowAccess.waitForTop(login, LoginForgetPasswordFragment.class);
		((EditText) forgot.getView().findViewById(R.id.emailEdit)).setText("forgetful@mail.example");
		forgot.getView().findViewById(R.id.submit).performClick();
		String sent = RuntimeEnvironment.getApplication().getString(R.string.msg_forgot_password_sent);
		LoginFlowAccess.waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(sent, ShadowToast.getTextOfLatestToast());
	}

	/** A member known by number only may skip linking: the skip is remembered and the main screen opens. */
	@Test
	public void skipLinkingOpensMain() throws Exception {
		String msisdn = "85293000004";
		SignedInMember.signUp(msisdn, "Skipper");
		LoginActivity login = LoginFlowAccess.signInWithPin(msisdn);
		LoginFlowAccess.waitForTop(login, LoginLinkAccountFragment.class).getView().findViewById(R.id.skip).performClick();
		assertNotNull(LoginFlowAccess.nextStarted(login, MainActivity.class));
		assertTrue(AppPrefs.isActivitySkipped());
	}

	/** A new number linked to Facebook: the SDK's sign-in (Facebook's stand-in) gives the token and e-mail the member is created with. */
	@Test
	public void facebookLinkCreatesMember() throws Exception {
		String msisdn = "85293000005";
		LoginActivity login = LoginFlowAccess.signInWithPin(msisdn);
		LoginLinkFBFragment linkFb = LoginFlowAccess.waitForTop(login, LoginLinkFBFragment.class);
		linkFb.getView().findViewById(R.id.authButton).performClick();
		// the SDK's sign-in screen, run for the result as a device does; its web dialog's page answers with a token
		IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
		ActivityController<com.facebook.LoginActivity> sdk = Robolectric.buildActivity(com.facebook.LoginActivity.class, signIn.intent);
		shadowOf(sdk.get()).setCallingPackage(login.getPackageName());
		sdk.setup();
		Field field = WebDialog.class.getDeclaredField("webView");
		field.setAccessible(true);
		WebView web = (WebView) field.get(ShadowDialog.getLatestDialog());
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		page.setInstanceFollowRedirects(false);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.getHeaderField("Location"));
		shadowOf(login).receiveResult(signIn.intent, shadowOf(sdk.get()).getResultCode(), shadowOf(sdk.get()).getResultIntent());
		LoginFlowAccess.waitFor(() -> !FacebookUserHelper.getSavedEmail().isEmpty()); // the SDK's /me request
		linkFb.getView().findViewById(R.id.facebookLogin).performClick();

		assertNotNull(LoginFlowAccess.waitForTop(login, LoginProfilePicFragment.class));
		State.Member member = HostRunner.server().state().members.values().stream()
				.filter(m -> msisdn.equals(m.mobilePhone)).findFirst().get();
		assertEquals("FB", member.snsType);
		assertEquals(Session.getActiveSession().getAccessToken(), member.snsCode);
		assertNotNull(member.userName);
		assertEquals(Facebook.email(member.snsCode), member.userName);
	}

	/** A number of the earlier membership may skip linking: it is activated as it is and signed in. */
	@Test
	public void skipActivatesEarlierMember() throws Exception {
		String msisdn = "85290000001"; // catalogue.json's member of the earlier membership
		LoginActivity login = LoginFlowAccess.signInWithPin(msisdn);
		LoginLinkAccountFragment link = LoginFlowAccess.waitForTop(login, LoginLinkAccountFragment.class);
		link.getView().findViewById(R.id.skip).performClick();
		State.Member member = HostRunner.server().state().members.values().stream()
				.filter(m -> msisdn.equals(m.mobilePhone)).findFirst().get();
		LoginFlowAccess.waitFor(() -> member.memberID.equals(MemberHelper.getPlanType()));
		assertFalse(member.legacy);
		assertEquals(member.memberID, MemberHelper.getPlanType());
	}
}
