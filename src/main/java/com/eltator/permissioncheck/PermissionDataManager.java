/*
 * Drives a one-time startup sequence on an Activity: an agreement dialog, then a log-consent
 * dialog, then runtime permission prompts, ending in a callback to the registered
 * PermissionListern. Progress is kept in SPUtils preferences under the AGREEMENT, LOG and FIRST
 * keys, so steps already passed are skipped on later runs. The permission groups and their texts
 * are built once in the constructor from the server data. checkPermission then keeps picking the
 * next group still missing its first permission and shows an explanation dialog, the system
 * request or a settings prompt. Each dialog or request result calls checkPermission again, and the
 * host Activity must forward onActivityResult here so the loop resumes after the settings screen.
 */
package com.eltator.permissioncheck;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;

import com.eltator.gamesdk.dialog.TwCommomDialog;
import com.eltator.gamesdk.log.Log;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.permissioncheck.twpermissions.Permission;
import com.eltator.permissioncheck.twpermissions.Permissions;
import com.eltator.permissioncheck.twpermissions.PermissionsObserver;

import java.util.ArrayList;
import java.util.List;

public class PermissionDataManager {
    /**
     * Host Activity, needed for preferences, fragment dialogs, permission checks and starting the
     * settings screen for a result.
     */
    private Activity context;
    private PermissionListern permissionListern;
    /**
     * One entry per permission group, in the order initPermissionData builds them. It stays empty
     * when FIRST is already stored or the data lacks either detail, and then checkPermission
     * finishes at once.
     */
    private List<PermissionTips> mPermissionTips;
    private InitBeforeBean.DataDTO dataDTO;
    /**
     * Preference keys. AGREEMENT and LOG are only tested for emptiness, so any stored value marks
     * that step as passed.
     */
    public static final String AGREEMENT = "agreement";
    public static final String FIRST = "first";
    public static final String LOG = "log";
    /**
     * Codes passed to onPermissionSucc: 200 after the permission step, and 201 from
     * prepareStartActivity when the data has no save detail.
     */
    public static final int SUCCESS_PERMISSION = 200;
    public static final int SUCCESS_AGREEMENT = 201;

    public void setPermissionListern(PermissionListern listern) {
        this.permissionListern = listern;
    }

    /**
     * Entry point that starts at the first step whose preference is still empty. Before Android
     * 6.0 (M) permissions are granted at install, so success is reported without any prompt. It
     * does nothing if the Activity is null.
     */
    public void initShowAgreementDialog() {
        if (context == null) return;
        if (TextUtils.isEmpty((String) SPUtils.get(context, AGREEMENT, ""))) {
            showAgreementDialog();
        } else if (TextUtils.isEmpty((String) SPUtils.get(context, LOG, ""))) {
            showLogDialog();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        } else {
            if (permissionListern != null) {
                permissionListern.onPermissionSucc(SUCCESS_PERMISSION, "权限获取成功");
            }
        }
    }

    /**
     * The permission data is built before the Activity is stored, so initPermissionData reads
     * preferences through its own parameter.
     */
    public PermissionDataManager(Activity context, InitBeforeBean.DataDTO dataDTO) {
        this.dataDTO = dataDTO;
        initPermissionData(context);
        this.context = context;
    }

    /**
     * winSwitch 1 shows the agreement dialog and 0 accepts silently; any other value starts
     * neither branch and no callback follows.
     */
    private void showAgreementDialog() {
        if (dataDTO.getUserOnceDetail().getWinSwitch() == 1) {
            TwTemporaryAgreementDialog dialog = new TwTemporaryAgreementDialog();
            dialog.setData(dataDTO);
            dialog.setOnButtonClickListener(new TwTemporaryAgreementDialog.OnButtonClickListener() {
                @Override
                public void onLeftButtonClick() {
                    // Declining the agreement ends the whole process.
                    System.exit(0);
                }

                @Override
                public void onRightButtonClick() {
                    agreementResult();
                }
            });
            // Back presses and outside taps cannot close it, so one of the two buttons must
            // decide.
            dialog.setCancelable(false);
            dialog.show(context.getFragmentManager(), "TwTemporaryAgreementDialog");
        } else if (dataDTO.getUserOnceDetail().getWinSwitch() == 0) {
            agreementResult();
        }
    }

    /**
     * Records the agreement, then continues with the same log and permission steps that
     * initShowAgreementDialog would take next.
     */
    private void agreementResult() {
        SPUtils.put(context, AGREEMENT, AGREEMENT);
        if (TextUtils.isEmpty((String) SPUtils.get(context, LOG, ""))) {
            showLogDialog();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkPermission();
            } else {
                if (permissionListern != null) {
                    permissionListern.onPermissionSucc(SUCCESS_PERMISSION, "权限获取成功");
                }
            }
        }
    }

    /**
     * Shows the log-consent dialog only when the log detail exists with winSwitch 1; otherwise
     * consent is recorded without asking.
     */
    private void showLogDialog() {
        InitBeforeBean.DataDTO.LogDetailDTO logDetailDTO = dataDTO.getLogDetail();
        if (logDetailDTO != null && logDetailDTO.getWinSwitch() == 1) {
            final TwCommomDialog commomDialog = new TwCommomDialog();
            commomDialog.setTitle(logDetailDTO.getGameTitle())
                    .setContent(logDetailDTO.getGameText())
                    .setDiaCancelable(false)
                    .setRightBtnText("同意")
                    .setLeftBtnText("拒绝")
                    .setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            commomDialog.dismiss();
                            agreeLog();
                        }
                    })
                    .setLeftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            commomDialog.dismiss();
                            // Refusing exits only when isMust is set. With isMust 0 a refusal is
                            // recorded just like consent, so the dialog is not shown again.
                            if (logDetailDTO.getIsMust() == 0) {
                                agreeLog();
                            } else {
                                System.exit(0);
                            }
                        }
                    });
            commomDialog.show(context.getFragmentManager(), "logdialog");
        } else {
            agreeLog();
        }
    }

    /**
     * Stores the LOG flag so this step is skipped on later runs, then moves to the permission
     * step.
     */
    private void agreeLog() {
        SPUtils.put(context, LOG, AGREEMENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        } else {
            if (permissionListern != null) {
                permissionListern.onPermissionSucc(SUCCESS_PERMISSION, "权限获取成功");
            }
        }
    }

    /**
     * Two groups are defined: storage write plus read, and phone state. Each parallel array below
     * uses the same index, so index 0 pairs with saveDetail and 1 with deviceDetail.
     */
    private void initPermissionData(Context context) {
        mPermissionTips = new ArrayList<>();
        String[][] permissions = new String[][]{
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new String[]{Manifest.permission.READ_PHONE_STATE},
        };
        try {
            InitBeforeBean.DataDTO.SaveDetailDTO saveDetail = dataDTO.getSaveDetail();
            InitBeforeBean.DataDTO.DeviceDetailDTO deviceDetail = dataDTO.getDeviceDetail();
            // Without both details no tips are added, and the permission step then reports success
            // straight away.
            if (saveDetail == null || deviceDetail == null) return;
            boolean[] isMust = new boolean[]{
                    saveDetail.getIsMust() == 1,
                    deviceDetail.getIsMust() == 1,
            };

            String[] titles = new String[]{
                    saveDetail.getGameTitle(),
                    deviceDetail.getGameTitle()
            };
            String[] contents = new String[]{
                    saveDetail.getGameText(),
                    deviceDetail.getGameText(),
            };
            String[] contents2 = new String[]{
                    saveDetail.getDsResultDetail(),
                    deviceDetail.getDsResultDetail(),
            };
            int[] isShowDialog = new int[]{
                    saveDetail.getWinSwitch(),
                    deviceDetail.getWinSwitch(),
            };
            String first = (String) SPUtils.get(context, FIRST, "");
            Log.e("eltator", "PermissionDataManager first = " + first);
            // Tips are built only while FIRST is unset. prepareStartActivity stores it, so after
            // one completed pass later runs prompt for nothing.
            if (TextUtils.isEmpty(first)) {
                for (int i = 0; i < permissions.length; i++) {
                    PermissionTips permissionTips = new PermissionTips();
                    permissionTips.title = titles[i];
                    permissionTips.content = contents[i];
                    permissionTips.content2 = contents2[i];
                    permissionTips.isMust = isMust[i];
                    // Every group starts as repeatable; cancelling its settings prompt clears this
                    // flag.
                    permissionTips.isRepeat = true;
                    permissionTips.permissions = permissions[i];
                    permissionTips.isShowDialog = isShowDialog[i];
                    // A marker stored under the permission name means it was requested in an
                    // earlier run. A missing rationale then means permanent denial rather than a
                    // first request.
                    if (!TextUtils.isEmpty((String) SPUtils.get(context, permissionTips.permissions[0], ""))) {
                        permissionTips.isFirstRequest = false;
                    }
                    mPermissionTips.add(permissionTips);
                }
            }
        } catch (Exception e) {
            // Any exception stops the build, and entries added before it stay in the list.
            Log.e("eltator", "init_before权限信息错误 -> " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Selects the first group whose leading permission is still missing and that is untried
     * (result -100), mandatory or still repeatable, then picks the next screen from its state. For
     * example, after a first refusal result is -1 and isRepeat is true, so the settings prompt
     * appears. After that prompt is cancelled isRepeat is false, and unless the group is mandatory
     * it is skipped and the next one is examined. Only the first permission of each group is
     * checked.
     */
    private void checkPermission() {
        PermissionTips permissionTips = null;
        int index = -1;
        for (int i = 0; i < mPermissionTips.size(); i++) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    ActivityCompat.checkSelfPermission(context, mPermissionTips.get(i).permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                if (mPermissionTips.get(i).result == -100 || mPermissionTips.get(i).isMust || mPermissionTips.get(i).isRepeat) {
                    permissionTips = mPermissionTips.get(i);
                    index = i;
                    break;
                }
            }
        }
        if (permissionTips != null) {
            if (permissionTips.result == -100) {
                // shouldShowRequestPermissionRationale is false both before the first request and
                // after the user chose not to be asked again. isFirstRequest tells the two apart,
                // and the second case goes straight to the settings prompt.
                if (permissionTips.isFirstRequest || ActivityCompat.shouldShowRequestPermissionRationale(context, permissionTips.permissions[0])) {
                    showPermissionTipsDialog(permissionTips, index);
                } else {
                    permissionTips.result = -1;
                    showPermissionConfirmDialog(permissionTips, index);
                }
            } else if (permissionTips.result == -1 && permissionTips.isRepeat) {
                showPermissionConfirmDialog(permissionTips, index);
            } else if (permissionTips.result == -1 && permissionTips.isMust) {
                showPermissionConfirmDialog(permissionTips, index);
            } else {
                // Reached when the selected group's result is neither -100 nor -1, for example 1
                // while the permission is still missing.
                prepareStartActivity();
            }
        } else {
            // No group needs prompting, so the sequence completes.
            prepareStartActivity();
        }
    }

    /**
     * Marks the whole sequence as done and reports success. The code sent depends on whether the
     * data had a save detail.
     */
    private void prepareStartActivity() {
        SPUtils.put(context, FIRST, FIRST);
        if (permissionListern != null) {
            if (dataDTO.getSaveDetail() != null) {
                permissionListern.onPermissionSucc(SUCCESS_PERMISSION, "权限获取成功");
            } else {
                permissionListern.onPermissionSucc(SUCCESS_AGREEMENT, "协议通过");
            }
        }
    }

    /**
     * isShowDialog 1 explains the group first and 0 requests it directly; any other value shows
     * nothing.
     */
    private void showPermissionTipsDialog(final PermissionTips tips, final int index) {
        if (tips.isShowDialog == 1) {
            final TwCommomDialog commomDialog = new TwCommomDialog();
            commomDialog.setTitle(tips.title)
                    .setContent(tips.content)
                    .setDiaCancelable(false)
                    .setRightBtnText("同意")
                    .setLeftBtnText("拒绝")
                    .setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            commomDialog.dismiss();
                            showPermissionDialog(tips, index);
                        }
                    })
                    .setLeftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            commomDialog.dismiss(false);
                            // Refusing the explanation counts as a denial. checkPermission then
                            // shows the settings prompt while the group is repeatable or
                            // mandatory.
                            mPermissionTips.get(index).result = -1;
                            checkPermission();
                        }
                    });
            // The first permission name doubles as the fragment tag.
            commomDialog.show(context.getFragmentManager(), mPermissionTips.get(index).permissions[0]);
        } else if (tips.isShowDialog == 0) {
            showPermissionDialog(tips, index);
        }

    }

    /**
     * Clears isFirstRequest and stores a marker under the permission name before requesting. A
     * missing rationale later is then read as permanent denial, even after a restart.
     */
    private void showPermissionDialog(final PermissionTips tips, final int index) {
        mPermissionTips.get(index).isFirstRequest = false;
        SPUtils.put(context, tips.permissions[0], "request");
        Permissions permissions = new Permissions(context);
        // Only onGranted and onDenied move the flow on; each stores the result and re-enters
        // checkPermission.
        permissions.ensureEach(new PermissionsObserver() {
            @Override
            public void onNext(Permission permission) {

            }

            @Override
            public void onComplete(String reason) {

            }

            @Override
            public void onGranted() {
                mPermissionTips.get(index).result = 1;
                checkPermission();
            }

            @Override
            public void onDenied() {
                mPermissionTips.get(index).result = -1;
                checkPermission();
            }
        }, tips.permissions);
    }

    /**
     * Prompt for a denied group. Mandatory groups offer closing the app; optional ones offer a
     * cancel that clears isRepeat, so the group is not asked again in this run. The other button
     * opens this app's settings page with request code 200, which onActivityResult watches for.
     */
    private void showPermissionConfirmDialog(final PermissionTips permissionTips, final int index) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(permissionTips.content2)
                .setCancelable(false)
                .setPositiveButton(permissionTips.isMust ? "关闭" : "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (permissionTips.isMust) {
                            System.exit(0);
                        } else {
                            mPermissionTips.get(index).isRepeat = false;
                            checkPermission();
                        }

                    }
                }).setNegativeButton("去开启权限", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        context.startActivityForResult(intent, 200);
                    }
                }).create();
        dialog.show();
    }

    public interface PermissionListern {
        void onPermissionSucc(int code, String msg);

        void onPermissionReject(int code, String msg);
    }

    /**
     * State per permission group: result is -100 before any outcome, -1 after a denial and 1 after
     * a grant. isShowDialog 1 shows the explanation dialog before the system request.
     */
    class PermissionTips {
        public String title;
        public String content, content2;
        public String[] permissions;
        public boolean isFirstRequest = true;
        public int result = -100;
        public boolean isMust;
        public boolean isRepeat;
        public int isShowDialog = 1;
    }


    /**
     * Must be called from the host Activity. Both the system request code and the settings code
     * 200 re-run checkPermission, so newly granted permissions are noticed.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Permissions.REQUEST_CODE || requestCode == 200) {
            checkPermission();
        }
    }
}
