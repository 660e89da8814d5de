/*
 * Runs the app's start-up under Robolectric and checks how StaPublic fans statistics calls out to
 * its plug-ins and sends CPS reports to the local BackendServer. The application's own start-up
 * loads the config values and builds StaPublic's plug-in list before any test body runs. Config
 * fields are static and tests change them in place, so each test sets the values it depends on.
 * Answers from the backend arrive on the main looper, so the tests wait with Await.until rather
 * than asserting straight after a call.
 */
package com.galmeren.jygeneralimp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.galmeren.general.base.IStatistics;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;
import com.galmeren.jypublictoolslib.common.Common;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.http.Await;
import com.galmeren.toutiaopluginlib.openapi.ToutiaoStatistic;
import com.tcc.android_h5.H5Application;
import com.tcc.android_h5.utils.LoadGameConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** Start-up, the statistics fan-out and the CPS reports. */
@RunWith(RobolectricTestRunner.class)
public class StaPublicTest {
    private Application app;
    private BackendServer server;

    @Before
    public void setUp() {
        // Each test gets the backend's current state; the CPS test clears its event list itself
        // before relying on counts.
        server = BackendServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void launchRunsApplicationThatLoadsConfigAndBuildsPlugins() {
        // Robolectric creates the manifest's application class, so by now its start-up has filled
        // LoadConfig and LoadGameConfig and registered the application with Common.
        assertTrue(app instanceof H5Application);
        assertEquals("1001", LoadConfig.JY_GAMEID);
        assertEquals("39", LoadConfig.JY_PROJECT_ID);
        assertEquals("7", LoadGameConfig.GAME_PROJECT_ID);
        assertSame(app, Common.getInstance().getApplication());
        StaPublic sta = StaPublic.getInstance();
        // One plug-in is built from the config's statistics setting at start-up.
        assertEquals(1, sta.StaList.size());
        assertTrue(sta.StaList.get(0) instanceof ToutiaoStatistic);

        // a plug-in name that can't be built is skipped
        LoadConfig.JY_STA_GLOBAL_STATISTIC = "no.such.Plugin|" + ToutiaoStatistic.class.getName();
        // The list still holds one entry afterwards, so the call rebuilds StaPublic's list rather
        // than adding to it. The unknown class name in front of the separator is dropped.
        sta.initOnApplication(app);
        assertEquals(1, sta.StaList.size());
        assertTrue(sta.StaList.get(0) instanceof ToutiaoStatistic);
    }

    @Test
    public void fanOutReachesEveryPluginAndAppLog() {
        LoadConfig.JY_PROJECT_ID = "0"; // no CPS reports in this test
        StaPublic sta = StaPublic.getInstance();

        final List<String> calls = new ArrayList<>();
        // A dynamic proxy records the name of every method StaPublic calls on it. It answers
        // getTag with "ch9" and every other call with null.
        IStatistics probe = (IStatistics) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IStatistics.class},
                (p, m, a) -> {
                    calls.add(m.getName());
                    return m.getName().equals("getTag") ? "ch9" : null;
                });
        // StaList is public and mutable, so the probe goes in after the Toutiao plug-in and
        // receives every later fan-out.
        sta.StaList.add(probe);
        assertEquals("ch9", sta.getTag(app)); // Toutiao's tag is "" (no channel), so the next plug-in's counts

        // GameReportHelper keeps a static list of the AppLog game reports. Clearing it leaves only
        // this test's register and purchase.
        GameReportHelper.events.clear();
        sta.setRegisterWithAccountID("1234_" + app.getPackageName());
        // The 6f amount shows up as "amount=6" in the recorded purchase, and the product name
        // comes through as "name=Gems".
        sta.setGamePayment(null, pay(), "t1", "alipay", "CNY", 6f, 60f, "Gems", 6);
        assertEquals(Arrays.asList("register method=官方sdk success=true",
                "purchase type= name=Gems id=p1 num=1 channel=官方sdk currency=CNY success=true amount=6"),
                GameReportHelper.events);
        // Exactly these three calls reached the probe, in this order, so each StaPublic method
        // called one plug-in method once.
        assertEquals(Arrays.asList("getTag", "setRegisterWithAccountID", "setGamePayment"), calls);
    }

    @Test
    public void cpsReportsAreSignedAndRecorded() {
        server.cpsEvents.clear();
        // Clearing initConfig lets the test see that initMediaPluginlib is what sets up AppLog.
        AppLog.initConfig = null;
        StaPublic sta = StaPublic.getInstance();
        String account = "1234_" + app.getPackageName();
        sta.initMediaPluginlib(app);
        sta.setRegisterWithAccountID(account);
        sta.setLoginSuccessBusiness(account);
        sta.setGameEvent(role(), "create_role");
        sta.setGameEvent(role(), "enter_game");
        sta.setGameEvent(role(), "level_up"); // neither create nor enter: not reported
        sta.setGamePayment(null, pay(), "t1", "alipay", "CNY", 6f, 60f, "Gems", 6);
        // Six reports are expected: activate, reg, login, two role reports and payNotify. They are
        // sent asynchronously, so the test waits until the backend has recorded them.
        Await.until(() -> server.cpsEvents.size() >= 6);

        assertEquals("100001", AppLog.initConfig.aid);
        assertEquals(new ToutiaoStatistic().getTag(app), AppLog.initConfig.channel);
        assertTrue(AppLog.playEnabled);
        List<String> paths = new ArrayList<>();
        List<String> roleTypes = new ArrayList<>();
        for (Map<String, String> e : server.cpsEvents) {
            paths.add(e.get("path"));
            if (!e.get("path").equals("activate")) {
                // The user id is the account's text before "_"; "1234_" plus the package name
                // gives "1234". The activate report is sent before there is an account, so it is
                // exempt.
                assertEquals("1234", e.get("user_id"));
            }
            if (e.get("path").equals("role")) {
                roleTypes.add(e.get("type"));
            }
            if (e.get("path").equals("payNotify")) {
                // The 6f amount goes out formatted with two decimals, as "6.00".
                assertEquals("6.00", e.get("price"));
            }
        }
        // The reports can reach the backend in any order, so paths and role types are sorted
        // before comparing.
        paths.sort(null);
        roleTypes.sort(null);
        assertEquals(Arrays.asList("activate", "login", "payNotify", "reg", "role", "role"), paths);
        // create_role is reported as role type "create" and enter_game as "login".
        assertEquals(Arrays.asList("create", "login"), roleTypes);

        // a wrong secret: the backend refuses the sign and records nothing
        LoadConfig.kySecret = "wrong";
        // Clearing the log makes the wait below look only at results from this second
        // initialisation.
        ShadowLog.clear();
        sta.initMediaPluginlib(app);
        Await.until(() -> ShadowLog.getLogsForTag("result").stream().anyMatch(l -> l.msg.contains("sign error")));
        // The count stays at six: the activate report signed with the wrong secret was not
        // recorded.
        assertEquals(6, server.cpsEvents.size());
    }

    private static JYPayParam pay() {
        JYPayParam p = new JYPayParam();
        p.setProduct_id("p1");
        p.setProduct_name("Gems");
        p.setRole_id("r1");
        p.setRole_name("Hero");
        p.setRole_level("3");
        p.setRole_server_id("s1");
        return p;
    }

    private static JYRoleParam role() {
        JYRoleParam r = new JYRoleParam();
        r.setRole_id("r1");
        r.setRole_name("Hero");
        r.setRole_level("3");
        r.setRole_server_id("s1");
        return r;
    }
}
