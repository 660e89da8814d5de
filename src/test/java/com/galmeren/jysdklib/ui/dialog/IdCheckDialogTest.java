/*
 * Tests of the real-name dialog shown after login, driven through SessionTestSupport's fake
 * server. Each test logs in a fresh account, then uses submit to fill the dialog's two fields and
 * click its button. It then checks the server's account record and whether the online-time timer
 * keeps reporting. idNumber builds well-formed ID numbers for a chosen birth date, so the test
 * sets the age the server stores.
 */
package com.galmeren.jysdklib.ui.dialog;

import static com.galmeren.jysdklib.SessionTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galmeren.jysdklib.SessionTestSupport;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galmeren.jygeneralimp.config.JYSDKConfig;

import org.junit.Test;

import java.time.Duration;
import java.time.LocalDate;

/** The real-name check after login. */
public class IdCheckDialogTest extends SessionTestSupport {

    @Test
    public void refusedThenMinorVerifiedStartsTimer() {
        // Set on the server config before init, so the value is in place when the SDK is
        // initialised for this test.
        server.config.addProperty("anti_indulge", 0);
        init(game);
        String user = newAccount();
        login(game, user);
        IdCheckDialog dialog = shown(IdCheckDialog.class);
        assertEquals(View.VISIBLE, view(dialog, "btn_id_check_skip").getVisibility());
        // This number is refused. For its first 17 digits the idNumber rule gives a weighted sum
        // of 65, and 65 % 11 = 10 picks check digit '2', but the number ends in '0'.
        submit(dialog, "张三", "110101200001011230");
        waitFor(() -> text(dialog, "tv_id_check_tips").length() > 0);
        assertEquals("身份证号码有误", text(dialog, "tv_id_check_tips"));
        assertTrue(dialog.isShowing());

        // Set before the accepted submission, so the timer's reports for the 15-year-old run
        // against a zero-second online limit.
        server.onlineLimitSeconds = 0;
        // A birth date exactly 15 years back, which the server must store as age 15.
        submit(dialog, "张三", idNumber(LocalDate.now().minusYears(15)));
        waitFor(() -> !dialog.isShowing());
        assertEquals(1, JYSDKConfig.IS_REAL_NAME_AUTH);
        assertEquals(15, server.accounts.get(user).age);
        assertTrue(text(waitShown(TipsDialog.class), "tv_tips_body").contains("未成年"));
    }

    @Test
    public void adultVerifiedStopsTimer() {
        String user = newAccount();
        login(game, user);
        IdCheckDialog dialog = shown(IdCheckDialog.class);
        submit(dialog, "李四", idNumber(LocalDate.now().minusYears(30)));
        waitFor(() -> !dialog.isShowing());
        assertEquals(1, server.accounts.get(user).realNameAuth);
        // had the timer kept running, its next report would now come back timed out
        server.accounts.get(user).realNameAuth = 0;
        server.onlineLimitSeconds = 0;
        // Advances the main looper 61 seconds, so any report the timer had scheduled in that span
        // would run; no TipsDialog afterwards shows none came back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        settle(500);
        assertNull(shown(TipsDialog.class));
    }

    private static void submit(IdCheckDialog dialog, String name, String id) {
        ((TextView) view(dialog, "et_real_name")).setText(name);
        ((TextView) view(dialog, "et_id_card")).setText(id);
        view(dialog, "btn_id_check_submit").performClick();
    }

    /** An 18-digit ID number (GB 11643) for this birth date. */
    private static String idNumber(LocalDate birth) {
        // The area digits 110101, the birth date as yyyyMMdd and the sequence 123 make up the 17
        // digits the check digit is computed from.
        String s = "110101" + String.format("%04d%02d%02d", birth.getYear(), birth.getMonthValue(), birth.getDayOfMonth()) + "123";
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (s.charAt(i) - '0') * w[i];
        }
        // The weighted sum mod 11 indexes the check table, so a remainder of 2 picks 'X'.
        return s + "10X98765432".charAt(sum % 11);
    }
}
