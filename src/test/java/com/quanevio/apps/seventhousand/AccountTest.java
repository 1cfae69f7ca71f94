/*
 * Robolectric tests that drive the account screens through openScreen's drawer positions: 10
 * login, 11 register, 12 serial, 13 restore and 14 cleaning purchases. Each test types into fields
 * and clicks, then waits on the main looper for the dialog message, screen or preference that the
 * reply leads to. loggedIn writes login state straight into the "noLogIn" preferences. own
 * installs purchases by replacing activity.mHelper, so it needs start to have run first.
 */
package com.quanevio.apps.seventhousand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quanevio.apps.seventhousand.util.iap.IabHelper;
import com.quanevio.apps.seventhousand.util.iap.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Login, registration, the serial, restoring and cleaning purchases. */
public class AccountTest extends AppTest {

	private void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	private void waitForMessage(int message) {
		// Matches the exact message, because the reply arrives from a background thread and the
		// latest dialog may still be an earlier one.
		waitFor(() -> dialog().isShowing() && message(dialog()).equals(activity.getString(message)));
	}

	private void register(String account, String pwd, String repwd, String nickname) {
		type(R.id.user_account, account);
		type(R.id.pwd, pwd);
		type(R.id.repwd, repwd);
		type(R.id.nickname, nickname);
		((CheckBox) view(R.id.checkBox)).setChecked(true);
		click(R.id.register_submit);
	}

	private void loggedIn() {
		// commit writes synchronously, so the values are stored before the next step reads them.
		prefs().edit().putBoolean("login", true).putString("loginaccount", "reader@example.com")
				.putString("nickname", "小讀者").commit();
	}

	// A store that owns these SKUs: only a test sets the billing stand-in to paid.
	private void own(String... skus) {
		// Replaces the helper that onCreate made, so screens opened afterwards see these
		// purchases.
		activity.mHelper = new IabHelper() {
			{
				for (String sku : skus)
					mInventory.addPurchase(new Purchase(sku));
			}
		};
	}

	@Test
	public void loginSignsInARegisteredAccountAndGoesHome() {
		start();
		drawer(10);
		click(R.id.login_submit);
		// An empty form fails before any request, with pwd_null.
		assertEquals(activity.getString(R.string.pwd_null), message(dialog()));
		type(R.id.login_account, "reader@example.com");
		type(R.id.login_pwd, "wrong");
		click(R.id.login_submit);
		waitForMessage(R.string.login_error);
		assertFalse(prefs().getBoolean("login", false));

		type(R.id.login_pwd, "secret12");
		click(R.id.login_submit);
		waitFor(() -> screen() instanceof Home);
		assertTrue(prefs().getBoolean("login", false));
		assertEquals("reader@example.com", prefs().getString("loginaccount", ""));
		assertEquals("小讀者，歡迎回來", text(R.id.account));
		assertEquals("reader@example.com", activity.getUid());
		// the server's orders are unpaid: no level unlocked
		assertEquals(Home.buy, prefs().getInt("basic", Home.buy));
	}

	@Test
	public void registrationChecksEachFieldThenSignsTheNewAccountIn() {
		start();
		drawer(11);
		// With a password containing a space and no account or nickname, every field check shows
		// its dialog at once. pwd_error is absent because the two passwords match.
		type(R.id.pwd, "a b");
		type(R.id.repwd, "a b");
		click(R.id.register_submit);
		List<String> messages = new ArrayList<String>();
		for (Dialog d : ShadowDialog.getShownDialogs())
			messages.add(message((android.app.AlertDialog) d));
		for (int m : new int[] { R.string.account_error, R.string.fourpwd, R.string.pwdspace_error,
				R.string.member_agreement_error, R.string.nickname_error })
			assertTrue(messages.contains(activity.getString(m)));
		assertFalse(messages.contains(activity.getString(R.string.pwd_error)));

		// nanoTime yields an account the server has not seen, so the registration can succeed on
		// every run.
		String account = "new" + System.nanoTime() + "@example.com";
		register(account, "pass1", "pass2", "新同學");
		// Mismatched passwords are caught locally, so the dialog is already shown without waiting.
		assertEquals(activity.getString(R.string.pwd_error), message(dialog()));
		register(account, "pass1", "pass1", "新同學");
		waitFor(() -> screen() instanceof Home);
		assertEquals(account, activity.getUid());
		assertEquals("新同學，歡迎回來", text(R.id.account));

		drawer(11);
		// Registering the same account again must be refused with register_error.
		register(account, "pass1", "pass1", "又一次");
		waitForMessage(R.string.register_error);
	}

	@Test
	public void aSerialNeedsALoginAndIsRefusedByTheLicenceServer() {
		start();
		drawer(12);
		type(R.id.serial_account, "7000-ABCD");
		click(R.id.serial_submit);
		assertEquals(activity.getString(R.string.pleaselogin), message(dialog()));
		// The negative button of the pleaselogin dialog leads to the Login screen.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(screen() instanceof Login);

		loggedIn();
		drawer(12);
		// With the serial field empty, submit returns straight to Home.
		click(R.id.serial_submit);
		assertTrue(screen() instanceof Home);
		drawer(12);
		type(R.id.serial_account, "7000-ABCD");
		click(R.id.serial_submit);
		waitForMessage(R.string.serial_error_used);
		// A refused serial leaves the level locked.
		assertEquals(Home.buy, prefs().getInt("basic", Home.buy));
	}

	@Test
	public void restoreListsOwnedLevelsAndWritesTheirFlags() {
		loggedIn();
		start();
		drawer(13);
		// With nothing owned, restore lists nothing and still reports that it finished.
		assertEquals(activity.getString(R.string.restore_empty), text(R.id.restoretv2));
		click(R.id.restorebt);
		assertEquals(activity.getString(R.string.restore_finish), message(dialog()));
		assertEquals(Home.buy, prefs().getInt("high", Home.buy));

		own("high", "basic");
		drawer(13);
		// The owned SKUs are shown as level labels joined by commas, and restoring moves each of
		// them to Home.download.
		assertEquals("高級,初級", text(R.id.restoretv2));
		click(R.id.restorebt);
		assertEquals(Home.download, prefs().getInt("high", Home.buy));
		assertEquals(Home.download, prefs().getInt("basic", Home.buy));
	}

	@Test
	public void cleaningConsumesTheTypedPurchase() {
		start();
		drawer(14);
		click(R.id.showlist);
		// The list shows the owned SKUs as text, or "[]" when there are none.
		assertEquals("[]", text(R.id.list));

		own("basic", "high");
		click(R.id.showlist);
		assertEquals("[basic, high]", text(R.id.list));
		type(R.id.clenitem, "basic");
		// Cleaning consumes basic, so the next showlist shows only high.
		click(R.id.clean);
		click(R.id.showlist);
		assertEquals("[high]", text(R.id.list));
	}
}
