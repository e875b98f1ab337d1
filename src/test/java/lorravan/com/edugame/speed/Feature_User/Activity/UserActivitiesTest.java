package lorravan.com.edugame.speed.Feature_User.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import lorravan.com.edugame.AppTestSupport;
import lorravan.com.edugame.R;
import lorravan.com.edugame.StartApp;
import lorravan.com.edugame.speed.Feature_Class.Activity.LoginActivity;
import lorravan.com.edugame.speed.Feature_Class.Activity.PannelActivity;
import lorravan.com.edugame.utils.SharedPrefUtils;
import lorravan.com.edugame.wxapi.WXPayEntryActivity;
import standin.AppServer;

import static android.os.Looper.getMainLooper;
import static lorravan.com.edugame.AppTestSupport.text;
import static lorravan.com.edugame.AppTestSupport.until;
import static lorravan.com.edugame.AppTestSupport.untilToast;
import static lorravan.com.edugame.speed.Feature_User.Fragment.UserPanesTest.openUserPages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Password change from the user pane, and buying a membership in MemberActivity (Alipay and WeChat). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserActivitiesTest {

    /**
     * One server serves the whole class, so each test opens its own new account rather than
     * sharing one.
     */
    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    @After
    public void unpaid() {
        // The paid answer set by one test would otherwise carry into the next, and the unpaid
        // Alipay test relies on the failing answer.
        PayTask.setAnswerPaidForTest(false);
    }

    /**
     * Each call overwrites all three fields (old, new, repeat), so no check sees text left over
     * from the call before.
     */
    private static void type(AlterPwdActivity form, String old, String fresh, String again) {
        ((EditText) form.findViewById(R.id.et_setpwd_pre)).setText(old);
        ((EditText) form.findViewById(R.id.et_setpwd_new)).setText(fresh);
        ((EditText) form.findViewById(R.id.et_setpwd_ok)).setText(again);
        form.findViewById(R.id.btn_setpwd_save).performClick();
    }

    @Test
    public void passwordChangeIsCheckedAndOnlyTheNewOneLogsIn() throws Exception {
        AppTestSupport.Account account = AppTestSupport.newAccount();
        PannelActivity panel = openUserPages(account);
        panel.findViewById(R.id.account_setting).performClick();
        AlterPwdActivity form = Robolectric.buildActivity(AlterPwdActivity.class,
                shadowOf(panel).getNextStartedActivity()).setup().get();
        StartApp.show(88, form);
        type(form, "", "", "");
        untilToast("密码不能为空");
        // "abc" has 3 characters, under the 6-14 range, so the length toast shows even though the
        // old password is right.
        type(form, account.password, "abc", "abc");
        untilToast("密码长度为6-14位");
        type(form, "wrong-old", "newpass1", "newpass1");
        untilToast("输入原密码错误，更改密码失败");
        type(form, account.password, "newpass1", "newpass2");
        untilToast("新密码两次输入不一致");
        type(form, account.password, "newpass1", "newpass1");
        // The change has to reach the server before the form moves on to login; the returned
        // intent is the one it started.
        Intent login = StartApp.settle(form, 20000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // NEW_TASK with CLEAR_TASK drops the back stack, so Back cannot return to the pages of the
        // old session.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());

        // Login with the old password has to be refused once the change is saved.
        AppTestSupport.login(Robolectric.buildActivity(LoginActivity.class, login).setup().get(), account.phone, account.password);
        untilToast("密码错误");
        assertNotNull(AppTestSupport.login(account.phone, "newpass1"));
    }

    private static MemberActivity openMembership() throws Exception {
        PannelActivity panel = openUserPages(AppTestSupport.newAccount());
        MemberActivity member = Robolectric.buildActivity(MemberActivity.class, new Intent(panel, MemberActivity.class))
                .setup().get();
        final RecyclerView plans = (RecyclerView) member.findViewById(R.id.recy);
        // Three plans come from the server; the tests below tap rows 0 and 2 by position.
        until(() -> plans.getAdapter().getItemCount() == 3);
        return member;
    }

    /**
     * Expected form of a 12-month order; Alipay sends pay_type "1" and WeChat "2".
     */
    private static Map<String, String> order(String pay) {
        Map<String, String> order = new HashMap<>();
        order.put("month_num", "12");
        order.put("pay_type", pay);
        return order;
    }

    @Test
    public void membershipListsPlansAndAnUnpaidAlipayOrderFails() throws Exception {
        MemberActivity member = openMembership();
        // The 12-month plan is chosen at first: 16.50 a month × 12 = 198.00.
        assertEquals("￥198.00", text(member, R.id.tv_money));
        StartApp.show(89, member);
        RecyclerView plans = (RecyclerView) member.findViewById(R.id.recy);
        assertEquals("12个月会员，每月仅16.50元", text(plans.getChildAt(2), R.id.tv_des));
        plans.getChildAt(0).performClick();
        assertEquals("￥30.00", text(member, R.id.tv_money));
        // Row 2 is chosen again so the order below carries month_num 12.
        plans.getChildAt(2).performClick();

        member.findViewById(R.id.btn_buy).performClick();
        untilToast("支付失败");
        assertEquals(order("1"), AppServer.lastForm("/api/pay/member"));
        // After a failed payment the button is enabled again and the page stays, so the user can
        // retry.
        assertTrue(member.findViewById(R.id.btn_buy).isEnabled());
        assertFalse(member.isFinishing());
        assertNull(shadowOf(member).getNextStartedActivity());
    }

    @Test
    public void aPaidAlipayOrderShowsTheServersExpiryThenCloses() throws Exception {
        MemberActivity member = openMembership();
        PayTask.setAnswerPaidForTest(true);
        // the server learns of the payment from Alipay and makes the user a member
        AppServer.makeMember(String.valueOf(SharedPrefUtils.getInt(member, "userid", 0)));
        member.findViewById(R.id.btn_buy).performClick();
        Intent next = StartApp.settle(member, 20000);
        assertEquals(SuccussActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(member.isFinishing());

        SuccussActivity success = Robolectric.buildActivity(SuccussActivity.class, next).setup().get();
        Calendar year = Calendar.getInstance();
        year.add(Calendar.YEAR, 1);
        // Paying adds one year to the expiry; startsWith leaves room for text after the date.
        final String expiry = "有效期至:" + new SimpleDateFormat("yyyy-MM-dd").format(year.getTime());
        final TextView time = (TextView) success.findViewById(R.id.tv_time);
        until(() -> time.getText().toString().startsWith(expiry));
        assertEquals("0", SharedPrefUtils.getString(success, "is_member", ""));
        // 1.1 s is just past one second, so the label is read between countdown ticks, not on one.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("4秒后将关闭此页", text(success, R.id.tv_sec));
        StartApp.show(90, success);
        // Four more seconds bring the total past five, and the page has closed itself.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(success.isFinishing());
    }

    /** What WeChat sends back to the app's WXPayEntryActivity after a payment, with the SDK's own channel. */
    private static WXPayEntryActivity weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=standin";
        args.bundle = bundle;
        // Robolectric records the started intent instead of delivering it, so it is picked up
        // below and the activity built from it.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        // The entry activity only hands the result on and finishes at once.
        assertTrue(entry.isFinishing());
        return entry;
    }

    @Test
    public void weChatResultCodesBecomePayResults() throws Exception {
        MemberActivity member = openMembership();
        member.findViewById(R.id.lay_wx).performClick();
        member.findViewById(R.id.btn_buy).performClick();
        // The order must reach the server before WeChat's answers are sent.
        until(() -> order("2").equals(AppServer.lastForm("/api/pay/member")));
        // The SDK's codes: -2 user cancel, -1 common error, 0 success.
        weChatAnswers(-2);
        untilToast("支付取消");
        // A cancelled payment re-enables the button so a second try is possible.
        assertTrue(member.findViewById(R.id.btn_buy).isEnabled());
        weChatAnswers(-1);
        untilToast("支付失败");
        weChatAnswers(0);
        Intent next = StartApp.settle(member, 1000);
        assertEquals(SuccussActivity.class.getName(), next.getComponent().getClassName());
    }
}
