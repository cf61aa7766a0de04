package com.mr.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.mr.ad.ads.BannerAd;
import com.mr.ad.ads.EnterAd;
import com.mr.ad.ads.FlowAd;
import com.mr.ad.ads.NativeAd;
import com.mr.ad.ads.OpenAd;
import com.mr.ad.ads.RewardAd;
import com.mr.ad.ads.ThirdPushAd;
import com.mr.ad.guest.OpenDialog;
import com.mr.ad.guest.ShowImageView;
import com.mr.ad.guest.util.GuestCallBack;
import com.mr.ad.guest.util.LoadGuestAd;
import com.mr.ad.ttadv.DislikeDialog;
import com.zenrevo.news.util.Probability;
import com.zenrevo.packlib.SharedPreferencesMgr;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import server.Backend;

/** The ad module as the app calls it, against the stand-in SDKs and the backend replacement's guest ads. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {
    private final Rec rec = new Rec();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        AdConfig.configGuestUrl("http://adconfig.example/guest/{appid}/{definition}/{page}");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void splashShowsGuestAdWithCountdownAndSkip() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        TextView jump = new TextView(activity);
        show(container, jump);
        new EnterAd(activity, "", "AD_OPEN", container, jump, rec);
        waitFor(() -> container.getChildCount() == 1);
        assertEquals("5S 跳过", jump.getText().toString());
        assertTrue(rec.has("show:AD_OPEN-精选推广"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("3S 跳过", jump.getText().toString());
        jump.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(rec.has("dismissed:true"));
        assertFalse(rec.has("dismissed:false"));
    }

    @Test
    public void interstitialShowsGuestDialogUntilClosed() throws Exception {
        new OpenAd(activity, "", "AD_INSERT", 0, rec);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof OpenDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(rec.has("show:AD_INSERT-精选推广"));
        dialog.findViewById(R.id.ivClose).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(rec.has("dismissed"));
    }

    @Test
    public void feedAdsComeAsRowsAndDislikeRemovesOne() throws Exception {
        new FlowAd(activity, "AD_LIST", "TT", "feed", false, 2, rec);
        waitFor(() -> rec.ttViews != null);
        assertEquals(2, rec.ttViews.size());
        View row = rec.ttViews.keySet().iterator().next();
        assertEquals("AD", text(row, R.id.tv_listitem_ad_title));
        Button creative = rec.ttViews.get(row).keySet().iterator().next();
        assertEquals("查看详情", creative.getText().toString());
        // the list adapters' dislike: the ad's reasons in the app's dialog, a pick removes the row
        TTFeedAd ad = (TTFeedAd) row.getTag();
        DislikeDialog dislike = new DislikeDialog(activity, ad.getFilterWords());
        ad.getDislikeDialog(dislike);
        List<FilterWord> picked = new ArrayList<>();
        dislike.setOnDislikeItemClick(picked::add);
        dislike.show();
        find(dislike.getWindow().getDecorView(), "不感兴趣").performClick();
        assertEquals("不感兴趣", picked.get(0).getName());
        assertFalse(dislike.isShowing());

        Rec guest = new Rec();
        new FlowAd(activity, "AD_LIST", "", "feed", false, 3, guest);
        waitFor(() -> guest.views != null);
        assertTrue(guest.has("less:1"));
        assertEquals(2, guest.views.size());
        assertTrue(text(guest.views.get(0), R.id.tv_listitem_ad_title).startsWith("精选推广"));
    }

    @Test
    public void bannerShowsWhenAttachedAndClickOpensTheAdPage() throws Exception {
        new BannerAd(activity, "AD_BANNER_MINE", "", "banner", rec);
        waitFor(() -> rec.view != null);
        assertFalse(rec.has("show"));
        show(rec.view);
        assertTrue(rec.has("show:AD_BANNER_MINE-精选推广"));
        rec.view.performClick();
        assertTrue(rec.has("click:AD_BANNER_MINE-精选推广"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        String url = next.getStringExtra("url");
        assertTrue(url, url.startsWith("http://" + Backend.API + "/page/ad?n="));
        Activity page = Robolectric.buildActivity(WebADActivity.class, next).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wvAdPage)).getLastLoadedUrl());
    }

    @Test
    public void nativeAdRendersShowsAndDislikeRemovesIt() throws Exception {
        new NativeAd(activity, "TT", "native", 300, 0, rec);
        waitFor(() -> rec.view != null);
        show(rec.view);
        waitFor(() -> rec.has("show:TT-未知-native"));
        find(rec.view, "×").performClick();
        assertTrue(rec.has("remove"));
    }

    @Test
    public void rewardVideoHandsTheRewardToTheCaller() throws Exception {
        new RewardAd(activity, "", "reward", 10, "7", "金币", "", rec);
        waitFor(() -> rec.has("close"));
        assertEquals(List.of("show:TT-未知-reward", "verify:true,10,金币", "close"), rec.ev);
    }

    @Test
    public void pushAdIsAGuestImageReportedWhenShown() throws Exception {
        new ThirdPushAd(activity, "TT", "AD_PUSH", rec);
        waitFor(() -> rec.view != null);
        assertTrue(rec.view instanceof ShowImageView);
        show(rec.view);
        assertTrue(rec.has("show:AD_PUSH-精选推广"));
    }

    @Test
    public void pushAdWithoutImageMeansNoAd() throws Exception {
        SharedPreferencesMgr.saveString("AD_PUSH_ADLIST", new JSONArray().put(new org.json.JSONObject().put("adv_code", "P1")
                .put("title", "t").put("display_ratio", "1").put("adv_definition", "AD_PUSH").put("url", "http://" + Backend.API + "/page/ad")).toString());
        new ThirdPushAd(activity, "", "AD_PUSH", rec);
        assertEquals(List.of("noad"), rec.ev);
    }

    @Test
    public void guestListLoadsPageByPageAndStartsOverAfterTheEnd() throws Exception {
        int[] sizes = {2, 4, 5, 5};
        int[] pages = {1, 2, 3, 0};
        for (int i = 0; i < sizes.length; i++) {
            boolean[] done = new boolean[1];
            LoadGuestAd.getGuestAd("AD_LIST", new GuestCallBack() {
                public void onError() {
                }

                public void onFinish() {
                    done[0] = true;
                }
            });
            waitFor(() -> done[0]);
            assertEquals(sizes[i], new JSONArray(SharedPreferencesMgr.getString("AD_LIST_ADLIST", "")).length());
            assertEquals(pages[i], SharedPreferencesMgr.getInt("AD_LIST", -1));
        }
    }

    @Test
    public void guestCacheDropsTheShownAdAndRefillsWhenOneIsLeft() throws Exception {
        JSONArray cached = new JSONArray();
        for (int i = 1; i <= 3; i++) {
            cached.put(new org.json.JSONObject().put("adv_code", "C" + i).put("title", "t" + i).put("display_ratio", "1")
                    .put("adv_definition", "AD_BANNER_MINE").put("url", "http://" + Backend.API + "/page/ad")
                    .put("img_data", new JSONArray().put("http://" + Backend.API + "/img/c.png")));
        }
        SharedPreferencesMgr.saveString("AD_BANNER_MINE_ADLIST", cached.toString());
        new BannerAd(activity, "AD_BANNER_MINE", "", "banner", rec);
        assertEquals(2, new JSONArray(SharedPreferencesMgr.getString("AD_BANNER_MINE_ADLIST", "")).length());
        new BannerAd(activity, "AD_BANNER_MINE", "", "banner", rec);
        waitFor(() -> SharedPreferencesMgr.getInt("AD_BANNER_MINE", 0) == 1);
        JSONArray left = new JSONArray(SharedPreferencesMgr.getString("AD_BANNER_MINE_ADLIST", ""));
        assertEquals(3, left.length());
        Set<String> codes = new HashSet<>();
        for (int i = 0; i < left.length(); i++) {
            codes.add(left.getJSONObject(i).getString("adv_code"));
        }
        assertTrue(codes.containsAll(List.of("G1", "G2")));
    }

    @Test
    public void emptyOrMissingGuestListMeansNoAd() throws Exception {
        SharedPreferencesMgr.saveInt("AD_OPEN", 3);
        FrameLayout container = new FrameLayout(activity);
        new EnterAd(activity, "", "AD_OPEN", container, new TextView(activity), rec);
        waitFor(() -> rec.has("noad"));
        assertEquals(0, container.getChildCount());
        assertEquals(0, SharedPreferencesMgr.getInt("AD_OPEN", -1));

        Rec push = new Rec();
        AdConfig.configGuestUrl("");
        new ThirdPushAd(activity, "", "AD_PUSH", push);
        assertEquals(List.of("noad"), push.ev);
    }

    @Test
    public void platformCodePicksTheAdSource() throws Exception {
        FrameLayout tt = new FrameLayout(activity), bt = new FrameLayout(activity), gdt = new FrameLayout(activity);
        show(tt, bt, gdt);
        Rec ttRec = new Rec(), btRec = new Rec(), gdtRec = new Rec(), wy = new Rec();
        new EnterAd(activity, "TT", "splash", tt, new TextView(activity), ttRec);
        new EnterAd(activity, "BT", "splash", bt, new TextView(activity), btRec);
        new EnterAd(activity, "GDT", "splash", gdt, new TextView(activity), gdtRec);
        new RewardAd(activity, "51WY", "reward", 10, "7", "金币", "", wy);
        waitFor(() -> ttRec.has("show") && btRec.has("show") && wy.has("close"));
        assertTrue(ttRec.has("show:TT-未知-splash"));
        assertTrue(btRec.has("show:BT-未知-splash"));
        assertEquals(1, tt.getChildCount());
        assertTrue(wy.has("show:51WY-未知-reward"));
        assertTrue(gdtRec.ev.isEmpty());
        assertEquals(0, gdt.getChildCount());
    }

    @Test
    public void weightedPickFollowsTheRatios() {
        Set<Integer> picked = new HashSet<>();
        for (int i = 0; i < 500; i++) {
            picked.add(Probability.checkPro(new int[]{2, 0, 3}));
            assertEquals(1, Probability.checkPro(new int[]{0, 5, 0}));
        }
        assertEquals(Set.of(0, 2), picked);
        assertEquals(0, Probability.checkPro(new int[]{0, 0}));
    }

    private void show(View... views) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        for (View v : views) {
            root.addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        }
        activity.setContentView(root);
        // the host leaves the window's visibility GONE; the system tells a shown window it is visible
        ReflectionHelpers.callInstanceMethod(root.getViewRootImpl(), "handleAppVisibility", ClassParameter.from(boolean.class, true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Records each callback as "name:argument". */
    static class Rec implements EnterAdListener, OpenAdListener, AdListener, FlowAdListener, NativeAdListener, RewardAdListener {
        final List<String> ev = new ArrayList<>();
        View view;
        List<View> views;
        Map<View, Map<Button, ImageView>> ttViews;

        boolean has(String prefix) {
            return ev.stream().anyMatch(e -> e.startsWith(prefix));
        }

        public void onADClick(String s) { ev.add("click:" + s); }
        public void onADShow(String s) { ev.add("show:" + s); }
        public void onNoAD(String s) { ev.add("noad"); }
        public void onADDismissed(boolean jump) { ev.add("dismissed:" + jump); }
        public void onADDismissed() { ev.add("dismissed"); }
        public void onADLoad(View v) { view = v; }
        public void onADLoad(List<View> l) { views = l; }
        public void onTTAdLoad(Map<View, Map<Button, ImageView>> m) { ttViews = m; }
        public void onAdLess(int n) { ev.add("less:" + n); }
        public void onAdRemove() { ev.add("remove"); }
        public void onADVerify(boolean ok, int amount, String name) { ev.add("verify:" + ok + "," + amount + "," + name); }
        public void onADClose() { ev.add("close"); }
    }
}
