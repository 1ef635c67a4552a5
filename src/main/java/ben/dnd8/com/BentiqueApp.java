/*
 * Loads the stored current user from the local user database when the app starts and passes that
 * user's token to AccountHelper. A separate static method starts the analytics and
 * install-attribution libraries. onCreate does not call it, so other code must invoke it with a
 * context for those libraries to run.
 */
package ben.dnd8.com;

import android.app.Application;
import android.content.Context;

import ben.dnd8.com.db.UserDatabase;
import ben.dnd8.com.db.models.User;
import ben.dnd8.com.helpers.AccountHelper;
import ben.dnd8.com.helpers.MetaDataHelper;

import com.fm.openinstall.OpenInstall;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

public class BentiqueApp extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        // The lookup result arrives as a Single. If it fails, onError swallows the failure and no
        // token is set.
        UserDatabase.getInstance(this)
                    .userDao()
                    .getCurrentUser()
                    .subscribe(new SingleObserver<User>()
                    {
                        @Override
                        public void onSubscribe(Disposable d)
                        {
                            // ignore
                        }

                        @Override
                        public void onSuccess(User user)
                        {
                            AccountHelper.setCurrentUserToken(BentiqueApp.this, user.getToken());
                        }

                        @Override
                        public void onError(Throwable e)
                        {
                            // ignore
                        }
                    });
    }

    /**
     * Reads the key and channel from meta-data entries UMENG_APPKEY and UMENG_CHANNEL. It calls
     * preInit before the full init, enables automatic page collection, and then starts
     * OpenInstall.
     */
    public static void initSDKs(Context context)
    {
        String appkey  = MetaDataHelper.getMetaDataString(context, "UMENG_APPKEY");
        String channel = MetaDataHelper.getMetaDataString(context, "UMENG_CHANNEL");
        UMConfigure.preInit(context, appkey, channel);
        UMConfigure.init(context, appkey, "Official", UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        OpenInstall.init(context);
    }
}
