/*
 * Runs a settings screen with four rows (test region, clear history, about us, delete account) and
 * a logout button. Tapping the region row asks for fine-location permission, takes a single
 * address fix from the AMap SDK and hands it to onSelectRegion. The manual RegionSelectionWindow
 * calls the same method. That method shows the name in the row, sends it to the server and, once
 * the server accepts it, stores it in the local user record. Logout calls the server, then always
 * clears the local session and restarts at the login screen. mAdapter is created in
 * initContentView, and the location and region callbacks write to it later.
 */
package ben.dnd8.com.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ben.dnd8.com.R;
import ben.dnd8.com.db.UserDatabase;
import ben.dnd8.com.db.models.User;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.CommonResponse;
import ben.dnd8.com.serielizables.SaveJoinTestCityParam;
import ben.dnd8.com.widgets.CommonListAdapter;
import ben.dnd8.com.widgets.RegionSelectionWindow;
import ben.dnd8.com.widgets.VerticalList;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class AppSettingActivity extends CommonActivity implements CommonListAdapter.ItemClickListener, RegionSelectionWindow.Listener {
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION = 101;
    /**
     * These IDs do three jobs: they are the row IDs given to the adapter, the values onClickItem
     * branches on, and the keys for setExtra.
     */
    private static final int ID_REGION_SETTING = 1;
    private static final int ID_CLEAR_HISTORY = 2;
    private static final int ID_ABOUT_US = 3;
    private static final int ID_DELETE_ACCOUNT = 4;

    private CommonListAdapter mAdapter;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * On a successful fix the three names are joined with no separator, e.g. province "A", city
     * "B" and district "C" give "ABC". District ID 0 is passed, so the save request carries only
     * the area name.
     */
    public AMapLocationListener mLocationListener = location -> {
        if (location != null) {
            dismissWaitingDialog();
            if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                // 省、市、区拼接为地区名称
                String cityName = location.getProvince() + location.getCity() + location.getDistrict();
                onSelectRegion(0, cityName);
            } else {
                // A failed fix offers the manual region picker through this dialog.
                showLocationErrorDialog();
                //定位失败,获取错误信息， errCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + location.getErrorCode() + ", errInfo:"
                        + location.getErrorInfo());
            }
        }
    };

    @Override
    protected void initContentView(LayoutInflater layoutInflater, ViewGroup container) {
        layoutInflater.inflate(R.layout.activity_common_list, container, true);
        setTitle(R.string.action_settings);

        TextView logoutButton = findViewById(R.id.btn_bottom);
        logoutButton.setText(R.string.logout);
        logoutButton.setOnClickListener((v) -> logout());

        VerticalList list = findViewById(R.id.list);
        // The third argument, null for every row, is the extra text; only the region row gets one
        // later, through setExtra.
        CommonListAdapter.Item items[] = {
                new CommonListAdapter.Item(ID_REGION_SETTING, getString(R.string.test_region_setting), null),
                new CommonListAdapter.Item(ID_CLEAR_HISTORY, getString(R.string.clear_test_history), null),
                new CommonListAdapter.Item(ID_ABOUT_US, getString(R.string.about_us), null),
                new CommonListAdapter.Item(ID_DELETE_ACCOUNT, getString(R.string.delete_account), null)
        };

        mAdapter = new CommonListAdapter(items);
        mAdapter.setItemClickListener(this);
        list.setAdapter(mAdapter);

        // Reads the saved city on an IO thread and shows it on the main thread. An empty or null
        // name leaves the row without an extra, and a failed query is ignored.
        UserDatabase.getInstance(this)
                .userDao()
                .getCurrentUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<User>() {
                    @Override
                    public void onSuccess(User user) {
                        if (!TextUtils.isEmpty(user.getCityName())) {
                            mAdapter.setExtra(ID_REGION_SETTING, user.getCityName());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // nothing to do
                    }
                });
    }

    /**
     * Marks the current user logged out in the local database. Only on completion does it open the
     * login screen; onError does nothing, so the user stays on this screen.
     */
    private void logoutUser() {
        UserDatabase.getInstance(this)
                .userDao()
                .logoutCurrentUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull io.reactivex.rxjava3.disposables.Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        Intent intent = new Intent();
                        intent.setClass(AppSettingActivity.this, LoginActivity.class);
                        // CLEAR_TASK with NEW_TASK drops every activity in the task, so Back
                        // cannot return to the settings of the logged-out user.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                    }
                });
    }

    /**
     * Both the success and error callbacks end the local session, so a failed server logout still
     * logs the user out on the device.
     */
    private void logout() {
        ApiClient.get(this).logout().enqueue(new HttpCallback<CommonResponse>(this) {
            @Override
            public void onSuccess(CommonResponse commonResponse) {
                logoutUser();
            }

            @Override
            public boolean onError(int errCode, String errMsg) {
                logoutUser();
                return false;
            }
        });
    }

    /**
     * Three rows open their own screens. The region row starts location instead; the manual picker
     * is reached only from the location error dialog.
     */
    @Override
    public void onClickItem(int id, String extra) {
        if (id == ID_ABOUT_US) {
            Intent intent = new Intent();
            intent.setClass(this, AboutUsActivity.class);
            startActivity(intent);
        } else if (id == ID_CLEAR_HISTORY) {
            Intent intent = new Intent();
            intent.setClass(this, ClearHistoryActivity.class);
            startActivity(intent);
        } else if (id == ID_DELETE_ACCOUNT) {
            Intent intent = new Intent();
            intent.setClass(this, DeleteAccountActivity.class);
            startActivity(intent);
        } else if (id == ID_REGION_SETTING) {
            tryGetLocation();
        }
    }

    private void showLocationSelectionWindow() {
        RegionSelectionWindow window = new RegionSelectionWindow(this);
        window.setListener(this);
        window.show();
    }

    /**
     * The positive button opens the manual picker, and the negative one just closes the dialog.
     */
    private void showLocationErrorDialog() {
        AlertDialog dialog = new MaterialAlertDialogBuilder(this)
                .setMessage(R.string.error_getting_location)
                .setPositiveButton(getString(R.string.confirm), (DialogInterface dialogInterface, int i) -> {
                    showLocationSelectionWindow();
                })
                .setNegativeButton(getString(R.string.cancel), (DialogInterface dialogInterface, int i) -> {
                    dialogInterface.dismiss();
                })
                .create();
        dialog.show();

        {
            // getButton returns the buttons only after show(), which is why the colours are set
            // here and not on the builder.
            Button button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            button.setTextColor(Color.GRAY);
        }
        {
            Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            button.setTextColor(Color.parseColor("#387DCE"));
        }
    }

    private void tryGetLocation() {
        // Location starts straight away when permission is already held; otherwise it waits for
        // the permission result.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        } else {
            startGettingLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only this screen's location request is handled here; other request codes are left to the
        // superclass.
        if (requestCode == REQUEST_LOCATION) {
            startGettingLocation();
        }
    }

    /**
     * The waiting dialog shown here is closed by the listener when a location arrives, or by the
     * catch block if client setup throws.
     */
    private void startGettingLocation() {
        showWaitingDialog(R.string.getting_location);

        try {
            // A new client is built on every attempt and replaces the field, the one before it
            // destroyed; the listener handles the single result. The SDK locates only once told
            // that the privacy policy was shown and agreed to.
            AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
            AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
            if (mLocationClient != null) {
                mLocationClient.onDestroy();
            }
            mLocationClient = new AMapLocationClient(getApplicationContext());
            //设置定位回调监听
            mLocationClient.setLocationListener(mLocationListener);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位模式为Hight_Accuracy高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置只定位一次
            mLocationOption.setOnceLocation(true);
            //设置返回地址信息
            mLocationOption.setNeedAddress(true);
            //给定位client设置定位参数
            mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
            mLocationClient.setLocationOption(mLocationOption);

            // 先停止之前的定位任务
            mLocationClient.stopLocation();
            // 再重新启动定位任务
            mLocationClient.startLocation();
        } catch (Exception e) {
            dismissWaitingDialog();
            showLocationErrorDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // The last location client is released with the screen its listener refers to.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Shared callback for automatic location and the manual picker; a districtID of 0 marks a name
     * that came from location.
     */
    @Override
    public void onSelectRegion(int districtID, String name) {
        showWaitingDialog(R.string.saving_region_setting);

        // The row shows the new name before the request is sent, so it keeps showing it even if
        // the save fails.
        mAdapter.setExtra(ID_REGION_SETTING, name);

        SaveJoinTestCityParam param = new SaveJoinTestCityParam();
        // For example, a picker choice with ID 42 sends both id and area, while a located name
        // sends only area.
        if (districtID != 0)
            param.setId(districtID);
        param.setArea(name);

        ApiClient.get(this).saveJoinTestCity(param).enqueue(new HttpCallback<CommonResponse>(this) {
            @Override
            public void onSuccess(CommonResponse commonResponse) {
                dismissWaitingDialog();

                // The local record is updated only after the server accepts the city. A database
                // error is silent and skips the success toast.
                UserDatabase.getInstance(AppSettingActivity.this)
                        .userDao()
                        .updateCity(name)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CompletableObserver() {
                            @Override
                            public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull io.reactivex.rxjava3.disposables.Disposable d) {
                            }

                            @Override
                            public void onComplete() {
                                Toast.makeText(AppSettingActivity.this, R.string.save_join_test_city_success, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                            }
                        });
            }

            // On failure only the waiting dialog is closed; the local record keeps the old city,
            // though the row already shows the new one.
            @Override
            public boolean onError(int errCode, String errMsg) {
                dismissWaitingDialog();
                return false;
            }
        });
    }
}
