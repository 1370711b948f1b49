/*
 * Launch screen that decides where the app goes first. When it is started again from the launcher
 * while the task already holds other activities, it finishes at once so the running task resumes.
 * Otherwise, once DefaultPermissionChecker reports granted permissions, it fires a system-config
 * request whose result is only saved, and a splash-ad request that picks one ad at random. When
 * the ad request ends it opens AdActivity with that ad, or MainActivity after a short delay when
 * there is none.
 */
package com.dx.carmany.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dx.carmany.common.AppInterface;
import com.dx.carmany.model.SplashAdModel;
import com.dx.carmany.model.resp_data.SplashAdResponseData;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.dao.SystemConfigModelDao;
import com.dx.carmany.module.common.model.SystemConfigModel;
import com.dx.carmany.module.common.permission.DefaultPermissionChecker;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.utils.FCollectionUtil;
import com.sd.lib.utils.FHandlerManager;

import java.util.List;
import java.util.Random;

public class SplashActivity extends BaseActivity
{
    /**
     * Set in the ad request's onSuccess and read in its onFinish; stays null when the list is
     * empty or onSuccess does not run.
     */
    private SplashAdModel mAdModel;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (checkFinish())
        {
            finish();
        } else
        {
            new DefaultPermissionChecker()
            {
                @Override
                protected void onGranted(List<String> permissions)
                {
                    // Not awaited: the ad request below starts right away, so the config may still
                    // be in flight when the next screen opens.
                    AppInterface.requestSystemConfig(new AppRequestCallback<SystemConfigModel>()
                    {
                        @Override
                        public void onSuccess()
                        {
                            if (getBaseResponse().isOk())
                                SystemConfigModelDao.insertOrUpdate(getData());
                        }
                    });

                    // The progress dialog covers only the ad request and is closed in its
                    // onFinish.
                    showProgressDialog("");
                    AppInterface.requestSplashAd(new AppRequestCallback<SplashAdResponseData>()
                    {
                        @Override
                        public void onSuccess()
                        {
                            List<SplashAdModel> list = getData().getList();
                            // without ads the main page is opened in onFinish
                            if (!FCollectionUtil.isEmpty(list))
                            {
                                mAdModel = splashAdByRandom(list);
                            }
                        }

                        @Override
                        public void onFinish()
                        {
                            super.onFinish();
                            dismissProgressDialog();
                            // Navigation sits in onFinish so the app moves on whether or not the
                            // ad request succeeded.
                            if(mAdModel != null)
                                AdActivity.launch(mAdModel.getName(), mAdModel.getUrl(), mAdModel.getImg(), SplashActivity.this);
                            else
                                startMainActivity();
                        }
                    });
                }
            }.check();
        }
    }

    private boolean checkFinish()
    {
        // Only a non-root instance can be a duplicate; as task root the splash always continues.
        if (!isTaskRoot())
        {
            final Intent intent = getIntent();
            if (intent != null)
            {
                // Both conditions together mark a launcher-icon start; a non-root splash opened in
                // any other way continues normally.
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction()))
                {
                    return true;
                }
            }
        }

        return false;
    }

    private void startMainActivity()
    {
        // Waits 800 ms on the main thread, then opens MainActivity and finishes the splash so back
        // does not return to it.
        FHandlerManager.getMainHandler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                SplashActivity.this.startActivity(new Intent(SplashActivity.this, MainActivity.class));
                SplashActivity.this.finish();
            }
        }, 800);
    }

    // 通过随机数展示splash(加载一个网络图)
    private SplashAdModel splashAdByRandom(List<SplashAdModel> list)
    {
        // Example: with 3 ads nextInt(3) gives 0, 1 or 2 with equal chance; a single ad skips
        // Random and returns index 0. The caller only calls this with a non-empty list.
        int size = list.size();
        if(size > 1)
        {
            Random rd = new Random();
            return list.get(rd.nextInt(size));
        }else
        {
            return list.get(0);
        }

    }
}
