/*
 * Builds and resumes Main under Robolectric and checks that its startup hands this one activity to
 * every part: BaseMain's instance, the JNI bridge's static context, and the activity fields of the
 * ad and Helpshift managers. It also checks that the payment manager selected a Google Play
 * channel. All fields are read reflectively.
 */
package com.brilano.worldtourcasino;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brilano.jni.WTCJNIBridge;
import com.brilano.paymentsmall.ZenPaymentChannelGooglePlay;
import com.brilano.paymentsmall.ZenPaymentChannelManager;
import com.torreno.helpshift.HelpShiftManager;
import com.torreno.max.AdMaxManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @Test
    public void mainStartsEveryPart() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();

        assertSame(main, BaseMain.getInstance());
        assertSame(main, ReflectionHelpers.getStaticField(WTCJNIBridge.class, "mContext"));
        // Only the selected channel's type is checked here, not which activity it holds.
        assertTrue(ReflectionHelpers.getField(ZenPaymentChannelManager.getInstance(), "m_selected_channel")
                instanceof ZenPaymentChannelGooglePlay);
        assertSame(main, ReflectionHelpers.getField(AdMaxManager.getInstance(), "mActivity"));
        assertSame(main, ReflectionHelpers.getField(HelpShiftManager.getInstance(), "m_activity"));
    }
}
