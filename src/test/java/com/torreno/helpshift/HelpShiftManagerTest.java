/*
 * Tests HelpShiftManager against the Helpshift stubs under Robolectric. Each shown screen is read
 * from the latest alert dialog's title and message, login and logout from log lines under the tag
 * "Helpshift", and reports to the game from recorded nativeFunCallback calls. Each test resets the
 * manager singleton before Main starts.
 */
package com.torreno.helpshift;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.brilano.game.NativeGame;
import com.brilano.worldtourcasino.Main;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HelpShiftManagerTest {
    private Main main;
    private HelpShiftManager manager;

    @Before
    public void startMain() {
        // Each test starts from a new manager, as a new process would.
        ReflectionHelpers.setStaticField(HelpShiftManager.class, "mInstance", null);
        main = Robolectric.buildActivity(Main.class).setup().get();
        manager = HelpShiftManager.getInstance();
        // Drops the callbacks recorded during Main's startup.
        NativeGame.calls.clear();
    }

    private static String latestDialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fails unless the latest dialog is still showing. The text returned is "title: message".
        assertTrue(dialog.isShowing());
        return shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
    }

    @Test
    public void initSDKInstallsAndRefusesBadCredentials() {
        // An empty domain makes the stub's Core.install throw, and the manager is expected to stay
        // uninitialized. A later call with all three values succeeds.
        manager.initSDK(main.getApplication(), "key", "", "app_id");
        assertFalse(manager.isInitialized());
        manager.initSDK(main.getApplication(), "key", "example.helpshift.com", "app_id");
        assertTrue(manager.isInitialized());
    }

    @Test
    public void faqsAndConversationCarryMetadataAndIssueFields() {
        manager.initSDK(main.getApplication(), "key", "example.helpshift.com", "app_id");
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", "42");
        // Segments are split by "##", and each segment is "key,type,value". Here that gives level
        // → [number, 5] and vip → [dropdown, gold].
        map.put("customIssueFields", "level,number,5##vip,dropdown,gold");

        manager.showFAQs(map);
        String faqs = latestDialogText();
        // The customIssueFields entry is left out of the metadata, so only uid shows.
        assertTrue(faqs, faqs.startsWith("FAQs: Metadata: {uid=42}"));
        assertTrue(faqs, faqs.endsWith("Issue fields: level=[number, 5] vip=[dropdown, gold]"));
        assertEquals("showHelpShiftSession", NativeGame.last("nativeFunCallback").get(0));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Dialog dismiss listeners run from a message on the main looper, so the looper must idle
        // before hideHelpShiftSession is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hideHelpShiftSession", NativeGame.last("nativeFunCallback").get(0));

        manager.showConversation(map);
        assertTrue(latestDialogText().startsWith("Conversation: Metadata: {uid=42}"));
    }

    @Test
    public void customIssueFieldsSkipMalformedSegments() {
        HashMap<String, String> map = new HashMap<>();
        // Worked example: "broken" has one part and "a,b,c,d" has four, so both are skipped. "vip"
        // appears twice and the later "gold" replaces "silver", leaving two keys.
        map.put("customIssueFields", "level,number,5##broken##a,b,c,d##vip,dropdown,silver##vip,dropdown,gold");
        Map<String, String[]> fields = manager.getCustomIssueFields(map);
        assertEquals(2, fields.size());
        assertArrayEquals(new String[]{"number", "5"}, fields.get("level"));
        assertArrayEquals(new String[]{"dropdown", "gold"}, fields.get("vip"));
        // A map without the key gives an empty map, not null.
        assertTrue(manager.getCustomIssueFields(new HashMap<String, String>()).isEmpty());
    }

    @Test
    public void campaignsAndUser() {
        manager.addPropertyString("name", "Ann");
        manager.addPropertyInteger("level", 12);
        manager.addPropertyDate("joined", new Date(0));
        manager.showInbox();
        String inbox = latestDialogText();
        // Properties appear as key=value in the inbox text. The date is only checked for its key,
        // since its format is not fixed here.
        assertTrue(inbox, inbox.contains("level=12") && inbox.contains("name=Ann") && inbox.contains("joined="));
        manager.showMessage("msg-1");
        assertEquals("Message: msg-1", latestDialogText());

        manager.login("u1", "Ann", "ann@example.com");
        manager.logout();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Helpshift");
        // The stub logs the user's text on login, and on logout it logs the user kept from login
        // before clearing it.
        assertEquals("login u1 <ann@example.com> Ann", logs.get(logs.size() - 2).msg);
        assertEquals("logout u1 <ann@example.com> Ann", logs.get(logs.size() - 1).msg);

        // The count is reported to the game as JSON, and the static notification count is expected
        // to be 0 afterwards.
        manager.didReceiveNotification(3);
        assertEquals(List.of("hasNewHelpShiftMessage", "{\"newMessageCount\":3}"), NativeGame.last("nativeFunCallback"));
        assertEquals(0, HelpShiftManager.getNotificationCount());
    }
}
