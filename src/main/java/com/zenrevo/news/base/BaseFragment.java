/*
 * Base fragment that loads data lazily the first time it becomes visible and reports page start
 * and end to Umeng under mSubPageName. lazyLoad runs at most once, either from onViewCreated when
 * the fragment is neither hidden nor hinted invisible, or from onVisible once resumed.
 * onHiddenChanged and setUserVisibleHint drive onVisible and onInVisible. It also repeats the
 * activity's progress, network-error and contact dialogs, using the host activity captured in
 * onViewCreated as context.
 */
package com.zenrevo.news.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zenrevo.news.ui.activity.KefuActivity;
import com.zenrevo.news.ui.dialog.AppProgressDialog;
import com.zenrevo.news.util.SystemExit;
import com.zenrevo.news.widget.dialog.WarnDialog;
import com.zenrevo.news.widget.dialog.WarnNetDialog;
import com.zenrevo.packlib.SharedPreferencesMgr;
import com.umeng.analytics.MobclickAgent;

import org.jetbrains.annotations.NotNull;

public abstract class BaseFragment extends Fragment {

    /**
     * Host activity, assigned only in onViewCreated; the dialog helpers use it, so they depend on
     * that having run.
     */
    protected Activity mContext;

    /**
     * Cleared after the first lazyLoad so that later visibility changes do not reload.
     */
    protected boolean mIsFirstVisible = true;
    protected String mSubPageName = "BaseFragment";


    public BaseFragment(String subPageName) {
        mSubPageName = subPageName;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        // Covers a visibility hint that arrived before the view existed, when onVisible skipped
        // loading because the fragment was not yet resumed.
        boolean shouldLoad = !isHidden() && getUserVisibleHint();
        if (shouldLoad && mIsFirstVisible) {
            lazyLoad();
            mIsFirstVisible = false;
        }

    }

    @NonNull
    public View requireView() {
        View view = getView();
        if (view == null) throw new IllegalStateException("Fragment " + this + " has no view");
        return view;
    }

    //获取子页面subPageName
    public String getSubPageName() {
        return mSubPageName;
    }

    public void setSubPageName(String subPageName) {
        mSubPageName = subPageName;
    }

    //生命周期回调函数
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onVisible();
        } else {
            onInVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInVisible();
        }
    }

    protected void lazyLoad() {
        // 子类实现数据加载

    }

    protected void onVisible() {
        // Requiring isResumed keeps setUserVisibleHint calls made before the view exists from
        // loading too early.
        if (mIsFirstVisible && isResumed()) {//限制在resume生命周期的执行
            lazyLoad();
            mIsFirstVisible = false;
        }
    }

    protected void onInVisible() {
        // 可加一些操作
    }

    //界面统计相关
    public void onResume() {
        super.onResume();
        // Start and end both use mSubPageName; changing it between resume and pause reports
        // mismatched pages.
        MobclickAgent.onPageStart(mSubPageName);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mSubPageName);
    }

    public void onDestroy() {
        super.onDestroy();
    }

    private AppProgressDialog appProgressDialog;

    protected void showDialog() {
        if (appProgressDialog == null) {
            appProgressDialog = new AppProgressDialog(mContext);
            appProgressDialog.show();
        }
    }

    protected void dismissDialog() {
        if (appProgressDialog != null) {
            appProgressDialog.dismiss();
            appProgressDialog = null;
        }
    }


    /**
     * Retries through the listener unless isCount equals 5, in which case it shows the contact
     * dialog instead.
     */
    protected void showWornError(ReTryListener _listener) {
        WarnNetDialog dialog = new WarnNetDialog(mContext);
        dialog.setInfo("", -1, "网络异常", "主人网络不给力啊，请刷新重试", "刷新重试", new WarnNetDialog.WornNetListener() {
            @Override
            public void onDo() {
                if (isCount == 5) {
                    showNetErrorWorn("123456789", "wx_example01");
                } else {
                    _listener.reTry();
                }
            }
        });
        dialog.show();
    }

    private int isCount = 1;

    /**
     * Confirming exits the app and stores isFinish=true; here the copy callbacks only show a
     * toast.
     */
    private void showNetErrorWorn(String qq, String wechat) {
        WarnDialog dialog = new WarnDialog(mContext);
        dialog.showNetError(qq, wechat, new WarnDialog.WornListener() {

            @Override
            public void onCancel() {
            }

            @Override
            public void onDo() {
                SystemExit.exitSystem(false);
                SharedPreferencesMgr.saveBoolean("isFinish", true);
            }

            @Override
            public void onDoOther() {
            }

            @Override
            public void onCopyWeChat(@NotNull String s) {
                Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCopyQQ(@NotNull String s) {
                Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    /**
     * Same routing as the activity version: IsKeFuShowed true launches the chat app, and false or
     * unset opens KefuActivity.
     */
    public void showKefuDialog() {
        boolean isShow = SharedPreferencesMgr.getBoolean("IsKeFuShowed", false);
        if (isShow) {
            try {
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(mContext, "请检查是否安装微信", Toast.LENGTH_SHORT).show();
            }
        } else {
            Intent intent = new Intent(mContext, KefuActivity.class);
            startActivity(intent);
        }
    }
}
