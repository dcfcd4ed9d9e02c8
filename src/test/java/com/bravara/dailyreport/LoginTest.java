/*
 * Checks the login screen: empty fields are refused before any request, a good sign-in stores the
 * user's id and description and opens MainActivity, and a wrong password shows the server's
 * message and keeps the screen open with no user stored.
 */
package com.bravara.dailyreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.bravara.dailyreport.utils.PreferenceUtils;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestCase {

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.flLogin);
        assertEquals("enter your username", ShadowToast.getTextOfLatestToast());
        // With the username filled, the next save reports the missing password instead.
        type(login, R.id.et_username, "anu");
        click(login, R.id.flLogin);
        assertEquals("enter your password", ShadowToast.getTextOfLatestToast());
        // setLogin() shows its progress dialog before it sends: none means no request went out
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void signInStoresTheUserAndOpensMain() {
        MainActivity main = signIn("anu", "anu123");
        // Anu is stored as user "1" with the description "developer".
        assertEquals("1", PreferenceUtils.getUserId(main));
        assertEquals("developer", PreferenceUtils.getDescr(main));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_username, "anu");
        type(login, R.id.et_password, "nope");
        click(login, R.id.flLogin);
        assertEquals("Wrong password", awaitToast());
        // A refused sign-in starts no activity and does not finish the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // The stored user id stays empty.
        assertEquals("", PreferenceUtils.getUserId(login));
    }
}
