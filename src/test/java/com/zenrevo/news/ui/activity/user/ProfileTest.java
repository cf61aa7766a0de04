package com.zenrevo.news.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenrevo.news.Constant;
import com.zenrevo.news.R;
import com.zenrevo.news.ui.activity.MainActivity;
import com.zenrevo.news.ui.activity.WebActivity;
import com.zenrevo.news.util.ZodiacUtil;
import com.zenrevo.news.widget.MenuItemView;

import java.time.LocalDate;
import java.time.Period;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;
import server.State;

/** The "mine" tab and editing the profile from it. */
public class ProfileTest extends UserTest {

    static String value(View row) {
        return ((TextView) row.findViewById(R.id.tv_menuNameDescribe)).getText().toString();
    }

    @Test
    public void mineTab() throws Exception {
        State.User u = signUp("13800003001");
        synchronized (st) {
            u.coins = 12345;
            u.dayCoins = 345;
            u.readSecs = 125;
        }
        MainActivity main = startApp();
        tap(main, R.id.tvMine);
        waitFor(() -> "1.23".equals(text(main, R.id.maine_tv_money)));
        assertEquals(u.nickname, text(main, R.id.tv_UserName));
        assertEquals("345", text(main, R.id.tv_dayIntegral));
        assertEquals("02:05", text(main, R.id.tv_allIntegral));
        waitFor(() -> ((ViewGroup) main.findViewById(R.id.rl_bannerContainer)).getChildCount() > 0);

        tap(main, R.id.mv_invitationCode);
        toast("复制成功");
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Z" + u.id, clip.getPrimaryClip().getItemAt(0).getText().toString());

        View row = find(main.findViewById(R.id.ll_confContainer), "我的钱包");
        while (!(row instanceof MenuItemView)) row = (View) row.getParent();
        assertTrue(row.performClick());
        WebActivity wallet = open(main, WebActivity.class);
        assertEquals("http://" + Backend.API + "/page/wallet", wallet.getIntent().getStringExtra(Constant.INTENT_EXTRA_URL));

        // no network: the figures read 0 when the tab shows again
        synchronized (st) {
            st.down.add(Backend.API);
        }
        tap(main, R.id.tvSelected);
        tap(main, R.id.tvMine);
        waitFor(() -> "0".equals(text(main, R.id.maine_tv_money)));
        assertEquals("0", text(main, R.id.tv_allIntegral));
    }

    @Test
    public void editProfile() throws Exception {
        State.User u = signUp("13800003002");
        MainActivity main = startApp();
        tap(main, R.id.tvMine);
        tap(main, R.id.ll_userPart);
        UserInfoActivity info = open(main, UserInfoActivity.class);
        assertEquals(u.nickname, value(info.findViewById(R.id.miv_userName)));

        tap(info, R.id.miv_userName);
        View name = shadowOf(app).getLatestPopupWindow().getContentView();
        tapIn(name, R.id.tv_confirm);
        toast("请输入昵称去修改哦");
        ((EditText) name.findViewById(R.id.et_userName)).setText(" 小明 ");
        tapIn(name, R.id.tv_confirm);
        toast("修改成功");
        waitFor(() -> "小明".equals(value(info.findViewById(R.id.miv_userName))));
        assertEquals("小明", u.nickname);

        tap(info, R.id.miv_userSex);
        View sex = shadowOf(app).getLatestPopupWindow().getContentView();
        ((NumberPicker) sex.findViewById(R.id.np_sex)).setValue(2);
        tapIn(sex, R.id.tv_confirm);
        waitFor(() -> "女".equals(value(info.findViewById(R.id.miv_userSex))));
        assertEquals(2, u.sex);

        tap(info, R.id.miv_userAge);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2000, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        int age = Period.between(LocalDate.of(2000, 1, 15), LocalDate.now()).getYears();
        waitFor(() -> "2000-1-15".equals(u.birthday));
        assertEquals(age + "岁", value(info.findViewById(R.id.miv_userAge)));
    }

    @Test
    public void aLongNameAfterASpaceIsCutAtItsEnd() throws Exception {
        signUp("13800003003");
        MainActivity main = startApp();
        tap(main, R.id.tvMine);
        tap(main, R.id.ll_userPart);
        UserInfoActivity info = open(main, UserInfoActivity.class);
        tap(info, R.id.miv_userName);
        EditText name = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.et_userName);
        name.setText(" 一二三四五六七八九十");
        assertEquals(" 一二三四五六七八九", name.getText().toString());
    }

    @Test
    public void ageCountsWholeYearsFromTheBirthday() {
        LocalDate today = LocalDate.now();
        assertEquals(20, ZodiacUtil.getAgeByBirthDay(today.minusYears(20).toString()));
        assertEquals(19, ZodiacUtil.getAgeByBirthDay(today.minusYears(20).plusDays(1).toString()));
        assertEquals(0, ZodiacUtil.getAgeByBirthDay(today.plusDays(1).toString()));
        assertEquals(0, ZodiacUtil.getAgeByBirthDay("not a date"));
    }
}
