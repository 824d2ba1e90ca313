package cn.mibetia.supersdk.demo;

import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.next;
import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.phoneHasAccount;
import static cn.mibetia.supersdk.demo.PhoneRegisterDialogTest.registerByPhone;
import static cn.mibetia.supersdk.demo.AccountCenterActivityTest.openCenter;
import static cn.mibetia.supersdk.demo.PurseActivityTest.tapMenu;
import static cn.mibetia.supersdk.demo.PurseActivityTest.text;
import static cn.mibetia.supersdk.demo.UserRegisterDialogTest.hintText;
import static cn.mibetia.supersdk.demo.UserRegisterDialogTest.idleUntil;
import static cn.mibetia.supersdk.demo.UserRegisterDialogTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.daguz.ewan.R;
import com.lorretra.xysdk.view.AccountCenterActivity;
import com.lorretra.xysdk.view.ChangePhoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** Moving the bound phone (ChangePhoneActivity) from the account center's "换绑手机" row. */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneActivityTest {

    @Test
    public void theBindingMovesToTheNewPhoneWithBothCodes() throws Exception {
        ChangePhoneActivity change = openChangePhone("13800000161");
        // The bound number is masked to its first 3 and last 4 digits: 13800000161 shows as
        // 138****0161.
        assertEquals("已绑定手机号： 138****0161", text(change, R.id.xysdk_old_phone));
        oldCode(change);
        assertEquals("已发送(59s)", text(change, R.id.xysdk_old_code));
        type(change, R.id.xysdk_old_phone_code, StandIn.lastSmsCode("13800000161"));
        type(change, R.id.xysdk_new_phone, "13800000162");
        // The click goes to the layout, not to the text view inside it.
        change.findViewById(R.id.xysdk_new_code_layout).performClick();
        idleUntil(() -> text(change, R.id.xysdk_new_code).startsWith("已发送"));
        type(change, R.id.xysdk_new_phone_code, StandIn.lastSmsCode("13800000162"));
        change.findViewById(R.id.xysdk_ensure).performClick();
        idleUntil(() -> "绑定成功".equals(hintText()));
        idleUntil(() -> change.isFinishing());
        assertTrue(phoneHasAccount("13800000162"));
        // The old phone no longer leads to the account.
        assertFalse(phoneHasAccount("13800000161"));
    }

    @Test
    public void aBadNewNumberIsHinted() throws Exception {
        ChangePhoneActivity change = openChangePhone("13800000163");
        // Ten digits, one short of eleven.
        type(change, R.id.xysdk_new_phone, "1380000016");
        change.findViewById(R.id.xysdk_new_code_layout).performClick();
        assertEquals("手机号格式输入错误", hintText());
        // The number is refused before any SMS, so nothing is recorded for it.
        assertNull(StandIn.lastSmsCode("1380000016"));
    }

    @Test
    public void theSameNumberIsHinted() throws Exception {
        ChangePhoneActivity change = openChangePhone("13800000164");
        type(change, R.id.xysdk_new_phone, "13800000164");
        change.findViewById(R.id.xysdk_new_code_layout).performClick();
        assertEquals("与原号码相同，请重新输入", hintText());
        // The button keeps its label, so no code was requested.
        assertEquals("获取验证码", text(change, R.id.xysdk_new_code));
    }

    @Test
    public void aWrongCodeIsHintedAndThePhoneStays() throws Exception {
        ChangePhoneActivity change = openChangePhone("13800000165");
        oldCode(change);
        String right = StandIn.lastSmsCode("13800000165");
        // The wrong code surely differs from the sent one: "000000", or "111111" when the sent
        // code is "000000".
        type(change, R.id.xysdk_old_phone_code, right.equals("000000") ? "111111" : "000000");
        type(change, R.id.xysdk_new_phone, "13800000166");
        change.findViewById(R.id.xysdk_new_code_layout).performClick();
        idleUntil(() -> text(change, R.id.xysdk_new_code).startsWith("已发送"));
        // The new phone's code is right, so the failure comes from the old code alone.
        type(change, R.id.xysdk_new_phone_code, StandIn.lastSmsCode("13800000166"));
        change.findViewById(R.id.xysdk_ensure).performClick();
        idleUntil(() -> "短信验证错误".equals(hintText()));
        assertFalse(change.isFinishing());
        assertTrue(phoneHasAccount("13800000165"));
        assertFalse(phoneHasAccount("13800000166"));
    }

    /** A new user registered with this phone logs in and taps the center's "换绑手机" row. */
    private static ChangePhoneActivity openChangePhone(String phone) throws Exception {
        HomeActivity home = Drive.startHome();
        registerByPhone(home, phone, "secret123");
        // The login has to finish before the account center can be opened.
        idleUntil(() -> home.findViewById(R.id.super_left_btn).getVisibility() == View.VISIBLE);
        AccountCenterActivity center = openCenter(home);
        tapMenu(center, "换绑手机");
        return next(center, ChangePhoneActivity.class);
    }

    /** The bound phone's code button, until the code is sent. */
    private static void oldCode(ChangePhoneActivity change) throws InterruptedException {
        change.findViewById(R.id.xysdk_old_code_layout).performClick();
        idleUntil(() -> text(change, R.id.xysdk_old_code).startsWith("已发送"));
        assertEquals("短信发送成功", hintText());
    }
}
