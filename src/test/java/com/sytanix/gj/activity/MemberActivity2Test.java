/*
 * Opens the member centre as lilei against the fake server and checks the level, experience,
 * points and gifts it loads. It then follows experience to the paged experience log (ten rows,
 * then twelve after a pull) and the rules link to the level list. A second test cuts the network
 * so the level never loads, and checks that tapping experience then starts nothing.
 */
package com.sytanix.gj.activity;

import static com.sytanix.gj.activity.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.sytanix.gj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The member centre, logged in as lilei: level V2 with 350 experience, 12 lines in its log. */
@RunWith(RobolectricTestRunner.class)
public class MemberActivity2Test {

    /** The member centre, its level loaded. */
    static MemberActivity2 centre(String level) throws Exception {
        MemberActivity2 centre = open(MemberActivity2.class);
        // Polls until the level text equals the expected one, e.g. "V2" for lilei.
        until("level shown", () -> shown(centre, R.id.tv_member_level).equals(level));
        return centre;
    }

    @Test
    public void levelExperienceLogAndLevelRules() throws Exception {
        server();
        logIn("lilei", "abc123", "登录成功");
        MemberActivity2 centre = centre("V2");
        assertEquals("经验值  350", shown(centre, R.id.tv_member_exp));
        assertEquals("我的积分  320", shown(centre, R.id.tv_member_points));
        until("gifts shown", () -> shown(centre, R.id.tv_goods3).equals("蓝牙音箱"));

        click(centre, R.id.tv_member_exp);
        MemberExpDetail log = open(MemberExpDetail.class, next(centre, MemberExpDetail.class));
        assertEquals("350", shown(log, R.id.tv_exp));
        ListView lines = log.findViewById(R.id.listView);
        // The first page holds ten lines; scrolling to the end and pulling loads the remaining
        // two, the last being the 注册 line.
        until("first page", () -> rows(lines) == 10);
        assertEquals("评价", shown(row(lines, 0), R.id.tv_desc));
        assertEquals("10", shown(row(lines, 0), R.id.tv_exp));
        toEnd(lines);
        pull(log.findViewById(R.id.pull_to_refresh_view2), false);
        until("second page", () -> rows(lines) == 12);
        assertEquals("注册", shown(row(lines, 11), R.id.tv_desc));

        click(centre, R.id.tv_rule);
        MemberActivity rules = open(MemberActivity.class, next(centre, MemberActivity.class));
        ListView levels = rules.findViewById(R.id.lv_level);
        until("levels listed", () -> rows(levels) == 3);
        assertEquals("当前经验值达到300升级为V2", shown(row(levels, 1), R.id.tv_1));
        assertEquals("当前经验值达到1000升级为V3", shown(row(levels, 2), R.id.tv_1));
    }

    @Test
    public void experienceTappedBeforeTheLevelLoadedOpensNothing() throws Exception {
        server();
        logIn("lilei", "abc123", "登录成功");
        // Offline, the level is never asked for.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MemberActivity2 centre = open(MemberActivity2.class);
        click(centre, R.id.tv_member_exp);
        // Nothing started: the tap is ignored while no level has loaded.
        assertNull(shadowOf(centre).getNextStartedActivity());
    }
}
